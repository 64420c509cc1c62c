/*
 * Shows a news list page in a WebView, loading the URL given to start(). The screen closes either
 * by back navigation or through the back-home text, which returns RESULT_CODE to the caller. Page
 * loading mirrors the detail screen: a load error hides the WebView behind a tap-to-retry text, a
 * flag keeps that text up through the following page-finished event, and progress below 100 drives
 * the bar. JavaScript is switched on, and the object from NewsJavascriptInterface.with(this) is
 * exposed as JSInterface before the first load.
 */
package com.brinovan.cup.health.ningxia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.brinovan.cup.health.ningxia.AdvancedWebView;
import com.brinovan.cup.health.ningxia.R;
import com.brinovan.cup.health.ningxia.pojo.NewsJavascriptInterface;
import com.brinovan.cup.health.ningxia.utils.LogUtils;

/**
 * 加载新闻列表
 */
public class NewsListActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Intent extra key for the page URL. It is private, so callers go through start().
     */
    private static final String URL = "url";
    /**
     * Request code that start() passes to startActivityForResult. The caller's onActivityResult
     * sees RESULT_CODE only when the back-home text was tapped. Leaving by back press gives the
     * default canceled result.
     */
    public static final int REQUEST_CODE = 115;
    public static final int RESULT_CODE = 116;
    private RelativeLayout backButtonLayout;
    private AdvancedWebView mWebView;
    private ProgressBar mProgressBar;
    private TextView errorPageText;
    /**
     * Set on a load error, cleared by the retry tap, and checked in onPageFinished before the
     * WebView is shown again.
     */
    private boolean isErrorPage;
    private String url;
    private FrameLayout newsListLayout;
    private TextView backHomeText;

    public static void start(Activity activity, String url) {
        Intent intent = new Intent();
        intent.setClass(activity, NewsListActivity.class);
        LogUtils.logDebug("url-" + url);
        intent.putExtra(URL, url);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bar_color), 0);
        url = getIntent().getStringExtra(URL);

        LogUtils.logDebug("mUrl-" + url);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        errorPageText = (TextView) findViewById(R.id.tv_error_page_list);
        errorPageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before reloading so the finishing load can restore the
                // WebView. Until then the text stays visible as a loading message that ignores
                // taps.
                isErrorPage = false;
                mWebView.reload();
                errorPageText.setText(R.string.loading);
                errorPageText.setClickable(false);
            }
        });
        mWebView = (AdvancedWebView) findViewById(R.id.webview_new_list);
        backButtonLayout = (RelativeLayout) findViewById(R.id.rl_back_list);
        backHomeText = (TextView) findViewById(R.id.tv_back_home_list);
        backHomeText.setOnClickListener(this);
        backButtonLayout.setOnClickListener(this);
        newsListLayout = (FrameLayout) findViewById(R.id.rl_news_list);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                isErrorPage = true;
                mWebView.setVisibility(View.GONE);
                errorPageText.setClickable(true);
                errorPageText.setText(R.string.error_page_retry);
                errorPageText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A page-finished event after an error changes nothing, so the retry prompt stays.
                if (!isErrorPage) {
                    if (mWebView.getVisibility() == View.GONE) {
                        mWebView.setVisibility(View.VISIBLE);
                    }
                    if (errorPageText.getVisibility() == View.VISIBLE) {
                        errorPageText.setVisibility(View.GONE);
                    }
                }
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // Below 100 the bar is shown and advanced; at 100 it is hidden.
                if (newProgress != 100) {
                    if (mProgressBar.getVisibility() == View.GONE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });

        // JavaScript and the JSInterface object are set up before loadUrl so the first page can
        // already use them.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(NewsJavascriptInterface.with(this), "JSInterface");
        mWebView.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back_list:
                onBackPressed();
                break;
            case R.id.tv_back_home_list:
                // Returns the intent that started this screen as result data with RESULT_CODE,
                // then closes.
                setResult(RESULT_CODE, getIntent());
                finish();
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's history and only leaves the screen when there is
        // none.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded against a null WebView. JavaScript is turned off, and the view is detached and
        // blanked before destroy().
        if (mWebView != null) {
            newsListLayout.removeView(mWebView);
            mWebView.loadUrl("about:blank");
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        System.exit(0);
    }
}
