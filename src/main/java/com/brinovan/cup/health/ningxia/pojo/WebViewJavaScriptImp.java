/*
 * Bridges calls from a web page's JavaScript to native features of the hosting Activity. Methods
 * that only return data answer directly from build constants, LocationUtils, H5Config or
 * DownloadService. Methods that change the UI send a Message with an AppConstants code to the
 * shared Handler, whose owner does the actual work. The payment methods check their parameters,
 * store the callback URL with H5Config.setPayCallBackUrl, then hand off to PayHelper or
 * AlertUtils. The AliPayTask and WeChatPayTask callbacks then become pay success, dealing, error
 * or cancel messages on that same Handler. Mutable state is small: a face-recognition guard flag,
 * the last exit-press time and the share-button callback name.
 */
package com.brinovan.cup.health.ningxia.pojo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.KeyboardUtils;
import com.brinovan.cup.health.ningxia.BuildConfig;
import com.brinovan.cup.health.ningxia.AppConstants;
import com.brinovan.cup.health.ningxia.BaseApplication;
import com.brinovan.cup.health.ningxia.pay.AliPayTask;
import com.brinovan.cup.health.ningxia.pay.PayHelper;
import com.brinovan.cup.health.ningxia.pay.WeChatPayTask;
import com.brinovan.cup.health.ningxia.ui.NewsListActivity;
import com.brinovan.cup.health.ningxia.ui.WebActivity;
import com.brinovan.cup.health.ningxia.utils.AlertUtils;
import com.brinovan.cup.health.ningxia.utils.AppUtils;
import com.brinovan.cup.health.ningxia.utils.CookiePrefsUtils;
import com.brinovan.cup.health.ningxia.utils.DownloadService;
import com.brinovan.cup.health.ningxia.utils.EnvironmentUtils;
import com.brinovan.cup.health.ningxia.utils.H5Config;
import com.brinovan.cup.health.ningxia.utils.LocationUtils;
import com.brinovan.cup.health.ningxia.utils.LogUtils;
import com.brinovan.cup.health.ningxia.utils.QrScanUtils;
import com.brinovan.cup.health.ningxia.utils.StringCheckUtils;
import com.brinovan.cup.health.ningxia.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 封装交互方法
 */

public class WebViewJavaScriptImp implements WebViewJavaScript {
    /**
     * Log tag used only by appYiBaoPay below.
     */
    private static final String TAG = "H5本地交互";
    public static final String NAME = "nativeMethod";
    /**
     * Held weakly so the bridge does not keep a finished Activity alive; get() can return null
     * once it has been collected.
     */
    private WeakReference<Activity> mContext;
    /**
     * Every UI-facing call goes through this Handler, so the work runs on the Handler's thread
     * rather than the JavaScript bridge thread that invokes these methods.
     */
    private Handler mHandler;
    // 防止人脸识别多次点击重复跳转
    private boolean acceptedOpenFaceRecognition = false;


    /**
     * The Activity and Handler are supplied once here and never replaced, so every later message
     * goes to this one Handler.
     */
    public WebViewJavaScriptImp(Activity context, Handler handler) {
        this.mContext = new WeakReference<>(context);
        this.mHandler = handler;
    }

    @Override
    @JavascriptInterface
    public void appGotoViewHideTabs() {
        // obtainMessage takes a Message from the pool already targeted at mHandler; only the what
        // code is filled in.
        Message message = mHandler.obtainMessage();
        message.what = AppConstants.CODE_HIDE_TABS;
        mHandler.sendMessage(message);
    }

    @Override
    @JavascriptInterface
    public void appGotoViewShowTabs() {
        Message message = mHandler.obtainMessage();
        message.what = AppConstants.CODE_SHOW_TABS;
        mHandler.sendMessage(message);
    }

    @Override
    @JavascriptInterface
    public void appSetTabPoint(int currentIndex, int show) {
        Message message = mHandler.obtainMessage();
        // The flag travels as a Boolean in obj, and only an exact 1 counts as true; the tab index
        // goes in arg1.
        message.obj = show == 1;
        message.what = AppConstants.CODE_TAB_POINT;
        message.arg1 = currentIndex;
        mHandler.sendMessage(message);
    }

