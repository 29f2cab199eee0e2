/*
 * Shows a form that adds or edits one customer and turns its fields into a Customer protobuf for
 * the presenter to save, update or delete. onActivityCreated reads the action and id from the
 * intent, starts the presenter, then initView either loads the stored customer through
 * showCustomer or sets defaults for a new one. Pickers for country code, area, principal and price
 * type report back through onActivityResult or area listeners, and they write the fragment fields
 * that saveCustomer reads. The shared changed flag is set by text edits and pickers, and isChanged
 * exposes it. The presenter calls back with the save, delete and verification results.
 */
package xyz.taldelia.biz.customer.add;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.protobuf.InvalidProtocolBufferException;

import kp.corporation.Corporation;
import kp.corporation.Customer;
import kp.corporation.Staff;
import kp.util.Address;

import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.SessionManager;
import xyz.renranex.utils.AddressFormatter;
import xyz.renranex.utils.AppUtil;
import xyz.renranex.utils.ToastUtil;
import xyz.taldelia.R;
import xyz.taldelia.biz.area.SelectAreaDialogFragment;
import xyz.taldelia.biz.staff.StaffListActivity;
import xyz.taldelia.framework.base.BaseFragment;
import xyz.taldelia.framework.widget.LoadingDialog;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/**
 * Form for a customer. Action 7 adds a new customer, 8 edits the one given by the "customerID"
 * extra. The customer's own region and street are its first saved address; a consignee
 * (shipping) address, when one is filled in, is the second. The phone's country code is kept in
 * front of the number ("+852 91234567") unless it is 86. Status bits: 0x10000 the customer is
 * visible to the boss only (the list marks it), 0x40000 retail is its default price, 0x80000 and
 * 0x100000 its phone and e-mail are verified (shown, not edited here).
 */
public class AddCustomeFragment extends BaseFragment implements CustomerContract.View2 {

    /**
     * Only these two status bits are written from the form; saveCustomer keeps every other bit of
     * the loaded status.
     */
    static final long STATUS_BOSS_VISIBLE = 0x10000L;
    static final long STATUS_RETAIL_PRICE = 0x40000L;
    /**
     * Checked against requestCode in onActivityResult, unlike the country-code and staff results,
     * which are matched by resultCode.
     */
    private static final int REQUEST_PRICE_TYPE = 17;

    @BindView(R.id.sv_customer)
    NestedScrollView containerView;
    @BindView(R.id.simple_text_actionBar)
    SimpleActionBar simpleTextActionBar;
    @BindView(R.id.et_name)
    EditText et_Name;
    @BindView(R.id.et_serialnumber)
    EditText et_Serialnumber;
    @BindView(R.id.tv_country_code)
    TextView tvCountryCode;
    @BindView(R.id.et_mobilephone)
    EditText et_Mobilephone;
    @BindView(R.id.et_corporation)
    EditText et_corporation;
    @BindView(R.id.tv_city)
    TextView tv_City;
    @BindView(R.id.et_address)
    EditText et_address;
    @BindView(R.id.more_message_title)
    TextView tv_moreMessageTitle;
    @BindView(R.id.rl_more_message)
    SwitchCompat rl_MoreMessage;
    @BindView(R.id.rl_shippingaddress)
    TextView rl_shipping_address;
    @BindView(R.id.line_more)
    View line_more;
    @BindView(R.id.et_telephone)
    EditText et_Telephone;
    @BindView(R.id.et_email)
    EditText et_Email;
    @BindView(R.id.et_remark)
    EditText et_Remark;
    @BindView(R.id.et_principal)
    TextView et_Principal;
    @BindView(R.id.more_rl)
    RelativeLayout ll_more;
    @BindView(R.id.iv_boss_visible)
    ImageView iv_BossVisible;
    @BindView(R.id.boss_visible)
    RelativeLayout rl_BossVisible;
    @BindView(R.id.rl_price_type)
    RelativeLayout rlPriceType;
    @BindView(R.id.fourth_line)
    LinearLayout ll_area;
    @BindView(R.id.nine_line)
    RelativeLayout ll_principal;
    @BindView(R.id.tv_price_type_name)
    TextView tvPriceTypeName;
    @BindView(R.id.shipping_address_title)
    TextView shipping_address_title;
    @BindView(R.id.rl_consignee_address)
    RelativeLayout rl_consignee_address;
    @BindView(R.id.et_consignee)
    EditText et_consignee;
    @BindView(R.id.et_consignee_phone)
    EditText et_consignee_phone;
    @BindView(R.id.tv_consignee_area)
    TextView tv_consignee_area;
    @BindView(R.id.et_consignee_address)
    EditText et_consignee_address;
    @BindView(R.id.tv_del)
    TextView tv_del;
    @BindView(R.id.tv_verified_phone)
    TextView tvVerifiedPhone;
    @BindView(R.id.tv_verified_email)
    TextView tvVerifiedEmail;
    @BindView(R.id.et_own)
    EditText etOwn;
    @BindView(R.id.own_line)
    LinearLayout ownLine;

