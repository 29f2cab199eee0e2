/*
 * Lists the shop's store guests in a swipeable RecyclerView. Tapping a guest calls
 * changeStoreGuestToCustomer; a right-swipe delete item writes the guest back with status bit 2
 * set. onCreate sends the user to LoginActivity when MyApplication.appActive is set; otherwise it
 * builds the views and fetches the guests, and the result fills TouristAdapter and the title
 * count. Both row actions show a blocking tip, call a DataManager service and, on success, show
 * the progress indicator and fetch the list again. Going back returns the shown row count as the
 * Tourist_Count extra.
 */
package xyz.taldelia.biz.customer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.wang.avi.AVLoadingIndicatorView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.grpc.Status;

import java.util.List;

import kp.corporation.Customer;
import kp.corporation.StoreGuest;
import kp.filestorage.FileType;
import kp.util.RequestHeader;

import xyz.renranex.glide.ImageLoader;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.widget.OnItemClickListener;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.util.ErrorMessageHandler;
import xyz.taldelia.framework.widget.BaseRecyclerAdapter;
import xyz.taldelia.framework.widget.OperationDialog;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class StoreGuestActivity extends BaseActivity {
    /**
     * Set in onDestroy and checked by showGuests, so a fetch finishing after destruction does not
     * touch the views.
     */
    private boolean destroyed = false;
    private TouristAdapter adapter;
    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar simpleTextActionBar;
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView storeGuestRecyclerView;
    @BindView(R.id.pb)
    AVLoadingIndicatorView pb;
    @BindView(R.id.hint)
    TextView hint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When appActive is set, the layout is never inflated and the adapter stays null, so
        // onBackPressed reports 0.
        if (MyApplication.appActive) {
            LoginActivity.start(this);
        } else {
            setContentView(R.layout.activity_common_list);
            setupViews();
            loadStoreGuests();
        }
    }

    private void setupViews() {
        hint.setText(R.string.no_store_guest);
        // The title shows the string "0" until a fetch succeeds; a failed fetch leaves it there.
        simpleTextActionBar.setTitle(String.format(getString(R.string.cloud_shop_tourist), "0"));

        adapter = new TouristAdapter();
        adapter.setOnItemClickListener(itemClickListener);

        storeGuestRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        storeGuestRecyclerView.setHasFixedSize(true);
        storeGuestRecyclerView.setItemAnimator(new DefaultItemAnimator());
        storeGuestRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        storeGuestRecyclerView.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
        storeGuestRecyclerView.setAdapter(adapter);
    }

    private void loadStoreGuests() {
        // Used for the first load and every reload. An error shows the system message and hides
        // the blocking tip but leaves pb and hint as they were.
        DataManager.getInstance().getCorporationManager().viewStoreGuests(new FetchCallback<List<StoreGuest>>(){

            @Override
            public void onSuccess(List<StoreGuest> data) {
                showGuests(data);
            }

            @Override
            public void onError(Status status, RequestHeader header, List<StoreGuest> data) {
                ErrorMessageHandler.showSystemError(status, header);
                hideProgress();
            }
        });
    }

    @SuppressLint("StringFormatMatches")
    private void showGuests(List<StoreGuest> data) {
        if (!destroyed) {
            int count = 0;
            // A null list and an empty list both show the hint with a count of 0. pb is hidden in
            // both branches.
            if (data != null && data.size() > 0) {
                count = data.size();
                pb.setVisibility(View.GONE);
                hint.setVisibility(View.GONE);
            } else {
                pb.setVisibility(View.GONE);
                hint.setVisibility(View.VISIBLE);
            }

            // The list goes to the adapter as received, null included; the adapter then reports 0
            // rows.
            adapter.setGuests(data);
            simpleTextActionBar.setTitle(String.format(getString(R.string.cloud_shop_tourist), Integer.valueOf(count)));
        }
    }

    @Override
    public void onBackPressed() {
        // Reports the adapter's row count, which is the guests from the last successful fetch, or
        // 0 when views were never set up.
        setResult(Activity.RESULT_OK, new Intent().putExtra("Tourist_Count", (adapter != null ? adapter.getItemCount() : 0)));
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /*===============adapter==============*/
    class TouristAdapter extends BaseRecyclerAdapter {

        private List<StoreGuest> guests;
        private String totalLabel = "";

        @Override
        public TouristAdapterViewHolder createViewHolder(View root, int type) {
            return new TouristAdapterViewHolder(root);
        }

        public void setGuests(List<StoreGuest> guests) {
            // The label is looked up only on the first setGuests, while it is still empty.
            if (TextUtils.isEmpty(totalLabel)) {
                totalLabel = getString(R.string.total_money);
            }

            this.guests = guests;
            notifyDataSetChanged();
        }

        /**
         * Returns null for -1, RecyclerView's no-position value, and for positions past the end,
         * so click and swipe handlers can pass positions that no longer exist.
         */
        public StoreGuest getGuest(int position) {
            if (position == -1 || position >= guests.size()) {
                return null;
            }
            return guests.get(position);
        }

        @Override
        public int getItemCount() {
            return guests != null ? guests.size() : 0;
        }

        @Override
        public View createItemView(ViewGroup parent, int position) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_store_guest,
                    parent, false);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            bindGuest((TouristAdapterViewHolder) viewHolder, position);
        }

        public void bindGuest(@NonNull TouristAdapterViewHolder holder, int position) {
            StoreGuest guest = getGuest(position);
            // A row with no guest is left with whatever its recycled holder showed before.
            if (guest != null) {
                Customer customer = guest.getCustomer();
                holder.tvCustomerName.setText(customer.getName());
                holder.tvCustomerPhone.setText(customer.getPhone());
                // The same customer_avatar image is given for both placeholder arguments.
                ImageLoader.getInstance().showImageWithPlaceholders(FileType.AVATAR,
                        customer.getAvatar(), R.mipmap.customer_avatar, R.mipmap.customer_avatar, holder.ivAvatar);
            }
        }

        class TouristAdapterViewHolder extends BaseViewHolder {

            @BindView(R.id.iv_avatar)
            CircleImageView ivAvatar;
            @BindView(R.id.tv_customer_name)
            TextView tvCustomerName;
            @BindView(R.id.tv_customer_phone)
            TextView tvCustomerPhone;

            public TouristAdapterViewHolder(View itemView) {
                super(itemView);
                // Fills the three bound fields from the inflated row.
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /*===============click==============*/
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Converts the tapped guest by account id. Only success starts a refetch; an error
            // just shows the message.
            final StoreGuest guest = adapter.getGuest(position);
            if (guest != null){
                showBlockingTipRes(R.string.saving);
                DataManager.getInstance().getOrderManager().changeStoreGuestToCustomer(guest.getAccountId(),
                        new FetchCallback<Long>() {
                            @Override
                            public void onSuccess(Long data) {
                                hideProgress();
                                // pb becomes null once the activity's view binding is released,
                                // and then the refetch is skipped.
                                if (pb != null) {
                                    pb.setVisibility(View.VISIBLE);
                                    loadStoreGuests();
                                }
                            }

                            @Override
                            public void onError(Status status, RequestHeader header, Long data) {
                                ErrorMessageHandler.showSystemError(status, header);
                                hideProgress();
                            }
                        });

            }
        }
    };

    /*===============菜单==============*/
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // Each row gets one right-side item, as wide as the p130 dimension and as tall as the
            // row.
            int width = getResources().getDimensionPixelSize(R.dimen.p130);
            rightMenu.addMenuItem(new SwipeMenuItem(StoreGuestActivity.this)
                    .setBackground(R.drawable.selector_red)
                    .setText(getString(R.string.delete))
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
        }
    };

    private com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener swipeMenuItemClickListener = new com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge menuBridge) {
            // adapterPosition picks the guest, while position is the index of the tapped item
            // within the menu; index 0 is the only item the creator adds.
            int adapterPosition = menuBridge.getAdapterPosition(), position = menuBridge.getPosition(), direction = menuBridge.getDirection();
            // The menu closes before anything else, even when no guest is found.
            menuBridge.closeMenu();
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                StoreGuest guest = adapter.getGuest(adapterPosition);
                if (guest == null) {
                    return;
                }
                switch (position){
                    case 0:
                        // The copy is built before the dialog opens by ORing 2 into the status.
                        // For example, status 1 becomes 3, and a status already holding that bit
                        // is unchanged.
                        final StoreGuest updatedGuest = guest.toBuilder()
                                .setStatus(guest.getStatus() | 2L)
                                .build();

                        OperationDialog operationDialog = new OperationDialog(StoreGuestActivity.this,
                                R.string.del_storeguest_hint, 1001);
                        operationDialog.alignTitleCenter();
                        operationDialog.setConfirmListener(new OperationDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(OperationDialog dialog, String otherInput) {
                                dialog.dismiss();
                                showBlockingTipRes(R.string.saving);
                                // The changed guest is sent only from the confirm listener, so
                                // closing the dialog any other way leaves it unchanged.
                                DataManager.getInstance().getCorporationManager().setStoreGuest2(updatedGuest,
                                        new FetchCallback<StoreGuest>() {
                                            @Override
                                            public void onSuccess(StoreGuest data) {
                                                hideProgress();
                                                if (pb != null) {
                                                    pb.setVisibility(View.VISIBLE);
                                                    loadStoreGuests();
                                                }
                                            }

                                            @Override
                                            public void onError(Status status, RequestHeader header, StoreGuest data) {
                                                ErrorMessageHandler.showSystemError(status, header);
                                                hideProgress();
                                            }
                                        });
                            }
                        });
                        operationDialog.show();
                        break;
                }
            }
        }
    };
}
