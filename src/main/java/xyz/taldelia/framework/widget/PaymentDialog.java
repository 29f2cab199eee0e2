/*
 * Shows a bottom sheet of payment types in a three-column grid and reports the one the user taps.
 * The constructor inflates the layout, styles the window and wires the RecyclerView, but the
 * adapter holds no list until setSelectedType runs, so the grid stays empty until then. A tap
 * looks the item up by position, passes its type value and the name from
 * FinanceUtil.getPayTypeName to the callback, and closes the dialog. The title text is replaced
 * only when the host activity is a PaymentActivity.
 */
package xyz.taldelia.framework.widget;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import kp.corporation.Corporation;

import xyz.renranex.utils.FinanceUtil;
import xyz.renranex.widget.OnItemClickListener;
import xyz.renranex.widget.grid.GridSpacingDecoration;
import xyz.taldelia.R;
import xyz.taldelia.biz.provider.payment.PaymentActivity;

public class PaymentDialog {

    /**
     * Receives the numeric type from getType() and the display name that
     * FinanceUtil.getPayTypeName builds for the same entry.
     */
    public interface PaymentSelectListener {
        void onPaymentSelected(int typeValue, String typeName);
    }

    private Dialog dialog;
    private Activity activity;
    private RecyclerView recyclerView;
    private PayTypeAdapter adapter;
    private PaymentSelectListener callback;

    public PaymentDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity, R.style.dialog_bottom_full);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_payment, null);
        final Window window = dialog.getWindow();
        if (window != null) {
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            window.setGravity(Gravity.BOTTOM);// 设置Dialog从窗体底部弹出
            window.setContentView(view);
            // Full width with wrapped height, so together with bottom gravity the sheet hugs the
            // bottom edge at the height of its content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.dialog_bootem_style); // 添加动画
            // Keeps the soft keyboard closed while the sheet is open.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        dialog.setContentView(view);
        recyclerView= (RecyclerView) view.findViewById(R.id.rv_pay_type);
        // Other hosts keep whatever title the layout defines.
        if (activity instanceof PaymentActivity) {
            TextView titleText = (TextView) view.findViewById(R.id.tv_title);
            titleText.setText(R.string.provider_choice_of_payment);
        }
        setupRecyclerView();
    }


    /**
     * The constructor already calls this, and a further call adds a second GridSpacingDecoration
     * on top of the first and replaces the adapter.
     */
    public void setupRecyclerView() {
        adapter = new PayTypeAdapter();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // getItem returns null for NO_POSITION or an index past the list, so a tap on a
                // stale row skips the callback but still dismisses.
                Corporation.Setting.PayType payType = adapter.getItem(position);
                if (payType != null && callback != null) {
                    callback.onPaymentSelected(payType.getType(),
                            FinanceUtil.getPayTypeName(activity, payType));
                }
                dismiss();
            }
        });
        // The last argument, 3, matches the span count given to the StaggeredGridLayoutManager
        // below.
        recyclerView.addItemDecoration(new GridSpacingDecoration(
                activity.getResources().getDimensionPixelSize(R.dimen.p15),
                activity.getResources().getDimensionPixelSize(R.dimen.p25), 3));
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Loads the full list from FinanceUtil.getPayTypes and highlights the first entry whose
     * getType() equals type. If no entry matches, selected stays null and every row is drawn
     * unselected, but the list still loads; for example, passing a type that no entry has shows
     * the grid with nothing marked.
     */
    public void setSelectedType(int type) {
        List<Corporation.Setting.PayType> types = FinanceUtil.getPayTypes();
        Corporation.Setting.PayType selected = null;
        for (Corporation.Setting.PayType payType : types) {
            if (payType.getType() == type) {
                selected = payType;
                break;
            }
        }
        adapter.updateData(types, selected);
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setCallback(PaymentSelectListener callback) {
        this.callback = callback;
    }

    /**
     * Holds the list and the chosen entry; selection is matched by getType() value rather than by
     * object identity.
     */
    class PayTypeAdapter extends BaseRecyclerAdapter {

        private List<Corporation.Setting.PayType> types;
        private Corporation.Setting.PayType selectedType;

        public void updateData(List<Corporation.Setting.PayType> types, Corporation.Setting.PayType selectedType) {
            this.selectedType = selectedType;
            this.types = types;
            notifyDataSetChanged();
        }

        public Corporation.Setting.PayType getItem(int pos) {
            if (pos != RecyclerView.NO_POSITION && pos < types.size()) {
                return types.get(pos);
            }
            return null;
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_status, parent, false);
        }

        @Override
        public PayTypeViewHolder createViewHolder(View view, int type) {
            return new PayTypeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((PayTypeViewHolder) holder, position);
        }

        public void bindViewHolder(@NonNull PayTypeViewHolder holder, int position) {
            // Reads through the outer adapter field, which setupRecyclerView points at this
            // instance before attaching it.
            Corporation.Setting.PayType type = adapter.getItem(position);
            if (type == null) {
                return;
            }
            holder.titleView.setText(FinanceUtil.getPayTypeName(activity, type));
            // Both branches set the row and the icon explicitly, because recycled holders would
            // otherwise keep the selected state of the row they last showed.
            if (selectedType != null && selectedType.getType() == type.getType()) {
                holder.itemView.setSelected(true);
                holder.selectedIcon.setSelected(true);
            } else {
                holder.itemView.setSelected(false);
                holder.selectedIcon.setSelected(false);
            }
        }

        @Override
        public int getItemCount() {
            return types != null ? types.size() : 0;
        }

        class PayTypeViewHolder extends BaseViewHolder {
            View itemView;
            TextView titleView;
            ImageView selectedIcon;

            PayTypeViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                selectedIcon = (ImageView) itemView.findViewById(R.id.iv_selected);
                titleView = (TextView) itemView.findViewById(R.id.text1);
            }
        }
    }
}
