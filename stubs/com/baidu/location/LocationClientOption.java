// Stand-in for the Baidu Location SDK's LocationClientOption: stores the options; the stand-in client ignores them.
package com.baidu.location;

public class LocationClientOption {
    String coorType;
    boolean needLocationPoiList;
    boolean openGps;
    int scanSpan;

    public LocationClientOption() {
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedLocationPoiList(boolean need) {
        this.needLocationPoiList = need;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
