/*
 * Adapter for the delivery record list: it holds the records and a matching list of new-product
 * flags and turns each pair into one row. setData replaces both lists and addData extends them.
 * onCreateViewHolder and onBindViewHolder hand off to createRecordHolder and bindRecordHolder,
 * which inflate the row layout and call ProductRecordHolder.bind. bind picks the unit from the
 * first specs entry to build the price line, formats money and quantity with the scales given to
 * the constructor, and loads the product image.
 */
package xyz.taldelia.biz.provider.deliveryrecord;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kp.filestorage.FileType;
import kp.order.StockOrder;
import kp.order.ViewProviderRecentProductRes;
import kp.product.Product;

import xyz.renranex.glide.ImageLoader;
import xyz.renranex.utils.MoneyFormatter;
import xyz.renranex.utils.ProductFormatter;
import xyz.renranex.utils.UnitFormatUtils;
import xyz.taldelia.R;

/**
 * Description：商品记录适配器
 */

public class DeliveryRecordAdapter extends RecyclerView.Adapter {

    /**
     * Number of decimals passed to MoneyFormatter for the purchase price and the total amount.
     */
    private int moneyScale;
    /**
     * Number of decimals used to format the delivered quantity.
     */
    private int quantityScale;

    private List<ViewProviderRecentProductRes.Product> products;
    /**
     * Matched to products by index: the flag at position i sets the new badge of row i, so both
     * lists must keep the same length.
     */
    private List<Boolean> newFlags;
    /**
     * One formatter for the adapter, so every row shows its create time in the same year/month/day
     * form.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

    public DeliveryRecordAdapter(int moneyScale, int quantityScale) {
        this.moneyScale = moneyScale;
        this.quantityScale = quantityScale;
    }

    public void setData(List<ViewProviderRecentProductRes.Product> productList, List<Boolean> newFlags) {
        // The product list is copied, so later changes to the caller's list do not change the
        // rows; the flag list is kept as passed.
        this.products = new ArrayList<>(productList);
        this.newFlags = newFlags;
        notifyDataSetChanged();
    }

    public void addData(List<ViewProviderRecentProductRes.Product> productList, List<Boolean> newFlags) {
        // setData must run first: before it, products and newFlags are null and these calls throw.
        this.products.addAll(productList);
        this.newFlags.addAll(newFlags);
        notifyDataSetChanged();
    }

    public ProductRecordHolder createRecordHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_delivery_record, parent, false);
        return new ProductRecordHolder(root);
    }

    public void bindRecordHolder(ProductRecordHolder holder, final int position) {
        holder.bind(products.get(position), newFlags.get(position));
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until the first setData.
        return products == null ? 0 : products.size();
    }

    class ProductRecordHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_product)
        ImageView ivProduct;
        @BindView(R.id.tv_product_del_desc)
        TextView tvProductDelDesc;
        @BindView(R.id.tv_product_title)
        TextView tvProductTitle;
        @BindView(R.id.tv_product_record_date)
        TextView tvProductRecordDate;
        @BindView(R.id.tv_product_price)
        TextView tvProductPrice;
        @BindView(R.id.tv_total_money)
        TextView tvTotalMoney;
        @BindView(R.id.tv_product_count)
        TextView tvProductCount;

        public ProductRecordHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @SuppressLint("SetTextI18n")
        public void bind(ViewProviderRecentProductRes.Product product, boolean newFlag) {
            Product productEntity = product.getProduct();
            // The badge shows only for products flagged as new by the presenter.
            tvProductDelDesc.setVisibility(newFlag ? View.VISIBLE : View.GONE);
            tvProductTitle.setText(ProductFormatter.getName(productEntity));
            String recentStorageDate = tvProductRecordDate.getContext().
                    getString(R.string.recent_storage_) + ": " + dateFormat.format(new Date(product.getCreateTime()));
            tvProductRecordDate.setText(recentStorageDate);
            List<Product.Unit> units = productEntity.getUnits().getUnitList();
            // Starts from the default unit and the default specs entry, so the price line can be
            // built when the record has no specs.
            Product.Unit unit = Product.Unit.getDefaultInstance();
            StockOrder.Product.SpecsDetail specsDetail = StockOrder.Product.SpecsDetail.getDefaultInstance();
            if (product.getSpecsDetailCount() > 0 && product.getSpecsDetail(0) != null) {
                specsDetail = product.getSpecsDetail(0);
            }
            // Picks the unit whose id matches the specs entry's unit; if several match, the last
            // one wins, and if none matches the default unit stays.
            for (Product.Unit u : units) {
                unit = u.getUnitId() == specsDetail.getUnitId() ? u : unit;
            }

            String purchasePriceString = tvProductPrice.getContext().getString(R.string.purchase_price) + ": ";
            purchasePriceString = specsDetail != null ?
                    purchasePriceString + MoneyFormatter.format(specsDetail.getCost(), moneyScale, true) :
                    purchasePriceString + "0";
            purchasePriceString = purchasePriceString + "/" + UnitFormatUtils.getUnitName(unit);
            tvProductPrice.setText(purchasePriceString);

            tvTotalMoney.setText(MoneyFormatter.format(product.getAmount(), moneyScale, true));
            // The quantity is always labelled with the first unit in the product's list, so a
            // product needs at least one unit or this throws.
            tvProductCount.setText(MoneyFormatter.format(product.getQuantity(), quantityScale, true) + UnitFormatUtils.getUnitName(units.get(0)));

            String url = ProductFormatter.getImageUrl(productEntity);
            // Image loading is handed to the shared loader, with the product file type passed
            // along with the URL.
            ImageLoader.getInstance().showImage(FileType.PRODUCT, url, ivProduct);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRecordHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRecordHolder((ProductRecordHolder) holder, position);
    }
}
