/*
 * Keeps one process-wide WeChat API handle, registered with an app id, and relays payment results
 * to the caller's callback. sendPayReq checks that WeChat is installed and new enough, stores the
 * callback and sends the request; the outcome arrives later through dispatchResult, which package
 * code reaches via getExistingInstance. The stored callback is shared state: each accepted request
 * replaces it, so a result goes to whichever callback was stored last.
 */
package com.brinovan.cup.health.ningxia.pay;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatPayTask {

    public interface WeChatPayCallback {
        void onSuccess();

        void onCancel();

        void onError(int error);

        void unSupportPay();
    }

    private static WeChatPayTask instance;

    private IWXAPI api;

    private WeChatPayCallback callback;

    private WeChatPayTask(Context context, String appId) {
        api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(appId);
    }

    /**
     * Only the first call's context and appId are used; later calls return that same instance
     * whatever they pass.
     */
    public static WeChatPayTask getInstance(Context context, String appId) {
        if (instance == null) {
            synchronized (WeChatPayTask.class) {
                if (instance == null) {
                    instance = new WeChatPayTask(context, appId);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null if getInstance has never run.
     */
    static WeChatPayTask getExistingInstance() {
        return instance;
    }

    IWXAPI getApi() {
        return api;
    }

    private boolean isWeChatPaySupported() {
        // Compares the installed app's reported API level against the fixed minimum checked here.
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= 0x22000001;
    }

    public void sendPayReq(PayReq req, WeChatPayCallback callback) {
        // An unsupported device gets unSupportPay on the passed callback, which must not be null
        // here; the stored callback stays as it was.
        if (!isWeChatPaySupported()) {
            callback.unSupportPay();
            return;
        }
        this.callback = callback;
        api.sendReq(req);
    }

    void dispatchResult(int errorCode) {
        if (callback != null) {
            // ERR_OK and ERR_USER_CANCEL get their own methods; any other code is passed to
            // onError unchanged.
            switch (errorCode) {
                case BaseResp.ErrCode.ERR_OK:
                    callback.onSuccess();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    callback.onCancel();
                    break;
                default:
                    callback.onError(errorCode);
                    break;
            }
        }
    }
}
