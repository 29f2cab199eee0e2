/*
 * Connects BindWechatFragment's annotated fields to views in its inflated layout and routes clicks
 * on the ll_wechat and skip_step rows to its onClick(View). The constructor does every lookup at
 * once; unbind reverses them and may be called only once.
 */
package xyz.taldelia.biz.login.wechat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import xyz.taldelia.R;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class BindWechatFragment_ViewBinding implements Unbinder {
  private BindWechatFragment target;

  /**
   * Kept so unbind can remove the listeners after the fragment's own fields are nulled.
   */
  private View llWechatView;
  private View skipStepView;

  @UiThread
  public BindWechatFragment_ViewBinding(final BindWechatFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or has another type; the quoted text
    // names the field in that error.
    target.simpleTextActionBar =
            Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'",
            SimpleActionBar.class);
    target.wvWechat = Utils.findRequiredViewAsType(source, R.id.wv_wechat, "field 'wvWechat'", WebView.class);
    View llWechat = Utils.findRequiredView(source, R.id.ll_wechat, "field 'llWechat' and method 'onClick'");
    target.llWechat = Utils.castView(llWechat, R.id.ll_wechat, "field 'llWechat'", RelativeLayout.class);
    llWechatView = llWechat;
    // DebouncingOnClickListener ignores rapid repeat clicks before calling onClick.
    llWechat.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    View skipStep = Utils.findRequiredView(source, R.id.skip_step, "field 'skipStep' and method 'onClick'");
    target.skipStep =
            Utils.castView(skipStep, R.id.skip_step, "field 'skipStep'", RelativeLayout.class);
    skipStepView = skipStep;
    skipStep.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvWechat = Utils.findRequiredViewAsType(source, R.id.tv_wechat, "field 'tvWechat'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindWechatFragment target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleTextActionBar = null;
    target.wvWechat = null;
    target.llWechat = null;
    target.skipStep = null;
    target.tvWechat = null;

    // Removing the listeners stops the views calling back into the fragment.
    llWechatView.setOnClickListener(null);
    llWechatView = null;
    skipStepView.setOnClickListener(null);
    skipStepView = null;
  }
}
