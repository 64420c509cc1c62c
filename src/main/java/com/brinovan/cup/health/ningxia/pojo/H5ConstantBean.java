/*
 * Carries settings for an embedded H5 page: the payment callback URL and mall URL, null until set,
 * and two flags, false until set. The flag behind setIsBackHandH5 and getIsBackHandH5 is stored in
 * the field isHandH5.
 */
package com.brinovan.cup.health.ningxia.pojo;

public class H5ConstantBean {
    private String payCallBackUrl;
    private String mallUrl;
    private boolean isHandH5 = false;
    private boolean forceHideToolbar = false;

    public String getPayCallBackUrl() {
        return payCallBackUrl;
    }

    public String getMallUrl() {
        return mallUrl;
    }

    public void setMallUrl(String mallUrl) {
        this.mallUrl = mallUrl;
    }

    public void setPayCallBackUrl(String payCallBackUrl) {
        this.payCallBackUrl = payCallBackUrl;
    }

    public void setIsBackHandH5(boolean value) {
        this.isHandH5 = value;
    }

    public boolean getIsBackHandH5() {
        return this.isHandH5;
    }

    public boolean isForceHideToolbar() {
        return forceHideToolbar;
    }

    public void setForceHideToolbar(boolean forceHideToolbar) {
        this.forceHideToolbar = forceHideToolbar;
    }
}
