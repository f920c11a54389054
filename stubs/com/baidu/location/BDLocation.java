// Stand-in for the Baidu Location SDK's BDLocation: one location fix (latitude, longitude, direction).
package com.baidu.location;

public class BDLocation {
    double latitude;
    double longitude;
    float direction;

    public BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getDirection() {
        return direction;
    }
}
