/*
 * Carries one channel string, set at construction and read through getUmengChannel.
 */
package com.lormevio.data;

/**
 * Where the app was installed from: its statistics channel.
 */
public class SourceMsg {
    private String umengChannel;

    public SourceMsg(String umengChannel) {
        this.umengChannel = umengChannel;
    }

    public String getUmengChannel() {
        return umengChannel;
    }
}
