// Stand-in for OkGo's AbsCallback (com.lzy.okgo.callback), written for this project: not the library's code.
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * convertSuccess runs on OkHttp's thread; onSuccess and onError run on the main thread.
 * A failed call, an HTTP error status or a failed conversion goes to onError.
 */
public abstract class AbsCallback<T> {

    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    public void onError(Call call, Response response, Exception e) {
    }
}
