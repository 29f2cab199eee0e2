/*
 * Offers two reset choices and opens the verify screen with the choice in the reset_type extra: 1
 * for the all row and 2 for the part row.
 */
package xyz.taldelia.biz.general;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/**
 * Title: WipeDataActivity<br>
 * Description: 删除数据<br>
 */

public class WipeDataActivity extends BaseActivity {

    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar simpleTextActionBar;

    /**
     * Built once in onCreate and reused for each click. putExtra replaces the previous reset_type,
     * so the last tapped row decides the value sent.
     */
    private Intent resetIntent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.appActive) {
            LoginActivity.start(this);
        } else {
            setContentView(R.layout.activity_wipe_data);
            simpleTextActionBar.setTitle(getString(R.string.reset_corperation_data));
            resetIntent = new Intent(this, WipeDataVerifyActivity.class);
        }
    }

    @OnClick({R.id.rl_reset_all, R.id.rl_reset_part})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_reset_all:
                resetIntent.putExtra("reset_type", 1);
                break;
            case R.id.rl_reset_part:
                resetIntent.putExtra("reset_type", 2);
                break;
        }
        // Only the two listed ids are bound to this method, so the intent carries a reset_type
        // before it is started.
        startActivity(resetIntent);
    }
}
