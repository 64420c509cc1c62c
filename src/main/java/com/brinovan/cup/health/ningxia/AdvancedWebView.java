/*
 * Wraps a WebView so that JavaScript is on and a fixed WebViewClient, WebChromeClient and
 * DownloadListener are installed once in init. The public setWebViewClient and setWebChromeClient
 * overrides only store the caller's clients, and the internal ones forward each callback they
 * handle to them. Page start, finish and error events and download requests also go to one
 * Listener, and mPageError holds back the finish notice that follows an error. A page's file
 * chooser starts a system picker through the host Activity, and the chosen Uri reaches the page
 * only when that Activity forwards its onActivityResult here. onDestroy detaches and destroys the
 * view, and the static handleDownload queues a URL with the system DownloadManager.
 */
package com.brinovan.cup.health.ningxia;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Environment;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 封装的WebView：开启JS，页面开始、结束、出错和下载通知Listener，调用方设置的WebViewClient和
 * WebChromeClient照常生效，网页选择文件经由Activity的onActivityResult回传
 */
public class AdvancedWebView extends WebView {

    /**
     * Receives events from the internal clients; each call site checks for null, so nothing is
     * delivered until setListener supplies one.
     */
    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        /**
         * Reported from the int-code onReceivedError overload, before the custom client sees the
         * same error.
         */
        void onPageError(int errorCode, String description, String failingUrl);

