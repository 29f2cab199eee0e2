/*
 * Connects WechatLoginFragment's annotated fields to views in its layout and sends ll_wechat
 * clicks to its no-argument onClick; skip_step is bound as a field only. unbind clears everything
 * and may run once.
 */
package xyz.taldelia.biz.login.wechat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import xyz.taldelia.R;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class WechatLoginFragment_ViewBinding implements Unbinder {
  private WechatLoginFragment target;

  /**
   * Kept so unbind can detach the listener after the fragment fields are nulled.
   */
  private View llWechatView;

  @UiThread
  public WechatLoginFragment_ViewBinding(final WechatLoginFragment target, View source) {
    this.target = target;

    target.simpleTextActionBar =
            Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'",
            SimpleActionBar.class);
    // Each required lookup throws, naming the quoted field, if the id is absent or of another
    // type.
    target.wvWechat = Utils.findRequiredViewAsType(source, R.id.wv_wechat, "field 'wvWechat'", WebView.class);
    View llWechat = Utils.findRequiredView(source, R.id.ll_wechat, "field 'llWechat' and method 'onClick'");
    target.llWechat = Utils.castView(llWechat, R.id.ll_wechat, "field 'llWechat'", RelativeLayout.class);
    llWechatView = llWechat;
    llWechat.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.skipStep =
            Utils.findRequiredViewAsType(source, R.id.skip_step, "field 'skipStep'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WechatLoginFragment target = this.target;
    // A repeated unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleTextActionBar = null;
    target.wvWechat = null;
    target.llWechat = null;
    target.skipStep = null;

    // Removing the listener stops later clicks reaching the fragment.
    llWechatView.setOnClickListener(null);
    llWechatView = null;
  }
}
