/*
 * Connects a RankFragment to its layout. It looks up the action bar, the two alarm rows, three
 * icons and three charts into the fragment's fields. It also routes clicks on five areas to
 * onViewClicked. Each listener is a DebouncingOnClickListener, which collapses a rapid double
 * click into one call. unbind undoes all of this once.
 */
package xyz.taldelia.biz.rank;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.HorizontalBarChart;

import xyz.taldelia.R;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class RankFragment_ViewBinding implements Unbinder {
  private RankFragment target;

  /**
   * Clickable views are kept so that unbind can detach their listeners. rl_product, rl_customer
   * and rl_staff have no fragment field, so these are the only references to them.
   */
  private View soldOutView;

  private View unsalableView;

  private View productView;

  private View customerView;

  private View staffView;

  @UiThread
  public RankFragment_ViewBinding(final RankFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has the wrong type. A layout
    // without one of these ids therefore fails here rather than at first use.
    target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
    View view;
    // ll_sold_out is both a field and a click target, so it is found once, cast for the field and
    // given the listener. ll_unsalable below follows the same pattern.
    view = Utils.findRequiredView(source, R.id.ll_sold_out, "field 'llSoldOut' and method 'onViewClicked'");
    target.llSoldOut = Utils.castView(view, R.id.ll_sold_out, "field 'llSoldOut'", RelativeLayout.class);
    soldOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_unsalable, "field 'llUnsalable' and method 'onViewClicked'");
    target.llUnsalable = Utils.castView(view, R.id.ll_unsalable, "field 'llUnsalable'", RelativeLayout.class);
    unsalableView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivMoreProduct = Utils.findRequiredViewAsType(source, R.id.iv_more_product, "field 'ivMoreProduct'", ImageView.class);
    target.chartProduct = Utils.findRequiredViewAsType(source, R.id.chart_product, "field 'chartProduct'", HorizontalBarChart.class);
    target.ivMoreCustomer = Utils.findRequiredViewAsType(source, R.id.iv_more_customer, "field 'ivMoreCustomer'", ImageView.class);
    target.chartCustomer = Utils.findRequiredViewAsType(source, R.id.chart_customer, "field 'chartCustomer'", HorizontalBarChart.class);
    target.ivMoreStaff = Utils.findRequiredViewAsType(source, R.id.iv_more_staff, "field 'ivMoreStaff'", ImageView.class);
    target.chartStaff = Utils.findRequiredViewAsType(source, R.id.chart_staff, "field 'chartStaff'", HorizontalBarChart.class);
    // These three rows are click targets only. The listener passes the clicked view, so
    // onViewClicked can switch on its id.
    view = Utils.findRequiredView(source, R.id.rl_product, "method 'onViewClicked'");
    productView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_customer, "method 'onViewClicked'");
    customerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_staff, "method 'onViewClicked'");
    staffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RankFragment target = this.target;
    // Throws on a second call; clearing target first makes that check work. Every view field is
    // then nulled and each stored clickable loses its listener. The fragment no longer holds the
    // views, and the views no longer reach the fragment through their listeners.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleTextActionBar = null;
    target.llSoldOut = null;
    target.llUnsalable = null;
    target.ivMoreProduct = null;
    target.chartProduct = null;
    target.ivMoreCustomer = null;
    target.chartCustomer = null;
    target.ivMoreStaff = null;
    target.chartStaff = null;

    soldOutView.setOnClickListener(null);
    soldOutView = null;
    unsalableView.setOnClickListener(null);
    unsalableView = null;
    productView.setOnClickListener(null);
    productView = null;
    customerView.setOnClickListener(null);
    customerView = null;
    staffView.setOnClickListener(null);
    staffView = null;
  }
}
