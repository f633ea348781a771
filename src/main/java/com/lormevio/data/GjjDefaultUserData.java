/*
 * Holds the current user's accounts. Each AccountInfoEntity gives an account, its address code and
 * its business type.
 */
package com.lormevio.data;

import java.util.List;

/**
 * 当前用户默认数据（/gjj/indexNew.go）
 */
public class GjjDefaultUserData {
    /**
     * Public and also read through the getter; it stays null until something fills it.
     */
    public List<AccountInfoEntity> accountList;

    public List<AccountInfoEntity> getAccountList() {
        return accountList;
    }

    public static class AccountInfoEntity {
        public int businessType;     //0 公积金，1 社保
        public String caccount;
        public String caddressCode;

        public int getBusinessType() {
            return businessType;
        }

        public String getCaccount() {
            return caccount;
        }

        public String getCaddressCode() {
            return caddressCode;
        }
    }
}
