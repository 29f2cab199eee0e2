/*
 * Backs a list of saved login sessions, showing each staff member's avatar, name and phone. The
 * rows come from the presenter's getSessions, and are loaded only when refresh is called. Until
 * then the list is empty. Each row's delete control calls the presenter's saveSession, which
 * removes that session.
 */
package xyz.taldelia.biz.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import kp.accountlogic.SessionEx;
import kp.corporation.Staff;

import xyz.renranex.glide.ImageLoader;
import xyz.taldelia.R;
import xyz.taldelia.framework.util.ChineseTextUtil;

public class StaffAdapter extends BaseAdapter {

    private Context context;

    private List<SessionEx> staffSessions;

    private LoginContract.LoginPresenterApi listener;

    public StaffAdapter(Context context, LoginContract.LoginPresenterApi listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Replaces the list with the presenter's current sessions and redraws; call it again after a
     * session is removed.
     */
    public void refresh() {
        staffSessions = listener.getSessions();

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reports 0 rows until refresh has loaded a list.
        return staffSessions != null ? staffSessions.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return staffSessions != null ? staffSessions.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when a session is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and caches child views only for new rows; recycled rows reuse the ViewHolder
        // stored in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_staff, parent, false);

            viewHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.head_image);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.phoneView = (TextView) convertView.findViewById(R.id.tv_phone);
            viewHolder.deleteView = convertView.findViewById(R.id.iv_del);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final SessionEx session = staffSessions.get(position);
        Staff staff = session.getStaff();

        viewHolder.nameView.setText(staff.getName());
        viewHolder.phoneView.setText(session.getAccount().getPhone());
        // A listener is set on every bind, so a recycled row deletes the session now shown, not
        // the one it first held.
        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.saveSession(session);
            }
        });
        // Loads the avatar at 80 by 80, passing an abbreviation of the staff name.
        ImageLoader.getInstance().showAvatarDefault(staff.getAvatar(), viewHolder.avatarView, 80, 80, ChineseTextUtil.abbreviate(staff.getName()), true);
        return convertView;
    }

    public class ViewHolder {

        CircleImageView avatarView;

        TextView nameView;

        TextView phoneView;

        View deleteView;
    }
}
