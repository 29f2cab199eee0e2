/*
 * Builds a shareable product card showing the store name, the formatted title, a product image and
 * a mini-program code fetched for the current staff member and product. The product id and an
 * optional starting image index come from the Intent, and the arrows move imageIndex and reload
 * the preview. Each of the three action buttons sets shareMode and loads imageUrl into the shared
 * bitmapTarget. The target then either shares the bitmap as a mini-program, saves a capture of
 * rootLayout to the gallery, or sends that capture as an image message. The views suffixed 2 show
 * the preview, while productImage is filled only just before rootLayout is captured.
 */
package xyz.renranex.activity;

import xyz.taldelia.R;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import io.grpc.Status;

import kp.filestorage.FileType;
import kp.product.Product;
import kp.util.RequestHeader;

import xyz.renranex.AppConfig;
import xyz.renranex.glide.ImageLoader;
import xyz.renranex.manager.CorporationManager;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.FileUrls;
import xyz.renranex.manager.ProductManager;
import xyz.renranex.manager.SessionManager;
import xyz.renranex.utils.AppUtil;
import xyz.renranex.utils.BitmapUtil;
import xyz.renranex.utils.ProductFormatter;
import xyz.renranex.utils.ToastUtil;
import xyz.renranex.wechat.WeChatShare;

public class ShareProductImageActivity extends AppCompatActivity implements View.OnClickListener {

  private ImageView backButton;
  private ImageView leftArrow;
  private ImageView rightArrow;
  private LinearLayout bottomBar;
  private LinearLayout shareFriendButton;
  private LinearLayout saveLocalButton;
  private LinearLayout wechatButton;
  private TextView loadStatus;

  private RelativeLayout flowerCodeLayout;

  private TextView storeNameView;
  private TextView productTitleView;
  private ImageView productImage;
  private ImageView flowerCodeImage;

  private TextView storeNameView2;
  private TextView productTitleView2;
  private ImageView productImage2;
  private ImageView flowerCodeImage2;

  private LinearLayout rootLayout;
  private FrameLayout cardLayout;

  private CorporationManager shopManager;
  private Product product;

  /**
   * Position in the product's image list that imageUrl points at. It stays 0 when the product has
   * no images, in which case imageUrl holds the store icon instead.
   */
  private int imageIndex = 0;
  /**
   * Chooses what bitmapTarget does with the next loaded bitmap: 0 shares to a friend, 1 saves to
   * the gallery and 2 sends an image message. -1 means no action has been picked yet, and
   * bitmapTarget does nothing for it.
   */
  private int shareMode = -1;

