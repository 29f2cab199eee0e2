/*
 * Shows one image full screen with pinch zoom and lets the user replace it. A picked file is
 * compressed and uploaded, and the returned path is saved either as a product's first image or as
 * the corporation's icon or store icon, depending on the imageType extra. Any upload or save
 * failure restores the original path and reloads it. Dragging the photo fades the black background
 * and releasing closes the screen, while the action bar fades in on every load and out when a pull
 * starts.
 */
package xyz.taldelia.biz.product;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.transition.Transition;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import butterknife.BindView;

import com.github.chrisbanes.photoview.PhotoView;
import com.nanchen.compresshelper.CompressHelper;
import com.tencent.mars.xlog.Log;

import io.grpc.Status;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kp.corporation.Corporation;
import kp.filestorage.FileType;
import kp.product.Product;
import kp.util.RequestHeader;

import xyz.renranex.AppConfig;
import xyz.renranex.glide.ImageLoader;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.FileUrls;
import xyz.renranex.widget.AvatarPicker;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.imagepicker.ImagePickerHelper;
import xyz.taldelia.framework.util.ErrorMessageHandler;
import xyz.taldelia.framework.util.ImmersiveModeHelper;
import xyz.taldelia.framework.widget.PullBackLayout;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/**
 * 类说明：显示大图
 */
public class ProductPhotoActivity extends BaseActivity implements AvatarPicker.PickListener, PullBackLayout.Callback {
    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar simpleTextActionBar;
    @BindView(R.id.iv_photo_touch)
    PhotoView ivPhotoTouch;
    @BindView(R.id.pull_back_layout)
    PullBackLayout mPullBackLayout;

    /**
     * The current display path; it becomes the picked local file during upload and the server path
     * after it.
     */
    private String imagePath;
    /**
     * Kept so the display can be restored when upload or save fails.
     */
    private String originalImagePath;
    private AvatarPicker moreMenu;
    /**
     * 0 means a product image, while 1 and 2 are saved as the corporation's icon and store icon;
     * any nonzero value uploads as FileType.AVATAR.
     */
    private int imageType;
    private long productId;
    /**
     * Inverted by toggleActionBar after each animation, so it holds the opposite of the state just
     * animated to.
     */
    private boolean actionBarVisible;
    private boolean fullScreen;
    /**
     * Set when the screen is left by the action bar button or the back key; onBackPressed uses it
     * to skip the slide-down animation.
     */
    private boolean backPressed;
    private ColorDrawable backgroundDrawable;
    private boolean disabled;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When appActive is true, the login screen is started and this activity sets no content
        // view and reads no extras.
        if (MyApplication.appActive) {
            LoginActivity.start(this);
            return;
        }
        setContentView(R.layout.activity_product_photo);

        // Every "_140" in the passed path is removed before display.
        imagePath = getIntent().getStringExtra("imagePath").replace("_140", "");
        originalImagePath = imagePath;
        imageType = this.getIntent().getIntExtra("corporationLogo", 0);
        disabled = this.getIntent().getBooleanExtra("disable", false);
        // -1 when no product id is passed; it is only read when a type 0 image is saved.
        productId = this.getIntent().getLongExtra("product_id", -1L);
        mPullBackLayout.setCallback(this);

