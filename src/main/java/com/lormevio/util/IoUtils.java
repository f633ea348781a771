/*
 * Holds a close helper for finally blocks; it swallows IOException so the outcome of the block is
 * kept.
 */
package com.lormevio.util;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {
    /**
     * Closes quietly; null is ignored.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
