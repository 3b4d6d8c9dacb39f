/*
 * Shows a short toast through the app context, so callers need no activity; null or empty messages
 * show nothing.
 */
package com.zero.xbzx.common.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.zero.xbzx.App;

/** Short toasts from anywhere in the app. */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(App.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
