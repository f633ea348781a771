/*
 * Describes one tab. fromJson fills it from a JSON config object, and setTabIndex sets the tab's
 * position on its own. Receivers read the values through the getters.
 */
package com.lormevio.busevents;

import org.json.JSONObject;

/**
 * A new loan tab from the config response: its version, page, title and icons.
 */
public class HomeTabUpdateEvent {
    /**
     * fromJson never changes tabIndex, and no getter here returns it.
     */
    private int tabIndex;
    private int tabVersion;
    private String tabPageUrl;
    private String tabTitle;
    private String tabImgSelData;
    private String tabImgUnSelData;

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    /**
     * Every key is optional: a missing tabVersion reads as 0, and after this call none of the
     * string getters return null.
     */
    public void fromJson(JSONObject tabConfig) {
        tabVersion = tabConfig.optInt("tabVersion");
        tabPageUrl = tabConfig.optString("tabPageUrl");
        tabTitle = tabConfig.optString("tabTitle");
        tabImgSelData = tabConfig.optString("tabImgSelData");
        tabImgUnSelData = tabConfig.optString("tabImgUnSelData");
    }

    public int getTabVersion() {
        return tabVersion;
    }

    public String getTabPageUrl() {
        return tabPageUrl;
    }

    public String getTabTitle() {
        return tabTitle;
    }

    public String getTabImgSelData() {
        return tabImgSelData;
    }

    public String getTabImgUnSelData() {
        return tabImgUnSelData;
    }
}
