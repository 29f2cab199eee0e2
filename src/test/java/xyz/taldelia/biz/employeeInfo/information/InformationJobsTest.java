/*
 * Drives the profile and security screens as a user reaches them from the main screen's More tab.
 * The tests rename the user twice, change the e-mail with a code the backend records, unbind and
 * rebind WeChat, and pick a new photo from the album. Each step builds the next activity from the
 * intent the previous one started. Changes are confirmed both on screen and in the backend's staff
 * 40 or account 1. openMain comes from SalesJobs; hint and security are helpers for the WeChat
 * test.
 */
package xyz.taldelia.biz.employeeInfo.information;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import kp.util.SMS_SERVICETYPE;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import xyz.taldelia.R;
import xyz.taldelia.activity.DataLoadingActivity;
import xyz.taldelia.biz.employeeInfo.security.SecurityActivity;
import xyz.taldelia.biz.home.MainActivity;
import xyz.taldelia.biz.login.WechatJobTest;
import xyz.taldelia.biz.login.wechat.WeChatActivity;
import xyz.taldelia.biz.hotspot.SalesJobs;
import xyz.taldelia.biz.shop.ShopJobsTest;
import xyz.taldelia.framework.widget.OperationDialog;

/**
 * M1: my profile, where I change my name and my photo; M2: my e-mail changed with a code sent to
 * it; M3: my WeChat unbound and bound again, the WeChat app played as in WechatJobTest.
 */
public class InformationJobsTest extends SalesJobs {

