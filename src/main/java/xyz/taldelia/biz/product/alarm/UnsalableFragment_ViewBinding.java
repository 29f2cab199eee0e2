/*
 * Finds the fragment's product list and action bar in the inflated view and assigns them to its
 * fields. unbind sets them back to null and refuses to run twice.
 */
package xyz.taldelia.biz.product.alarm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import xyz.taldelia.R;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class UnsalableFragment_ViewBinding implements Unbinder {
  private UnsalableFragment target;

  @UiThread
  public UnsalableFragment_ViewBinding(UnsalableFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, naming the field in the
    // message.
    target.mRvProductList = Utils.findRequiredViewAsType(source, R.id.rv_product_list, "field 'mRvProductList'", SwipeMenuRecyclerView.class);
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'actionBar'", SimpleActionBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnsalableFragment target = this.target;
    // The first unbind nulls target, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvProductList = null;
    target.actionBar = null;
  }
}
