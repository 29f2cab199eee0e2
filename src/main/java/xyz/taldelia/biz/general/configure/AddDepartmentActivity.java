/*
 * Creates or edits a store or warehouse record. onCreate takes the department and its type from
 * the intent extras and copies the department's location fields into an Address; initViews then
 * fills the title, name, area and street fields. Picking an area replaces that Address. The save
 * action checks the name, rebuilds the department from the form and the Address, and sends it to
 * addDepartment for a new record or setDepartment2 for an existing one, closing the screen on
 * success.
 */
package xyz.taldelia.biz.general.configure;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import io.grpc.Status;

import kp.corporation.Department;
import kp.util.Address;
import kp.util.RequestHeader;

import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.utils.AddressFormatter;
import xyz.taldelia.R;
import xyz.taldelia.biz.area.SelectAreaDialogFragment;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.util.ErrorMessageHandler;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/**
 * Desc:新增或编辑门店、仓库
 */

public class AddDepartmentActivity extends BaseActivity {

    @BindView(R.id.simple_text_actionBar)
    SimpleActionBar simpleTextActionBar;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_area)
    EditText etArea;
    @BindView(R.id.et_address)
    EditText etAddress;

    /**
     * True only when no department extra was passed; it picks both the title prefix and which save
     * call is made.
     */
    boolean isNewDepartment;
    private Department department;
    /**
     * Holds the area chosen so far, starting from the department's own fields; saveDepartment
     * copies its country, state, city and district into the record.
     */
    private Address address;
    private int departmentType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.appActive) {
            LoginActivity.start(this);
            return;
        }
        setContentView(R.layout.activity_add_department);
        // Type 1, which is also the default when the extra is absent, means store; any other value
        // is treated as warehouse.
        departmentType = getIntent().getIntExtra("department_type", 1);
        department = (Department) getIntent().getSerializableExtra("department");
        // Without an extra, a fresh empty department is edited (addDepartment fills in its id,
        // corporation and create time), so every later getter reads from that new instance.
        if (department == null) {
            department = Department.getDefaultInstance();
            isNewDepartment = true;
        }
        // The department's dist field maps to the address's district. The street text is copied
        // too, though saving takes the street from etAddress instead.
        address = Address.getDefaultInstance().toBuilder()
                .setCountry(department.getCountry())
                .setState(department.getState())
                .setCity(department.getCity())
                .setDistrict(department.getDist())
                .setAddress(department.getAddress())
                .build();
        initViews();
    }

    private void initViews() {
        String hint = isNewDepartment ? getString(R.string.add1) : getString(R.string.edit);
        // The title joins the mode and the kind; for example, a new department of type 1 reads the
        // add string followed by the store string.
        String title = departmentType == 1 ?
                hint + getString(R.string.store) : hint + getString(R.string.warehouse);
        simpleTextActionBar.setTitle(title);
        simpleTextActionBar.rightTitle.setText(R.string.save);
        simpleTextActionBar.rightContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    saveDepartment();
                }
            }
        });

        etName.setHint(departmentType == 1 ?
                R.string.add_store_name_hint : R.string.add_stock_name_hint);
        etName.setText(department.getName());
        etArea.setText(AddressFormatter.format(address));
        etAddress.setText(department.getAddress());
    }

    private boolean validateInput() {
        boolean result = true;
        // Only a name that is empty after trimming is rejected; the area and street may be blank.
        if (TextUtils.isEmpty(etName.getText().toString().trim())) {
            showToast("名称不得为空");
            result = false;
        }
        return result;
    }

    private void saveDepartment() {
        showBlockingTipRes(R.string.saving);
        // The name is saved untrimmed, and the street address comes from the text field rather
        // than from the selected Address.
        department = department.toBuilder()
                .setName(etName.getText().toString())
                .setType(departmentType)
                .setCountry(address.getCountry())
                .setState(address.getState())
                .setCity(address.getCity())
                .setDist(address.getDistrict())
                .setAddress(etAddress.getText().toString())
                .build();
        if (isNewDepartment) {
            DataManager.getInstance().getCorporationManager().addDepartment(department, saveCallback);
        } else {
            DataManager.getInstance().getCorporationManager().setDepartment2(department, saveCallback);
        }
    }

    @OnClick(R.id.ll_area)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_area:
                SelectAreaDialogFragment areaDialog = new SelectAreaDialogFragment();
                if (address != null) {
                    areaDialog.setAddress(address);
                }
                areaDialog.setAreaSelectListener(areaSelectedListener);
                areaDialog.show(getSupportFragmentManager(), "dialog");
                break;
        }
    }

    FetchCallback<Department> saveCallback = new FetchCallback<Department>() {
        @Override
        public void onSuccess(Department department) {
            hideProgress();
            showToastRes(R.string.save_succeed);
            // Only success closes the screen; on error the form stays open with its input for
            // another try.
            AddDepartmentActivity.this.finish();
        }

        @Override
        public void onError(Status status, RequestHeader requestHeader, Department department) {
            ErrorMessageHandler.showSystemError(status, requestHeader);
            hideProgress();
        }
    };

    private SelectAreaDialogFragment.AreaSelectListener areaSelectedListener = new SelectAreaDialogFragment.AreaSelectListener() {
        @Override
        public void onAreaSelected(Address address, String specificAddress) {
            // The street field is left as it is; only the shown area text and the stored Address
            // change.
            etArea.setText(specificAddress);
            AddDepartmentActivity.this.address = address;
        }
    };
}