    /**
     * Passing "1" also asks the Handler to start a forced update before the version code is
     * returned; any other name, including null, just returns the version code.
     */
    @Override
    @JavascriptInterface
    public int appGetVersion(String appName) {
        if ("1".equals(appName)) {
            Message message = mHandler.obtainMessage();
            message.what = AppConstants.CODE_FORCE_UPDATE;
            mHandler.sendMessage(message);
        }
        return BuildConfig.VERSION_CODE;
    }

    @Override
    @JavascriptInterface
    public int appGetVersion() {
        return BuildConfig.VERSION_CODE;
    }

    @Override
    @JavascriptInterface
    public void appUnionPay(String tradeNo, String url) {
        // The empty tradeNo is checked first, so when both arguments are empty the toast reports
        // the tradeNo error.
        if(TextUtils.isEmpty(tradeNo) || TextUtils.isEmpty(url)){
            ToastUtils.showToastWithDuration(TextUtils.isEmpty(tradeNo) ? "交易流水号有误，请返回上一步重试！" : "回调地址有误，请返回上一步重试！", 1);
            return ;
        }
        // The callback URL is stored before the pay screen is shown, so it is in place when the
        // payment result comes back.
        H5Config.setPayCallBackUrl(url);
        try {
            // Any exception from the helper, including one from a collected Activity, is
            // swallowed, so the page gets no signal that the pay screen did not open.
            PayHelper.showTradeNo(mContext.get(), tradeNo);
        } catch (Exception e) {
        }
    }

    /**
     * Same validation and callback storage as appUnionPay, but the trade number and email go to an
     * alert dialog instead of PayHelper.
     */
    @Override
    @JavascriptInterface
    public void appAndroidPay(String tradeNo, String url, String email) {
        if(TextUtils.isEmpty(tradeNo) || TextUtils.isEmpty(url)){
            ToastUtils.showToastWithDuration(TextUtils.isEmpty(tradeNo) ? "交易流水号有误，请返回上一步重试！" : "回调地址有误，请返回上一步重试！", 1);
            return ;
        }
        H5Config.setPayCallBackUrl(url);
        try {
            AlertUtils.showAlert(mContext.get(), tradeNo, email);
        } catch (Exception e) {
        }
    }

    @Override
    @JavascriptInterface
    public void getSEPayInfoV2(String callbackMethod) {
        // A non-empty callback name returns at once with no further action; only an empty or null
        // name is logged and reported.
        if (!TextUtils.isEmpty(callbackMethod)) {
            return;
        } else {
            LogUtils.logError("h5调用getSEPayInfo获取手机pay状态时callbackMethod参数为空");
            try {
                // The exception is thrown and caught only to produce a Throwable with a stack
                // trace for EnvironmentUtils.commitCatchedThrowable.
                throw new Exception("h5调用getSEPayInfo获取手机pay状态时callbackMethod参数为空->" + callbackMethod);
            } catch (Exception e) {
                EnvironmentUtils.commitCatchedThrowable(e, "h5调用getSEPayInfo获取手机pay状态时callbackMethod参数为空");
            }
        }
    }

    @Override
    @JavascriptInterface
    public void appAliPay(String orderInfo, String rsa, String signType, String callbackUrl) {
        if (TextUtils.isEmpty(orderInfo) || TextUtils.isEmpty(rsa) || TextUtils.isEmpty(signType) || TextUtils.isEmpty(callbackUrl)) {
            ToastUtils.showToastWithDuration("支付参数有误，请返回上一步重试！", 1);
            return;
        }
        H5Config.setPayCallBackUrl(callbackUrl);

        // Builds the signed order string by appending quoted sign and sign_type fields; for
        // example orderInfo "a=1", rsa "X" and signType "RSA" give a=1&sign="X"&sign_type="RSA".
        StringBuilder sb = new StringBuilder();
        sb.append(orderInfo);
        sb.append("&sign=\"").append(rsa).append("\"");
        sb.append("&sign_type=\"").append(signType).append("\"");
        String payInfo = sb.toString();

        // Delegates to the two-argument overload, which checks again for empty values and stores
        // the same callback URL a second time.
        appAliPay(payInfo, callbackUrl);
    }

