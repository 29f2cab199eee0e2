/*
 * Shows a product's images full screen, one page each in a ViewPager, and closes on a tap or on a
 * completed pull-down. onCreate reads the product and the optional thumbnail bytes from the
 * Intent, then builds the pager. The adapter shows the passed thumbnail on page 0 until the full
 * image arrives; other pages load straight from the product file URLs. The PullBackLayout
 * callbacks fade the black background while dragging, hide the "n/total" indicator, and restore
 * both if the drag is cancelled.
 */
package xyz.renranex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

import kp.filestorage.FileType;
import kp.product.Product;

import xyz.renranex.glide.ImageLoader;
import xyz.renranex.manager.FileUrls;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.biz.product.ProductPhotoActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.PullBackLayout;

/**
 * 商品图片预览：全屏查看商品的全部图片，左右滑动切换，下拉或点击关闭.
 * Extras: "product" (the Product), "productPhotoLook" (true: look only; false: the first image
 * can be replaced through ProductPhotoActivity), optional "bitmap" (PNG bytes of the thumbnail
 * already shown by the caller, displayed at once while the full image loads).
 */
public class ProductImagePreviewActivity extends BaseActivity implements PullBackLayout.Callback {

    private ViewPager viewPager;
    private TextView tvIndicator;
    private TextView tvChange;
    /**
     * Black backdrop of the pull layout; its alpha drops while the page is dragged down and
     * returns to 0xFF on cancel.
     */
    private ColorDrawable backgroundDrawable;

    private Product product;
    /**
     * Image names in the product's order, filled once in onCreate; the adapter's count and the
     * indicator's total both read its size.
     */
    private final List<String> images = new ArrayList<>();
    /**
     * Stays null when the "bitmap" extra is absent or its bytes do not decode, and then page 0
     * loads like every other page.
     */
    private Bitmap thumbnail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.appActive) {
            LoginActivity.start(this);
            return;
        }
        setContentView(R.layout.activity_product_image_preview);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tvIndicator = (TextView) findViewById(R.id.tv_indicator);
        tvChange = (TextView) findViewById(R.id.tv_change);
        PullBackLayout pullBackLayout = (PullBackLayout) findViewById(R.id.pull_back_layout);
        pullBackLayout.setCallback(this);

        backgroundDrawable = new ColorDrawable(Color.BLACK);
        pullBackLayout.setBackground(backgroundDrawable);

        // Without a product there is nothing to page through, so the activity ends before any
        // adapter is set.
        product = (Product) getIntent().getSerializableExtra("product");
        if (product == null) {
            finish();
            return;
        }
        images.addAll(product.getImages().getImageList());
        byte[] bytes = getIntent().getByteArrayExtra("bitmap");
        if (bytes != null) {
            // decodeByteArray returns null for bytes it cannot decode, which leaves thumbnail
            // null.
            thumbnail = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }

        // The default is true, so a caller that sets no extra gets the look-only screen.
        boolean lookOnly = getIntent().getBooleanExtra("productPhotoLook", true);
        // The empty check matters because the click handler below reads images.get(0).
        if (lookOnly || images.isEmpty()) {
            tvChange.setVisibility(View.GONE);
        } else {
            tvChange.setVisibility(View.VISIBLE);
            tvChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProductImagePreviewActivity.this, ProductPhotoActivity.class);
                    intent.putExtra("imagePath", images.get(0));
                    intent.putExtra("product_id", product.getProductId());
                    startActivity(intent);
                    // Finishing here means that going back from the photo screen does not return
                    // to this preview.
                    finish();
                }
            });
        }

        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // ViewPager does not call onPageSelected for the initial page, so the first indicator is
        // set by hand.
        showIndicator(0);
    }

    private void showIndicator(int position) {
        // A single image needs no "1/1".
        if (images.size() > 1) {
            tvIndicator.setVisibility(View.VISIBLE);
            // For example, position 2 of 5 images shows "3/5".
            tvIndicator.setText((position + 1) + "/" + images.size());
        } else {
            tvIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Each page is a new PhotoView, which is also the key object the pager keeps for that page.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the view itself, so a page matches its key only when they
            // are the same object.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The thumbnail the caller passed is the first image; it stands in until the large
            // one arrives, otherwise the loading placeholder does.
            if (position == 0 && thumbnail != null) {
                photoView.setImageBitmap(thumbnail);
                // Removes every "_140" from the name before building the URL, e.g. "p_140.jpg"
                // becomes "p.jpg"; when the bitmap is ready it replaces the thumbnail in the same
                // view.
                ImageLoader.getInstance().loadBitmap(container.getContext(),
                        FileUrls.getUrl(FileType.PRODUCT, images.get(0).replace("_140", "")), null,
                        new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                photoView.setImageBitmap(resource);
                            }
                        });
            } else {
                // Pages without a thumbnail pass the loading and no-image drawables along with the
                // stripped name.
                ImageLoader.getInstance().showImageWithSize(FileType.PRODUCT, images.get(position).replace("_140", ""),
                        R.drawable.image_loading, R.drawable.noimage, photoView, false);
            }
            return photoView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Drops the PhotoView made in instantiateItem, so off-screen pages do not pile up in
            // the container.
            container.removeView((View) object);
        }
    }

    @Override
    public void onPullBackStart() {
        // The indicator is hidden for the drag; onPullBackCancel brings it back through
        // showIndicator.
        tvIndicator.setVisibility(View.GONE);
    }

    @Override
    public void onPullProgress(float progress) {
        // Progress is scaled by 3 and capped at 0.5. For example, progress 0.1 gives alpha 0.3 and
        // 255 × 0.7 = 178. From progress 1/6 on, the backdrop stays at about half (127).
        float alpha = Math.min(0.5f, progress * 3);
        backgroundDrawable.setAlpha((int) (0xFF * (1 - alpha)));
    }

    @Override
    public void onPullBackCancel() {
        backgroundDrawable.setAlpha(0xFF);
        // Going through showIndicator keeps the indicator hidden when there is only one image.
        showIndicator(viewPager.getCurrentItem());
    }

    @Override
    public void onPullBackRelease() {
        finish();
        // The bottom slide must be set right after finish() to replace the default exit animation.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }
}