  // 标识小程序码生成进度，正在生成或未生成完成不可用
  private boolean flowerCodeLoading = true;
  private String imageUrl;
  /**
   * Side length in pixels for the preview load. It is 0 until the runnable posted in onCreate has
   * measured the card.
   */
  private int imageSize;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_share_product_image);

    backButton = (ImageView) findViewById(R.id.iv_back);
    bottomBar = (LinearLayout) findViewById(R.id.ll_bottom);
    leftArrow = (ImageView) findViewById(R.id.iv_left);
    rightArrow = (ImageView) findViewById(R.id.iv_right);
    shareFriendButton = (LinearLayout) findViewById(R.id.tv_share_friend);
    saveLocalButton = (LinearLayout) findViewById(R.id.tv_save_local);
    wechatButton = (LinearLayout) findViewById(R.id.tv_to_wechat);
    loadStatus = (TextView) findViewById(R.id.tv_load_status);
    flowerCodeLayout = (RelativeLayout) findViewById(R.id.rl_flower_code);

    storeNameView = (TextView) findViewById(R.id.tv_store_name);
    productTitleView = (TextView) findViewById(R.id.tv_product_title);
    productImage = (ImageView) findViewById(R.id.iv_product_image);
    flowerCodeImage = (ImageView) findViewById(R.id.iv_flower_code2);

    rootLayout = (LinearLayout) findViewById(R.id.ll_root);
    storeNameView2 = (TextView) findViewById(R.id.tv_store_name1);
    productTitleView2 = (TextView) findViewById(R.id.tv_product_title1);
    productImage2 = (ImageView) findViewById(R.id.iv_product_image1);
    flowerCodeImage2 = (ImageView) findViewById(R.id.iv_flower_code1);

    cardLayout = (FrameLayout) findViewById(R.id.card_product_image1);

    // Calls equals on the store id, so AppConfig's store id must be set before this activity
    // opens.
    if (AppConfig.getInstance().getStoreId().equals("xyz.taldelia")) {
      backButton.setImageResource(R.drawable.back_red);
      bottomBar.setBackgroundResource(R.color.kpRed);
    }

    backButton.setOnClickListener(this);
    leftArrow.setOnClickListener(this);
    rightArrow.setOnClickListener(this);
    shareFriendButton.setOnClickListener(this);
    saveLocalButton.setOnClickListener(this);
    wechatButton.setOnClickListener(this);
    flowerCodeLayout.setOnClickListener(this);

    // 获取截取图片的大小
    cardLayout.post(new Runnable() {
      @Override public void run() {
        if (cardLayout.getMeasuredWidth() != 0) {
          imageSize = cardLayout.getMeasuredWidth();
          RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardLayout.getLayoutParams();
          layoutParams.height = imageSize;
          cardLayout.requestLayout();
        } else {
          imageSize = getResources().getDimensionPixelSize(R.dimen.p420);
        }
      }
    });

    // Runs synchronously, before the posted runnable, so the first loadMainImage call sees
    // imageSize as 0. Later calls from switchImage use the measured size.
    loadProduct();
  }

  private void loadProduct() {
    shopManager = DataManager.getInstance().getCorporationManager();
    ProductManager productManager = DataManager.getInstance().getProductManager();
    long productId = getIntent().getLongExtra("product_id", 0);
    product = productManager.getProduct(productId);
    if (product == null) {
      // 商品未找到，返回
      finish();
      return;
    }

    if (product.getImages().getImageCount() > 0) {
      imageUrl = FileUrls.getUrl(FileType.PRODUCT, product.getImages().getImage(0));
    } else {
      // 没有图片则使用企业LOGO
      imageUrl = FileUrls.getUrl(FileType.AVATAR, shopManager.getCorporation().getSetting().getStoreIcon());
    }
    // An index of 0 keeps the default chosen above, and an index at or beyond the image count is
    // ignored. For example, with 3 images a value of 2 selects the last image, while 5 leaves
    // imageIndex at 0.
    int selectedIndex = getIntent().getIntExtra("selected_image", 0);
    if (selectedIndex != 0 && selectedIndex < product.getImages().getImageCount()) {
      imageIndex = selectedIndex;
      imageUrl = FileUrls.getUrl(FileType.PRODUCT, product.getImages().getImage(imageIndex));
    }

    storeNameView.setText(shopManager.getCorporation().getCorpName());
    storeNameView2.setText(shopManager.getCorporation().getCorpName());

    String title = ProductFormatter.formatTitle(product, 2);
    productTitleView.setText(title);
    productTitleView2.setText(title);

    loadFlowerCode();
    loadMainImage();
  }

  /**
   * Loads imageUrl into productImage2 as a square of side imageSize, centre-cropped with 6 px
   * rounded corners. A failed load shows the bundled mini-program icon instead, so the preview
   * still gets a picture.
   */
  private void loadMainImage() {
    ImageLoader imageLoader = ImageLoader.getInstance();
    imageLoader.loadBitmapWithOptions(this, imageUrl, imageSize, imageSize,
        new SimpleTarget<Bitmap>() {
          @Override public void onResourceReady(@NonNull Bitmap bitmap, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
            productImage2.setImageBitmap(bitmap);
          }

          @Override public void onLoadFailed(@Nullable Drawable drawable) {
            Bitmap bitmap =
                BitmapFactory.decodeResource(getResources(), R.drawable.mini_program_object_icon);
            productImage2.setImageBitmap(bitmap);
          }
        },
        new com.bumptech.glide.request.RequestOptions().transforms(
            new Transformation[] { new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(6) }
        ));
  }

  @Override public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.iv_back) {
      onBackPressed();
    } else if (id == R.id.iv_left) {
      switchImage(true);
    } else if (id == R.id.iv_right) {
      switchImage(false);
    } else if (id == R.id.rl_flower_code) {
      // Allows a retry only after a request has finished and left the status text showing, which
      // means after a failure. A tap while the first request is still pending does nothing.
      if (!flowerCodeLoading && loadStatus.getVisibility() != View.GONE) {
        loadStatus.setText(R.string.loading_flower_code);
        loadFlowerCode();
      }
    } else if (id == R.id.tv_share_friend) {
      if (!WeChatShare.getInstance(this).isAppInstalled()) {
        ToastUtil.show(this, R.string.msg_wx_not_install);
        return;
      }
      // This mode does not need a finished mini-program code, so it skips the status check the
      // other two buttons make. It loads the image at 500×400 with no rounding.
      shareMode = 0;
      ImageLoader imageLoader = ImageLoader.getInstance();
      imageLoader.loadBitmapSized(this, imageUrl, 500, 400, bitmapTarget);
    } else if (id == R.id.tv_save_local) {
      // VISIBLE covers both the loading state and the failed state, because loadStatus is set to
      // GONE only after the code image has decoded. In either state, saving a card without its
      // code is refused.
      if (loadStatus.getVisibility() == View.VISIBLE) {
        ToastUtil.show(this, R.string.loade_flower_code_fail);
        return;
      }
      shareMode = 1;
      ToastUtil.show(this, R.string.saving);
      // The saved card image is loaded at 650×650 with 10 px corners, which is larger and more
      // rounded than the 6 px preview.
      com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().transforms(
          new Transformation[] { new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(10) }
      );
      ImageLoader imageLoader = ImageLoader.getInstance();
      imageLoader.loadBitmapWithOptions(this, imageUrl, 650, 650, bitmapTarget, options);
    } else if (id == R.id.tv_to_wechat) {
      if (!WeChatShare.getInstance(this).isAppInstalled()) {
        ToastUtil.show(this, R.string.msg_wx_not_install);
        return;
      }
      // Same guard as for saving: the captured card must already contain the mini-program code.
      if (loadStatus.getVisibility() == View.VISIBLE) {
        ToastUtil.show(this, R.string.loade_flower_code_fail);
        return;
      }
      shareMode = 2;
      com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().transforms(
          new Transformation[] { new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(10) }
      );
      ImageLoader imageLoader = ImageLoader.getInstance();
      imageLoader.loadBitmapWithOptions(this, imageUrl, 650, 650, bitmapTarget, options);
    }
  }

  private void switchImage(boolean isLeft) {
    // 左移
    if (isLeft) {
      // 已经是第一张则不处理
      if (imageIndex == 0 || product.getImages().getImageCount() <= 1) {
        return;
      }
      imageIndex--;
    } else {
      // 已经是最后一张则不处理
      if (imageIndex == product.getImages().getImageCount() - 1 || product.getImages().getImageCount() <= 1) {
        return;
      }
      imageIndex++;
    }
    // Always rebuilt from the product's image list, even if imageUrl started as the store icon.
    // With zero or one image, the guards above return before reaching this line.
    imageUrl = FileUrls.getUrl(FileType.PRODUCT, product.getImages().getImage(imageIndex));
    loadMainImage();
  }

  // 获取小程序码
  private void loadFlowerCode() {
    // Both outcomes clear flowerCodeLoading, but only a successful decode hides loadStatus. That
    // difference is what lets onClick tell a failure from a success.
    FetchCallback<byte[]> callback = new FetchCallback<byte[]>() {
      @Override public void onSuccess(byte[] bytes) {
        try {
          Bitmap flowerCodeBitmap; // 成功获取到小程序码图片，替换默认图片
          // Decodes the whole byte array and shows the same bitmap in both code views.
          flowerCodeBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
          flowerCodeImage.setImageBitmap(flowerCodeBitmap);
          flowerCodeImage2.setImageBitmap(flowerCodeBitmap);
          flowerCodeLoading = false;
          loadStatus.setVisibility(View.GONE);
        } catch (Exception e) {
          // The status stays visible on this path, so the retry tap is allowed.
          flowerCodeLoading = false;
          loadStatus.setText(R.string.loading_flower_code_failed);
        }
      }

      @Override public void onError(Status status, RequestHeader requestHeader, byte[] bytes) {
        flowerCodeLoading = false;
        loadStatus.setText(R.string.loading_flower_code_failed);
      }
    };
    // The request is keyed by the signed-in staff member's id and this product's id, so
    // SessionManager must hold a staff member when this runs.
    shopManager.loadStoreWxaImage(callback, SessionManager.getInstance().getStaff().getStaffId(), product.getProductId());
  }

  /**
   * Shared by all three buttons. Each result is routed by whatever value shareMode holds when the
   * load completes.
   */
  SimpleTarget bitmapTarget = new SimpleTarget<Bitmap>() {
    @Override public void onResourceReady(@NonNull Bitmap bitmap, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
      switch (shareMode) {
        case 0:
          shareToFriend(bitmap);
          break;
        case 1:
          saveToGallery(bitmap);
          break;
        case 2:
          shareToWechat(bitmap);
          break;
      }
    }

    @Override public void onLoadFailed(@Nullable Drawable drawable) {
      // On failure the bundled mini-program icon stands in, so the chosen action still runs with
      // an image.
      Bitmap bitmap =
          BitmapFactory.decodeResource(getResources(), R.drawable.mini_program_object_icon);
      switch (shareMode) {
        case 0:
          shareToFriend(bitmap);
          break;
        case 1:
          saveToGallery(bitmap);
          break;
        case 2:
          shareToWechat(bitmap);
          break;
      }
    }
  };

  private void shareToFriend(Bitmap bitmap) {
    // Guards against a null bitmap, which decodeResource can return if the fallback resource
    // cannot be decoded.
    if (bitmap == null) {
      return;
    }
    String title = ProductFormatter.formatTitle(product, 2);
    // Shares a mini-program entry for this product, using the formatted title, a fixed description
    // literal and the bitmap.
    WeChatShare.getInstance(ShareProductImageActivity.this).shareMiniProgram(
        product.getProductId(),
        title,
        "这里是描述信息",
        bitmap
    );
  }

  private void saveToGallery(Bitmap bitmap) {
    if (bitmap == null) {
      return;
    }
    // productImage is filled only here and in shareToWechat, just before rootLayout is captured,
    // so the capture shows the freshly loaded 650×650 bitmap.
    productImage.setImageBitmap(bitmap);
    Bitmap resultBitmap = BitmapUtil.captureView(rootLayout);
    AppUtil.saveImageToGallery(ShareProductImageActivity.this, resultBitmap);
    ToastUtil.show(ShareProductImageActivity.this, R.string.save_image_succeed);
  }

  private void shareToWechat(Bitmap bitmap) {
    if (bitmap == null) {
      return;
    }
    productImage.setImageBitmap(bitmap);
    // Captures the same composed layout that saving uses, then sends it with the formatted title
    // and empty strings for the other text fields.
    Bitmap resultBitmap = BitmapUtil.captureView(rootLayout);
    String title = ProductFormatter.formatTitle(product, 2);
    WeChatShare.getInstance(ShareProductImageActivity.this).shareMessage(title, "", resultBitmap, "", 2002);
  }
}
