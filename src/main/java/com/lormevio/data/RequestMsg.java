/*
 * Wraps a response JSON object; result is public and can also be read through getResult.
 */
package com.lormevio.data;

import org.json.JSONObject;

/**
 * A plain request's answer: the response JSON, or null when no JSON came back.
 */
public class RequestMsg {
    public JSONObject result;

    public RequestMsg(JSONObject result) {
        this.result = result;
    }

    public JSONObject getResult() {
        return result;
    }
}
