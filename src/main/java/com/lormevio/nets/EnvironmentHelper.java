/*
 * Any value of the api.env system property other than test, including no value, counts as
 * production.
 */
package com.lormevio.nets;

/**
 * The server environment: production unless the setting "api.env" is "test".
 */
public class EnvironmentHelper {

    public static boolean isProduction() {
        return !"test".equals(System.getProperty("api.env"));
    }
}
