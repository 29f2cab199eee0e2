/*
 * Binds the activity's tag list view by id after the base class binds its shared views. On unbind
 * it clears that field before letting the base class clear its own, and a second unbind throws.
 */
package xyz.taldelia.biz.product.search;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;

public class ChooseTagActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ChooseTagActivity target;

  @UiThread
  public ChooseTagActivity_ViewBinding(ChooseTagActivity target, View source) {
    super(target, source);

    this.target = target;

    target.rvTag = Utils.findRequiredViewAsType(source, R.id.rv_tag, "field 'rvTag'", SwipeMenuRecyclerView.class);
  }

  @Override
  public void unbind() {
    ChooseTagActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTag = null;

    // Base bindings are released last, mirroring the constructor's order.
    super.unbind();
  }
}
