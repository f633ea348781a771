/*
 * Flat holder for one credit-card entry; every field is public and read or set directly, with
 * lists for description lines.
 */
package com.lormevio.data;

import java.util.List;

public class CreditCardModel {
    public String uniqueId;
    public String title;
    public String amountDesc;
    public String tags;
    public int logincheck;
    public String largestAmount;
    public List<String> cydescription;
    public String h5Url; //详情
    public String cardUrl;
    public String cardName;
    public List<String> subDescription;
}
