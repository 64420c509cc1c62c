/*
 * A title-less DialogFragment showing the dialog_waiting layout with an optional text line.
 * setTitle can be called before or after the view exists. The text is kept in mTitle and applied
 * when onCreateView inflates, and it is written straight to the TextView once that view is
 * present.
 */
package com.brinovan.cup.health.ningxia.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinovan.cup.health.ningxia.R;

/**
 * 等待圈圈框，可设置提示文字
 */
public class WaitingDialog extends DialogFragment {

    private String mTitle;
    private TextView mTitleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style STYLE_NO_TITLE with theme 0 removes the title and leaves the theme chosen by the
        // style.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_waiting, container, false);
        mTitleView = (TextView) view.findViewById(R.id.tv_waiting_title);
        // A null or empty stored title leaves whatever text the layout defines for
        // tv_waiting_title.
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleView.setText(mTitle);
        }
        return view;
    }

    public void setTitle(String title) {
        mTitle = title;
        // Before onCreateView the view is still null, so the title is only stored here and shown
        // later by onCreateView.
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }
}
