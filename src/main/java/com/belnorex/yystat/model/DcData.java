/*
 * The record that is saved to disk and uploaded: base data plus optional lists of events and page
 * histories. toJson writes base fields, events and histories into one flat object, and fromJson
 * reads them back from that same top level. Empty lists are left out on write and come back as
 * null on read, so callers create lists when they need them.
 */
package com.belnorex.yystat.model;

import android.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DcData {

    private BaseData baseData;
    private List<Event> events;
    private List<PageHistory> histories;

    public BaseData getBaseData() {
        return baseData;
    }

    public void setBaseData(BaseData baseData) {
        this.baseData = baseData;
    }

    public List<Event> getEvents() {
        return events;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }

    public List<PageHistory> getHistories() {
        return histories;
    }

    public void setHistories(List<PageHistory> histories) {
        this.histories = histories;
    }

    /**
     * Returns true when either list has at least one entry; base data on its own does not count.
     */
    public boolean hasData() {
        return (
                (events != null && events.size() > 0)
                        || (histories != null && histories.size() > 0)
        );
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        // baseData must be set; if it is null the NullPointerException goes up to the caller, and
        // toJsonString turns it into "{}".
        baseData.toJson(json);

        if (events != null && events.size() > 0) {
            JSONArray eventArrayJson = new JSONArray();

            for (Event event : events) {
                eventArrayJson.put(event.toJson());
            }

            json.put("events", eventArrayJson);
        }

        if (histories != null && histories.size() > 0) {
            JSONArray historyArrayJson = new JSONArray();

            for (PageHistory pageHistory : histories) {
                historyArrayJson.put(pageHistory.toJson());
            }

            json.put("histories", historyArrayJson);
        }

        return json;
    }

    /**
     * Any failure returns "{}" and the exception is dropped. On success the full JSON is also
     * logged at debug level.
     */
    public String toJsonString() {
        String result = "{}";
        try {
            JSONObject jsonObject = toJson();
            Log.d("---" , jsonObject.toString());
            result = jsonObject.toString();
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * json must not be null. BaseData.fromJson would accept null, but the events lookup on this
     * line runs first.
     */
    public static DcData fromJson(JSONObject json) throws JSONException {
        DcData dcData = new DcData();

        dcData.events = Event.listFromJson(json.optJSONArray("events"));
        dcData.baseData = BaseData.fromJson(json);
        dcData.histories = PageHistory.listFromJson(json.optJSONArray("histories"));
        return dcData;
    }

    @Override
    public String toString() {
        return "DCData{" +
                "baseData=" + baseData +
                ", events=" + events +
                ", histories=" + histories +
                '}';
    }
}
