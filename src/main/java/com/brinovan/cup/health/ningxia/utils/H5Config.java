/*
 * Keeps the web-page settings in one static H5ConstantBean shared by the whole process, so a value
 * set anywhere is what every later getter sees. The mall URL is stored with the user query
 * parameters already added.
 */
package com.brinovan.cup.health.ningxia.utils;

import com.brinovan.cup.health.ningxia.BaseApplication;
import com.brinovan.cup.health.ningxia.pojo.H5ConstantBean;

/**
 * web 配置信息
 */
public class H5Config {

    private static H5ConstantBean h5ConstantBean = new H5ConstantBean();

    public static String getPayCallBackUrl() {
        return h5ConstantBean.getPayCallBackUrl();
    }

    public static void setPayCallBackUrl(String payCallBackUrl) {
        h5ConstantBean.setPayCallBackUrl(payCallBackUrl);
    }

    /**
     * The userId is read from encrypted preferences at call time, so a mall URL set earlier keeps
     * the userId stored at that moment.
     */
    public static void setMallUrl(String url){
        h5ConstantBean.setMallUrl(StringCheckUtils.appendUserParams(url,
                CookiePrefsUtils.getEncryptedString(BaseApplication.appContext,
                        "userId", "")));
    }

    public static String getMallUrl(){
        return h5ConstantBean.getMallUrl();
    }

    public static void setIsBackHandH5(boolean isBackHandH5){
        h5ConstantBean.setIsBackHandH5(isBackHandH5);
    }

    public static boolean isBackHandH5(){
        return h5ConstantBean.getIsBackHandH5();
    }

}
