/*
 * Application subclass that reads a base URL override from the "change_env" preferences at
 * startup. In the main process only, it enables WebView debugging on debug builds and initialises
 * the OkGo client and the ZXing display. In every process it sets the hidden-API warning flag by
 * reflection. For release builds of the HealthApp flavor it runs AppStartupHelper last.
 */
package com.brinovan.cup.health.ningxia;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.webkit.WebView;

import com.blankj.utilcode.util.ProcessUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.store.PersistentCookieStore;
import com.brinovan.cup.health.ningxia.utils.AppStartupHelper;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseApplication extends Application {

    /**
     * Assigned in onCreate only in the main process; other processes of the app see null.
     */
    public static Application appContext;

    private static final String EMPTY_PREFIX = "";
    public static String baseUrl = EMPTY_PREFIX;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed straight after attaching the base context so classes in secondary dex files
        // can load before onCreate.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences sp = getSharedPreferences("change_env", Context.MODE_PRIVATE);
        String url = sp.getString("Base_URL", null);
        // A missing or empty stored value falls back to EMPTY_PREFIX, so baseUrl is never null.
        baseUrl = TextUtils.isEmpty(url) ? EMPTY_PREFIX : url;
        if (ProcessUtils.isMainProcess()) {
            try {
                // The API-level check guards a call added in API 19; any throwable is swallowed so
                // startup continues.
                if (Build.VERSION.SDK_INT >= 19 && BuildConfig.DEBUG) {
                    WebView.setWebContentsDebuggingEnabled(true);
                }
            } catch (Throwable e) {
            }
            appContext = this;
            initOkGo();
            ZXingLibrary.initDisplayOpinion(this);
        }

        initHiddenApiBypass();

        if (TextUtils.equals(BuildConfig.FLAVOR, "HealthApp")
                && TextUtils.equals(BuildConfig.BUILD_TYPE, "release")) {
            AppStartupHelper appStartupHelper = new AppStartupHelper(this, BuildConfig.SA_TOKEN_EMPTY);
            appStartupHelper.execute();
        }
    }

    private void initHiddenApiBypass() {
        // 关闭隐藏 API 使用警告弹窗
        try {
            Class<?> packageClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> declaredConstructor = packageClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method declaredMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, hence the null receiver; each block catches its own
            // exceptions, so a failure in the first does not skip this one.
            Object activityThread = declaredMethod.invoke(null);
            Field declaredField = activityThreadClass.getDeclaredField("mHiddenApiWarningShown");
            declaredField.setAccessible(true);
            declaredField.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initOkGo() {
        OkGo.init(this);
        OkGo.getInstance().setCookieStore(new PersistentCookieStore());
    }

}
