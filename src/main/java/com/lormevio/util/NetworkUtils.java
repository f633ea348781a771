/*
 * Reports whether the active network is connected, and whether it is Wi-Fi or mobile, through the
 * system ConnectivityManager, using the LormevioFund instance as the context.
 */
package com.lormevio.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lormevio.funds.LormevioFund;

public class NetworkUtils {
    /**
     * 检测网络是否可用
     */
    public static boolean isNetworkConnected() {
        Context context = LormevioFund.getInstance();
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager == null) {
            return false;
        }
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // With no active network, the result is false.
        return mNetworkInfo != null && mNetworkInfo.isConnected();
    }

    /**
     * 获取当前活动的网络是否是WI-FI
     */
    public static boolean isWifi() {
        // Only Wi-Fi counts, so mobile and unknown networks both give false.
        return getNetworkType() == 0;
    }

    /**
     * 获取当前活动的网络类型
     *
     * @return 0 wifi， 1 移动网络， -1 未知
     */
    public static int getNetworkType() {
        Context context = LormevioFund.getInstance();
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            // Any network type other than Wi-Fi or mobile, and also having no active network,
            // gives -1.
            int type = mNetworkInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                return 0;
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                return 1;
            }
        }

        return -1;
    }
}
