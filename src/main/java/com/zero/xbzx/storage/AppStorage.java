package com.zero.xbzx.storage;

import android.content.Context;

import com.zero.xbzx.App;

import java.io.File;

/** Where the app keeps its files. */
public final class AppStorage {
    private AppStorage() {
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

    public static String getCachePath() {
        return App.getInstance().getContext().getCacheDir().getAbsolutePath();
    }
}
