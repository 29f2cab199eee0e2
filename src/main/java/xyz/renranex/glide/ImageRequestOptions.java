/*
 * Keeps Glide request options in one subclass so chained configuration stays typed. Every override
 * delegates unchanged to RequestOptions, and the final twin beside it makes the same call and
 * casts. ImageRequests builds instances with new ImageRequestOptions().withOptions(...), so
 * withOptions is how plain options enter. Twin names do not always match the option they set, so
 * check the delegated call before using one.
 */
package xyz.renranex.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Every inherited option method is overridden with its normal return type and paired with a typed
 * twin that casts the result to ImageRequestOptions. The casts hold only while the superclass
 * returns an object of this runtime class. ImageRequests.setRequestOptions wraps plain options so that requests
 * always carry this type.
 */
public final class ImageRequestOptions extends RequestOptions implements Cloneable {

    @NonNull
    @CheckResult
    @Override
    public RequestOptions sizeMultiplier(@FloatRange float sizeMultiplier) {
        return super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    public final ImageRequestOptions withSizeMultiplier(@FloatRange float sizeMultiplier) {
        // Glide rejects multipliers outside 0 to 1. A value of 0.5 loads the image at half the
        // target size.
        return (ImageRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions onlyRetrieveFromCache(boolean flag) {
        return super.onlyRetrieveFromCache(flag);
    }

    @NonNull
    @CheckResult
    public final ImageRequestOptions withFlag(boolean flag) {
        // Sets onlyRetrieveFromCache. With true, the request succeeds only from cached data and
        // otherwise fails instead of fetching the source.
        return (ImageRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return super.diskCacheStrategy(strategy);
    }

    @NonNull
    @CheckResult
    public final ImageRequestOptions withEngineStrategy(@NonNull DiskCacheStrategy strategy) {
        // Sets the disk cache strategy, for example DiskCacheStrategy.NONE to keep this request
        // out of the disk cache.
        return (ImageRequestOptions) super.diskCacheStrategy(strategy);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions priority(@NonNull Priority priority) {
        return super.priority(priority);
    }

    @NonNull
    @CheckResult
    public final ImageRequestOptions withPriority(@NonNull Priority priority) {
        return (ImageRequestOptions) super.priority(priority);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions placeholder(@Nullable Drawable drawable) {
        return super.placeholder(drawable);
    }

    @NonNull
    @CheckResult
    public final ImageRequestOptions withPlaceholder(@Nullable Drawable drawable) {
        return (ImageRequestOptions) super.placeholder(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions placeholder(@DrawableRes int resourceId) {
        return super.placeholder(resourceId);
    }

    @NonNull
    @CheckResult
    public final ImageRequestOptions withPlaceholderRes(@DrawableRes int resourceId) {
        // Takes a drawable resource id. withPlaceholder takes a ready Drawable.
        return (ImageRequestOptions) super.placeholder(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions error(@Nullable Drawable drawable) {
        return super.error(drawable);
    }

    @NonNull
    @CheckResult
    public final ImageRequestOptions withFallback(@Nullable Drawable drawable) {
        // Sets error(), not Glide's separate fallback() option, which is shown for a null model.
        return (ImageRequestOptions) super.error(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions error(@DrawableRes int resourceId) {
        return super.error(resourceId);
    }

    @NonNull
    @CheckResult
    public final ImageRequestOptions withFallbackRes(@DrawableRes int resourceId) {
        // The resource-id form of withFallback. It also sets error().
        return (ImageRequestOptions) super.error(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions skipMemoryCache(boolean secondFlag) {
        return super.skipMemoryCache(secondFlag);
    }

    @NonNull
    @CheckResult
    public final ImageRequestOptions withSecondFlag(boolean secondFlag) {
        // Sets skipMemoryCache. With true, the request neither reads from nor writes to the memory
        // cache.
        return (ImageRequestOptions) super.skipMemoryCache(secondFlag);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions override(int width, int height) {
        return super.override(width, height);
    }

    @NonNull
    @CheckResult
    public final ImageRequestOptions withOverrideSize(int width, int height) {
        // Fixes the target size in pixels, for example 140x140, instead of the view's measured
        // size.
        return (ImageRequestOptions) super.override(width, height);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions signature(@NonNull Key transformation) {
        return super.signature(transformation);
    }

    @NonNull
    @CheckResult
    public final ImageRequestOptions withTransformation(@NonNull Key transformation) {
        // Sets the signature key, not a transformation. The key is part of the cache key, so a new
        // key makes Glide ignore earlier cached results.
        return (ImageRequestOptions) super.signature(transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions clone() {
        return super.clone();
    }

    /**
     * Returns the result of clone() cast to this type.
     */
    @NonNull
    @CheckResult
    public final ImageRequestOptions cloneOptions() {
        return (ImageRequestOptions) super.clone();
    }

    @NonNull
    @CheckResult
    @Override
    public <T> RequestOptions set(@NonNull Option<T> option, @NonNull T value) {
        return super.set(option, value);
    }

    @NonNull
    @CheckResult
    public final <T> ImageRequestOptions withOption(@NonNull Option<T> option, @NonNull T value) {
        // Sets an arbitrary typed Option. This is the general form of which format and downsample
        // are specific cases.
        return (ImageRequestOptions) super.set(option, value);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions decode(@NonNull Class resourceClass) {
        return super.decode(resourceClass);
    }

    @NonNull
    @CheckResult
    public final ImageRequestOptions withResourceClass(@NonNull Class<?> resourceClass) {
        // Sets the resource class passed to decode.
        return (ImageRequestOptions) super.decode(resourceClass);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions format(@NonNull DecodeFormat decodeFormat) {
        return super.format(decodeFormat);
    }

    @NonNull
    @CheckResult
    public final ImageRequestOptions withDecodeFormat(@NonNull DecodeFormat decodeFormat) {
        // Sets the decode format, the same setting GlideConfig applies as the default
        // (PREFER_ARGB_8888).
        return (ImageRequestOptions) super.format(decodeFormat);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions downsample(@NonNull DownsampleStrategy downsample) {
        return super.downsample(downsample);
    }

    @NonNull
    @CheckResult
    public final ImageRequestOptions withDownsample(@NonNull DownsampleStrategy downsample) {
        // Sets how the source is downsampled to the target size before any transformation runs.
        return (ImageRequestOptions) super.downsample(downsample);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions optionalCenterCrop() {
        return super.optionalCenterCrop();
    }

    @NonNull
    @CheckResult
    public final ImageRequestOptions cloneWithD() {
        // Despite the name, this applies optionalCenterCrop, not clone. The crop is skipped for
        // resource types it cannot transform.
        return (ImageRequestOptions) super.optionalCenterCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions centerCrop() {
        return super.centerCrop();
    }

    @NonNull
    @CheckResult
    public final ImageRequestOptions cloneWithE() {
        // Applies centerCrop, the same call ImageLoader makes through RequestOptions.
        return (ImageRequestOptions) super.centerCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions fitCenter() {
        return super.fitCenter();
    }

    @NonNull
    @CheckResult
    public final ImageRequestOptions cloneWithF() {
        // Applies fitCenter.
        return (ImageRequestOptions) super.fitCenter();
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions dontTransform() {
        return super.dontTransform();
    }

    @NonNull
    @CheckResult
    public final ImageRequestOptions cloneWithG() {
        // Applies dontTransform, which removes transformations set earlier.
        return (ImageRequestOptions) super.dontTransform();
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions transform(@NonNull Transformation transformation) {
        return super.transform(transformation);
    }

    @NonNull
    @CheckResult
    public final ImageRequestOptions withBitmapTransformation(@NonNull Transformation<Bitmap>
                                                                      transformation) {
        // Accepts only Transformation<Bitmap>, which is narrower than the raw Transformation taken
        // by transform().
        return (ImageRequestOptions) super.transform(transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions transforms(@NonNull Transformation[] transformations) {
        return super.transforms(transformations);
    }

    @SafeVarargs
    @NonNull
    @CheckResult
    public final ImageRequestOptions withBitmapTransformations(@NonNull Transformation<Bitmap>...
                                                                       transformations) {
        return (ImageRequestOptions) super.transforms(transformations);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions dontAnimate() {
        return super.dontAnimate();
    }

    @NonNull
    @CheckResult
    public final ImageRequestOptions cloneWithH() {
        // Applies dontAnimate.
        return (ImageRequestOptions) super.dontAnimate();
    }

    @NonNull
    @CheckResult
    @Override
    public RequestOptions apply(@NonNull RequestOptions options) {
        return super.apply(options);
    }

    @NonNull
    @CheckResult
    public final ImageRequestOptions withOptions(@NonNull RequestOptions options) {
        // Copies the options set on the argument over this instance. ImageRequests relies on this
        // to turn plain RequestOptions into this type.
        return (ImageRequestOptions) super.apply(options);
    }

    @NonNull
    @Override
    public RequestOptions lock() {
        return super.lock();
    }

    @NonNull
    public final ImageRequestOptions cloneWithI() {
        // Applies lock. After locking, Glide refuses further changes unless autoClone is set.
        return (ImageRequestOptions) super.lock();
    }

    @NonNull
    @Override
    public RequestOptions autoClone() {
        return super.autoClone();
    }

    @NonNull
    public final ImageRequestOptions cloneWithJ() {
        // Applies autoClone, so later changes to locked options return a modified copy instead of
        // throwing.
        return (ImageRequestOptions) super.autoClone();
    }
}
