/*
 * Short toasts through the application context; call it on the main thread.
 */
package com.lormevio.util;

import android.widget.Toast;

import com.lormevio.funds.LormevioFund;

public class ToastUtils {

    public static void show(int resId) {
        Toast.makeText(LormevioFund.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }
}