    /**
     * Two rounds of renaming, so the second round checks that a freshly opened profile shows the
     * first new name.
     */
    @Test
    public void m1ChangeMyNameTwiceFromMore() throws Exception {
        FragmentActivity main = openMain();
        main.findViewById(R.id.more_radio_button).performClick();
        // Idling the main looper after the tab click lets the More tab's views be in place before
        // rl_me and tv_name are looked up on main.
        ShadowLooper.idleMainLooper();
        // This tv_name, found on main, is the More tab's header, separate from the profile's own
        // tv_name found on info.
        TextView header = main.findViewById(R.id.tv_name);
        String shownBefore = "Admin";
        for (String typed : new String[] {"Ann", "Ann Lee"}) {
            main.findViewById(R.id.rl_me).performClick();
            Activity info = Robolectric.buildActivity(InformationActivity.class,
                    next(InformationActivity.class, main)).setup().get();
            TextView name = info.findViewById(R.id.tv_name);
            // Each newly built profile must show the name left by the round before, starting from
            // "Admin".
            assertEquals(shownBefore, shown(name).getText().toString());

            info.findViewById(R.id.rl_name).performClick();
            // The latest dialog is the one the name row just opened; its text field and ok button
            // are used.
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.dialog_editext)).setText(typed);
            dialog.findViewById(R.id.dialog_ok_button).performClick();
            waitFor(() -> typed.equals(name.getText().toString()));
            // The backend's staff 40 is checked once the profile label shows the new name, and the
            // More header must follow after it.
            assertEquals(typed, backend.state().staff(40).getName());
            waitFor(() -> typed.equals(shown(header).getText().toString()));
            // The typed name becomes what the next round expects the profile to show when it
            // opens.
            shownBefore = typed;
        }
    }

    @Test
    public void m3UnbindThenBindMyWechat() throws Exception {
        WechatJobTest.installWechat();
        FragmentActivity main = openMain();
        Activity security = security(main);
        // The hint must start as R.string.unwound_wechat and, after the unbind, read
        // no_bind_wechat; the rebind brings back unwound_wechat.
        assertEquals(security.getString(R.string.unwound_wechat), hint(security));

        security.findViewById(R.id.rl_wechat).performClick();
        // The WeChat row opens a confirm dialog, and its ok button performs the unbind.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
        waitFor(() -> security.getString(R.string.no_bind_wechat).equals(hint(security)));
        // After the unbind, account 1's wechatOpenId in the backend is an empty string.
        assertEquals("", backend.state().account(1L).wechatOpenId);

        // 账号与安全 opened again shows no binding, and binds
        Activity again = security(main);
        assertEquals(again.getString(R.string.no_bind_wechat), hint(again));
        again.findViewById(R.id.rl_wechat).performClick();
        // The bind screen is built from the intent that the WeChat row on the second security
        // screen started.
        Activity bind = Robolectric.buildActivity(WeChatActivity.class, next(WeChatActivity.class, again)).setup().get();
        shown(bind.findViewById(R.id.ll_wechat)).performClick();
        // The WeChat reply carries a code the backend ties to the open id "wx-open-id-ann", the
        // value tv_wx_name must show at the end.
        WechatJobTest.wechatAnswers(backend.state().wechatCode("wx-open-id-ann"));
        // After the reply, the flow passes through DataLoadingActivity, built from the bind
        // screen's started intent, and then the main screen, the same path synced() takes after
        // entry.
        Robolectric.buildActivity(DataLoadingActivity.class, next(DataLoadingActivity.class, bind)).setup();
        next(MainActivity.class);
        // again is the security screen opened before binding; its hint must update without the
        // screen being rebuilt.
        waitFor(() -> again.getString(R.string.unwound_wechat).equals(hint(again)));
        assertEquals("wx-open-id-ann", shown((TextView) again.findViewById(R.id.tv_wx_name)).getText().toString());
    }

    private static String hint(Activity security) {
        // Reads the WeChat status text from tv_hint.
        return shown((TextView) security.findViewById(R.id.tv_hint)).getText().toString();
    }

    /** 更多 → 我的 → 账号与安全. */
    private static Activity security(FragmentActivity main) throws InterruptedException {
        // Each call clicks through from the More tab again, so a second call builds new profile
        // and security screens that read the current state.
        main.findViewById(R.id.more_radio_button).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.rl_me).performClick();
        Activity info = Robolectric.buildActivity(InformationActivity.class, next(InformationActivity.class, main)).setup().get();
        info.findViewById(R.id.rl_account_and_secure).performClick();
        return Robolectric.buildActivity(SecurityActivity.class, next(SecurityActivity.class, info)).setup().get();
    }

    @Test
    public void m2ChangeMyEmailWithCode() throws Exception {
        // openMain's return value is not used here; the profile is then built directly with no
        // intent rather than reached through the More tab.
        openMain();
        Activity info = Robolectric.buildActivity(InformationActivity.class).setup().get();
        info.findViewById(R.id.rl_email).performClick();
        Activity update = Robolectric.buildActivity(UpdateInformationActivity.class,
                next(UpdateInformationActivity.class, info)).setup().get();

        ((EditText) update.findViewById(R.id.et_phone_or_email)).setText("ann@demo.example");
        update.findViewById(R.id.tv_send_verify_code).performClick();
        // The backend's last MODIFYACCOUNT code for the address shows the send arrived, and the
        // same code is typed in below.
        waitFor(() -> backend.state().lastCode("ann@demo.example", SMS_SERVICETYPE.MODIFYACCOUNT) != null);
        ShadowLooper.idleMainLooper(); // the buttons take one click per frame
        ((EditText) update.findViewById(R.id.et_verify_code))
                .setText(backend.state().lastCode("ann@demo.example", SMS_SERVICETYPE.MODIFYACCOUNT));
        update.findViewById(R.id.btn_confirm).performClick();
        // The OperationDialog appearing marks the change as done; the staff 40 e-mail is checked
        // only after it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof OperationDialog);
        assertEquals("ann@demo.example", backend.state().staff(40).getEmail());
        // back to the log-in screen, the shop's walk-in customer chosen for the next sale
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
        // The test ends by expecting the log-in screen to be the next activity started after the
        // dialog's ok.
        next(xyz.taldelia.biz.login.LoginActivity.class);
    }

    @Test
    public void m1ChangeMyPhotoFromTheAlbum() throws Exception {
        enter();
        Activity info = Robolectric.buildActivity(InformationActivity.class).setup().get();
        // The photo row opens a dialog; choosing its album option leads ShopJobsTest.pick to
        // answer with a 640 by 640 image file.
        info.findViewById(R.id.rl_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pick_album).performClick();
        ShopJobsTest.pick(info, ShopJobsTest.imageFile(640, 640));
        // the picture was uploaded, and my staff record names the uploaded file
        waitFor(() -> backend.state().staff(40).getAvatar().startsWith("avatar-"));
    }
}
