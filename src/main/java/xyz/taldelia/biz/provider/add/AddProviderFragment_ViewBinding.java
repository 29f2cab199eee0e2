/*
 * Binds the fragment's annotated view fields to views in the inflated layout. Clicks on the area
 * row, principal row and country-code label are routed to the fragment's onClick through
 * debouncing listeners. Views are looked up as required by ID, so a missing or wrongly typed view
 * fails at bind time, naming the field. The three clickable views are kept so unbind can detach
 * their listeners; unbind clears every bound field and works once per binding.
 */
package xyz.taldelia.biz.provider.add;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import xyz.taldelia.R;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class AddProviderFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a second unbind then sees null and throws.
     */
    private AddProviderFragment target;

    /**
     * Kept only so unbind can remove the click listeners it installed.
     */
    private View areaView;
    private View principalView;
    private View countryCodeView;

    @UiThread
    public AddProviderFragment_ViewBinding(final AddProviderFragment target, View source) {
        this.target = target;

        View view;
        target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
        target.etMobilePhone = Utils.findRequiredViewAsType(source, R.id.et_mobilephone, "field 'etMobilePhone'", EditText.class);
        target.etCorporation = Utils.findRequiredViewAsType(source, R.id.et_corporation, "field 'etCorporation'", EditText.class);
        // Found first as a plain View because the same view needs both the typed field and a click
        // listener.
        view = Utils.findRequiredView(source, R.id.area_layout, "field 'itemArea' and method 'onClick'");
        target.itemArea = Utils.castView(view, R.id.area_layout, "field 'itemArea'", LinearLayout.class);
        areaView = view;
        // The debouncing listener collapses rapid repeated clicks into one, so a double tap does
        // not open the picker twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.etConsigneeAddress = Utils.findRequiredViewAsType(source, R.id.et_consignee_address, "field 'etConsigneeAddress'", EditText.class);
        target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'etRemark'", EditText.class);
        target.etPrincipal = Utils.findRequiredViewAsType(source, R.id.et_principal, "field 'etPrincipal'", TextView.class);
        view = Utils.findRequiredView(source, R.id.principal_layout, "field 'principalLayout' and method 'onClick'");
        target.principalLayout = Utils.castView(view, R.id.principal_layout, "field 'principalLayout'", LinearLayout.class);
        principalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tvCity'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_country_code, "field 'tvCountryCode' and method 'onClick'");
        target.tvCountryCode = Utils.castView(view, R.id.tv_country_code, "field 'tvCountryCode'", TextView.class);
        countryCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvDel = Utils.findRequiredViewAsType(source, R.id.tv_del, "field 'tvDel'", TextView.class);
        target.etOwn = Utils.findRequiredViewAsType(source, R.id.et_own, "field 'etOwn'", EditText.class);
        target.ownLine = Utils.findRequiredViewAsType(source, R.id.own_line, "field 'ownLine'", LinearLayout.class);
        target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simple_text_actionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddProviderFragment target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clears the target before clearing its fields, so the binding is marked spent even if
        // clearing fails partway.
        this.target = null;

        target.etName = null;
        target.etMobilePhone = null;
        target.etCorporation = null;
        target.itemArea = null;
        target.etConsigneeAddress = null;
        target.etRemark = null;
        target.etPrincipal = null;
        target.principalLayout = null;
        target.tvCity = null;
        target.tvCountryCode = null;
        target.tvDel = null;
        target.etOwn = null;
        target.ownLine = null;
        target.simpleTextActionBar = null;

        // Removing the listeners drops the views' references to the fragment through the anonymous
        // callbacks.
        areaView.setOnClickListener(null);
        areaView = null;
        principalView.setOnClickListener(null);
        principalView = null;
        countryCodeView.setOnClickListener(null);
        countryCodeView = null;
    }
}
