/*
 * Shows one issue and keeps it current. onCreate hands the issue from the intent to the adapter
 * and then registers on EventBus. Each onResume asks CommonManager to refresh the issues. The
 * update event that follows arrives on the main thread, where the issue is read again by its id
 * and handed to the adapter. onDestroy unregisters the activity.
 */
package xyz.taldelia.biz.notice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import kp.common.Issue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xyz.renranex.manager.CommonManager;
import xyz.renranex.manager.DataManager;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.biz.notice.feedback.CommentAdapter;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;

/**
 * One notice: the issue given as the "issue" extra, with its question and every answer, kept
 * current while open. While it is on top, a new notice does not light the dot of the action bar
 * (ActivityHelper.checkNotice), since it shows here.
 */
public class NoticeDetailActivity extends BaseActivity {

    private final CommentAdapter adapter = new CommentAdapter();
    /**
     * Stays 0 when onCreate returns early, which onResume checks.
     */
    private long issueId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.appActive) {
            LoginActivity.start(this);
            return;
        }
        Issue issue = (Issue) getIntent().getSerializableExtra("issue");
        if (issue == null) {
            finish();
            return;
        }
        issueId = issue.getIssueId();
        setContentView(R.layout.activity_notice_detail);
        actionBar.setTitle(getString(R.string.notice));
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setIssue(issue);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped when onCreate stopped before an issue was loaded, so no refresh runs for an
        // empty screen.
        if (issueId != 0) {
            DataManager.getInstance().getCommonManager().refreshIssues();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIssueUpdate(CommonManager.IssueUpdateEvent event) {
        Issue issue = DataManager.getInstance().getCommonManager().getIssue(issueId);
        // An issue missing from CommonManager leaves the one already shown.
        if (issue != null) {
            adapter.setIssue(issue);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The early returns in onCreate never register, so the check avoids unregistering an
        // activity that was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
