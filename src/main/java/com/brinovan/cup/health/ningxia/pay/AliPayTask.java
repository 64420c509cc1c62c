/*
 * Runs one Alipay payV2 request off the calling thread and reports its outcome through an
 * AliPayCallback. The constructor builds the SDK PayTask from the context, which must be an
 * Activity because of the cast. startPay captures a Handler on the caller's thread, blocks a new
 * worker thread on payV2, then posts the result map back to that Handler, where resultStatus is
 * matched to a callback method.
 */
package com.brinovan.cup.health.ningxia.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AliPayTask {

    /**
     * A payment reaches at most one of these methods, on the thread that called startPay.
     */
    public interface AliPayCallback {
        void onSuccess();

        void onDealing();

        void onCancel();

        void onError(int error);
    }

    // 1 : 无返回结果
    public static final int ERROR_NO_RESULT = 1;
    // 3 : 网络连接出错
    public static final int ERROR_NETWORK = 3;
    // 2 : 支付失败
    public static final int ERROR_PAY_FAILED = 2;

    private PayTask payTask;

    private String orderInfo;

    private AliPayCallback callback;

    AliPayTask(Context context, String orderInfo, AliPayCallback callback) {
        this.orderInfo = orderInfo;
        this.callback = callback;
        payTask = new PayTask((Activity) context);
    }

    void startPay() {
        // The no-argument Handler binds to the current thread's Looper, so startPay must be called
        // from a thread that has one, such as the main thread.
        final Handler handler = new Handler();
        // payV2 阻塞，放到子线程执行，结果回到当前线程处理
        new Thread(new Runnable() {
            public void run() {
                final Map<String, String> result = payTask.payV2(orderInfo, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With a null callback the result is dropped.
                        if (callback != null) {
                            if (result == null) {
                                callback.onError(ERROR_NO_RESULT);
                                return;
                            }
                            String resultStatus = result.get("resultStatus");
                            // TextUtils.equals accepts a null resultStatus, so a map without that
                            // key simply matches none of the branches.
                            if (TextUtils.equals(resultStatus, "9000")) {
                                callback.onSuccess();
                            } else if (TextUtils.equals(resultStatus, "8000")) {
                                callback.onDealing();
                            } else if (TextUtils.equals(resultStatus, "6001")) {
                                callback.onCancel();
                            } else if (TextUtils.equals(resultStatus, "6002")) {
                                callback.onError(ERROR_NETWORK);
                            } else if (TextUtils.equals(resultStatus, "4000")) {
                                callback.onError(ERROR_PAY_FAILED);
                            }
                        }
                    }
                });
            }
        }).start();
    }
}
