/*
 * Binds MainActivity's radio group and sales button from the layout into its fields and clears
 * them again on unbind.
 */
package xyz.taldelia.biz.home;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.internal.Utils;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    super(target, source);

    this.target = target;

    // Either lookup throws, naming the field, if the layout lacks the id or the view has the wrong
    // type.
    target.mRgMain = Utils.findRequiredViewAsType(source, R.id.rg_main, "field 'mRgMain'", RadioGroup.class);
    target.rbSales = Utils.findRequiredViewAsType(source, R.id.sales_radio_button, "field 'rbSales'", RadioButton.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws because target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRgMain = null;
    target.rbSales = null;

    super.unbind();
  }
}
