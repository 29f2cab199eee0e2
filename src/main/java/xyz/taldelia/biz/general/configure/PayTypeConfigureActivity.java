/*
 * Lets the user choose which payment types are accepted, and add, rename or delete custom ones.
 * loadData reads the stored setting, hides deleted types, marks enabled ones as selected and hands
 * a sorted list to the inner adapter. Row taps toggle entries in selectedPayTypes, which the
 * adapter reads to draw check icons. The add, edit and delete dialogs rebuild the setting and save
 * it at once, while the save button also writes the selection as disable bits and closes the
 * screen. Type numbers up to 100 are system types, and only those above 100 get the swipe menu.
 */
package xyz.taldelia.biz.general.configure;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import io.grpc.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import kp.corporation.Corporation;
import kp.util.RequestHeader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import xyz.renranex.manager.CorporationManager;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.utils.AppUtil;
import xyz.renranex.utils.FinanceUtil;
import xyz.renranex.widget.OnItemClickListener;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.util.ErrorMessageHandler;
import xyz.taldelia.framework.widget.BaseRecyclerAdapter;
import xyz.taldelia.framework.widget.OperationDialog;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/**
 * 付款类型设置界面
 */
public class PayTypeConfigureActivity extends BaseActivity {
    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar simpleTextActionBar;
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView recyclerView;
    /**
     * Working copy of the setting that every dialog replaces with a rebuilt value and saveSetting
     * sends to the CorporationManager. It is null until loadData runs from initViews.
     */
    private Corporation.Setting setting = null;//设置信息
    private PayTypeAdapter adapter;
    //设置选中的支付类型
    private SparseArray<Corporation.Setting.PayType> selectedPayTypes = new SparseArray<>();

    /**
     * Each constant's ordinal is used as the adapter's view type, and the swipe menu creator
     * checks it to decide which rows get edit and delete.
     */
    public enum PayTypeItemType {
        ITEM_SYSTEM_PAY_TYPE,//系统可设置的付款方式
        ITEM_CUSTOM_PAY_TYPE //自定义的付款方式
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout, list and event subscription are set up only on the else branch. onDestroy
        // tests the same flag, so only an instance that registered will unregister.
        if (MyApplication.appActive) {
            LoginActivity.start(this);
        } else {
            setContentView(R.layout.activity_pay_type_configure_list);
            initViews();
            EventBus.getDefault().register(this);
        }
    }

