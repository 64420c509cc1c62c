/*
 * A title-less dialog built from the dialog_loading layout whose message line can be changed after
 * construction through setMessage.
 */
package com.brinovan.cup.health.ningxia.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.brinovan.cup.health.ningxia.R;

/**
 * 加载中提示框
 */
public class LoadingDialog extends Dialog {

    private TextView mMessage;

    public LoadingDialog(Context context) {
        super(context);
        // This has to run before setContentView, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        mMessage = (TextView) findViewById(R.id.tv_loading_message);
    }

    public void setMessage(String message) {
        // Relies on the constructor having found tv_loading_message, so the layout must contain
        // that id.
        mMessage.setText(message);
    }
}
