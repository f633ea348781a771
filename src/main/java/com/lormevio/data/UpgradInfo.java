/*
 * Collects fields from two JSON objects: fromConfigJson fills mqgid, and fromAdvertisingJson fills
 * the three advertising strings.
 */
package com.lormevio.data;

import org.json.JSONObject;

/**
 * What a config response tells the app: from "config" and from "activityConfig".
 */
public class UpgradInfo {
    public String mqgid;
    public String advertisingVersion;
    public String advertisingDisplay;
    public String advertisingList;

    public void fromConfigJson(JSONObject config) {
        // A null object is ignored and earlier values stay, so the two fill methods can run in
        // either order or alone.
        if (config != null) {
            mqgid = config.optString("mqgid");
        }
    }

    public void fromAdvertisingJson(JSONObject activityConfig) {
        // Missing keys do not throw; each optString call just gives that field a value without a
        // key.
        if (activityConfig != null) {
            advertisingVersion = activityConfig.optString("version");
            advertisingDisplay = activityConfig.optString("display");
            advertisingList = activityConfig.optString("list");
        }
    }
}
