/*
 * Binds the order-operations screen's views. The constructor looks up each required view in the
 * source by id and assigns it to the matching activity field. unbind clears those fields and the
 * held target before delegating to the base binding. With ButterKnife's required lookup, a missing
 * id or a view of the wrong type throws at bind time.
 */
package xyz.taldelia.biz.order.orderDetail;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.wang.avi.AVLoadingIndicatorView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import butterknife.internal.Utils;
import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class OrderOperationsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private OrderOperationsActivity target;

  @UiThread
  public OrderOperationsActivity_ViewBinding(OrderOperationsActivity target, View source) {
    // The base binding handles the fields declared by the parent activity class.
    super(target, source);
    // The target is kept so that unbind can clear the same instance later.
    this.target = target;

    target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field \'simpleTextActionBar\'", SimpleActionBar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field \'tabLayout\'", CommonTabLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field \'mRecyclerView\'", SwipeMenuRecyclerView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field \'pbLoading\'", AVLoadingIndicatorView.class);
    target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field \'hint\'", TextView.class);
    target.tvOrderid = Utils.findRequiredViewAsType(source, R.id.tv_orderid, "field \'tvOrderid\'", TextView.class);
    target.tvCustomerid = Utils.findRequiredViewAsType(source, R.id.tv_customerid, "field \'tvCustomerid\'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderOperationsActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the reference first makes a second unbind fail with the exception above instead of
    // running again.
    this.target = null;

    target.simpleTextActionBar = null;
    target.tabLayout = null;
    target.mRecyclerView = null;
    target.pbLoading = null;
    target.hint = null;
    target.tvOrderid = null;
    target.tvCustomerid = null;

    // Parent fields are released after this class's own fields.
    super.unbind();
  }
}
