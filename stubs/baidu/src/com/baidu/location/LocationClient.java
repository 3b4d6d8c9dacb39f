// Stand-in for the Baidu Location SDK (com.baidu.location), which no registry serves.
// No positioning service: once started, the client hands its listeners one fix on the main thread,
// the place of system property "baidu.location" ("latitude,longitude"), else 39.915,116.404.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        String[] place = System.getProperty("baidu.location", "39.915,116.404").split(",");
        BDLocation fix = new BDLocation(Double.parseDouble(place[0].trim()), Double.parseDouble(place[1].trim()), 30f);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(fix);
            }
        });
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
