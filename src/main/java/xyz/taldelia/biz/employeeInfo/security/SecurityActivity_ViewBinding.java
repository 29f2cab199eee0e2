/*
 * Butter Knife binding that fills SecurityActivity's view fields from a root view and wires the
 * WeChat, phone and email rows to its onClick. The constructor must run before the activity uses
 * those fields. unbind clears the fields, removes the listeners and works only once; a second call
 * throws IllegalStateException.
 */
package xyz.taldelia.biz.employeeInfo.security;

import android.support.annotation.UiThread;
import android.view.View;

import xyz.taldelia.framework.base.BaseActivity_ViewBinding;

/**
 * 账号安全
 *
 */
public class SecurityActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Set to null by unbind, which also marks that the bindings have been cleared.
     */
    private SecurityActivity target;

    /**
     * The three rows are kept so unbind can detach their click listeners.
     */
    private View wechatView;
    private View phoneView;
    private View emailView;

    @UiThread
    public SecurityActivity_ViewBinding(SecurityActivity target, View source) {
        super(target, source);

        this.target = target;

        target.simpleTextActionBar = butterknife.internal.Utils.findRequiredViewAsType(source, xyz.taldelia.R.id.simpleTextActionBar, "field 'simpleTextActionBar'", xyz.taldelia.framework.widget.actionBar.SimpleActionBar.class);
        View view;
        // findRequiredView throws if the id is missing from the layout, and the description string
        // names the field and method in that error.
        view = butterknife.internal.Utils.findRequiredView(source, xyz.taldelia.R.id.rl_wechat, "field 'rlWechat' and method 'onClick'");
        target.rlWechat = butterknife.internal.Utils.castView(view, xyz.taldelia.R.id.rl_wechat, "field 'rlWechat'", android.widget.RelativeLayout.class);
        wechatView = view;
        // DebouncingOnClickListener ignores further taps until the first one has been handled, so
        // a quick double tap opens a screen once.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvWxName = butterknife.internal.Utils.findRequiredViewAsType(source, xyz.taldelia.R.id.tv_wx_name, "field 'tvWxName'", android.widget.TextView.class);
        target.tvHint = butterknife.internal.Utils.findRequiredViewAsType(source, xyz.taldelia.R.id.tv_hint, "field 'tvHint'", android.widget.TextView.class);
        target.tvPhone = butterknife.internal.Utils.findRequiredViewAsType(source, xyz.taldelia.R.id.tv_phone, "field 'tvPhone'", android.widget.TextView.class);
        target.tvEmail = butterknife.internal.Utils.findRequiredViewAsType(source, xyz.taldelia.R.id.tv_email, "field 'tvEmail'", android.widget.TextView.class);
        // The phone and email rows have no field in the activity, so only the listener and the
        // stored view are set.
        view = butterknife.internal.Utils.findRequiredView(source, xyz.taldelia.R.id.rl_phone, "method 'onClick'");
        phoneView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, xyz.taldelia.R.id.rl_email, "method 'onClick'");
        emailView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        SecurityActivity target = this.target;
        // A second unbind finds target already null and stops here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.simpleTextActionBar = null;
        target.rlWechat = null;
        target.tvWxName = null;
        target.tvHint = null;
        target.tvPhone = null;
        target.tvEmail = null;

        // Removing the listeners means the rows no longer hold a reference to the activity.
        wechatView.setOnClickListener(null);
        wechatView = null;
        phoneView.setOnClickListener(null);
        phoneView = null;
        emailView.setOnClickListener(null);
        emailView = null;

        // The base class clears its own bindings after this class's fields are cleared.
        super.unbind();
    }
}
