/*
 * Wraps Android platform queries and actions used across the app: reading this package's version,
 * checking connectivity, showing or hiding the soft keyboard, and launching another installed app
 * by package name. Each method is static and keeps no state. The keyboard and app-launch helpers
 * get their services through BaseApplication.appContext, so that context must be set before they
 * are called; the others use the Context passed in. Lookup failures are handled inside, so callers
 * get a default value (0, empty string, false) or a toast instead of an exception.
 */
package com.brinovan.cup.health.ningxia.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.brinovan.cup.health.ningxia.BaseApplication;

import java.util.Iterator;
import java.util.List;

public class AppUtils {

    /**
     * 获取版本号
     */
    public static int getVersionCode(Context context) {
        // Stays 0 when the package manager cannot find this package, so 0 means the version could
        // not be read.
        int versionCode = 0;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取版本
     */
    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String versionName = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 判断是否联网
     */
    public static boolean isNetworkConnected(Context context) {
        // Returns true as soon as any network entry reports CONNECTED; a null service or a null or
        // empty array falls through to false.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null) {
            NetworkInfo[] mNetworkInfo = mConnectivityManager.getAllNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.length > 0) {
                for (int i = 0; i < mNetworkInfo.length; i++) {
                    if (mNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 强制显示键盘
     */
    public static void showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) BaseApplication.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 隐藏键盘
     */
    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) BaseApplication.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks to hide the keyboard only when the input method manager reports it is active; the
        // window token comes from the passed view.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    /**
     * app应用跳转
     */
    public static void launchApp(Activity context, String packageName) {
        // A null or empty package name shows a failure toast and stops here.
        if (TextUtils.isEmpty(packageName)) {
            Toast.makeText(BaseApplication.appContext, "应用启动失败，请重试", Toast.LENGTH_LONG).show();
        } else {
            PackageManager packageManager = BaseApplication.appContext.getPackageManager();
            try {
                // Throws NameNotFoundException when the package isn't installed, which jumps to
                // the catch below and shows a "not found" toast.
                PackageInfo mPackageInfo = packageManager.getPackageInfo(packageName, 0);
                Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
                resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                //设置要外部要启动的应用的包的名称
                resolveIntent.setPackage(mPackageInfo.packageName);
                //通过使用PackageManager类的queryIntentActivities方法获取ResolveInfo类的对象
                List<ResolveInfo> apps = packageManager.queryIntentActivities(resolveIntent, 0);

                // Only the first launcher activity found for the package is used; if the package
                // has none, the method returns without starting anything or showing a toast.
                Iterator<ResolveInfo> iterator = apps.iterator();
                if (iterator.hasNext()) {
                    ResolveInfo ri = iterator.next();
                    if (ri != null) {
                        //获取外部应用的默认启动的activity的名称
                        String className = ri.activityInfo.name;
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);

                        //设置外部程序的activity的包名和名称
                        ComponentName cn = new ComponentName(packageName, className);
                        intent.setComponent(cn);
                        //启动程序
                        context.startActivity(intent);
                    }
                }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(BaseApplication.appContext, "App启动失败，未找到该应用", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
