/*
 * Bridge object for a WebView's JavaScript. openNewsDetail parses the page's JSON string into a
 * News item and starts NewsDetailActivity with it from the stored Activity. Instances can only be
 * created through with().
 */
package com.brinovan.cup.health.ningxia.pojo;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.brinovan.cup.health.ningxia.ui.NewsDetailActivity;
import com.brinovan.cup.health.ningxia.utils.GsonUtils;

/**
 * 新闻列表页的JS接口(JSInterface)
 */
public class NewsJavascriptInterface {

    private final Activity activity;

    private NewsJavascriptInterface(Activity activity) {
        this.activity = activity;
    }

    public static NewsJavascriptInterface with(Activity activity) {
        return new NewsJavascriptInterface(activity);
    }

    /**
     * 打开新闻详情页
     *
     * @param newsJson 新闻条目的JSON，如 {"detailUrl":"..."}
     */
    @JavascriptInterface
    public void openNewsDetail(String newsJson) {
        // The annotation is what exposes this method to the page, and the WebView calls it on a
        // background thread rather than the UI thread.
        NewsDetailActivity.start(activity, GsonUtils.fromJson(newsJson, News.class));
    }
}
