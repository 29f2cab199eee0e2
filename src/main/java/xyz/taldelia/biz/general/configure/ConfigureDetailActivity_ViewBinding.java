/*
 * Connects ConfigureDetailActivity to its layout. The constructor looks up each required view by
 * id, stores it in the activity's fields, and gives the six rows debounced click listeners that
 * call onViewClicked. unbind reverses this by nulling the fields, removing the listeners and then
 * calling the base unbind. unbind may run only once for each binding.
 */
package xyz.taldelia.biz.general.configure;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class ConfigureDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * The activity being bound. unbind sets it to null, and that null is how a second unbind is
   * detected.
   */
  private ConfigureDetailActivity target;

  /**
   * The row views are kept so unbind can remove their click listeners. Rows 1 and 2 are held only
   * here, because the activity has no fields for them.
   */
  private View rlItem3View;
  private View rlItem4View;
  private View rlItem5View;
  private View rlItem6View;
  private View rlItem1View;
  private View rlItem2View;

  @UiThread
  public ConfigureDetailActivity_ViewBinding(ConfigureDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so a mismatch fails at bind time.
    target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
    target.tvItem1 = Utils.findRequiredViewAsType(source, R.id.tv_item1, "field 'tvItem1'", TextView.class);
    target.etTaxRate = Utils.findRequiredViewAsType(source, R.id.et_tax_rate, "field 'etTaxRate'", EditText.class);
    target.ivItem1 = Utils.findRequiredViewAsType(source, R.id.iv_item1, "field 'ivItem1'", ImageView.class);
    target.tvItem2 = Utils.findRequiredViewAsType(source, R.id.tv_item2, "field 'tvItem2'", TextView.class);
    target.ivItem2 = Utils.findRequiredViewAsType(source, R.id.iv_item2, "field 'ivItem2'", ImageView.class);
    target.tvItem3 = Utils.findRequiredViewAsType(source, R.id.tv_item3, "field 'tvItem3'", TextView.class);
    target.ivItem3 = Utils.findRequiredViewAsType(source, R.id.iv_item3, "field 'ivItem3'", ImageView.class);
    // The row view is looked up once, then cast for the activity field and kept for the listener.
    view = Utils.findRequiredView(source, R.id.rl_item3, "field 'rlItem3' and method 'onViewClicked'");
    target.rlItem3 = Utils.castView(view, R.id.rl_item3, "field 'rlItem3'", RelativeLayout.class);
    rlItem3View = view;
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself on the main
    // thread after the last click. A fast double tap therefore runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvItem4 = Utils.findRequiredViewAsType(source, R.id.tv_item4, "field 'tvItem4'", TextView.class);
    target.ivItem4 = Utils.findRequiredViewAsType(source, R.id.iv_item4, "field 'ivItem4'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_item4, "field 'rlItem4' and method 'onViewClicked'");
    target.rlItem4 = Utils.castView(view, R.id.rl_item4, "field 'rlItem4'", RelativeLayout.class);
    rlItem4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.line3 = Utils.findRequiredView(source, R.id.line3, "field 'line3'");
    target.line4 = Utils.findRequiredView(source, R.id.line4, "field 'line4'");
    target.tvItem5 = Utils.findRequiredViewAsType(source, R.id.tv_item5, "field 'tvItem5'", TextView.class);
    target.ivItem5 = Utils.findRequiredViewAsType(source, R.id.iv_item5, "field 'ivItem5'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_item5, "field 'rlItem5' and method 'onViewClicked'");
    target.rlItem5 = Utils.castView(view, R.id.rl_item5, "field 'rlItem5'", RelativeLayout.class);
    rlItem5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvItem6 = Utils.findRequiredViewAsType(source, R.id.tv_item6, "field 'tvItem6'", TextView.class);
    target.ivItem6 = Utils.findRequiredViewAsType(source, R.id.iv_item6, "field 'ivItem6'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_item6, "field 'rlItem6' and method 'onViewClicked'");
    target.rlItem6 = Utils.castView(view, R.id.rl_item6, "field 'rlItem6'", RelativeLayout.class);
    rlItem6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.line5 = Utils.findRequiredView(source, R.id.line5, "field 'line5'");
    target.line6 = Utils.findRequiredView(source, R.id.line6, "field 'line6'");
    // Rows 1 and 2 are wired only for clicks, but the lookup still throws if either is missing.
    view = Utils.findRequiredView(source, R.id.rl_item1, "method 'onViewClicked'");
    rlItem1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_item2, "method 'onViewClicked'");
    rlItem2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ConfigureDetailActivity target = this.target;
    // Calling unbind a second time throws here instead of failing later on a null row view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's view references so it no longer holds views after unbinding.
    target.simpleTextActionBar = null;
    target.tvItem1 = null;
    target.etTaxRate = null;
    target.ivItem1 = null;
    target.tvItem2 = null;
    target.ivItem2 = null;
    target.tvItem3 = null;
    target.ivItem3 = null;
    target.rlItem3 = null;
    target.tvItem4 = null;
    target.ivItem4 = null;
    target.rlItem4 = null;
    target.line3 = null;
    target.line4 = null;
    target.tvItem5 = null;
    target.ivItem5 = null;
    target.rlItem5 = null;
    target.tvItem6 = null;
    target.ivItem6 = null;
    target.rlItem6 = null;
    target.line5 = null;
    target.line6 = null;

    // Removes each row's listener so the row views no longer call into the activity.
    rlItem3View.setOnClickListener(null);
    rlItem3View = null;
    rlItem4View.setOnClickListener(null);
    rlItem4View = null;
    rlItem5View.setOnClickListener(null);
    rlItem5View = null;
    rlItem6View.setOnClickListener(null);
    rlItem6View = null;
    rlItem1View.setOnClickListener(null);
    rlItem1View = null;
    rlItem2View.setOnClickListener(null);
    rlItem2View = null;

    // The base cleanup runs last, after this class's fields and listeners have been cleared.
    super.unbind();
  }
}
