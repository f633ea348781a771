/*
 * A single tracked event made of an id, a time and optional extra text, converted to and from JSON
 * objects and arrays.
 */
package com.belnorex.yystat.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Event {

    private String eventId;
    /**
     * The -1 default is always overwritten by the only constructor.
     */
    private long time = -1L;
    private String extra;

    public Event(String eventId, long time, String extra) {
        this.eventId = eventId;
        this.time = time;
        this.extra = extra;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("eventId", this.eventId);
        json.put("time", this.time);
        // With a null extra, JSONObject.put removes the key, so it is left out of the output.
        json.put("extra", this.extra);
        return json;
    }

    /**
     * An absent extra reads back as an empty string and an absent time as 0.
     */
    public static Event fromJson(JSONObject json) {
        String eventId = json.optString("eventId");
        long time = json.optLong("time");
        String extra = json.optString("extra");
        return new Event(eventId, time, extra);
    }

    /**
     * Returns null, not an empty list, for a null or empty array. Every element must be a JSON
     * object; otherwise the cast throws ClassCastException, which is not a JSONException.
     */
    public static List<Event> listFromJson(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        int count = jsonArray.length();
        List<Event> events = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            events.add(Event.fromJson((JSONObject) jsonArray.get(i)));
        }
        return events;
    }

    @Override
    public String toString() {
        return "Event{" +
                "eventId='" + eventId + '\'' +
                ", time=" + time +
                ", extra='" + extra + '\'' +
                '}';
    }
}
