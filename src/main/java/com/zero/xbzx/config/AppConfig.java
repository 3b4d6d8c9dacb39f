package com.zero.xbzx.config;

/** App constants. The server address is a setting: the system property "xbzx.server" overrides it. */
public final class AppConfig {
    public static final boolean IS_TEACHER_APP = true;
    private static String baseUrl = System.getProperty("xbzx.server", "http://localhost:8089/");

    private AppConfig() {
    }

    /** The app's ids at WeChat's and QQ's open platforms (placeholders). */
    public static String wxAppId() {
        return "wx0000000000000000";
    }

    public static String qqAppId() {
        return "1100000000";
    }

    /** This build is the teacher app. */
    public static boolean isTeacher() {
        return IS_TEACHER_APP;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url.endsWith("/") ? url : url + "/";
    }

    public static int getAppIconRes() {
        return com.zero.xbzx.teacher.R.drawable.ic_app_logo;
    }

    /** Questions asked from this app are plain orders, not the VIP orders of the student app. */
    public static boolean isVipOrder() {
        return false;
    }
}
