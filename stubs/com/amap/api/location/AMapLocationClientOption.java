// Stand-in for AMap's AMapLocationClientOption (com.amap.api.location), written for this project: not the SDK's code.
package com.amap.api.location;

/**
 * The stand-in reads the device's last known location, so only the interval, once-location and
 * need-address settings change what it does; the others are accepted and have no effect.
 */
public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving
    }

    public enum AMapLocationProtocol {
        HTTPS
    }

    long interval = 2000;
    boolean onceLocation;
    boolean needAddress = true;

    public static void setLocationProtocol(AMapLocationProtocol protocol) {
    }

    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setGpsFirst(boolean gpsFirst) {
    }

    public void setHttpTimeOut(long httpTimeOut) {
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public void setOnceLocationLatest(boolean onceLocationLatest) {
    }

    public void setSensorEnable(boolean sensorEnable) {
    }

    public void setWifiScan(boolean wifiScan) {
    }

    public void setLocationCacheEnable(boolean locationCacheEnable) {
    }
}
