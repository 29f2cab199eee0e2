/*
 * Lets the user view and edit the current corporation's profile: name, address, area, industry and
 * logo. loadCorporation fills the views from the corporation cached in the corporation manager and
 * sets up the industry picker. The area dialog and picker callbacks store the user's choices in
 * address, industryId and subIndustryId. Saving through the action bar merges those choices with
 * the trimmed text fields into a new Corporation sent with setCorporation2. The logo is changed in
 * ProductPhotoActivity, which returns a serialized Corporation under request code 3.
 */
package xyz.taldelia.biz.general;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.protobuf.InvalidProtocolBufferException;

import io.grpc.Status;

import kp.common.Industry;
import kp.corporation.Corporation;
import kp.corporation.Staff;
import kp.filestorage.FileType;
import kp.util.Address;
import kp.util.RequestHeader;

import xyz.renranex.glide.ImageLoader;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.SessionManager;
import xyz.renranex.utils.AddressFormatter;
import xyz.renranex.utils.AppUtil;
import xyz.renranex.utils.DateUtils;
import xyz.renranex.utils.ToastUtil;
import xyz.taldelia.R;
import xyz.taldelia.biz.area.SelectAreaDialogFragment;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.biz.product.ProductPhotoActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.util.ErrorMessageHandler;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.IndustryPicker;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class CorporationsActivity extends BaseActivity {
    @BindView(R.id.simple_text_actionBar)
    SimpleActionBar simpleTextActionBar;
    @BindView(R.id.iv_orporation_logo)
    ImageView ivOrporationLogo;
    @BindView(R.id.et_corporation_name)
    EditText etCorporationName;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_industry)
    TextView tvIndustry;
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.et_address)
    EditText etAddress;
    @BindView(R.id.tv_regdate)
    TextView tvRegdate;
    @BindView(R.id.tv_corporation_title)
    TextView tvCorporationTitle;
    @BindView(R.id.tv_uuid)
    TextView tvUuid;
    /**
     * A selection from the area dialog replaces both the shown area text and the stored address
     * that saveCorporation reads.
     */
    private SelectAreaDialogFragment.AreaSelectListener areaSelectListener = new SelectAreaDialogFragment.AreaSelectListener() {
        @Override
        public void onAreaSelected(Address address, String areaDesc) {
            tvArea.setText(areaDesc);
            CorporationsActivity.this.address = address;
        }
    };
    /**
     * Cached copy; replaced by saveCorporation before the server replies, and by the logo screen's
     * result.
     */
    private Corporation corporation;
    /**
     * Set to the default instance in onCreate so it is non-null before loading; later replaced by
     * loadCorporation and by area selections.
     */
    private Address address;
    private IndustryPicker industryPicker;
    /**
     * Set only by the picker listener; until then both are 0, and saveCorporation casts them to
     * int for the catalog fields.
     */
    private long industryId;
    private long subIndustryId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When appActive is true the screen only launches login, so no layout is set and nothing
        // is loaded.
        if (MyApplication.appActive) {
            LoginActivity.start(this);
        } else {
            setContentView(R.layout.activity_corporation);

            simpleTextActionBar.setTitle(getString(R.string.corporation_information));
            simpleTextActionBar.rightTitle.setText(R.string.save);
            // The action bar's right container acts as the save button.
            simpleTextActionBar.rightContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    saveCorporation();
                }
            });
            address = Address.getDefaultInstance();
            // For screen type 3 the title size is set in pixels from the text_p28 dimension.
            if(AppUtil.getScreenType() == 3) tvCorporationTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_p28));
            tvUuid.setText(SessionManager.getInstance().getDeviceInfo().getDeviceUuid());
            loadCorporation();
        }
    }

    private void loadCorporation() {
        // Needs both the manager and its cached corporation; if either is missing it shows a toast
        // and closes the screen.
        if (DataManager.getInstance().getCorporationManager() != null && DataManager.getInstance().getCorporationManager().getCorporation() != null) {
            corporation = DataManager.getInstance().getCorporationManager().getCorporation();
            // The contact is the staff member whose id matches the creator id. If none is found,
            // the name and phone labels keep their layout text.
            Staff accountTransactor = DataManager.getInstance().getCorporationManager().getStaffById(corporation.getCreateId());
            ImageLoader.getInstance().showImageWithPlaceholders(FileType.AVATAR, corporation.getIconUrl(), R.mipmap.noimage, R.mipmap.noimage, ivOrporationLogo);
            etCorporationName.setText(corporation.getCorpName());
            // Register type 1 makes the name read-only: focus is removed and a tap shows a toast.
            // The field still holds the name, so saving sends it back unchanged.
            if(DataManager.getInstance().getCorporationManager().getCorporation().getRegisterType() == 1) {
                etCorporationName.setFocusable(false);
                etCorporationName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.showToast(CorporationsActivity.this, R.string.cannot_update_corp_name);
                    }
                });
            }

            if (accountTransactor != null) {
                tvName.setText(accountTransactor.getName());
                tvPhone.setText(accountTransactor.getPhone());
            }

            etAddress.setText(corporation.getAddress());
            tvRegdate.setText(getString(R.string.regdate) + DateUtils.format(corporation.getCreateTime(), "yyyy/MM/dd"));
            // Rebuilt from the corporation's four area fields so the area dialog opens preset and
            // an untouched area saves the same values.
            address = Address.newBuilder().setCountry(corporation.getCountry()).setState(corporation.getState()).setCity(corporation.getCity()).setDistrict(corporation.getDist()).build();
            tvArea.setText(AddressFormatter.format(address));
            // The picker starts from the stored catalog1 and catalog2 values; its listener updates
            // the ids and the industry label.
            industryPicker = new IndustryPicker(this, corporation.getCorpCatalog1(), corporation.getCorpCatalog2());
            industryPicker.setIndustryListener(new IndustryPicker.IndustryListener() {
                @Override
                public void onIndustrySelected(Industry industry, Industry subIndustry) {
                    industryId = industry.getIndustryId();
                    subIndustryId = subIndustry.getIndustryId();
                    tvIndustry.setText(industry.getName() + getString(R.string.space) + subIndustry.getName());
                }
            });
        } else {
            showToast("Corporation load error");
            finish();
        }
    }

    /**
     * Shows a blocking tip, rebuilds the corporation from the trimmed texts and stored selections,
     * and sends it. On success it hides the tip, toasts and closes; on error it shows the system
     * error and stays open.
     */
    private void saveCorporation() {
        showBlockingTipRes(R.string.saving);
        corporation = corporation.toBuilder()
                .setAddress(etAddress.getText().toString().trim())
                .setCorpName(etCorporationName.getText().toString().trim())
                .setCountry(address.getCountry())
                .setState(address.getState())
                .setCity(address.getCity())
                .setDist(address.getDistrict())
                .setCorpCatalog1((int) industryId)
                .setCorpCatalog2((int) subIndustryId)
                .build();

        DataManager.getInstance().getCorporationManager().setCorporation2(corporation, new FetchCallback<Corporation>() {
            @Override
            public void onSuccess(Corporation result) {
                hideProgress();
                showToastRes(R.string.save_succeed);
                finish();
            }

            @Override
            public void onError(Status status, RequestHeader header, Corporation result) {
                ErrorMessageHandler.showSystemError(status, header);
                hideProgress();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the logo screen is handled. Its bytes are parsed into a
        // Corporation that replaces the cached one and reloads the logo; a parse failure is only
        // logged, keeping the old data.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            byte[] corpBytes = data.getByteArrayExtra("Corporation");
            if (corpBytes != null) {
                try {
                    corporation = Corporation.parseFrom(corpBytes);
                    ImageLoader.getInstance().showImageWithPlaceholders(FileType.AVATAR, corporation.getIconUrl(), R.mipmap.noimage, R.mipmap.noimage, ivOrporationLogo);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The binding class routes clicks on the three rows here, and the switch picks the action by
     * view id.
     */
    @OnClick({R.id.ll_corporation_logo, R.id.ll_industry, R.id.ll_area})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_corporation_logo:
                // Passes the current icon URL and a corporationLogo flag of 1; the result comes
                // back under request code 3.
                Intent intent = new Intent(this, ProductPhotoActivity.class);
                intent.putExtra("imagePath", corporation.getIconUrl());
                intent.putExtra("corporationLogo", 1);
                startActivityForResult(intent, 3);
                break;
            case R.id.ll_industry:
                industryPicker.show();
                break;
            case R.id.ll_area:
                // A new dialog is made on each tap, preset with the current address and reporting
                // back through areaSelectListener.
                SelectAreaDialogFragment fragment = new SelectAreaDialogFragment();
                if (address != null) {
                    fragment.setAddress(address);
                }
                fragment.setAreaSelectListener(areaSelectListener);
                fragment.show(getSupportFragmentManager(), "dialog");
                break;
        }
    }

}
