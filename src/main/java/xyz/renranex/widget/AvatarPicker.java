/*
 * Shows a dialog pinned to the bottom of the screen with three text rows: take a photo, pick from
 * the album, and cancel. Either pick row closes the dialog through pick and then reports the
 * choice as a boolean to the PickListener, if one is set. Cancel only closes the dialog. The
 * listener is read on each tap, so it can be set before or after show.
 */
package xyz.renranex.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import xyz.taldelia.R;

/**
 * Bottom menu for getting a picture: take a photo, or pick one from the album.
 */
public class AvatarPicker {

    private final Dialog dialog;
    private PickListener pickListener;

    public AvatarPicker(Activity activity) {
        dialog = new Dialog(activity, R.style.dialog_bootem_style);
        dialog.setContentView(R.layout.dialog_avatar_picker);
        Window window = dialog.getWindow();
        // The sizing is skipped when the dialog has no window.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // The dialog fills the screen width, and its height follows the content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The layout must hold these three ids as TextViews; if one is missing, the setText below
        // fails.
        TextView takePhoto = (TextView) dialog.findViewById(R.id.tv_take_photo);
        TextView pickAlbum = (TextView) dialog.findViewById(R.id.tv_pick_album);
        TextView cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        takePhoto.setText(R.string.take_photo);
        pickAlbum.setText(R.string.pick_from_album);
        cancel.setText(R.string.cancel);
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick(true);
            }
        });
        pickAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick(false);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void pick(boolean openCamera) {
        // Because the dialog closes first, the menu is gone whatever the listener then does, and
        // also when no listener is set.
        dialog.dismiss();
        if (pickListener != null) {
            pickListener.onPickImage(openCamera);
        }
    }

    public void setPickListener(PickListener pickListener) {
        // A null listener is allowed; taps then just close the dialog.
        this.pickListener = pickListener;
    }

    public void show() {
        dialog.show();
    }

    public interface PickListener {
        /**
         * openCamera is true for a new photo, false for the album.
         */
        void onPickImage(boolean openCamera);
    }
}
