/*
 * Connects GeneralActivity to its inflated layout. The constructor looks up each view by id,
 * stores the two that the activity keeps as fields, and gives all eight clickable views a listener
 * that forwards to onViewClicked. unbind undoes this, clearing the activity's fields and detaching
 * every listener, and may be called only once per binding.
 */
package xyz.taldelia.biz.general;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class GeneralActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Held so unbind can clear the activity's fields. unbind sets it to null, and that null is how a
   * second unbind is detected.
   */
  private GeneralActivity target;

  /**
   * Each of these views is kept only so unbind can remove its click listener later.
   */
  private View resetView;

  private View corporationView;

  private View productConfigureView;

  private View systemConfigureView;

  private View languageView;

  private View aboutView;

  private View logoutView;

  private View feedbackView;

  @UiThread
  public GeneralActivity_ViewBinding(final GeneralActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The findRequired lookups throw when the id is missing from the layout or the view has
    // another type. A layout change that drops one of these ids therefore fails here at bind time
    // rather than later.
    target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
    // The reset row is both a field and a click target, so one lookup feeds both the cast into
    // llReset and the listener.
    view = Utils.findRequiredView(source, R.id.ll_reset, "field 'llReset' and method 'onViewClicked'");
    target.llReset = Utils.castView(view, R.id.ll_reset, "field 'llReset'", LinearLayout.class);
    resetView = view;
    // The debouncing listener drops repeat clicks that arrive before it re-enables itself on the
    // main thread, guarding against a quick double tap opening the same screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining rows are click targets only; the activity keeps no field for them.
    view = Utils.findRequiredView(source, R.id.rl_corporation, "method 'onViewClicked'");
    corporationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_product_configure, "method 'onViewClicked'");
    productConfigureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_system_configure, "method 'onViewClicked'");
    systemConfigureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_language, "method 'onViewClicked'");
    languageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_about, "method 'onViewClicked'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_logout, "method 'onViewClicked'");
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_feedback, "method 'onViewClicked'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clears the target first so a second call throws, then the activity's fields, then each
   * listener, and releases the base class's bindings last.
   */
  @Override
  public void unbind() {
    GeneralActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleTextActionBar = null;
    target.llReset = null;

    resetView.setOnClickListener(null);
    resetView = null;
    corporationView.setOnClickListener(null);
    corporationView = null;
    productConfigureView.setOnClickListener(null);
    productConfigureView = null;
    systemConfigureView.setOnClickListener(null);
    systemConfigureView = null;
    languageView.setOnClickListener(null);
    languageView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;

    super.unbind();
  }
}
