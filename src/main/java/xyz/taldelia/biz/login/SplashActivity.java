/*
 * Runs the launch screen through a presenter. onCreate wires the skip label, asks the presenter
 * for the advert, then starts its flow with onConfirm. The presenter calls back with each
 * countdown value and whether an advert exists. It ends the screen with showLoginPage or
 * navigateToMain, both of which finish this activity so that back cannot return to it.
 */
package xyz.taldelia.biz.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kp.common.Advertise;

import xyz.taldelia.R;
import xyz.taldelia.activity.DataLoadingActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;

/**
 * 启动页：倒计时、广告，然后自动登录或进入登录页
 */
public class SplashActivity extends BaseActivity implements SplashContract.View {

    private SplashContract.Presenter presenter;

    private ImageView ivAdvert;
    private TextView tvCountdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ivAdvert = (ImageView) findViewById(R.id.iv_advert);
        tvCountdown = (TextView) findViewById(R.id.tv_countdown);
        tvCountdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.skipSplash();
            }
        });

        // presenter is only assigned in setPresenter, so the SplashPresenter constructor has to
        // call it; loadAdvertise and onConfirm below rely on that.
        new SplashPresenter(this);
        presenter.loadAdvertise();
        presenter.onConfirm();
    }

    @Override
    public void setPresenter(SplashContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onIndexSelected(int index) {
        showToastRes(index);
    }

    @Override
    public void showCountdown(Long value) {
        tvCountdown.setText(getString(R.string.splash_skip, value));
    }

    @Override
    public void showLoginPage(boolean isSlogan) {
        // isSlogan picks the WeChat login screen and clears the app flag first; otherwise the
        // account login page opens.
        if (isSlogan) {
            // the start has run: LoginWechatActivity shows (it sends a restarted process back here)
            MyApplication.appActive = false;
            startActivity(new Intent(this, LoginWechatActivity.class));
        } else {
            LoginActivity.start(this);
        }
        finish();
    }

    @Override
    public void navigateToMain() {
        startActivity(new Intent(this, DataLoadingActivity.class));
        finish();
    }

    @Override
    public void showAdvertise(Advertise advertise) {
        // The advert's contents are not read here, only whether there is one.
        ivAdvert.setVisibility(advertise == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // super is never called, so the press is dropped unless the presenter returns true.
        if (presenter.onBackPressed()) {
            finish();
        }
    }
}
