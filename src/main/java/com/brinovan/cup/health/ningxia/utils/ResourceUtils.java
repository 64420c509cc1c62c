/*
 * Static helpers for resources and URLs: fetching drawables, checking file suffixes, serving an
 * asset as a WebView response, converting dp to pixels and reading the status bar height. Helpers
 * without a Context parameter read from BaseApplication.appContext.
 */
package com.brinovan.cup.health.ningxia.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.webkit.WebResourceResponse;

import com.brinovan.cup.health.ningxia.BaseApplication;

import java.io.IOException;

public class ResourceUtils {

    public static Drawable getDrawable(int id) {
        return BaseApplication.appContext.getResources().getDrawable(id);
    }

    public static boolean isImageFile(String path) {
        // The check is case-sensitive: only lowercase ".jpg" and ".png" match, so ".JPG" or
        // ".jpeg" return false.
        return path.endsWith(".jpg") || path.endsWith(".png");
    }

    public static WebResourceResponse loadAssetResponse(String requestUrl) throws IOException {
        int lastIndexOf = requestUrl.lastIndexOf("/");
        // Takes the text after the last slash as the asset name, so "x/y/a.png" gives "a.png";
        // with no slash the whole string is used. open throws IOException when no such asset
        // exists.
        String assetsFileName = requestUrl.substring(lastIndexOf + 1, requestUrl.length());
        return new WebResourceResponse("image/*", "UTF-8", BaseApplication.appContext.getAssets().open(assetsFileName));
    }

    public static int dpToPx(Context context, float dp) {
        // The result is truncated toward zero: 3 dp at density 1.5 is 4.5 px and returns 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static boolean isGif(String url){
        // Case-sensitive suffix check: only "gif" and "GIF" match, with or without a dot before
        // them.
        return !StringCheckUtils.isBlank(url) && (url.endsWith("gif") || url.endsWith("GIF"));
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when no such system dimension exists, and getDimensionPixelSize
        // then throws Resources.NotFoundException.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        //根据资源ID获取响应的尺寸值
        return context.getResources().getDimensionPixelSize(resourceId);
    }

}
