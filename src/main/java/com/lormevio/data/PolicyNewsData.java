/*
 * Holds one item's image path, title, date and article path, with type telling news from policy.
 */
package com.lormevio.data;

/**
 * A notice or news item. img and arcurl are paths on the content host.
 */
public class PolicyNewsData {
    private String img;
    private String ntitle;
    private String ndate;
    private String arcurl;
    /**
     * "0" for news, any other value for a policy.
     */
    public String type;

    public String getImg() {
        return img;
    }

    public String getNtitle() {
        return ntitle;
    }

    public String getNdate() {
        return ndate;
    }

    public String getArcurl() {
        return arcurl;
    }
}
