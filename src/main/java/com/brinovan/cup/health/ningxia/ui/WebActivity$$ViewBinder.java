package com.brinovan.cup.health.ningxia.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brinovan.cup.health.ningxia.R;

/**
 * Binds a WebActivity's views by resource id onto its fields and connects fourteen clickable ids
 * to the target's single onClick method. bind must run once the target's layout exists, since
 * findRequiredView throws with the quoted description when an id is missing and castView throws
 * when the view does not fit the field's type. unbind nulls the same twenty-two fields, but the
 * listeners set in bind stay on the views.
 */
public class WebActivity$$ViewBinder<T extends WebActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Fields without a click handler are looked up and cast in one expression.
    target.mWebView = finder.castView(finder.<View>findRequiredView(source, R.id.webView, "field 'mWebView'"), R.id.webView, "field 'mWebView'");
    target.mRgRoot = finder.castView(finder.<View>findRequiredView(source, R.id.rg_root, "field 'mRgRoot'"), R.id.rg_root, "field 'mRgRoot'");
    View view;
    // Clickable fields reuse the local view so that the field and the listener go on the same
    // instance.
    view = finder.findRequiredView(source, R.id.home_tab, "field 'mHomeTab' and method 'onClick'");
    target.mHomeTab = finder.castView(view, R.id.home_tab, "field 'mHomeTab'");
    // DebouncingOnClickListener drops a click that arrives before an earlier debounced click has
    // been handled. Every listener here forwards to target.onClick, which has to tell the sources
    // apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.msg_tab, "field 'mMsgTab' and method 'onClick'");
    target.mMsgTab = finder.castView(view, R.id.msg_tab, "field 'mMsgTab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.mine_tab, "field 'mMineTab' and method 'onClick'");
    target.mMineTab = finder.castView(view, R.id.mine_tab, "field 'mMineTab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.mall_tab, "field 'mMallTab' and method 'onClick'");
    target.mMallTab = finder.castView(view, R.id.mall_tab, "field 'mMallTab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.baike_tab, "field 'mBaikeTab' and method 'onClick'");
    target.mBaikeTab = finder.castView(view, R.id.baike_tab, "field 'mBaikeTab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_error, "field 'mRlError' and method 'onClick'");
    target.mRlError = finder.castView(view, R.id.rl_error, "field 'mRlError'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTitle = finder.castView(finder.<View>findRequiredView(source, R.id.title, "field 'mTitle'"), R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.share_btn, "field 'share_btn' and method 'onClick'");
    target.share_btn = finder.castView(view, R.id.share_btn, "field 'share_btn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mToolbar = finder.castView(finder.<View>findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.home_name, "field 'mHomeName' and method 'onClick'");
    target.mHomeName = finder.castView(view, R.id.home_name, "field 'mHomeName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.back, "field 'mBack' and method 'onClick'");
    // mBack is stored as a plain View, so no cast is needed; mRlSetting and mEnvBtn below are
    // handled the same way.
    target.mBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLlRgRoot = finder.castView(finder.<View>findRequiredView(source, R.id.rl_rg_root, "field 'mLlRgRoot'"), R.id.rl_rg_root, "field 'mLlRgRoot'");
    target.mRlContent = finder.castView(finder.<View>findRequiredView(source, R.id.rl_content, "field 'mRlContent'"), R.id.rl_content, "field 'mRlContent'");
    target.mTvLoading = finder.castView(finder.<View>findRequiredView(source, R.id.loading, "field 'mTvLoading'"), R.id.loading, "field 'mTvLoading'");
    view = finder.findRequiredView(source, R.id.rl_search, "field 'mSearch' and method 'onClick'");
    target.mSearch = finder.castView(view, R.id.rl_search, "field 'mSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.scan, "field 'mScan' and method 'onClick'");
    target.mScan = finder.castView(view, R.id.scan, "field 'mScan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mProgressBar = finder.castView(finder.<View>findRequiredView(source, R.id.progressBar, "field 'mProgressBar'"), R.id.progressBar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.rl_setting, "field 'mRlSetting' and method 'onClick'");
    target.mRlSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.change_env, "field 'mEnvBtn' and method 'onClick'");
    target.mEnvBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_current_env_url = finder.castView(finder.<View>findRequiredView(source, R.id.tv_current_env_url, "field 'tv_current_env_url'"), R.id.tv_current_env_url, "field 'tv_current_env_url'");
    // rg_scan gets only a click listener and no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.rg_scan, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Fields are cleared in the order bind sets them. A field added to bind needs a matching line
    // here, or the target keeps holding that view.
    target.mWebView = null;
    target.mRgRoot = null;
    target.mHomeTab = null;
    target.mMsgTab = null;
    target.mMineTab = null;
    target.mMallTab = null;
    target.mBaikeTab = null;
    target.mRlError = null;
    target.mTitle = null;
    target.share_btn = null;
    target.mToolbar = null;
    target.mHomeName = null;
    target.mBack = null;
    target.mLlRgRoot = null;
    target.mRlContent = null;
    target.mTvLoading = null;
    target.mSearch = null;
    target.mScan = null;
    target.mProgressBar = null;
    target.mRlSetting = null;
    target.mEnvBtn = null;
    target.tv_current_env_url = null;
  }
}
