/*
 * Butter Knife binding for the expandable tag row holder: the constructor finds the header layout,
 * state icon, label, divider and nested child list in the row view and assigns them to the
 * holder's fields, and unbind clears them again.
 */
package xyz.taldelia.biz.product.tag;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.taldelia.R;

public class SelectChildTagActivity$SelectTagAdapter$SelectTagAdapterViewHolder_ViewBinding implements Unbinder {
  private SelectChildTagActivity.SelectTagAdapter.SelectTagAdapterViewHolder target;

  @UiThread
  public SelectChildTagActivity$SelectTagAdapter$SelectTagAdapterViewHolder_ViewBinding(SelectChildTagActivity.SelectTagAdapter.SelectTagAdapterViewHolder target,
      View source) {
    // The holder is kept so unbind can clear the same fields. A view id missing from the row
    // layout makes the lookups below throw instead of leaving a field null.
    this.target = target;

    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'icon'", ImageView.class);
    target.tagView = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tagView'", TextView.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectChildTagActivity.SelectTagAdapter.SelectTagAdapterViewHolder target = this.target;
    // A second unbind call fails here because the first call already nulled the reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlTop = null;
    target.icon = null;
    target.tagView = null;
    target.line = null;
    target.recyclerView = null;
  }
}
