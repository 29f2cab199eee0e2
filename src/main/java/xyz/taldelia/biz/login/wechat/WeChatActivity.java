/*
 * Hosts one of the two WeChat fragments in R.id.container and attaches a new WechatPresenterImpl
 * to it; when MyApplication.appActive is set it opens LoginActivity instead and sets no layout.
 */
package xyz.taldelia.biz.login.wechat;

import android.os.Bundle;
import android.support.annotation.Nullable;

import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.util.FragmentHelper;

public class WeChatActivity extends BaseActivity {
  private int openType;

  @Override
  protected void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (MyApplication.appActive) {
      LoginActivity.start(this);
    }
    else {
      setContentView(R.layout.activity_fagment);
      // Only opentype 1 picks the bind screen; any other value, including the default 2 for a
      // missing extra, picks login.
      openType = getIntent().getIntExtra("opentype", 2);
      if (openType == 1) {
        // Reuses a fragment already restored into the container on recreation instead of adding a
        // second one.
        BindWechatFragment wechatFragment = (BindWechatFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (wechatFragment == null) {
          wechatFragment = new BindWechatFragment();
          FragmentHelper.addFragment(getSupportFragmentManager(), wechatFragment, R.id.container);
        }
        // The presenter registers itself through setPresenter in its constructor, so nothing here
        // needs to keep it.
        new WechatPresenterImpl(wechatFragment, this);
      }
      else {
        WechatLoginFragment phoneLoginFragment = (WechatLoginFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (phoneLoginFragment == null) {
          phoneLoginFragment = new WechatLoginFragment();
          FragmentHelper.addFragment(getSupportFragmentManager(), phoneLoginFragment, R.id.container);
        }
        new WechatPresenterImpl(phoneLoginFragment, this);
      }
    }
  }
}
