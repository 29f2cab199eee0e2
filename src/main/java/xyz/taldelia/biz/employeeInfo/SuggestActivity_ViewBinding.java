/*
 * Binds SuggestActivity's views from its layout and routes taps on the submit text to the
 * activity's no-argument onClick. The submit view is kept so unbind can detach its listener after
 * clearing the activity's fields. A second unbind throws.
 */
package xyz.taldelia.biz.employeeInfo;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class SuggestActivity_ViewBinding extends BaseActivity_ViewBinding {

  private SuggestActivity target;
  private View submitView;

  @UiThread
  public SuggestActivity_ViewBinding(SuggestActivity target, View source) {
    super(target, source);

    this.target = target;

    target.simpleTextActionBar = Utils
        .findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
    target.etSuggestion = Utils
        .findRequiredViewAsType(source, R.id.et_suggestion, "field 'etSuggestion'", EditText.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
    View view;
    // If the layout lacks this id, the lookup fails with this description, which names both the
    // field and the click method.
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onClick'");
    target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
    submitView = view;
    // The debouncing listener drops rapid repeat taps, so a quick double tap does not call onClick
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    SuggestActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.simpleTextActionBar = null;
    target.etSuggestion = null;
    target.tvNumber = null;
    target.tvSure = null;

    // Detaching the listener releases the view's reference to the activity.
    submitView.setOnClickListener(null);
    submitView = null;

    super.unbind();
  }
}
