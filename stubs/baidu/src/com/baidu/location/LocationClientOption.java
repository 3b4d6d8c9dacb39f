// Stand-in for the Baidu Location SDK (com.baidu.location), which no registry serves.
// What a LocationClient is asked for; the stand-in keeps the settings and answers the same fix anyway.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Battery_Saving }

    private String coorType;
    private boolean needAddress;
    private boolean openGps;
    private LocationMode locationMode;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }
}
