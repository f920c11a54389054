// Stand-in for the Baidu Map SDK's OverlayOptions: the base type of what BaiduMap.addOverlay accepts.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    OverlayOptions() {
    }
}
