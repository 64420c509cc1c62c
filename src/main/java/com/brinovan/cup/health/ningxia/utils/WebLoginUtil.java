/*
 * Helps the WebView and the native client agree on login state. isAuthPage and
 * shouldRedirectToLogin match page URLs against fixed path fragments, the latter and
 * isAutoLoginPending both looking at the previous history entry from getPreviousPageUrl.
 * syncLoginCookies copies the WebView's cookies for BASE_URL into the OkGo cookie store, and
 * appendAppParams adds the app's query parameters to a URL.
 */
package com.brinovan.cup.health.ningxia.utils;

import android.webkit.CookieManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import com.brinovan.cup.health.ningxia.AppConstants;
import com.brinovan.cup.health.ningxia.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * web端登录工具类
 *
 */

public class WebLoginUtil {
    /**
     * Matched as substrings of the full URL, so hosts and query strings do not matter;
     * "a/mobileapp/toLogin?x=1" counts as an auth page.
     */
    private static String[] authPageUrls = {
            "mobileapp/appUser/toRegister",//web端注册页
            "mobileapp/appUser/toPassword",//web端注册页设置密码
            "mobileapp/appUser/toForgotPs",//web端忘记密码页
            "mobileapp/appUser/toEditPassword",//web端重置密码
            "mobileapp/appUser/toInformationComplete",//web端完善信息页
            "mobileapp/regUser/toRegister",//web端注册页
            "mobileapp/regUser/toPassword",//web端注册页设置密码
            "mobileapp/regUser/toForgotPs",//web端忘记密码页
            "mobileapp/regUser/toEditPassword",//web端重置密码
            "mobileapp/toLogin",
    };


    /**
     * 判断当前页是否为登录注册页（地址为空时返回true）
     */
    public static boolean isAuthPage(String currUrl) {
        if (!StringCheckUtils.isBlank(currUrl)) {
            for (String url : authPageUrls) {
                if (currUrl.contains(url)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * 获取上一页
     */
    public static String getPreviousPageUrl(WebView webView) {
        WebBackForwardList webBackForwardList = webView.copyBackForwardList();
        // Returns an empty string when the list gives no item for that index, so callers can call
        // contains without a null check.
        WebHistoryItem item = webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() - 1);
        return item != null ? item.getUrl() : "";
    }

    /**
     * 判断是否需要跳转到登录页
     */
    public static boolean shouldRedirectToLogin(WebView webView) {
        String currUrl = webView.getUrl();
        String previousPageUrl = getPreviousPageUrl(webView);
        // Previous pages after which landing on the login page triggers a redirect: settings,
        // password-changed, registration and forgot-password pages, for both appUser and regUser
        // paths.
        boolean isPreviousAuthPage = previousPageUrl.contains("mobileapp/settings/setting") || previousPageUrl.contains("mobileapp/appUser/toEditPsSuccess") || previousPageUrl.contains("mobileapp/appUser/toRegister") || previousPageUrl.contains("mobileapp/appUser/toForgotPs")
                || previousPageUrl.contains("mobileapp/regUser/toEditPsSuccess") || previousPageUrl.contains("mobileapp/regUser/toRegister") || previousPageUrl.contains("mobileapp/regUser/toForgotPs");
        if (!StringCheckUtils.isBlank(currUrl) && currUrl.contains("mobileapp/toLogin") && isPreviousAuthPage) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否需要自动登录到web
     */
    public static boolean isAutoLoginPending(WebView webView) {
        boolean isLoginOnWeb = CookiePrefsUtils.isLoggedIn(BaseApplication.appContext, AppConstants.BASE_URL);
        String previousPageUrl = WebLoginUtil.getPreviousPageUrl(webView);
        // True only when the cookie store reports a login for BASE_URL and the previous page was
        // the login page.
        return isLoginOnWeb && !StringCheckUtils.isBlank(previousPageUrl) && previousPageUrl.contains("mobileapp/toLogin");
    }

    /**
     * 登录到web端的时候同步客户端登录信息
     */
    public static void syncLoginCookies() {
        //登录到web后同步cookies信息
        if (CookiePrefsUtils.getBooleanPref(BaseApplication.appContext, "nt_login_status")) {
            com.lzy.okgo.cookie.store.CookieStore cookieStore = com.lzy.okgo.OkGo.getInstance().getCookieJar().getCookieStore();
            HttpUrl httpUrl = HttpUrl.parse(AppConstants.BASE_URL);
            // One builder is reused, each cookie overwriting its name, value and domain before
            // build.
            Cookie.Builder builder = new Cookie.Builder();
            List<Cookie> cookies = new ArrayList<Cookie>();
            // Cookies are read for BASE_URL and rebuilt with its host.
            String cookieStr = CookieManager.getInstance().getCookie(AppConstants.BASE_URL);
            // For "a=1; b=x=y" the spaces are removed, the string splits on ";" and each item
            // splits at the first "=", giving a=1 and b=x=y; an item without "=" throws, is
            // printed and skipped.
            if (!StringCheckUtils.isBlank(cookieStr)) {
                cookieStr = cookieStr.replace(" ", "");
                String[] cookieStrArr = cookieStr.split(";");
                for (int i = 0; i < cookieStrArr.length; i++) {
                    String cookieItem = cookieStrArr[i];
                    String[] split = cookieItem.split("=", 2);
                    try {
                        cookies.add(builder.name(split[0]).value(split[1]).domain(httpUrl.host()).build());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Stored only when the WebView had cookies; every cookie gets the host of BASE_URL
                // as its domain.
                cookieStore.saveCookies(httpUrl, cookies);
            }
        }
    }


    /**
     * 添加app的公共请求参数
     */
    public static String appendAppParams(String targetUrl) {
        // A blank URL is returned unchanged; otherwise "page" becomes "page?appId=..." and
        // "page?a=1" becomes "page?a=1&appId=...", with the encrypted stored userId and the login
        // account cookie value.
        if (!StringCheckUtils.isBlank(targetUrl)) {
            if (targetUrl.contains("?")) {
                targetUrl += "&";
            } else {
                targetUrl += "?";
            }
            String encryptedUserId = CookiePrefsUtils.getEncryptedString(BaseApplication.appContext, "userId", "");
            String loginName = CookiePrefsUtils.getCookieValue("cookiesLoginAccount", AppConstants.BASE_URL);
            targetUrl += "appId=APP_ID&appCode=ningxiaApp&userId=" + encryptedUserId + "&account=" + loginName;
        }
        return targetUrl;
    }
}
