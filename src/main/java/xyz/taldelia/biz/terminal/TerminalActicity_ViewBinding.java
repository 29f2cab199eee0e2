/*
 * Binds TerminalActicity's action bar, recycler and progress view, and routes clicks on the renew
 * and add areas to its onViewClicked. Those two areas have no fields of their own; only their
 * views are kept, so unbind can detach the listeners. unbind nulls the three fields, removes both
 * listeners and throws if called a second time.
 */
package xyz.taldelia.biz.terminal;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wang.avi.AVLoadingIndicatorView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class TerminalActicity_ViewBinding extends BaseActivity_ViewBinding {
  private TerminalActicity target;

  private View viewRenew;

  private View viewAdd;

  @UiThread
  public TerminalActicity_ViewBinding(final TerminalActicity target, View source) {
    super(target, source);

    this.target = target;

    target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", SwipeMenuRecyclerView.class);
    // pb is nulled in unbind, which the null check in loadPorts' callback relies on.
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", AVLoadingIndicatorView.class);
    View view = Utils.findRequiredView(source, R.id.ll_renew, "method 'onViewClicked'");
    viewRenew = view;
    // Debounced, so quick repeat taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_add, "method 'onViewClicked'");
    viewAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    TerminalActicity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleTextActionBar = null;
    target.recyclerView = null;
    target.pb = null;

    viewRenew.setOnClickListener(null);
    viewRenew = null;
    viewAdd.setOnClickListener(null);
    viewAdd = null;

    super.unbind();
  }
}
