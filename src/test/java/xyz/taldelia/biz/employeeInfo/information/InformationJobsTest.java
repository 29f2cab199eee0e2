package xyz.taldelia.biz.employeeInfo.information;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import kp.util.SMS_SERVICETYPE;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import xyz.taldelia.R;
import xyz.taldelia.biz.login.StartJobs;
import xyz.taldelia.biz.shop.ShopJobsTest;
import xyz.taldelia.framework.widget.OperationDialog;

/** M1: my profile, where I change my name and my photo; M2: my e-mail changed with a code sent to it. */
public class InformationJobsTest extends StartJobs {

    @Test
    public void m1ChangeMyName() throws Exception {
        enter();
        Activity info = Robolectric.buildActivity(InformationActivity.class).setup().get();
        TextView name = info.findViewById(R.id.tv_name);
        assertEquals("Admin", name.getText().toString());

        info.findViewById(R.id.rl_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_editext)).setText("Ann");
        dialog.findViewById(R.id.dialog_ok_button).performClick();
        waitFor(() -> "Ann".equals(name.getText().toString()));
        assertEquals("Ann", backend.state().staff(40).getName());
    }

    @Test
    public void m2ChangeMyEmailWithCode() throws Exception {
        enter();
        Activity info = Robolectric.buildActivity(InformationActivity.class).setup().get();
        info.findViewById(R.id.rl_email).performClick();
        Activity update = Robolectric.buildActivity(UpdateInformationActivity.class,
                next(UpdateInformationActivity.class, info)).setup().get();

        ((EditText) update.findViewById(R.id.et_phone_or_email)).setText("ann@demo.example");
        update.findViewById(R.id.tv_send_verify_code).performClick();
        waitFor(() -> backend.state().lastCode("ann@demo.example", SMS_SERVICETYPE.MODIFYACCOUNT) != null);
        ShadowLooper.idleMainLooper(); // the buttons take one click per frame
        ((EditText) update.findViewById(R.id.et_verify_code))
                .setText(backend.state().lastCode("ann@demo.example", SMS_SERVICETYPE.MODIFYACCOUNT));
        update.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof OperationDialog);
        assertEquals("ann@demo.example", backend.state().staff(40).getEmail());
    }

    @Test
    public void m1ChangeMyPhotoFromTheAlbum() throws Exception {
        enter();
        Activity info = Robolectric.buildActivity(InformationActivity.class).setup().get();
        info.findViewById(R.id.rl_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pick_album).performClick();
        ShopJobsTest.pick(info, ShopJobsTest.imageFile(640, 640));
        // the picture was uploaded, and my staff record names the uploaded file
        waitFor(() -> backend.state().staff(40).getAvatar().startsWith("avatar-"));
    }
}
