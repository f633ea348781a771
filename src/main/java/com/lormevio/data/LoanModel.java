/*
 * Describes one loan product; all fields are public and may be reassigned after construction.
 */
package com.lormevio.data;

import java.util.List;

public class LoanModel {
    /**
     * 标题
     */
    public String title;
    /**
     * logo
     */
    public String logoUrl;
    /**
     * 描述符
     */
    public List<String> cydescription;
    /**
     * 提供商
     */
    public String supplierName;
    /**
     * 最大金额
     */
    public String largestAmount;
    /**
     * 申请地址
     */
    public String h5Url;
    /**
     * 产品标示符
     */
    public String uniqueId;

    /**
     * Only constructor, so instances need these five values; cydescription and uniqueId stay null
     * until set.
     */
    public LoanModel(String title, String logoUrl, String supplierName, String largestAmount, String h5Url) {
        this.title = title;
        this.logoUrl = logoUrl;
        this.supplierName = supplierName;
        this.largestAmount = largestAmount;
        this.h5Url = h5Url;
    }
}
