package com.zero.xbzx.config;

/** App constants. The server address is a setting: the system property "xbzx.server" overrides it. */
public final class AppConfig {
    public static final boolean IS_TEACHER_APP = true;
    private static String baseUrl = System.getProperty("xbzx.server", "http://localhost:8089/");

    private AppConfig() {
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url.endsWith("/") ? url : url + "/";
    }

    /** The app's id at the WeChat open platform (issued by WeChat; not in the code we have). */
    public static String wxAppId() {
        return "wx_xbzx_app_id";
    }

    /** The app's id at the QQ open platform (issued by Tencent; not in the code we have). */
    public static String getQQAppId() {
        return "qq_xbzx_app_id";
    }

    public static int getAppIconRes() {
        return com.zero.xbzx.teacher.R.drawable.ic_app_logo;
    }
}
