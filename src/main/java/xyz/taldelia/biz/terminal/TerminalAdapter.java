/*
 * Supplies one row per port for the terminal list, showing its name, state hint and expiry, and
 * for bound ports the last user and use time. The ports list is filled through addPorts and edited
 * in place by the activity through getPorts, so both share one list. createViewHolder inflates
 * item_terminal into a TerminalHolder. bindHolder restyles the whole row from the port on every
 * bind.
 */
package xyz.taldelia.biz.terminal;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import kp.corporation.Staff;
import kp.port.PORT_STATE;
import kp.port.Port;

import xyz.renranex.manager.DataManager;
import xyz.renranex.utils.DateUtils;
import xyz.taldelia.R;
import xyz.taldelia.framework.widget.BaseRecyclerAdapter;

public class TerminalAdapter extends BaseRecyclerAdapter {

    /**
     * Row order is list order; the activity sorts ports before adding them.
     */
    private List<Port> ports = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((TerminalHolder) viewHolder, position);
    }

    /**
     * Appends without clearing, then redraws every row.
     */
    public void addPorts(List<Port> newPorts) {
        this.ports.addAll(newPorts);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy; callers that change it must notify the adapter
     * themselves.
     */
    public List<Port> getPorts() {
        return ports;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_terminal, parent, false);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
        return createHolder(itemView, viewType);
    }

    public TerminalHolder createHolder(View itemView, int viewType) {
        return new TerminalHolder(itemView);
    }

    public void bindHolder(TerminalHolder viewHolder, int position) {
        Port port = ports.get(position);
        Context context = viewHolder.tvName.getContext();
        boolean isUse = port.getState() == PORT_STATE.BIND;
        Staff staff = DataManager.getInstance().getCorporationManager().getStaffById(port.getStaffId());
        // Default text colour; only EXPIRED switches to black_05. Colour and both visibilities are
        // set on every bind, so a recycled holder never keeps a previous port's look.
        int color = R.color.black_09;
        if (isUse) {
            viewHolder.tvUseName.setVisibility(View.VISIBLE);
            viewHolder.tvLastTime.setVisibility(View.VISIBLE);
            // For example, a bound port with a known staff shows the using hint, the last-use
            // time, and nearest_user followed by the name and phone, or the email when the phone
            // is empty.
            viewHolder.tvNameHint.setText("(" + context.getString(R.string.using) + ")");
            viewHolder.tvLastTime.setText(context.getString(R.string.nearest_user1) + DateUtils.format(port.getModifyTime(), "yyyy/MM/dd HH:mm:ss"));
            if (staff != null) {
                viewHolder.tvUseName.setText(context.getString(R.string.nearest_user) + staff.getName() + context.getString(R.string.space) + (!staff.getPhone().isEmpty() ? staff.getPhone() : staff.getEmail()));
            } else {
                viewHolder.tvUseName.setText(context.getString(R.string.nearest_user) + context.getString(R.string.nothing));
            }
        } else {
            viewHolder.tvUseName.setVisibility(View.GONE);
            viewHolder.tvLastTime.setVisibility(View.GONE);
            String hint = "(";
            // UNBIND shows the free hint; a state matching none of these checks leaves just "()".
            if (port.getState() == PORT_STATE.BIND || port.getState() == PORT_STATE.UNBIND) {
                hint += context.getString(R.string.free);
            } else if (port.getState() == PORT_STATE.EXPIRED) {
                color = R.color.black_05;
                hint += context.getString(R.string.expire1);
            } else if (port.getState() == PORT_STATE.DISABLED) {
                hint += context.getString(R.string.disable);
            }
            viewHolder.tvNameHint.setText(hint + ")");
        }
        viewHolder.tvNameHint.setTextColor(ContextCompat.getColor(context, color));
        viewHolder.tvName.setTextColor(ContextCompat.getColor(context, color));
        viewHolder.tvName.setText(String.format(context.getString(R.string.terminal1), port.getInnerId()));
        // The list shows expiry with the time, unlike the date-only expiry on the detail screen.
        viewHolder.tvDate.setText(context.getString(R.string.expire_time) + DateUtils.format(port.getExpireTime(), "yyyy/MM/dd HH:mm:ss"));
    }

    @Override
    public int getItemCount() {
        return ports != null ? ports.size() : 0;
    }

    public Port getPort(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list, as ArrayList.get does.
        return ports.get(position);
    }

    class TerminalHolder extends BaseViewHolder {
        /**
         * 网点提示
         */
        @BindView(R.id.tv_name_hint)
        TextView tvNameHint;

        /**
         * 网点名字
         */
        @BindView(R.id.tv_name)
        TextView tvName;

        /**
         * 日期
         */
        @BindView(R.id.tv_date)
        TextView tvDate;

        /**
         * 使用人
         */
        @BindView(R.id.tv_use_name)
        TextView tvUseName;

        /**
         * 最近网点使用时间
         */
        @BindView(R.id.tv_last_time)
        TextView tvLastTime;

        public TerminalHolder(View itemView) {
            super(itemView);
            // Binding happens once per holder; bindHolder later only changes text, colour and
            // visibility.
            ButterKnife.bind(this, itemView);
        }
    }
}
