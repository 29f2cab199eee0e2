/*
 * Shows the account-binding screen: a WebView loads WeChatShare's login page, whose script returns
 * an authorization code through callback, while the ll_wechat row starts native WeChat
 * authorization through the presenter. Both routes end in presenter.bindWechat, which answers with
 * navigateNext on success or reloadPage on failure. The presenter arrives through setPresenter and
 * must be set before clicks, script callbacks or onDestroy run.
 */
package xyz.taldelia.biz.login.wechat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import xyz.renranex.wechat.WeChatShare;
import xyz.taldelia.R;
import xyz.taldelia.activity.DataLoadingActivity;
import xyz.taldelia.biz.login.wechat.WechatContract.WechatPresenter;
import xyz.taldelia.biz.login.wechat.WechatContract.WechatView;
import xyz.taldelia.framework.base.BaseFragment;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class BindWechatFragment extends BaseFragment implements WechatView {
  /**
   * Set when WechatPresenterImpl's constructor calls setPresenter.
   */
  private WechatPresenter presenter;
  @BindView(R.id.simpleTextActionBar)
  SimpleActionBar simpleTextActionBar;
  @BindView(R.id.wv_wechat)
  WebView wvWechat;
  @BindView(R.id.ll_wechat)
  RelativeLayout llWechat;
  @BindView(R.id.skip_step)
  RelativeLayout skipStep;
  @BindView(R.id.tv_wechat)
  TextView tvWechat;

  @Override
  public View createContentView(final LayoutInflater inflater, @Nullable final
  ViewGroup container, @Nullable final Bundle savedInstanceState) {
    return inflater.inflate(R.layout.activity_wechat, container, false);
  }

  @Override
  public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    initView();

  }

  @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
  private void initView() {
    tvWechat.setText(R.string.wechat_bind);
    simpleTextActionBar.setTitle(getString(R.string.wechat_bind));
    final WebSettings settings = wvWechat.getSettings();
    wvWechat.getSettings().setDefaultTextEncodingName("utf-8");
    wvWechat.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    settings.setJavaScriptEnabled(true);
    settings.setNeedInitialFocus(false);
    settings.setSupportZoom(false);
    settings.setLoadWithOverviewMode(true);
    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    settings.setLoadsImagesAutomatically(true);
    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    // Returning true after loading the URL keeps every navigation inside this WebView.
    wvWechat.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        view.loadUrl(url);
        return true;
      }
    });
    wvWechat.loadUrl(WeChatShare.getLoginUrl());
    // Exposes this fragment to page script as the object "wx".
    wvWechat.addJavascriptInterface(this, "wx");
    // Skip is hidden only when the intent extra FROMSECURITYACTIVITY is true; an absent extra
    // defaults to false and leaves it visible.
    skipStep.setVisibility(getActivity().getIntent().getBooleanExtra("FROMSECURITYACTIVITY", false) ? View
            .GONE : View
            .VISIBLE);
    // Without the WeChat app the native row is hidden, leaving the web page as the only way to
    // bind.
    if (!WeChatShare.getInstance(getActivity()).isAppInstalled()) {
      llWechat.setVisibility(View.GONE);
    }
  }

  @Override
  public void setPresenter(final WechatPresenter value) {
    presenter = value;
  }

  @Override
  public void onIndexSelected(final int index) {
    // index is a string resource id from the presenter, so Toast's resource-id overload shows its
    // text.
    Toast.makeText(getActivity(), index, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    presenter.onCancel();
  }

  @Override
  public boolean handleKeyDown(final int keyCode, final KeyEvent event) {
    return false;
  }

  @OnClick
  public void onClick(final View view) {
    // Both bound rows route their clicks here, so the view id picks the action.
    switch (view.getId()) {
      case R.id.ll_wechat:
        presenter.authorizeBind();
        break;
      case R.id.skip_step:
        final Intent intent = new Intent(getActivity(), DataLoadingActivity.class);
        // NEW_TASK with CLEAR_TASK clears the existing task, so Back cannot return to this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        break;
      default:
        break;
    }
  }

  @Override
  public void navigateNext() {
    // A detached fragment has no activity, for example when the bind result arrives after leaving;
    // failures to start the activity are printed and dropped.
    if (getActivity() != null) {
      try {
        final Intent intent = new Intent(getActivity(), DataLoadingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void reloadPage() {
    wvWechat.loadUrl(WeChatShare.getLoginUrl());
  }

  // invoked by the page's script through the "wx" interface
  @JavascriptInterface
  public void callback(String code, String app_id) {
    // Runs on a WebView background thread. The page's app_id is not used; a fixed id string goes
    // first, matching bindWechat's app-id-then-code order.
    presenter.bindWechat("YOUR_WECHAT_APP_ID", code);
  }
}
