// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry serves: no map is drawn.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
