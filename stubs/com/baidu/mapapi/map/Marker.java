// Stand-in for the Baidu Map SDK's Marker: a marker stored in a BaiduMap; remove() takes it off that map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker {
    private BaiduMap map;
    final LatLng position;
    final BitmapDescriptor icon;

    Marker(BaiduMap map, LatLng position, BitmapDescriptor icon) {
        this.map = map;
        this.position = position;
        this.icon = icon;
    }

    public void remove() {
        if (map != null) {
            map.removeMarker(this);
            map = null;
        }
    }
}
