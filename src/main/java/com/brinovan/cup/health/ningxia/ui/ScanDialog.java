/*
 * A title-less dialog from the dialog_scan layout with four option views: close, dg_fkm, dg_yhk
 * and scan. Clicks on all four go to this dialog's onClick, which forwards only the clicked view's
 * id to one registered listener. The dialog does not close or act on a click itself.
 */
package com.brinovan.cup.health.ningxia.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.brinovan.cup.health.ningxia.R;

/**
 * 扫码选项弹窗：付款码、银行卡、扫一扫、关闭
 */
public class ScanDialog extends Dialog implements View.OnClickListener {

    public interface OnOptionClickListener {
        void onScanDialogItemClick(int viewId);
    }

    private OnOptionClickListener mListener;

    public ScanDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_scan);
        findViewById(R.id.dg_close).setOnClickListener(this);
        findViewById(R.id.dg_fkm).setOnClickListener(this);
        findViewById(R.id.dg_yhk).setOnClickListener(this);
        findViewById(R.id.dg_scan).setOnClickListener(this);
    }

    /**
     * Only one listener is held, so a later call replaces the earlier one, and passing null stops
     * forwarding.
     */
    public void setOnOptionClickListener(OnOptionClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are ignored and the dialog stays open.
        if (mListener != null) {
            mListener.onScanDialogItemClick(v.getId());
        }
    }
}
