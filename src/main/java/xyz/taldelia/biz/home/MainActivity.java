/*
 * Hosts the home screen's three tabs, swapping in a cached fragment for each tab chosen in the
 * radio group. When MyApplication.appActive is set, onCreate hands off to login. Otherwise it
 * builds the tabs, checks the first one, registers with EventBus and runs startup work: resetting
 * shared column names and language, an optional login toast, and starting KeepAliveService.
 * Key-ups either switch tabs or go to the current fragment, and notice events toggle the More
 * tab's notice dot.
 */
package xyz.taldelia.biz.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import kp.corporation.Staff;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xyz.renranex.KeepAliveService;
import xyz.renranex.manager.CommonManager;
import xyz.renranex.manager.SessionManager;
import xyz.renranex.utils.ActivityHelper;
import xyz.renranex.utils.FeatureGate;
import xyz.renranex.utils.LanguageSetting;
import xyz.renranex.utils.PreferenceStore;
import xyz.taldelia.R;
import xyz.taldelia.biz.hotspot.HotspotFragment2;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.biz.notice.NoticeDetailActivity;
import xyz.taldelia.common.FragmentCache;
import xyz.taldelia.common.ShoppingCart;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.base.BaseFragment;
import xyz.taldelia.framework.imagepicker.ImagePickerHelper;
import xyz.taldelia.framework.util.FragmentHelper;
import xyz.taldelia.framework.util.ScreenUtil;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.rg_main)
    RadioGroup mRgMain;
    @BindView(R.id.sales_radio_button)
    RadioButton rbSales;
    private FragmentCache fragmentSwitcher;
    private BaseFragment currentFragment;
    private int checkedId;

    private void initStartup() {
        initGlobals();
        // When the activity was started with the LanguageSetting extra, the login toast and the
        // first-login bookkeeping are skipped entirely.
        boolean isSetupLanguage = getIntent().getBooleanExtra("LanguageSetting", false);

        if (!isSetupLanguage) {
            boolean isFirstLogin = PreferenceStore.getPreferences().getBoolean("first_login", true);
            // The first launch only clears the first_login flag. Later launches greet with the
            // staff name, or with an empty name when the session has no staff.
            if (!isFirstLogin) {
                Staff curStaff = SessionManager.getInstance().getStaff();
                String staffName = "";
                if (curStaff != null) {
                    staffName = curStaff.getName();
                }
                String loginMsg = String.format(getResources().getString(R.string.login_succeed), staffName);
                showToast(loginMsg);
            } else {
                PreferenceStore.getPreferences().edit().putBoolean("first_login", false).apply();
            }
        }

        startService(new Intent(this, KeepAliveService.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With appActive set, the activity goes to login and returns before any layout, tab or
        // EventBus setup; onDestroy mirrors this by skipping unregister in that case.
        if (MyApplication.appActive) {
            LoginActivity.start(this);
            return;
        }
        setContentView(R.layout.activity_main);
        fragmentSwitcher = new FragmentCache(getSupportFragmentManager());
        fragmentSwitcher.restoreState(savedInstanceState);
        // The listener is attached before the first button is checked, so that check runs
        // onCheckedChanged; for a handled id, this shows that tab's fragment and sets
        // currentFragment.
        mRgMain.setOnCheckedChangeListener(this);
        ((RadioButton) mRgMain.getChildAt(0)).setChecked(true);
        rbSales.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch listener runs before the button's click is processed, so checkedId still
                // holds the tab from before this tap. Only a release on an already selected sales
                // tab scrolls it to the top. Returning false lets the button handle the touch
                // normally.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (checkedId == R.id.sales_radio_button)
                        if(currentFragment instanceof HotspotFragment2)
                            ((HotspotFragment2) currentFragment).scrollToTop();
                }
                return false;
            }
        });
        ScreenUtil.getScreenWidth(this);

        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        initStartup();
    }

    private void initGlobals() {
        ShoppingCart sc = ShoppingCart.getInstance();
        // Column names are cleared before being reloaded.
        sc.setColumnNames(null);
        sc.loadColumnNames(this);
        SessionManager.getInstance().setLanguage(LanguageSetting.getLanguage(this, true));

        ImagePickerHelper.getInstance().configure();
    }

    //显示fragment
    public void showFragment(String tag) {
        currentFragment = (BaseFragment) fragmentSwitcher.getOrCreateFragment(tag);
        FragmentHelper.showFragment(getSupportFragmentManager(), currentFragment, R.id.content_layout);
    }

    // Intentionally does not save instance state
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!MyApplication.appActive) {
            if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is not passed to the superclass; MyApplication decides whether to exit.
        MyApplication.getInstance().exitOnDoubleBack();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.sales_radio_button:  //销售
                showFragment("HotspotFragment");
                break;
            case R.id.rank_radio_button:  //排行
                showFragment("RankFragment");
                break;
            case R.id.more_radio_button:  //更多
                showFragment("MoreListFragment");
                break;
        }
        // checkedId is recorded even for an id the switch does not handle, in which case the shown
        // fragment stays as it was.
        this.checkedId = checkedId;
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
    }

    // Function keys switch tabs when enabled
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // F5 and F6 check the first and second radio button. Any other key goes to the current
        // fragment, and the default handling runs only if the fragment declines it.
        if (!FeatureGate.KEYBOARD.isEnabled()) return super.onKeyUp(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_F5) {
            ((RadioButton) mRgMain.getChildAt(0)).setChecked(true);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_F6) {
            ((RadioButton) mRgMain.getChildAt(1)).setChecked(true);
            return true;
        }
        boolean touch = currentFragment.handleKeyDown(keyCode, event);
        return touch || super.onKeyUp(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNotice(CommonManager.NoticeEvent noticeEvent) {
        ActivityHelper.checkNotice(this, NoticeDetailActivity.class, new ActivityHelper.Callback() {
            @Override
            public void onResult(boolean visible) {
                setNoticeVisible(visible);
            }
        });
    }

    private void setNoticeVisible(boolean visible) {
        // The More fragment is fetched through the cache whether or not its tab is showing; its
        // setActionBarVisible ignores the call until its action bar is bound.
        BaseFragment fragment = (BaseFragment) fragmentSwitcher.getOrCreateFragment("MoreListFragment");
        if (fragment != null && fragment instanceof MoreListFragment) {
            ((MoreListFragment) fragment).setActionBarVisible(visible);
        }
    }

}
