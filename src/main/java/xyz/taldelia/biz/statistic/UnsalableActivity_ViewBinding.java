/*
 * Extends the base activity binding by looking up UnsalableActivity's product RecyclerView. unbind
 * clears that field before the base class unbinds its own views.
 */
package xyz.taldelia.biz.statistic;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;

public class UnsalableActivity_ViewBinding extends BaseActivity_ViewBinding {

  private UnsalableActivity target;

  @UiThread
  public UnsalableActivity_ViewBinding(UnsalableActivity target, View source) {
    super(target, source);
    this.target = target;
    target.mRvProductList = Utils.findRequiredViewAsType(source, R.id.rv_product_list, "field 'mRvProductList'", SwipeMenuRecyclerView.class);
  }

  @Override
  public void unbind() {
    UnsalableActivity target = this.target;
    // A repeated unbind throws here, before the base unbind runs a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mRvProductList = null;
    super.unbind();
  }

}
