/*
 * A plain dialog subclass that adds nothing to the framework Dialog beyond its constructor.
 */
package com.brinovan.cup.health.ningxia.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * 引导页弹窗，WebActivity退出时关闭它
 */
public class GuideDialog extends Dialog {

    public GuideDialog(Context context) {
        super(context);
    }
}
