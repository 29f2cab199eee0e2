/*
 * Screen for adding a new staff member or editing an existing one, including the staff role and
 * the permission bit sets shown as switches and summary rows. The intent's addStaff flag picks the
 * mode; in edit mode staff_id selects the record, which loadStaffInfo fills into the form and
 * which applyEditRestrictions may lock against the session user. The working Authority lives in
 * the authority field: picking a role seeds it with defaults in add mode, the permission
 * sub-screens replace it through onActivityResult, and renderAuthority redraws the rows from it.
 * saveStaff validates the form, merges switch states into the permission bits and hands staff,
 * authority and, for a new staff, an account to the presenter, whose reply arrives in
 * showSaveSuccess or showSaveError.
 */
package xyz.taldelia.biz.staff.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import kp.account.Account;
import kp.corporation.Authority;
import kp.corporation.Department;
import kp.corporation.Staff;
import kp.util.ACCOUNT_CHECKTYPE;
import kp.util.CorporationType;
import kp.util.STAFF_ROLE;

import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.MessageFormatter;
import xyz.renranex.manager.SessionManager;
import xyz.renranex.utils.AppUtil;
import xyz.taldelia.R;
import xyz.taldelia.biz.customer.add.CountryCodeActivity;
import xyz.taldelia.biz.general.configure.ConfigureDetailActivity;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.biz.staff.authority.AuthorityWrapper;
import xyz.taldelia.biz.staff.authority.StaffAuthorityActivity;
import xyz.taldelia.biz.staff.department.DepartmentActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.util.InputValidator;
import xyz.taldelia.framework.widget.OperationDialog;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/**
 * The view half of the add-staff contract; the presenter reports back through setPresenter,
 * onIndexSelected, showSaveSuccess and showSaveError.
 */
public class AddStaffActivity extends BaseActivity implements AddStaffContract.View2 {

