/*
 * A plain dialog subclass that adds nothing to the framework Dialog beyond its constructor.
 */
package com.brinovan.cup.health.ningxia.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * 启动页弹窗，WebActivity在首页加载完成后关闭它
 */
public class SplashDialog extends Dialog {

    public SplashDialog(Context context) {
        super(context);
    }
}
