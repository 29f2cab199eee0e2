/*
 * Passes the WeChat callback intent that started this activity to the WeChatShare instance, then
 * closes the activity.
 */
package xyz.taldelia.wxapi;

import android.app.Activity;
import android.os.Bundle;

import xyz.renranex.wechat.WeChatShare;

/**
 * 微信分享回調
 */

public class WXEntryActivity extends Activity {

    private WeChatShare wxApi;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        wxApi = WeChatShare.getInstance(this);
        wxApi.handleIntent(getIntent());
        // Finishing in onCreate closes the activity as soon as the intent is handled.
        finish();
    }
}
