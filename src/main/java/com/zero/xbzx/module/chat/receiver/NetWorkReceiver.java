/*
 * Turns each connectivity broadcast into an event bus message about the active network.
 */
package com.zero.xbzx.module.chat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventMessage;

/** Tells the app of network changes: event "network_change" with 1 (connected) or 2 (lost). */
public class NetWorkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service and no active network both count as lost, so either case posts
        // 2.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        EventBus.getInstance().post(new EventMessage("network_change", info != null && info.isConnected() ? 1 : 2));
    }
}
