/*
 * Keeps one shared AMap location client and a shared MapBean that holds the last successful fix.
 * startLocation creates and configures the client on first use, then starts it. The listener
 * copies each fix with error code 0 into the MapBean and stops the client, so each start ends
 * after its first good fix. stop releases the client and clears the field, so the next start
 * builds a new one. The getters read only from the MapBean, so they return data from the latest
 * successful fix.
 */
package com.brinovan.cup.health.ningxia.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.brinovan.cup.health.ningxia.pojo.MapBean;

public class LocationUtils {

    private static AMapLocationClient locationClient;
    private static MapBean mapBean = new MapBean();

    /**
     * 配置参数
     */
    private static AMapLocationClientOption createLocationOption() {
        AMapLocationClientOption mAMapLocationClientOption = new AMapLocationClientOption();
        // Uses battery-saving network mode, polling every 2000 ms with a 30000 ms HTTP timeout and
        // address lookup; continuous mode is set, but the listener stops the client after the
        // first good result.
        mAMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        mAMapLocationClientOption.setGpsFirst(false);
        mAMapLocationClientOption.setHttpTimeOut(30000);
        mAMapLocationClientOption.setInterval(2000);
        mAMapLocationClientOption.setNeedAddress(true);
        mAMapLocationClientOption.setOnceLocation(false);
        mAMapLocationClientOption.setOnceLocationLatest(false);
        // This setter is static, so HTTPS applies to every client in the process, not only to this
        // option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);
        mAMapLocationClientOption.setSensorEnable(false);
        mAMapLocationClientOption.setWifiScan(true);
        mAMapLocationClientOption.setLocationCacheEnable(true);
        return mAMapLocationClientOption;
    }

    /**
     * 初始化
     */
    public static void initLocation(Context context) throws Exception {
        locationClient = new AMapLocationClient(context);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Failed fixes, with a nonzero error code, are ignored and the client keeps
                // polling.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    mapBean.setMap(aMapLocation);
                    //每次定位成功以后，关闭定位
                    locationClient.stopLocation();
                }
            }
        });
        //配置定位的参数
        locationClient.setLocationOption(createLocationOption());
    }

    /**
     * 开始定位
     */
    public static void startLocation(Context context) {
        if (locationClient == null) {
            try {
                // An init failure is only printed; locationClient then stays null and the start
                // below is skipped.
                initLocation(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    public static void stop() {
        if (null != locationClient) {
            locationClient.stopLocation();
            // onDestroy releases the client, and nulling the field makes the next startLocation
            // rebuild it.
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * 获取城市编码
     */
    public static String getAdCode() {
        return mapBean.getAdCode();
    }

    /**
     * 返回高德地址
     */
    public static String getAddress() {
        return mapBean.getAddress();
    }

    /**
     * 返回高德城市
     */
    public static String getCity() {
        return mapBean.getCity();
    }

    /**
     * 返回高德省
     */
    public static String getProvince() {
        return mapBean.getProvince();
    }

    /**
     * 返回经纬度
     */
    public static String getLatitudeAndLongitude() {
        return mapBean.getLatitudeAndLongitude();
    }

}
