/*
 * Drives one LoginActivity through its failure cases in order, each step reusing the fields and
 * mode the previous one left behind. A missing account is refused on the click itself, while a
 * wrong password and an outdated SMS code are awaited as toasts from the backend's answer.
 * Switching back to password mode then logs in, and a minimum version raised on the backend makes
 * the same button show an OperationDialog titled with the update message.
 */
package xyz.taldelia.biz.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import xyz.taldelia.R;
import xyz.taldelia.biz.login.selectcorporations.SelectCorporationsActivity;
import xyz.taldelia.framework.widget.OperationDialog;

/**
 * The error paths the login rests on: empty account, wrong password, expired code, the password
 * after a code was sent, refused version.
 */
public class LoginErrorsTest extends StartJobs {

    @Test
    public void eachLoginErrorShowsItsMessage() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText account = login.findViewById(R.id.et_account);
        EditText secret = login.findViewById(R.id.et_password);

        // The account field is still empty; the toast is asserted with no waitFor, so it must be
        // shown synchronously by the click.
        secret.setText("admin888");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.account_input_error), ShadowToast.getTextOfLatestToast());

        account.setText("13800138000");
        secret.setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        // The answer needs a backend round trip, so the toast is polled; String.valueOf turns a
        // missing toast into "null" text instead of throwing.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(login.getString(R.string.login_fail_password_wrong)));

        login.findViewById(R.id.tv_switch_mode).performClick();
        login.findViewById(R.id.tv_send_code).performClick();
        waitFor(() -> backend.state().lastCode("13800138000") != null);
        // The backend clock jumps 6 * 60 * 1000 = 360000 ms after the code was sent, so the code
        // typed next is a real one from the backend, yet the wrong-code toast is expected.
        backend.state().advanceClock(6 * 60 * 1000L);
        secret.setText(backend.state().lastCode("13800138000"));
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(login.getString(R.string.login_fail_verification_code_wrong)));

        // back in password mode, the password is taken as one though a code was sent
        login.findViewById(R.id.tv_switch_mode).performClick();
        secret.setText("admin888");
        login.findViewById(R.id.btn_login).performClick();
        // Success means SelectCorporationsActivity was started, found through this activity if not
        // through the application.
        next(SelectCorporationsActivity.class, login);

        // The backend's state is mutated while holding its monitor, as every minVersion change in
        // these tests is.
        synchronized (backend.state()) {
            backend.state().minVersion = "99";
        }
        login.findViewById(R.id.btn_login).performClick();
        // The refusal arrives asynchronously; the title is read only once the newest dialog is a
        // showing OperationDialog, and shown also requires it on screen.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof OperationDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(login.getString(R.string.version_update_old),
                shown((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
    }
}
