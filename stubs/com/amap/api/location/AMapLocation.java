// Stand-in for AMap's AMapLocation (com.amap.api.location), written for this project: not the SDK's code.
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

/**
 * A fix with its address, or an error code (0 is a fix).
 */
public class AMapLocation extends Location {

    private int errorCode;
    private String adCode = "";
    private String address = "";
    private String city = "";
    private String province = "";

    AMapLocation(Location location) {
        super(location);
    }

    AMapLocation(int errorCode) {
        super("");
        this.errorCode = errorCode;
    }

    /**
     * The area code is the address's postal code.
     */
    void setAddress(Address address) {
        this.adCode = address.getPostalCode();
        this.address = address.getAddressLine(0);
        this.city = address.getLocality();
        this.province = address.getAdminArea();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }
}
