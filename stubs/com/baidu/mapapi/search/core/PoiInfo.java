// Stand-in for the Baidu Map SDK's PoiInfo: one place in a POI search result.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public String phoneNum;
    public LatLng location;

    public LatLng getLocation() {
        return location;
    }
}
