/*
 * Keeps app flags and AES-encrypted strings in a private preferences file named "web_kit", and
 * reads or clears WebView cookies. The preferences instance is made on first use and cached in a
 * static field, so every later call reuses it. The first-launch and agreement flags go through
 * putBooleanPref and getBooleanPref. Login state and cookie values come from the WebView
 * CookieManager, and clearing cookies also empties OkGo's cookie store.
 */
package com.brinovan.cup.health.ningxia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.brinovan.cup.health.ningxia.AppConstants;
import com.brinovan.cup.health.ningxia.BaseApplication;

/**
 * Preference storage and WebView cookie helpers
 * 
 */
public class CookiePrefsUtils
{
	/**
	 * Null until the first getPrefs call, then shared by every method here.
	 */
	private static SharedPreferences sharedPrefs;
	
	/**
	 * Builds the instance under the class lock on the first call; later calls return the cached
	 * one, whatever context they pass.
	 */
	private static SharedPreferences getPrefs(Context context) {
		if (sharedPrefs == null) {
			synchronized (CookiePrefsUtils.class) {
				if (sharedPrefs == null) {
					sharedPrefs = context.getSharedPreferences("web_kit", Context.MODE_PRIVATE);	
				}
			}
		}
		return sharedPrefs;
	}

	public static boolean getBooleanPref(Context context, String key)
	{
		SharedPreferences settings = getPrefs(context);
		// A key never written reads as false.
		return settings.getBoolean(key, false);
	}
	
	public static void putBooleanPref(Context context, String key, boolean value)
	{
		SharedPreferences settings = getPrefs(context);
		Editor editor = settings.edit();
		editor.putBoolean(key, value);
		// commit writes synchronously before returning.
		editor.commit();
	}
	
	public static void putEncryptedString(Context context, String key, String value) {
		SharedPreferences settings = getPrefs(context);
		Editor editor = settings.edit();
		// A null or empty value writes nothing, so any value stored earlier under the key stays.
		if (!TextUtils.isEmpty(value)) {
			try {
				String encryptedString = com.scottyab.aescrypt.AesCrypt.encrypt("AES_PASSWORD_PLACEHOLDER", value);
				editor.putString(key, encryptedString);
				editor.commit();
			} catch (Exception e) {
				// If encryption fails, the error is only printed and nothing is stored.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Uses the application context so callers need no Context; an empty key is ignored.
	 */
	public static void remove(String key) {
		SharedPreferences settings = getPrefs(BaseApplication.appContext);
		Editor editor = settings.edit();
		if (!TextUtils.isEmpty(key)) {
			editor.remove(key);
			editor.commit();
		}
	}
	
	public static String getEncryptedString(Context context, String key, String defaultValue) {
		SharedPreferences settings = getPrefs(context);
		String value = defaultValue;
		try {
			// A missing or empty stored value leaves defaultValue, and so does a decryption
			// failure caught below.
			if (!TextUtils.isEmpty(settings.getString(key, ""))) {
				value = com.scottyab.aescrypt.AesCrypt.decrypt("AES_PASSWORD_PLACEHOLDER", settings.getString(key, ""));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

    /**
     * 清理Cookie
     *
     */
	public static void clearCookies(Context context)
	{
		// createInstance must run before CookieSyncManager.getInstance is used for the sync below.
		CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();

		// Also drops cookies held by OkGo, so its HTTP requests lose the session as well.
		com.lzy.okgo.OkGo.getInstance().getCookieJar().getCookieStore().removeAllCookie();
    }

    /**
     * 是否已登录
     * @param context   上下文环境
     */
    public static boolean isLoggedIn(Context context, String url)
    {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String cookieStr = cookieManager.getCookie(url);
        String cookieStrHttp = cookieManager.getCookie(AppConstants.BASE_URL);
        String cookieStrDefault = cookieManager.getCookie(AppConstants.LOGIN_URL);
        // This is a plain substring test on the whole cookie string, and a match for any one of
        // the three URLs counts as logged in.
        if((!TextUtils.isEmpty(cookieStr) && cookieStr.contains("cookiesLoginAccount")) ||
                (!TextUtils.isEmpty(cookieStrHttp) && cookieStrHttp.contains("cookiesLoginAccount")) ||
                (!TextUtils.isEmpty(cookieStrDefault) && cookieStrDefault.contains("cookiesLoginAccount")))
                return true;
        return false;
    }

    /**
     * 获取指定的cookie
     * @param cookieKey 要获取的Cookie Key
     * @param url   要获取的地址
     */
    public static String getCookieValue(String cookieKey, String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        String cookiesString = cookieManager.getCookie(url);
        String value = "";
        if (cookiesString != null) {
            String[] cookies = cookiesString.split(";");
            for (String cookie : cookies) {
                // The cookie's name must equal the key and the first hit wins. The text after the
                // first '=' is returned, e.g. " cookiesLoginAccount=abc" gives "abc". No cookies or
                // no match give "".
                if (cookie.trim().startsWith(cookieKey + "=")) {
                    value = cookie.substring(cookie.indexOf("=") + 1, cookie.length());
                    break;
                }
            }
        }
        return value;
    }

    public static void setHasCome(Context context, boolean hasCome) {
        putBooleanPref(context, "hasCome", hasCome);
    }

    public static boolean isFirstLaunch(Context context) {
        // Stays true until setHasCome(true) is called, because a missing flag reads as false.
        return !getBooleanPref(context, "hasCome");
    }

    /**
     * 设置是否确认协议书
     */
    public static void setConfirmAgreement(Context context, boolean confirmAgreement) {
        putBooleanPref(context, "confirmAgreement", confirmAgreement);
    }

    /**
     * 是否确认协议书
     */
    public static boolean isAgreementConfirmed(Context context) {
        return getBooleanPref(context, "confirmAgreement");
    }
}
