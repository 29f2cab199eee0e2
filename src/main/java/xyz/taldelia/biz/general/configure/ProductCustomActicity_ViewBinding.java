/*
 * Connects ProductCustomActicity to its layout with ButterKnife. The constructor looks up every
 * annotated view by id and stores it in the activity's fields. It also attaches click listeners to
 * the six icon views and six row views, and these forward to onViewClicked. This class keeps its
 * own references to those twelve clickable views so that unbind can detach their listeners and
 * null every field it set. After unbind, the activity's view fields read as null.
 */
package xyz.taldelia.biz.general.configure;

import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class ProductCustomActicity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Activity being bound; unbind sets it to null, which is how a second unbind call is detected.
   */
  private ProductCustomActicity target;

  /**
   * Clickable views kept only so unbind can remove their listeners; the activity has no fields for
   * them.
   */
  private View ivProductCustom1;
  private View ivProductCustom2;
  private View ivProductCustom3;
  private View ivProductCustom4;
  private View ivProductCustom5;
  private View ivProductCustom6;
  private View llProductCustom1;
  private View llProductCustom2;
  private View llProductCustom3;
  private View llProductCustom4;
  private View llProductCustom5;
  private View llProductCustom6;

  /**
   * The superclass binding runs first, then the fields declared by ProductCustomActicity.
   */
  @UiThread
  public ProductCustomActicity_ViewBinding(final ProductCustomActicity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup is required: a missing id or a view of another type makes ButterKnife throw,
    // naming the field from the given description, rather than leaving the field null.
    target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
    target.tvProductCustom1 = Utils.findRequiredViewAsType(source, R.id.tv_product_custom1, "field 'tvProductCustom1'", TextView.class);
    target.tvProductCustom2 = Utils.findRequiredViewAsType(source, R.id.tv_product_custom2, "field 'tvProductCustom2'", TextView.class);
    target.tvProductCustom3 = Utils.findRequiredViewAsType(source, R.id.tv_product_custom3, "field 'tvProductCustom3'", TextView.class);
    target.tvProductCustom4 = Utils.findRequiredViewAsType(source, R.id.tv_product_custom4, "field 'tvProductCustom4'", TextView.class);
    target.tvProductCustom5 = Utils.findRequiredViewAsType(source, R.id.tv_product_custom5, "field 'tvProductCustom5'", TextView.class);
    target.tvProductCustom6 = Utils.findRequiredViewAsType(source, R.id.tv_product_custom6, "field 'tvProductCustom6'", TextView.class);
    // The six edit fields hold the attribute names that validateAndSave reads on back press.
    target.etProductCustom1 = Utils.findRequiredViewAsType(source, R.id.et_product_custom1, "field 'etProductCustom1'", EditText.class);
    target.etProductCustom2 = Utils.findRequiredViewAsType(source, R.id.et_product_custom2, "field 'etProductCustom2'", EditText.class);
    target.etProductCustom3 = Utils.findRequiredViewAsType(source, R.id.et_product_custom3, "field 'etProductCustom3'", EditText.class);
    target.etProductCustom4 = Utils.findRequiredViewAsType(source, R.id.et_product_custom4, "field 'etProductCustom4'", EditText.class);
    target.etProductCustom5 = Utils.findRequiredViewAsType(source, R.id.et_product_custom5, "field 'etProductCustom5'", EditText.class);
    target.etProductCustom6 = Utils.findRequiredViewAsType(source, R.id.et_product_custom6, "field 'etProductCustom6'", EditText.class);
    // The six switches drive bit 0x20000 of each attribute's status when the activity saves.
    target.tbProductCustom1 = Utils.findRequiredViewAsType(source, R.id.tb_product_custom1, "field 'tbProductCustom1'", SwitchCompat.class);
    target.tbProductCustom2 = Utils.findRequiredViewAsType(source, R.id.tb_product_custom2, "field 'tbProductCustom2'", SwitchCompat.class);
    target.tbProductCustom3 = Utils.findRequiredViewAsType(source, R.id.tb_product_custom3, "field 'tbProductCustom3'", SwitchCompat.class);
    target.tbProductCustom4 = Utils.findRequiredViewAsType(source, R.id.tb_product_custom4, "field 'tbProductCustom4'", SwitchCompat.class);
    target.tbProductCustom5 = Utils.findRequiredViewAsType(source, R.id.tb_product_custom5, "field 'tbProductCustom5'", SwitchCompat.class);
    target.tbProductCustom6 = Utils.findRequiredViewAsType(source, R.id.tb_product_custom6, "field 'tbProductCustom6'", SwitchCompat.class);
    // The description names the target method, so a lookup failure reports which click handler
    // lacked its view.
    view = Utils.findRequiredView(source, R.id.iv_product_custom1, "method 'onViewClicked'");
    ivProductCustom1 = view;
    // DebouncingOnClickListener drops repeated clicks that arrive before it re-enables, so a quick
    // double tap does not run onViewClicked twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The clicked view is passed through unchanged, so onViewClicked can branch on its id to
        // pick the slot.
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_product_custom2, "method 'onViewClicked'");
    ivProductCustom2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_product_custom3, "method 'onViewClicked'");
    ivProductCustom3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_product_custom4, "method 'onViewClicked'");
    ivProductCustom4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_product_custom5, "method 'onViewClicked'");
    ivProductCustom5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_product_custom6, "method 'onViewClicked'");
    ivProductCustom6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Row containers get the same forwarding as the icons; onViewClicked maps each row and its
    // icon to one edit field.
    view = Utils.findRequiredView(source, R.id.ll_product_custom1, "method 'onViewClicked'");
    llProductCustom1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_product_custom2, "method 'onViewClicked'");
    llProductCustom2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_product_custom3, "method 'onViewClicked'");
    llProductCustom3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_product_custom4, "method 'onViewClicked'");
    llProductCustom4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_product_custom5, "method 'onViewClicked'");
    llProductCustom5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_product_custom6, "method 'onViewClicked'");
    llProductCustom6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  /**
   * Releases every reference taken by the constructor; a second call throws instead of clearing
   * anything again.
   */
  @Override
  public void unbind() {
    ProductCustomActicity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated call fails at the check above even if the rest of
    // this method throws.
    this.target = null;

    // Nulling the activity's view fields lets the views be collected even if the activity object
    // outlives its layout.
    target.simpleTextActionBar = null;
    target.tvProductCustom1 = null;
    target.tvProductCustom2 = null;
    target.tvProductCustom3 = null;
    target.tvProductCustom4 = null;
    target.tvProductCustom5 = null;
    target.tvProductCustom6 = null;
    target.etProductCustom1 = null;
    target.etProductCustom2 = null;
    target.etProductCustom3 = null;
    target.etProductCustom4 = null;
    target.etProductCustom5 = null;
    target.etProductCustom6 = null;
    target.tbProductCustom1 = null;
    target.tbProductCustom2 = null;
    target.tbProductCustom3 = null;
    target.tbProductCustom4 = null;
    target.tbProductCustom5 = null;
    target.tbProductCustom6 = null;

    // Listeners are removed before the references are dropped, since each anonymous listener
    // captures target and would keep the activity reachable from the views.
    ivProductCustom1.setOnClickListener(null);
    ivProductCustom1 = null;
    ivProductCustom2.setOnClickListener(null);
    ivProductCustom2 = null;
    ivProductCustom3.setOnClickListener(null);
    ivProductCustom3 = null;
    ivProductCustom4.setOnClickListener(null);
    ivProductCustom4 = null;
    ivProductCustom5.setOnClickListener(null);
    ivProductCustom5 = null;
    ivProductCustom6.setOnClickListener(null);
    ivProductCustom6 = null;
    llProductCustom1.setOnClickListener(null);
    llProductCustom1 = null;
    llProductCustom2.setOnClickListener(null);
    llProductCustom2 = null;
    llProductCustom3.setOnClickListener(null);
    llProductCustom3 = null;
    llProductCustom4.setOnClickListener(null);
    llProductCustom4 = null;
    llProductCustom5.setOnClickListener(null);
    llProductCustom5 = null;
    llProductCustom6.setOnClickListener(null);
    llProductCustom6 = null;

    // The superclass unbinds last, after this class has cleared its own fields and listeners.
    super.unbind();
  }
}