    @Override
    @JavascriptInterface
    public void appAliPay(String orderInfo, String callbackUrl) {
        if (TextUtils.isEmpty(orderInfo) || TextUtils.isEmpty(callbackUrl)) {
            ToastUtils.showToastWithDuration("支付参数有误，请返回上一步重试！", 1);
            return;
        }
        H5Config.setPayCallBackUrl(callbackUrl);
        // Each AliPayTask outcome maps to one Handler code; the status passed to onError is
        // dropped, so the receiver only learns that an error occurred.
        PayHelper.pay(mContext.get(), orderInfo, new AliPayTask.AliPayCallback() {
            @Override
            public void onSuccess() {
                Message message = mHandler.obtainMessage();
                message.what = AppConstants.CODE_PAY_SUCCESS;
                mHandler.sendMessage(message);
            }

            @Override
            public void onDealing() {
                Message message = mHandler.obtainMessage();
                message.what = AppConstants.CODE_PAY_DEALING;
                mHandler.sendMessage(message);
            }

            @Override
            public void onError(int status) {
                Message message = mHandler.obtainMessage();
                message.what = AppConstants.CODE_PAY_ERROR;
                mHandler.sendMessage(message);
            }

            @Override
            public void onCancel() {
                Message message = mHandler.obtainMessage();
                message.what = AppConstants.CODE_PAY_CANCEL;
                mHandler.sendMessage(message);
            }
        });

    }

