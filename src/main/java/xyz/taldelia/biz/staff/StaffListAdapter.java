/*
 * Adapter that shows one row per Staff, with each row's TextView holding the name. setStaffList
 * swaps in a new list and redraws. getItemCount reports zero until a list is set, so no row is
 * bound before then. getStaff lets click handlers map a row position back to its Staff.
 */
package xyz.taldelia.biz.staff;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import kp.corporation.Staff;

import xyz.taldelia.R;
import xyz.taldelia.framework.widget.BaseRecyclerAdapter;

/**
 * 人员适配器
 */

public class StaffListAdapter extends BaseRecyclerAdapter {
    private List<Staff> staffList;

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
        return makeHolder(itemView,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStaffHolder((StaffHolder) holder,position);
    }

    public void setStaffList(List<Staff> staffList){
        // Keeps a reference to the caller's list, so later changes to that list show up only after
        // another notify call.
        this.staffList = staffList;
        notifyDataSetChanged();
    }

    public Staff getStaff(int position){
        // Throws if no list has been set yet or if the position is outside the list.
        return this.staffList.get(position);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_staff, parent, false);
    }

    public StaffHolder makeHolder(View itemView, int viewType){
        return new StaffHolder(itemView);
    }

    public void bindStaffHolder(StaffHolder holder, int position) {
        Staff staff = staffList.get(position);
        // A null entry shows an empty name instead of failing.
        holder.staffName.setText(staff != null ? staff.getName() : "");
    }

    class StaffHolder extends BaseViewHolder {
        @BindView(R.id.text1)
        TextView staffName;

        public StaffHolder(View rootView) {
            super(rootView);
            ButterKnife.bind(this,rootView);
        }
    }

    @Override
    public int getItemCount() {
        return staffList==null ? 0 : staffList.size();
    }
}
