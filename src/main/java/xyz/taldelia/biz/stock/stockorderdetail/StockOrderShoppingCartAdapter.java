/*
 * Lists the lines of a stock order in a RecyclerView: setItems swaps the list and redraws, and
 * each row's holder binds it from one StockItem. The stockMode flag chosen at construction decides
 * whether a row shows the item's product or its second product, and which unit names apply. In
 * stock mode it also enables the image preview and the per-status row background. Each bind starts
 * an asynchronous image load, and its result is kept only if the holder has not been bound again
 * since.
 */
package xyz.taldelia.biz.stock.stockorderdetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.target.SimpleTarget;

import java.io.ByteArrayOutputStream;
import java.util.List;

import kp.filestorage.FileType;
import kp.product.Product;

import xyz.renranex.activity.ProductImagePreviewActivity;
import xyz.renranex.glide.ImageLoader;
import xyz.renranex.manager.FileUrls;
import xyz.renranex.utils.ProductFormatter;
import xyz.taldelia.R;
import xyz.taldelia.model.StockItem;
import xyz.taldelia.framework.widget.BaseRecyclerAdapter;

public class StockOrderShoppingCartAdapter extends
    BaseRecyclerAdapter<StockOrderShoppingCartAdapter.OrderShopCarListViewHolder> {

  private List<StockItem> items;
  private boolean stockMode;

  public StockOrderShoppingCartAdapter(boolean stockMode) {
    super();
    this.stockMode = stockMode;
  }

  /**
   * The list is kept by reference, not copied; a null list makes getItemCount report 0.
   */
  public void setItems(List<StockItem> items) {
    this.items = items;
    notifyDataSetChanged();
  }

  /**
   * With no list set this throws NullPointerException, and a position outside the list throws
   * IndexOutOfBoundsException.
   */
  public StockItem getItem(int position) {
    return items.get(position);
  }

  @Override
  public int getItemCount() {
    return items != null ? items.size() : 0;
  }

  @Override
  public View createItemView(ViewGroup parent, int viewType) {
    return LayoutInflater.from(parent.getContext())
        .inflate(R.layout.adapter_item_stock_order, parent, false);
  }

  @Override
  public void onBindViewHolder(OrderShopCarListViewHolder holder, int position) {
    holder.bind(position, items.get(position), stockMode);
  }

  @Override
  public OrderShopCarListViewHolder createViewHolder(View itemView, int viewType) {
    return new OrderShopCarListViewHolder(itemView);
  }

  static class OrderShopCarListViewHolder extends
      BaseRecyclerAdapter.BaseViewHolder {

    @BindView(R.id.root) RelativeLayout root;
    @BindView(R.id.iv_product) ImageView ivProduct;
    @BindView(R.id.tv_order_item) TextView tvOrderItem;
    @BindView(R.id.tv_product_title) TextView tvProductTitle;
    @BindView(R.id.tv_order_price) TextView tvOrderPrice;
    @BindView(R.id.tv_order_qty) TextView tvOrderQty;
    @BindView(R.id.tv_del) TextView tvDel;
    @BindView(R.id.tv_unit_change) TextView tvUnitChange;

    private Bitmap thumbnail;
    private int loadGeneration;

    public OrderShopCarListViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    @SuppressLint("SetTextI18n")
    public void bind(int position, StockItem item, boolean stockMode) {
      Product product = null;

      if (!stockMode) {
        product = item.getProduct();
      } else {
        product = item.getSecondProduct();
      }
      String unit = item.getUnitName(stockMode);
      String altUnit = item.getAltUnitName(stockMode);
      final Product finalProduct = product;
      if (stockMode) {
        // Rows whose product has status bit 0x10000 get the selector background; these are the
        // rows for which the activity opens spec details.
        if ((product.getStatus() & 0x10000) == 0) {
          root.setBackgroundResource(R.color.bg_white);
        } else {
          root.setBackgroundResource(R.drawable.btn_seletor);
        }
        ivProduct.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            openImagePreview(ivProduct.getContext(), finalProduct);
          }
        });
      }
      // Row numbers are one-based: position 0 shows 1.
      tvOrderItem.setText(String.valueOf(position + 1));

      tvProductTitle.setText(ProductFormatter.getTitle(product));
      // The price text is getSku(), a slash and the unit, and the quantity text is getBatchNo()
      // followed directly by the alt unit; with sku 12 and unit box the price reads 12/box.
      tvOrderPrice.setText(String.format("%s%s%s", item.getSku(), "/", unit));
      tvOrderQty.setText(String.format("%s%s", item.getBatchNo(), altUnit));
      tvDel.setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);
      tvUnitChange.setVisibility(item.isReset() ? View.VISIBLE : View.GONE);
      // The old bitmap is dropped first, so a preview opened before the new image arrives sends no
      // image rather than the previous row's.
      thumbnail = null;
      // Each bind raises the counter. A recycled holder bound to row 3 and then row 7 ignores row
      // 3's late result, because its captured generation no longer equals loadGeneration.
      final int generation = ++loadGeneration;
      ImageLoader.getInstance()
          .loadBitmapDefault(getContext(),
              FileUrls.getUrl(FileType.PRODUCT, ProductFormatter.getImageName(product)),
              new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource,
                    com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                  if (generation != loadGeneration) {
                    return;
                  }
                  thumbnail = resource;
                  // ivProduct becomes null once the holder's binding has been cleared, so a late
                  // result is skipped then.
                  if (ivProduct != null) {
                    ivProduct.setImageBitmap(resource);
                  }
                }

                @Override
                public void onLoadFailed(Drawable drawable) {
                  if (generation != loadGeneration) {
                    return;
                  }
                  if (ivProduct != null) {
                    ivProduct.setImageDrawable(drawable);
                  }
                }
              }
          );
    }

    private void openImagePreview(Context context, Product product) {
      // Nothing opens when the product has no image name.
      if (!TextUtils.isEmpty(ProductFormatter.getImageName(product))) {
        Intent intent = new Intent(context, ProductImagePreviewActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("productPhotoLook", true);
        // The thumbnail is sent as PNG bytes under the bitmap extra only once it has loaded; PNG
        // is lossless, so the quality argument 100 is ignored.
        if (thumbnail != null) {
          ByteArrayOutputStream bs = new ByteArrayOutputStream();
          thumbnail.compress(Bitmap.CompressFormat.PNG, 100, bs);
          intent.putExtra("bitmap", bs.toByteArray());
        }
        context.startActivity(intent);
      }
    }
  }
}
