/*
 * Shows a web page that checks a bank card for a user or a guardian, built from four values passed
 * in through a Bundle. newInstance stores the values, onCreate reads them back into fields, and
 * createContentView builds the query URL and loads it only when all four are non-blank. The
 * WebViewClient sets the title bar from each finished page. When navigation starts on a URL
 * containing the save address, it makes the host activity run saveHealthCard() and then calls
 * removeFromStack. The back and home buttons also call removeFromStack, and home first loads the
 * index URL in the activity.
 */
package com.brinovan.cup.health.ningxia.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinovan.cup.health.ningxia.AdvancedWebView;
import com.brinovan.cup.health.ningxia.AppConstants;
import com.brinovan.cup.health.ningxia.R;
import com.brinovan.cup.health.ningxia.utils.BaseFragment;
import com.brinovan.cup.health.ningxia.utils.LogUtils;
import com.brinovan.cup.health.ningxia.utils.StringCheckUtils;

public class BandForCheckFragment extends BaseFragment {

    private ImageView backButton;
    private TextView titleView;
    private TextView homeNameView;

    //---------------------------------------------传值和receive的值----------------------------------------------
    private String idCardNo; // 身份ID卡
    private String mobile; // 手机号
    AdvancedWebView mWebView;
    //账户信息
    private String userName;
    // 卡类型
    private String cardType;

    public BandForCheckFragment() {
    }


    /**
     * The Bundle keys here must match the ones read in onCreate, including the "IDCardNo"
     * spelling.
     */
    public static BandForCheckFragment newInstance(String idCardNo, String userName, String mobile,String cardType) {
        BandForCheckFragment fragment = new BandForCheckFragment();
        Bundle bundle = new Bundle();
        bundle.putString("IDCardNo", idCardNo);
        bundle.putString("userName", userName);
        bundle.putString("mobile", mobile);
        bundle.putString("cardType", cardType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments, for example when built through the empty constructor, all four fields
        // stay null, so createContentView never loads a page.
        if (arguments != null) {
            idCardNo = arguments.getString("IDCardNo");
            userName = arguments.getString("userName");
            mobile = arguments.getString("mobile");
            cardType = arguments.getString("cardType");
        }
    }


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_identifyl, container, false);

        backButton = (ImageView) view.findViewById(R.id.back);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        homeNameView = (TextView) view.findViewById(R.id.home_name);

        titleView.setText("");


		mWebView=(AdvancedWebView) view.findViewById(R.id.webView);
        mWebView.setCookiesEnabled(true);
        mWebView.setGeolocationEnabled(true);
        // If any of the four values is blank, no client is attached and the web view stays empty
        // with an empty title.
        if (!StringCheckUtils.isBlank(userName) && !StringCheckUtils.isBlank(mobile) && !StringCheckUtils.isBlank(idCardNo) && !StringCheckUtils.isBlank(cardType)) {
            // card type "01" binds the user's own card, anything else a guardian's
            StringBuilder sb = new StringBuilder();
            // Example: cardType "01", mobile m, userName u and idCardNo i give
            // BANK_CARD_CHECK_URL?mobile=m&userName=u&IdCard=i&cardType=01. Any other type uses
            // guardianName and guardianIdCard as the keys instead.
            sb.append(AppConstants.BANK_CARD_CHECK_URL).append("?mobile=").append(mobile)
                    .append(cardType.equals("01")?"&userName=":"&guardianName=").append(userName).append(cardType.equals("01")?"&IdCard=":"&guardianIdCard=").append(idCardNo)
                    .append("&cardType=").append(cardType);
            mWebView.setWebViewClient(new WebViewClient() {
              @Override
              public void onPageStarted(WebView view, String url, Bitmap favicon) {
                  super.onPageStarted(view, url, favicon);
                  // the page has reached the save step: store the card and close
                  if (url.contains(AppConstants.SAVE_HEALTH_CARD_URL)) {
                      callSaveHealthCard();
                  }
              }

              @Override
              public void onPageFinished(WebView view, String url) {
                  LogUtils.logInfoTagged("BandForCheckFragment", "title:" + mWebView.getTitle() + "end");
                  // When the page has no title, the fixed app name is shown instead.
                  titleView.setText(StringCheckUtils.isBlank(mWebView.getTitle()) ? "掌上健康宁夏" : mWebView.getTitle());
              }
            });

            mWebView.loadUrl(sb.toString());
        }
        return view;
    }

    @Override
    public void initViews() {
        backButton.setOnClickListener(this);
        homeNameView.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void handleClick(View view) {
        switch (view.getId()) {
            case R.id.home_name:
                // The index URL is loaded in the activity before this fragment leaves the stack,
                // so the user lands on the home page.
                activity.loadUrl(AppConstants.INDEX_URL);
                removeFromStack();
                break;
            case R.id.back:
                removeFromStack();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onConfirm(int messageId) {

    }

    @Override
    protected void onCancel(int messageId) {

    }

    /**
     * The script runs in the activity's own page, not in this fragment's mWebView, and
     * removeFromStack follows so this fragment closes after the save is triggered.
     */
    private void callSaveHealthCard() {
        activity.loadUrl("javascript:saveHealthCard()");
        removeFromStack();
    }
}
