/*
 * Shows one news item's detail page inside a WebView, taking the News passed through start() and
 * loading its detail URL. onCreate wires everything up. A WebViewClient switches between the
 * WebView and a retry text on load errors. A WebChromeClient drives the progress bar and shows
 * fullscreen views from the page. This activity is exposed to page script as local_obj, and after
 * each successful load a script hands the head markup to showSource, which cuts a share
 * description out of it. Back presses walk the WebView history first, and onDestroy tears the
 * WebView down.
 */
package com.brinovan.cup.health.ningxia.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.brinovan.cup.health.ningxia.AdvancedWebView;
import com.brinovan.cup.health.ningxia.R;
import com.brinovan.cup.health.ningxia.pojo.News;
import com.brinovan.cup.health.ningxia.utils.EnvironmentUtils;
import com.brinovan.cup.health.ningxia.utils.LogUtils;
import com.brinovan.cup.health.ningxia.utils.StringCheckUtils;

/**
 * 新闻详情页 webview嵌套
 */
public class NewsDetailActivity extends AppCompatActivity implements View.OnClickListener, DownloadListener {

    /**
     * Intent extra key under which start() stores the News item and onCreate reads it back.
     */
    public static final String NEWS = "news";
    public static final String IS_PUSH = "isPush";
    private News newsItem;
    private AdvancedWebView mWebView;
    private ProgressBar mProgressBar;
    private RelativeLayout newsDetailRoot;
    private TextView errorPageText;
    private ImageView shareButton;
    private RelativeLayout backButtonLayout;
    /**
     * Share text cut out of the page head by showSource. It stays null until a head with both
     * markers has been seen, and it keeps its last value when a later head lacks them.
     */
    private String description;
    private LinearLayout rootLayout;
    private boolean isFullScreen;
    /**
     * Non-null only while a fullscreen view from the page is attached to rootLayout. It is set
     * together with customViewCallback in onShowCustomView and cleared together with it in
     * onHideCustomView.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Set by onReceivedError so that an onPageFinished following a failed load keeps the error
     * text up instead of bringing the WebView back. Cleared only by tapping the retry text.
     */
    private boolean isErrorPage;

