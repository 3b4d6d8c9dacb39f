package com.zero.xbzx.ui.chatview.keyboard.utils;

import android.os.Environment;

/** Checks on the device's file storage. */
public final class FileHelper {
    private FileHelper() {
    }

    /** The shared (external) storage is there to write to. */
    public static boolean isSdCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
