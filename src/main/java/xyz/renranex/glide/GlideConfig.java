/*
 * Sets up the app-wide Glide module. applyOptions sizes both the memory cache and the bitmap pool
 * to one eighth of the VM heap limit, places a disk cache in AppUtil.getDiskCacheDir(), and sets
 * ARGB_8888 as the default decode format. registerComponents adds no components.
 */
package xyz.renranex.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import xyz.renranex.utils.AppUtil;

public class GlideConfig extends AppGlideModule {
    //硬盘缓存最大值
    private final int diskCacheSize = 1024 * 1024 * 1024;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // For example, a maxMemory() of 256 MiB gives 32 MiB. The cache and the pool each receive
        // this size, so together they can hold up to a quarter of the heap limit.
        final int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        builder.setMemoryCache(new com.bumptech.glide.load.engine.cache.LruResourceCache(memoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(memoryCacheSize));
        builder.setDiskCache(new com.bumptech.glide.load.engine.cache.DiskLruCacheFactory(AppUtil.getDiskCacheDir(), diskCacheSize));
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888));
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {

    }
}
