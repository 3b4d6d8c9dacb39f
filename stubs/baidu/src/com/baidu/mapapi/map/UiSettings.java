// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry serves: no map is drawn.
// The map's gestures and compass, kept as settings.
package com.baidu.mapapi.map;

public class UiSettings {
    private boolean allGesturesEnabled = true;
    private boolean compassEnabled = true;

    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}
