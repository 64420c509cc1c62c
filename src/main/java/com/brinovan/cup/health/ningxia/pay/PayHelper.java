/*
 * Static entry point for payments: pay builds a new AliPayTask per call and starts it at once,
 * getWeChatPayTask hands back the shared WeChatPayTask, and showTradeNo shows the trade number as
 * a toast.
 */
package com.brinovan.cup.health.ningxia.pay;

import android.app.Activity;
import android.content.Context;

public class PayHelper {

    public static void showTradeNo(Activity activity, String tradeNo) {
        TransactionToast.showTradeNo(activity, tradeNo);
    }

    public static void pay(Context context, String orderInfo, AliPayTask.AliPayCallback callback) {
        AliPayTask aliPayTask = new AliPayTask(context, orderInfo, callback);
        aliPayTask.startPay();
    }

    public static WeChatPayTask getWeChatPayTask(Context context, String appId) {
        return WeChatPayTask.getInstance(context, appId);
    }
}
