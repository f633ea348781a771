/*
 * Static helpers around the UserInfo preferences and around URLs. Reads give "" for a missing key,
 * and writes use apply, so they are saved asynchronously. The URL helpers all go through
 * toFullUrl, and getSourceMsg reads the channel from the manifest.
 */
package com.lormevio.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.lormevio.data.SourceMsg;
import com.lormevio.funds.LormevioFund;
import com.lormevio.funds.WebActivity;

/**
 * The app's settings, kept in the "UserInfo" preferences.
 */
public class AppSettings {
    private static final String CONTENT_HOST = "http://content.example";

    public static String getString(String key) {
        return PreferenceStore.getPreferences(PreferenceStore.USER_INFO).getString(key, "");
    }

    public static void putString(String key, String value) {
        PreferenceStore.getPreferences(PreferenceStore.USER_INFO).edit().putString(key, value).apply();
    }

    /**
     * A path on the content host becomes its full URL; a URL with a scheme stays as it is.
     */
    public static String toFullUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.contains("://")) {
            return url;
        }
        // Example: "a/b" and "/a/b" both become the content host followed by "/a/b".
        return CONTENT_HOST + (url.startsWith("/") ? "" : "/") + url;
    }

    public static String formatUrl(String url) {
        return toFullUrl(url);
    }

    public static String resolveUrl(String url) {
        return toFullUrl(url);
    }

    public static void openUrl(Context context, String url) {
        // The page opens with an empty title.
        WebActivity.start(context, "", toFullUrl(url));
    }

    public static String getUserId() {
        return getString("userId");
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dp at
        // density 1.5 is 4.5, which becomes 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getCityCode() {
        return getString("cityCode");
    }

    public static String getProvinceCode() {
        return getString("provinceCode");
    }

    /**
     * The channel comes from the manifest's meta-data "UMENG_CHANNEL", "" without it.
     */
    public static SourceMsg getSourceMsg() {
        // Needs LormevioFund.onCreate to have set the instance.
        Context context = LormevioFund.getInstance();
        String channel = null;
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // A missing meta-data bundle, a missing key or a non-string value leaves channel null,
            // which becomes "" below.
            channel = meta == null ? null : meta.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new SourceMsg(channel == null ? "" : channel);
    }
}
