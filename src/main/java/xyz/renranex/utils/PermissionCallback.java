/*
 * A caller subclasses PermissionCallback and calls request, which runs each permission through
 * isHeld and may show an explanation dialog first. ask then hands the missing permissions to a new
 * RequestFragment by setting its callback and permissions fields before committing it. Once
 * attached, the fragment starts either the system request or the install settings screen. When the
 * answer comes back, report clears the callback, removes the fragment and calls onGranted or
 * onDenied.
 */
package xyz.renranex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for permissions and reports the outcome to onGranted or onDenied. Runtime permissions go
 * through the system's request dialog; the right to install packages
 * (REQUEST_INSTALL_PACKAGES), which no dialog grants, through the system's "install unknown apps"
 * screen. A small headless fragment on the activity receives the answer.
 */
public abstract class PermissionCallback {

    private static final String FRAGMENT_TAG = "permission_callback";
    /**
     * Distinct request codes let the fragment tell a permission-dialog answer from a return from
     * the settings screen.
     */
    private static final int REQUEST_PERMISSIONS = 1101;
    private static final int REQUEST_INSTALL_PACKAGES = 1102;

    public abstract void onGranted();

    public abstract void onDenied();

    /**
     * Calls onGranted at once when every permission is held. Otherwise, with explain set, first
     * shows messageRes in a dialog (cancelling it is a denial), then asks.
     */
    public void request(final Activity activity, int messageRes, boolean explain, final String[] permissions) {
        // A finishing activity can neither show the dialog nor host the fragment, so the request
        // ends as a denial.
        if (activity == null || activity.isFinishing()) {
            onDenied();
            return;
        }
        final List<String> missing = findMissing(activity, permissions);
        if (missing.isEmpty()) {
            onGranted();
            return;
        }
        if (!explain) {
            ask(activity, missing);
            return;
        }
        // The dialog is not cancelable, so it closes only through a button: OK asks for the
        // missing permissions and Cancel reports a denial.
        new AlertDialog.Builder(activity)
                .setMessage(messageRes)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ask(activity, missing);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDenied();
                    }
                })
                .show();
    }

    private static List<String> findMissing(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        // Null permissions give an empty list, which request treats as all held and answers with
        // onGranted.
        if (permissions == null) {
            return missing;
        }
        for (String permission : permissions) {
            if (!isHeld(activity, permission)) {
                missing.add(permission);
            }
        }
        return missing;
    }

    private static boolean isHeld(Activity activity, String permission) {
        if (android.Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)) {
            // Below Android O no per-app grant is needed to install packages; from O on, the grant
            // is read through canRequestPackageInstalls.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                    || activity.getPackageManager().canRequestPackageInstalls();
        }
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void ask(Activity activity, List<String> missing) {
        FragmentManager manager = activity.getFragmentManager();
        RequestFragment fragment = new RequestFragment();
        // Both fields must be set before the commit because onAttach reads them; they are not
        // saved, so a fragment the system recreates has them null.
        fragment.callback = this;
        fragment.permissions = missing.toArray(new String[0]);
        // The fragment has no view. commitAllowingStateLoss lets the request go ahead even after
        // the activity has saved its state.
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * Asks once it is attached, reports, and removes itself.
     */
    public static class RequestFragment extends Fragment {
        PermissionCallback callback;
        String[] permissions;

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            if (callback == null || permissions == null) {
                // Recreated by the system without its caller: nothing to report to.
                remove();
                return;
            }
            // The settings screen is used only when the install right is the sole missing
            // permission; otherwise every missing permission goes to requestPermissions.
            if (permissions.length == 1
                    && android.Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permissions[0])) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + activity.getPackageName()));
                // The install right is checked again in onActivityResult rather than read from the
                // result code.
                startActivityForResult(intent, REQUEST_INSTALL_PACKAGES);
            } else {
                requestPermissions(permissions, REQUEST_PERMISSIONS);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // report nulls callback, so a result that arrives after reporting is ignored.
            if (requestCode == REQUEST_INSTALL_PACKAGES && callback != null) {
                report(isHeld(getActivity(), permissions[0]));
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_PERMISSIONS || callback == null) {
                return;
            }
            // An empty grantResults array counts as a denial, and a single refused permission
            // makes the whole request a denial.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            report(granted);
        }

        private void report(boolean granted) {
            PermissionCallback target = callback;
            // The callback is cleared and the fragment removed before the outcome runs, so even a
            // re-entrant result can report only once.
            callback = null;
            remove();
            if (granted) {
                target.onGranted();
            } else {
                target.onDenied();
            }
        }

        private void remove() {
            // A fragment that is no longer attached has no manager, and then there is nothing to
            // remove.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
