/*
 * Holds the latest scan result and QR code URL in static fields shared by all callers.
 * handleScanResult stores an encoded result and posts a CODE_SCAN message to the given handler.
 * uploadQrCode posts the stored URL together with the user id from encrypted preferences and the
 * account from the login cookie.
 */
package com.brinovan.cup.health.ningxia.utils;

import android.os.Handler;
import android.os.Message;

import com.lzy.okgo.cache.CacheMode;
import com.brinovan.cup.health.ningxia.AppConstants;
import com.brinovan.cup.health.ningxia.BaseApplication;

import okhttp3.Call;
import okhttp3.Response;

public class QrScanUtils {

  private static final String NAME = "扫码";
  private static String qrResult;
  private static String qrCodeUrl;

  public static String getQrResult() {
    return qrResult;
  }

  public static void setQrResult(String qrResult) {
    QrScanUtils.qrResult = qrResult;
  }

  public static String getQrCodeUrl() {
    return qrCodeUrl;
  }

  public static void setQrCodeUrl(String qrCodeUrl) {
    QrScanUtils.qrCodeUrl = qrCodeUrl;
  }

  public static void sendScanMessage(Handler handler) {
    Message message = handler.obtainMessage();
    message.what = AppConstants.CODE_SCAN;
    handler.sendMessage(message);
  }

  public static void handleScanResult(Handler handler, String result) {
    // Replaces each "/" with "%2F", so "a/b" becomes "a%2Fb".
    setQrResult(result.replace("/", "%2F"));
    sendScanMessage(handler);
  }

  public static void uploadQrCode() {
    // Gives "" when no such cookie is set for BASE_URL.
    String userAccount = CookiePrefsUtils.getCookieValue("cookiesLoginAccount", AppConstants.BASE_URL);
    // Sends whatever setQrCodeUrl last stored, so that must be set before this call.
    com.lzy.okgo.OkGo.<String>post(AppConstants.qrUploadUrl)
        .cacheMode(CacheMode.NO_CACHE)
        .params("userId", CookiePrefsUtils.getEncryptedString(BaseApplication.appContext, "userId", ""))
        .params("userAccount", userAccount)
        .params("provinceName", "")
        .params("cityName", "")
        .params("osType", 2)
        .params("qrcodeUrl", qrCodeUrl)
        .params("appId", "APP_ID_PLACEHOLDER")
        .params("appCode", "ningxiaApp")
        .execute(new com.lzy.okgo.callback.StringCallback() {
          @Override
          public void onSuccess(String s, Call call, Response response) {

          }

          @Override
          public void onError(Call call, Response response, Exception e) {
          }
        });
  }
}