        /**
         * suggestedFilename is computed by URLUtil.guessFileName from the URL, content disposition
         * and MIME type; the other arguments pass through unchanged.
         */
        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent);

        void onExternalPageRequest(String url);
    }

    /**
     * 选择文件的请求码
     */
    private static final int REQUEST_CODE_FILE_PICKER = 51426;

    /**
     * Used to start the file picker. It is taken from the constructor context when that is an
     * Activity, and setListener replaces it. While it is null, onShowFileChooser declines every
     * request.
     */
    private Activity mActivity;
    private Listener mListener;
    /**
     * Caller's client, stored by the overridden setWebViewClient. The real client installed in
     * init forwards to it, so replacing it never removes the Listener hooks.
     */
    private WebViewClient mCustomWebViewClient;
    /**
     * Caller's chrome client, stored by the overridden setWebChromeClient and reached only through
     * the forwarding chrome client installed in init.
     */
    private WebChromeClient mCustomWebChromeClient;
    /**
     * The answer given to every geolocation prompt; setGeolocationEnabled keeps it in step with
     * the WebSettings flag.
     */
    private boolean mGeolocationEnabled;
    /**
     * MIME filter for the picker intent; the default accepts any type.
     */
    private String mUploadableFileTypes = "*/*";
    /**
     * Callback of the pending file chooser. At most one is held, and it is cleared once a result
     * has been delivered.
     */
    private ValueCallback<Uri[]> mFileUploadCallback;
    /**
     * 本次加载出错后，随之而来的页面结束不再通知Listener，以免错误页被盖掉
     */
    private boolean mPageError;

    /**
     * Two-argument constructor as used for layout inflation; init runs after super so that
     * getSettings and the super setters are available.
     */
    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The client, chrome client and download listener are set through super because this class's
     * own setters only store the caller's objects.
     */
    private void init(Context context) {
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
        getSettings().setJavaScriptEnabled(true);
        // super is needed here because the override below would only store this object as the
        // custom client.
        super.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Reset at every new load so that an error from the previous page does not hide
                // this page's finish event.
                mPageError = false;
                if (mListener != null) {
                    mListener.onPageStarted(url, favicon);
                }
                if (mCustomWebViewClient != null) {
                    mCustomWebViewClient.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Example: a failed load calls onReceivedError (mPageError becomes true) and then
                // onPageFinished. The Listener gets onPageError but no onPageFinished, while the
                // custom client still gets both.
                if (mListener != null && !mPageError) {
                    mListener.onPageFinished(url);
                }
                if (mCustomWebViewClient != null) {
                    mCustomWebViewClient.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mPageError = true;
                if (mListener != null) {
                    mListener.onPageError(errorCode, description, failingUrl);
                }
                if (mCustomWebViewClient != null) {
                    mCustomWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When a custom client is present it alone decides whether to override the URL;
                // without one the default WebViewClient behaviour applies.
                if (mCustomWebViewClient != null) {
                    return mCustomWebViewClient.shouldOverrideUrlLoading(view, url);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            // From here on, a custom client replaces the default handling rather than running
            // alongside it.
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                if (mCustomWebViewClient != null) {
                    mCustomWebViewClient.doUpdateVisitedHistory(view, url, isReload);
                } else {
                    super.doUpdateVisitedHistory(view, url, isReload);
                }
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                if (mCustomWebViewClient != null) {
                    mCustomWebViewClient.onFormResubmission(view, dontResend, resend);
                } else {
                    super.onFormResubmission(view, dontResend, resend);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // With no custom client this falls back to WebViewClient's default, which cancels
                // the load.
                if (mCustomWebViewClient != null) {
                    mCustomWebViewClient.onReceivedSslError(view, handler, error);
                } else {
                    super.onReceivedSslError(view, handler, error);
                }
            }
        });
        super.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only the custom chrome client sees progress; the base implementation is not
                // called.
                if (mCustomWebChromeClient != null) {
                    mCustomWebChromeClient.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The returned value tells the WebView whether the alert was handled; false lets
                // the WebView show its own.
                if (mCustomWebChromeClient != null) {
                    return mCustomWebChromeClient.onJsAlert(view, url, message, result);
                }
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (mCustomWebChromeClient != null) {
                    return mCustomWebChromeClient.onConsoleMessage(consoleMessage);
                }
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                if (mCustomWebChromeClient != null) {
                    mCustomWebChromeClient.onShowCustomView(view, callback);
                } else {
                    super.onShowCustomView(view, callback);
                }
            }

            @Override
            public void onHideCustomView() {
                if (mCustomWebChromeClient != null) {
                    mCustomWebChromeClient.onHideCustomView();
                } else {
                    super.onHideCustomView();
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants or denies every origin according to mGeolocationEnabled and passes false
                // for retain, so the WebView does not remember the decision.
                callback.invoke(origin, mGeolocationEnabled, false);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning false tells the WebView that no chooser was shown.
                if (mActivity == null) {
                    return false;
                }
                // An earlier unanswered callback is completed with null, meaning cancelled, before
                // it is replaced, so it is not left pending.
                if (mFileUploadCallback != null) {
                    mFileUploadCallback.onReceiveValue(null);
                }
                mFileUploadCallback = filePathCallback;
                // The page's accepted types in fileChooserParams are not read; the filter comes
                // only from mUploadableFileTypes, and the chooser asks for a single openable item.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType(mUploadableFileTypes);
                // The result arrives in the Activity's onActivityResult, which has to pass it to
                // this view's onActivityResult with the same request code.
                mActivity.startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_CODE_FILE_PICKER);
                return true;
            }
        });
        // Downloads are not started here; they are only reported to the Listener, which can for
        // example call handleDownload.
        super.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                if (mListener != null) {
                    mListener.onDownloadRequested(url, URLUtil.guessFileName(url, contentDisposition, mimeType),
                            mimeType, contentLength, contentDisposition, userAgent);
                }
            }
        });
    }

    /**
     * Also replaces the Activity taken from the constructor context, so file choosing works even
     * when the view was built with a non-Activity context.
     */
    public void setListener(Activity activity, Listener listener) {
        mActivity = activity;
        mListener = listener;
    }

    /**
     * Does not call super; the client installed in init stays in place and forwards to this one.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        mCustomWebViewClient = client;
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        mCustomWebChromeClient = client;
    }

    /**
     * Accepting cookies is a global CookieManager setting, while the third-party setting applies
     * only to this WebView.
     */
    public void setCookiesEnabled(boolean enabled) {
        CookieManager.getInstance().setAcceptCookie(enabled);
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, enabled);
    }

    /**
     * Sets both the WebSettings switch and the answer that onGeolocationPermissionsShowPrompt
     * gives.
     */
    public void setGeolocationEnabled(boolean enabled) {
        getSettings().setGeolocationEnabled(enabled);
        mGeolocationEnabled = enabled;
    }

    /**
     * 网页选择文件时可选的类型，如"image/*"
     */
    public void setUploadableFileTypes(String mimeType) {
        mUploadableFileTypes = mimeType;
    }

    /**
     * 由Activity的onActivityResult转来，把选中的文件交给网页
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Other request codes, and results that arrive while no chooser is pending, return without
        // effect.
        if (requestCode != REQUEST_CODE_FILE_PICKER || mFileUploadCallback == null) {
            return;
        }
        // A cancelled pick or a missing intent gives null, which the page receives as no file;
        // otherwise the single Uri is wrapped in a one-element array.
        Uri uri = resultCode == Activity.RESULT_OK && intent != null ? intent.getData() : null;
        mFileUploadCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        // Cleared so that the next chooser request starts without a stale callback.
        mFileUploadCallback = null;
    }

    /**
     * Removes the view from its parent and then destroys it; the view cannot be used after this
     * call.
     */
    public void onDestroy() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        destroy();
    }

    /**
     * 交给系统下载管理器下载到公共下载目录
     *
     * @return 是否已加入下载队列
     */
    public static boolean handleDownload(Context context, String url, String suggestedFilename) {
        // getSystemService may return null, and in that case nothing is queued.
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager == null) {
            return false;
        }
        try {
            // A scheme other than http or https makes the Request constructor throw; that
            // exception, like any from enqueue, is caught and reported as false.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // The system notification stays visible while downloading and after completion.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The file is saved in the public Downloads directory under suggestedFilename.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, suggestedFilename);
            downloadManager.enqueue(request);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
