/*
 * Connects ConfigureActivity to its views. The constructor stores the action bar and four value
 * labels in the activity, then gives each of five rows a click listener that forwards the clicked
 * view to onViewClicked. The row views are kept in private fields here because the activity has no
 * fields for them. unbind clears the activity's fields, detaches and drops all five listeners,
 * then delegates to the base binding.
 */
package xyz.taldelia.biz.general.configure;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class ConfigureActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ConfigureActivity target;

  private View viewQtyDecimal;

  private View viewPriceDecimal;

  private View viewProductCost;

  private View viewTaxRate;

  private View viewPayType;

  @UiThread
  public ConfigureActivity_ViewBinding(final ConfigureActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup fails with the quoted description if the layout lacks the id or holds a
    // different view type.
    target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
    target.tvQtyDecimal = Utils.findRequiredViewAsType(source, R.id.tv_qty_decimal, "field 'tvQtyDecimal'", TextView.class);
    target.tvPriceDecimal = Utils.findRequiredViewAsType(source, R.id.tv_price_decimal, "field 'tvPriceDecimal'", TextView.class);
    target.tvProductCost = Utils.findRequiredViewAsType(source, R.id.tv_product_cost, "field 'tvProductCost'", TextView.class);
    target.tvTaxRate = Utils.findRequiredViewAsType(source, R.id.tv_tax_rate, "field 'tvTaxRate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_qty_decimal, "method 'onViewClicked'");
    viewQtyDecimal = view;
    // All five listeners call the same handler, which tells the rows apart by view id, so a new
    // row needs both a listener here and a case in the activity's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_price_decimal, "method 'onViewClicked'");
    viewPriceDecimal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_product_cost, "method 'onViewClicked'");
    viewProductCost = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_tax_rate, "method 'onViewClicked'");
    viewTaxRate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The pay-type row uses the same handler, which opens a different screen for it.
    view = Utils.findRequiredView(source, R.id.rl_pay_type, "method 'onViewClicked'");
    viewPayType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    ConfigureActivity target = this.target;
    // A second call throws, since the first call cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleTextActionBar = null;
    target.tvQtyDecimal = null;
    target.tvPriceDecimal = null;
    target.tvProductCost = null;
    target.tvTaxRate = null;

    viewQtyDecimal.setOnClickListener(null);
    viewQtyDecimal = null;
    viewPriceDecimal.setOnClickListener(null);
    viewPriceDecimal = null;
    viewProductCost.setOnClickListener(null);
    viewProductCost = null;
    viewTaxRate.setOnClickListener(null);
    viewTaxRate = null;
    viewPayType.setOnClickListener(null);
    viewPayType = null;

    // The base binding is unbound last, after this class's own fields and listeners are cleared.
    super.unbind();
  }
}
