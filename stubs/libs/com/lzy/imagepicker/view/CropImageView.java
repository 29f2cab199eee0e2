/* Stand-in for the lzy ImagePicker (jeasonlzy, video-capable fork), not served by any registry: only the members
   this app calls (the crop view itself is not used; ImageGridActivity crops to the picker's sizes). */
package com.lzy.imagepicker.view;

public class CropImageView {
    private CropImageView() {
    }

    /** Shape of the crop frame. */
    public enum Style {
        RECTANGLE, CIRCLE
    }
}
