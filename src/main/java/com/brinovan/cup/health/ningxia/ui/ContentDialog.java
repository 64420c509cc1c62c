/*
 * Title-less dialog with a message text and an OK button that dismisses it; setContent replaces
 * the message and can be called before or after show.
 */
package com.brinovan.cup.health.ningxia.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brinovan.cup.health.ningxia.R;

/**
 * 网页JS弹窗(alert)的内容提示框
 */
public class ContentDialog extends Dialog {

    private TextView mContent;

    public ContentDialog(Context context) {
        super(context);
        // Called before setContentView, as requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_content);
        mContent = (TextView) findViewById(R.id.tv_content_message);
        findViewById(R.id.tv_content_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setContent(String content) {
        mContent.setText(content);
    }
}
