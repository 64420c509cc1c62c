// Stand-in for AMap's AMapLocationListener (com.amap.api.location), written for this project: not the SDK's code.
package com.amap.api.location;

public interface AMapLocationListener {

    /**
     * Called on the main thread with each fix, or with a non-zero error code when there is none.
     */
    void onLocationChanged(AMapLocation location);
}
