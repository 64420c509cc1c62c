/*
 * Tests on CookiePrefsUtils: encrypted values in the web_kit preferences survive a round trip
 * without storing the plain text. An empty value does not replace the stored one, and a missing or
 * unreadable entry yields the caller's default. Login is judged by the cookiesLoginAccount cookie
 * on the base URL.
 */
package com.brinovan.cup.health.ningxia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import com.brinovan.cup.health.ningxia.AppConstants;
import com.brinovan.cup.health.ningxia.AppTest;
import com.brinovan.cup.health.ningxia.BaseApplication;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CookiePrefsRulesTest extends AppTest {

    @Test
    public void encryptedValuesRoundTripAndAreNotStoredPlain() {
        Context context = BaseApplication.appContext;
        // Opens the same preferences file directly to inspect what was actually stored.
        SharedPreferences raw = context.getSharedPreferences("web_kit", Context.MODE_PRIVATE);
        CookiePrefsUtils.putEncryptedString(context, "userId", "u-123/用户");
        assertEquals("u-123/用户", CookiePrefsUtils.getEncryptedString(context, "userId", ""));
        assertFalse(raw.getString("userId", "").contains("u-123"));

        // Putting an empty string keeps the earlier value.
        CookiePrefsUtils.putEncryptedString(context, "userId", "");
        assertEquals("u-123/用户", CookiePrefsUtils.getEncryptedString(context, "userId", ""));
        assertEquals("none", CookiePrefsUtils.getEncryptedString(context, "ad_time", "none"));
        // Text that does not decrypt gives the default instead of an exception.
        raw.edit().putString("userId", "not a cipher text").commit();
        assertEquals("none", CookiePrefsUtils.getEncryptedString(context, "userId", "none"));
    }

    @Test
    public void loginAndAccountComeFromTheAccountCookie() {
        CookieManager cookies = CookieManager.getInstance();
        // Clears all cookies so that values set by other tests do not count as a login.
        cookies.removeAllCookies(null);
        cookies.setCookie(AppConstants.BASE_URL, "JSESSIONID=s1");
        assertFalse(CookiePrefsUtils.isLoggedIn(BaseApplication.appContext, AppConstants.INDEX_URL));
        // A session cookie alone is no login, and an absent cookie name reads as an empty string.
        assertEquals("", CookiePrefsUtils.getCookieValue("cookiesLoginAccount", AppConstants.BASE_URL));

        cookies.setCookie(AppConstants.BASE_URL, "cookiesLoginAccount=13800000000");
        assertTrue(CookiePrefsUtils.isLoggedIn(BaseApplication.appContext, AppConstants.INDEX_URL));
        assertEquals("13800000000", CookiePrefsUtils.getCookieValue("cookiesLoginAccount", AppConstants.BASE_URL));
    }
}
