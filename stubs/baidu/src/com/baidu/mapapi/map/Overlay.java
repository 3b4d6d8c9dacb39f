// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry serves: no map is drawn.
// Something shown on the map.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
