/*
 * Describes the app, user and device sent with every record. Builder.build fills most empty device
 * fields from YYUtil and the platform, merges the hardware identifiers with values YYUtil saved
 * earlier, saves the merged identifiers back when any of them is non-empty, and derives clientId.
 * toJson skips empty strings, while fromJson reads each key with optString, so after a round trip
 * missing keys come back as empty strings, not null.
 */
package com.belnorex.yystat.model;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.belnorex.yystat.YYUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseData implements Serializable {
    private String appKey;
    private String appVersion;
    private String appName;
    private String appSource;
    private String appInstallPkgSource;
    private String appChannel;
    private String userId;
    private String userName;
    private String deviceId;
    /**
     * This field is always 0, since both constructors set it and fromJson does not read the stored
     * key.
     */
    private final int deviceType;
    private String deviceOs;
    private String deviceModel;
    private String deviceBrand;
    private String deviceRes;
    private String appNetWork;
    private String appGps;

    private String pkgId;
    private String spName;
    private String clientId;
    private String imei;
    private String mac;
    private String androidId;
    private String advId;
    private String osVersion;

    /**
     * fromJson is the only caller of this constructor.
     */
    private BaseData() {
        this.deviceType = 0;
    }

    private BaseData(Builder builder) {
        this.deviceType = 0;
        this.appKey = builder.appKey;
        this.appVersion = builder.appVersion;
        this.appName = builder.appName;
        this.appSource = builder.appSource;
        this.appInstallPkgSource = builder.appInstallPkgSource;
        this.appChannel = builder.appChannel;
        this.userId = builder.userId;
        this.userName = builder.userName;
        this.deviceId = builder.deviceId;
        this.deviceOs = builder.deviceOs;
        this.deviceModel = builder.deviceModel;
        this.deviceBrand = builder.deviceBrand;
        this.deviceRes = builder.deviceRes;
        this.appNetWork = builder.appNetWork;
        this.appGps = builder.appGps;

        this.pkgId = builder.pkgId;
        this.spName = builder.spName;
        this.clientId = builder.clientId;
        this.imei = builder.imei;
        this.mac = builder.mac;
        this.androidId = builder.androidId;
        this.advId = builder.advId;

        this.osVersion = builder.osVersion;
    }

    /**
     * The fields are written into the caller's object so that DcData places them at the top level
     * beside events and histories. deviceType and the fixed sdkVersion are always written; every
     * other key is skipped when its value is null or empty.
     */
    public JSONObject toJson(JSONObject json) throws JSONException {
        json.put("deviceType", this.deviceType);
        putIfNotEmpty(json, "appKey", this.appKey);
        putIfNotEmpty(json, "appVersion", this.appVersion);
        putIfNotEmpty(json, "appName", this.appName);
        putIfNotEmpty(json, "appSource", this.appSource);
        putIfNotEmpty(json, "appInstallPkgSource", this.appInstallPkgSource);
        putIfNotEmpty(json, "appChannel", this.appChannel);
        putIfNotEmpty(json, "userId", this.userId);
        putIfNotEmpty(json, "userName", this.userName);
        putIfNotEmpty(json, "deviceId", this.deviceId);
        putIfNotEmpty(json, "deviceOs", this.deviceOs);
        putIfNotEmpty(json, "deviceModel", this.deviceModel);
        putIfNotEmpty(json, "deviceBrand", this.deviceBrand);
        putIfNotEmpty(json, "deviceRes", this.deviceRes);
        putIfNotEmpty(json, "appNetWork", this.appNetWork);
        putIfNotEmpty(json, "appGps", this.appGps);

        putIfNotEmpty(json, "sdkVersion", "android-1.0.0");
        putIfNotEmpty(json, "pkgId", this.pkgId);
        putIfNotEmpty(json, "spName", this.spName);
        putIfNotEmpty(json, "clientId", this.clientId);
        putIfNotEmpty(json, "imei", this.imei);
        putIfNotEmpty(json, "mac", this.mac);
        putIfNotEmpty(json, "androidId", this.androidId);
        putIfNotEmpty(json, "advId", this.advId);
        putIfNotEmpty(json, "osVersion", this.osVersion);
        return json;
    }

    private void putIfNotEmpty(JSONObject json, String key, String value) throws JSONException {
        if (!TextUtils.isEmpty(value)) {
            json.put(key, value);
        }
    }

    /**
     * Keys that are absent become empty strings. deviceType and sdkVersion are not read back.
     */
    public static BaseData fromJson(JSONObject json) throws JSONException {
        if (json == null) return null;
        BaseData baseData = new BaseData();
        baseData.appKey = json.optString("appKey");
        baseData.appVersion = json.optString("appVersion");
        baseData.appName = json.optString("appName");
        baseData.appSource = json.optString("appSource");
        baseData.appInstallPkgSource = json.optString("appInstallPkgSource");
        baseData.appChannel = json.optString("appChannel");
        baseData.userId = json.optString("userId");
        baseData.userName = json.optString("userName");
        baseData.deviceId = json.optString("deviceId");
        baseData.deviceOs = json.optString("deviceOs");
        baseData.deviceModel = json.optString("deviceModel");
        baseData.deviceBrand = json.optString("deviceBrand");
        baseData.deviceRes = json.optString("deviceRes");
        baseData.appNetWork = json.optString("appNetWork");
        baseData.appGps = json.optString("appGps");

        baseData.pkgId = json.optString("pkgId");
        baseData.spName = json.optString("spName");
        baseData.clientId = json.optString("clientId");
        baseData.imei = json.optString("imei");
        baseData.mac = json.optString("mac");
        baseData.androidId = json.optString("androidId");
        baseData.advId = json.optString("advId");

        baseData.osVersion = json.optString("osVersion");
        return baseData;
    }

    public Builder toBuilder() {
        return new Builder(this);
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * The output stops at appGps; pkgId, spName, clientId, the hardware identifiers and osVersion
     * are not printed.
     */
    @Override
    public String toString() {
        return "BaseData{" +
                "appKey='" + appKey + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", appName='" + appName + '\'' +
                ", appSource='" + appSource + '\'' +
                ", appInstallPkgSource='" + appInstallPkgSource + '\'' +
                ", appChannel='" + appChannel + '\'' +
                ", userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", deviceType=" + deviceType +
                ", deviceOs='" + deviceOs + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", deviceBrand='" + deviceBrand + '\'' +
                ", deviceRes='" + deviceRes + '\'' +
                ", appNetWork='" + appNetWork + '\'' +
                ", appGps='" + appGps + '\'' +
                '}';
    }

    /**
     * Public setters cover only appKey through userName. The other fields are filled by build or
     * copied in through toBuilder.
     */
    public static class Builder {
        private String appKey;
        private String appVersion;
        private String appName;
        private String appSource;
        private String appInstallPkgSource;
        private String appChannel;
        private String userId;
        private String userName;
        private String deviceId;
        private String deviceOs;
        private String deviceModel;
        private String deviceBrand;
        private String deviceRes;
        private String appNetWork;
        private String appGps;

        private String pkgId;
        private String spName;
        private String clientId;
        private String imei;
        private String mac;
        private String androidId;
        private String advId;

        private String osVersion;

        public Builder() {
        }

        /**
         * osVersion is copied here but build always overwrites it.
         */
        private Builder(BaseData baseData) {
            this.appKey = baseData.appKey;
            this.appVersion = baseData.appVersion;
            this.appName = baseData.appName;
            this.appSource = baseData.appSource;
            this.appInstallPkgSource = baseData.appInstallPkgSource;
            this.appChannel = baseData.appChannel;
            this.userId = baseData.userId;
            this.userName = baseData.userName;
            this.deviceId = baseData.deviceId;
            this.deviceOs = baseData.deviceOs;
            this.deviceModel = baseData.deviceModel;
            this.deviceBrand = baseData.deviceBrand;
            this.deviceRes = baseData.deviceRes;
            this.appNetWork = baseData.appNetWork;
            this.appGps = baseData.appGps;
            this.pkgId = baseData.pkgId;
            this.spName = baseData.spName;
            this.clientId = baseData.clientId;
            this.imei = baseData.imei;
            this.mac = baseData.mac;
            this.androidId = baseData.androidId;
            this.advId = baseData.advId;

            this.osVersion = baseData.osVersion;
        }

        /**
         * Missing required fields only log a warning, and an object is still returned. Device
         * fields are looked up only when empty, so values copied through toBuilder are kept.
         */
        public BaseData build(Context appContext) {
            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appVersion) || TextUtils.isEmpty(appName)
                    || TextUtils.isEmpty(appSource) || TextUtils.isEmpty(appChannel)) {
                Log.w("YYStat", "必须设置appKey, appVersion, appName, appSource, appChannel 这些字段值！");
            }

            if (TextUtils.isEmpty(appInstallPkgSource)) {
                appInstallPkgSource = appSource;
            }

            if (TextUtils.isEmpty(deviceId)) {
                deviceId = YYUtil.getDeviceId(appContext);
            }
            if (TextUtils.isEmpty(deviceOs)) {
                deviceOs = Build.DEVICE;
            }
            if (TextUtils.isEmpty(deviceModel)) {
                deviceModel = Build.MODEL;
            }
            if (TextUtils.isEmpty(deviceBrand)) {
                deviceBrand = Build.BRAND;
            }
            if (TextUtils.isEmpty(deviceRes)) {
                DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
                // Height comes first, so a portrait display 1080 pixels wide and 1920 tall gives
                // "1920 * 1080".
                deviceRes = displayMetrics.heightPixels + " * " + displayMetrics.widthPixels;
            }
            if (TextUtils.isEmpty(appNetWork)) {
                appNetWork = YYUtil.getNetworkType(appContext);
            }
            if (TextUtils.isEmpty(appGps)) {
                Location location = YYUtil.getLastLocation(appContext);
                if (location != null) {
                    // Longitude comes before latitude. The field stays empty when there is no last
                    // known location.
                    appGps = location.getLongitude() + "," + location.getLatitude();
                }
            }

            if (TextUtils.isEmpty(pkgId)) {
                pkgId = appContext.getPackageName();
            }

            if (TextUtils.isEmpty(spName)) {
                spName = YYUtil.getCarrierName(appContext);
            }

            if (TextUtils.isEmpty(imei)) {
                imei = YYUtil.getImei(appContext);
            }

            if (TextUtils.isEmpty(mac)) {
                mac = YYUtil.getMacAddress(appContext);
            }

            if (TextUtils.isEmpty(androidId)) {
                androidId = YYUtil.getAndroidId(appContext);
            }

            // advId is left as it is here, so while it is empty its value can come only from the
            // saved array below.
            if (TextUtils.isEmpty(advId)) {
                //advId 暂不获取
            }

            //与已保存的设备信息合并，有新值时回写
            String[] deviceInfo = YYUtil.getSavedDeviceInfo(appContext);
            // Indices 1 to 4 of the saved array hold imei, androidId, mac and advId. An empty
            // field takes the saved value, and a present one overwrites it and marks a save. With
            // imei empty and androidId "a1", imei becomes deviceInfo[1], deviceInfo[2] becomes
            // "a1", and a save follows. The flag is set even when the new value equals the saved
            // one.
            boolean sdCardDataChange = false;
            if (TextUtils.isEmpty(imei)) {
                imei = deviceInfo[1];
            } else {
                deviceInfo[1] = imei;
                sdCardDataChange = true;
            }

            if (TextUtils.isEmpty(androidId)) {
                androidId = deviceInfo[2];
            } else {
                deviceInfo[2] = androidId;
                sdCardDataChange = true;
            }

            if (TextUtils.isEmpty(mac)) {
                mac = deviceInfo[3];
            } else {
                deviceInfo[3] = mac;
                sdCardDataChange = true;
            }

            if (TextUtils.isEmpty(advId)) {
                advId = deviceInfo[4];
            } else {
                deviceInfo[4] = advId;
                sdCardDataChange = true;
            }

            if (TextUtils.isEmpty(clientId)) {
                // Strings are joined with "|": "i", "a" and "m" give "i|a|m", and a null part is
                // written as "null".
                clientId = imei + "|" + androidId + "|" + mac;
            }

            // This is set every time, replacing any value copied in.
            this.osVersion = "Android_" + Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + ")";

            // All four merged values are saved in one call, after every field has been merged.
            if (sdCardDataChange) {
                YYUtil.saveDeviceInfoToSdCard(appContext, deviceInfo[1], deviceInfo[2], deviceInfo[3], deviceInfo[4]);
            }

            return new BaseData(this);
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setAppSource(String appSource) {
            this.appSource = appSource;
            return this;
        }

        public Builder setAppChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }
    }
}
