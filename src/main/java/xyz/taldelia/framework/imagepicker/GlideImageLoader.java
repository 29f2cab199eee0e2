/*
 * Adapts the image picker library's loader interface to the app's own ImageLoader, loading local
 * file paths as file URIs.
 */
package xyz.taldelia.framework.imagepicker;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;

import xyz.renranex.glide.ImageLoader;

public class GlideImageLoader implements com.lzy.imagepicker.loader.ImageLoader {

    String placeholderText = "";

    @Override
    public void displayImage(Context activity, String path, ImageView imageView, int width, int height) {
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        // The requested width and height are not passed on.
        ImageLoader.getInstance().showUriImage(uri, imageView);
    }
}
