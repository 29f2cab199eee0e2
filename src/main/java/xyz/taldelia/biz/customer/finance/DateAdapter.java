/*
 * Recycler adapter that lists months. Each row shows the month as text and shows a check icon only
 * when its entry in selections is true. dates and selections are parallel lists read at the same
 * position, and the row count comes from dates alone, so selections must hold at least as many
 * entries.
 */
package xyz.taldelia.biz.customer.finance;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import xyz.taldelia.R;
import xyz.taldelia.framework.widget.BaseRecyclerAdapter;

public class DateAdapter extends BaseRecyclerAdapter {

    private List<Date> dates;
    private List<Boolean> selections;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final DateViewHolder dateViewHolder = (DateViewHolder) holder;
        bindDate(dateViewHolder, position);
    }

    public void bindDate(final DateViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Both lists are indexed by the same position, so a shorter selections list throws here.
        holder.setDate(dates.get(position));
        holder.setChecked(selections.get(position));
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it follows the row's place in the list rather than its
        // data.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null dates list shows as zero rows instead of throwing.
        return dates == null ? 0 : dates.size();
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_date, parent, false);
    }

    //子类可以复写
    @Override
    public DateViewHolder createViewHolder(View itemView, int viewType) {
        return new DateViewHolder(itemView);
    }

    static class DateViewHolder extends BaseViewHolder {

        @BindView(R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.iv_date)
        ImageView ivDate;

        DateViewHolder(View itemView) {
            super(itemView);
            // Fills tvDate and ivDate through the generated binding, so both ids must exist in
            // adapter_item_date.
            ButterKnife.bind(this, itemView);
        }

        @SuppressLint("SimpleDateFormat")
        void setDate(Date date) {
            // A new formatter is built on each call and prints a four-digit year, the character 年,
            // a two-digit month and the character 月.
            tvDate.setText(new SimpleDateFormat("yyyy年MM月").format(date));
        }

        void setChecked(boolean checked) {
            // GONE rather than INVISIBLE, so an unchecked row leaves no gap for the icon.
            ivDate.setVisibility(checked ? View.VISIBLE : View.GONE);
        }
    }
}
