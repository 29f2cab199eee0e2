package xyz.taldelia.framework.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;

import com.lzy.imagepicker.c;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;

import xyz.renranex.utils.AppUtil;
import xyz.taldelia.framework.MyApplication;

public class ImagePickerHelper {
    private c picker;
    private static ImagePickerHelper instance;
    private int selectLimit = 1;

    public ImagePickerHelper() {
        configure();
    }

    public static ImagePickerHelper getInstance() {
        if (instance == null) {
            synchronized (ImagePickerHelper.class) {
                if (instance == null) {
                    instance = new ImagePickerHelper();
                }
            }
        }
        return instance;
    }

    public void configure() {
        picker = c.a();
        picker.f(false);
        picker.a(new GlideImageLoader());
        picker.c(true);
        picker.d(true);
        picker.a(false);
        picker.a(selectLimit);
        picker.a(CropImageView.c.RECTANGLE);
        picker.d(640);
        picker.e(640);
        picker.b(1000);
        picker.c(1000);
        picker.a(new File(AppUtil.g()));
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
        picker.a(selectLimit);
        picker.a(selectLimit > 1);
    }

    public c getPicker() {
        return picker;
    }

    public void setShowCamera(boolean isShow) {
        picker.e(isShow);
    }


    /**
     * @param isCrop      是否裁剪。如果不裁剪，默认最大1000宽高
     */
    public void enableCrop(boolean isCrop) {
        enableCropWithStyle(isCrop, CropImageView.c.RECTANGLE);
    }

    //Clip picture as output size
    public void setOutputSize(int width, int height) {
        picker.d(width);
        picker.e(height);
    }

    public void setMaxSize(int width, int height) {
        picker.b(width);
        picker.c(height);
    }


    /**
     * @param isCrop      是否裁剪。如果不裁剪，默认最大1000宽高
     * @param cropStyle   裁剪的style：正方形or圆形
     */
    public void enableCropWithStyle(boolean isCrop, CropImageView.c cropStyle) {
        configure();
        picker.b(isCrop);
        picker.a(cropStyle);
        if (isCrop) {
            if (cropStyle == CropImageView.c.CIRCLE) {
                int radiusDp = 140;
                int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radiusDp, MyApplication.getAppResources().getDisplayMetrics());
                picker.d(radius * 2);
                picker.e(radius * 2);
            } else {
                picker.d(640);
                picker.e(640);
            }
        }
    }

    public static void openImageGrid(Activity activity, boolean openCamera) {
        Intent intent = new Intent(activity, ImageGridActivity.class);
        intent.putExtra("TAKE", openCamera);
        activity.startActivityForResult(intent, 1);
    }


    public boolean isCropEnabled() {
        return picker.i();
    }
}
