package com.zero.xbzx.module.file;

import com.zero.xbzx.App;

import java.io.File;

/** The folder of the app's own pictures (cropped avatars and the like). */
public final class ImageFileHelper {
    private ImageFileHelper() {
    }

    public static void initImageDir() {
        new File(getImageDir()).mkdirs();
    }

    /** Deletes the pictures kept in the folder. */
    public static void clearCache() {
        File[] files = new File(getImageDir()).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public static String getImageDir() {
        return new File(App.getInstance().getContext().getExternalFilesDir(null), "images").getPath();
    }
}
