/*
 * Shares a product's card from its detail screen to WeChat, once to a chat and once to Moments,
 * with WeChat installed through WechatJobTest. Once the share screen's loading status is gone,
 * each button's click must start an activity in the WeChat package. The extras of that intent
 * rebuild a SendMessageToWX request, whose scene the test checks, and for Moments it checks that
 * the media is an image.
 */
package xyz.taldelia.biz.product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import kp.product.Product;

import org.junit.Test;
import org.robolectric.Robolectric;

import xyz.renranex.activity.ShareProductImageActivity;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.StartJobs;
import xyz.taldelia.biz.login.WechatJobTest;

/** G6: a product's card shared to a WeChat chat and to Moments; WeChat, the host, reads what the app sent. */
public class ShareJobTest extends StartJobs {

    @Test
    public void g6TheCardGoesToAChatAndToMoments() throws Exception {
        WechatJobTest.installWechat();
        Product tea = ProductJobsTest.product("Shared tea", 12, 8, 1);
        ProductJobsTest.ready();
        Activity detail = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("product_id", tea.getProductId())).setup().get();
        detail.findViewById(R.id.rl_share).performClick();
        Activity share = Robolectric.buildActivity(ShareProductImageActivity.class,
                next(ShareProductImageActivity.class, detail)).setup().get();
        // The buttons are used only after the card has loaded, shown by the status view going to
        // GONE.
        waitFor(() -> share.findViewById(R.id.tv_load_status).getVisibility() == View.GONE);

        shown(share.findViewById(R.id.tv_share_friend)).performClick();
        SendMessageToWX.Req chat = sent(share);
        assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);

        shown(share.findViewById(R.id.tv_to_wechat)).performClick();
        SendMessageToWX.Req moments = sent(share);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
        assertEquals(WXImageObject.class, moments.message.mediaObject.getClass());
    }

    /** The message the screen started WeChat with. */
    private static SendMessageToWX.Req sent(Activity share) throws InterruptedException {
        Intent[] wechat = {null};
        // The one-element array lets the lambda keep the intent. Once one is caught, the || stops
        // further polls from taking more started intents off the queue, so the next call gets the
        // next share.
        waitFor(() -> wechat[0] != null || (wechat[0] = shadowOf(share).getNextStartedActivity()) != null);
        assertEquals("com.tencent.mm", wechat[0].getComponent().getPackageName());
        // The request is read back from the intent's extras, the way WeChat reads what the app
        // sent.
        return new SendMessageToWX.Req(wechat[0].getExtras());
    }
}
