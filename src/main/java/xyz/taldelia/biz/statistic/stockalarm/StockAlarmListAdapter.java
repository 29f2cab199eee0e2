/*
 * Shows alarm products as large product rows for both the alarm and search screens. Callers supply
 * the list with setProducts and the per-product ratio map with setSoldOutMap. Each row then shows
 * the name, stock, image and either the alarm threshold or a predicted sold-out date. Which text
 * appears depends on bit 0x40 of the corporation's product flag, read once when the adapter is
 * built. Tapping a row opens SalesTrendActivity for that product.
 */
package xyz.taldelia.biz.statistic.stockalarm;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kp.filestorage.FileType;
import kp.product.Product;

import xyz.renranex.glide.ImageLoader;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.ProductManager;
import xyz.renranex.utils.DateUtils;
import xyz.renranex.utils.LanguageSetting;
import xyz.renranex.utils.MoneyFormatter;
import xyz.renranex.utils.ProductFormatter;
import xyz.renranex.utils.StockFlowUtils;
import xyz.renranex.utils.UnitFormatUtils;
import xyz.renranex.widget.OnItemClickListener;
import xyz.taldelia.R;
import xyz.taldelia.biz.product.CommonProductViewHolder;
import xyz.taldelia.biz.product.ProductListAdapter;
import xyz.taldelia.biz.product.salestrend.SalesTrendActivity;

public class StockAlarmListAdapter extends ProductListAdapter {

  /**
   * Starts empty, so getItemCount is 0 until setProducts is called.
   */
  private List<Product> products = new ArrayList<>();
  private Map<Long, Double> soldOutMap = new HashMap<>();
  /**
   * Read on its own at construction, matching how StockAlarmActivity derives its predictMode.
   */
  private boolean predictMode =
      (DataManager.getInstance().getCorporationManager().getCorporation().getSetting().getProductFlag()
          & 0x40L) != 0;

  public StockAlarmListAdapter(int pricePrecision, int qualityPrecision) {
    super(pricePrecision, qualityPrecision);
    // Default row click sends the product id at that position to the sales trend screen.
    setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        view.getContext().startActivity(
            new Intent(view.getContext(), SalesTrendActivity.class)
                .putExtra("product_id", products.get(position).getProductId())
        );
      }
    });
  }

  @Override
  public int getItemCount() {
    return products.size();
  }

  @Override
  public View createItemView(ViewGroup parent, int viewType) {
    return LayoutInflater.from(parent.getContext())
        .inflate(R.layout.adapter_item_large_product_list, parent, false);
  }

  @Override
  public CommonProductViewHolder createHolder(View itemView, int viewType) {
    return new ProductViewHolder(itemView);
  }

  @Override
  public Product getProduct(int position) {
    return products.get(position);
  }

  /**
   * Does not refresh rows. bind unboxes this map for every product, so it must hold an entry for
   * each product set.
   */
  public void setSoldOutMap(Map<Long, Double> soldOutMap) {
    this.soldOutMap = soldOutMap;
  }

  /**
   * Keeps the given list reference and redraws all rows.
   */
  public void setProducts(List<Product> products) {
    this.products = products;
    notifyDataSetChanged();
  }

  class ProductViewHolder extends CommonProductViewHolder {

    @BindView(R.id.iv_product) ImageView ivProduct;
    @BindView(R.id.tv_product_title) TextView tvProductTitle;
    @BindView(R.id.tv_attr_name) TextView tvAttrName;
    @BindView(R.id.tv_product_stock) TextView tvProductStock;
    @BindView(R.id.root) RelativeLayout root;

    /**
     * Each holder builds its own formatter from the predict_date_format string and the app's
     * language locale.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat(getContext()
        .getString(R.string.predict_date_format), LanguageSetting.getLocale(getContext()));

    public ProductViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(Product entity, ProductManager.ProductSortField flags, int pricePrecision, int quantityPrecision) {
      tvProductTitle.setText(ProductFormatter.getDisplayName(entity));
      // The map value is treated as days: a value of 2.5 gives now plus 2.5 times DAY_MILLIS. This
      // is computed even in predictMode, so the map entry is needed there too.
      double currentTime = System.currentTimeMillis();
      long soldOutTime = (long) (currentTime +
          soldOutMap.get(entity.getProductId()) * DateUtils.DAY_MILLIS);

      String timeText;
      // predictMode shows the alarm label, then the threshold formatted to quantityPrecision, then
      // the name of the product's first unit.
      if (predictMode) {
        String unit = UnitFormatUtils.getUnitName(entity.getUnits().getUnitList().get(0));
        timeText = MoneyFormatter.format(entity.getStockThreshold(), quantityPrecision, true) + unit;
        tvAttrName.setText(getContext().getString(R.string.alarm) + timeText);
      } else {
        // Otherwise shows the predicted sold-out date formatted with dateFormat.
        tvAttrName.setText(
            String.format(getContext().getString(R.string.predict_sold_out), dateFormat.format(soldOutTime)));
      }

      tvProductStock.setText(StockFlowUtils.formatStock(entity, quantityPrecision));
      root.setBackgroundResource(R.drawable.common_selector);
      ImageLoader.getInstance().showImage(FileType.PRODUCT, ProductFormatter.getImageName(entity), ivProduct);
    }
  }
}
