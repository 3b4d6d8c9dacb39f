// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry serves: no map is drawn.
// What an overlay is made from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay create(BaiduMap map);
}
