/*
 * Implements the provider form in add and edit modes, chosen by the providerAction intent extra. A
 * value of 13 builds a new provider; any other value loads the provider given by providerId and
 * shows the delete button. Inputs are assembled into a Provider protobuf and handed to the
 * presenter, whose onProviderAdded/Updated/Deleted callbacks close the activity. A changed flag,
 * set by text watchers and pickers, lets the host activity confirm before discarding edits. Area,
 * principal and country code come from a dialog and two child activities whose results refresh
 * those fields.
 */
package xyz.taldelia.biz.provider.add;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.protobuf.InvalidProtocolBufferException;
import com.log.util.LogUtil;

import kp.corporation.Provider;
import kp.corporation.Staff;
import kp.finance.Debt;

import xyz.renranex.utils.AppUtil;
import xyz.renranex.utils.ToastUtil;
import xyz.taldelia.R;
import xyz.taldelia.biz.area.SelectAreaDialogFragment;
import xyz.taldelia.biz.customer.add.CountryCodeActivity;
import xyz.taldelia.biz.staff.StaffListActivity;
import xyz.taldelia.common.PurchaseManager;
import xyz.taldelia.framework.base.BaseFragment;
import xyz.taldelia.framework.widget.LoadingDialog;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class AddProviderFragment extends BaseFragment
    implements AddProviderContract.AddProviderView {

    private AddProviderContract.AddProviderPresenter presenter;
    private Provider provider;
    private Staff staff;

    /**
     * 13 selects add mode; when the intent has no extra, the default is 2, which selects edit
     * mode.
     */
    private int action;
    /**
     * -1 when the intent carries no providerId.
     */
    private long providerId;
    /**
     * Created lazily on the first showLoading call and reused afterwards.
     */
    private Dialog progressDialog;
    /**
     * Read by the host activity through isChanged to decide whether leaving needs confirmation.
     */
    private boolean changed = false;
    /**
     * Set lazily to the default provider message on the first add-save. New providers are built on
     * top of it, so every field the form does not set keeps the default value.
     */
    private Provider templateProvider = null;

    @BindView(R.id.et_name)
    EditText etName;

    @BindView(R.id.et_mobilephone)
    EditText etMobilePhone;

    @BindView(R.id.et_corporation)
    EditText etCorporation;

    @BindView(R.id.area_layout)
    LinearLayout itemArea;

    @BindView(R.id.et_consignee_address)
    EditText etConsigneeAddress;

    @BindView(R.id.et_remark)
    EditText etRemark;

    @BindView(R.id.et_principal)
    TextView etPrincipal;

    @BindView(R.id.principal_layout)
    LinearLayout principalLayout;

    @BindView(R.id.tv_city)
    TextView tvCity;

    @BindView(R.id.tv_country_code)
    TextView tvCountryCode;

    @BindView(R.id.tv_del)
    TextView tvDel;

    @BindView(R.id.et_own)
    EditText etOwn;

    @BindView(R.id.simple_text_actionBar)
    SimpleActionBar simpleTextActionBar;

    @BindView(R.id.own_line)
    LinearLayout ownLine;

    /**
     * Counts as an edit only when the label already had text and the new area text differs, so a
     * first choice on an empty label does not set changed.
     */
    private SelectAreaDialogFragment.AreaSelectListener areaSelectListener = new SelectAreaDialogFragment.AreaSelectListener() {
        @Override
        public void onAreaSelected(kp.util.Address address, String addressStr) {
            if (!TextUtils.isEmpty(tvCity.getText().toString())) {
                if (!tvCity.getText().toString().equals(addressStr)) {
                    changed = true;
                }
            }
            tvCity.setText(addressStr);
            // Kept so saveProvider can copy the chosen country, state, city and district into the
            // provider.
            AddProviderFragment.this.address = address;
        }
    };
    /**
     * Null until initView (add) or showProvider (edit) sets it; saveProvider copies its parts only
     * when it is non-null.
     */
    private kp.util.Address address;

    @Override
    public void setPresenter(AddProviderContract.AddProviderPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onIndexSelected(int rId) {
        showToastRes(rId);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Intent intent = getActivity().getIntent();
        action = intent.getIntExtra("providerAction", 2);
        providerId = intent.getLongExtra("providerId", -1L);

        // Must run before initView, because onConfirm obtains the corporation manager that
        // getProvider and the other lookups use.
        presenter.onConfirm();
        staff = presenter.getCurrentStaff();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the presenter from the event bus that onConfirm registered it with.
        presenter.onCancel();
        toggleDialog(progressDialog, false);
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup svParent,
        @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_provider_add, svParent, false);
    }

    /**
     * Called by the host activity on key-up; the menu key saves directly, skipping the
     * empty-corporation check that the action-bar button applies.
     */
    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                saveProvider();
                result = true;
                break;
        }
        return result;
    }

    private void initView() {
        simpleTextActionBar.setRightViewTitle(getString(R.string.save));
        simpleTextActionBar.setRightViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The corporation name is required; when it is empty, a toast is shown and nothing
                // is saved.
                if (TextUtils.isEmpty(etCorporation.getText().toString())) {
                    onIndexSelected(R.string.provider_corporation_is_null);
                } else {
                    saveProvider();
                }
            }
        });

        // Edit mode: shows delete, loads the provider into the fields, and hides the opening-debt
        // line because that amount is only recorded after an add.
        if (action != 13) {
            tvDel.setVisibility(View.VISIBLE);
            simpleTextActionBar.setTitle(getString(R.string.provider_edit));
            showProvider(presenter.getProvider(providerId));
            ownLine.setVisibility(View.GONE);
        } else {
            simpleTextActionBar.setTitle(getString(R.string.provider_add));
            etPrincipal.setText(staff == null ? "" : staff.getName());
            // Add mode starts from an empty address, so the area dialog opens with nothing
            // selected.
            address = kp.util.Address.getDefaultInstance();
            ownLine.setVisibility(View.VISIBLE);
        }

        tvDel.setOnClickListener(deleteListener);
        AppUtil.requestInputFocus(etName);
        AppUtil.setMaxLength(etName, 40);
        AppUtil.setMaxLength(etMobilePhone, 40);
        AppUtil.setMaxLength(etCorporation, 40);
        AppUtil.setMaxLength(etConsigneeAddress, 200);
        AppUtil.setMaxLength(etRemark, 40);

        // Watchers are attached after showProvider has filled the fields, so loading an existing
        // provider does not count as an edit.
        etName.addTextChangedListener(textWatcher);
        // etOwn gets no text watcher, so entering only an opening amount leaves changed false.
        AppUtil.setAmountInput(etOwn, 20, pricePrecision);
        etConsigneeAddress.addTextChangedListener(textWatcher);
        etMobilePhone.addTextChangedListener(textWatcher);
        etRemark.addTextChangedListener(textWatcher);
        etPrincipal.addTextChangedListener(textWatcher);
        etCorporation.addTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any change to a watched field, including deleting text, marks the form changed.
            changed = true;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private View.OnClickListener deleteListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Deletion is refused while the provider's debt amount is non-zero; a null debt counts
            // as no debt.
            Debt debt = presenter.getDebt(providerId);
            if (debt != null && debt.getAmount() != 0) {
                onIndexSelected(R.string.forbid_del_provider);
            } else {
                new AlertDialog.Builder(getContext())
                    .setTitle(R.string.prompt)
                    .setMessage(R.string.provider_del_message)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive (sure) button deletes; the presenter then reports back
                        // through onProviderDeleted.
                        presenter.deleteProvider(providerId);
                    }
                }).show();
            }
        }
    };

    /**
     * Reads the country-code label as a number: "+44" and "44" both give 44, and an empty label
     * gives 0, which the builders below turn into 86.
     */
    private void saveProvider() {
        String code = tvCountryCode.getText().toString().trim();
        int phoneCountryCode = 0;
        if (!TextUtils.isEmpty(code)) {
            if (code.contains("+")) {
                phoneCountryCode = Integer.valueOf(code.substring(1, code.length()));
            } else {
                phoneCountryCode = Integer.valueOf(code);
            }
        }
        // Add starts from the default template. Edit starts from the loaded provider, so fields
        // the form does not show are kept.
        if (action == 13) {
            if (templateProvider == null) {
                templateProvider = Provider.getDefaultInstance();
            }
            // Creator id comes from staff, which is the session staff or the one chosen from the
            // staff list; it is 0 when neither exists.
            Provider.Builder builder = templateProvider.toBuilder()
                .setCreatorId(staff == null ? 0 : staff.getStaffId())
                .setName(etName.getText().toString().trim())
                .setPhone(etMobilePhone.getText().toString().trim())
                .setAddress(etConsigneeAddress.getText().toString().trim())
                .setRemark(etRemark.getText().toString().trim())
                .setPhoneCountry(phoneCountryCode == 0 ? 86 : phoneCountryCode)
                .setCorporation(etCorporation.getText().toString().trim());
            if (address != null) {
                builder.setCountry(address.getCountry());
                builder.setState(address.getState());
                builder.setCity(address.getCity());
                builder.setDist(address.getDistrict());
            }
            presenter.addProvider(builder.build());
        } else {
            // Edit starts from the provider stored by showProvider, so the action field is
            // overwritten only for the fields shown here.
            Provider.Builder builder = provider.toBuilder().setName(
                etName.getText().toString().trim())
                .setPhone(etMobilePhone.getText().toString().trim())
                .setAddress(etConsigneeAddress.getText().toString().trim())
                .setRemark(etRemark.getText().toString().trim())
                .setCreatorId(staff == null ? 0 : staff.getStaffId())
                .setCorporation(etCorporation.getText().toString().trim())
                .setPhoneCountry(phoneCountryCode == 0 ? 86 : phoneCountryCode);
            if (address != null) {
                builder.setCountry(address.getCountry());
                builder.setState(address.getState());
                builder.setCity(address.getCity());
                builder.setDist(address.getDistrict());
            }
            presenter.updateProvider(builder.build());
        }
    }

    /**
     * 显示供应商
     */
    private void showProvider(Provider p) {
        if (p != null) {
            this.provider = p;
            // The stored creator becomes staff; if the creator id has no staff record, the current
            // staff is kept.
            staff = presenter.getStaff(p.getCreatorId()) == null ? staff : presenter.getStaff(p.getCreatorId());
            etName.setText(p.getName());
            etMobilePhone.setText(p.getPhone());
            long phoneCountry = p.getPhoneCountry();
            // A stored 0 displays as +86, matching the 86 default applied on save.
            tvCountryCode.setText(phoneCountry == 0 ? "+86" : "+" + phoneCountry);
            etCorporation.setText(p.getCorporation());
            etRemark.setText(p.getRemark());
            // Rebuilds the address from the provider's own fields, so the area dialog opens on the
            // current area and an unchanged save writes the same values back.
            address = kp.util.Address.newBuilder().setCountry(p.getCountry()).setState(p.getState())
                .setCity(p.getCity()).setDistrict(p.getDist()).build();
            tvCity.setText(presenter.getAreaText(p));
            // An empty creator name falls back to the current staff's name, then to "".
            String staffName = TextUtils.isEmpty(presenter.getStaffName(p.getCreatorId())) ? (staff == null ? "" : staff.getName())
                : presenter.getStaffName(p.getCreatorId());
            etConsigneeAddress.setText(p.getAddress());
            etPrincipal.setText(staffName);
        }
    }

    @OnClick({
        R.id.area_layout, R.id.principal_layout, R.id.tv_country_code
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.area_layout:/*选择城市*/

                SelectAreaDialogFragment dialog = new SelectAreaDialogFragment();
                // Preselects the current area in the dialog when one is known.
                if (address != null) {
                    dialog.setAddress(address);
                }
                dialog.setAreaSelectListener(areaSelectListener);
                dialog.show(getFragmentManager(), "dialog");
                LogUtil.trace();
                break;
            case R.id.principal_layout:/*选择负责人*/
                Intent principalIntent = new Intent(getActivity(), StaffListActivity.class);
                // The branches in onActivityResult test the result code the child activity sets,
                // not this request code.
                startActivityForResult(principalIntent, 1);

                break;
            /*国家码选择*/
            case R.id.tv_country_code:
                Intent intent = new Intent(getActivity(), CountryCodeActivity.class);
                startActivityForResult(intent, 16);
                break;
        }

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 16) {
            //国家码返回
            int countryCode = data.getIntExtra("countrycodevalue", 0);
            if (countryCode != 0) {
                if (!("+" + countryCode).equals(tvCountryCode.getText().toString())) {
                    changed = true;
                }
                tvCountryCode.setText("+" + countryCode);
            }
        }

        if (resultCode == 0x1211) {
            if (data != null) {
                Staff staff = null;
                // The staff arrives as serialized protobuf bytes; a parse failure leaves staff
                // null, so nothing on the form changes.
                if (data.getByteArrayExtra("staff") != null) {
                    try {
                        staff = Staff.parseFrom(data.getByteArrayExtra("staff"));
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                }

                if (staff != null) {
                    if (staff.getName().equals(etPrincipal.getText().toString())) {
                        changed = true;
                    }
                    etPrincipal.setText(staff.getName());
                    // The chosen staff becomes the creator id on the next save.
                    this.staff = staff;
                }
            }
        }
    }

    @Override
    public void showCity(String cityName) {
        tvCity.setText(cityName);
    }

    public void close() {
        getActivity().finish();
    }

    @Override
    public void onProviderDeleted() {
        // Result 15 tells the caller the provider was deleted.
        getActivity().setResult(15);
        getActivity().finish();
    }

    @Override
    public void onProviderUpdated(Provider provider) {
        Intent intent = new Intent();
        // The updated provider goes back serialized as bytes together with result 14.
        intent.putExtra("provider", provider.toByteArray());
        getActivity().setResult(14, intent);
        getActivity().finish();
    }

    @Override
    public void showLoading(boolean value) {
        if (progressDialog == null) {
            progressDialog = LoadingDialog.create(getContext(), getString(R.string.save_message), false);
        }
        toggleDialog(progressDialog, value);
    }

    @Override
    public void onProviderAdded(Provider provider) {
        // The opening debt is recorded only in add mode with a non-empty amount, using the
        // provider returned by the add call rather than the one built in saveProvider; for
        // example, "12.5" calls addInitialDebt(provider, 12.5).
        if (!TextUtils.isEmpty(etOwn.getText()) && action == 13) {
            double amount = Double.valueOf(etOwn.getText().toString());
            presenter.addInitialDebt(provider, amount);
        }
        String message = String
            .format(getString(R.string.save_succeed1), provider.getName());
        ToastUtil.show(getActivity(), message);
        // Hands the new provider to PurchaseManager before the screen closes.
        PurchaseManager.getInstance().setProvider(provider);
        showLoading(false);
        close();
    }

    /**
     * 获取当前页面是否 有输入变动
     */
    public boolean isChanged() {
        // True once any watched field, the area, the country code or the principal has been
        // changed.
        return changed;
    }
}