    /**
     * Assigned through setPresenter before onActivityCreated uses it.
     */
    private CustomerContract.Presenter presenter;
    /**
     * The loaded customer, or null for a new one or when loading found nothing; saveCustomer edits
     * it only when it is non-null.
     */
    private Customer customer;
    /**
     * Starts as the presenter's staff, is replaced by a loaded customer's creator when that is
     * found, and by a principal picked from the staff list; saveCustomer writes its id as the
     * creator.
     */
    private Staff staff;
    private int action;
    private long customerId;
    private Dialog progressDialog;
    /**
     * Set by edits and pickers; the activity asks before leaving when it is true.
     */
    private boolean changed = false;
    /**
     * Mirrors STATUS_BOSS_VISIBLE; kept in step with iv_BossVisible's selected state.
     */
    private boolean bossVisible = false;
    /**
     * 0 trade, 1 retail, as SelectDefaultPriceActivity passes it.
     */
    private long priceType = 0L;
    /**
     * Region part of the customer's first address; the picker replaces it and saveCustomer adds
     * name, phone and street to it.
     */
    private Address area = Address.getDefaultInstance();
    /**
     * Region of the optional second address; a non-zero state alone is enough for saveCustomer to
     * save that address.
     */
    private Address consigneeArea = Address.getDefaultInstance();

