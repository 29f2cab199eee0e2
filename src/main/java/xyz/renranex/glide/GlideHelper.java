/*
 * Returns Glide.with(context) cast to ImageRequests. The cast holds only when Glide creates
 * ImageRequests as its request managers.
 */
package xyz.renranex.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * 通过GlideHelper获取自定义ImageRequests，以应用自定义扩展
 */
public final class GlideHelper {

    @NonNull
    public static ImageRequests getRequests(@NonNull Context context) {
        return (ImageRequests) Glide.with(context);
    }
}
