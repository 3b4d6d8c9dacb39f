package com.zero.xbzx.storage;

import com.zero.xbzx.App;
import com.zero.xbzx.config.AppConfig;

/** Where the app keeps its files, and the server it fetches them from. */
public final class AppStorage {
    private AppStorage() {
    }

    public static String getCachePath() {
        return App.getInstance().getContext().getCacheDir().getAbsolutePath();
    }

    public static String getBaseUrl() {
        return AppConfig.getBaseUrl();
    }
}
