/*
 * Shows the More tab: the signed-in staff member's avatar, name, contact and corporation, a notice
 * dot in the action bar, and rows that each open another screen. The fragment registers with
 * EventBus once its activity is created and unregisters in onDestroy. Staff-list events redraw the
 * profile, and MainActivity sets the dot through setActionBarVisible.
 */
package xyz.taldelia.biz.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import de.hdodenhof.circleimageview.CircleImageView;

import kp.corporation.Corporation;
import kp.corporation.Staff;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import xyz.renranex.glide.ImageLoader;
import xyz.renranex.manager.CorporationManager;
import xyz.renranex.manager.SessionManager;
import xyz.renranex.utils.ActivityHelper;
import xyz.taldelia.R;
import xyz.taldelia.biz.customer.CustomerListActivity;
import xyz.taldelia.biz.employeeInfo.information.InformationActivity;
import xyz.taldelia.biz.general.GeneralActivity;
import xyz.taldelia.biz.product.ProductActivity;
import xyz.taldelia.biz.product.alarm.ProductAlarmActivity;
import xyz.taldelia.biz.provider.ProviderListActivity;
import xyz.taldelia.biz.shop.ShopSettingActivity;
import xyz.taldelia.biz.staff.staffmanager.StaffManagerActivity;
import xyz.taldelia.biz.statistic.purchase.PurchaseSummaryActivity;
import xyz.taldelia.biz.terminal.TerminalActicity;
import xyz.taldelia.framework.base.BaseFragment;
import xyz.taldelia.framework.util.ChineseTextUtil;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class MoreListFragment extends BaseFragment {

    @BindView(R.id.head_image)
    CircleImageView headImage;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_corporation)
    TextView tvCorporation;
    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar simpleTextActionBar;

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
        // setActionBarVisible does nothing while noticeDot is null, so it runs last, after the
        // notice view has been added.
        simpleTextActionBar.setBackgroundWhite(getString(R.string.radiogroup_navigation_more));
        simpleTextActionBar.addNoticeView();
        showStaff();
        // The dot's initial state comes from the shared ActivityHelper.ACTION_BAR_VISIBLE flag;
        // later changes arrive from MainActivity's notice check.
        setActionBarVisible(ActivityHelper.ACTION_BAR_VISIBLE);
    }

    private void showStaff() {
        Staff staff = SessionManager.getInstance().getStaff();
        // Without a staff member in the session, every field keeps its layout value; the
        // corporation name is likewise set only when a corporation exists.
        if (staff != null) {
            ImageLoader.getInstance().showAvatarDefault(staff.getAvatar(), headImage, 100, 100, ChineseTextUtil.abbreviate(staff.getName()), true);
            tvName.setText(staff.getName());
            String phone = staff.getPhone();
            // An empty or null phone falls back to the email, so the line shows one contact value,
            // which may itself be blank.
            if (TextUtils.isEmpty(phone)) {
                phone = staff.getEmail();
            }
            tvPhone.setText(phone);
            Corporation corporation = SessionManager.getInstance().getCorporation();
            if (corporation != null) {
                tvCorporation.setText(corporation.getCorpName());
            }
        }
    }

    public void setActionBarVisible(boolean visible) {
        // Both checks let MainActivity call this before the view is bound or the notice view is
        // added; in that case the call has no effect.
        if (simpleTextActionBar != null) {
            if (simpleTextActionBar.noticeDot != null) {
                simpleTextActionBar.noticeDot.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Returning false tells MainActivity that key-ups are not handled here, so it falls back
        // to its default handling.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick
    public void onViewClicked(View view) {
        // Each row id opens its screen with a plain Intent; ids not listed are ignored.
        switch (view.getId()) {
            case R.id.rl_customer: //客户
                startActivity(new Intent(getContext(), CustomerListActivity.class));
                break;

            case R.id.rl_members:  //成员
                startActivity(new Intent(getActivity(), StaffManagerActivity.class));
                break;

            case R.id.rl_provider:  //供应商
                startActivity(new Intent(getContext(), ProviderListActivity.class));
                break;
            case R.id.rl_product:  //商品
                startActivity(new Intent(getActivity(), ProductActivity.class));
                break;
            case R.id.rl_terminal:  //终端
                startActivity(new Intent(getActivity(), TerminalActicity.class));
                break;
            case R.id.rl_shop:  //店铺
                startActivity(new Intent(getActivity(), ShopSettingActivity.class));
                break;
            case R.id.rl_general:  //通用
                startActivity(new Intent(getActivity(), GeneralActivity.class));
                break;
            case R.id.rl_alarm:   //库存预警
                startActivity(new Intent(getActivity(), ProductAlarmActivity.class));
                break;
            case R.id.ll_purchase: // 采购统计
                startActivity(new Intent(getActivity(), PurchaseSummaryActivity.class));
                break;
            case R.id.rl_me:   //个人信息
                startActivity(new Intent(getActivity(), InformationActivity.class));
                break;
        }
    }

    @Subscribe
    public void updateStaffData(CorporationManager.StaffListEvent staffListEvent) {
        showStaff();
    }
}
