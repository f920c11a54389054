// Stand-in for the Baidu Map SDK's BitmapDescriptor: only remembers the drawable resource id of a marker icon.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
