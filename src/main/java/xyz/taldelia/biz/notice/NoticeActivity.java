package xyz.taldelia.biz.notice;

import android.os.Bundle;
import android.support.annotation.Nullable;

import xyz.renranex.utils.ActivityHelper;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.biz.notice.feedback.FeedbackFragment;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;

/**
 * The notices, opened from the action bar's notice entry: the staff's feedback issues with the
 * answers they got (FeedbackFragment, over CommonManager's issues). An issue opens its thread.
 */
public class NoticeActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.appActive) {
            LoginActivity.start(this);
            return;
        }
        setContentView(R.layout.activity_notice);
        actionBar.setTitle(getString(R.string.notice));
        // The notices are being read, so the dot of the action bar stays off until the next one.
        ActivityHelper.ACTION_BAR_VISIBLE = false;
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_notice_content, new FeedbackFragment())
                    .commit();
        }
    }
}
