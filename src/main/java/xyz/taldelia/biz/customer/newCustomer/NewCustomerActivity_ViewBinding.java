/*
 * Connects NewCustomerActivity's annotated fields to views in the given layout. It routes taps on
 * tv_del to the activity's onClick through a listener that drops rapid repeat taps. unbind
 * reverses this: it nulls the fields, detaches the listener and then lets the base binding clear
 * its own part. A second unbind throws.
 */
package xyz.taldelia.biz.customer.newCustomer;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class NewCustomerActivity_ViewBinding extends BaseActivity_ViewBinding {
  private NewCustomerActivity target;

  private View deleteView;

  @UiThread
  public NewCustomerActivity_ViewBinding(final NewCustomerActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each required lookup throws if the id is missing from the layout or the view found there has
    // a different type.
    target.simpleActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleActionBar'", SimpleActionBar.class);
    target.customerRecyclerView = Utils.findRequiredViewAsType(source, R.id.customer_recycler_view, "field 'customerRecyclerView'", SwipeMenuRecyclerView.class);
    target.customerPb = Utils.findRequiredViewAsType(source, R.id.customer_pb, "field 'customerPb'", ProgressBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_del, "field 'tvDel' and method 'onClick'");
    target.tvDel = Utils.castView(view, R.id.tv_del, "field 'tvDel'", TextView.class);
    // Kept so that unbind can still remove the click listener after the tvDel field itself has
    // been nulled.
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    NewCustomerActivity target = this.target;
    // target doubles as the bound state, so clearing it below makes any repeat unbind fail here
    // instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleActionBar = null;
    target.customerRecyclerView = null;
    target.customerPb = null;
    target.tvDel = null;

    deleteView.setOnClickListener(null);
    deleteView = null;

    super.unbind();
  }
}
