/*
 * Constructing the helper starts a Baidu LocationClient and delivers the first location it reports
 * to the callback. Nothing else needs calling.
 */
package com.zero.xbzx.module.location;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.zero.xbzx.App;

/** Locates the phone once (Baidu location) and hands the fix to the callback. */
public class LocationHelper {
    public interface LocationCallback {
        void onLocation(BDLocation location);
    }

    public LocationHelper(LocationCallback callback) {
        LocationClient client = new LocationClient(App.getInstance().getContext());
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // The listener unregisters itself before calling the callback, so only the first
                // location reported is passed on.
                client.unRegisterLocationListener(this);
                callback.onLocation(location);
            }
        });
        client.start();
    }
}
