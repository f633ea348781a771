package com.lormevio.data;

/**
 * 返回的联系人的总人数
 */
public class HelpLoanNumber {
    /**
     * 总人数
     */
    public int count;
}