    /**
     * Opens the detail page for one news item. The item travels as an intent extra and is read
     * back with getSerializableExtra, so a null news makes onCreate fail at getDetailUrl.
     */
    public static void start(Context context, News news) {
        Intent intent = new Intent();
        intent.setClass(context, NewsDetailActivity.class);
        intent.putExtra(NEWS, news);
        EnvironmentUtils.reportCode(1);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bar_color), 0);

        newsItem = (News) getIntent().getSerializableExtra(NEWS);
        rootLayout = (LinearLayout) findViewById(R.id.root);
        errorPageText = (TextView) findViewById(R.id.tv_error_page_detail);
        newsDetailRoot = (RelativeLayout) findViewById(R.id.rl_news_detail);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mWebView = (AdvancedWebView) findViewById(R.id.webview_new_detail);
        backButtonLayout = (RelativeLayout) findViewById(R.id.rl_back_detail);
        shareButton = (ImageView) findViewById(R.id.iv_share);

        backButtonLayout.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        EnvironmentUtils.reportCode(2);
        errorPageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Retry reloads the page and clears the error flag so the next onPageFinished
                // restores the WebView. The text becomes an unclickable loading message so further
                // taps do nothing until another error.
                EnvironmentUtils.reportMessage("mErrorInfo-click0");
                mWebView.reload();
                isErrorPage = false;
                errorPageText.setClickable(false);
                errorPageText.setText(R.string.loading);
                EnvironmentUtils.reportMessage("mErrorInfo-click1");
            }
        });

        EnvironmentUtils.reportCode(3);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView follow links itself, so navigation stays inside
                // this screen and builds the history that onBackPressed walks.
                EnvironmentUtils.reportMessage("shouldOverrideUrlLoading");
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                // Hides the WebView and turns the shared text view into a clickable retry prompt.
                EnvironmentUtils.reportMessage("onReceivedError0");
                isErrorPage = true;
                mWebView.setVisibility(View.GONE);
                errorPageText.setClickable(true);
                errorPageText.setText(R.string.error_page_retry);
                errorPageText.setVisibility(View.VISIBLE);
                EnvironmentUtils.reportMessage("onReceivedError1");
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                // Only after a load without error: show the WebView again, hide the error or
                // loading text, then run a script. The script passes document.head's markup to
                // showSource through the local_obj object registered further down.
                EnvironmentUtils.reportMessage("onPageFinished0");
                if (!isErrorPage) {
                    if(mWebView.getVisibility() == View.GONE){
                        mWebView.setVisibility(View.VISIBLE);
                    }
                    if (errorPageText.getVisibility() == View.VISIBLE) {
                        errorPageText.setVisibility(View.GONE);
                    }
                    EnvironmentUtils.reportMessage("onPageFinished1");
                    view.loadUrl("javascript:window.local_obj.showSource(document.head.innerHTML);");
                    EnvironmentUtils.reportMessage("onPageFinished2");
                }
            }
        });
        EnvironmentUtils.reportCode(4);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                EnvironmentUtils.reportMessage("onProgressChanged0");
                EnvironmentUtils.reportMessage("newProgress-"+newProgress);
                // Any value below 100 shows and advances the bar, and 100 hides it. A later reload
                // therefore shows the bar again from its new value.
                if (newProgress != 100) {
                    EnvironmentUtils.reportMessage("onProgressChanged1");
                    if (mProgressBar.getVisibility() == View.GONE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                } else {
                    EnvironmentUtils.reportMessage("onProgressChanged2");
                    mProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // A second fullscreen request while one is already showing is refused at once by
                // telling its callback that it was hidden.
                if (customView != null) {

                    EnvironmentUtils.reportMessage("onShowCustomView0");
                    callback.onCustomViewHidden();
                    EnvironmentUtils.reportMessage("onShowCustomView1");
                } else if (view instanceof FrameLayout) {

                    // Only a FrameLayout is accepted; for any other view nothing happens and the
                    // callback is not called. An accepted view fills rootLayout in landscape
                    // fullscreen with the normal content hidden, and its callback is kept for
                    // onHideCustomView.
                    EnvironmentUtils.reportMessage("onShowCustomView3");
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    EnvironmentUtils.reportMessage("onShowCustomView4");
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                    EnvironmentUtils.reportMessage("onShowCustomView5");
                    newsDetailRoot.setVisibility(View.GONE);
                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    rootLayout.addView(view);
                    customView = view;
                    customViewCallback = callback;
                    EnvironmentUtils.reportMessage("onShowCustomView6");
                }
            }

            @Override
            public void onHideCustomView() {
                // Undoes onShowCustomView. It forces portrait rather than the orientation in use
                // before, clears fullscreen, removes the view, shows the content again and
                // notifies the page through the saved callback. Both fields are then cleared so
                // the next request is accepted.
                if (customView != null) {
                    EnvironmentUtils.reportMessage("onHideCustomView0");
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    rootLayout.removeView(customView);
                    newsDetailRoot.setVisibility(View.VISIBLE);
                    if (customViewCallback != null) {
                        EnvironmentUtils.reportMessage("onHideCustomView1");
                        customViewCallback.onCustomViewHidden();
                    }
                    EnvironmentUtils.reportMessage("onHideCustomView2");
                    customView = null;
                    customViewCallback = null;
                }
            }
        });
        EnvironmentUtils.reportCode(5);
        mWebView.setCookiesEnabled(true);
        mWebView.setGeolocationEnabled(true);

        EnvironmentUtils.reportCode(6);
        // Registered before loadUrl so that local_obj exists for the script injected in
        // onPageFinished. The name here must match the one used in that script.
        mWebView.addJavascriptInterface(this, "local_obj");
        EnvironmentUtils.reportCode(7);
        mWebView.loadUrl(newsItem.getDetailUrl());
        EnvironmentUtils.reportCode(8);
    }


    /**
     * 从页面head中截取分享描述
     */
    @JavascriptInterface
    public void showSource(String html) {
        // Called from page script on a thread the WebView chooses, not the UI thread. Text starts
        // 8 characters after the 7-character "desc : " marker begins, so one extra character is
        // skipped, and ends one character before "imgUrl :", then is trimmed. Example: "desc :
        // Hello  imgUrl :" gives start 0 and end 15, so substring(8, 14) is "Hello ", trimmed to
        // "Hello". Nothing is stored if either marker is missing or "imgUrl :" does not begin more
        // than 8 characters after "desc : ".
        if (!StringCheckUtils.isBlank(html)) {
            int descIndexStart = html.indexOf("desc : ");
            int descIndexEnd = html.indexOf("imgUrl :");
            if (descIndexStart >= 0 && descIndexEnd > descIndexStart + 8) {
                description = html.substring(descIndexStart + 8, descIndexEnd - 1).trim();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back area is handled here. It goes through onBackPressed so that it also walks
        // the WebView history.
        switch (view.getId()) {
            case R.id.rl_back_detail:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EnvironmentUtils.reportMessage("onResume0");
        mWebView.onResume();
        EnvironmentUtils.reportMessage("onResume1");
    }

    @Override
    protected void onPause() {
        super.onPause();
        EnvironmentUtils.reportMessage("onPause0");
        mWebView.onPause();
        EnvironmentUtils.reportMessage("onPause1");
    }

    @Override
    public void onBackPressed() {
        // Steps back through pages visited inside the WebView before leaving the activity.
        if (mWebView.canGoBack()){
            mWebView.goBack();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EnvironmentUtils.reportMessage("onDestroy0");
        LogUtils.logErrorTagged(getClass().getSimpleName(), "----onDestroy----");
        // The WebView is detached from its parent and emptied with about:blank before destroy(),
        // and the field is then nulled.
        newsDetailRoot.removeView(mWebView);
        mWebView.loadUrl("about:blank");
        mWebView.removeAllViews();
        mWebView.destroy();
        mWebView = null;
        EnvironmentUtils.reportMessage("onDestroy1");

    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Downloads are handed to whatever app can view the URL. resolveActivity is checked first
        // so startActivity is skipped when no app matches, and the link is then ignored.
        Uri uri = Uri.parse(url);
        EnvironmentUtils.reportMessage("onDownloadStart-url-"+url);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        EnvironmentUtils.reportMessage("onDownloadStart0");
        if (i.resolveActivity(getPackageManager()) != null) {
            EnvironmentUtils.reportMessage("onDownloadStart1");
            startActivity(i);
            EnvironmentUtils.reportMessage("onDownloadStart2");
        }
    }
}
