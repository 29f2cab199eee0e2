/*
 * Prepares an icon image for a mini-program screenshot. On create it finds the corporation and the
 * product manager, loads the store icon at 500×400 through ImageLoader and saves it under
 * screenshotName. A null result or a failed load falls back to a bundled drawable, and every
 * outcome then returns RESULT_OK and finishes. A Handler also holds a separate path: once it is
 * flagged ready, it serializes the data map to JSON and loads an HTML template from assets into
 * the WebView.
 */
package xyz.renranex.activity;

import xyz.taldelia.R;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.LongSerializationPolicy;

import java.util.HashMap;
import java.util.List;

import kp.corporation.Corporation;
import kp.filestorage.FileType;
import kp.product.Product;

import xyz.renranex.glide.ImageLoader;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FileUrls;
import xyz.renranex.manager.ProductManager;
import xyz.renranex.utils.AppUtil;

public class GetMiniAppScreenShotActivity extends Activity {
  private static final String logTag = GetMiniAppScreenShotActivity.class.getSimpleName();

  /**
   * Passed to AppUtil.saveBitmap on every path in loadIcon; because it is public and static, all
   * instances and outside readers share the same name.
   */
  public static String screenshotName = "mini_app_screenshot";

  private Corporation corporation;

  private String resultJson;

  private ProductManager productManager;
  private List<Product> products;
  private int loadedCount = 0;
  private int maxLoads = 2;
  private boolean iconReady;

  private HashMap extras = new HashMap();
  private HashMap data = new HashMap();

  WebView webView;

  // Loads the template once the icon is ready and every product has been counted
  Handler handler = new Handler(new Handler.Callback() {
    // Message 1 marks the icon ready and message 2 counts one product. Any other what value
    // changes nothing but still reaches the readiness check below.
    @Override public boolean handleMessage(Message msg) {
      boolean ret = false;
      switch (msg.what) {
        case 1:
          iconReady = true;
          break;
        case 2:
          loadedCount++;
          break;
        default:
          break;
      }
      if (iconReady && loadedCount == products.size()) {
        // Longs are written as JSON strings, so 42L becomes "42" rather than 42.
        GsonBuilder gsonBuilder = new GsonBuilder().setLongSerializationPolicy(LongSerializationPolicy.STRING);
        Gson gson = gsonBuilder.create();
        resultJson = gson.toJson(data);
        // Strips a trailing underscore from keys, so {"price_":1} becomes {"price":1}.
        resultJson = resultJson.replace("_\":", "\":");
        webView.loadUrl("file:///android_asset/mini_app_template.html");
        ret = true;
      }
      return ret;
    }
  });

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // This must run before any WebView is created, which is why it comes ahead of
      // setContentView. It makes the WebView draw the whole page, not only the visible part.
      WebView.enableSlowWholeDocumentDraw();
    }
    setContentView(R.layout.activity_get_mini_app_screenshot);
    webView = (WebView) findViewById(R.id.web_view);

    corporation = DataManager.getInstance().getCorporationManager().getCorporation();
    productManager = DataManager.getInstance().getProductManager();

    // 加载图标
    loadIcon();
  }

  private void loadIcon() {
    String url = FileUrls.getUrl(FileType.AVATAR, corporation.getSetting().getStoreIcon());
    ImageLoader.getInstance().loadBitmapSized(this, url, 500, 400, new SimpleTarget<Bitmap>() {
      @Override public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        // Every outcome saves some bitmap under screenshotName and reports RESULT_OK, so the
        // caller gets OK whether the icon came from the server or from the bundled drawable.
        if (bitmap != null) {
          // save
          AppUtil.saveBitmap(screenshotName, bitmap);
        } else {
          // default
          bitmap = BitmapFactory.decodeResource(GetMiniAppScreenShotActivity.this.getResources(), R.drawable.mini_program_object_icon);
          AppUtil.saveBitmap(screenshotName, bitmap);
        }
        setResult(RESULT_OK);
        finish();
      }

      @Override public void onLoadFailed(@Nullable Drawable drawable) {
        // default
        Bitmap bitmap = BitmapFactory.decodeResource(GetMiniAppScreenShotActivity.this.getResources(), R.drawable.mini_program_object_icon);
        AppUtil.saveBitmap(screenshotName, bitmap);
        setResult(RESULT_OK);
        finish();
      }
    });
  }

  @Override protected void onStop() {
    super.onStop();
    // Drops pending handler messages so that none are handled after the activity stops.
    handler.removeCallbacksAndMessages(null);
    webView.removeJavascriptInterface("wx");
  }

}
