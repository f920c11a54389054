// Stand-in for the Baidu Map SDK's BaiduMapOptions: keeps the map type; the stand-in MapView draws no tiles anyway.
package com.baidu.mapapi.map;

public class BaiduMapOptions {
    int mapType = BaiduMap.MAP_TYPE_NORMAL;

    public BaiduMapOptions() {
    }

    public BaiduMapOptions mapType(int mapType) {
        this.mapType = mapType;
        return this;
    }
}
