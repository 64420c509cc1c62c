/*
 * Shows the home-page ad popup. showAd downloads the image on a new thread with 10-second
 * timeouts, then posts back to the main thread to bind the entity, show the dialog and store the
 * ad's update time under ad_time through CookiePrefsUtils.putEncryptedString. A failed download
 * leaves the dialog hidden and stores nothing. Tapping the image reports the current entity to the
 * OnAdClickListener, and the close text dismisses the dialog.
 */
package com.brinovan.cup.health.ningxia.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.brinovan.cup.health.ningxia.R;
import com.brinovan.cup.health.ningxia.pojo.AdModel;
import com.brinovan.cup.health.ningxia.utils.CookiePrefsUtils;
import com.brinovan.cup.health.ningxia.utils.LogUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 首页广告弹窗：下载广告图片后弹出，记下该广告的更新时间(ad_time)，同一广告只弹一次
 */
public class AdDialog extends Dialog {

    public interface OnAdClickListener {
        void onAdClick(AdModel.ResultBean entity);
    }

    private final Context mContext;
    /**
     * Bound to the main looper because the download thread must not touch views.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ImageView mAdImage;
    /**
     * Set only when the ad is shown, so taps before then do nothing.
     */
    private AdModel.ResultBean mEntity;
    private OnAdClickListener mListener;

    public AdDialog(Context context) {
        super(context);
        mContext = context;
        // Must come before setContentView, because requestWindowFeature fails once content has
        // been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ad);
        mAdImage = (ImageView) findViewById(R.id.iv_ad);
        mAdImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mEntity != null) {
                    mListener.onAdClick(mEntity);
                }
            }
        });
        findViewById(R.id.tv_ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnAdClickListener(OnAdClickListener listener) {
        mListener = listener;
    }

    /**
     * 在子线程下载广告图片，成功后在主线程弹出
     */
    public void showAd(final AdModel.ResultBean entity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread. A null bitmap means the download or decoding failed,
                // and the dialog is then never shown.
                final Bitmap bitmap = loadImage(entity.getImgUrl());
                if (bitmap == null) {
                    return;
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips showing when the host Activity is finishing, since adding a dialog
                        // window to it could fail.
                        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                            return;
                        }
                        mEntity = entity;
                        mAdImage.setImageBitmap(bitmap);
                        show();
                        // Written only after show(), so an ad whose image never loaded is not
                        // recorded.
                        CookiePrefsUtils.putEncryptedString(mContext, "ad_time", entity.getUpdateTime());
                    }
                });
            }
        }).start();
    }

    /**
     * Returns null on any exception, and also when decodeStream cannot decode the data.
     */
    private static Bitmap loadImage(String imageUrl) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            // 10000 ms for connecting and 10000 ms for reading.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream inputStream = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            return bitmap;
        } catch (Exception e) {
            LogUtils.logDebug("广告图片加载失败：" + e);
            return null;
        } finally {
            // Runs on both success and failure, so the connection is always disconnected.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
