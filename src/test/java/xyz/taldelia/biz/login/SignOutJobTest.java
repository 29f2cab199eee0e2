/*
 * Enters a session through the app, then logs the same account in again over a gRPC channel of its
 * own, as a second device would. The app's next refresh should then show a dialog naming the
 * account.
 */
package xyz.taldelia.biz.login;

import static org.junit.Assert.assertTrue;
import android.app.Activity;
import kp.accountlogic.SessionEx;
import org.junit.Test;
import org.robolectric.Robolectric;
import xyz.renranex.manager.SessionManager;
import xyz.taldelia.R;
import android.app.Dialog;
import android.widget.TextView;

import io.grpc.ManagedChannel;
import io.grpc.Metadata;
import io.grpc.okhttp.OkHttpChannelBuilder;
import io.grpc.stub.MetadataUtils;

import kp.accountlogic.AccountLogicServiceGrpc;
import kp.accountlogic.LoginEndV2Req;
import kp.accountlogic.LoginV2Req;

import org.robolectric.shadows.ShadowDialog;

import xyz.renranex.manager.DataManager;

/** A10: the server signs the app out (here: the same staff logged in and entered again elsewhere). */
public class SignOutJobTest extends StartJobs {

    @Test
    public void a10AnotherLoginOfTheStaffShowsTheConflictDialog() throws Exception {
        enter();
        // A bare Activity is set up so a running screen exists while the conflict is discovered.
        Robolectric.buildActivity(Activity.class).setup();

        // The channel goes to the backend's port without TLS and is shut down in the finally block
        // whatever the calls do.
        ManagedChannel channel = OkHttpChannelBuilder.forAddress("127.0.0.1", backend.port()).usePlaintext().build();
        try {
            // loginV2 yields a second session for the seeded account; its token travels as a
            // "token" metadata header on the loginEndV2 call.
            SessionEx other = AccountLogicServiceGrpc.newBlockingStub(channel).loginV2(LoginV2Req.newBuilder()
                    .setLoginName("13800138000").setPassword("admin888").build()).getSession();
            Metadata token = new Metadata();
            token.put(Metadata.Key.of("token", Metadata.ASCII_STRING_MARSHALLER), other.getToken());
            AccountLogicServiceGrpc.newBlockingStub(channel)
                    .withInterceptors(MetadataUtils.newAttachHeadersInterceptor(token))
                    .loginEndV2(LoginEndV2Req.newBuilder().setStaffId(other.getAvailableStaff(0).getStaffId())
                            .setDeviceUuid(SessionManager.getInstance().getDeviceInfo().getDeviceUuid())
                            .setDeviceName("another login").build());
        } finally {
            channel.shutdownNow();
        }

        // The refresh makes the app contact the backend; the test then waits for any showing
        // dialog.
        DataManager.getInstance().refresh();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        // The dialog's standard message view must contain the account's login name.
        assertTrue(message.getText().toString().contains("13800138000"));
    }
}
