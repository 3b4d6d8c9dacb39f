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

    public static String getImageDir() {
        return new File(App.getInstance().getContext().getExternalFilesDir(null), "images").getPath();
    }
}
