/*
 * Hosts the app's web pages in an AdvancedWebView and wraps them in native chrome: a toolbar,
 * bottom tabs, loading and error views, and several dialogs. Page callbacks from the view
 * (onPageStarted, onPageFinished, onPageError) drive the loading indicators, a load timeout and
 * the title and tab visibility; after each finished page, showPage also decides whether to show
 * the ad, the privacy agreement or the startup permission prompt. Page scripts reach native code
 * through WebViewJavaScriptImp, which posts Messages to the shared mHandler; MessageHandler turns
 * them into native actions and answers back through javascript: URLs. Scanner, ID-card camera and
 * payment results return through onActivityResult, and runtime permissions go through
 * AndPermission callbacks keyed by the request-code constants. Back navigation is handled in
 * dealBackPress, which tries several history-rewind helpers before the default back or exit.
 */
package com.brinovan.cup.health.ningxia.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.webkit.ConsoleMessage;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocationClient;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.brinovan.cup.health.ningxia.AdvancedWebView;
import com.brinovan.cup.health.ningxia.AppConstants;
import com.brinovan.cup.health.ningxia.BaseApplication;
import com.brinovan.cup.health.ningxia.R;
import com.brinovan.cup.health.ningxia.idcardcamera.camera.CameraActivity;
import com.brinovan.cup.health.ningxia.pojo.AdModel;
import com.brinovan.cup.health.ningxia.pojo.IdentityInfoForReq;
import com.brinovan.cup.health.ningxia.pojo.IdentityInfoForResp;
import com.brinovan.cup.health.ningxia.pojo.JsonCallback;
import com.brinovan.cup.health.ningxia.pojo.WebViewJavaScriptImp;
import com.brinovan.cup.health.ningxia.ui.fragment.BandForCheckFragment;
import com.brinovan.cup.health.ningxia.ui.fragment.FaceDetectionFragment;
import com.brinovan.cup.health.ningxia.ui.fragment.FaceDetectionProtocolFragment;
import com.brinovan.cup.health.ningxia.ui.fragment.IdentityCardInfoFragment;
import com.brinovan.cup.health.ningxia.ui.fragment.PreviousFaceDetectionFragment;
import com.brinovan.cup.health.ningxia.ui.fragment.WaitingDialog;
import com.brinovan.cup.health.ningxia.utils.AppUtils;
import com.brinovan.cup.health.ningxia.utils.BackgroundService;
import com.brinovan.cup.health.ningxia.utils.BitmapBase64Util;
import com.brinovan.cup.health.ningxia.utils.CookiePrefsUtils;
import com.brinovan.cup.health.ningxia.utils.EnvironmentUtils;
import com.brinovan.cup.health.ningxia.utils.H5Config;
import com.brinovan.cup.health.ningxia.utils.LocationUtils;
import com.brinovan.cup.health.ningxia.utils.LogUtils;
import com.brinovan.cup.health.ningxia.utils.QrScanUtils;
import com.brinovan.cup.health.ningxia.utils.ResourceUtils;
import com.brinovan.cup.health.ningxia.utils.ScreenshotListenerManager;
import com.brinovan.cup.health.ningxia.utils.StringCheckUtils;
import com.brinovan.cup.health.ningxia.utils.ToastUtils;
import com.brinovan.cup.health.ningxia.utils.TrackingUtils;
import com.brinovan.cup.health.ningxia.utils.WebLoginUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.yinxin.pos.yxpaymentsdk.utils.PayConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class WebActivity extends AppCompatActivity implements AdvancedWebView.Listener {

    private static final String TAG = "WebActivity";

    /**
     * Only permission asked for at startup by requestInitPermission. That method reads index 0
     * directly and compares against a hard-coded count of 1, so this array's length and that count
     * must change together.
     */
    private static final String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 初始化权限
     */
    private static final int INIT_PERMISSION = 100;
    /**
     * 权限：相机权限（扫码）
     */
    private static final int CAMERA_SCAN_PERMISSION = 101;
    /**
     * 权限：相机权限（扫身份证）
     */
    private static final int CAMERA_SCAN_ID_CARD_PERMISSION = 102;
    /**
     * 权限：唤起拨打电话
     */
    private static final int CALL_PHONE_PERMISSION = 103;
    /**
     * 权限：定位权限
     */
    private static final int FIND_LOCATION_PERMISSION = 104;

    /**
     * Kept from initView, where the user agent is extended and the text zoom is pinned.
     */
    private WebSettings mWebSettings;

    @Bind(R.id.webView)
    AdvancedWebView mWebView;
    /**
     * Shared by the payment-result paths, which show it with a message and dismiss it after a
     * delay; onPageFinished and onPageError also dismiss it on every load.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Native replacement for page alert() calls; see onJsAlert.
     */
    private ContentDialog mJsAlertDialog;
    /**
     * Created and pre-built in initGuide, before any page can finish, so initAd only has to
     * null-check it.
     */
    private AdDialog mAdDialog;
    /**
     * showPage dismisses this and clears the reference once at least 600 ms have passed since
     * mStartTime; while it is showing, initAd is not triggered.
     */
    private SplashDialog mSplashDialog;
    @Bind(R.id.share_btn)
    ImageView share_btn;
    @Bind(R.id.tv_current_env_url)
    TextView tv_current_env_url;
    @Bind(R.id.progressBar)
    ProgressBar mProgressBar;
    @Bind(R.id.loading)
    LinearLayout mTvLoading;
    @Bind(R.id.rl_error)
    LinearLayout mRlError;
    @Bind(R.id.rl_content)
    RelativeLayout mRlContent;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.back)
    View mBack;
    @Bind(R.id.home_name)
    TextView mHomeName;
    @Bind(R.id.change_env)
    View mEnvBtn;
    @Bind(R.id.scan)
    ImageView mScan;
    @Bind(R.id.rl_setting)
    View mRlSetting;
    @Bind(R.id.rl_search)
    RelativeLayout mSearch;

    @Bind(R.id.home_tab)
    RadioButton mHomeTab;
    @Bind(R.id.msg_tab)
    RadioButton mMsgTab;
    @Bind(R.id.mine_tab)
    RadioButton mMineTab;
    @Bind(R.id.mall_tab)
    RadioButton mMallTab;
    @Bind(R.id.baike_tab)
    RadioButton mBaikeTab;

    @Bind(R.id.rg_root)
    RadioGroup mRgRoot;

    /**
     * Set in initView just before the first load. shouldOverrideUrlLoading counts redirects only
     * within 1000 ms of it, and showPage keeps the splash until 600 ms after it.
     */
    private long mStartTime;

    private int pageStartLoadCount = 0;

    /**
     * Query key looked for in payment URLs; the text after it supplies the Referer header in
     * shouldOverrideUrlLoading.
     */
    private static final String WX_REDIRECT_URL = "redirect_url=";

    /**
     * Registered on the page as "nativeMethod" and given mHandler, so bridge calls reach
     * MessageHandler as Messages instead of touching views directly.
     */
    private WebViewJavaScriptImp mJavaScriptImp;

    /**
     * Holds only the page-load timers. onPageStarted, onPageFinished, onPageError and onDestroy
     * clear it with removeCallbacksAndMessages(null), so anything else posted here would be
     * dropped along with them.
     */
    private Handler mTimeoutHandler;

    /**
     * Static, yet reassigned in every onCreate and fully cleared in onDestroy; the bridge, the
     * inactivity timer and the delayed payment callbacks all run through it.
     */
    private static Handler mHandler;

    /**
     * Stays false until onPageFinished gets past its early returns. Until then, onPageStarted
     * shows the full loading view, dealBackPress exits instead of navigating, and onConsoleMessage
     * ignores missing-backPage errors.
     */
    private boolean isFirstPageLoaded;

    /**
     * Decided in onPageFinished from login state and URL, then applied to the toolbar by showPage
     * unless forceHideToolbar wins.
     */
    private boolean isShowTitle = true;

    /**
     * Once CODE_FORCE_UPDATE sets this, showPage no longer re-enables the tabs. Because
     * onPageStarted disables them on each load, the tabs stay disabled for the rest of the
     * activity's life.
     */
    private boolean isForceUpdate;

    /**
     * Becomes false when a page pushes custom colours through CODE_TITLE_COLOR. showPage restores
     * main_color on the next special H5 page and sets it back to true, so the reset happens only
     * once per colour change.
     */
    private boolean isKeepOriginColor = true;

    /**
     * True between onPageStarted and onPageFinished or onPageError. Tab clicks are ignored while
     * it is true, so a slow load can't be stacked with tab navigations.
     */
    private boolean mIsLoading;

    /**
     * Tab index as used by setCurrentIndex: 1 home, 2 messages, 3 mine, 4 mall, 5 baike, and -1
     * for none. A click on the tab already stored here does nothing.
     */
    private int mCurrentTab = -1;

    /**
     * Dialled by getCallPhonePermissionYes only when non-empty.
     */
    private String phoneNumber;

    private GuideDialog mGuideDialog;

    /**
     * Set by dealBackPress and cleared at the end of showPage. In between, onPageFinished uses it
     * together with mLastUrl to turn the title back on after leaving the login page.
     */
    private boolean isPressBack;

    /**
     * First progress stage: 0 to 70 over 3 s. Built once in startProgressAnimation and reused.
     */
    private ObjectAnimator mFirstAnimator;

    /**
     * Second progress stage: 70 to 95 over 25 s. It is started only when the first stage really
     * reaches 70.
     */
    private ObjectAnimator mSecondAnimator;

    /**
     * Set by CODE_HIDE_TOOLBAR and cleared only when showPage lands on a special H5 URL; while it
     * is set, the toolbar stays hidden whatever isShowTitle says.
     */
    private boolean forceHideToolbar;

    /**
     * Prevents onPageStarted from restarting the progress animation during one load;
     * hideProgressBar resets it.
     */
    private boolean isAnimationLoad;

    /**
     * Set by the TIMEOUT_MS runnable. onPageFinished then returns early, so the error view stays
     * up, and dealBackPress reloads instead of going back.
     */
    private boolean isTimeout;

    private ScanDialog mScanDialog;

    /**
     * True when the scan was started from a native scan button rather than from a page.
     * onActivityResult uses it to choose which parameters to append to the scanned URL, and resets
     * it after each handled scan.
     */
    private boolean isLocalScan;

    private String mGiisoUrl;

    /**
     * Exists only while showPage is on the health-code page; any other page, and onDestroy, stop
     * it and clear it.
     */
    private ScreenshotListenerManager screenshotListenerManager;

    /**
     * Set by showErrorPage and cleared by onPageStarted and by the retry tap. Back handling and
     * the home button check it together with connectivity.
     */
    private boolean isErrorPage;
    /**
     * Prevents overlapping agreement popups. showPage schedules one after every finished page
     * until the agreement is confirmed.
     */
    private boolean isAgreementShowing;


    /**
     * The order matters: views are bound first, and mHandler is created before initView, because
     * initView hands it to WebViewJavaScriptImp; created later, the bridge would get null or the
     * previous instance's handler.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.CusThemeDF);
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);
        mHandler = new MessageHandler();
        mTimeoutHandler = new Handler();
        
        // Runs before initView so mAdDialog exists before the first page can finish and trigger
        // initAd.
        initGuide();
        initView();
        try {
            // A failure to start the service is reported and swallowed, so launch continues
            // without it.
            startService(new Intent(getApplicationContext(), BackgroundService.class));
        } catch (Exception e) {
            EnvironmentUtils.commitCatchedThrowable(e, "");
        }
        // Deletion runs on its own thread so onCreate doesn't wait on file IO.
        cleanFaceDetectionPic();
        // The return value is ignored. On a rooted device the non-cancelable dialog lets the user
        // continue, or finish this activity.
        checkRoot();
    }

    /**
     * 初始化广告
     */
    private void initAd() {
        // Fetches ad data only while the current page passes isCashierH5Url. Login cookies are
        // synced before the request goes out. The ad is shown only when the server's updateTime
        // differs from the "ad_time" value stored in preferences; for example, stored "" against a
        // server value of "v2" shows it, while equal values show nothing.
        LogUtils.logDebug("initAd");

        if (StringCheckUtils.isCashierH5Url(mWebView.getUrl())) {
            LogUtils.logDebug("(不是通过推送的消息进入，所以进来了)");
            WebLoginUtil.syncLoginCookies();
            OkGo.<AdModel>get(AppConstants.AD_URL)
                    .tag(this)
                    .execute(new JsonCallback<AdModel>() {
                        @Override
                        public void onSuccess(AdModel adModel, Call call, Response response) {
                            AdModel.ResultBean resultBean = adModel.getResult();
                            if (resultBean != null) {
                                LogUtils.logDebug("" + resultBean.toString());
                                String adlastTime = CookiePrefsUtils.getEncryptedString(getApplicationContext(), "ad_time", "");
                                //如果不为空，并且不相同的时候就弹出广告
                                if (!resultBean.getUpdateTime().equals(adlastTime)) {
                                    if (mAdDialog != null) {
                                        mAdDialog.showAd(resultBean);
                                    }
                                }

                            }
                        }
                    });
        }
    }

    /**
     * 初始化首页弹窗
     */
    private void initGuide() {
        // Dialog.show runs the dialog's onCreate on its first call, and the immediate dismiss
        // leaves it built but hidden until showAd is called.
        mAdDialog = new AdDialog(this);
        mAdDialog.show();
        mAdDialog.dismiss();
        mAdDialog.setOnAdClickListener(new AdDialog.OnAdClickListener() {
            @Override
            public void onAdClick(AdModel.ResultBean entity) {
                mAdDialog.dismiss();
                // Clicking the ad navigates to its link and stores a true boolean under the ad's
                // updateTime key before the click is tracked.
                loadUrl(entity.getImgLink());
                CookiePrefsUtils.putBooleanPref(getApplicationContext(), entity.getUpdateTime(), true);
                //首页弹屏点击统计
                TrackingUtils.trackEvent("pop_click", "pop_name", "首页弹窗");
            }
        });

    }

    private void initView() {

        // Sets the initial status bar colour; CODE_TITLE_COLOR may change it later and showPage
        // can restore main_color.
        com.jaeger.library.StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bar_color), 0);

        mLoadingDialog = new LoadingDialog(this);

        mJsAlertDialog = new ContentDialog(this);

        mWebView.setWebViewClient(mWebViewClient);

        mWebView.setWebChromeClient(mWebChromeClient);

        mWebView.setCookiesEnabled(true);

        mWebView.setGeolocationEnabled(true);

        mWebSettings = mWebView.getSettings();

        // Appends a fixed token to the platform's default user agent, so every request from this
        // WebView carries it.
        String userAgentString = mWebSettings.getUserAgentString();

        mWebSettings.setUserAgentString(userAgentString + ";yctapp");

        // Pinning text zoom to 100 keeps the system font-size setting from rescaling page text.
        mWebSettings.setTextZoom(100);

        // Limits files offered to page upload inputs to images.
        mWebView.setUploadableFileTypes("image/*");

        mJavaScriptImp = new WebViewJavaScriptImp(this, mHandler);

        mWebView.addJavascriptInterface(mJavaScriptImp, "nativeMethod");

        // Routes page callbacks (start, finish, error, download) to this activity's
        // AdvancedWebView.Listener methods.
        mWebView.setListener(this, this);

        mStartTime = System.currentTimeMillis();

        startUrl();

        initEnvView();
    }

    private void startUrl() {
        // Chooses the first page. Extras from a launch intent lead to loadPushUrl when either
        // "url" or "noticeId" is non-blank, otherwise to INDEX_URL. The retry tap on the error
        // view runs this again, so it reloads the launch target rather than the failed page.
        String noticeId = getIntent().getStringExtra("noticeId");
        String url = getIntent().getStringExtra("url");
        LogUtils.logDebug("startUrl-noticeId-" + noticeId);
        LogUtils.logDebug("startUrl-url-" + url);
        if (StringCheckUtils.isBlank(url) && StringCheckUtils.isBlank(noticeId)) {
            loadUrl(AppConstants.INDEX_URL);
        } else {
            loadPushUrl(url, noticeId);
        }
    }

    /**
     * Single entry point for both page navigation and "javascript:" calls into the page; null or
     * empty input is ignored without any feedback.
     */
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            LogUtils.logDebug("loadUrl-" + url);
            mWebView.loadUrl(url);
        }
    }

    /**
     * 检查手机环境是否已经root
     */
    private boolean checkRoot() {
        // The dialog can't be dismissed by back or outside taps, so the user must pick one of the
        // two buttons.
        if (EnvironmentUtils.isDeviceRooted()) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
            builder.setMessage("当前手机环境已root，存在安全问题，是否继续使用？")
                    .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            android.support.v7.app.AlertDialog dialog = builder.setCancelable(false).create();
            dialog.show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * App parameters are added to the pushed URL before it loads. The statistics call follows only
     * for a non-blank noticeId; its success or failure shows only debug toasts and never affects
     * the page.
     */
    private void loadPushUrl(String url, String noticeId) {
        LogUtils.logDebug("loadPushUrl-noticeId-" + noticeId);
        LogUtils.logDebug("loadPushUrl-url-" + url);
        url = WebLoginUtil.appendAppParams(url);
        loadUrl(url);
        if (StringCheckUtils.isBlank(noticeId)) {
            ToastUtils.showDebugToastWithDuration("noticeId参数为null，不调用统计接口，请联系推送后台开发", 1);
            return;
        }
        ToastUtils.showDebugToastWithDuration("noticeId: " + noticeId + "，调用统计接口", 1);
        OkGo.<String>get(AppConstants.PUSH_STATISTICS_URL + noticeId + "&appId=YOUR_APP_ID&appCode=ningxiaApp").execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                ToastUtils.showDebugToastWithDuration("统计成功！", 1);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                ToastUtils.showDebugToastWithDuration("统计失败！原因：" + e.toString(), 1);
            }
        });
    }

    public AdvancedWebView getWebView() {
        return mWebView;

    }

    /**
     * readKillSelf runs on every resume, so returning to the app restarts the 30-minute inactivity
     * countdown.
     */
    @Override
    protected void onResume() {
        readKillSelf();

        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        mWebView.onPause();
        super.onPause();
    }

    /**
     * Clearing both handlers drops delayed payment callbacks, load timeouts and the kill timer, so
     * none of them runs against destroyed views. Open dialogs are dismissed, pending OkGo requests
     * are cancelled and cookies are synced to storage.
     */
    @Override
    protected void onDestroy() {
        mWebView.onDestroy();
        super.onDestroy();
        destroy(mSplashDialog);
        destroy(mLoadingDialog);
        destroy(mJsAlertDialog);
        destroy(mGuideDialog);
        destroy(mScanDialog);
        destroy(mAdDialog);
        mHandler.removeCallbacksAndMessages(null);
        mTimeoutHandler.removeCallbacksAndMessages(null);
        OkGo.getInstance().cancelAll();
        LocationUtils.stop();
        cancelScreenshotListener();
        CookiePrefsUtils.setHasCome(getApplicationContext(), true);
        CookieSyncManager.getInstance().sync();

        // The animators hold the progress bar as their target, so running ones are cancelled here.
        if (mFirstAnimator != null && mFirstAnimator.isRunning()) {
            mFirstAnimator.cancel();
        }
        if (mSecondAnimator != null && mSecondAnimator.isRunning()) {
            mSecondAnimator.cancel();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.logDebug("onNewIntent");
        String noticeId = intent.getStringExtra("noticeId");
        String url = intent.getStringExtra("url");
        LogUtils.logDebug("onNewIntent-noticeId-" + noticeId);
        LogUtils.logDebug("onNewIntent-url-" + url);
        loadPushUrl(url, noticeId);
    }

    //电子健康码身份信息的等待框
    private WaitingDialog waitingDialog;

    /**
     * 创建等待框
     **/
    protected void showWaitingDialog(boolean cancelable) {
        // An instance that is still added is removed first, so show doesn't add the same fragment
        // a second time.
        if (waitingDialog != null) {
            LogUtils.logDebug("打开等待框");
            if (waitingDialog.isAdded()){
                getSupportFragmentManager().beginTransaction().remove(waitingDialog).commit();
            }
            waitingDialog.setCancelable(cancelable);
            waitingDialog.show(getSupportFragmentManager(), "waitingDialog");
        } else {
            LogUtils.logDebug("打开等待框");
            waitingDialog = new WaitingDialog();
            waitingDialog.setCancelable(cancelable);
            waitingDialog.show(getSupportFragmentManager(), "waitingDialog");
        }

    }

    /**
     * 关闭等待框
     **/
    protected void dismissWaitingDialog() {
        // Exceptions from dismiss are ignored, so a lookup result that arrives after the fragment
        // state is saved can't crash the activity.
        try {
            if (waitingDialog != null) {
                LogUtils.logDebug("关闭等待框");
                waitingDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    //延迟调用getIdentityInfo
    private void getIdentityInfoDelayed(final String scanResult) {
        // Posted 500 ms later on mHandler, so onDestroy's clear drops it if the activity goes away
        // first. Only the user can cancel the waiting dialog shown here.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showWaitingDialog(true);
                getIdentityInfo(scanResult);
            }
        }, 500);
    }

    //根据扫描到的二维码获取电子健康码身份信息
    private void getIdentityInfo(String identityText) {
        // Sends the scanned text with a fixed code as JSON to the health-card info endpoint. On
        // status "OK", the returned name, sex, ID and card number open IdentityCardInfoFragment;
        // any other status toasts the server message. The waiting dialog is closed on success and
        // on network error alike.
        Gson gson = new Gson();
        String json = gson.toJson(new IdentityInfoForReq(identityText, "010101"));
        LogUtils.logDebug("json " + "电子健康码信息" + json);
        OkGo.<IdentityInfoForResp>post(AppConstants.BASE_URL + "/mobileapp/register/infos/getHealthCardInfo").upJson(json).execute(new JsonCallback<IdentityInfoForResp>() {
            @Override
            public void onSuccess(IdentityInfoForResp identityInfoForResp, Call call, Response response) {
                dismissWaitingDialog();
                LogUtils.logDebug("结果 " + identityInfoForResp.getResult());
                if ("OK".equals(identityInfoForResp.getStatus())) {
                    IdentityInfoForResp.ResultBean resultBean = identityInfoForResp.getResult();
                    openIdentityCardInfoFragment(resultBean.getUserName(), resultBean.getSex(), resultBean.getIdCard(), resultBean.getCardNo());
                } else {
                    ToastUtils.showToast(identityInfoForResp.getMessage());
                    return;
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissWaitingDialog();
                ToastUtils.showToast("网络异常");
            }
        });
    }

    /**
     * The ID-card camera result is handled on its own. Every other result first goes to the
     * WebView, so uploads it started can complete, and then, in order: scanner results (which
     * return early), payment results, the news list return and re-requests after the permission
     * settings screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LogUtils.logDebug("requestCode" + requestCode);
        LogUtils.logDebug("resultCode" + resultCode);

        // 身份证扫描返回图片
        if (requestCode == CameraActivity.REQUEST_CODE && resultCode == CameraActivity.RESULT_CODE) {
            // Reads the saved photo, encodes it as base64 and, 500 ms later, passes it with a JPEG
            // data-URI prefix to the page function appReturnIDCardBase64Str. Nothing happens when
            // the camera returns no path.
            String filePath = CameraActivity.getImagePath(intent);
            if (!TextUtils.isEmpty(filePath)) {
                final Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                final String base64Image = BitmapBase64Util.encodeBitmapToBase64(bitmap);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String prefix = "data:image/jpeg;base64,";
                                loadUrl("javascript:appReturnIDCardBase64Str('" + prefix + base64Image + "')");
                            }
                        });
                    }
                }, 500);
            }
        } else {
            // Forwarding happens before the scanner check, so the WebView sees every non-ID-card
            // result, including scanner ones.
            mWebView.onActivityResult(requestCode, resultCode, intent);
            //定制扫一扫返回
            if (requestCode == AppConstants.CODE_SCAN_REQUEST && intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }
                // result_type 1 carries the decoded text in "result_string"; 2 means decoding
                // failed and only a toast is shown.
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    LogUtils.logDebug("扫二维码 " + result);
                    if (!TextUtils.isEmpty(result)) {
                        if ((result.contains("http://") || result.contains("https://")) && !result.startsWith("http")) {
                            result = result.substring(result.indexOf("http"));
                        }
                    }
                    // Text that isn't a URL and has at least two colons is treated as a
                    // health-card code. "a:b:c" has 2 and goes to the identity lookup; "a:b" has
                    // only 1 and falls through. This path returns before the upload and before
                    // isLocalScan is reset.
                    if (!TextUtils.isEmpty(result) && !result.startsWith("http") && EnvironmentUtils.countOccurrences(result, ":") >= 2) {
                        getIdentityInfoDelayed(result);
                        return;
                    } else if (StringCheckUtils.isUnionPayQrUrl(result)) { //银联收付款码扫一扫回跳
                        loadUrl(StringCheckUtils.buildQrLoginUrl(result,
                                CookiePrefsUtils.getEncryptedString(getApplicationContext(), "userId", ""),
                                isLocalScan ? StringCheckUtils.encodeBackUrl(mWebView.getUrl()) : QrScanUtils.getQrResult()));
                    } else if (StringCheckUtils.isBenewitUrl(result)) {
                        loadUrl(StringCheckUtils.buildH5Url(result, isLocalScan));
                    } else if (!StringCheckUtils.isInternalUrl(result)) {
                        loadUrl("https://app.example/mobileapp/apptips/apptips.html");
                    } else {
                        loadUrl(StringCheckUtils.concatIfNotBlank(result, isLocalScan ?
                                "&appId=YOUR_APP_ID&appCode=ningxiaApp" :
                                QrScanUtils.getQrResult()));
                    }
                    // Every URL branch records and uploads the scanned text, including text that
                    // ended on the tips page.
                    QrScanUtils.setQrCodeUrl(result);
                    QrScanUtils.uploadQrCode();
                } else if (bundle.getInt("result_type") == 2) {
                    ToastUtils.showToast("二维码解析失败！");
                }
                // The early return after the scanner branch keeps the payment and permission
                // checks below from running for scanner results.
                isLocalScan = false;
                return;
            }

            // Results for request code 10000 are compared with the payment SDK's result constants.
            // Success shows the loading dialog for 1.5 s and then opens the stored payment
            // callback URL; cancel and failure only toast.
            if (requestCode == 10000) {
                if (resultCode == PayConstants.PAY_SUCCESS) {//支付成功
                    mLoadingDialog.show();
                    mLoadingDialog.setMessage("支付成功，请稍后!");
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mLoadingDialog.dismiss();
                            loadUrl(H5Config.getPayCallBackUrl());
                        }
                    }, 1500L);
                } else if (resultCode == PayConstants.PAY_CANCEL) {//支付取消
                    ToastUtils.showToast("支付取消！");
                } else {//支付失败
                    ToastUtils.showToast("支付失败！");
                }
            }
            // Runs for any result intent carrying a "pay_result" extra, whatever the request code,
            // and compares it case-insensitively. A result can pass both this and the request-code
            // check above, and then both branches act.
            if (intent != null && intent.getExtras() != null) {
                String pay_result = intent.getExtras().getString("pay_result");

                if (pay_result != null && pay_result.equalsIgnoreCase("success")) {
                    mLoadingDialog.show();
                    mLoadingDialog.setMessage("支付成功，请稍后!");
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mLoadingDialog.dismiss();
                            loadUrl(H5Config.getPayCallBackUrl());
                        }
                    }, 1500L);
                } else if (pay_result != null && pay_result.equalsIgnoreCase("cancel")) {
                    ToastUtils.showToast("支付取消！");
                } else if (pay_result != null && pay_result.equalsIgnoreCase("fail")) {
                    ToastUtils.showToast("支付失败！");
                }
            }
            if (requestCode == NewsListActivity.REQUEST_CODE && resultCode == NewsListActivity.RESULT_CODE) {
                loadUrl(AppConstants.INDEX_URL);
            }
            // 11002 to 11005 are the codes the denied-permission handlers give to the settings
            // dialog: camera for scanning, camera for the ID card, phone and location. Coming back
            // from settings asks for that permission again. 11001, used for the startup
            // permission, has no branch here.
            if (requestCode == 11002) {
                requestCameraPermission(CAMERA_SCAN_PERMISSION);
            }
            if (requestCode == 11003) {
                requestCameraPermission(CAMERA_SCAN_ID_CARD_PERMISSION);
            }
            if (requestCode == 11004) {
                requestCallPhonePermission();
            }
            if (requestCode == 11005) {
                requestFindLocationPermission();
            }
        }

    }

    /**
     * Each open* method below replaces whatever fragment is in id_content, except the protocol
     * one, which adds on top of it.
     */
    public void openIdentityCardInfoFragment(String userName, String sex, String idCard, String cardNo) {
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.replace(R.id.id_content, IdentityCardInfoFragment.newInstance(userName, sex, idCard, cardNo));
        fm.commit();
    }

    public void openFaceDetectionFragment(String idCardNo, String userName) {
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.replace(R.id.id_content, FaceDetectionFragment.newInstance(idCardNo, userName));
        fm.commit();
    }


    public void openPreviousFaceDetectionFragment(String idCardNo, String userName, String mobile, String cardType) {
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.replace(R.id.id_content, PreviousFaceDetectionFragment.newInstance(idCardNo, userName, mobile, cardType));
        fm.commit();
    }

    //人脸识别的授权界面

    public void openFaceDetectionProtocolFragment() {
        // Uses add instead of replace, so the agreement fragment sits over the current fragment
        // and removing it reveals the one underneath.
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.add(R.id.id_content, FaceDetectionProtocolFragment.newInstance());
        fm.commit();
    }

    public void openBandForCheckFragment(String idCardNo, String userName, String mobile, String cardType) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.id_content, BandForCheckFragment.newInstance(idCardNo, userName, mobile, cardType));
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Fragments handling back through BackHandlerHelper get the first chance. Otherwise, being
        // offline on the error page exits through the bridge, since there is nothing to go back
        // to; any other case goes to dealBackPress.
        if (!com.github.ikidou.fragmentBackHandler.BackHandlerHelper.handleBackPress(this)) {
            if (AppUtils.isNetworkConnected(this) || !isErrorPage) {
                dealBackPress();
            } else {
                mJavaScriptImp.appExit();
            }
        }

    }

    /**
     * Created in onCreate on the main thread, so every message from the JavaScript bridge is
     * handled on the UI thread. Each case maps one AppConstants code to a native action; KILL_SELF
     * is this activity's own code for the inactivity timer.
     */
    private class MessageHandler extends Handler {

        private MessageHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case AppConstants.CODE_SHOW_KEYBOARD:
                    mWebView.requestFocus();
                    AppUtils.showSoftInput(mWebView);
                    break;
                case AppConstants.CODE_HIDE_KEYBOARD:
                    mWebView.clearFocus();
                    AppUtils.hideSoftInput(mWebView);
                    break;
                case AppConstants.CODE_BACK_PRESS:
                    dealBackPress();
                    break;
                case AppConstants.CODE_TITLE_COLOR:
                    // arg1 carries the status bar colour and arg2 the toolbar colour. They are
                    // applied only on API 19 and above, and isKeepOriginColor is cleared so
                    // showPage knows to restore them later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        final int statusBarColor = msg.arg1;
                        final int toolBarColor = msg.arg2;

                        mToolbar.setBackgroundColor(toolBarColor);
                        com.jaeger.library.StatusBarUtil.setColor(WebActivity.this, statusBarColor, 0);
                        isKeepOriginColor = false;
                    }
                    break;
                case AppConstants.CODE_ADJUST_PAN:
                    getWindow().setSoftInputMode(WindowManager.LayoutParams
                            .SOFT_INPUT_ADJUST_PAN);
                    break;
                case AppConstants.CODE_ADJUST_RESIZE:
                    getWindow().setSoftInputMode(WindowManager.LayoutParams
                            .SOFT_INPUT_ADJUST_RESIZE);
                    break;
                // The bundle's "openid" and "unionid" values are passed back, in that order, as
                // the two string arguments of the page function.
                case AppConstants.CODE_WX_INFO: {
                    Bundle bundle = msg.getData();
                    final String id = bundle.getString("openid");
                    final String code = bundle.getString("unionid");
                    loadUrl("javascript:getWxInfoByAppGotoWx('" + id + "','" + code + "')");
                    break;
                }
                case AppConstants.CODE_SCAN:
                    scanQRCode();
                    break;
                case AppConstants.CODE_HIDE_TABS:
                    mLlRgRoot.setVisibility(View.GONE);
                    break;
                case AppConstants.CODE_SHOW_TABS:
                    mLlRgRoot.setVisibility(View.VISIBLE);
                    break;
                case AppConstants.CODE_LOCATE:
                    requestFindLocationPermission();
                    break;
                case AppConstants.CODE_SCAN_ID_CARD:
                    requestCameraPermission(CAMERA_SCAN_ID_CARD_PERMISSION);
                    break;
                case AppConstants.CODE_CHECK_TAB:
                    setCurrentIndex(msg);
                    break;
                case AppConstants.CODE_TAB_POINT:
                    showUnreadMsg(msg);
                    break;
                // Logout resets both tab icons to their normal drawables, selects the home tab,
                // and clears the WebView cache, history and form data. It then removes cookies
                // through the bridge and drops the stored login status and userId.
                case AppConstants.CODE_LOGOUT:
                    mMsgTab.setCompoundDrawablesWithIntrinsicBounds(null, ResourceUtils.getDrawable(R
                            .drawable.rb_msg_selector), null, null);

                    mMineTab.setCompoundDrawablesWithIntrinsicBounds(null, ResourceUtils.getDrawable
                            (R.drawable.rb_mine_selector), null, null);

                    mHomeTab.setChecked(true);

                    mWebView.clearCache(true);
                    mWebView.clearHistory();
                    mWebView.clearFormData();
                    mJavaScriptImp.removeCookie();

                    CookiePrefsUtils.remove("nt_login_status");
                    CookiePrefsUtils.remove("userId");

                    break;
                // Payment success waits 1 s before loading the callback page; the "dealing" case
                // below waits 1.5 s and shows a different message.
                case AppConstants.CODE_PAY_SUCCESS:
                    mLoadingDialog.setMessage(getString(R.string.errcode_success) + ",请稍后");
                    mLoadingDialog.show();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mLoadingDialog.dismiss();
                            loadUrl(H5Config.getPayCallBackUrl());
                        }
                    }, 1000L);
                    break;
                case AppConstants.CODE_PAY_CANCEL:
                    ToastUtils.showToast(getString(R.string.errcode_cancel));
                    break;
                case AppConstants.CODE_PAY_ERROR:
                    ToastUtils.showToast(getString(R.string.errcode_deny));
                    break;
                case AppConstants.CODE_PAY_DEALING:
                    mLoadingDialog.setMessage("支付结果确认中...");
                    mLoadingDialog.show();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mLoadingDialog.dismiss();
                            loadUrl(H5Config.getPayCallBackUrl());
                        }
                    }, 1500L);
                    break;
                case AppConstants.CODE_SHOW_SHARE_BUTTON:
                    if (share_btn != null) {
                        share_btn.setVisibility(View.VISIBLE);
                    }
                    break;
                // Also sets forceHideToolbar so later showPage calls keep the toolbar hidden until
                // a special H5 page.
                case AppConstants.CODE_HIDE_TOOLBAR:
                    forceHideToolbar = true;
                    mToolbar.setVisibility(View.GONE);
                    break;
                // Disables the tabs now; isForceUpdate then keeps showPage from enabling them
                // again.
                case AppConstants.CODE_FORCE_UPDATE:
                    isForceUpdate = true;
                    setTabEnable(false);
                    break;
                case KILL_SELF:
                    killSelf();
                    break;
            }
        }
    }

    /**
     * 设置当前选中项
     */
    private void setCurrentIndex(Message msg) {
        // The value is stored even when it matches no tab, for example 7; then no button is
        // checked, but clicks on any tab still count as "not current".
        mCurrentTab = msg.arg1;
        switch (mCurrentTab) {
            case 1:
                mHomeTab.setChecked(true);
                break;
            case 2:
                mMsgTab.setChecked(true);
                break;
            case 3:
                mMineTab.setChecked(true);
                break;
            case 4:
                mMallTab.setChecked(true);
                break;
            case 5:
                mBaikeTab.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * 展示未读消息
     */
    private void showUnreadMsg(Message msg) {
        // arg1 picks the tab (2 messages, 3 mine) and obj must be a non-null Boolean that chooses
        // the unread or normal icon; other arg1 values do nothing.
        switch (msg.arg1) {
            case 2:
                mMsgTab.setCompoundDrawablesWithIntrinsicBounds(null, (Boolean) msg.obj ?
                        ResourceUtils.getDrawable(R.drawable.msg_unread_selector) : ResourceUtils
                        .getDrawable(R.drawable.rb_msg_selector), null, null);
                break;
            case 3:
                mMineTab.setCompoundDrawablesWithIntrinsicBounds(null, (Boolean) msg.obj ?
                        ResourceUtils.getDrawable(R.drawable.mine_unread_selector) : ResourceUtils
                        .getDrawable(R.drawable.rb_mine_selector), null, null);
                break;
            default:
                break;
        }
    }

    private WebViewClient mWebViewClient = new WebViewClient() {
        // Reaching a special H5 page wipes the back history and the stored QR result, so back from
        // there exits the app through dealBackPress.
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            if (StringCheckUtils.isSpecialH5Url(url)) {
                mWebView.clearHistory();
                QrScanUtils.setQrResult("");
            }
        }

        // Always resends form data without asking the user; an exception from sending is ignored.
        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            try {
                resend.sendToTarget();
            } catch (Exception e) {

            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            System.out.println("shouldOverrideUrlLoading url=" + url);
            boolean flag;
            // 处理微信支付，由于通过header的referer判断授权跳转，此处特殊处理
            if (!StringCheckUtils.isBlank(url) && url.contains("wx.tenpay.com")) {
                // 处理微信支付第一步
                int indexOfRedirect = url.indexOf(WX_REDIRECT_URL);
                int lastSepIndex = 0;
                if (indexOfRedirect > 0) {
                    // 取redirect_url之后第三个斜杠之前的部分作为网站地址
                    for (int i = 0; i < 3; i++) {
                        if (lastSepIndex > 0) {
                            lastSepIndex = url.indexOf("/", lastSepIndex + 1);
                        } else {
                            lastSepIndex = url.indexOf("/", indexOfRedirect);
                        }
                    }
                }
                if (indexOfRedirect > 0 && lastSepIndex > 0) {
                    String referrer = url.substring(indexOfRedirect + WX_REDIRECT_URL.length(), lastSepIndex);
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Referer", referrer);
                    view.loadUrl(url, headers);
                    return true;
                }
            }

            // App-scheme links are handed to the system; if no app accepts them, a toast appears
            // and the link is still consumed.
            final String WEIXIN_SDK = "weixin://";
            // 处理微信支付第二步
            if (url.contains(WEIXIN_SDK)) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtils.showToast("未安装微信或微信版本过低!");
                }
                flag = true;
            }
            //供支付宝安全支付使用
            else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                } catch (Exception e) {
                    ToastUtils.showToast("未检测到支付宝客户端，请安装后重试！");
                }
                flag = true;
            } else {
                // Counts overrides only within 1000 ms of mStartTime, and the count is never
                // reset. The third such call clears the cache and lets the WebView load the URL
                // itself.
                if (System.currentTimeMillis() - mStartTime <= 1000) {
                    redirectCount++;
                    if (redirectCount >= 3) {
                        //处理重定向,清除缓存
                        mWebView.clearCache(true);
                        return false;
                    }
                }

                // A URL containing both "wifi" and "url=" is opened outside the app, and the home
                // page is reloaded 2.5 s later on mHandler.
                if (!TextUtils.isEmpty(url) && url.contains("wifi") && url.contains("url=")) {
                    Uri uri = Uri.parse(url);
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadUrl(AppConstants.INDEX_URL);
                        }
                    }, 2500);
                    flag = true;
                } else if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith
                        ("smsto:") || url.startsWith("mms:") || url.startsWith("mmsto:") || url.startsWith("weixin:")) {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        ToastUtils.showToast("url解析失败，未找到符合条件的应用！");
                    }
                    flag = true;
                } else if (url.startsWith("http://")
                        || url.startsWith("https://")) {
                    flag = false;
                } else {
                    flag = true;
                }
            }
            return flag;
        }

        // Every certificate error cancels the load; there is no path that lets it proceed.
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError
                error) {
            LogUtils.logDebug("证书错误");
            handler.cancel();
        }

    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        // The alert is confirmed at once, so page scripts keep running while the native dialog is
        // still showing its text.
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            mJsAlertDialog.show();
            mJsAlertDialog.setContent(message + "");
            result.confirm();
            return true;
        }

        // When back handling calls javascript:backPage() on a page without that function, the
        // console reports "backPage is not defined". This catches that message and falls back to
        // the cashier rewind, native history or app exit. It is ignored before the first page has
        // loaded.
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (consoleMessage != null &&
                    consoleMessage.message() != null &&
                    consoleMessage.message().contains("backPage is not defined") &&
                    isFirstPageLoaded) {
                if (mWebView.canGoBack()) {
                    //解决与银联回调时错误调用backPage方法问题
                    if (!dealUnionCashierRedirect()) {
                        mWebView.goBack();
                    }
                } else {
                    mJavaScriptImp.appExit();
                }
                return false;
            }
            return super.onConsoleMessage(consoleMessage);
        }
    };

    /**
     * Resets the per-load state and disables the tabs until the load ends. It then schedules two
     * timers on mTimeoutHandler, which the end of the load cancels: after 5 s the full loading
     * view is hidden, and after TIMEOUT_MS the load is stopped and the error view shown.
     */
    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        pageStartLoadCount++;
        LogUtils.logDebug("页面开始：" + url);
        checkEnvUrl(url);
        mIsLoading = true;
        mTimeoutHandler.removeCallbacksAndMessages(null);
        isTimeout = false;
        isErrorPage = false;
        setTabEnable(false);
        // The full loading view covers the first page and any search page; every later load shows
        // only the progress bar.
        if (!isFirstPageLoaded || url.contains(AppConstants.SEARCH_URL)) {
            mTvLoading.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            mTvLoading.setVisibility(View.GONE);
        }

        mTimeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mTvLoading.getVisibility() == View.VISIBLE) {
                    mTvLoading.setVisibility(View.GONE);
                }
            }
        }, 5 * 1000);

        mTimeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showErrorPage();
                isTimeout = true;
                mWebView.stopLoading();
                hideProgressBar();
            }
        }, AppConstants.TIMEOUT_MS);

        // The progress animation starts only when online, when the bar is visible (so never on the
        // first page) and when it isn't already running for this load.
        if (AppUtils.isNetworkConnected(getApplicationContext())) {
            if (!isAnimationLoad && mProgressBar.getVisibility() == View.VISIBLE) {
                isAnimationLoad = true;
                startProgressAnimation();
            }
        }

    }

    /**
     * Returns early after a timeout, so the error view stays, and for "wifi" URLs carrying
     * "PUSH_URL_KEY=". Otherwise it sets the bar to 100 and decides isShowTitle. While logged out,
     * auth pages hide the title, and going back from the login page shows it. While logged in,
     * HIDE_TITLE_URL pages hide it and all others show it.
     */
    @Override
    public void onPageFinished(String url) {
        mLoadingDialog.dismiss();
        mIsLoading = false;
        mTimeoutHandler.removeCallbacksAndMessages(null);
        if (isTimeout || (!TextUtils.isEmpty(url) && url.contains("wifi") && url.contains("PUSH_URL_KEY="))) {
            return;
        }
        if (mFirstAnimator != null && mFirstAnimator.isStarted()) {
            mFirstAnimator.cancel();
        }
        if (mSecondAnimator != null && mSecondAnimator.isStarted()) {
            mSecondAnimator.cancel();
        }
        mProgressBar.setProgress(100);
        if (!isFirstPageLoaded) {
            isFirstPageLoaded = true;
        }
        LogUtils.logDebug("是否显示标题-isShowTitle-0->" + isShowTitle);
        if (!CookiePrefsUtils.isLoggedIn(BaseApplication.appContext, AppConstants.INDEX_URL)) {
            if (WebLoginUtil.isAuthPage(url)) {
                isShowTitle = false;
            } else if (isPressBack && mLastUrl.contains("mobileapp/toLogin")) {
                isShowTitle = true;
            }
        } else {
            if (url.contains(AppConstants.HIDE_TITLE_URL)) {
                isShowTitle = false;
            } else {
                if (!isShowTitle) {
                    isShowTitle = true;
                }
            }
        }
        LogUtils.logDebug("是否显示标题-isShowTitle-1->" + isShowTitle);

        showPage(url);
    }

    /**
     * Ends the load as failed. isTimeout is cleared because this error, not the timer, ended the
     * load.
     */
    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        mIsLoading = false;
        isTimeout = false;
        mTimeoutHandler.removeCallbacksAndMessages(null);
        showErrorPage();
        mLoadingDialog.dismiss();
        hideProgressBar();
    }

    /**
     * Hides the content and the loading view and marks the error state that back handling and the
     * buttons check.
     */
    public void showErrorPage() {
        isErrorPage = true;
        mRlContent.setVisibility(View.GONE);
        mRlError.setVisibility(View.VISIBLE);
        mTvLoading.setVisibility(View.GONE);

    }

    @Override
    public void onExternalPageRequest(String url) {

    }

    /**
     * Incremented only by shouldOverrideUrlLoading's first-second window.
     */
    private int redirectCount;

    /**
     * Delegates to AdvancedWebView.handleDownload and toasts whether the file was queued, using
     * the suggested file name.
     */
    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
        if (AdvancedWebView.handleDownload(this, url, suggestedFilename)) {
            ToastUtils.showToast("已将\"" + suggestedFilename + "\"添加至下载列表");
        } else {
            ToastUtils.showToast("\"" + suggestedFilename + "\"下载失败");
        }
    }

    @Bind(R.id.toolbar)
    RelativeLayout mToolbar;

    @Bind(R.id.rl_rg_root)
    RelativeLayout mLlRgRoot;

    /**
     * Written by showPage after each finished page, so when onPageFinished reads it, it still
     * holds the previous page's URL.
     */
    private String mLastUrl = "";

    /**
     * The animators are built once and reused. The update listener sets the bar to fraction × 70,
     * so halfway through the first stage it shows 35. Cancelling also ends the animation, so the
     * check against exactly 70 keeps a cancelled first stage from chaining into the second stage,
     * which then shows 70 + fraction × 25.
     */
    private void startProgressAnimation() {
        if (mFirstAnimator == null) {
            mFirstAnimator = ObjectAnimator.ofInt(mProgressBar, "progress", 0, 70);
            mFirstAnimator.setDuration(3000);
            mFirstAnimator.setInterpolator(new DecelerateInterpolator());
            mFirstAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    mProgressBar.setProgress((int) (fraction * 70));
                }
            });
            mFirstAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mProgressBar.getProgress() == 70) {
                        if (mSecondAnimator == null) {
                            mSecondAnimator = ObjectAnimator.ofInt(mProgressBar, "progress", 70, 95);
                            mSecondAnimator.setDuration(25000);
                            mSecondAnimator.setInterpolator(new DecelerateInterpolator());
                            mSecondAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    float fraction = animation.getAnimatedFraction();
                                    mProgressBar.setProgress((int) (70 + fraction * 25));
                                }
                            });
                        }
                        mSecondAnimator.start();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        // Resets the bar to 0 so each load's animation starts from empty.
        mProgressBar.setProgress(0);
        mFirstAnimator.start();
    }

    /**
     * Toggles all five tabs together; onPageStarted disables them and showPage enables them again
     * unless isForceUpdate is set.
     */
    private void setTabEnable(boolean enable) {
        mHomeTab.setEnabled(enable);
        mMsgTab.setEnabled(enable);
        mMineTab.setEnabled(enable);
        mMallTab.setEnabled(enable);
        mBaikeTab.setEnabled(enable);
    }

    private boolean isCurrentTab(int index) {
        return index == mCurrentTab;
    }

    /**
     * Tab clicks do nothing when that tab is already current or a page is loading. The home,
     * message and mine tabs call page functions instead of loading URLs, while mall loads a URL.
     * The mall click is tracked even when it is ignored.
     */
    @OnClick({R.id.rg_scan, R.id.share_btn, R.id.mine_tab, R.id.msg_tab, R.id.mall_tab, R.id
            .home_tab, R.id.back, R.id.home_name, R.id.scan, R.id.rl_setting, R.id.rl_error,
            R.id.change_env, R.id.rl_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_name:
                // Offline on the error page, the home button only toasts. Otherwise it loads the
                // index, hides the error view and selects the home tab.
                if (isErrorPage && !AppUtils.isNetworkConnected(this)) {
                    ToastUtils.showToast(BaseApplication.appContext.getResources().getText(R.string.toast_network_disable).toString());
                } else {
                    loadUrl(AppConstants.INDEX_URL);
                    mRlError.setVisibility(View.GONE);
                    mHomeTab.setChecked(true);
                }

                break;

            case R.id.scan:
                isLocalScan = true;
                scanQRCode();
                break;
            case R.id.rl_setting:
                // Builds the settings URL from the login-account cookie and the stored userId; a
                // missing userId becomes an empty string.
                String routeUrl = AppConstants.SETTING_URL +
                        "&account=" + CookiePrefsUtils.getCookieValue("cookiesLoginAccount", AppConstants.INDEX_URL) +
                        "&userId=" + CookiePrefsUtils.getEncryptedString(getApplicationContext(), "userId", "");
                loadUrl(routeUrl);
                break;
            case R.id.back:
                dealBackPress();
                break;
            case R.id.change_env:
                ChangeEnvironmentActivity.start(this);
                break;
            case R.id.rl_search:
                loadUrl(AppConstants.SEARCH_URL);
                TrackingUtils.trackEvent("seing", "preseat", "首页搜索");
                mJavaScriptImp.appStatisticalClick("首页搜索");
                break;
            case R.id.home_tab:
                if (!isCurrentTab(1) && !mIsLoading) {
                    mCurrentTab = 1;
                    loadUrl("javascript:goHomeIndex()");
                    //首页点击统计
                    TrackingUtils.trackEvent("tab_click", "tab_name", "首页");
                }
                break;
            case R.id.mall_tab:
                //商城点击统计
                TrackingUtils.trackEvent("tab_click", "tab_name", "商城");
                if (!isCurrentTab(4) && !mIsLoading) {
                    mCurrentTab = 4;
                    loadUrl(H5Config.getMallUrl());
                }
                break;
            case R.id.msg_tab:
                if (!isCurrentTab(2) && !mIsLoading) {
                    mCurrentTab = 2;
                    loadUrl("javascript:goMessageIndex()");
                    //消息点击统计
                    TrackingUtils.trackEvent("tab_click", "tab_name", "消息");
                }
                break;
            case R.id.mine_tab:
                if (!isCurrentTab(3) && !mIsLoading) {
                    mCurrentTab = 3;
                    loadUrl("javascript:goMyIndex()");
                    //我的点击统计
                    TrackingUtils.trackEvent("tab_click", "tab_name", "我的");
                }
                break;

            // The share button calls whatever callback name the page registered through the
            // bridge; with none registered, the tap does nothing.
            case R.id.share_btn:
                String shareCallBackMethod = mJavaScriptImp.getShowShareButtonCallBackMethod();
                if (!TextUtils.isEmpty(shareCallBackMethod)) {
                    loadUrl("javascript:" + shareCallBackMethod + "()");
                }
                break;
            case R.id.rg_scan:
                // The scan-options dialog is created once and reused. Its scan item sets
                // isLocalScan like the toolbar scan button, while the payment-code and bank-card
                // items pass the encoded current URL to page functions.
                if (mScanDialog == null) {
                    mScanDialog = new ScanDialog(this);
                    mScanDialog.setOnOptionClickListener(new ScanDialog.OnOptionClickListener() {
                        @Override
                        public void onScanDialogItemClick(int id) {
                            switch (id) {
                                case R.id.dg_close:
                                    mScanDialog.dismiss();
                                    break;
                                case R.id.dg_fkm:
                                    loadUrl("javascript:scanCommon.paymentCode('" +
                                            StringCheckUtils.encodeBackUrl(mWebView.getUrl()) + "')");
                                    mScanDialog.dismiss();
                                    break;
                                case R.id.dg_yhk:
                                    loadUrl("javascript:scanCommon.myBankCard('" +
                                            StringCheckUtils.encodeBackUrl(mWebView.getUrl()) + "')");
                                    mScanDialog.dismiss();
                                    break;
                                case R.id.dg_scan:
                                    isLocalScan = true;
                                    scanQRCode();
                                    mScanDialog.dismiss();
                                    break;
                            }
                        }
                    });
                }
                mScanDialog.show();
                break;
            // Retrying offline only toasts. Otherwise it clears the error state and runs startUrl
            // again.
            case R.id.rl_error:
                if (!AppUtils.isNetworkConnected(BaseApplication.appContext)) {
                    ToastUtils.showToast("出错了，请检查网络！");
                    return;
                }
                mRlError.setVisibility(View.GONE);
                isErrorPage = false;
                startUrl();
                break;
        }
    }

    /**
     * Counts the click, then asks for the camera with CAMERA_SCAN_PERMISSION; the granted handler
     * starts the scanner for CODE_SCAN_REQUEST.
     */
    private void scanQRCode() {
        mJavaScriptImp.appStatisticalClick("扫码");
        requestCameraPermission(CAMERA_SCAN_PERMISSION);
    }

    /**
     * Dismisses only a dialog that is non-null and showing, so it can be called on every dialog
     * field in onDestroy.
     */
    private void destroy(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Cancels before resetting progress, so the first animator's end check sees a value below 70
     * and doesn't start the second stage.
     */
    private void hideProgressBar() {
        if (mFirstAnimator != null && mFirstAnimator.isStarted()) {
            mFirstAnimator.cancel();
        }
        if (mSecondAnimator != null && mSecondAnimator.isStarted()) {
            mSecondAnimator.cancel();
        }
        mProgressBar.setVisibility(View.GONE);
        isAnimationLoad = false;
        mProgressBar.setProgress(0);
    }

    private void initEnvView() {
    }

    private void resetCheckTab() {
        // The URL is captured now and checked 500 ms later; the first matching path among cashier,
        // transition and mine selects that tab.
        final String currentUrl = mWebView.getUrl();
        if (!StringCheckUtils.isBlank(currentUrl)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (currentUrl.contains(AppConstants.CASHIER_PAGE_PATH)) {
                        mHomeTab.setChecked(true);
                        mCurrentTab = 1;
                    } else if (currentUrl.contains(AppConstants.TRANSITION_PAGE_PATH)) {
                        mMsgTab.setChecked(true);
                        mCurrentTab = 2;
                    } else if (currentUrl.contains(AppConstants.MINE_TAB_URL)) {
                        mMineTab.setChecked(true);
                        mCurrentTab = 3;
                    }
                }
            }, 500);
        }
    }

    /**
     * isPressBack is set first for onPageFinished. The special-page rewinds are tried in order,
     * and the first one that returns true ends the back action. After that, the chain runs: exit
     * before the first page or on a special page, then the offline toast, reload after a timeout,
     * stop while loading, back from the error view, home for the login redirect, page-handled
     * backPage(), history back and finally exit.
     */
    private void dealBackPress() {
        isPressBack = true;
        if (dealUnionBankCardRedirect()) {
            return;
        }
        if (dealUnionCashierRedirect()) {
            return;
        }
        if (dealCCBPageBack()) {
            return;
        }
        if (dealBackForPage_myBankCardByScan()) {
            return;
        }

        if (!isFirstPageLoaded || StringCheckUtils.isSpecialH5Url(mWebView.getUrl())) {
            mJavaScriptImp.appExit();
        } else {
            if (!AppUtils.isNetworkConnected(this) && isErrorPage) {
                ToastUtils.showToast(getString(R.string.toast_network_disable));
            } else if (isTimeout) {
                mRlError.setVisibility(View.GONE);
                mWebView.reload();
            } else if (mProgressBar.getVisibility() == View.VISIBLE) {
                mWebView.stopLoading();
            } else if (isErrorPage) {
                mRlError.setVisibility(View.GONE);
                mWebView.goBack();
            } else if (WebLoginUtil.shouldRedirectToLogin(mWebView)) {
                loadUrl(AppConstants.INDEX_URL);
            } else if (H5Config.isBackHandH5()) {
                loadUrl("javascript:backPage()");
            } else if (mWebView.canGoBack()) {
                // With an auto-login pending, back skips three entries at once; if that throws,
                // the index loads instead.
                if (WebLoginUtil.isAutoLoginPending(mWebView)) {
                    try {
                        mWebView.goBackOrForward(-3);
                    } catch (Exception e) {
                        loadUrl(AppConstants.INDEX_URL);
                    }
                } else {
                    mWebView.goBack();
                }
            } else {
                mJavaScriptImp.appExit();
            }
        }
    }

    /**
     * 处理银联跳转完成后后退导致的url重定向问题
     */
    private boolean dealUnionRedirect() {
        // Only on a cashier page. Walks history backwards from the entry just before the current
        // one and reloads the first URL containing UNION_CASHIER_URL, adding "?unionBcUserId=" and
        // the stored userId if it isn't already there. Returns false when nothing matches.
        if (StringCheckUtils.isUnionPayCashierUrl(mWebView.getUrl())) {
            WebBackForwardList webBackForwardList = mWebView.copyBackForwardList();
            int currentIndex = webBackForwardList.getCurrentIndex();
            int size = webBackForwardList.getSize();
            //从当前index开始向前遍历，找到最先到达的收银台页面并重新加载
            for (int i = 1; i < size; i++) {
                WebHistoryItem item = webBackForwardList.getItemAtIndex(currentIndex - i);
                if (item != null) {
                    String history = item.getUrl() + "";
                    if (history.contains(AppConstants.UNION_CASHIER_URL)) {
                        if (!history.contains("unionBcUserId=")) {
                            loadUrl(history + "?unionBcUserId=" + CookiePrefsUtils.getEncryptedString(getApplicationContext(), "userId", ""));
                            return true;
                        } else {
                            loadUrl(history);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only on a cashier page. count is the last history index whose URL is a cashier URL, minus
     * one, and back moves that many steps from the current entry. With history [home, list,
     * cashier, pay, cashier] and the current entry last, count is 4 - 1 = 3, so back lands on
     * "list".
     */
    private boolean dealUnionCashierRedirect() {
        if (StringCheckUtils.isUnionPayCashierUrl(mWebView.getUrl())) {
            WebBackForwardList webBackForwardList = mWebView.copyBackForwardList();
            int size = webBackForwardList.getSize();
            int count = 0;
            boolean flag = false;
            for (int i = 0; i < size; i++) {

                WebHistoryItem item = webBackForwardList.getItemAtIndex(i);
                String history = item.getUrl();
                if (StringCheckUtils.isUnionPayCashierUrl(history)) {
                    flag = true;
                    count = i;
                }
            }
            count = count - 1;
            if (flag) {
                mWebView.goBackOrForward(-count);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }


    /**
     * count is the last history index matching isBankCardScanUrl, with no minus one. When the
     * current entry is last at index 3, back moves 3 steps and lands on index 0.
     */
    private boolean dealUnionBankCardRedirect() {

        if (StringCheckUtils.isBankCardScanUrl(mWebView.getUrl())) {
            WebBackForwardList webBackForwardList = mWebView.copyBackForwardList();
            int size = webBackForwardList.getSize();
            int count = 0;
            boolean flag = false;
            for (int i = 0; i < size; i++) {
                WebHistoryItem item = webBackForwardList.getItemAtIndex(i);
                String history = item.getUrl();
                if (StringCheckUtils.isBankCardScanUrl(history)) {
                    flag = true;
                    count = i;
                }
            }
            if (flag) {
                mWebView.goBackOrForward(-count);
                return true;
            } else {
                return false;
            }
        }
        return false;

    }

    private boolean dealBackForPage_myBankCardByScan() {
        // Acts only when some history entry passes isCheckBankCardUrl; count is the last index of
        // a scan page, and back moves that many steps from the current entry.
        if (StringCheckUtils.isBankCardScanPage(mWebView.getUrl())) {
            WebBackForwardList webBackForwardList = mWebView.copyBackForwardList();
            int size = webBackForwardList.getSize();
            int count = 0;
            boolean flag = false;
            for (int i = 0; i < size; i++) {
                WebHistoryItem item = webBackForwardList.getItemAtIndex(i);
                String history = item.getUrl();
                if (StringCheckUtils.isCheckBankCardUrl(history)) {
                    flag = true;
                }
                if (StringCheckUtils.isBankCardScanPage(history)) {
                    count = i;
                }
            }
            if (flag) {
                mWebView.goBackOrForward(-count);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 处理CCB支付页面的回退
     */
    private boolean dealCCBPageBack() {
        // count starts at 1 and grows by one for each payment-page entry in history. With two such
        // entries it is 3, and back moves three steps. When the current page itself is in the
        // list, count is at least 2, so the check passes.
        if (StringCheckUtils.isCcbPayUrl(mWebView.getUrl())) {
            WebBackForwardList webBackForwardList = mWebView.copyBackForwardList();
            int size = webBackForwardList.getSize();
            int count = 1;
            for (int i = 0; i < size; i++) {
                WebHistoryItem item = webBackForwardList.getItemAtIndex(i);
                String history = item.getUrl();
                if (StringCheckUtils.isCcbPayUrl(history)) {
                    count++;
                }
            }
            if (count > 1) {
                mWebView.goBackOrForward(-count);
                return true;
            } else {
                return false;
            }

        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        readKillSelf();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Must stay final with a constant initializer, because MessageHandler uses it as a case label.
     */
    private final int KILL_SELF = 999751;

    /**
     * 半个小时无操作后自动关闭应用
     */
    private void readKillSelf() {
        // Replaces any pending kill message, so only the latest touch or resume counts: 1800000 ms
        // = 30 minutes of inactivity.
        mHandler.removeMessages(KILL_SELF);
        mHandler.sendEmptyMessageDelayed(KILL_SELF, 1800000L);
    }

    /**
     * 长时间无操作时退出程序
     */
    private void killSelf() {
        // Ends every activity of the app, not only this one.
        com.blankj.utilcode.util.ActivityUtils.finishAllActivities();
    }

    /**
     * Any earlier listener is stopped first, so repeated calls from showPage never leave two
     * running. Each screenshot shows a non-cancelable warning not to share the code.
     */
    private void openScreenshotListener() {
        cancelScreenshotListener();
        screenshotListenerManager = ScreenshotListenerManager.newInstance(WebActivity.this);
        screenshotListenerManager.setListener(new ScreenshotListenerManager.ScreenshotListener() {
            @Override
            public void onScreenshotTaken(String path) {
                LogUtils.logDebug("截屏监听 ");
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(WebActivity.this);
                builder.setMessage("该功能用于扫电子健康码信息时出示使用，请不要将健康码和二维码发送给他人。")
                        .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                android.support.v7.app.AlertDialog dialog = builder.setCancelable(false).create();
                dialog.show();
            }
        });
        screenshotListenerManager.startListen();
    }

    private void cancelScreenshotListener() {
        if (screenshotListenerManager != null) {
            screenshotListenerManager.stopListen();
            screenshotListenerManager = null;
        }
    }

    /**
     * Runs after every finished page and rebuilds the native chrome from the URL: screenshot
     * listening, tab selection, title, search and scan buttons, toolbar, tabs and error view. It
     * then may dismiss the splash, load the ad, open the agreement or ask for permissions.
     */
    private void showPage(String url) {
        LogUtils.logDebug("onPageFinishedUrl " + url);
        if (!TextUtils.isEmpty(url) && url.contains ("http://alilive.ylzpay.cn/ehc-portal-web/ext/index")) {
            openScreenshotListener();
        } else {
            cancelScreenshotListener();
        }

        if (!TextUtils.isEmpty(url) && url.contains("mobileapp/msgcenter")) {
            mMsgTab.setChecked(true);
            mCurrentTab = 2;
        }
        isPressBack = false;

        String title = mWebView.getTitle();

        // Titles containing any of these markers are replaced completely with the app name; other
        // titles only have one brand word swapped for it.
        if (!TextUtils.isEmpty(title) && (title.contains("yct") || title.contains("Tomcat") ||
                title.contains("Bad Gate"))) {
            mTitle.setText("掌上健康宁夏");
        } else {
            if (!TextUtils.isEmpty(title)) {
                title = title.replaceAll("医程通", "掌上健康宁夏");
            }
            mTitle.setText(title);
        }

        // Appending "" turns a null URL into "null", so the contains checks below can't throw.
        final String currentUrl = mWebView.getUrl() + "";

        mLastUrl = currentUrl;
        // On service-list pages the search and scan buttons take the title's place.
        mSearch.setVisibility(StringCheckUtils.isInServiceList(currentUrl) ? View.VISIBLE : View.GONE);
        mScan.setVisibility(StringCheckUtils.isInServiceList(currentUrl) ? View.VISIBLE : View.GONE);
        mTitle.setVisibility(StringCheckUtils.isInServiceList(currentUrl) ? View.GONE : View.VISIBLE);

        // Special H5 pages get the root layout: tabs and environment button shown, home and back
        // hidden, settings only on the mine tab, custom colours reset and the toolbar force-hide
        // cleared.
        if (StringCheckUtils.isSpecialH5Url(currentUrl)) {
            H5Config.setIsBackHandH5(false);
            forceHideToolbar = false;
            mEnvBtn.setVisibility(View.VISIBLE);
            mLlRgRoot.setVisibility(View.VISIBLE);
            mHomeName.setVisibility(View.GONE);
            mBack.setVisibility(View.GONE);
            mRlSetting.setVisibility(currentUrl.contains(AppConstants.MINE_TAB_URL) ? View.VISIBLE : View.GONE);
            if (!isKeepOriginColor) {
                mToolbar.setBackgroundColor(getResources().getColor(R.color.main_color));
                com.jaeger.library.StatusBarUtil.setColor(WebActivity.this, getResources().getColor(R.color.main_color), 0);
                isKeepOriginColor = true;
            }
        } else {
            mEnvBtn.setVisibility(View.GONE);
            mLlRgRoot.setVisibility(View.GONE);
            mHomeName.setVisibility(View.VISIBLE);
            mBack.setVisibility(View.VISIBLE);
            mScan.setVisibility(View.GONE);
            if (mRlSetting.getVisibility() == View.VISIBLE) {
                mRlSetting.setVisibility(View.GONE);
            }
        }
        // forceHideToolbar overrides isShowTitle.
        if (forceHideToolbar) {
            mToolbar.setVisibility(View.GONE);
        } else {
            mToolbar.setVisibility(isShowTitle ? View.VISIBLE : View.GONE);
        }
        mTvLoading.setVisibility(View.GONE);
        hideProgressBar();
        mRlError.setVisibility(View.GONE);
        mRlContent.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.VISIBLE);
        if (!isForceUpdate) {
            setTabEnable(true);
        }
        // The splash closes only on a page finishing at least 600 ms after mStartTime; an earlier
        // finish leaves it for a later one.
        if (mSplashDialog != null && mSplashDialog.isShowing()) {
            if (System.currentTimeMillis() - mStartTime >= 600) {
                mSplashDialog.dismiss();
                mSplashDialog = null;
            }
        }
        // The ad check runs only after the first launch, once a page has loaded, and with no
        // splash showing.
        if (!CookiePrefsUtils.isFirstLaunch(getApplicationContext()) &&
                isFirstPageLoaded && (mSplashDialog == null || !mSplashDialog.isShowing())) {
            initAd();
        }

        // Until the agreement is confirmed, each finished page schedules the popup after 1 s, and
        // isAgreementShowing prevents duplicates. After that, requestInitPermission runs on every
        // page, but its prompt appears at most once because of the stored "is_request_permission"
        // flag.
        if (!CookiePrefsUtils.isAgreementConfirmed(getApplicationContext())) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //弹出用户隐私和协议界面
                    openAgreementPage();
                }
            }, 1000);
        } else {
            requestInitPermission();
        }
        //跳转到信息不完整页面时隐藏首页图标
        if (url.contains("mobileapp/appUser/toInformationComplete")) {
            mHomeName.setVisibility(View.GONE);
        }
        //仅在cms内容页显示分享按钮
        if ((!url.contains("cms.example") ||
                url.contains("cms.example/index.php/ningxia/section/")) &&
                share_btn != null) {
            share_btn.setVisibility(View.GONE);
        }
        showToolBarOnChangeEnv(currentUrl);
    }

    private void showToolBarOnChangeEnv(String url) {
    }

    private void checkEnvUrl(String url) {
    }

    /**
     * Deletes the "face" cache directory on a background thread; errors are reported, not thrown.
     */
    private void cleanFaceDetectionPic() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    com.blankj.utilcode.util.FileUtils.delete(EnvironmentUtils.getCacheFilePath(WebActivity.this, "face"));
                } catch (Exception e) {
                    EnvironmentUtils.commitCatchedThrowable(e, "");
                }
            }
        }).start();
    }

    /**
     * Runs only on API 23 and above. Each permission that isn't granted adds its name and a
     * trailing comma; the substring drops the last comma, so storage alone gives "存储空间". When
     * everything is granted, nothing happens.
     */
    private void requestInitPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            int dangerousPermissionCount = 1;

            String permissionsStr = "";
            int grantedCount = 0;

            if (ContextCompat.checkSelfPermission(this, mPermissionList[0]) == PackageManager.PERMISSION_GRANTED) {
                grantedCount++;
            } else {
                permissionsStr += "存储空间，";
            }

            if (grantedCount == dangerousPermissionCount) {

            } else {
                String messageStr = permissionsStr.substring(0, permissionsStr.length() - 1);
                if (!CookiePrefsUtils.getBooleanPref(this, "is_request_permission")) {
                    new AlertDialog.Builder(this)
                            .setTitle("权限申请")
                            .setMessage
                                    ("掌上健康宁夏需要获取" + messageStr + "权限，" +
                                            "用于为您提供最合适最便利的就医服务。")
                            .setCancelable(false)
                            .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    CookiePrefsUtils.putBooleanPref(WebActivity.this, "is_request_permission", true);
                                    AndPermission.with(WebActivity.this).requestCode(INIT_PERMISSION).permission(mPermissionList).rationale(rationaleListener).callback(WebActivity.this).start();
                                }
                            })
                            .show();
                }
            }
        }
    }

    //本地常用功能权限申请：定位权限

    public void requestFindLocationPermission() {
        // With location already granted, location starts directly and the page is not notified.
        // Otherwise an explanation dialog leads to the AndPermission request, whose granted
        // handler notifies the page.
        int grantedCount = 0;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            grantedCount++;
        }

        if (grantedCount == 1) {
            LocationUtils.startLocation(this);
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("权限申请")
                    .setMessage("掌上健康宁夏需要获取地理位置权限，用于为您提供最合适最便利的就医服务。")
                    .setCancelable(false)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            AndPermission.with(WebActivity.this).
                                    requestCode(FIND_LOCATION_PERMISSION).permission(Manifest.permission.ACCESS_FINE_LOCATION).rationale(rationaleListener).callback(WebActivity.this).
                                    start();
                        }
                    })
                    .show();

        }
    }


    /**
     * 本地常用功能权限申请：扫码权限
     */
    public void requestCameraPermission(int requestCode) {
        // The request code picks the handler that runs: CAMERA_SCAN_PERMISSION opens the QR
        // scanner and CAMERA_SCAN_ID_CARD_PERMISSION opens the ID-card camera.
        AndPermission.with(WebActivity.this).requestCode(requestCode).permission(Manifest.permission.CAMERA).rationale(rationaleListener).callback(this).start();
    }


    public void requestCallPhonePermission() {
        AndPermission.with(WebActivity.this).
                requestCode(CALL_PHONE_PERMISSION).permission(Manifest.permission.CALL_PHONE).rationale(rationaleListener).callback(this).
                start();
    }

    /**
     * 同意指定的权限
     */
    @PermissionYes(INIT_PERMISSION)
    private void getInitPermissionYes(List<String> grantPermissions) {
        LogUtils.logErrorTagged(TAG, "申请权限成功");
    }

    /**
     * 拒绝指定的权限
     */
    @PermissionNo(INIT_PERMISSION)
    private void getInitPermissionNo(List<String> deniedPermissions) {
        // Names each denied permission followed by "、", then removes the final character to drop
        // the last separator. The settings dialog uses 11001, which onActivityResult doesn't act
        // on, so returning from settings asks again for nothing.
        LogUtils.logErrorTagged(TAG, "申请权限失败");
        StringBuilder promptBody = new StringBuilder();
        promptBody.append("由于获取不了");

        for (String permission : deniedPermissions) {
            switch (permission) {
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    promptBody.append("存储空间、");
                    break;
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    promptBody.append("地理位置、");
                    break;
            }
        }
        promptBody.deleteCharAt(promptBody.length() - 1);
        promptBody.append("权限，部分功能可能无法正常使用。");
        AndPermission.defaultSettingDialog(this, 11001).
                setTitle("获取权限提示").
                setMessage(promptBody.toString()).
                setPositiveButton("去设置").
                show();
    }


    /**
     * 同意指定的权限
     */
    @PermissionYes(CAMERA_SCAN_PERMISSION)
    private void getCamera_ScanPermissionYes(List<String> grantPermissions) {
        // Checks the grant again before starting the scanner. If it isn't really granted, the
        // settings dialog opens with 11002, and returning from it repeats the camera request
        // through onActivityResult.
        LogUtils.logErrorTagged(TAG, "申请相机权限成功");
        if (AndPermission.hasPermission(this, grantPermissions.toArray(new String[grantPermissions.size()]))) {
            startActivityForResult(new Intent(this, CustomCaptureActivity.class), AppConstants.CODE_SCAN_REQUEST);
        } else {
            AndPermission.defaultSettingDialog(this, 11002).
                    setTitle("获取权限提示").
                    setMessage("由于部分手机兼容问题，需要您手动授权哦，请在设置中授权！").
                    setPositiveButton("去设置").
                    show();
        }
    }

    /**
     * 拒绝指定的权限
     */
    @PermissionNo(CAMERA_SCAN_PERMISSION)
    private void getCamera_ScanPermissionNo(List<String> deniedPermissions) {
        // An always-denied permission leads to settings. Otherwise the same permissions are
        // requested again, so this repeats until the user grants them or picks "don't ask again".
        LogUtils.logErrorTagged(TAG, "申请相机权限失败");
        String[] permissions = new String[deniedPermissions.size()];

        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            AndPermission.defaultSettingDialog(this, 11002).
                    setTitle("获取权限提示").
                    setMessage("相机权限被拒绝，无法扫描二维码").
                    setPositiveButton("去设置").
                    show();
        } else {
            AndPermission.with(WebActivity.this).requestCode(CAMERA_SCAN_PERMISSION).permission(deniedPermissions.toArray(permissions)).rationale(rationaleListener).callback(this).start();
        }
    }

    /**
     * Shown when AndPermission asks for a rationale, with the message picked by request code. The
     * settings button resumes the pending request; cancel leaves it unresumed.
     */
    private RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            String hintMessage = null;

            switch (requestCode) {
                case CAMERA_SCAN_PERMISSION:
                    hintMessage = "相机权限被拒绝，无法扫描二维码";
                    break;
                case CALL_PHONE_PERMISSION:
                    hintMessage = "拨打电话权限被拒绝，无法拨打电话";
                    break;
                case CAMERA_SCAN_ID_CARD_PERMISSION:
                    hintMessage = "相机权限被拒绝，无法扫描身份证";
                    break;
                case FIND_LOCATION_PERMISSION:
                    hintMessage = "定位权限被拒绝，无法正常定位";
                    break;
                default:
                    hintMessage = "必要的权限被拒绝，部分功能可能无法正常使用";
                    break;
            }

            com.yanzhenjie.alertdialog.AlertDialog.newBuilder(WebActivity.this).setTitle("获取权限提示").setMessage(hintMessage).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    rationale.resume();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();


        }
    };

    /**
     * 同意指定的权限
     */
    @PermissionYes(CAMERA_SCAN_ID_CARD_PERMISSION)
    private void getCameraScanIDCardPermissionYes(List<String> grantPermissions) {
        // The photo comes back in onActivityResult with CameraActivity's request and result codes
        // and is then sent to the page.
        LogUtils.logErrorTagged(TAG, "申请相机权限成功");
        CameraActivity.openCamera(WebActivity.this, 1);
    }

    /**
     * 拒绝指定的权限
     */
    @PermissionNo(CAMERA_SCAN_ID_CARD_PERMISSION)
    private void getCameraScanIDCardPermissionNo(List<String> deniedPermissions) {
        LogUtils.logErrorTagged(TAG, "申请相机权限失败");
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            AndPermission.defaultSettingDialog(this, 11003).
                    setTitle("获取权限提示").
                    setMessage("相机权限被拒绝，无法扫描身份证").
                    setPositiveButton("去设置").
                    show();
        } else {
            String[] permissions = new String[deniedPermissions.size()];
            AndPermission.with(WebActivity.this).requestCode(CAMERA_SCAN_ID_CARD_PERMISSION).permission(deniedPermissions.toArray(permissions)).rationale(rationaleListener).callback(this).start();
        }
    }

    /**
     * 打开打电话权限
     */
    @PermissionYes(CALL_PHONE_PERMISSION)
    private void getCallPhonePermissionYes(List<String> grantPermissions) {
        // Opens the dialler with the number filled in, which doesn't place the call; with an empty
        // phoneNumber nothing happens.
        LogUtils.logErrorTagged(TAG, "申请打电话权限成功");
        if (!TextUtils.isEmpty(phoneNumber)) {
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phoneNumber));
                startActivity(intent);
            } catch (Exception e) {
                ToastUtils.showToast("拨打失败，请返回重试！");
            }
        }
    }

    /**
     * 检查权限回调
     */
    @PermissionNo(CALL_PHONE_PERMISSION)
    private void getCallPhonePermissionNo(List<String> deniedPermissions) {
        LogUtils.logErrorTagged(TAG, "申请打电话权限失败");
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            AndPermission.defaultSettingDialog(this, 11004).
                    setTitle("获取权限提示").
                    setMessage("拨打电话权限被拒绝，无法拨打电话").
                    setPositiveButton("去设置").
                    show();
        } else {
            String[] permissions = new String[deniedPermissions.size()];
            AndPermission.with(WebActivity.this).requestCode(CALL_PHONE_PERMISSION).permission(deniedPermissions.toArray(permissions)).rationale(rationaleListener).callback(this).start();
        }
    }

    /**
     * 打开定位权限
     */
    @PermissionYes(FIND_LOCATION_PERMISSION)
    private void getFindLocationPermissionYes(List<String> grantPermissions) {
        // Starts location, then after 2 s on mHandler tells the page to read the address through
        // getNativeAddress.
        LogUtils.logErrorTagged(TAG, "申请定位权限成功");
        LocationUtils.startLocation(this);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:getNativeAddress()");
            }
        }, 2000);

    }

    /**
     * 检查权限回调
     */
    @PermissionNo(FIND_LOCATION_PERMISSION)
    private void getFindLocationPermissionNo(List<String> deniedPermissions) {
        // The page is told about the refusal before the settings dialog or the repeated request,
        // so it can react even if the user later grants it.
        LogUtils.logErrorTagged(TAG, "申请定位权限失败");
        mWebView.loadUrl("javascript:userRefuseLocate()");
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            AndPermission.defaultSettingDialog(this, 11005).
                    setTitle("获取权限提示").
                    setMessage("定位权限被拒绝，无法正常定位").
                    setPositiveButton("去设置").
                    show();
        } else {
            String[] permissions = new String[deniedPermissions.size()];
            AndPermission.with(WebActivity.this).requestCode(FIND_LOCATION_PERMISSION).permission(deniedPermissions.toArray(permissions)).rationale(rationaleListener).callback(this).start();
        }
    }

    /**
     * 用户隐私界面相关逻辑实现
     */
    private void openAgreementPage() {
        // After the popup has been shown, the location SDK is told that the privacy notice was
        // displayed. On dismiss, a confirmed agreement leads to the startup permission request and
        // records the user's agreement with the SDK; an unconfirmed one only clears the flag, so
        // the next finished page opens the popup again.
        if (isAgreementShowing) {
            return;
        }
        isAgreementShowing = true;
        AgreementPopwin agreementPopwin = new AgreementPopwin();
        agreementPopwin.setDismissListener(new AgreementPopwin.DismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isAgreementShowing = false;
                if (CookiePrefsUtils.isAgreementConfirmed(WebActivity.this)) {
                    requestInitPermission();
                    AMapLocationClient.updatePrivacyAgree(WebActivity.this, true);
                }
            }
        });
        agreementPopwin.show(this);
        AMapLocationClient.updatePrivacyShow(this, true, true);
    }


}
