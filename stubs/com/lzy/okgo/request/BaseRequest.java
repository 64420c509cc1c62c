// Stand-in for OkGo's BaseRequest (com.lzy.okgo.request), written for this project: not the library's code.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One request: its url, tag and params. execute sends it through OkGo's OkHttpClient.
 */
public abstract class BaseRequest<T> {

    protected final String url;
    protected final Map<String, List<String>> params = new LinkedHashMap<>();
    private Object tag;

    BaseRequest(String url) {
        this.url = url;
    }

    /**
     * The okhttp request for the url, params and body.
     */
    abstract Request.Builder build();

    public BaseRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * The stand-in keeps no cache: every mode fetches from the network.
     */
    public BaseRequest<T> cacheMode(CacheMode cacheMode) {
        return this;
    }

    /**
     * Replaces the key's values unless isReplace is false, which adds one more value. A null value
     * is left out.
     */
    public BaseRequest<T> params(String key, String value, boolean... isReplace) {
        if (value == null) {
            return this;
        }
        if (!params.containsKey(key) || isReplace.length == 0 || isReplace[0]) {
            params.put(key, new ArrayList<String>());
        }
        params.get(key).add(value);
        return this;
    }

    public BaseRequest<T> params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    /**
     * Unlike OkGo, whose execute also calls the callback's onBefore before sending and onAfter
     * once the outcome is known, this stub sends straight away and calls only convertSuccess and
     * then either onSuccess or onError.
     */
    public void execute(AbsCallback<? extends T> callback) {
        send(callback);
    }

    private <R> void send(final AbsCallback<R> callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        Call call;
        try {
            call = OkGo.getInstance().getOkHttpClient().newCall(build().tag(tag).build());
        } catch (final Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, null, e);
                }
            });
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(call, null, e);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    final R data = callback.convertSuccess(response);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!call.isCanceled()) {
                                callback.onSuccess(data, call, response);
                            }
                        }
                    });
                } catch (Exception e) {
                    postError(call, response, e);
                } finally {
                    response.close();
                }
            }

            private void postError(final Call call, final Response response, final Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!call.isCanceled()) {
                            callback.onError(call, response, e);
                        }
                    }
                });
            }
        });
    }
}
