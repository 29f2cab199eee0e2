/*
 * A singleton front end for image loading. It turns bare file names into URLs through FileUrls,
 * builds RequestOptions with placeholder and error images, and sends the request through
 * GlideHelper's ImageRequests into an ImageView or a SimpleTarget<Bitmap>. The show* methods end
 * in showImageRes or showAvatar. The loadBitmapSize/Sized methods end in loadBitmapWithOptions,
 * which adds a fixed size and a CenterCrop. The theme color chosen in the constructor is used only
 * as the background of default avatars.
 */
package xyz.renranex.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

import xyz.taldelia.R;
import kp.filestorage.FileType;

import xyz.renranex.AppConfig;
import xyz.renranex.manager.FileUrls;
import xyz.renranex.utils.BitmapUtil;

/**
 * 处理图片加载，显示默认图片
 */
public class ImageLoader {
    /**
     * Created on the first getInstance() call. Because the constructor reads AppConfig, AppConfig
     * must be ready by then.
     */
    private static ImageLoader instance;
    /**
     * Holds a color resource id, not a resolved ARGB value. showAvatar resolves it through
     * getColor.
     */
    int themeColor;

    /**
     * The second null check inside the lock stops two threads that both passed the outer check
     * from each creating an instance.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * This constructor is public, so calling new ImageLoader() creates instances outside the
     * singleton. getStoreId() must be non-null here because equals is called on it.
     */
    public ImageLoader(){

        String storeId = AppConfig.getInstance().getStoreId();
        // The store id "xyz.renranex" gets kpOrange, and every other store id gets kpRed.
        if (storeId.equals("xyz.renranex")) {
            themeColor = R.color.kpOrange;
        } else {
            themeColor = R.color.kpRed;
        }
    }

    public void showImage(FileType type, String url, ImageView imageView) {
        showImageWithPlaceholder(type, url, R.drawable.image_loading, imageView);
    }

    /**
     * Caller options are applied over the base, so a placeholder or error set by the caller
     * replaces image_loading or noimage. Null options keeps the base alone. Unlike
     * loadBitmapWithOptions, no size or crop is set.
     */
    public void loadBitmap(Context context,String url, RequestOptions options, SimpleTarget<Bitmap> target) {
        RequestOptions baseOptions = new RequestOptions()
                .placeholder(R.drawable.image_loading)
                .dontAnimate()
                .error(R.drawable.noimage);
        baseOptions = options != null ?baseOptions.apply(options):baseOptions;
        GlideHelper.getRequests(context)
                .asBitmap()
                .withUrl(url)
                .withRequestOptions(baseOptions)
                .into(target);
    }

    /**
     *
     * @param fileType 文件类型
     * @param url 文件名
     * @param defRes 加载中的占位图
     * @param imageView
     */
    public void showImageWithPlaceholder(FileType fileType, String url, int defRes, ImageView imageView) {
        String fullUrl;
        // A null or empty url is passed on unchanged. A url containing "/" is treated as already
        // complete. A bare name such as "a.jpg" is expanded by FileUrls.getUrl(fileType, "a.jpg").
        if (TextUtils.isEmpty(url) || url.contains("/")) {
            fullUrl = url;
        } else {
            fullUrl = FileUrls.getUrl(fileType, url);
        }
        // Always applies centerCrop, with noimage as the error image.
        showImageRes(fullUrl, defRes, R.drawable.noimage, imageView,true);
    }

    public void loadBitmapDefault(Context context, String url, SimpleTarget<Bitmap> imageView) {
        // Loads a square bitmap whose side is the pixel size of R.dimen.p140, through
        // loadBitmapSize.
        int size = AppConfig.getInstance().getResources().getDimensionPixelSize(R.dimen.p140);
        loadBitmapSize(context,url, size, imageView);
    }

    public void showImageCrop(FileType fileType, String url, int defRes, ImageView imageView, boolean isCrop) {
        String fullUrl;
        if (TextUtils.isEmpty(url) || url.contains("/")) {
            fullUrl = url;
        } else {
            fullUrl = FileUrls.getUrl(fileType, url);
        }
        showImageRes(fullUrl, defRes, R.drawable.noimage, imageView,isCrop);
    }

    /**
     * Unlike the other show methods, this one has no "/" check. Every non-empty url, including a
     * full URL, goes through FileUrls.getUrl.
     */
    public void showImageWithPlaceholders(FileType fileType, String url, @DrawableRes int defRes, @DrawableRes int errorRes, ImageView imageView) {
        String fullUrl;
        if (TextUtils.isEmpty(url)) {
            fullUrl = url;
        } else {
            fullUrl = FileUrls.getUrl(fileType, url);
        }
        showImageRes(fullUrl, defRes, errorRes, imageView,true);
    }

    /**
     * No size is applied here. It resolves the url like showImageCrop and also lets the caller
     * choose the error image.
     */
    public void showImageWithSize(FileType fileType, String url, int defRes,int errorRes, ImageView imageView, boolean isCrop) {
        String fullUrl;
        if (TextUtils.isEmpty(url) || url.contains("/")) {
            fullUrl = url;
        } else {
            fullUrl = FileUrls.getUrl(fileType, url);
        }
        showImageRes(fullUrl, defRes, errorRes, imageView,isCrop);
    }


