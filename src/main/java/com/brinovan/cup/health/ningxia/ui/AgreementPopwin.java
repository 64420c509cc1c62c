/*
 * Shows a non-cancelable AlertDialog for the user agreement and privacy policy. Only the positive
 * button records consent, through CookiePrefsUtils.setConfirmAgreement. Both buttons close the
 * dialog, and the dismiss listener then tells the DismissListener, which can read the stored flag
 * to tell agreeing from declining.
 */
package com.brinovan.cup.health.ningxia.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.brinovan.cup.health.ningxia.utils.CookiePrefsUtils;

/**
 * 用户协议与隐私政策弹窗：同意后记下已确认，同意或不同意都会关闭弹窗，关闭时通知DismissListener
 */
public class AgreementPopwin {

    public interface DismissListener {
        void onDismiss(DialogInterface dialog);
    }

    /**
     * Optional, and read only when the dialog closes, so it can also be set after show.
     */
    private DismissListener mDismissListener;

    public void setDismissListener(DismissListener dismissListener) {
        mDismissListener = dismissListener;
    }

    public void show(final Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setMessage("欢迎使用掌上健康宁夏！我们非常重视您的个人信息和隐私保护。为了向您提供就医、健康码、支付等服务，"
                        + "我们需要在您的同意下使用相机、定位、存储等权限并收集必要的个人信息。"
                        + "请您仔细阅读《用户协议》与《隐私政策》，点击“同意”即表示您已阅读并同意上述条款。")
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CookiePrefsUtils.setConfirmAgreement(activity, true);
                    }
                })
                .setNegativeButton("不同意", null)
                .setCancelable(false)
                .create();
        // Fires for either button; setCancelable(false) rules out dismissal by the back key or an
        // outside touch.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mDismissListener != null) {
                    mDismissListener.onDismiss(dialog);
                }
            }
        });
        dialog.show();
    }
}
