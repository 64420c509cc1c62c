/*
 * Serves as the base for fragments hosted in WebActivity: the lifecycle methods delegate to the
 * abstract hooks, building the view in createContentView and then, once the activity exists,
 * calling initViews before initData. Clicks are forwarded to handleClick, and the back key removes
 * the fragment. Subclasses can show a one- or two-button note dialog whose buttons report a
 * caller-chosen action type to onConfirm or onCancel, and a waiting dialog that is created once
 * and re-shown on demand.
 */
package com.brinovan.cup.health.ningxia.utils;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.github.ikidou.fragmentBackHandler.BackHandledFragment;
import com.brinovan.cup.health.ningxia.R;
import com.brinovan.cup.health.ningxia.ui.WebActivity;
import com.brinovan.cup.health.ningxia.ui.fragment.WaitingDialog;

/**
 * 基础Fragment
 */

public abstract class BaseFragment extends BackHandledFragment implements View.OnClickListener {
    /**
     * Set in onCreate by casting getActivity(), so hosting this fragment in any other activity
     * fails with a ClassCastException; null before onCreate.
     */
    protected WebActivity activity;
    /**
     * Created on first use and reused by every later showNoteDialog call.
     */
    protected AlertDialog alertDialog;
    private WaitingDialog waitingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (WebActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initData();
    }

    @Override
    public void onClick(View v) {
        handleClick(v);
    }

    /**
     * Always returns true after removing this fragment, reporting the back press as handled.
     */
    @Override
    public boolean onBackPressed() {
        removeFromStack();
        return true;
    }

    protected void removeFromStack() {
        activity.getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * 打开一个提示框
     *
     * @param content 提示框内容
     * @param isCheck 是否只有一个按钮
     * @param actionType  点击事件类型
     */
    protected void showNoteDialog(String content, boolean isCheck, final int actionType, String confirmText, String cancelBtnText) {
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(activity).create();
        }

        // Shown before its window content is replaced: AlertDialog installs its own layout when
        // first created, which would overwrite a view set earlier.
        alertDialog.show();

        Window window = alertDialog.getWindow();
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_note, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        View view_divider = view.findViewById(R.id.view_divider);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        if (!TextUtils.isEmpty(confirmText)) {
            tv_ok.setText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelBtnText)) {
            tv_cancel.setText(cancelBtnText);
        }
        // isCheck true leaves only the confirm button by hiding both cancel and its divider; the
        // else branch restores them because the dialog instance is reused.
        if (isCheck) {
            tv_cancel.setVisibility(View.GONE);
            view_divider.setVisibility(View.GONE);
        } else {
            tv_cancel.setVisibility(View.VISIBLE);
            view_divider.setVisibility(View.VISIBLE);
        }

        tv_content.setText(content);


        // 监听取消按钮
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before reporting, so onCancel runs with the dialog already closed and
                // receives the actionType given to this call.
                alertDialog.dismiss();
                onCancel(actionType);
            }
        });

        // 监听确定按钮
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                onConfirm(actionType);
            }
        });

        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setContentView(view);
        // Neither outside taps nor the back key close the dialog, so the user can close it only
        // through one of the two buttons.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
    }

    protected void showNoteDialog(String content, boolean isCheck, final int actionType) {
        // Null labels keep the confirm and cancel texts defined in the dialog_note layout.
        showNoteDialog(content, isCheck, actionType, null, null);
    }

    /**
     * 打开一个等待圈圈框
     *
     * @param isCancelable 是否可以点击返回键返回
     */
    protected void showWaitingDialog(boolean isCancelable, String title) {
        if (waitingDialog != null) {
            LogUtils.logDebug("打开等待框");
            // A dialog fragment that is still added must be removed before show adds it again,
            // since adding an already added fragment fails.
            if (waitingDialog.isAdded()) {
                activity.getSupportFragmentManager().beginTransaction().remove(waitingDialog).commit();
            }
            waitingDialog.setCancelable(isCancelable);
            if (!TextUtils.isEmpty(title)) {
                waitingDialog.setTitle(title);
            }
            waitingDialog.show(activity.getSupportFragmentManager(), "waitingDialog");
        } else {
            LogUtils.logDebug("打开等待框");
            waitingDialog = new WaitingDialog();
            waitingDialog.setCancelable(isCancelable);
            if (!TextUtils.isEmpty(title)) {
                waitingDialog.setTitle(title);
            }
            waitingDialog.show(activity.getSupportFragmentManager(), "waitingDialog");
        }
    }

    /**
     * 取消一个等待圈圈框
     */
    protected void dismissWaitingDialog() {
        try {
            // Does nothing if showWaitingDialog was never called; any exception from dismissing is
            // printed instead of propagated.
            if (waitingDialog != null) {
                LogUtils.logDebug("关闭等待框");
                waitingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化视图
     */
    public abstract void initViews();

    /**
     * 填充数据
     */
    public abstract void initData();

    /**
     * 创建内容View
     *
     * @param inflater LayoutInflater
     * @return view
     */
    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 点击事件
     *
     * @param v View
     */
    public abstract void handleClick(View v);

    /**
     * 当弹框中的确定按钮被点击的时候回调
     *
     * @param actionType 点击事件类型
     */
    protected abstract void onConfirm(int actionType);

    /**
     * 当弹框中的取消按钮被点击的时候回调
     *
     * @param actionType 点击事件类型
     */
    protected abstract void onCancel(int actionType);
}
