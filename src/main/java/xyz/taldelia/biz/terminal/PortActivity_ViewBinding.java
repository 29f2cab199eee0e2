/*
 * Wires PortActivity's bound fields and click handlers to views of the inflated layout, and undoes
 * that on unbind. The constructor looks up each required view by id and casts it to the field's
 * type. The two buttons also get a debouncing listener that forwards to onViewClicked. unbind may
 * run once: it clears the target, nulls every field and detaches both listeners before delegating
 * to the base binding.
 */
package xyz.taldelia.biz.terminal;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class PortActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PortActivity target;

  /**
   * The button views are kept separately so unbind can remove their listeners after the target's
   * fields are nulled.
   */
  private View viewDisabledDevice;

  private View viewDelDevice;

  @UiThread
  public PortActivity_ViewBinding(final PortActivity target, View source) {
    // The base binding runs first, binding whatever BaseActivity declares.
    super(target, source);

    this.target = target;

    target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
    target.tvPortName = Utils.findRequiredViewAsType(source, R.id.tv_port_name, "field 'tvPortName'", TextView.class);
    target.tvPortHint = Utils.findRequiredViewAsType(source, R.id.tv_port_hint, "field 'tvPortHint'", TextView.class);
    target.tvLastTime = Utils.findRequiredViewAsType(source, R.id.tv_last_time, "field 'tvLastTime'", TextView.class);
    target.tvDevice = Utils.findRequiredViewAsType(source, R.id.tv_device, "field 'tvDevice'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
    target.tvExpireTime = Utils.findRequiredViewAsType(source, R.id.tv_expire_time, "field 'tvExpireTime'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.tv_disabled_device, "field 'tvDisabledDevice' and method 'onViewClicked'");
    target.tvDisabledDevice = Utils.castView(view, R.id.tv_disabled_device, "field 'tvDisabledDevice'", TextView.class);
    viewDisabledDevice = view;
    // The debouncing listener ignores further clicks until it re-enables itself, so a quick double
    // tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_del_device, "field 'tvDelDevice' and method 'onViewClicked'");
    target.tvDelDevice = Utils.castView(view, R.id.tv_del_device, "field 'tvDelDevice'", TextView.class);
    viewDelDevice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    PortActivity target = this.target;
    // A second unbind throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleTextActionBar = null;
    target.tvPortName = null;
    target.tvPortHint = null;
    target.tvLastTime = null;
    target.tvDevice = null;
    target.tvStartTime = null;
    target.tvExpireTime = null;
    target.tvDisabledDevice = null;
    target.tvDelDevice = null;
    target.ivIcon = null;

    viewDisabledDevice.setOnClickListener(null);
    viewDisabledDevice = null;
    viewDelDevice.setOnClickListener(null);
    viewDelDevice = null;

    super.unbind();
  }
}
