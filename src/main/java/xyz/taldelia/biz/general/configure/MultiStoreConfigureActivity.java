/*
 * Screen that turns multi-store or multi-warehouse mode on and off for the corporation and lists
 * the departments of the chosen type. The incoming department_type selects stores (1) or
 * warehouses. That choice fixes the label texts and which bit of the department flag the switch
 * controls. Tapping the switch area saves the flag through the corporation manager. Turning the
 * mode off first requires every non-default department to be disabled, then a confirming dialog.
 * Row taps open the edit screen, re-enable a disabled department, or disable an active one after
 * another active department is chosen in the dialog. Each success reloads the list, and onResume
 * also refreshes it.
 */
package xyz.taldelia.biz.general.configure;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.grpc.Status;

import java.util.ArrayList;
import java.util.List;

import kp.corporation.Corporation;
import kp.corporation.Department;
import kp.util.RequestHeader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import xyz.renranex.manager.CorporationManager;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.utils.AddressFormatter;
import xyz.renranex.widget.BaseListAdapter;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.util.ErrorMessageHandler;
import xyz.taldelia.framework.widget.OperationDialog;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/**
 * 多门店的配置
 */
public class MultiStoreConfigureActivity extends BaseActivity {
    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar simpleTextActionBar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_switch_label)
    TextView tvSwitchLabel;
    @BindView(R.id.tv_info)
    TextView tvInfo;

    /**
     * Created in initViews. It stays null when onCreate sends the user to login, and onResume
     * checks for that before loading.
     */
    DepartmentAdapter adapter;

    /**
     * True for stores (department_type 1) and false for warehouses. It decides the label,
     * instruction and default-name texts and the flag bit.
     */
    private boolean multiStore;

    private CorporationManager departmentManager;
    /**
     * 部门的flag值
     */
    private long departmentFlag;
    /**
     * The bit of departmentFlag this screen controls: 2 for stores, 1 for warehouses. The other
     * mode's bit is left as it was.
     */
    private long flagMask;

    @BindView(R.id.switch_department)
    SwitchCompat switchDepartment;
    /**
     * Its click handler decides whether the mode may change and saves the new flag. The switch is
     * set checked only after a save succeeds.
     */
    @BindView(R.id.switch_delegate)
    View viewDelegate;

    /**
     * 门店/仓库的数据
     */
    private List<Department> departments = new ArrayList<>();

    /**
     * 1: 门店，否则为仓库
     */
    int departmentType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When MyApplication.appActive is true, the screen only starts login. It then skips
        // EventBus registration, the layout and the adapter, and onResume and onDestroy depend on
        // that.
        if (MyApplication.appActive) {
            LoginActivity.start(this);
        } else {
            EventBus.getDefault().register(this);

            departmentType = getIntent().getIntExtra("department_type", 1);
            // A missing flag defaults to -1, whose bits are all set, so the switch then starts on.
            departmentFlag = getIntent().getLongExtra("department_flag", -1);
            multiStore = (departmentType == 1);

            departmentManager = DataManager.getInstance().getCorporationManager();
            setContentView(R.layout.activity_multi_store_configure);

            initViews();
        }
    }

    private void initViews() {
        final String label = multiStore ? getString(R.string.multi_store) : getString(R.string.multi_stock);

        // Example: flag 1 on the store screen gives mask 2, and 1 & 2 is 0, so the switch starts
        // off.
        flagMask = multiStore ? 2 : 1;
        final boolean enable = (departmentFlag & flagMask) != 0;

        simpleTextActionBar.setTitle(label);
        simpleTextActionBar.rightIcon.setImageResource(R.mipmap.add);
        simpleTextActionBar.rightContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is passed along so the add screen creates a store or a warehouse to
                // match this list.
                startActivity(new Intent(MultiStoreConfigureActivity.this, AddDepartmentActivity.class)
                        .putExtra("department_type", departmentType));
            }
        });

        tvSwitchLabel.setText(label);
        tvInfo.setText(multiStore ? R.string.multi_store_instruction : R.string.multi_stock_instruction);
        // The switch is checked before its listener is attached, so no callback fires here.
        switchDepartment.setChecked(enable);
        // Every later change of the checked state, including the setChecked after a successful
        // save, runs updateSwitchState so the local flag follows the switch.
        switchDepartment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSwitchState(isChecked);
            }
        });

        viewDelegate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the mode off is refused while any department is neither default nor
                // disabled. Otherwise the dialog offers the default department and, on confirm,
                // saves the flag cleared.
                if (switchDepartment.isChecked()) {
                    // 如果想关闭多门店/仓库，除唯一门店/仓库之外，其他门店/仓库必须disable)
                    for (Department department : departments) {
                        // 0x10000: 默认，0x20000: 已禁用
                        if ((department.getStatus() & 0x10000L) == 0 &&
                                (department.getStatus() & 0x20000L) == 0) {
                            showToastRes(multiStore ? R.string.must_disable_all_store : R.string.must_disable_all_stock);
                            return;
                        }
                    }
                    showTransferDialog(null);
                } else {
                    // Turning the mode on needs no checks and saves the flag with the bit set at
                    // once.
                    saveDepartmentFlag(true);
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable drawable = getResources().getDrawable(R.drawable.divider_list);
        itemDecoration.setDrawable(drawable);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new DepartmentAdapter();
        recyclerView.setAdapter(adapter);

        // Applies the starting state by hand, because the setChecked above ran before the listener
        // existed. A mode that starts off hides the list and dims the add button.
        updateSwitchState(enable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up departments added or edited in AddDepartmentActivity.
        // The adapter is null only on the login path.
        if (adapter != null) {
            loadDepartments();
        }
    }

    /**
     * 更新控件状态
     */
    private void updateSwitchState(boolean enable) {
        // 设置门店管理是否可用
        simpleTextActionBar.rightIcon.setImageAlpha(enable ? 255 : 128);
        // When the mode is off, the add button cannot be clicked, which matches its half alpha.
        simpleTextActionBar.rightContainer.setClickable(enable);
        recyclerView.setVisibility(enable ? View.VISIBLE : View.GONE);
        // Sets or clears only the mask bit. With flag 1 and mask 2, enabling gives 3, and
        // disabling 3 gives back 1.
        departmentFlag = enable ? (departmentFlag | flagMask) : (departmentFlag & (~flagMask));
    }

    @Override
    public void onBackPressed() {
        // Returns the flag as the switch left it, so the caller sees this mode's bit set or
        // cleared.
        setResult(Activity.RESULT_OK, new Intent().putExtra("department_flag", departmentFlag));
        super.onBackPressed();
    }

    private void loadDepartments() {
        // The adapter reads the departments field directly, so replacing the list and notifying
        // redraws every row.
        departments = departmentManager.getDepartmentsByType(departmentType, false);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters under the same condition that onCreate used to register, so the login path
        // skips unregistering.
        if (!MyApplication.appActive) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onDepartmentUpdate(CorporationManager.DepartmentListEvent event) {
    }


    /**
     * Row adapter over the activity's departments list. It supplies the row layout and the holder
     * through its two factory overrides.
     */
    public class DepartmentAdapter extends BaseListAdapter<MultiStoreConfigureActivity.DepartmentAdapter.DepartmentVH> {

        @Override
        protected View inflateItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_department_item, parent, false);
        }

        @Override
        protected DepartmentVH createViewHolder(View itemView, int viewType) {
            return new DepartmentVH(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull MultiStoreConfigureActivity.DepartmentAdapter.DepartmentVH holder, int position) {
            // The position indexes straight into departments, so binding and getItemCount must use
            // the same list reference.
            holder.bind(departments.get(position), position);
        }

        @Override
        public int getItemCount() {
            return departments.size();
        }


        public class DepartmentVH extends ItemViewHolder {
            @BindView(R.id.tv_name)
            TextView tvName;
            @BindView(R.id.tv_status)
            TextView tvStatus;
            @BindView(R.id.tv_addr)
            TextView tvAddr;
            @BindView(R.id.tv_edit)
            TextView tvEdit;
            @BindView(R.id.tv_disable)
            TextView tvDisable;
            @BindView(R.id.rl_root)
            RelativeLayout rlRoot;

            private Department department;

            public DepartmentVH(View itemView) {
                super(itemView);
                // Binding wires the row's views and the edit and disable click handlers.
                ButterKnife.bind(this, itemView);
            }

            @Override
            public int getViewType() {
                // Every row uses the same single view type.
                return 0;
            }

            /**
             * Draws one row. A disabled row gets the grey background and an enable action. The
             * default row shows the default tag and hides the disable action.
             */
            public void bind(Department department, int position) {
                this.department = department;
                // The status bits follow the comment in initViews: 0x10000 marks the default
                // department and 0x20000 a disabled one.
                boolean isDefault = (department.getStatus() & 0x10000L) != 0;
                boolean disable = (department.getStatus() & 0x20000L) != 0;
                itemView.setBackgroundColor(disable ? getResources().getColor(R.color.six_d) : getResources().getColor(R.color.white));

                String dName = multiStore ? getString(R.string.default_store) : getString(R.string.default_stock);
                // A department without a name shows the generic default store or warehouse name.
                tvName.setText(TextUtils.isEmpty(department.getName()) ? dName : department.getName());

                String status = "";
                // A department that is both default and disabled is tagged only as default.
                if (isDefault) {
                    status = "(" + getString(R.string._default) + ")";
                } else if (disable) {
                    status = "(" + getString(R.string.disable1) + ")";
                }
                tvStatus.setText(status);

                // The formatted region text is followed directly by the street address, with no
                // separator.
                String addr = AddressFormatter.format(department.getCountry(), department.getState(),
                        department.getCity(), department.getDist()) + department.getAddress();
                tvAddr.setText(addr);

                if (disable) {
                    tvDisable.setText(getString(R.string.enabled));
                    rlRoot.setBackgroundColor(getResources().getColor(R.color.six_d));
                } else {
                    tvDisable.setText(getString(R.string.disable1));
                    rlRoot.setBackgroundColor(getResources().getColor(R.color.white));
                }
                //默认隐藏禁用按钮
                tvDisable.setVisibility(isDefault ? View.GONE : View.VISIBLE);
            }

            @OnClick({R.id.tv_edit, R.id.tv_disable})
            public void onViewClicked(View view) {
                // Edit opens the add screen prefilled with this row's department. The disable
                // label toggles: a disabled department is re-enabled directly, and an active one
                // goes through the transfer dialog.
                switch (view.getId()) {
                    case R.id.tv_edit:
                        startActivity(new Intent(MultiStoreConfigureActivity.this, AddDepartmentActivity.class)
                                .putExtra("department", department)
                                .putExtra("department_type", departmentType));
                        break;
                    case R.id.tv_disable:
                        boolean disable = (department.getStatus() & 0x20000L) != 0;
                        if (disable) {
                            enableDepartment(department);
                        } else {
                            showTransferDialog(department);
                        }
                        break;
                }
            }
        }
    }

    /**
     * 转账dialog
     */
    private void showTransferDialog(final Department department) {
        // A null department means the whole mode is being turned off. Otherwise that one
        // department is being disabled, and the department selected in the dialog is sent as its
        // target.
        OperationDialog transDialog = new OperationDialog(this, R.string.sure_delivered, 1011);
        transDialog.setDepartments(findTransferTargets(department), department);
        transDialog.setConfirmListener(new OperationDialog.ConfirmListener() {
            @Override
            public void onConfirm(OperationDialog dialog, String s) {
                dialog.dismiss();
                // hideProgress closes this tip, either in the callbacks below or in
                // saveDepartmentFlag.
                showBlockingTipRes(R.string.saving);
                if (department != null) {
                    Department target = dialog.getSelectedDepartment();
                    departmentManager.disableDepartment(department.getDepartmentId(), target.getDepartmentId(), new FetchCallback<Department>() {
                        @Override
                        public void onSuccess(Department department) {
                            hideProgress();
                            // Reloading redraws the row with its new disabled state.
                            loadDepartments();
                        }

                        @Override
                        public void onError(Status status, RequestHeader requestHeader, Department department) {
                            hideProgress();
                            ErrorMessageHandler.showSystemError(status, requestHeader);
                        }
                    });
                } else {
                    saveDepartmentFlag(false);
                }
            }
        });
        transDialog.show();
    }

    /**
     * With null, returns only the first default department, or an empty list if none is marked
     * default. Otherwise returns every department other than the given one that is not disabled,
     * the default one included. Example: with A default, B active and C disabled, disabling B
     * gives [A].
     */
    private List<Department> findTransferTargets(Department department) {
        List<Department> result = new ArrayList<>();
        if (department == null) {
            for (Department dept : departments) {
                if ((dept.getStatus() & 0x10000L) != 0) {
                    result.add(dept);
                    // Returning inside the loop keeps the list to one entry even if several
                    // departments are marked default.
                    return result;
                }
            }
        } else {
            for (Department dept : departments) {
                // Departments are compared by id, not by reference, so the one being disabled is
                // excluded even after the list was reloaded.
                if (dept.getDepartmentId() != department.getDepartmentId() &&
                        (dept.getStatus() & 0x20000L) == 0) {
                    result.add(dept);
                }
            }
        }
        return result;
    }

    /**
     * 启用被禁用的门店/仓库
     */
    private void enableDepartment(final Department department) {
        showBlockingTipRes(R.string.saving);
        if (department != null) {
            // Only the disabled bit is cleared, and other status bits such as default keep their
            // value. Example: 0x30000 becomes 0x10000.
            Department modifyDepartment = department.toBuilder()
                    .setStatus(department.getStatus() & ~0x20000L)
                    .build();
            departmentManager.setDepartment2(modifyDepartment, new FetchCallback<Department>() {
                @Override
                public void onSuccess(Department department) {
                    hideProgress();
                    // Reloading lets the row lose its grey background and offer disable again.
                    loadDepartments();
                }

                @Override
                public void onError(Status status, RequestHeader requestHeader, Department department) {
                    hideProgress();
                    ErrorMessageHandler.showSystemError(status, requestHeader);
                }
            });
        }
    }

    /**
     * Saves the corporation with this mode's bit set or cleared. Every other setting, and every
     * other bit of the flag, is taken unchanged from the manager's current corporation.
     */
    private void saveDepartmentFlag(final boolean enable) {
        Corporation.Setting setting = departmentManager.getCorporation().getSetting();
        // The new flag is only computed here. departmentFlag itself changes when the switch
        // listener runs after the save succeeds.
        final long newDepartmentFlag = (enable ? (departmentFlag | flagMask) : (departmentFlag & (~flagMask)));
        Corporation.Setting modifySetting = setting.toBuilder().setDepartmentFlag(newDepartmentFlag).build();
        Corporation modifyCorporation = departmentManager.getCorporation().toBuilder().setSetting(modifySetting).build();
        departmentManager.setCorporation2(modifyCorporation, new FetchCallback<Corporation>() {
            @Override
            public void onSuccess(Corporation data) {
                hideProgress();
                // Setting the switch triggers updateSwitchState, which shows or hides the list and
                // updates departmentFlag to match what was saved.
                switchDepartment.setChecked(enable);
                showToastRes(R.string.save_succeed);
            }

            @Override
            public void onError(Status status, RequestHeader header, Corporation query) {
                hideProgress();
                ErrorMessageHandler.showSystemError(status, header);
            }
        });
    }
}
