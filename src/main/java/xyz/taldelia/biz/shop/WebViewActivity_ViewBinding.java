/*
 * Finds the web view and action bar by id in the inflated layout and stores them in the activity's
 * fields, throwing IllegalStateException if either is missing or has the wrong type. unbind clears
 * both fields and then the base binding, and throws if called a second time.
 */
package xyz.taldelia.biz.shop;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

import butterknife.internal.Utils;

public class WebViewActivity_ViewBinding extends BaseActivity_ViewBinding {
  private WebViewActivity target;

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    super(target, source);

    this.target = target;

    target.simpleActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleActionBar'", SimpleActionBar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleActionBar = null;
    target.webView = null;

    super.unbind();
  }
}
