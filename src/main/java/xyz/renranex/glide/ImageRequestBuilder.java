/*
 * A RequestBuilder subclass that ImageRequests hands out for every request. Each override of
 * apply, load and clone only delegates to Glide. Each one is paired with a typed twin
 * (withRequestOptions, withModel, withUrl, withUri, copyBuilder) that makes the same call and
 * casts the result, so chains keep this type until into(). The casts hold as long as the
 * superclass returns this builder or a copy of the same runtime class.
 */
package xyz.renranex.glide;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private, so instances come from code in this package, such as ImageRequests.as and
     * asType.
     */
    ImageRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager,
                        @NonNull Class<TranscodeType> transcodeClass,
                        @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestBuilder apply(@NonNull RequestOptions requestOptions) {
        return super.apply(requestOptions);
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> withRequestOptions(@NonNull RequestOptions
                                                                         requestOptions) {
        // Options are applied over those already on the builder, so fields set in both take the
        // new value.
        return (ImageRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestBuilder load(@Nullable Object model) {
        return super.load(model);
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> withModel(@Nullable Object model) {
        // Accepts any model Glide can resolve, not only strings and Uris. withUrl and withUri are
        // narrower forms of the same call.
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestBuilder load(@Nullable String url) {
        return super.load(url);
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> withUrl(@Nullable String url) {
        // ImageLoader uses this on asBitmap() builders. A null url is passed to Glide unchanged.
        return (ImageRequestBuilder<TranscodeType>) super.load(url);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestBuilder load(@Nullable Uri uri) {
        return super.load(uri);
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> withUri(@Nullable Uri uri) {
        return (ImageRequestBuilder<TranscodeType>) super.load(uri);
    }

    @CheckResult
    @Override
    public RequestBuilder clone() {
        return super.clone();
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> copyBuilder() {
        // Gives an independent builder, so a configured request can be changed and reused without
        // altering the original.
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }
}
