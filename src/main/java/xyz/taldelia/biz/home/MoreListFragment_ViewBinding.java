/*
 * Wires MoreListFragment's five header views and its ten tappable rows to the inflated layout, and
 * undoes that wiring in unbind. The constructor looks up each view by id and writes the header
 * views into the fragment's fields. Every row gets a debouncing listener that forwards to
 * target.onViewClicked, so that method must tell the rows apart by the view it receives. The row
 * views are also kept here, because unbind needs them to detach the listeners. unbind succeeds
 * only once; a second call throws.
 */
package xyz.taldelia.biz.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import xyz.taldelia.R;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class MoreListFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. unbind sets this to null, which is how a second unbind
   * is detected.
   */
  private MoreListFragment target;

  /**
   * Each row view below is held only so unbind can remove its click listener; none of them is
   * written into the fragment.
   */
  private View productView;

  private View customerView;

  private View providerView;

  private View membersView;

  private View purchaseView;

  private View terminalView;

  private View generalView;

  private View meView;

  private View shopView;

  private View alarmView;

  /**
   * Must run on the main thread. Every lookup is required, so a layout missing any of these ids
   * makes the constructor throw before later views are bound, with the quoted field or method text
   * in the message.
   */
  @UiThread
  public MoreListFragment_ViewBinding(final MoreListFragment target, View source) {
    this.target = target;

    // Scratch reference for the row being wired; it is copied into that row's own field before
    // being reused.
    View view;
    target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
    target.headImage = Utils.findRequiredViewAsType(source, R.id.head_image, "field 'headImage'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvCorporation = Utils.findRequiredViewAsType(source, R.id.tv_corporation, "field 'tvCorporation'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_product, "method 'onViewClicked'");
    productView = view;
    // Butter Knife's DebouncingOnClickListener lets one click through and then ignores clicks on
    // any view using it until a re-enable posted to the main thread runs, so a quick double tap
    // calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_customer, "method 'onViewClicked'");
    customerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_provider, "method 'onViewClicked'");
    providerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_members, "method 'onViewClicked'");
    membersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_purchase, "method 'onViewClicked'");
    purchaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_terminal, "method 'onViewClicked'");
    terminalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_general, "method 'onViewClicked'");
    generalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_me, "method 'onViewClicked'");
    meView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_shop, "method 'onViewClicked'");
    shopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_alarm, "method 'onViewClicked'");
    alarmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreListFragment target = this.target;
    // Fails fast on a second call instead of dereferencing the row fields, which the first call
    // has already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleTextActionBar = null;
    target.headImage = null;
    target.tvName = null;
    target.tvPhone = null;
    target.tvCorporation = null;

    // Removing each listener drops the anonymous listener that captures the fragment, so the row
    // views no longer refer to it.
    productView.setOnClickListener(null);
    productView = null;
    customerView.setOnClickListener(null);
    customerView = null;
    providerView.setOnClickListener(null);
    providerView = null;
    membersView.setOnClickListener(null);
    membersView = null;
    purchaseView.setOnClickListener(null);
    purchaseView = null;
    terminalView.setOnClickListener(null);
    terminalView = null;
    generalView.setOnClickListener(null);
    generalView = null;
    meView.setOnClickListener(null);
    meView = null;
    shopView.setOnClickListener(null);
    shopView = null;
    alarmView.setOnClickListener(null);
    alarmView = null;
  }
}
