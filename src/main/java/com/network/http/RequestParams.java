/*
 * ApiClient iterates this map to build its form body.
 */
package com.network.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields of an ApiClient request, in the order put.
 */
public class RequestParams {
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void put(String name, String value) {
        // Putting a name again replaces its value but keeps its first position.
        params.put(name, value);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
