// Stand-in for the Baidu Map SDK's BitmapDescriptorFactory: wraps a resource id; nothing is decoded.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
