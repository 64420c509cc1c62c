/*
 * Shows a fixed agreement page in an embedded web view, with a cancel control that removes this
 * fragment from the stack. createContentView inflates the layout, configures the web view and
 * starts loading the page. initViews must run after it because it uses cancelView, which
 * createContentView assigns; the click then reaches handleClick through the fragment acting as
 * listener.
 */
package com.brinovan.cup.health.ningxia.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinovan.cup.health.ningxia.AdvancedWebView;
import com.brinovan.cup.health.ningxia.R;
import com.brinovan.cup.health.ningxia.utils.BaseFragment;

// 用户协议页
public class FaceDetectionProtocolFragment extends BaseFragment {

    private TextView cancelView;

    AdvancedWebView mWebView;

    /**
     * The argument bundle is empty, so this fragment reads no arguments.
     */
    public static FaceDetectionProtocolFragment newInstance() {
        FaceDetectionProtocolFragment fragment = new FaceDetectionProtocolFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_face_detection_protocol,container,false);

        cancelView = (TextView) rootView.findViewById(R.id.tv_cancel);
        mWebView = (AdvancedWebView)  rootView.findViewById(R.id.webView);
        // Cookies and geolocation are enabled for the loaded page, and file uploads from it are
        // limited to image types.
        mWebView.setCookiesEnabled(true);
        mWebView.setGeolocationEnabled(true);
        mWebView.setUploadableFileTypes("image/*");

        mWebView.loadUrl("https://cms.health-vendor.example/ningxia/news/aid/1460.html");

        return rootView;
    }

    @Override
    public void initViews() {
        // The fragment itself is the listener, so taps are routed into handleClick.
        cancelView.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void handleClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                // Cancel only pops this page; no result is passed back.
                removeFromStack();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onConfirm(int requestCode) {

    }

    @Override
    protected void onCancel(int requestCode) {

    }
}
