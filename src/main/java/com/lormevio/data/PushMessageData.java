/*
 * Holds one push message: its date, title and content, plus a type and target that together say
 * where tapping it leads.
 */
package com.lormevio.data;

/**
 * A push message row. type 0: target is a web URL; other types: target is an intent URI.
 */
public class PushMessageData {
    private String pushdate;
    private String content;
    private int type;
    private String title;
    private String target;

    public String getPushdate() {
        return pushdate;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getTarget() {
        return target;
    }
}
