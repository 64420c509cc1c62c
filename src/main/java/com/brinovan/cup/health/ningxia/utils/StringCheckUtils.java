/*
 * Classifies URLs and strings by regex or substring, and builds the app's H5 entry URLs. Most
 * checks return false on null or whitespace-only input before testing anything. isIdCard goes
 * straight to the regex, and isCcbPayUrl uses TextUtils.isEmpty instead. The builders each add the
 * same fixed appId and appCode, then a userId and the login account read from the cookie store on
 * every call. Values are concatenated without URL encoding. isInternalUrl is the one check that
 * parses the host; the payment and page checks match substrings anywhere in the URL.
 */
package com.brinovan.cup.health.ningxia.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.brinovan.cup.health.ningxia.AppConstants;
import com.brinovan.cup.health.ningxia.BaseApplication;

import java.util.regex.Pattern;

/**
 * 字符串判断工具
 * 包括判断内网Url、带参数的appId, appCode参数url
 */
public class StringCheckUtils {

    /**
     * Eleven digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more digits.
     */
    public static final String PHONE_PATTERN = "^1[34578]\\d{9}$";
    /**
     * Six to sixteen ASCII letters or digits, nothing else.
     */
    public static final String ACCOUNT_PATTERN = "^[A-Za-z0-9]{6,16}$";
    /**
     * Fifteen or eighteen characters, all digits except the last, which may also be a letter;
     * Pattern.matches requires one alternative to cover the whole string.
     */
    public static final String ID_CARD_PATTERN = "(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])";

    /**
     * 判断内网url
     */
    public static boolean isInternalUrl(String url) {
        if (isBlank(url)) {
            return false;
        }
        // Matching the host, not the whole string, means a portal name in the path or query does
        // not count; the dots on both sides need a label before and after, so a bare
        // "hospital-portal.example" host is rejected.
        String host = getHost(url);
        return host != null && (host.contains(".hospital-portal.") || host.contains(".health-portal."));
    }

