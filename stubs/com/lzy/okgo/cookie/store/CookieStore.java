// Stand-in for OkGo's CookieStore (com.lzy.okgo.cookie.store), written for this project: not the library's code.
package com.lzy.okgo.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {

    void saveCookies(HttpUrl url, List<Cookie> cookies);

    /**
     * The unexpired cookies that match the url.
     */
    List<Cookie> loadCookies(HttpUrl url);

    void removeAllCookie();
}