    /**
     * The url is used as given, with no FileUrls lookup, and the image is always center-cropped.
     */
    public void showUrlImage(String url, ImageView imageView) {
        showImageRes(url, R.drawable.image_loading, R.drawable.noimage, imageView,true);
    }

    /**
     * isCen true applies centerCrop() on top of the shared options. false uses them unchanged.
     */
    public void showImageRes(String url, @DrawableRes int defRes,@DrawableRes int errorRes, ImageView imageView, boolean isCen) {
        // dontAnimate makes the loaded image replace the placeholder without a transition.
        RequestOptions options = new RequestOptions()
                .placeholder(defRes)
                .dontAnimate()
                .error(errorRes);

        if(isCen) {
            GlideHelper.getRequests(imageView.getContext())
                    .loadUrl(url)
                    .withRequestOptions(options.centerCrop())
                    .into(imageView);
        }else {
            GlideHelper.getRequests(imageView.getContext())
                    .loadUrl(url)
                    .withRequestOptions(options)
                    .into(imageView);
        }
    }

    /**
     * @param width      宽
     * @param height     高
     * @param avatarName 缺省时显示的文字
     */
    public void showAvatar(String url, ImageView imageView, int width, int height, String avatarName, boolean isCrop, @ColorRes int backgroundColor, @ColorRes int textColor, float textSize) {
        // Returns without loading anything when the view reports no context.
        if (imageView.getContext() == null) {
            return;
        }
        String fullUrl;
        // Unlike the other methods, a url that already contains "/" is dropped, not used. Only
        // bare avatar file names are loaded, resolved with FileType.AVATAR.
        if (TextUtils.isEmpty(url) || url.contains("/")) {
            fullUrl = "";
        } else {
            fullUrl = FileUrls.getUrl(FileType.AVATAR, url);
        }
        // The drawable is built with the application context's Resources, while the colors are
        // resolved from the view's own Resources.
        Resources resources = AppConfig.getInstance().getContext().getResources();

        // A fresh avatar bitmap of width x height is drawn on every call. The same drawable is
        // given to both placeholder() and error().
        Bitmap avatarTypeface = BitmapUtil.createAvatar(width, height, textSize, avatarName, imageView.getResources().getColor(backgroundColor), imageView.getResources().getColor(textColor));
        BitmapDrawable drawable = new BitmapDrawable(resources, avatarTypeface);
        RequestOptions options = new RequestOptions()
                .placeholder(drawable)
                .dontAnimate()
                .error(drawable);
        // Crops only on request. Otherwise the avatar options carry no transformation.
        if(isCrop){
            options = options.centerCrop();
        }
        GlideHelper.getRequests(imageView.getContext())
                .loadUrl(fullUrl)
                .withRequestOptions(options)
                .into(imageView);
    }

    public void showAvatarDefault(String url, ImageView imageView, int width, int height, String avatarName, boolean isCrop) {
        // Uses themeColor as the background, white text, and a text size of 40% of the height. For
        // example, a height of 100 px gives 40 px text.
        showAvatar(url,imageView,width,height,avatarName,isCrop,themeColor,R.color.white,height * 0.4f);
    }

    /**
     * Uses noimage for both placeholder() and error(), and skips the dontAnimate() call used elsewhere.
     */
    public void showUriImage(Uri uri, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.noimage)
                .error(R.drawable.noimage);
        GlideHelper.getRequests(imageView.getContext())
                .loadUri(uri)
                .withRequestOptions(options)
                .into(imageView);
    }

    /**
     * Uses size for both width and height and passes no extra options. A size of 140 gives a
     * 140x140 center-cropped bitmap.
     */
    public void loadBitmapSize(Context context,String url,int size,SimpleTarget<Bitmap> target){
        loadBitmapWithOptions(context,url, size,size,target,null);
    }

    /**
     * Same as loadBitmapSize but with separate width and height, for non-square targets.
     */
    public void loadBitmapSized(Context context,String url,int width,int height,SimpleTarget<Bitmap> target){
        loadBitmapWithOptions(context,url,width,height,target,null);
    }

    /**
     * The base options resize to width x height and add a CenterCrop transformation. Caller options, when
     * given, are applied last and take precedence.
     */
    public void loadBitmapWithOptions(Context context,String url,int width,int height,SimpleTarget<Bitmap> target, RequestOptions options){
        RequestOptions baseOptions = new RequestOptions()
                .placeholder(R.drawable.noimage)
                .dontAnimate()
                .error(R.drawable.noimage)
                .override(width,height)
                .transforms(new Transformation[]{new CenterCrop()});
        // Because the caller's options are applied after override and CenterCrop, they can replace
        // the size or transformation. Null keeps the base as is.
        baseOptions = options != null ?baseOptions.apply(options):baseOptions;
        GlideHelper.getRequests(context)
                .asBitmap()
                .withUrl(url)
                .withRequestOptions(baseOptions)
                .into(target);
    }
}