    @BindView(R.id.simple_text_action_bar)
    SimpleActionBar simpleTextActionBar;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_mobilephone)
    EditText etMobilephone;
    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.tv_verified)
    TextView tvVerified;
    @BindView(R.id.tv_country_code)
    TextView tvCountryCode;
    @BindView(R.id.tv_store)
    TextView tvStore;
    @BindView(R.id.tv_warehouse)
    TextView tvWarehouse;
    @BindView(R.id.switch_span_store)
    Switch switchSpanStore;
    @BindView(R.id.switch_transfer)
    Switch switchTransfer;
    @BindView(R.id.switch_upload_instructions)
    Switch switchUploadInstructions;
    @BindView(R.id.tv_add_staff_prompt)
    TextView tvAddStaffPrompt;
    @BindView(R.id.ll_store)
    LinearLayout llStore;
    @BindView(R.id.ll_warehouse)
    LinearLayout llWarehouse;
    @BindView(R.id.ll_permission)
    LinearLayout llPermission;
    @BindView(R.id.ll_boss_system)
    LinearLayout llBossSystem;
    @BindView(R.id.tv_role)
    TextView tvRole;
    @BindView(R.id.tv_billing_authority)
    TextView tvBillingAuthority;
    @BindView(R.id.tv_billing_close)
    TextView tvBillingClose;
    @BindView(R.id.tv_stock_authority)
    TextView tvStockAuthority;
    @BindView(R.id.tv_stock_close)
    TextView tvStockClose;
    @BindView(R.id.tv_other_authority)
    TextView tvOtherAuthority;
    @BindView(R.id.tv_other_close)
    TextView tvOtherClose;
    @BindView(R.id.tv_enterprise_manage_authority)
    TextView tvEnterpriseManageAuthority;
    @BindView(R.id.tv_enterprise_manage_close)
    TextView tvEnterpriseManageClose;
    @BindView(R.id.tv_agent_manage_authority)
    TextView tvAgentManageAuthority;
    @BindView(R.id.tv_agent_manage_close)
    TextView tvAgentManageClose;
    @BindView(R.id.tv_versions_manage_authority)
    TextView tvVersionsManageAuthority;
    @BindView(R.id.tv_versions_manage_close)
    TextView tvVersionsManageClose;
    @BindView(R.id.tv_operating_reports_authority)
    TextView tvOperatingReportsAuthority;
    @BindView(R.id.tv_operating_reports_close)
    TextView tvOperatingReportsClose;
    @BindView(R.id.tv_device_manage_authority)
    TextView tvDeviceManageAuthority;
    @BindView(R.id.tv_device_manage_close)
    TextView tvDeviceManageClose;
    @BindView(R.id.tv_system_message_authority)
    TextView tvSystemMessageAuthority;
    @BindView(R.id.tv_system_message_close)
    TextView tvSystemMessageClose;
    @BindView(R.id.tv_feedback_authority)
    TextView tvFeedbackAuthority;
    @BindView(R.id.tv_feedback_close)
    TextView tvFeedbackClose;

    /**
     * Assigned only through setPresenter; initViews reads it right after construction, so it must
     * be set before initViews runs.
     */
    private AddStaffContract.Presenter presenter;

    /**
     * True when creating a staff member; read from the addStaff extra, which defaults to true when
     * absent.
     */
    private boolean isAddMode;
    /**
     * Role code used across this screen: 1 boss, 2 manager, 3 employee (the default), 4 stockman,
     * 5 administrator, as mapped in loadStaffInfo.
     */
    private int staffRole = 3;
    /**
     * Id of the staff being edited, or -1 when the intent carries no staff_id.
     */
    private long staffId;
    /**
     * Only loaded in edit mode; stays null while adding, which is how onViewClicked tells the
     * modes apart for department extras.
     */
    private Staff staff;
    /**
     * Working permission set edited on this screen and sent on save; replaced wholesale by role
     * defaults or by the authority sub-screen result.
     */
    private Authority authority;
    /**
     * Only computed in applyEditRestrictions, so it stays false in add mode.
     */
    private boolean isCurrentUserAdmin;

    @Nullable
    private Staff newStaffTemplate = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the flag set the screen only redirects to login; no layout, views or presenter are
        // set up, which is why onDestroy checks the same flag before touching the presenter.
        if (MyApplication.appActive) {
            LoginActivity.start(AddStaffActivity.this);
        } else {
            setContentView(R.layout.activity_add_staff);

            isAddMode = getIntent().getBooleanExtra("addStaff", true);
            staffId = getIntent().getLongExtra("staff_id", -1L);

            // The returned object is not kept; the presenter field is filled through setPresenter.
            new AddStaffPresenter(this);

            // Must run after the mode and staffId extras are read, since it branches on them.
            initViews();
        }
    }

    /**
     * Edit-mode lock based on who is signed in: the form is frozen and the save button hidden when
     * the target is an administrator, or when a non-administrator opens a boss other than
     * themself.
     */
    private void applyEditRestrictions() {
        if (!isAddMode) {
            // Also feeds the role-row check in onViewClicked.
            isCurrentUserAdmin = SessionManager.getInstance().getStaff().getTitle() == STAFF_ROLE.ADMINISTOR;
            if (staff.getTitle() == STAFF_ROLE.ADMINISTOR
                    || (!isCurrentUserAdmin
                    && staff.getTitle() == STAFF_ROLE.BOSS
                    && staffId != SessionManager.getInstance().getStaff().getStaffId())) {
                // Hiding the right container removes the save action, so a locked staff record
                // cannot be submitted.
                simpleTextActionBar.rightContainer.setVisibility(View.GONE);

                etName.setEnabled(false);
                etEmail.setEnabled(false);
                etMobilephone.setEnabled(false);

                llStore.setEnabled(false);
                llWarehouse.setEnabled(false);
            }
        }
    }

    /**
     * Sets up the action bar for the current mode, shows or hides the store and warehouse rows
     * from presenter flags, then fills the form and permission rows.
     */
    private void initViews() {
        simpleTextActionBar.setTitle(getString(isAddMode ? R.string.add_staff : R.string.update_staff));
        simpleTextActionBar.rightTitle.setText(getString(isAddMode ? R.string.add1 : R.string.save));
        // Save tap runs all validation in saveStaff; each failed check returns without calling the
        // presenter.
        simpleTextActionBar.rightContainer.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveStaff();
            }
        });

        // Row visibility decides later in saveStaff whether the department comes from the picked
        // tag or from the presenter.
        llStore.setVisibility(presenter.isTransferEnabled() ? View.VISIBLE : View.GONE);
        llWarehouse.setVisibility(presenter.isSpanStoreEnabled() ? View.VISIBLE : View.GONE);
        if (isAddMode) {
            // Add mode starts with the default role code 3, so this seeds employee default
            // permissions.
            updateRoleAndAuthority();
        } else {
            loadStaffInfo();
        }
        tvAddStaffPrompt.setVisibility(isAddMode ? View.VISIBLE : View.GONE);

        // Caps name, phone and email input at 40 characters each.
        AppUtil.setMaxLength(etName, 40);
        AppUtil.setMaxLength(etMobilephone, 40);
        AppUtil.setMaxLength(etEmail, 40);
        // Fallback when neither role defaults nor the stored record produced a permission set, so
        // renderAuthority and saveStaff have one to work on.
        if (authority == null) {
            authority = DataManager.getInstance().getCorporationManager().newAuthority();
        }
        // 同步权限数据
        if (authority != null) {
            renderAuthority(authority);
        }
    }

    /**
     * 加载员工信息
     */
    private void loadStaffInfo() {
        // Reads the staff record and its permission set through the presenter, fills the form,
        // maps the title to a role code and stores department ids as view tags for saveStaff and
        // the pickers.
        staff = presenter.getStaff(staffId);
        // Either of the two status bits counts as verified.
        boolean verified = (staff.getStatus() & 0x000020000L) != 0
                || (staff.getStatus() & 0x000040000L) != 0;
        // Must follow the staff assignment above, because updateVerifiedState and
        // applyEditRestrictions read the staff field.
        updateVerifiedState(verified);  // 已通过验证的用户只允许修改名称
        authority = presenter.getAuthority(staff.getAuthorityId());

        etName.setText(staff.getName());
        etMobilephone.setText(staff.getPhone());
        etEmail.setText(staff.getEmail());
        // Shown with a leading plus sign; saveStaff strips it again, so "+86" round-trips to 86.
        tvCountryCode.setText("+" + staff.getPhoneCountry());
        // A title outside these four leaves the role code unchanged, which is 3 (employee) on a
        // fresh screen.
        if (staff.getTitle() == STAFF_ROLE.BOSS) {
            staffRole = 1;
        } else if (staff.getTitle() == STAFF_ROLE.MANAGER) {
            staffRole = 2;
        } else if (staff.getTitle() == STAFF_ROLE.STOCKMAN) {
            staffRole = 4;
        } else if (staff.getTitle() == STAFF_ROLE.ADMINISTOR) {
            staffRole = 5;
        }
        // In edit mode this keeps the loaded permission set and only updates the role label and
        // list visibility before rendering.
        updateRoleAndAuthority();

        // A staff that already has a name keeps it locked; an empty name gets focus and the
        // keyboard instead.
        if (!TextUtils.isEmpty(etName.getText().toString().trim())) {
            etName.setEnabled(false);
        } else {
            AppUtil.showSoftInput(etName);
        }
        tvStore.setText(presenter.getDepartmentName(staff.getDepartmentId()));
        tvWarehouse.setText(presenter.getDepartmentName(staff.getStockDepartmentId()));
        // The ids are kept as tags so saveStaff and the department pickers can read them back;
        // onActivityResult overwrites both text and tag together.
        tvStore.setTag(staff.getDepartmentId());
        tvWarehouse.setTag(staff.getStockDepartmentId());
    }

    /**
     * 保存员工
     */
    private void saveStaff() {

        // Country text "+86" becomes 86 via substring(1); text without a plus is parsed as is;
        // empty text leaves code 0.
        int countryCode = 0;
        String country = tvCountryCode.getText().toString().trim();
        if (!TextUtils.isEmpty(country)) {
            if (country.contains("+")) {
                countryCode = Integer.valueOf(country.substring(1, country.length()));
            } else {
                countryCode = Integer.valueOf(country);
            }
        }
        //验证
        String name = etName.getText().toString().trim();
        String phone = etMobilephone.getText().toString().trim();
        String email = etEmail.getText().toString().trim();

        // Name is the only field required in both modes.
        if (TextUtils.isEmpty(name)) {
            showToastRes(R.string.add_staff_hint);
            return;
        }

        // In add mode only one contact may be given: filling both phone and email shows a prompt
        // and stops the save, while both empty passes this check.
        if (isAddMode && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(email)) {
            OperationDialog dialog = new OperationDialog(this, R.string.staff_input_prompt, 1001);
            dialog.alignTitleCenter();
            dialog.showSingleButton();
            dialog.setConfirmListener(new OperationDialog.ConfirmListener() {
                @Override
                public void onConfirm(OperationDialog dialog, String newInputString) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return;
        }

        // Email format check only requires an at sign; an empty email is allowed.
        if (!TextUtils.isEmpty(email) && !InputValidator.containsAt(email)) {
            showToastRes(R.string.customer_email_format_error);
            return;
        }

        if (isAddMode) {
            // 检测员工是否被占用
            boolean[] result = presenter.checkContactTaken(phone, email);
            if (result[0]) {    //PHONE TAKEN
                showToastRes(R.string.phone_clash);
                return;
            }
            if (result[1]) {    //EMAIL TAKEN
                showToastRes(R.string.email_clash);
                return;
            }
        }

        String storeName = tvStore.getText().toString().trim();
        String stockName = tvWarehouse.getText().toString().trim();
        long stockId;
        long storeId;
        // A visible row must have a picked department; the tag is read only after the text check,
        // because a non-empty name means the tag was set together with it.
        if (llWarehouse.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(stockName)) {
                OperationDialog dialog = new OperationDialog(this, R.string.add_staff_stock_prompt, 1001);
                dialog.alignTitleCenter();
                dialog.showSingleButton();
                dialog.setConfirmListener(new OperationDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(OperationDialog dialog, String newInputString) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return;
            }
            stockId = (long) tvWarehouse.getTag();
        } else {
            // Warehouse row is hidden: the presenter supplies the stock department
            stockId = presenter.getRootDepartmentId();
        }

        if (llStore.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(storeName)) {
                OperationDialog dialog = new OperationDialog(this, R.string.add_staff_store_prompt, 1001);
                dialog.alignTitleCenter();
                dialog.showSingleButton();
                dialog.setConfirmListener(new OperationDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(OperationDialog dialog, String newInputString) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return;
            }
            storeId = (long) tvStore.getTag();
        } else {
            // Store row is hidden: the presenter supplies the department
            storeId = presenter.getFirstDepartmentId();
        }

        // Every new account is attached to the current corporation id.
        long corporationId = DataManager.getInstance().getCorporationManager().getCorporation().getCorporationId();

        // Maps the role code back to a title: codes 1, 2 and 4 give boss, manager and stockman,
        // and every other code keeps EMPLOYEE.
        STAFF_ROLE staffRole = STAFF_ROLE.EMPLOYEE;
        if (this.staffRole == 1) {
            staffRole = STAFF_ROLE.BOSS;
        } else if (this.staffRole == 2) {
            staffRole = STAFF_ROLE.MANAGER;
        } else if (this.staffRole == 4) {
            staffRole = STAFF_ROLE.STOCKMAN;
        }
        Staff.Builder staffBuilder;
        Account account = null;
        if (isAddMode) {
            if (newStaffTemplate == null) {
                newStaffTemplate = DataManager.getInstance().getCorporationManager().createDefaultStaff();
            }
            // Add mode copies the template and creates an account carrying the same phone and
            // email; edit mode starts from the loaded record and sends no account.
            staffBuilder = newStaffTemplate.toBuilder();
            Account.Builder accountBuilder = Account.newBuilder();
            account = accountBuilder
                    .setCreateTime(MessageFormatter.now())
                    .setPhone(phone)
                    .setEmail(email)
                    .setCorporationids(Account.CorporationIds.newBuilder().addCorporationId(corporationId))
                    .build();
        } else {
            staffBuilder = staff.toBuilder();
        }
        staffBuilder.setPhoneCountry(countryCode)
                .setName(name)
                .setPhone(phone)
                .setEmail(email)
                .setTitle(staffRole)
                .setDepartmentId(storeId)
                .setDepartmentName(storeName)
                .setStockDepartmentId(stockId)
                .setStockDepartmentName(stockName)
                .build();

        // Starts from the working permission set so bits changed on the sub-screens are kept.
        Authority.Builder authorityBuilder = authority.toBuilder();
        // -1L has every bit set, granting all permissions; the fourth set is filled only for
        // OSSSYSTEM corporations.
        if (this.staffRole == 1 || this.staffRole == 5) {
            // 老板和管理员拥有全部权限
            authorityBuilder.setAuthority1(-1L);
            authorityBuilder.setAuthority2(-1L);
            authorityBuilder.setAuthority3(-1L);
            if (DataManager.getInstance().getCorporationManager().getCorporation().getCorporationType() == CorporationType.OSSSYSTEM) {
                authorityBuilder.setAuthority4(-1L);
            }
        } else {
            // Switches toggle single bits and leave the rest as they are: span store is 0x1 and
            // transfer is 0x200, so an authority1 of 160 with transfer on becomes 160 | 512 = 672.
            authorityBuilder.setAuthority1(
                    switchSpanStore.isChecked() ?
                            authorityBuilder.getAuthority1() | 0x000000001L
                            : authorityBuilder.getAuthority1() & ~0x000000001L);
            authorityBuilder.setAuthority1(
                    switchTransfer.isChecked() ?
                            authorityBuilder.getAuthority1() | 0x0000000200L
                            : authorityBuilder.getAuthority1() & ~0x0000000200L);

            // Checked after the switch bits are merged, so turning switches on can make a blocked
            // permission set pass; a blocked set shows a warning and nothing is sent.
            if (presenter.isPermissionFree(authorityBuilder.getAuthority1())) { //没有权限时拦截保存
                OperationDialog dialog = new OperationDialog(this, R.string.authirity_warning, 1001);
                dialog.alignTitleCenter();
                dialog.show();
                return;
            }
            if (DataManager.getInstance().getCorporationManager().getCorporation().getCorporationType() == CorporationType.OSSSYSTEM) {
                // Upload-instructions switch maps to bit 0x80000 of the fourth set, which is only
                // touched for OSSSYSTEM corporations.
                authorityBuilder.setAuthority4(
                        switchUploadInstructions.isChecked() ?
                                authorityBuilder.getAuthority4() | 0x00000000000080000L
                                : authorityBuilder.getAuthority4() & ~0x00000000000080000L);
            }
        }

        // The blocking tip stays up until the presenter calls showSaveSuccess or showSaveError,
        // both of which hide it.
        showBlockingTipRes(R.string.saving);
        if (isAddMode) {
            // New staff are registered together with their account using the phone check type.
            presenter.registerStaff(staffBuilder.build(), authorityBuilder.build(), account, ACCOUNT_CHECKTYPE.PHONE);
        } else {
            presenter.saveStaff(staffBuilder.build(), authorityBuilder.build());
        }
    }

    /**
     * 根据权限渲染权限列表
     */
    private void renderAuthority(Authority authority) {
        if (authority == null) {
            authority = Authority.newBuilder()
                    .setAuthority1(0L)
                    .setAuthority2(0L)
                    .setAuthority3(0L)
                    .build();
        }

        // Bit 0x1 drives the span store switch and bit 0x200 the transfer switch, the same bits
        // saveStaff writes back.
        switchSpanStore.setChecked((authority.getAuthority1() & 0x0000000000000001L) != 0);
        switchTransfer.setChecked((authority.getAuthority1() & 0x0000000000000200L) != 0);

        AuthorityWrapper authorityWrapper = new AuthorityWrapper(authority);

        // Bit 0x80 of authority1 opens the billing module: when set the close label hides and a
        // non-empty summary shows; when clear only the close label shows. The employee default 160
        // (0x80 + 0x20) therefore shows billing open.
        boolean isOrderBillingFree = (authority.getAuthority1() & 0x0000000000000080L) != 0;
        tvBillingClose.setVisibility(isOrderBillingFree ? View.GONE : View.VISIBLE);
        String billingAuthority = authorityWrapper.describeOrderAuthorities(this);
        if (TextUtils.isEmpty(billingAuthority)) {
            tvBillingAuthority.setVisibility(View.GONE);
        } else {
            if (isOrderBillingFree) {
                tvBillingAuthority.setVisibility(View.VISIBLE);
                tvBillingAuthority.setText(billingAuthority);
            } else {
                tvBillingAuthority.setVisibility(View.GONE);
            }
        }

        // Bit 0x100 opens the stock module the same way; the stockman default 960 is 0x200 + 0x100
        // + 0x80 + 0x40, so billing, stock and transfer show on and span store off.
        boolean isStockFree = (authority.getAuthority1() & 0x0000000000000100L) != 0;
        tvStockClose.setVisibility(isStockFree ? View.GONE : View.VISIBLE);
        String stockAuthority = authorityWrapper.describeStockAuthorities(this);
        if (TextUtils.isEmpty(stockAuthority)) {
            tvStockAuthority.setVisibility(View.GONE);
        } else {
            if (isStockFree) {
                tvStockAuthority.setVisibility(View.VISIBLE);
                tvStockAuthority.setText(stockAuthority);
            } else {
                tvStockAuthority.setVisibility(View.GONE);
            }
        }

        // Here and in the sections below, the close label and the summary depend only on whether
        // the summary text is empty, not on a module bit.
        String listAuthority = authorityWrapper.describeProductAuthorities(this);
        tvOtherClose.setVisibility(TextUtils.isEmpty(listAuthority) ? View.VISIBLE : View.GONE);
        tvOtherAuthority.setVisibility(TextUtils.isEmpty(listAuthority) ? View.GONE : View.VISIBLE);
        tvOtherAuthority.setText(listAuthority);
        // The system management section and upload switch are only shown for OSSSYSTEM
        // corporations; otherwise this block is skipped and those views keep their layout state.
        if (DataManager.getInstance().getCorporationManager().getCorporation().getCorporationType() == CorporationType.OSSSYSTEM) {
            llBossSystem.setVisibility(View.VISIBLE);
            switchUploadInstructions.setChecked((authority.getAuthority4() & 0x0000000000080000L) != 0);
            //系统管理权限回显
            String enterpriseStr = authorityWrapper.describeCorporationAuthorities(this);
            tvEnterpriseManageClose.setVisibility(TextUtils.isEmpty(enterpriseStr) ? View.VISIBLE : View.GONE);
            tvEnterpriseManageAuthority.setVisibility(TextUtils.isEmpty(enterpriseStr) ? View.GONE : View.VISIBLE);
            tvEnterpriseManageAuthority.setText(enterpriseStr);
            String agentStr = authorityWrapper.describeAgentAuthorities(this);
            tvAgentManageClose.setVisibility(TextUtils.isEmpty(agentStr) ? View.VISIBLE : View.GONE);
            tvAgentManageAuthority.setVisibility(TextUtils.isEmpty(agentStr) ? View.GONE : View.VISIBLE);
            tvAgentManageAuthority.setText(agentStr);
            String versionStr = authorityWrapper.describeReleaseAuthorities(this);
            tvVersionsManageClose.setVisibility(TextUtils.isEmpty(versionStr) ? View.VISIBLE : View.GONE);
            tvVersionsManageAuthority.setVisibility(TextUtils.isEmpty(versionStr) ? View.GONE : View.VISIBLE);
            tvVersionsManageAuthority.setText(versionStr);
            String messageStr = authorityWrapper.describeNoticeAuthorities(this);
            tvSystemMessageClose.setVisibility(TextUtils.isEmpty(messageStr) ? View.VISIBLE : View.GONE);
            tvSystemMessageAuthority.setVisibility(TextUtils.isEmpty(messageStr) ? View.GONE : View.VISIBLE);
            tvSystemMessageAuthority.setText(messageStr);
            String deviceStr = authorityWrapper.describeDeviceAuthorities(this);
            tvDeviceManageClose.setVisibility(TextUtils.isEmpty(deviceStr) ? View.VISIBLE : View.GONE);
            tvDeviceManageAuthority.setVisibility(TextUtils.isEmpty(deviceStr) ? View.GONE : View.VISIBLE);
            tvDeviceManageAuthority.setText(deviceStr);
            String feddBackStr = authorityWrapper.describeIssueAuthorities(this);
            tvFeedbackClose.setVisibility(TextUtils.isEmpty(feddBackStr) ? View.VISIBLE : View.GONE);
            tvFeedbackAuthority.setVisibility(TextUtils.isEmpty(feddBackStr) ? View.GONE : View.VISIBLE);
            tvFeedbackAuthority.setText(feddBackStr);
            String operatingReportsStr = authorityWrapper.describeStatisticAuthorities(this);
            tvOperatingReportsClose.setVisibility(TextUtils.isEmpty(operatingReportsStr) ? View.VISIBLE : View.GONE);
            tvOperatingReportsAuthority.setVisibility(TextUtils.isEmpty(operatingReportsStr) ? View.GONE : View.VISIBLE);
            tvOperatingReportsAuthority.setText(operatingReportsStr);
        }
    }

    /**
     * Receives the presenter created in onCreate; initViews relies on this having run first.
     */
    @Override
    public void setPresenter(AddStaffContract.Presenter presenter) {
        this.presenter = presenter;
    }


    /**
     * 显示提示对话框
     */
    @Override
    public void onIndexSelected(int messageRes) {
        OperationDialog dialog = new OperationDialog(this, messageRes, 1001);
        dialog.showSingleButton();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same flag as onCreate: when it was set no presenter was created, so onCancel is only
        // called for a screen that was fully set up.
        if (!MyApplication.appActive) {
            presenter.onCancel();
        }
    }

    /**
     * 成功保存员工
     */
    @Override
    public void showSaveSuccess() {
        hideProgress();
        showToastRes(isAddMode ? R.string.add_staff_succeed : R.string.update_staff_succeed);
        onBackPressed();
    }

    @Override
    public void showSaveError() {
        hideProgress();
    }

    /**
     * 设置员工通过认证的状态
     */
    public void updateVerifiedState(boolean verified) {
        applyEditRestrictions();
        if (verified) {
            tvVerified.setVisibility(View.VISIBLE);
            etEmail.setEnabled(false);
            etMobilephone.setEnabled(false);
        } else {
            tvVerified.setVisibility(View.GONE);
            // Reads the staff field, so this must only be called after loadStaffInfo has assigned
            // it.
            etEmail.setEnabled(!TextUtils.isEmpty(staff.getEmail()));
            etMobilephone.setEnabled(!TextUtils.isEmpty(staff.getPhone()));
        }
    }

    /**
     * The first two branches match on result code alone, so a result of 16 or 10 is handled
     * whatever the request was; the others need both the request code and RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //设置国家编码
        if (resultCode == 16) {
            int countryCode = data.getIntExtra("countrycodevalue", 0);
            // A missing country code arrives as 0 and leaves the shown code unchanged.
            if (countryCode != 0) {
                tvCountryCode.setText("+" + countryCode);
            }

        } else if (resultCode == 10) {  //配置详情返回
            // The role picker returns its choice with result code 10; a missing extra falls back
            // to employee (3).
            staffRole = data.getIntExtra("staff_role", 3);
            updateRoleAndAuthority();
        } else if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
            // The authority sub-screen returns a whole permission set that replaces the working
            // one, so edits from several sub-screens build on each other.
            authority = (Authority) data.getSerializableExtra("AUTHORITY");
            renderAuthority(authority);
        } else if (requestCode == 22 && resultCode == Activity.RESULT_OK) {
            //设置归属于哪个门店
            Department department = (Department) data.getSerializableExtra("department");
            tvStore.setText(department.getName());
            tvStore.setTag(department.getDepartmentId());
        } else if (requestCode == 23 && resultCode == Activity.RESULT_OK) {
            //设置归属于哪个仓库
            Department department = (Department) data.getSerializableExtra("department");
            tvWarehouse.setText(department.getName());
            tvWarehouse.setTag(department.getDepartmentId());
        }
    }

    /**
     * Sets the role label and permission list visibility for the current role code, applies that
     * role's default permission set in add mode, and redraws. In add mode each role change starts
     * from a fresh permission set, dropping earlier sub-screen edits.
     */
    private void updateRoleAndAuthority() {
        Authority.Builder authorityBuilder = (isAddMode || authority == null) ? DataManager.getInstance().getCorporationManager().newAuthority().toBuilder() : authority.toBuilder();
        // Boss and administrator get every permission on save, so the list is hidden instead of
        // edited.
        if (staffRole == 1 || staffRole == 5) {
            //老板和管理员不显示权限列表
            tvRole.setText(staffRole == 1 ? R.string.boss : R.string.administor);
            llPermission.setVisibility(View.GONE);
        } else if (staffRole == 2) {
            //经理默认权限
            tvRole.setText(R.string.manager);
            llPermission.setVisibility(View.VISIBLE);
            if (isAddMode) {
                // Each default clears single bits from all ones: -514 is ~0x201 (span store and
                // transfer off), -3 is ~0x2 and -0x2000001 is ~0x2000000.
                authority = authorityBuilder
                        .setAuthority1(-514L)
                        .setAuthority2(-0x0000000000000003L)
                        .setAuthority3(-0x0000000002000001L)
                        .build();
            }
        } else if (staffRole == 3) {
            //员工默认权限
            tvRole.setText(R.string.employee);
            llPermission.setVisibility(View.VISIBLE);
            if (isAddMode) {
                authority = authorityBuilder
                        .setAuthority1(160L)
                        .setAuthority2(1L)
                        .setAuthority3(4L)
                        .build();
            }
        } else if (staffRole == 4) {
            //仓管权限
            tvRole.setText(R.string.warehouse);
            llPermission.setVisibility(View.VISIBLE);
            if (isAddMode) {
                // Stockman defaults: 960 turns on bits 0x40, 0x80, 0x100 and 0x200 of the first
                // set, with single bits in the other two.
                authority = authorityBuilder
                        .setAuthority1(960l)
                        .setAuthority2(0x0000000000000008L)
                        .setAuthority3(0x0000000000008001L)
                        .build();
            }
        }
        // Runs in both modes, so edit mode redraws the loaded permission set under the new role
        // label.
        renderAuthority(authority);
    }


    @OnClick({R.id.tv_country_code, R.id.ll_store,
            R.id.ll_billing, R.id.ll_stock, R.id.ll_warehouse, R.id.ll_role, R.id.ll_other,
            R.id.ll_enterprise_manage, R.id.ll_agent_manage, R.id.ll_versions_manage,
            R.id.ll_operating_reports, R.id.ll_device_manage, R.id.ll_system_message,
            R.id.ll_feedback})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_country_code:
                Intent intent = new Intent(this, CountryCodeActivity.class);
                startActivityForResult(intent, 16);
                break;
            case R.id.ll_store:
                Intent intenttransfer = new Intent(this, DepartmentActivity.class);
                intenttransfer.putExtra("department_type", Department.Type.STORE);
                // Only in edit mode is the current department passed, read from the tag
                // loadStaffInfo set.
                if (staff != null)
                    intenttransfer.putExtra("department_id", (long) tvStore.getTag());
                startActivityForResult(intenttransfer, 22);
                break;
            case R.id.ll_warehouse:
                Intent intent1 = new Intent(this, DepartmentActivity.class);
                intent1.putExtra("department_type", Department.Type.STOCK);
                if (staff != null)
                    intent1.putExtra("department_id", (long) tvWarehouse.getTag());
                startActivityForResult(intent1, 23);
                break;
            // The isBoss flag here means the role picker may open. Add mode always allows it; in
            // edit mode an administrator may change anyone but themself, and anyone else may
            // change only staff who are neither boss nor administrator.
            case R.id.ll_role:
                boolean isBoss;
                if (!isAddMode) {
                    if (isCurrentUserAdmin) {   //管理员操作
                        isBoss = staffId != SessionManager.getInstance().getStaff().getStaffId();
                    } else {
                        isBoss = staff.getTitle() == STAFF_ROLE.BOSS
                                || staff.getTitle() == STAFF_ROLE.ADMINISTOR;
                        isBoss = !isBoss;
                    }
                } else {
                    isBoss = true;
                }

                if (isBoss) {
                    Intent intent2 = new Intent(this, ConfigureDetailActivity.class);
                    intent2.putExtra("ConfigureDetailType", 5);
                    intent2.putExtra("staff_role", staffRole);
                    // The picker gets the current role code and replies with result code 10, which
                    // re-runs updateRoleAndAuthority.
                    startActivityForResult(intent2, 10);
                }
                break;
            // Every permission section opens the same sub-screen with a section title and the
            // current working authority under request code 20, whose reply replaces the authority
            // and redraws the rows.
            case R.id.ll_billing:
                Intent intenttroleBilling = new Intent(this, StaffAuthorityActivity.class);
                intenttroleBilling.putExtra("title", getString(R.string.billing_module));
                intenttroleBilling.putExtra("AUTHORITY", authority);
                startActivityForResult(intenttroleBilling, 20);
                break;
            case R.id.ll_stock:
                Intent intenttroleStock = new Intent(this, StaffAuthorityActivity.class);
                intenttroleStock.putExtra("AUTHORITY", authority);
                intenttroleStock.putExtra("title", getString(R.string.stock_module));
                startActivityForResult(intenttroleStock, 20);
                break;
            case R.id.ll_other:
                Intent intenttroleProductList = new Intent(this, StaffAuthorityActivity.class);
                intenttroleProductList.putExtra("title", getString(R.string.other_authority));
                intenttroleProductList.putExtra("AUTHORITY", authority);
                startActivityForResult(intenttroleProductList, 20);
                break;
            // The rows from here on belong to the section that renderAuthority shows only for
            // OSSSYSTEM corporations.
            case R.id.ll_enterprise_manage:
                Intent enterpriseManageIntent = new Intent(this, StaffAuthorityActivity.class);
                enterpriseManageIntent.putExtra("title", getString(R.string.enterprise_manage));
                enterpriseManageIntent.putExtra("AUTHORITY", authority);
                startActivityForResult(enterpriseManageIntent, 20);
                break;
            case R.id.ll_agent_manage:
                Intent agentManageIntent = new Intent(this, StaffAuthorityActivity.class);
                agentManageIntent.putExtra("title", getString(R.string.agent_manage));
                agentManageIntent.putExtra("AUTHORITY", authority);
                startActivityForResult(agentManageIntent, 20);
                break;
            case R.id.ll_versions_manage:
                Intent versionsManageIntent = new Intent(this, StaffAuthorityActivity.class);
                versionsManageIntent.putExtra("title", getString(R.string.versions_manage));
                versionsManageIntent.putExtra("AUTHORITY", authority);
                startActivityForResult(versionsManageIntent, 20);
                break;
            case R.id.ll_operating_reports:
                Intent operatingReportsIntent = new Intent(this, StaffAuthorityActivity.class);
                operatingReportsIntent.putExtra("title", getString(R.string.operating_reports));
                operatingReportsIntent.putExtra("AUTHORITY", authority);
                startActivityForResult(operatingReportsIntent, 20);
                break;
            case R.id.ll_device_manage:
                Intent deviceManageIntent = new Intent(this, StaffAuthorityActivity.class);
                deviceManageIntent.putExtra("title", getString(R.string.device_manage));
                deviceManageIntent.putExtra("AUTHORITY", authority);
                startActivityForResult(deviceManageIntent, 20);
                break;
            case R.id.ll_system_message:
                Intent systemMessageIntent = new Intent(this, StaffAuthorityActivity.class);
                systemMessageIntent.putExtra("title", getString(R.string.system_message));
                systemMessageIntent.putExtra("AUTHORITY", authority);
                startActivityForResult(systemMessageIntent, 20);
                break;
            case R.id.ll_feedback:
                Intent feedbackIntent = new Intent(this, StaffAuthorityActivity.class);
                feedbackIntent.putExtra("title", getString(R.string.feedback));
                feedbackIntent.putExtra("AUTHORITY", authority);
                startActivityForResult(feedbackIntent, 20);
                break;
        }
    }
}
