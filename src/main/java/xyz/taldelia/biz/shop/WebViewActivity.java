/*
 * Shows the online store in a WebView for preview. onCreate reads the url, tokens and account
 * details from the launching intent and configures the WebView. It installs a client that logs
 * page events and keeps navigation inside this view. It then stores the credentials as cookies for
 * the url's host before loading the url, so the first request already carries them.
 */
package xyz.taldelia.biz.shop;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.tencent.mars.xlog.Log;

import java.net.MalformedURLException;
import java.net.URL;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class WebViewActivity extends BaseActivity {

  /**
   * Both fields are used right after setContentView, so WebViewActivity_ViewBinding must have
   * filled them by then.
   */
  @BindView(R.id.web_view)
  WebView webView;
  @BindView(R.id.simpleTextActionBar)
  SimpleActionBar simpleActionBar;

  @SuppressLint("SetJavaScriptEnabled")
  @RequiresApi
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_web_view);
    simpleActionBar.setLeftOrangeAndBack(getString(R.string.preview_store));
    simpleActionBar.leftIcon.setImageResource(R.mipmap.back_white);
    simpleActionBar.setLeftViewOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        WebViewActivity.this.finish();
      }
    });

    // A missing string extra is null and ends up as the literal text null in its cookie, because
    // string concatenation turns null into that text.
    String storeUrl = getIntent().getStringExtra("storeUrl");
    String token = getIntent().getStringExtra("token");
    String bigToken = getIntent().getStringExtra("bigToken");
    // Concatenating with an empty string turns the long into decimal text; an absent extra gives
    // 0.
    String accountId = "" + getIntent().getLongExtra("accountId", 0);
    String account = getIntent().getStringExtra("account");

    WebSettings webSettings = webView.getSettings();
    webView.getSettings().setDefaultTextEncodingName("utf-8");
    webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    // JavaScript is enabled for the store page, and scripts may open windows without a user
    // gesture.
    webSettings.setJavaScriptEnabled(true);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    webSettings.setNeedInitialFocus(false);
    webSettings.setSupportZoom(false);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    webSettings.setLoadsImagesAutomatically(true);
    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

    // Mixed content mode and third-party cookie control exist only from Lollipop. There, an https
    // page may load some http resources, and third-party cookies are accepted for this view.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
      CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }

    webView.setWebViewClient(new WebViewClient() {

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Log.d("WebViewActivity", "onPageStarted");
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Log.d("WebViewActivity", "onPageFinished");
      }

      @Override
      public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        Log.e("WebViewActivity", "onReceivedError: " + error);
      }

      @Override
      public void onReceivedHttpError(WebView view, WebResourceRequest request,
          WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        Log.e("WebViewActivity", "onReceivedHttpError: " + errorResponse);
      }

      // Loading the url here and returning true keeps every link inside this WebView instead of
      // handing it to another app.
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
      }

      // cancel stops the load on a certificate error, so the page is not shown; the error is only
      // logged.
      @Override
      public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler,
          SslError sslError) {
        Log.e("WebViewActivity", "onReceivedSslError: " + sslError);
        sslErrorHandler.cancel();
      }
    });

    // Cookies are set before loadUrl so the first request for the page sends them.
    syncCookies(storeUrl, accountId, account, bigToken, token);
    webView.loadUrl(storeUrl);
  }

  private void syncCookies(String storeUrl, String accountId, String account, String bigToken,
      String token) {
    // Before Lollipop, CookieSyncManager must exist before cookies are written and is synced
    // afterwards; from Lollipop on, flush persists them instead.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      CookieSyncManager.createInstance(this);
    }
    CookieManager cookieManager = CookieManager.getInstance();
    try {
      // Cookies are keyed by host only. If the url cannot be parsed, the stack trace is printed
      // and the full url string is used as the cookie url.
      storeUrl = extractHost(storeUrl);
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }
    cookieManager.setAcceptCookie(true);
    // Existing session cookies are removed before the four cookies below are set.
    cookieManager.removeSessionCookie();
    cookieManager.setCookie(storeUrl, "account_2=" + account);
    cookieManager.setCookie(storeUrl, "account_id_2=" + accountId);
    cookieManager.setCookie(storeUrl, "big_token_2=" + bigToken);
    cookieManager.setCookie(storeUrl, "token_2=" + token);

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      CookieSyncManager.getInstance().sync();
    } else {
      cookieManager.flush();
    }
  }

  /**
   * A string without a protocol throws MalformedURLException; only the host part is returned,
   * without scheme, port or path.
   */
  private String extractHost(String storeUrl) throws MalformedURLException {
    URL url = new URL(storeUrl);
    return url.getHost();
  }
}
