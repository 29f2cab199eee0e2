/* Stand-in for the lzy ImagePicker (jeasonlzy, video-capable fork), not served by any registry: only the members
   this app calls. */
package com.lzy.imagepicker.loader;

import android.content.Context;
import android.widget.ImageView;

/** Shows a local image file in an ImageView; the app supplies it. */
public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView, int width, int height);
}
