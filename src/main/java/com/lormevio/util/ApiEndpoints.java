/*
 * Single shared instance whose base URL is read from the api.base.url system property on every
 * call, so a change applies to URLs built afterwards.
 */
package com.lormevio.util;

/**
 * The app server's addresses. The setting "api.base.url" (no trailing slash) points them at
 * another host.
 */
public class ApiEndpoints {
    private static final ApiEndpoints current = new ApiEndpoints();

    public static ApiEndpoints getCurrent() {
        return current;
    }

    public String getBaseUrl() {
        return System.getProperty("api.base.url", "http://api.fundapp.example");
    }

    public String getConfigUrl() {
        return getBaseUrl() + "/gjj/appConfig.go";
    }
}
