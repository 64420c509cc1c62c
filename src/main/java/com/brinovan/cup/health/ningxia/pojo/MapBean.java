/*
 * Holds a located place: ad code, address, city, province and a combined latitude,longitude
 * string. setMap copies all five from an AMapLocation, which must be non-null. Ad code and
 * coordinates start as empty strings; the other three stay null until set.
 */
package com.brinovan.cup.health.ningxia.pojo;

import com.amap.api.location.AMapLocation;

public class MapBean {
    private String _city;
    private String _province;
    private String _address;

    private String _adCode = "";
    private String mLatitudeAndLongitude = "";

    public String getAdCode() {
        return _adCode;
    }

    public void setAdCode(String adCode) {
        this._adCode = adCode;
    }


    public String getAddress() {
        return _address;
    }

    public void setAddress(String address) {
        this._address = address;
    }


    public String getCity() {
        return _city;
    }

    public void setCity(String city) {
        this._city = city;
    }

    public String getProvince() {
        return _province;
    }

    public void setProvince(String province) {
        this._province = province;
    }

    public String getLatitudeAndLongitude() {
        return mLatitudeAndLongitude;
    }

    public void setLatitudeAndLongitude(String latitudeAndLongitude) {
        this.mLatitudeAndLongitude = latitudeAndLongitude;
    }

    public void setMap(AMapLocation location){
        this.setAdCode(location.getAdCode());
        this.setAddress(location.getAddress());
        this.setCity(location.getCity());
        this.setProvince(location.getProvince());
        // Joins the two doubles with a comma and no space, e.g. latitude 38.47 and longitude
        // 106.27 give "38.47,106.27".
        this.setLatitudeAndLongitude(location.getLatitude() + "," + location.getLongitude());
    }


}
