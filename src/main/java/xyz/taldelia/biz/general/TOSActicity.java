/*
 * Shows the terms-of-service page in a web view. When opened with isLogin set, it also offers an
 * agree button that enters the corporation chosen at login. The SessionEx and list position arrive
 * as intent extras. Agreeing calls SessionManager.enterCorporation with the corporation and staff
 * at that position, shows a blocking loading tip while the call runs, and opens the data loading
 * screen on success.
 */
package xyz.taldelia.biz.general;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import io.grpc.Status;

import kp.accountlogic.SessionEx;
import kp.util.RequestHeader;

import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.SessionManager;
import xyz.taldelia.R;
import xyz.taldelia.activity.DataLoadingActivity;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.util.ErrorMessageHandler;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.ProgressWebView;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/**
 * Title: TOSActicity<br>
 * Description: 使用条款界面<br>
 */
public class TOSActicity extends BaseActivity  {

    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar simpleTextActionBar;
    @BindView(R.id.web_view)
    ProgressWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.appActive) {
            LoginActivity.start(this);
        } else {
            setContentView(R.layout.activity_tos);
            setupViews();
        }
    }

    private void setupViews() {
        simpleTextActionBar.setTitle(getString(R.string.kp_tos1));
        // Without isLogin the action bar gets no agree action and only the page is shown.
        boolean isLogin = getIntent().getBooleanExtra("isLogin", false);
        if (isLogin) {
            simpleTextActionBar.setRightViewTitle(getString(R.string.agree));
            simpleTextActionBar.rightTitle.setTextColor(getResources().getColor(R.color.text_gray));//默认置灰色不可点击
            simpleTextActionBar.rightContainer.setEnabled(false);
            // position defaults to 0 when the extra is absent, which picks the first available
            // corporation and staff.
            final SessionEx session = (SessionEx) getIntent().getSerializableExtra("SessionEx");
            final int position = getIntent().getIntExtra("position", 0);
            //同意
            simpleTextActionBar.setRightViewOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no SessionEx extra the agree click does nothing.
                    if (session != null) {
                        setLoading(true);
                        // Corporation and staff are both taken at the same index, so the two lists
                        // in the session must line up by position.
                        SessionManager.getInstance().enterCorporation(session, session.getAvailableCorporation(position),
                                session.getAvailableStaff(position), new FetchCallback<SessionEx>() {
                                    @Override
                                    public void onSuccess(SessionEx session) {
                                        setLoading(false);
                                        startActivity(new Intent(TOSActicity.this, DataLoadingActivity.class));
                                    }

                                    @Override
                                    public void onError(Status rpcStatus,
                                                        RequestHeader requestHeader, SessionEx response) {
                                        // The loading tip is hidden after the error is shown so
                                        // the screen becomes usable again. On success it is hidden
                                        // before the next screen starts.
                                        ErrorMessageHandler.showSystemError(rpcStatus, requestHeader);
                                        setLoading(false);
                                    }
                                });
                    }
                }
            });
            simpleTextActionBar.rightTitle.setTextColor(getResources().getColor(R.color.main_color));
            simpleTextActionBar.rightContainer.setEnabled(true);
        }
        // 解决webView中链接点击使用默认浏览器打开
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Loading the URL here and returning true tells WebView the navigation is handled, which
        // keeps followed links inside this view.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl("https://company.example/home/terms_of_service.html");
        webView.setOnScrollChangeListener(new ProgressWebView.ScrollListener() {
            @Override
            public void onScrollChanged(int dx, int dy, int scrollX, int scrollY) {

            }

            @Override
            public void onScrolledToTop(int dx, int dy, int scrollX, int scrollY) {
            }

            @Override
            public void onScrolledToBottom(int dx, int dy, int scrollX, int scrollY) {

            }
        });
    }

    /**
     * Shows the blocking loading tip for true and hides the progress for false. The agree handler
     * pairs the two around the enterCorporation request.
     */
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            showBlockingTipRes(R.string.loading);
        } else {
            hideProgress();
        }
    }
}
