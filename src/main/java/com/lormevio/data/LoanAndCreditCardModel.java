/*
 * Wraps one config holding a notice with its news items, a LoanModel list and a CreditCardModel
 * list.
 */
package com.lormevio.data;

import java.util.List;

public class LoanAndCreditCardModel {
    public LoanAndCreditCardConfig config;
    public static class NotificationModel {
        public String title;
        //公告的链接
        public List<PolicyNewsData> data;
    }
    public static class LoanAndCreditCardConfig {
        public NotificationModel gonggao;
        public List<LoanModel> loanidnex;
        public List<CreditCardModel> creditidnex;
    }
}