    @Override
    @JavascriptInterface
    public void appWXPay(final String appId, String prepayId, String partnerId,
                         String nonceStr, String timeStamp, String packageValue, String sign,
                         final String wxH5Url) {
        // All eight values must be non-empty, wxH5Url included, or nothing is sent and only a
        // toast is shown.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(prepayId) || TextUtils.isEmpty(partnerId) ||
                TextUtils.isEmpty(nonceStr) || TextUtils.isEmpty(timeStamp) || TextUtils.isEmpty(packageValue) ||
                TextUtils.isEmpty(sign) || TextUtils.isEmpty(wxH5Url)) {
            ToastUtils.showToastWithDuration("微信支付参数有误，请返回上一步重试！", 1);
            return;
        }
        try {
            PayReq request = new PayReq();
            request.appId = appId;
            request.partnerId = partnerId;
            request.prepayId = prepayId;
            request.packageValue = packageValue;
            request.nonceStr = nonceStr;
            request.timeStamp = timeStamp;
            request.sign = sign;
            // The callback URL is stored only after the PayReq is filled, inside the try, so an
            // exception earlier in the block leaves the previous URL in place.
            H5Config.setPayCallBackUrl(wxH5Url);
            // The WeChat task is fetched per appId; onError logs the code and then reduces it to
            // the generic pay-error message.
            PayHelper.getWeChatPayTask(mContext.get(), appId).sendPayReq(request, new WeChatPayTask.WeChatPayCallback() {
                @Override
                public void onSuccess() {
                    Message message = mHandler.obtainMessage();
                    message.what = AppConstants.CODE_PAY_SUCCESS;
                    mHandler.sendMessage(message);
                }

                @Override
                public void onError(int errorCode) {
                    LogUtils.logDebugTagged("微信","错误码： "+errorCode);
                    Message message = mHandler.obtainMessage();
                    message.what = AppConstants.CODE_PAY_ERROR;
                    mHandler.sendMessage(message);
                }

                @Override
                public void onCancel() {
                    Message message = mHandler.obtainMessage();
                    message.what = AppConstants.CODE_PAY_CANCEL;
                    mHandler.sendMessage(message);
                }

                @Override
                public void unSupportPay() {
                    // Unlike the other outcomes, this one sends no Handler message; the page is
                    // told nothing and the user only sees a toast.
                    ToastUtils.showToast("未安装微信或微信版本过低!");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void appCallOtherApp(String packageName) {
        AppUtils.launchApp(mContext.get(), packageName);
    }

    @Override
    @JavascriptInterface
    public String appGetLocateValue() {
        return LocationUtils.getAdCode();
    }

    @Override
    @JavascriptInterface
    public void appStartLocate(int type) {
        // The type argument is ignored; a live Activity is cast to WebActivity, so hosting this
        // bridge in any other Activity throws ClassCastException.
        Activity activity = mContext.get();
        if (activity != null) {
            ((WebActivity) activity).requestFindLocationPermission();
        }
    }

    /**
     * Same as the one-argument version; both isGood and type are unused.
     */
    @Override
    @JavascriptInterface
    public void appStartLocate(String isGood, int type) {
        Activity activity = mContext.get();
        if (activity != null) {
            ((WebActivity) activity).requestFindLocationPermission();
        }
    }

    @Override
    @JavascriptInterface
    public String appDetailAddress() {
        return LocationUtils.getAddress();
    }

    @Override
    @JavascriptInterface
    public String appDetailAddress(int type) {
        // When no address is cached yet, a locate request is sent, but this call still returns the
        // current empty value; the new address is only seen by a later call.
        if (TextUtils.isEmpty(LocationUtils.getAddress())) {
            Message message = mHandler.obtainMessage();
            message.what = AppConstants.CODE_LOCATE;
            mHandler.sendMessage(message);
        }
        return LocationUtils.getAddress();
    }

    /**
     * Time of the last exit press. It starts at 0, so the first press always falls into the toast
     * branch.
     */
    private long mFirstClickTime;

    @Override
    @JavascriptInterface
    public void appExit() {
        long currentTimeMillis = System.currentTimeMillis();
        // Two presses less than 2000 ms apart finish the Activity; for example, presses at t and
        // t+1500 exit, while a second press at t+2500 shows the toast again and restarts the
        // window.
        if (currentTimeMillis - mFirstClickTime < 2 * 1000) {
            mContext.get().finish();
        } else {
            ToastUtils.showToast("再按一次退出程序");
            mFirstClickTime = currentTimeMillis;
        }
    }

    @Override
    @JavascriptInterface
    public void appSetUserId(String userId) {
        LogUtils.logDebug("appSetUserId");
        // An empty or null id is ignored; otherwise the id is stored encrypted and the login flag
        // is set to true, both in the application context.
        if(!TextUtils.isEmpty(userId)){
            CookiePrefsUtils.putEncryptedString(BaseApplication.appContext,"userId",userId);
            CookiePrefsUtils.putBooleanPref(BaseApplication.appContext, "nt_login_status", true);
        }
    }

    @Override
    @JavascriptInterface
    public void appLogout() {
        Message message = mHandler.obtainMessage();
        message.what = AppConstants.CODE_LOGOUT;
        mHandler.sendMessage(message);
    }

    @Override
    @JavascriptInterface
    public void appSetCheckTab(int tab) {
        Message message = mHandler.obtainMessage();
        message.what = AppConstants.CODE_CHECK_TAB;
        message.arg1 = tab;
        mHandler.sendMessage(message);
    }

    @Override
    @JavascriptInterface
    public void appUpdate(String url) {
        // The download URL is passed to DownloadService under the APK_DOWNLOAD_KEY extra;
        // getProgress reads that service's static progress field.
        Intent intent = new Intent(mContext.get(), DownloadService.class);
        intent.putExtra("APK_DOWNLOAD_KEY", url);
        mContext.get().startService(intent);
    }

    @Override
    @JavascriptInterface
    public String appDevice() {
        System.out.println("宁夏医程通 appDevice");
        return "";
    }

    @Override
    @JavascriptInterface
    public void removeCookie() {
        CookiePrefsUtils.clearCookies(BaseApplication.appContext);
    }

    @Override
    @JavascriptInterface
    public void appShareMessage(String title, String content, String url, String picBase64) {
        LogUtils.logErrorTagged("WebViewJavaScriptImp","appShareMessage");
    }

    @Override
    @JavascriptInterface
    public void appToOutside() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // The address opened is whatever QrScanUtils currently holds. Any exception from
            // parsing or launching, such as no app handling the VIEW intent, becomes a toast.
            Uri content_url = Uri.parse(QrScanUtils.getQrCodeUrl());
            intent.setData(content_url);
            mContext.get().startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToast("url地址有误！");
        }
    }

    @Override
    @JavascriptInterface
    public int getBuildVersion() {
        return Build.VERSION.SDK_INT;
    }

    @Override
    @JavascriptInterface
    public String getAppId() {
        return AppConstants.APP_ID;
    }

    @Override
    @JavascriptInterface
    public String getAppCode() {
        return AppConstants.APP_CODE;
    }

    @Override
    @JavascriptInterface
    public void showKeyboard() {
        Message message = mHandler.obtainMessage();
        message.what = AppConstants.CODE_SHOW_KEYBOARD;
        mHandler.sendMessage(message);
    }

    @Override
    @JavascriptInterface
    public void hideKeyboard() {
        Message message = mHandler.obtainMessage();
        message.what = AppConstants.CODE_HIDE_KEYBOARD;
        mHandler.sendMessage(message);
    }

    @Override
    @JavascriptInterface
    public void appStatisticalClick(String eventId) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("type", eventId + "");
    }

    @Override
    @JavascriptInterface
    public void appScan() {
        // The scan is started through QrScanUtils with this bridge's Handler; the overload below
        // also passes a callback URL for the result.
        QrScanUtils.sendScanMessage(mHandler);
    }

    @Override
    @JavascriptInterface
    public void appScan(String callbackUrl) {
        QrScanUtils.handleScanResult(mHandler, callbackUrl);
    }

    @Override
    @JavascriptInterface
    public void appSetbcUrl(String fanHuiUrl) {
        // Stores the return URL given by the page in H5Config as the mall URL.
        H5Config.setMallUrl(fanHuiUrl);
    }

    /**
     * 调整软键盘  窗口放大模式
     */
    @Override
    @JavascriptInterface
    public void appSetAdjustResize() {
        Message message = mHandler.obtainMessage();
        message.what = AppConstants.CODE_ADJUST_RESIZE;
        mHandler.sendMessage(message);
    }

    /**
     * 调整软键盘 窗口平移模式
     */
    @Override
    @JavascriptInterface
    public void appSetAdjustPan() {
        Message message = mHandler.obtainMessage();
        message.what = AppConstants.CODE_ADJUST_PAN;
        mHandler.sendMessage(message);
    }

    @Override
    @JavascriptInterface
    public String getIMEI() {
        System.out.println("宁夏医程通 采集IMEI");
        return "";
    }

    @Override
    @JavascriptInterface
    public void appBackPageType(int alert) {
        // A value of 1 sets the back-handled flag to false, and any other value sets it to true.
        H5Config.setIsBackHandH5(alert != 1);
    }

    @Override
    @JavascriptInterface
    public void backPress() {
        Message message = mHandler.obtainMessage();
        message.what = AppConstants.CODE_BACK_PRESS;
        mHandler.sendMessage(message);
    }

    @Override
    @JavascriptInterface
    public void openIpsMap(String patientId, String medicalHistoryId) {
    }

    @Override
    @JavascriptInterface
    public void appHideNavigationBar() {
        Message message = mHandler.obtainMessage();
        message.what = AppConstants.CODE_HIDE_TOOLBAR;
        mHandler.sendMessage(message);
    }

    @Override
    @JavascriptInterface
    public void appOpenNewActivity(String title, String url, String isBackPress, String regulation) {
        NewsListActivity.start(mContext.get(), url);
    }

    @Override
    @JavascriptInterface
    public void appSetTitleColor(String statusBarColor, String toolBarColor) {
        LogUtils.logDebug("改变工具栏颜色 statusColor " + statusBarColor);
        LogUtils.logDebug("改变工具栏颜色 titleColor " + toolBarColor);
        Message message = mHandler.obtainMessage();
        message.what = AppConstants.CODE_TITLE_COLOR;
        // Both colors are parsed before the message is built, so a string Color.parseColor cannot
        // read throws here and no message is sent.
        message.arg1 = Color.parseColor(statusBarColor);
        message.arg2 = Color.parseColor(toolBarColor);
        mHandler.sendMessage(message);
    }

    @Override
    @JavascriptInterface
    public int getProgress() {
        // Reads the static progress that DownloadService updates, so polling from the page
        // reflects the latest download started by appUpdate.
        return DownloadService.downloadProgress;
    }

    @Override
    @JavascriptInterface
    public void appYiBaoPay(String tn, String callbackUrl) {
        // The callback URL is stored without an emptiness check, unlike the other pay methods.
        LogUtils.logDebugTagged(TAG, "惠州医保 tn :" + tn + "  url :" + callbackUrl);
        H5Config.setPayCallBackUrl(callbackUrl);
        // The payment SDK call is posted to the Handler's thread instead of running on the
        // JavaScript bridge thread; the Activity is read only when the Runnable runs.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                com.yinxin.pos.yxpaymentsdk.utils.b.aqa().k(mContext.get(), tn);
            }
        });
    }

    @Override
    @JavascriptInterface
    public String appSupplyLatitudeAndLongitude() {
        return LocationUtils.getLatitudeAndLongitude();
    }

    @Override
    @JavascriptInterface
    public void appWeiXinLogin() {
    }

    @Override
    @JavascriptInterface
    public void appScanIDCard(){
        Message message = mHandler.obtainMessage();
        message.what = AppConstants.CODE_SCAN_ID_CARD;
        mHandler.sendMessage(message);
    }

    @Override
    @JavascriptInterface
    public void appOpenFaceRecognition(final String IDCardNo,final String userName,final String mobile,final String cardType){
        final Activity activity = mContext.get();
        // Any empty argument, a host that is not a WebActivity, or a request still inside the
        // guard window makes the call a no-op.
        if (TextUtils.isEmpty(IDCardNo)
                || TextUtils.isEmpty(userName)
                || TextUtils.isEmpty(mobile)
                || TextUtils.isEmpty(cardType)
                || !(activity instanceof WebActivity)
                || acceptedOpenFaceRecognition){
            return;
        }
        // Set before anything is scheduled, so repeated taps arriving within the next 400 ms are
        // dropped; for example, taps at 0 ms and 300 ms open once, and a tap at 500 ms opens
        // again.
        acceptedOpenFaceRecognition = true;
        boolean softInputVisible = KeyboardUtils.isSoftInputVisible(activity);
        if (softInputVisible) {
            // With the keyboard showing, the fragment opens after 250 ms while the guard clears at
            // 400 ms, so the guard still covers the delayed open.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    acceptedOpenFaceRecognition = false;
                }
            }, 400);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((WebActivity)activity).openPreviousFaceDetectionFragment(IDCardNo, userName, mobile, cardType);
                }
            }, 250);
        } else {
            // With no keyboard showing, the fragment opens at once and only the guard reset is
            // delayed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    acceptedOpenFaceRecognition = false;
                }
            }, 400);
            ((WebActivity)activity).openPreviousFaceDetectionFragment(IDCardNo, userName, mobile, cardType);
        }
    }



    @Override
    @JavascriptInterface
    public void showShareButton(String callbackMethod) {
        LogUtils.logErrorTagged("WebViewJavaScriptImp", "showShareButton callbackMethod="+callbackMethod);
        // The name is stored before the message is sent, so the Handler's receiver can read it
        // through getShowShareButtonCallBackMethod.
        showShareButtonCallBackMethod = callbackMethod;
        mHandler.sendEmptyMessage(AppConstants.CODE_SHOW_SHARE_BUTTON);
    }

    /**
     * Returns the name from the latest showShareButton call; it stays null until that method has
     * been called.
     */
    public String getShowShareButtonCallBackMethod() {
        return showShareButtonCallBackMethod;
    }

    private String showShareButtonCallBackMethod;

    /***
     * 跳转微信小程序
     * @param userName 小程序原始ID
     * @param path     拉起小程序的页面
     */
    @Override
    @JavascriptInterface
    public void openMiniProgram(String userName, String path){
        try{
            LogUtils.logInfoTagged(getClass().getSimpleName(),"打开微信小程序,APP请求入参"+userName+","+path);
            IWXAPI iWXAPI = WXAPIFactory.createWXAPI(mContext.get(), "YOUR_WECHAT_APP_ID");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName;
            // The page path is set only when it is not blank; otherwise the request carries just
            // the mini program id.
            if(!StringCheckUtils.isBlank(path)){
                req.path = path;
            }
            req.miniprogramType = 1;
            iWXAPI.sendReq(req);
        }catch(Exception e){
            // Any failure while creating or sending the request is logged and shown to the user as
            // a toast that includes the exception message.
            LogUtils.logErrorTagged(getClass().getSimpleName(),"打开微信小程序异常"+e);
            ToastUtils.showToast("跳转异常"+e.getMessage());
        }

    }


}
