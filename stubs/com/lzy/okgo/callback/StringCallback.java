// Stand-in for OkGo's StringCallback (com.lzy.okgo.callback), written for this project: not the library's code.
package com.lzy.okgo.callback;

import okhttp3.Response;

public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertSuccess(Response response) throws Exception {
        return response.body().string();
    }
}
