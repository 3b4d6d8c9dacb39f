package com.zero.xbzx.config;

/** App constants. The server address is a setting: the system property "xbzx.server" overrides it. */
public final class AppConfig {
    public static final boolean IS_TEACHER_APP = true;
    private static String baseUrl = System.getProperty("xbzx.server", "http://localhost:8089/");

    private AppConfig() {
    }

    public static boolean isTeacher() {
        return IS_TEACHER_APP;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url.endsWith("/") ? url : url + "/";
    }
}
