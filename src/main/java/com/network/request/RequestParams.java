/*
 * Builds the encoded body as fields are added: add("a","x y") then add("b","1") gives "a=x+y&b=1".
 */
package com.network.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Form fields of a request, in the order added. toString() gives the url-encoded form body.
 */
public class RequestParams {
    private final StringBuilder form = new StringBuilder();

    public void add(String name, String value) {
        // Repeated names are all kept.
        if (form.length() > 0) {
            form.append('&');
        }
        form.append(encode(name)).append('=').append(encode(value));
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this cannot happen.
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return form.toString();
    }
}
