package com.zero.xbzx.ui.chatview.keyboard.utils;

import android.os.Environment;

/** Storage checks for files the chat saves. */
public final class FileHelper {
    private FileHelper() {
    }

    public static boolean isSdCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