    private void initViews() {
        //初始化toolbar
        simpleTextActionBar.setTitle(getString(R.string.pay_type_configure));
        simpleTextActionBar.rightIcon.setImageResource(R.mipmap.add);
        simpleTextActionBar.rightContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A count above 19, that is 20 or more shown types, blocks adding another and
                // shows a hint instead.
                if (adapter.getItemCount() > 19) {
                    showToastRes(R.string.add_pay_type_hint);
                } else {
                    showNewPayTypeDialog();
                }
            }
        });
        //设置支持滑动
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // These listener fields are assigned by instance initializers, so they already exist when
        // initViews runs.
        recyclerView.setSwipeMenuCreator(menuCreator);
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        adapter = new PayTypeAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // getPayType returns null for NO_POSITION or for a position past the end of the
                // list, and the tap is then ignored.
                Corporation.Setting.PayType payType = adapter.getPayType(position);
                if (null != payType) {
                    if (selectedPayTypes.get(payType.getType()) != null) { //已选中，则取消选择
                        selectedPayTypes.remove(payType.getType());
                    } else {// 未选中，则选择
                        selectedPayTypes.put(payType.getType(), payType);
                    }
                    // A full refresh redraws every row's check icon from selectedPayTypes. Nothing
                    // is saved until the save button is pressed.
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // loadData must run after the adapter exists, because it passes the list to it.
        loadData();
    }

    //显示新增付款类型界面
    private void showNewPayTypeDialog() {
        final OperationDialog operationDialog = new OperationDialog(this, R.string.new_pay_type, 1002);
        operationDialog.getEditText().setHint(R.string.new_pay_type_hint);
        operationDialog.getEditText().setBackgroundResource(0);
        operationDialog.setOkTextRes(R.string.save);
        AppUtil.showKeyboard(operationDialog.getEditText(), 10);
        operationDialog.setConfirmListener(new OperationDialog.ConfirmListener() {
            @Override
            public void onConfirm(OperationDialog dialog, String payTypeName) {
                if (TextUtils.isEmpty(payTypeName)) {
                    showToastRes(R.string.new_pay_type_hint1);
                } else if (isPayTypeNameAvailable(payTypeName)) {
                    AppUtil.hideKeyboard(dialog.getEditText());
                    dialog.dismiss();
                    // A new custom type takes the next number after the stored maximum, starting
                    // at 101 so it stays out of the system range of 100 and below. For example, a
                    // stored maximum of 0 gives 101 and a stored maximum of 103 gives 104. The
                    // maximum is stored along with the new entry. Deletes only set a status bit
                    // and never lower it, so numbers keep counting up.
                    int maxPayType = setting.getMaxPayType();
                    if (0 == maxPayType) {
                        maxPayType = 101;
                    } else {
                        maxPayType++;
                    }
                    Corporation.Setting.PayType payType = Corporation.Setting.PayType.newBuilder().setType(maxPayType).setValue(payTypeName).build();
                    setting = setting.toBuilder().addPayType(payType).setMaxPayType(maxPayType).build();
                    // Saved straight away without closing the screen. The dialog does not touch
                    // the adapter list, which changes only when loadData runs again.
                    saveWithoutExit();
                }
            }
        });
        AppUtil.showKeyboard(operationDialog.getEditText(), 40);
        operationDialog.show();
    }

    //显示修改支付类型界面
    private void showEditPayTypeDialog(final Corporation.Setting.PayType payType) {
        final OperationDialog operationDialog = new OperationDialog(this, R.string.edit_pay_type, 1002);
        operationDialog.getEditText().setHint(R.string.new_pay_type_hint);
        operationDialog.getEditText().setText(payType.getValue());
        // Pre-fills the current name fully selected, so typing replaces it.
        operationDialog.getEditText().selectAll();
        operationDialog.getEditText().setBackgroundResource(0);
        operationDialog.setOkTextRes(R.string.save);
        AppUtil.showKeyboard(operationDialog.getEditText(), 10);
        operationDialog.setConfirmListener(new OperationDialog.ConfirmListener() {
            @Override
            public void onConfirm(OperationDialog dialog, String payTypeName) {
                if (TextUtils.isEmpty(payTypeName)) {
                    showToastRes(R.string.new_pay_type_hint1);
                } else if (isPayTypeNameAvailable(payTypeName)) {
                    AppUtil.hideKeyboard(dialog.getEditText());
                    dialog.dismiss();
                    // Copied into a mutable list so the matching entry can be replaced by a
                    // rebuilt one. Entries are matched by type number, which the rename leaves
                    // unchanged, and only the first match is changed.
                    List<Corporation.Setting.PayType> payTypes = new ArrayList<>(setting.getPayTypeList());
                    for (int i = 0; i < payTypes.size(); i++) {
                        Corporation.Setting.PayType pt = payTypes.get(i);
                        if (pt.getType() == payType.getType()) {
                            payTypes.set(i, pt.toBuilder().setValue(payTypeName).build());
                            break;
                        }
                    }
                    // Clearing and re-adding keeps the original order, with only the renamed entry
                    // different.
                    setting = setting.toBuilder().clearPayType().addAllPayType(payTypes).build();
                    saveWithoutExit();
                }
            }
        });
        AppUtil.showKeyboard(operationDialog.getEditText(), 40);
        operationDialog.show();
    }

    //显示删除付款类型
    public void showDeletePayTypeDialog(final Corporation.Setting.PayType payType) {
        OperationDialog operationDialog = new OperationDialog(this, R.string.del_pay_type_hint, 1001);
        operationDialog.setConfirmListener(new OperationDialog.ConfirmListener() {
            @Override
            public void onConfirm(OperationDialog dialog, String result) {
                dialog.dismiss();
                // Deleting only sets bit 2 in the status, so the entry and its type number stay in
                // the setting and loadData later drops it from the list. The bit is ORed into the
                // status of the payType captured when the dialog opened; for example, 0x10000
                // becomes 0x10002.
                List<Corporation.Setting.PayType> payTypes = new ArrayList<>(setting.getPayTypeList());
                for (int i = 0; i < payTypes.size(); i++) {
                    Corporation.Setting.PayType pt = payTypes.get(i);
                    if (pt.getType() == payType.getType()) {
                        //状态位2表示已删除
                        payTypes.set(i, pt.toBuilder().setStatus(payType.getStatus() | 2).build());
                        break;
                    }
                }
                setting = setting.toBuilder().clearPayType().addAllPayType(payTypes).build();
                saveWithoutExit();
            }
        });
        operationDialog.show();
    }

    private boolean isPayTypeNameAvailable(String payTypeName) {
        for (Corporation.Setting.PayType item : adapter.getPayTypes()) {
            // Types up to 100 are compared by their system name from FinanceUtil and types above
            // 100 by their stored value, so a new name may clash with either kind. Only entries in
            // the adapter list are checked, so names of deleted types can be reused. On a clash
            // this method shows the duplicate toast itself, and callers simply leave the dialog
            // open.
            if ((item.getType() <= 100 && FinanceUtil.getSystemPayTypeName(this, item.getType()).equals(payTypeName)) || (item.getType() > 100 && item.getValue().equals(payTypeName))) {
                showToastRes(R.string.pay_type_same);
                return false;
            }
        }
        return true;
    }

    private void loadData() {
        // Reads the setting back from the CorporationManager each time, replacing any unsaved
        // changes in setting.
        setting = DataManager.getInstance().getCorporationManager().getCorporation().getSetting();
        List<Corporation.Setting.PayType> payTypes = new ArrayList<>(setting.getPayTypeList());
        Iterator<Corporation.Setting.PayType> iterator = payTypes.iterator();
        while (iterator.hasNext()) {
            // Entries with bit 2 set are removed from the shown list, and the rest are selected
            // unless bit 0x10000 is set. For example, status 0 is shown checked, 0x10000 is shown
            // unchecked, and 2 or 0x10002 is hidden.
            Corporation.Setting.PayType pt = iterator.next();
            //状态位2表示已删除，0x10000表示已禁用
            if ((pt.getStatus() & 2) == 0) {
                if ((pt.getStatus() & 0x10000) == 0) {//只添加可选中的，即没有被禁用的
                    selectedPayTypes.put(pt.getType(), pt);
                }
            } else {
                iterator.remove();
            }
        }
        //将支付类型按照系统类型排序
        Collections.sort(payTypes, new Comparator<Corporation.Setting.PayType>() {
            // Sorting by ascending type number puts system types (100 and below) before custom
            // ones (above 100), and custom ones appear in the order they were added.
            @Override
            public int compare(Corporation.Setting.PayType lhs, Corporation.Setting.PayType rhs) {
                if (lhs.getType() > rhs.getType()) {
                    return 1;
                } else if (lhs.getType() < rhs.getType()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        adapter.setPayTypes(payTypes);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the condition in onCreate, so only a registered instance unregisters.
        if (!MyApplication.appActive) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 保存设置的支持付款类型
     */
    @OnClick(R.id.tv_save)
    public void onViewClicked() {
        saveSetting(true);
    }

    private void saveWithoutExit() {
        saveSetting(false);
    }

    /**
     * 保存
     *
     * @param exitAfterSave true：保存操作，false：保存修改支付类型项目时
     */
    private void saveSetting(final boolean exitAfterSave) {
        // The blocking tip stays until either callback calls hideProgress.
        showBlockingTipRes(R.string.saving);
        // Only a full save writes the selection; saves from the dialogs leave every disable bit as
        // it was.
        if (exitAfterSave) {
            List<Corporation.Setting.PayType> payTypes = new ArrayList<>();
            // Sets the 0x10000 bit for unchecked types and clears it for checked ones, keeping the
            // other bits. For example, a checked 0x10000 becomes 0 and an unchecked 2 becomes
            // 0x10002.
            for (Corporation.Setting.PayType pt : setting.getPayTypeList()) {
                //未选中的置上禁用位0x10000，选中的清除该位
                payTypes.add(pt.toBuilder().setStatus(null == selectedPayTypes.get(pt.getType()) ? (pt.getStatus() | 0x10000)
                        : (pt.getStatus() & ~0x10000)).build());
            }
            setting = setting.toBuilder().clearPayType().addAllPayType(payTypes).build();
        }
        // The whole corporation is rebuilt from the manager's current copy, with only the setting
        // swapped in.
        DataManager.getInstance().getCorporationManager().setCorporation2(DataManager.getInstance().getCorporationManager().getCorporation().toBuilder().setSetting(setting).build(), new FetchCallback<Corporation>() {
            @Override
            public void onSuccess(Corporation data) {
                hideProgress();
                showToastRes(R.string.save_succeed);
                if (exitAfterSave) {
                    // The screen is left only on success. On error it stays open, and the edits
                    // remain in setting.
                    onBackPressed();
                }
            }

            @Override
            public void onError(Status status, RequestHeader header, Corporation data) {
                ErrorMessageHandler.showSystemError(status, header);
                hideProgress();
            }
        });
    }

    @Subscribe
    public void updateSettingData(final CorporationManager.CorporationChangedEvent data) {
        // Reloads the list and selection from the stored corporation whenever a change event
        // arrives.
        loadData();
    }

    /**
     * Holds the shown, sorted pay types and draws each one as a check icon plus a name. Selection
     * state lives in the activity's selectedPayTypes, not in the adapter.
     */
    class PayTypeAdapter extends BaseRecyclerAdapter {
        private List<Corporation.Setting.PayType> payTypes;

        @Override
        public RecyclerView.ViewHolder createViewHolder(View convertView, int viewType) {
            return newViewHolder(convertView, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder(((PayTypeAdapterViewHolder) holder), position);
        }

        public void setPayTypes(List<Corporation.Setting.PayType> payTypes) {
            this.payTypes = payTypes;
            notifyDataSetChanged();
        }

        /**
         * Creates an empty list when none is set yet, so isPayTypeNameAvailable can loop before
         * data is loaded.
         */
        private List<Corporation.Setting.PayType> getPayTypes() {
            if (payTypes == null) {
                payTypes = new ArrayList<>();
            }
            return payTypes;
        }

        private Corporation.Setting.PayType getPayType(int position) {
            return (payTypes != null && position != RecyclerView.NO_POSITION && position < payTypes.size()) ? payTypes.get
                    (position) : null;
        }

        @Override
        public int getItemCount() {
            return (null != payTypes) ? payTypes.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            Corporation.Setting.PayType payType = getPayType(position);
            // Numbers above 100 give the custom view type. A missing entry falls back to the
            // system type, which gets no swipe menu.
            return (null != payType && payType.getType() > 100) ? PayTypeItemType.ITEM_CUSTOM_PAY_TYPE.ordinal() :
                    PayTypeItemType.ITEM_SYSTEM_PAY_TYPE.ordinal();
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pay_type_item, parent, false);
        }

        public void bindViewHolder(final PayTypeAdapterViewHolder holder, int position) {
            Corporation.Setting.PayType payType = getPayType(position);
            if (null != payType) {
                // The icon shows whether the type's key is present in selectedPayTypes.
                holder.ivPayType.setImageResource((selectedPayTypes.get(payType.getType()) != null) ? R.mipmap.check_selected : R.mipmap.none_selected);
                holder.tvPayType.setText(FinanceUtil.getPayTypeName(PayTypeConfigureActivity.this, payType));
            }
        }

        public PayTypeAdapterViewHolder newViewHolder(View view, int viewType) {
            return new PayTypeAdapterViewHolder(view);
        }

        class PayTypeAdapterViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
            @BindView(R.id.iv_pay_type)
            ImageView ivPayType;
            @BindView(R.id.tv_pay_type)
            TextView tvPayType;

            public PayTypeAdapterViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * 菜单创建
     */
    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            //只有自定义的支付类型，才可以修改和删除
            if (viewType == PayTypeItemType.ITEM_CUSTOM_PAY_TYPE.ordinal()) {
                // Both buttons get the same width. Edit is added first and delete second, so their
                // menu positions are 0 and 1, as the click listener expects.
                int width = getResources().getDimensionPixelSize(R.dimen.p130);
                SwipeMenuItem modifyItem = new SwipeMenuItem(PayTypeConfigureActivity.this)
                        .setBackground(R.drawable.btn_bg_orange_noradius_selector)
                        .setText(getString(R.string.edit))
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
                SwipeMenuItem deleteItem = new SwipeMenuItem(PayTypeConfigureActivity.this)
                        .setBackground(R.drawable.selector_red)
                        .setText(getString(R.string.delete))
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(modifyItem);
                rightMenu.addMenuItem(deleteItem);
            }
        }
    };

    private SwipeMenuItemClickListener menuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge closeable) {
            int adapterPosition = closeable.getAdapterPosition(), menuPosition = closeable.getPosition(), dir = closeable.getDirection();
            // Closes the swiped menu before any dialog opens.
            closeable.closeMenu();
            //右侧菜单
            if (dir == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                // Only the right-side menu has items; a row whose entry is gone by now is ignored.
                Corporation.Setting.PayType payType = adapter.getPayType(adapterPosition);
                if (null != payType) {
                    if (menuPosition == 0) {
                        showEditPayTypeDialog(payType);
                    } else if (menuPosition == 1) {
                        showDeletePayTypeDialog(payType);
                    }
                }
            }
        }
    };
}
