// Stand-in for the yinxin POS payment SDK's PayConstants (com.yinxin.pos.yxpaymentsdk.utils), written
// for this project: not the SDK's code. The values are the stand-in's own.
package com.yinxin.pos.yxpaymentsdk.utils;

import android.app.Activity;

public class PayConstants {

    public static final int PAY_SUCCESS = Activity.RESULT_OK;
    public static final int PAY_CANCEL = Activity.RESULT_CANCELED;
}
