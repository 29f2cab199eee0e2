/*
 * Fills the language row holder's three view fields from an inflated row by id, and clears them
 * again on unbind.
 */
package xyz.taldelia.biz.general;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.taldelia.R;

public class LanguageSettingsActivity$LanguageAdapter$GeneralHolder_ViewBinding implements Unbinder {
  private LanguageSettingsActivity.LanguageAdapter.GeneralHolder target;

  @UiThread
  public LanguageSettingsActivity$LanguageAdapter$GeneralHolder_ViewBinding(LanguageSettingsActivity.LanguageAdapter.GeneralHolder target,
      View source) {
    this.target = target;

    target.tvLanguageName = Utils.findRequiredViewAsType(source, R.id.tv_language_name, "field 'tvLanguageName'", TextView.class);
    target.ivLanguageSelected = Utils.findRequiredViewAsType(source, R.id.iv_language_selected, "field 'ivLanguageSelected'", ImageView.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LanguageSettingsActivity.LanguageAdapter.GeneralHolder target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLanguageName = null;
    target.ivLanguageSelected = null;
    target.line = null;
  }
}
