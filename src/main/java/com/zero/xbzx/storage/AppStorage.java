package com.zero.xbzx.storage;

import android.content.Context;

import com.zero.xbzx.App;
import com.zero.xbzx.config.AppConfig;

import java.io.File;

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

    /** Downloaded and drawn-on pictures. */
    public static String getImageDir() {
        Context context = App.getInstance().getContext();
        File dir = context.getExternalFilesDir("images");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "images");
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
