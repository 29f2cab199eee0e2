/*
 * Shows the WeChat login screen: a WebView loads WeChatShare's login page, whose script passes an
 * authorization code to callback, while the ll_wechat row asks the presenter for native WeChat
 * authorization. Both routes reach presenter.loginWithWechat; success calls navigateNext, which
 * opens corporation selection and finishes the activity, and failure calls reloadPage.
 * setPresenter must run before clicks, script callbacks or onDestroy.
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.log.util.LogUtil;

import kp.account.AccountType;

import xyz.renranex.wechat.WeChatShare;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.selectcorporations.SelectCorporationsActivity;
import xyz.taldelia.biz.login.wechat.WechatContract.WechatPresenter;
import xyz.taldelia.biz.login.wechat.WechatContract.WechatView;
import xyz.taldelia.framework.base.BaseFragment;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class WechatLoginFragment extends BaseFragment implements WechatView {
  private WechatPresenter presenter;
  @BindView(R.id.simpleTextActionBar)
  SimpleActionBar simpleTextActionBar;
  @BindView(R.id.wv_wechat)
  WebView wvWechat;
  @BindView(R.id.ll_wechat)
  RelativeLayout llWechat;
  @BindView(R.id.skip_step)
  RelativeLayout skipStep;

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

  @Override
  public void setPresenter(final WechatPresenter value) {
    presenter = value;
  }

  @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "WrongConstant"})
  private void initView() {
    // The skip row comes from the layout shared with the bind screen but is never shown for login.
    skipStep.setVisibility(View.GONE);
    simpleTextActionBar.setTitle(getString(R.string.wechat_login));
    simpleTextActionBar.leftIcon.setImageResource(R.mipmap.back_orange);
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
    // Returning true after loading keeps every page navigation inside this WebView.
    wvWechat.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        view.loadUrl(url);
        return true;
      }
    });
    wvWechat.loadUrl(WeChatShare.getLoginUrl());
    // Makes callback reachable from page script as wx.callback.
    wvWechat.addJavascriptInterface(this, "wx");
  }

  @Override
  public void onIndexSelected(final int index) {
    // index is a string resource id from the presenter, shown through Toast's resource-id
    // overload.
    Toast.makeText(getActivity(), index, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    presenter.onCancel();
  }

  @Override
  public boolean handleKeyDown(final int keyCode, final KeyEvent event) {
    // Returns false so the key event is not consumed here.
    return false;
  }

  /**
   * Only ll_wechat is wired to this method; skip_step gets no listener.
   */
  @OnClick
  public void onClick() {
    presenter.authorizeLogin();
  }

  @Override
  public void navigateNext() {
    // Skips navigation if the views were unbound or the fragment is detached; failures to start
    // the activity are printed and dropped.
    if (wvWechat != null && getActivity() != null) {
      try {
        wvWechat.loadUrl(WeChatShare.getLoginUrl());
        final Intent intent = new Intent(getActivity(), SelectCorporationsActivity.class);
        intent.putExtra("accountType", AccountType.WECHAT.getNumber());
        startActivity(intent);
        // finish removes this activity, so Back from corporation selection does not return to
        // login.
        getActivity().finish();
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
  public void callback(final String code, final String appId) {
    // Runs on a WebView background thread. A fixed app id string goes in the second slot, matching
    // loginWithWechat's code-then-app-id order; the page's appId is only logged.
    presenter.loginWithWechat(code, "YOUR_WECHAT_APP_ID");
    LogUtil.log(appId);

  }
}
