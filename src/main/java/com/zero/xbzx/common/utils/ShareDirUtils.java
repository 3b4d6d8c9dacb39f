package com.zero.xbzx.common.utils;

import android.content.Context;

import java.io.File;

/** Folders for the pictures the app shares, under its external files (its own files when none). */
public final class ShareDirUtils {
    private ShareDirUtils() {
    }

    public static File getDir(Context context, String name) {
        File root = context.getExternalFilesDir(null);
        return new File(root == null ? context.getFilesDir() : root, name);
    }
}
