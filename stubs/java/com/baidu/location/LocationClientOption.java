// Stand-in for Baidu location's LocationClientOption: keeps what it is told; the scan span drives
// how often the stand-in LocationClient reports.
package com.baidu.location;

public class LocationClientOption {

    int scanSpan;
    /**
     * Only the scan span is read here; the SDK applies the rest.
     */
    boolean needAddress;
    boolean needLocationPoiList;
    boolean openGps;
    String coorType;

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setIsNeedLocationPoiList(boolean needLocationPoiList) {
        this.needLocationPoiList = needLocationPoiList;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }
}
