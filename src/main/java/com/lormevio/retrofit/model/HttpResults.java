/*
 * Fields are public for Gson to fill; an absent code stays 0, which is not success.
 */
package com.lormevio.retrofit.model;

/**
 * The app server's answer: a result code (1 is success), its description and the payload.
 */
public class HttpResults<T> {
    public static final int CODE_SUCCESS = 1;

    public int code;
    public String desc;
    public T results;

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }
}
