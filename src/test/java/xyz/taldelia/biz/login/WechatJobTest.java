package xyz.taldelia.biz.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.lang.reflect.Field;

import kp.accountlogic.SessionEx;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import xyz.taldelia.R;
import xyz.taldelia.biz.login.selectcorporations.SelectCorporationsActivity;
import xyz.taldelia.wxapi.WXEntryActivity;

/** A4: logging in with WeChat; the WeChat app is the host, answering the app's SendAuth request. */
public class WechatJobTest extends StartJobs {

    @Test
    public void a4WechatAuthorisationCodeLogsInToTheBoundAccount() throws Exception {
        installWechat();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity login = Robolectric.buildActivity(LoginWechatActivity.class,
                next(LoginWechatActivity.class, splash)).setup().get();
        login.findViewById(R.id.tv_wechat_login).performClick();

        // WeChat gets the request, the user agrees, and WeChat answers the app's WXEntryActivity
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        SendAuth.Req req = new SendAuth.Req(request.getExtras());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = backend.state().wechatCode("wx-open-id-admin");
        resp.state = req.state;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = login.getPackageName();
        answer.targetClassName = WXEntryActivity.class.getName();
        answer.content = "weixin://sendresp";
        answer.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), answer);
        Intent callback = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        callback.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        Robolectric.buildActivity(WXEntryActivity.class, callback).setup();

        SessionEx session = (SessionEx) next(SelectCorporationsActivity.class, login).getSerializableExtra("SessionEx");
        assertEquals("Demo Shop", session.getAvailableCorporation(0).getCorpName());
    }

    /** WeChat on the device, signed with the certificate the SDK checks for. */
    public static void installWechat() throws Exception {
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[] {new Signature((String) certificate.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }
}
