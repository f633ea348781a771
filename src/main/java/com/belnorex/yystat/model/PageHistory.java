/*
 * Moves a page visit to and from JSON. toJson writes page, time and exitTime as three keys.
 * listFromJson reads an array of such objects back into visits, so the two methods mirror each
 * other. The two-argument constructor leaves a visit open, and setExitTime closes it later; the
 * three-argument one builds a visit already closed.
 */
package com.belnorex.yystat.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page visit: the page's start time and, once it ends, its exit time (-1 while unknown).
 */
public class PageHistory {

    private String page;
    /**
     * Both times use -1 for "not known", and listFromJson falls back to the same -1 for a missing
     * key.
     */
    private long time = -1L;
    private long exitTime = -1L;

    public PageHistory(String page, long time) {
        this.page = page;
        this.time = time;
    }

    public PageHistory(String page, long startTime, long exitTime) {
        this.page = page;
        this.time = startTime;
        this.exitTime = exitTime;
    }

    public String getPage() {
        return page;
    }

    public long getTime() {
        return time;
    }

    public void setExitTime(long exitTime) {
        this.exitTime = exitTime;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("page", this.page);
        json.put("time", this.time);
        json.put("exitTime", this.exitTime);
        return json;
    }

    /**
     * Returns null, not an empty list, for a missing or empty array, as Event.listFromJson does.
     */
    public static List<PageHistory> listFromJson(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        int count = jsonArray.length();
        List<PageHistory> histories = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Every element must be a JSON object; any other element makes this cast throw
            // ClassCastException.
            JSONObject json = (JSONObject) jsonArray.get(i);
            // Keys that are absent do not fail: a missing time or exitTime comes back as -1, the
            // same as a visit that was never closed.
            histories.add(new PageHistory(json.optString("page"), json.optLong("time", -1L),
                    json.optLong("exitTime", -1L)));
        }
        return histories;
    }

    @Override
    public String toString() {
        return "PageHistory{" +
                "page='" + page + '\'' +
                ", time=" + time +
                ", exitTime=" + exitTime +
                '}';
    }
}
