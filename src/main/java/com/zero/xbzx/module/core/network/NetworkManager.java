package com.zero.xbzx.module.core.network;

import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventMessage;

/** The app's link to its server: dropping it makes the screens connect again. */
public final class NetworkManager {
    private static final NetworkManager INSTANCE = new NetworkManager();

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    /** Drops the link; the screens hear "network_change" 2 and connect again. */
    public void disconnect() {
        EventBus.getInstance().post(new EventMessage("network_change", 2));
    }
}
