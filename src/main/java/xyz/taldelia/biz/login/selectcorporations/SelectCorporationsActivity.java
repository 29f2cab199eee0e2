/*
 * Lists the companies a logged-in session may enter and passes the chosen row on to the terms
 * screen. The session comes from the intent or, failing that, from SessionManager. The adapter
 * reads the corporation and staff lists of that same session at each row index. A tap sends the
 * session and that row index to TOSActicity, which also gets isLogin set to true.
 */
package xyz.taldelia.biz.login.selectcorporations;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import kp.accountlogic.SessionEx;

import xyz.renranex.manager.SessionManager;
import xyz.taldelia.R;
import xyz.taldelia.biz.general.TOSActicity;
import xyz.taldelia.framework.base.BaseActivity;

/**
 * 登录后选择要进入的团队（公司），然后同意服务条款
 */
public class SelectCorporationsActivity extends BaseActivity {

    private SessionEx session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_corporations);

        // A session passed through the intent wins over the one held by SessionManager.
        session = (SessionEx) getIntent().getSerializableExtra("SessionEx");
        if (session == null) {
            // 微信扫码登录只传 accountType，会话已在 SessionManager 中
            session = SessionManager.getInstance().getSession();
        }
        ListView list = (ListView) findViewById(R.id.lv_corporations);
        list.setAdapter(new CorporationAdapter());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SelectCorporationsActivity.this, TOSActicity.class);
                intent.putExtra("isLogin", true);
                // The session and the row index go on together, so the next screen can find the
                // chosen corporation and staff entry at that position.
                intent.putExtra("SessionEx", session);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }

    private class CorporationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Each row reads both the corporation and the staff at one index, so the count is the
            // shorter list. With 3 corporations and 2 staff entries, 2 rows show. A missing
            // session gives an empty list.
            return session == null ? 0 : Math.min(session.getAvailableCorporationCount(), session.getAvailableStaffCount());
        }

        @Override
        public Object getItem(int position) {
            return session.getAvailableCorporation(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the corporation's id rather than its position.
            return session.getAvailableCorporation(position).getCorporationId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_corporation, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_corporation_name)).setText(session.getAvailableCorporation(position).getCorpName());
            ((TextView) convertView.findViewById(R.id.tv_staff_name)).setText(session.getAvailableStaff(position).getName());
            return convertView;
        }
    }
}
