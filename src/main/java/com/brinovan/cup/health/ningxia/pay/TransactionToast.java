/*
 * Shows the trade number in a short toast after a fixed label, on behalf of PayHelper.showTradeNo.
 */
package com.brinovan.cup.health.ningxia.pay;

import android.app.Activity;
import android.widget.Toast;

class TransactionToast {

    static void showTradeNo(Activity activity, String tradeNo) {
        Toast.makeText(activity, "交易流水号： tn = " + tradeNo, Toast.LENGTH_SHORT).show();
    }
}
