/*
 * Converts between dp and pixels using the display metrics of BaseApplication.appContext, rounding
 * with +0.5 before truncation.
 */
package com.brinovan.cup.health.ningxia.utils;

import com.brinovan.cup.health.ningxia.BaseApplication;

/**
 * 单位转换工具
 *
 */
public class DensityUtil {

    public static int dp2px(float dpValue) {
        float scale = BaseApplication.appContext.getResources().getDisplayMetrics().density;
        // At density 3.0, 10 dp gives 30.5, truncated to 30.
        return (int)(scale * dpValue + 0.5F);
    }

    public static int dp2pxByDpi(float dpValue){
        float scale = BaseApplication.appContext.getResources().getDisplayMetrics().densityDpi;
        // Same result via dpi: 480 / 160 = 3.0.
        return (int)(scale / 160.0F * dpValue + 0.5F);
    }



    public static int px2dp(float pxValue) {
        float scale = BaseApplication.appContext.getResources().getDisplayMetrics().density;
        return (int)(pxValue / scale + 0.5F);
    }

}
