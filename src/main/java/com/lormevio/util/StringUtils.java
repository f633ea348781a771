/*
 * Null-safe string emptiness checks and formatted string resources, read through the application
 * instance.
 */
package com.lormevio.util;

import com.lormevio.funds.LormevioFund;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * The app's string resource, formatted with args.
     */
    public static String getString(int resId, Object... args) {
        // Context.getString formats with args the way String.format does.
        return LormevioFund.getInstance().getString(resId, args);
    }
}