    /**
     * 取url的主机名（小写），无协议时按http处理
     */
    private static String getHost(String url) {
        String s = url.trim();
        if (!Pattern.compile("^[A-Za-z][A-Za-z0-9+.\\-]*://").matcher(s).find()) {
            s = "http://" + s;
        }
        try {
            String host = Uri.parse(s).getHost();
            // Lower-casing makes the portal test case-insensitive; a parse failure returns null,
            // which isInternalUrl treats as not internal.
            return host == null ? null : host.toLowerCase();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 判断是否包含指定支付域名
     */
    public static boolean isBenewitUrl(String url) {
        return !isBlank(url) && url.contains("www.partner-pay.example");
    }

    /**
     * 判断二维码链接
     */
    public static boolean isUnionPayQrUrl(String url) {
        return !isBlank(url) && url.contains("https://qr.95516.com/");
    }

    /**
     * 判断http
     */
    public static boolean isHttpUrl(String url) {
        return !isBlank(url) && url.startsWith("http");
    }

    /**
     * 判空
     */
    public static boolean isBlank(String chars) {
        return (null == chars || chars.trim().length() == 0);
    }

    /**
     * 判断手机号码格式
     */
    public static boolean isPhoneNumber(String account) {
        return !isBlank(account) && Pattern.matches(PHONE_PATTERN, account);
    }

    /**
     * 判断用户名格式
     */
    public static boolean isAccountValid(String account) {
        return !isBlank(account) && Pattern.matches(ACCOUNT_PATTERN, account);
    }

    /**
     * 判断是否身份证号格式
     */
    public static boolean isIdCard(String result) {
        return Pattern.matches(ID_CARD_PATTERN, result);
    }

    /**
     * 根据参数拼接新二维码扫码登录url
     *
     * @return 可以直接打开的系统内部url
     */
    public static String buildQrLoginUrl(String result, String userId, String encode) {
        // Parameters follow QR_CODE_URL directly with no "?" added here, and backUrl is inserted
        // exactly as passed in.
        String url = AppConstants.QR_CODE_URL +
                "appId=YOUR_APP_ID" +
                "&appCode=ningxiaApp" +
                "&userId=" + userId +
                "&account=" + CookiePrefsUtils.getCookieValue("cookiesLoginAccount", AppConstants.INDEX_URL) +
                "&qrCode=" + result +
                "&backUrl=" + encode;
        return url;
    }

    /**
     * 根据参数拼接新userUrl，个人中心
     *
     * @return 可以直接打开的系统内部url，带参数（userId）
     */
    public static String buildUserUrl(String userId, String qrCode) {
        // Unlike buildQrLoginUrl, the qrCode argument becomes the backUrl parameter after
        // encodeBackUrl; no qrCode parameter is added.
        String fullUrl = AppConstants.MINE_TAB_URL +
                "?appId=YOUR_APP_ID" +
                "&appCode=ningxiaApp" +
                "&userId=" + userId +
                "&account=" + CookiePrefsUtils.getCookieValue("cookiesLoginAccount", AppConstants.INDEX_URL) +
                "&backUrl=" + encodeBackUrl(qrCode);
        return fullUrl;
    }

    /**
     * 根据参数拼接新H5参数
     *
     * @return 可以直接打开的系统内部url，带参数（userId）
     */
    public static String appendUserParams(String url, String userId) {
        // "?" is always inserted, so the url is expected to carry no query of its own;
        // H5Config.setMallUrl calls this with the stored userId.
        String fullUrl = url +
                "?appId=YOUR_APP_ID" +
                "&appCode=ningxiaApp" +
                "&userId=" + userId +
                "&account=" + CookiePrefsUtils.getCookieValue("cookiesLoginAccount", AppConstants.INDEX_URL);
        return fullUrl;
    }

    /**
     * 访问H5需要的不修改原有参数的url
     */
    public static String buildH5Url(String url, boolean isNeedEncode) {
        // The caller's query follows the fixed parameters. When isNeedEncode is false, the scanned
        // QR result is appended after it.
        String fullUrl = AppConstants.H5_URL +
                "?appId=YOUR_APP_ID" +
                "&appCode=ningxiaApp" +
                "&userId=" + CookiePrefsUtils.getEncryptedString(BaseApplication.appContext,
                "userId", "") +
                "&account=" + CookiePrefsUtils.getCookieValue("cookiesLoginAccount", AppConstants.INDEX_URL) +
                extractQuery(url) +
                (isNeedEncode ? "" : QrScanUtils.getQrResult());
        return fullUrl;
    }

    /**
     * 提取请求连接里的问号部分
     */
    private static String extractQuery(String url) {
        // A blank url gives "", so nothing is appended. With a "?", e.g. "page?x=1" gives "&x=1".
        // Without one, indexOf gives -1 and substring(0) returns the whole url after "&".
        String query = "";
        if (!isBlank(url)) {
            try {
                query = "&" + url.substring(url.indexOf("?") + 1);
            } catch (Exception e) {
            }
        }
        return query;
    }

    /**
     * 如果为空, 返回 “”
     */
    public static String nullToEmpty(String str) {
        return isBlank(str) ? "" : str;
    }

    /**
     * 对backUrl进行修改
     */
    public static String encodeBackUrl(String backUrl) {
        // Every occurrence of baseUrl is removed, then each "/" becomes "%2F"; e.g. baseUrl +
        // "a/b?c" gives "a%2Fb?c", other characters staying as they are.
        return isBlank(backUrl) ? "" : backUrl.replace(BaseApplication.baseUrl, "").replace("/", "%2F");
    }

    /**
     * 如果是空字符串, 返回默认值, 否则拼接
     */
    public static String concatIfNotBlank(String prefixUrl, String url) {
        String fullUrl;
        // A blank base always yields the home page, whatever url holds.
        if (isBlank(prefixUrl)) {
            fullUrl = AppConstants.INDEX_URL;
        } else {
            // No separator is added: ("p", "") gives "p", ("p", "/q") gives "p/q".
            fullUrl = isBlank(url) ? prefixUrl : (prefixUrl + url);
        }
        return fullUrl;
    }

    /**
     * 判断是否是银联收银台的url
     */
    public static boolean isUnionPayCashierUrl(String url) {
        // The last test already covers the three full cashier prefixes, so any URL containing
        // ".95516.com/" matches, the test cashier included.
        return !isBlank(url) && (url.contains("https://mcashier.test.95516.com/")
                || url.contains("https://mcashier.95516.com/")
                || url.contains("https://cashier.95516.com/")
                || url.contains(".95516.com/"));
    }

    /**
     * 判断是否含有unionBcUserId参数
     */
    public static boolean isBankCardScanUrl(String url) {
        // Stricter than isBankCardScanPage: the same page also needs an unionBcUserId parameter in
        // the string.
        return !isBlank(url) && url.contains("mobileapp/bankcard/myBankCardByScan") && url.contains("unionBcUserId=");
    }


    /**
     * 判断是否刷卡页面
     */
    public static boolean isBankCardScanPage(String url) {
        return !isBlank(url) && url.contains("mobileapp/bankcard/myBankCardByScan");
    }

    /**
     * 判断是否绑卡界面
     */
    public static boolean isCheckBankCardUrl(String url) {
        return !isBlank(url) && url.contains("mobileapp/bankcard/checkBankCard");
    }

    /**
     * 特殊页面, 单独处理
     */
    public static boolean isSpecialH5Url(String url) {
        // A superset of isCashierH5Url that also accepts the transition page and the personal
        // center URL.
        return !isBlank(url) && (url.contains(AppConstants.CASHIER_PAGE_PATH) ||
                url.contains(AppConstants.CASHIER_RETURN_PATH) ||
                url.contains(AppConstants.TRANSITION_PAGE_PATH) ||
                url.contains(AppConstants.MINE_TAB_URL));
    }

    /**
     * 收银页面, 单独处理
     */
    public static boolean isCashierH5Url(String url) {
        return !isBlank(url) && (
                url.contains(AppConstants.CASHIER_PAGE_PATH) || url.contains(AppConstants.CASHIER_RETURN_PATH));
    }

    /**
     * 功能是否在本地列表中
     */
    public static boolean isInServiceList(String serviceName) {
        // Substring test against the home page URL, so part of it also matches.
        return !isBlank(serviceName) && AppConstants.INDEX_URL.contains(serviceName);
    }

    /**
     * 判断字符串和哪个功能名相同
     */
    public static boolean isServiceName(String serviceName) {
        // Exact, case-sensitive equality with four fixed names; the input is not trimmed before
        // comparing.
        return !isBlank(serviceName) && (
                serviceName.equals("\u54a8\u8be2\u533b\u751f") ||
                        serviceName.equals("\u5c0f\u718a\u4ee3\u529e") ||
                        serviceName.equals("\u5e78\u5b55\u65f6\u5149") ||
                        serviceName.equals("\u4ee3\u529e\u7597\u5361\u8bf4\u660e"));
    }

    /**
     * 是否是微信连接
     */
    public static boolean isWeChatUrl(String url) {
        // Either of two fixed portal page prefixes or any mp.weixin.qq.com link counts.
        return !isBlank(url) && (url.contains("search.hospital-portal.example/wxapp/index.php?c=Search-mobile_lists&userid=") ||
                url.contains("www.wxapp.hospital-portal.example/wxapp/?c=WomanTime&hospitalid=2000000&userid=") ||
                url.contains("mp.weixin.qq.com"));
    }

    /**
     * 是否是 "CCB"银行卡 URL
     */
    public static boolean isCcbPayUrl(String url) {
        // With TextUtils.isEmpty, a whitespace-only string gets past the first test and then fails
        // the substring test.
        return !TextUtils.isEmpty(url) && url.contains("https://ibsbjstar.ccb.com.cn/CCBIS/B2CMainPlat_02_EPAY");
    }
}
