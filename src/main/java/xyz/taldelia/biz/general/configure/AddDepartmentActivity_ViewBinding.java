/*
 * Connects AddDepartmentActivity to its views. The constructor stores the action bar and three
 * text fields in the activity and routes clicks on the area row to onViewClicked. unbind clears
 * them once and then delegates to the base binding.
 */
package xyz.taldelia.biz.general.configure;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class AddDepartmentActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AddDepartmentActivity target;

  /**
   * The area row is not a field of the activity, so its reference is kept here only so unbind can
   * detach its listener.
   */
  private View viewArea;

  @UiThread
  public AddDepartmentActivity_ViewBinding(final AddDepartmentActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simple_text_actionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etArea = Utils.findRequiredViewAsType(source, R.id.et_area, "field 'etArea'", EditText.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", EditText.class);
    // The quoted description names the handler in the error raised if the layout has no area row.
    view = Utils.findRequiredView(source, R.id.ll_area, "method 'onViewClicked'");
    viewArea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    AddDepartmentActivity target = this.target;
    // Calling unbind a second time throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleTextActionBar = null;
    target.etName = null;
    target.etArea = null;
    target.etAddress = null;

    viewArea.setOnClickListener(null);
    viewArea = null;

    super.unbind();
  }
}
