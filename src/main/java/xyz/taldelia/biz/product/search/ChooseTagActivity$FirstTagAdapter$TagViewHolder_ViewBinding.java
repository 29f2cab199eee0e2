/*
 * Binds the three views of one first-level tag row to its view holder's fields and clears them
 * again. The constructor looks each id up in the row's root view and fails with the quoted field
 * name if one is absent. unbind drops the holder reference first, so a second call throws.
 */
package xyz.taldelia.biz.product.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.taldelia.R;

public class ChooseTagActivity$FirstTagAdapter$TagViewHolder_ViewBinding implements Unbinder {
  private ChooseTagActivity.FirstTagAdapter.TagViewHolder target;

  @UiThread
  public ChooseTagActivity$FirstTagAdapter$TagViewHolder_ViewBinding(ChooseTagActivity.FirstTagAdapter.TagViewHolder target,
      View source) {
    this.target = target;

    // viewMargin stays a plain View because the holder only toggles its visibility.
    target.viewMargin = Utils.findRequiredView(source, R.id.view_margin, "field 'viewMargin'");
    target.ivNext = Utils.findRequiredViewAsType(source, R.id.iv_next, "field 'ivNext'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseTagActivity.FirstTagAdapter.TagViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewMargin = null;
    target.ivNext = null;
    target.tvName = null;
  }
}