        initBackground();
        initActionBar();
        setupTransition();
    }

    private void initActionBar() {
        // The picker helper is shared, so these settings stay in force for later pickers until
        // changed. Types 1 and 2 pick a single cropped photo without the camera, and type 2 also
        // sets output size 600x480 and max size 500x400.
        if (imageType == 1 || imageType == 2) {
            // 单图图片
            ImagePickerHelper.getInstance().setShowCamera(false);
            ImagePickerHelper.getInstance().enableCrop(true);
            if (imageType == 2) {
                ImagePickerHelper.getInstance().setOutputSize(600, 480);
                ImagePickerHelper.getInstance().setMaxSize(500, 400);
            }
        } else {
            ImagePickerHelper.getInstance().enableCrop(false);
        }
        simpleTextActionBar.setBackgroundResource(R.color.transparent);
        simpleTextActionBar.divider.setVisibility(View.GONE);

        simpleTextActionBar.leftContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressed = true;
                onBackPressed();
            }
        });
        // With disable set, the menu is never created and the right container gets no handler, so
        // the image cannot be replaced.
        if (!disabled) {
            simpleTextActionBar.rightTitle.setText(R.string.radiogroup_navigation_more);
            simpleTextActionBar.rightContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagePickerHelper.getInstance().setSelectLimit(1);
                    moreMenu.show();
                }
            });
            moreMenu = new AvatarPicker(ProductPhotoActivity.this);
            moreMenu.setPickListener((AvatarPicker.PickListener) ProductPhotoActivity.this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requestCode 1 with resultCode 1004 and non-null data is handled; the first item's path
        // becomes imagePath.
        if (data != null && requestCode == 1 && resultCode == 1004) {
            ArrayList<com.lzy.imagepicker.bean.ImageItem> images = (ArrayList<com.lzy.imagepicker.bean.ImageItem>) data.getSerializableExtra("extra_result_items");
            imagePath = images.get(0).path;
            Log.i("ProductPhotoActivity", "imagePath ：%s", imagePath);
            uploadImage();
        }
    }

    private void uploadImage() {
        // The picked local file is shown at once while the blocking tip covers the upload.
        showBlockingTipRes(R.string.uploading);
        loadImage();
        FileUrls fileUrls = DataManager.getInstance().getFileUrls();
        try {
            File file = new File(imagePath);
            if (!file.exists()) {
                onUploadFailed();
                return;
            }
            // 使用CompressHelper压缩图片
            Bitmap compressedBitmap = CompressHelper.getDefault(AppConfig.getInstance().getContext()).compressToBitmap(file);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            compressedBitmap.recycle();
            byte[] content = baos.toByteArray();
            baos.flush();
            baos.close();
            //上传压缩好的图片
            fileUrls.upload(imageType == 0 ? FileType.PRODUCT : FileType.AVATAR, content, new FetchCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    // The server's returned string replaces the local path, so later loads use it.
                    imagePath = s;
                    if (imageType == 0) {
                        updateProductImage(s);
                    } else {
                        updateCorporationImage(s, imageType);
                    }
                }

                @Override
                public void onError(Status status, RequestHeader header, String message) {
                    ErrorMessageHandler.showError(status, header, R.string.photo_update_fail);
                    onUploadFailed();
                }
            });
        } catch (Exception e) {
            // Any failure while reading, compressing or starting the upload ends in the same
            // restore path as a failed upload.
            e.printStackTrace();
            onUploadFailed();
        }

    }

    private void onUploadFailed() {
        hideProgress();
        imagePath = originalImagePath;
        loadImage();
    }

    private void updateProductImage(String image) {
        // The product must already be held by the product manager. Its first image is replaced by
        // the new one, and the other images keep their order.
        Product product = DataManager.getInstance().getProductManager().getProduct(productId);
        List<String> imageList = new ArrayList<>();
        imageList.addAll(product.getImages().getImageList());
        imageList.remove(0);
        imageList.add(0, image);
        Product.Builder builder = product.toBuilder();
        builder.setImages(Product.Images.newBuilder().addAllImage(imageList).build());

        DataManager.getInstance().getProductManager().saveProduct(builder.build(), new FetchCallback<Product>() {
            @Override
            public void onSuccess(Product product) {
                hideProgress();
                showToastRes(R.string.photo_update_succeed);
                setResult(Activity.RESULT_OK);
                // backPressed is still false here unless set earlier, so the slide-down animation
                // plays.
                onBackPressed();
            }

            @Override
            public void onError(Status status, RequestHeader header, Product message) {
                ErrorMessageHandler.showError(status, header, R.string.photo_update_fail);
                hideProgress();
                imagePath = originalImagePath;
                loadImage();
            }
        });
    }

    private void updateCorporationImage(String image, int imageType) {
        Corporation corporation = DataManager.getInstance().getCorporationManager().getCorporation();
        // Type 1 sets the corporation icon URL and type 2 the store icon inside its settings; any
        // other type saves the corporation unchanged.
        if (imageType == 1) {
            corporation = corporation.toBuilder().setIconUrl(image).build();
        } else if (imageType == 2) {
            Corporation.Setting setting = corporation.getSetting().toBuilder().setStoreIcon(image).build();
            corporation = corporation.toBuilder().setSetting(setting).build();
        }

        DataManager.getInstance().getCorporationManager().setCorporation2(corporation, new FetchCallback<Corporation>() {
            @Override
            public void onSuccess(Corporation corporation) {
                hideProgress();
                showToastRes(R.string.photo_update_succeed);
                // The saved corporation is returned as its serialized bytes under "Corporation".
                setResult(Activity.RESULT_OK, new Intent().putExtra("Corporation", corporation.toByteArray()));
                onBackPressed();
            }

            @Override
            public void onError(Status status, RequestHeader header, Corporation message) {
                ErrorMessageHandler.showError(status, header, R.string.photo_update_fail);
                hideProgress();
                imagePath = originalImagePath;
                loadImage();
            }
        });
    }


    private void initBackground() {
        backgroundDrawable = new ColorDrawable(Color.BLACK);
        // The background sits on the content view's first child, so onPullProgress can fade it.
        ViewGroup decor = ((ViewGroup) this.findViewById(android.R.id.content));
        decor.getChildAt(0).setBackground(backgroundDrawable);
    }

    private void setupTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The listener does nothing; the image is loaded right after on every SDK level.
            getWindow().getEnterTransition().addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {

                }

                @Override
                public void onTransitionEnd(Transition transition) {

                }

                @Override
                public void onTransitionCancel(Transition transition) {

                }

                @Override
                public void onTransitionPause(Transition transition) {

                }

                @Override
                public void onTransitionResume(Transition transition) {

                }
            });
        }
        loadImage();
    }

    private void loadImage() {
        // Every load, including restores after failure, fades the action bar back in.
        showActionBar();
        int defaultImage=R.mipmap.noimage;
        if (imageType == 2) {
            defaultImage =  R.mipmap.mini_program_object_icon;
        }
         // The chosen placeholder serves both while loading and on error.
         ImageLoader.getInstance().showImageWithSize(imageType == 0 ? FileType.PRODUCT : FileType.AVATAR, imagePath, defaultImage, defaultImage, ivPhotoTouch, false);
    }

    private void hideActionBar() {
        actionBarVisible = false;
        toggleActionBar();
    }

    private void showActionBar() {
        actionBarVisible = true;
        toggleActionBar();
    }

    protected void toggleActionBar() {
        simpleTextActionBar.animate()
                .alpha(actionBarVisible ? 1.0f : 0.0f)
                .setInterpolator(new DecelerateInterpolator(2.0f))
                .start();
        // The flag is inverted after animating, so showActionBar leaves it false and hideActionBar
        // leaves it true.
        actionBarVisible = !actionBarVisible;
    }

    private void toggleFullScreen() {
        if (fullScreen) {
            ImmersiveModeHelper.exitImmersive(this);
        } else {
            ImmersiveModeHelper.enterImmersive(this);
        }
        fullScreen = !fullScreen;
    }

    @Override
    public void supportFinishAfterTransition() {
        super.supportFinishAfterTransition();
    }

    @Override
    public void onPullBackStart() {
        hideActionBar();
        // fullScreen is forced true, so the toggle always exits immersive mode whatever the
        // earlier state.
        fullScreen = true;
        toggleFullScreen();
    }

    @Override
    public void onPullProgress(float progress) {
        // Pull progress is tripled and capped at 0.5, so the background fades at most to half.
        // Progress 0.1 gives alpha 0.3 and drawable alpha 178, and any progress from about 0.17
        // gives 127.
        float alpha = Math.min(1f, progress * 3);
        if (alpha > 0.5) {
            alpha = 0.5f;
        }
        backgroundDrawable.setAlpha((int) (0xFF * (1 - alpha)));

    }

    @Override
    public void onPullBackCancel() {
        showActionBar();
    }

    @Override
    public void onPullBackRelease() {
        // Leaving by pull keeps backPressed false, so onBackPressed plays the slide-down
        // animation.
        onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // The back key is always consumed here and marks backPressed, instead of being passed to
        // super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPressed = true;
            onBackPressed();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide-down transition is used when backPressed is false, as after a pull release or
        // a successful save.
        if (!backPressed) {
            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        }
    }

    @Override
    public void onPickImage(boolean openCamera) {
        ImagePickerHelper.openImageGrid(this, openCamera);

    }

}
