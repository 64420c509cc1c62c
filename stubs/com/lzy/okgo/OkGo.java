// Stand-in for OkGo (com.lzy.okgo), written for this project: not the library's code.
// Requests go out for real through OkHttp 3; only the members the app calls are here.
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.CookieStore;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

public class OkGo {

    private static final OkGo INSTANCE = new OkGo();
    private static Application context;

    private OkHttpClient okHttpClient = new OkHttpClient();
    private CookieJarImpl cookieJar;

    private OkGo() {
    }

    public static void init(Application app) {
        context = app;
    }

    public static Context getContext() {
        return context;
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<T>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<T>(url);
    }

    /**
     * The client's cookie jar sends and keeps cookies through the given store.
     */
    public OkGo setCookieStore(CookieStore cookieStore) {
        cookieJar = new CookieJarImpl(cookieStore);
        okHttpClient = okHttpClient.newBuilder().cookieJar(cookieJar).build();
        return this;
    }

    public CookieJarImpl getCookieJar() {
        return cookieJar;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Cancels every running and queued call; their callbacks are dropped.
     */
    public void cancelAll() {
        okHttpClient.dispatcher().cancelAll();
    }
}