    /**
     * Shared by every text field in initView; any keystroke marks the form as changed.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            changed = true;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void setPresenter(CustomerContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onIndexSelected(int resId) {
        showToastRes(resId);
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container,
                                  @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_customer_add, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Intent intent = getActivity().getIntent();
        // With no extras the form adds a customer (7), and customerId stays -1.
        action = intent.getIntExtra("customerAction", 7);
        customerId = intent.getLongExtra("customerID", -1L);
        // Fetches the managers every other presenter call needs.
        presenter.onConfirm();
        // Read after onConfirm, because the staff comes from the managers that call fetches;
        // initView then uses it as the default principal.
        staff = presenter.getStaff();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the presenter before dismissing the dialog, so no late result reaches a fragment
        // that is going away.
        presenter.onCancel();
        toggleDialog(progressDialog, false);
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // The menu key saves exactly like the action bar's save button.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            onSaveClicked();
            return true;
        }
        return false;
    }

    private void initView() {
        simpleTextActionBar.setRightViewTitle(getString(R.string.save));
        simpleTextActionBar.setRightViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClicked();
            }
        });
        rl_MoreMessage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch only shows or hides the extra fields; their text is still saved when
                // they are hidden.
                ll_more.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                line_more.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        rl_shipping_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the consignee block; hiding it clears nothing, so filled consignee
                // fields are still saved.
                boolean shown = rl_consignee_address.getVisibility() == View.VISIBLE;
                rl_consignee_address.setVisibility(shown ? View.GONE : View.VISIBLE);
            }
        });
        // Shown by setCustomerFlags for a loaded customer; a new one has nothing verified.
        tvVerifiedPhone.setVisibility(View.GONE);
        tvVerifiedEmail.setVisibility(View.GONE);

        // Editing loads the customer by id and hides the opening-debt row; adding shows it and
        // sets a default country code, the current staff as principal and the trade price label.
        if (action == 8) {
            simpleTextActionBar.setTitle(getString(R.string.crm_customer_edit_title));
            showButtons(true, false);
            showCustomer(presenter.getCustomer(customerId));
        } else {
            simpleTextActionBar.setTitle(getString(R.string.crm_customer_add_title));
            showButtons(false, true);
            tvCountryCode.setText("+86");
            et_Principal.setText(staff == null ? "" : staff.getName());
            showPriceType();
        }

        AppUtil.requestInputFocus(et_Name);
        // Length caps: 40 for names, numbers and phones, 60 for e-mail, 200 for street addresses
        // and the remark.
        AppUtil.setMaxLength(et_Name, 40);
        AppUtil.setMaxLength(et_Serialnumber, 40);
        AppUtil.setMaxLength(et_Mobilephone, 40);
        AppUtil.setMaxLength(et_corporation, 40);
        AppUtil.setMaxLength(et_address, 200);
        AppUtil.setMaxLength(et_Telephone, 40);
        AppUtil.setMaxLength(et_Email, 60);
        AppUtil.setMaxLength(et_Remark, 200);
        AppUtil.setMaxLength(et_consignee, 40);
        AppUtil.setMaxLength(et_consignee_phone, 40);
        AppUtil.setMaxLength(et_consignee_address, 200);
        AppUtil.setAmountInput(etOwn, 20, pricePrecision);

        // Attached after the form is filled, so loading a customer does not count as a change.
        for (EditText editText : new EditText[]{et_Name, et_Serialnumber, et_Mobilephone, et_corporation,
                et_address, et_Telephone, et_Email, et_Remark, et_consignee, et_consignee_phone,
                et_consignee_address}) {
            editText.addTextChangedListener(textWatcher);
        }
    }

    private void onSaveClicked() {
        // Validation runs before saveCustomer: the name must not be blank after trimming, and an
        // e-mail, if given, only has to contain '@' ("a@b" passes, "ab" fails).
        String email = et_Email.getText().toString().trim();
        if (TextUtils.isEmpty(et_Name.getText().toString().trim())) {
            onIndexSelected(R.string.crm_customer_name_is_null);
        } else if (!TextUtils.isEmpty(email) && !email.contains("@")) {
            onIndexSelected(R.string.customer_email_format_error);
        } else {
            saveCustomer();
        }
    }

    private void saveCustomer() {
        // Action 8 with no loaded customer falls back to building a new record and calling
        // saveCustomer, which also sets the department.
        boolean editing = action == 8 && customer != null;
        Customer.Builder builder = editing ? customer.toBuilder() : Customer.newBuilder();
        if (!editing) {
            builder.setDepartmentId(SessionManager.getInstance().getDepartment().getDepartmentId());
        }
        // Starts from the loaded status, so bits this form does not edit survive; e.g. 0x80000
        // with boss-visible on and priceType 1 becomes 0xD0000.
        long status = builder.getStatus();
        status = bossVisible ? status | STATUS_BOSS_VISIBLE : status & ~STATUS_BOSS_VISIBLE;
        // Any priceType other than 1 clears the retail bit, which means trade.
        status = priceType == 1L ? status | STATUS_RETAIL_PRICE : status & ~STATUS_RETAIL_PRICE;
        String name = et_Name.getText().toString().trim();
        // The stored phone includes the country code unless it is +86; see joinPhone.
        String phone = joinPhone(tvCountryCode.getText().toString().trim(), et_Mobilephone.getText().toString().trim());
        String street = et_address.getText().toString().trim();
        builder.setName(name)
                .setNumber(et_Serialnumber.getText().toString().trim())
                .setPhone(phone)
                .setCorporation(et_corporation.getText().toString().trim())
                .setAddress(street)
                .setFixPhone(et_Telephone.getText().toString().trim())
                .setEmail(et_Email.getText().toString().trim())
                .setRemark(et_Remark.getText().toString().trim())
                .setStatus(status);
        if (staff != null) {
            builder.setCreatorId(staff.getStaffId());
        }

        // The address list is rebuilt from the form on each save, so the saved customer has one
        // address, or two with a consignee.
        Customer.Addresses.Builder addresses = Customer.Addresses.newBuilder();
        // The first address reuses the customer's name, phone and street, with the picked region.
        addresses.addAddress(area.toBuilder().setName(name).setPhone(phone).setAddress(street));
        String consignee = et_consignee.getText().toString().trim();
        String consigneePhone = et_consignee_phone.getText().toString().trim();
        String consigneeStreet = et_consignee_address.getText().toString().trim();
        // Any one consignee field, or a picked consignee region, adds the second address; all four
        // empty leaves it out.
        if (!TextUtils.isEmpty(consignee) || !TextUtils.isEmpty(consigneePhone)
                || !TextUtils.isEmpty(consigneeStreet) || consigneeArea.getState() != 0) {
            addresses.addAddress(consigneeArea.toBuilder().setName(consignee).setPhone(consigneePhone)
                    .setAddress(consigneeStreet));
        }
        builder.setAddresses(addresses);

        if (editing) {
            presenter.updateCustomer(builder.build());
        } else {
            presenter.saveCustomer(builder.build());
        }
    }

    /**
     * "+86" and an empty code leave the number as typed; any other code goes in front of it.
     */
    static String joinPhone(String code, String number) {
        // The leading '+' is optional: "+852" and "852" both give "852", so the result is "+852
        // 91234567"; "+86", "86", an empty code or an empty number return the number unchanged.
        String digits = code.startsWith("+") ? code.substring(1) : code;
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(digits) || "86".equals(digits)) {
            return number;
        }
        return "+" + digits + " " + number;
    }

    /**
     * A single handler for every clickable row; the country-code and staff pickers are matched in
     * onActivityResult by result code, the price type by request code 17.
     */
    @OnClick({R.id.tv_country_code, R.id.boss_visible, R.id.rl_price_type, R.id.fourth_line,
            R.id.nine_line, R.id.tv_del, R.id.twelve_line})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_country_code:
                startActivityForResult(new Intent(getActivity(), CountryCodeActivity.class), 16);
                break;
            case R.id.boss_visible:
                // Toggling always counts as a change, even when it is toggled back.
                changed = true;
                bossVisible = !bossVisible;
                iv_BossVisible.setSelected(bossVisible);
                break;
            case R.id.rl_price_type:
                Intent priceIntent = new Intent(getActivity(), SelectDefaultPriceActivity.class);
                // Passes the current type so the picker can mark it.
                priceIntent.putExtra("PriceType", priceType);
                startActivityForResult(priceIntent, REQUEST_PRICE_TYPE);
                break;
            case R.id.fourth_line:
                // The dialog starts from the current region, and the listener replaces the whole
                // Address and its shown text.
                showAreaDialog(area, new SelectAreaDialogFragment.AreaSelectListener() {
                    @Override
                    public void onAreaSelected(Address address, String areaDesc) {
                        changed = true;
                        area = address;
                        tv_City.setText(areaDesc);
                    }
                });
                break;
            case R.id.twelve_line:
                showAreaDialog(consigneeArea, new SelectAreaDialogFragment.AreaSelectListener() {
                    @Override
                    public void onAreaSelected(Address address, String areaDesc) {
                        changed = true;
                        consigneeArea = address;
                        tv_consignee_area.setText(areaDesc);
                    }
                });
                break;
            case R.id.nine_line:
                startActivityForResult(new Intent(getActivity(), StaffListActivity.class), 1);
                break;
            case R.id.tv_del:
                // Deletion asks first; only the positive button calls the presenter, which reports
                // back through onCustomerChanged(true).
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.prompt)
                        .setMessage(R.string.crm_customer_del_message)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.deleteCustomer(customerId);
                            }
                        }).show();
                break;
            default:
                break;
        }
    }

    private void showAreaDialog(Address current, SelectAreaDialogFragment.AreaSelectListener listener) {
        SelectAreaDialogFragment dialog = new SelectAreaDialogFragment();
        dialog.setAddress(current);
        dialog.setAreaSelectListener(listener);
        dialog.show(getFragmentManager(), "dialog");
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without returning an intent leaves every field as it was.
        if (data == null) {
            return;
        }
        // Result code 16: the picked country code as an int extra.
        if (resultCode == 16) {
            // 0 means no code was returned, so the current code stays.
            int countryCode = data.getIntExtra("countrycodevalue", 0);
            if (countryCode != 0) {
                // Marks a change only when the code text really differs, e.g. "+852" replacing
                // "+86".
                changed = changed || !("+" + countryCode).equals(tvCountryCode.getText().toString());
                tvCountryCode.setText("+" + countryCode);
            }
        }
        // Result code 0x1211: the chosen staff member as protobuf bytes, the new principal.
        if (resultCode == 0x1211 && data.getByteArrayExtra("staff") != null) {
            try {
                // A parse failure is only logged, and the previous principal stays.
                Staff picked = Staff.parseFrom(data.getByteArrayExtra("staff"));
                changed = true;
                staff = picked;
                et_Principal.setText(picked.getName());
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
        if (requestCode == REQUEST_PRICE_TYPE && resultCode == Activity.RESULT_OK) {
            // A missing extra falls back to the current type, which then counts as no change.
            long picked = data.getLongExtra("PriceType", priceType);
            changed = changed || picked != priceType;
            priceType = picked;
            showPriceType();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showCustomer(Customer customer) {
        // A null customer leaves the form empty, as for adding.
        if (customer == null) {
            return;
        }
        this.customer = customer;
        // The principal shown is the customer's creator when that staff is found; otherwise the
        // current staff stays.
        Staff creator = presenter.getStaffById(customer.getCreatorId());
        if (creator != null) {
            staff = creator;
        }
        et_Name.setText(customer.getName());
        et_Serialnumber.setText(customer.getNumber());
        // A phone saved as "+852 91234567" shows its code in the code box.
        String phone = customer.getPhone();
        String code = "+86";
        // Splits only a phone with '+', at least one character and then a space, so "+852
        // 91234567" gives code "+852" and number "91234567"; anything else shows as typed with
        // +86.
        if (phone.startsWith("+") && phone.indexOf(' ') > 1) {
            code = phone.substring(0, phone.indexOf(' '));
            phone = phone.substring(phone.indexOf(' ') + 1);
        }
        tvCountryCode.setText(code);
        et_Mobilephone.setText(phone);
        et_corporation.setText(customer.getCorporation());
        et_address.setText(customer.getAddress());
        et_Telephone.setText(customer.getFixPhone());
        et_Email.setText(customer.getEmail());
        et_Remark.setText(customer.getRemark());
        et_Principal.setText(staff == null ? "" : staff.getName());
        int count = customer.getAddresses().getAddressCount();
        // Addresses follow saveCustomer's order: the first fills the customer's region, and the
        // second, if present, fills and opens the consignee block.
        if (count > 0) {
            area = customer.getAddresses().getAddress(0);
            tv_City.setText(AddressFormatter.format(area));
        }
        if (count > 1) {
            consigneeArea = customer.getAddresses().getAddress(1);
            et_consignee.setText(consigneeArea.getName());
            et_consignee_phone.setText(consigneeArea.getPhone());
            et_consignee_address.setText(consigneeArea.getAddress());
            tv_consignee_area.setText(AddressFormatter.format(consigneeArea));
            rl_consignee_address.setVisibility(View.VISIBLE);
        }
        // Opens the extra section only when one of its fields has text, so stored data is never
        // hidden.
        boolean hasMore = !TextUtils.isEmpty(customer.getFixPhone()) || !TextUtils.isEmpty(customer.getEmail())
                || !TextUtils.isEmpty(customer.getRemark());
        rl_MoreMessage.setChecked(hasMore);
        // Decodes the two status bits that saveCustomer writes back.
        bossVisible = (customer.getStatus() & STATUS_BOSS_VISIBLE) != 0;
        iv_BossVisible.setSelected(bossVisible);
        priceType = (customer.getStatus() & STATUS_RETAIL_PRICE) != 0 ? 1L : 0L;
        showPriceType();
    }

    @Override
    public void showButtons(boolean isEditing, boolean isCreation) {
        // The delete button appears only when editing.
        tv_del.setVisibility(isEditing ? View.VISIBLE : View.GONE);
        // The opening debt is recorded only for a new customer.
        ownLine.setVisibility(isCreation ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoading(boolean loading) {
        // Created once on first use and reused for every later show or hide.
        if (progressDialog == null) {
            progressDialog = LoadingDialog.create(getContext(), getString(R.string.save_message), false);
        }
        toggleDialog(progressDialog, loading);
    }

    @Override
    public void setSaveEnabled(boolean enabled) {
        // Lets the presenter block double saves while a request runs.
        simpleTextActionBar.rightContainer.setEnabled(enabled);
    }

    @Override
    public void onCustomerAdded(Customer customer) {
        // The opening debt needs the new customer's id, so it is sent after the save.
        if (!TextUtils.isEmpty(etOwn.getText())) {
            try {
                double amount = Double.parseDouble(etOwn.getText().toString());
                // A zero amount records no opening debt.
                if (amount != 0) {
                    presenter.addFinance(customer, amount);
                }
            } catch (NumberFormatException e) {
                // The input filter allows only amounts, so nothing else reaches here.
            }
        }
        // The success toast fills the saved customer's name into the string resource.
        ToastUtil.show(getActivity(), String.format(getString(R.string.crm_customer_save_succeed), customer.getName()));
        showLoading(false);
        // RESULT_OK tells the caller that a customer was added.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onCustomerChanged(boolean deleted) {
        showLoading(false);
        // Result 9 tells the detail screen its customer is gone, so it closes as well.
        getActivity().setResult(deleted ? 9 : Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void setCustomerFlags(boolean phoneVerified, boolean emailVerified) {
        // Flags come from the presenter; this form only shows them.
        tvVerifiedPhone.setVisibility(phoneVerified ? View.VISIBLE : View.GONE);
        tvVerifiedEmail.setVisibility(emailVerified ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the corporation's name for the chosen price type.
     */
    private void showPriceType() {
        String name = null;
        // With no corporation, or with an empty custom name, the built-in retail or wholesale
        // label is used.
        Corporation corporation = DataManager.getInstance().getCorporationManager().getCorporation();
        if (corporation != null) {
            name = priceType == 1L ? corporation.getSetting().getProductRetailPriceName()
                    : corporation.getSetting().getProductTradePriceName();
        }
        if (TextUtils.isEmpty(name)) {
            name = getString(priceType == 1L ? R.string.retail_price : R.string.wholesale_price);
        }
        tvPriceTypeName.setText(name);
    }

    /**
     * Read by the hosting activity to decide whether leaving must be confirmed.
     */
    public boolean isChanged() {
        return changed;
    }
}
