/*
 * Pairs a heading string with a list of LoanModel entries.
 */
package com.lormevio.data;

import java.util.List;

public class GuideLoanModel {
    /**
     * title
     */
    public String title;
    /**
     * list
     */
    public List<LoanModel> loanidnex;
}
