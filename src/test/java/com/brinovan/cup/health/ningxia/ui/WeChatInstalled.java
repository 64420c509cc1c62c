package com.brinovan.cup.health.ningxia.ui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brinovan.cup.health.ningxia.pay.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * A phone with WeChat installed, for tests that run with @Config(shadows = WeChatInstalled.class):
 * the WeChat SDK's API objects say WeChat is there and supports pay, and keep the requests sent to
 * it in SENT; everything else is the SDK's own. answer(...) is WeChat answering a pay request.
 */
@Implements(WXAPIFactory.class)
public class WeChatInstalled {

    public static final List<BaseReq> SENT = new ArrayList<>();

    @Implementation
    protected static IWXAPI createWXAPI(Context context, String appId) {
        final IWXAPI sdk = WXAPIFactory.createWXAPI(context, appId, true);
        return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "isWXAppInstalled":
                            return true;
                        case "getWXAppSupportAPI":
                            return Build.PAY_SUPPORTED_SDK_INT;
                        case "sendReq":
                            SENT.add((BaseReq) args[0]);
                            return true;
                        default:
                            return method.invoke(sdk, args);
                    }
                });
    }

    /**
     * WeChat's answer to a pay request: it opens the app's .wxapi.WXPayEntryActivity with a PayResp,
     * through the SDK's message channel and with WeChat's token.
     */
    public static WXPayEntryActivity answer(int errCode) {
        Application app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity()
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
    }
}
