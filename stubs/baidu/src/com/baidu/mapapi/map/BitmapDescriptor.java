// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry serves: no map is drawn.
// A marker's picture, as a drawable resource.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
