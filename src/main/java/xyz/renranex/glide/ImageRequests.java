/*
 * A RequestManager subclass that builds an ImageRequestBuilder for every as(...) call, so
 * asBitmap, asDrawable and the load methods all produce the typed builder. asType, loadUrl and
 * loadUri cast the results of superclass methods that route through as(). setRequestOptions wraps
 * any plain RequestOptions into ImageRequestOptions before storing them.
 */
package xyz.renranex.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class ImageRequests extends RequestManager {

    public ImageRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                         @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @CheckResult
    @Override
    public <ResourceType> RequestBuilder<ResourceType> as(
            @NonNull Class<ResourceType> resourceClass) {
        // glide and context are protected fields inherited from RequestManager.
        return new ImageRequestBuilder<>(glide, this, resourceClass, context);
    }

    @NonNull
    @CheckResult
    public <ResourceType> ImageRequestBuilder<ResourceType> asType(@NonNull Class<ResourceType>
                                                                           resourceClass) {
        // Same as as(), but declared to return ImageRequestBuilder, so no cast is needed.
        return new ImageRequestBuilder<>(glide, this, resourceClass, context);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<Bitmap> asBitmap() {
        // Valid only while super.asBitmap() builds through the as() override above.
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<Drawable> asDrawable() {
        // Like asBitmap, this depends on super.asDrawable() creating its builder through as().
        return (ImageRequestBuilder<Drawable>) super.asDrawable();
    }

    @NonNull
    @CheckResult
    @Override
    public RequestBuilder<Drawable> load(@Nullable String url) {
        return super.load(url);
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<Drawable> loadUrl(@Nullable String url) {
        // Glide's load(String) starts from asDrawable(), so the builder is an
        // ImageRequestBuilder<Drawable>.
        return (ImageRequestBuilder<Drawable>) super.load(url);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestBuilder<Drawable> load(@Nullable Uri uri) {
        return super.load(uri);
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<Drawable> loadUri(@Nullable Uri uri) {
        // Same path as loadUrl, for content or file Uris. ImageLoader.showUriImage uses this one.
        return (ImageRequestBuilder<Drawable>) super.load(uri);
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions options) {
        // Options already of this type are stored as given. Others, such as a RequestOptions set
        // only with format(PREFER_ARGB_8888), are copied into a new ImageRequestOptions through
        // withOptions.
        if (options instanceof ImageRequestOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new ImageRequestOptions().withOptions(options));
        }
    }

}
