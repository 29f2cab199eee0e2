/*
 * Wraps the picker library's ImagePicker with the app's defaults: single selection, a rectangle
 * crop with a 640 px focus box, 1000 px output and a crop cache folder. configure() restores these
 * defaults, and enableCropWithStyle calls it first, so the size setters only stick when called
 * after enabling crop. The helper itself is a lazily created singleton. openImageGrid launches the
 * library's grid screen for a result.
 */
package xyz.taldelia.framework.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;

import xyz.renranex.utils.AppUtil;
import xyz.taldelia.framework.MyApplication;

public class ImagePickerHelper {
    private ImagePicker picker;
    private static ImagePickerHelper instance;
    /**
     * Reapplied by configure(), so the last limit survives a reset.
     */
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
        picker = ImagePicker.getInstance();
        picker.setMultiVideoMode(false);
        picker.setImageLoader(new GlideImageLoader());
        picker.setSaveRectangle(true);
        picker.setShowVideo(true);
        picker.setMultiMode(false);
        picker.setSelectLimit(selectLimit);
        picker.setStyle(CropImageView.Style.RECTANGLE);
        picker.setFocusWidth(640);
        picker.setFocusHeight(640);
        picker.setOutPutX(1000);
        picker.setOutPutY(1000);
        picker.setCropCacheFolder(new File(AppUtil.getCropCacheDir()));
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
        picker.setSelectLimit(selectLimit);
        // Multi mode follows the limit: 1 gives single selection, while 9 turns multi mode on with
        // up to nine picks.
        picker.setMultiMode(selectLimit > 1);
    }

    public ImagePicker getPicker() {
        return picker;
    }

    public void setShowCamera(boolean isShow) {
        picker.setShowCamera(isShow);
    }


    /**
     * @param isCrop      是否裁剪。如果不裁剪，默认最大1000宽高
     */
    public void enableCrop(boolean isCrop) {
        enableCropWithStyle(isCrop, CropImageView.Style.RECTANGLE);
    }

    //Clip picture as output size
    public void setOutputSize(int width, int height) {
        // Sets the crop focus box, not the saved image size; setMaxSize sets that.
        picker.setFocusWidth(width);
        picker.setFocusHeight(height);
    }

    public void setMaxSize(int width, int height) {
        picker.setOutPutX(width);
        picker.setOutPutY(height);
    }


    /**
     * @param isCrop      是否裁剪。如果不裁剪，默认最大1000宽高
     * @param cropStyle   裁剪的style：正方形or圆形
     */
    public void enableCropWithStyle(boolean isCrop, CropImageView.Style cropStyle) {
        // Resets everything first, so earlier setOutputSize or setMaxSize calls are lost; the
        // camera flag is not part of this reset.
        configure();
        picker.setCrop(isCrop);
        picker.setStyle(cropStyle);
        if (isCrop) {
            if (cropStyle == CropImageView.Style.CIRCLE) {
                int radiusDp = 140;
                // 140 dp becomes pixels for this screen. At density 3.0 the radius is 420 px and
                // the box is 840 px square.
                int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radiusDp, MyApplication.getAppResources().getDisplayMetrics());
                picker.setFocusWidth(radius * 2);
                picker.setFocusHeight(radius * 2);
            } else {
                // Any non-circle style gets the default 640 px square box.
                picker.setFocusWidth(640);
                picker.setFocusHeight(640);
            }
        }
    }

    public static void openImageGrid(Activity activity, boolean openCamera) {
        Intent intent = new Intent(activity, ImageGridActivity.class);
        intent.putExtra("TAKE", openCamera);
        // Callers must match request code 1 in onActivityResult; openCamera travels as the "TAKE"
        // extra.
        activity.startActivityForResult(intent, 1);
    }


    public boolean isCropEnabled() {
        return picker.isCrop();
    }
}
