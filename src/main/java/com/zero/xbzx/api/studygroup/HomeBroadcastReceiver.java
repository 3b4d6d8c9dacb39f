/*
 * Registers a receiver for the system broadcast sent when system dialogs close, and shows the
 * timing floating view when the broadcast's "reason" extra is "homekey". The returned receiver is
 * the object a later unregisterReceiver call needs.
 */
package com.zero.xbzx.api.studygroup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.zero.xbzx.module.studygroup.view.TimeWorkFloatingView;

/** Hears the home key: the timing that runs goes on showing over other apps. */
public class HomeBroadcastReceiver extends BroadcastReceiver {

    public static HomeBroadcastReceiver register(Context context) {
        HomeBroadcastReceiver receiver = new HomeBroadcastReceiver();
        // RECEIVER_EXPORTED lets the system's broadcast reach this receiver, and the filter admits
        // only this one action.
        ContextCompat.registerReceiver(context, receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS),
                ContextCompat.RECEIVER_EXPORTED);
        return receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives null and no match, and any other reason is ignored.
        if ("homekey".equals(intent.getStringExtra("reason"))) {
            TimeWorkFloatingView.getInstance(context).show();
        }
    }
}
