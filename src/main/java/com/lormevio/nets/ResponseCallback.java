/*
 * Called by ApiClient on the main thread with the request's RequestMsg.
 */
package com.lormevio.nets;

import com.lormevio.data.RequestMsg;

/**
 * Receives an ApiClient answer on the main thread; its result is null when the request failed.
 */
public interface ResponseCallback {
    void onResponse(RequestMsg result);
}
