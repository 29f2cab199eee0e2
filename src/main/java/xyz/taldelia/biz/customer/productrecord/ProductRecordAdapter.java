/*
 * Shows one row for each recently traded product, with its name, last sale date, last price with
 * unit, total amount, quantity, image and a deleted marker. setData replaces the records together
 * with their deleted flags, which are matched to records by index, and then redraws the whole
 * list. Each holder is bound through ButterKnife when it is created. bind then fills the row from
 * the product record, taking the price unit from the first specs detail.
 */
package xyz.taldelia.biz.customer.productrecord;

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
import kp.order.OrderDetail;
import kp.order.ViewRecentProductRes;
import kp.product.Product;

import xyz.renranex.glide.ImageLoader;
import xyz.renranex.utils.MoneyFormatter;
import xyz.renranex.utils.ProductFormatter;
import xyz.renranex.utils.UnitFormatUtils;
import xyz.taldelia.R;

/**
 * Intro: 最近交易商品记录列表
 */
public class ProductRecordAdapter extends RecyclerView.Adapter<ProductRecordAdapter.ProductRecordHolder> {

    /**
     * Formats createTime as a four-digit year, a two-digit month and a two-digit day, joined by
     * slashes.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Decimal scale used for the last price and the total amount.
     */
    private int priceScale;
    /**
     * Decimal scale used only for the quantity.
     */
    private int quantityScale;
    private List<ViewRecentProductRes.Product> records;
    /**
     * Read at the same position as records, so it must hold at least as many entries as records.
     */
    private List<Boolean> deletedFlags;

    public ProductRecordAdapter(int priceScale, int quantityScale) {
        this.priceScale = priceScale;
        this.quantityScale = quantityScale;
    }

    public void setData(List<ViewRecentProductRes.Product> products, List<Boolean> deleteds) {
        // The products list is copied, but the deleted flags are kept as the caller's list.
        this.records = new ArrayList<>(products);
        this.deletedFlags = deleteds;
        notifyDataSetChanged();
    }

    @Override
    public ProductRecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductRecordHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_product_record, parent, false));
    }

    @Override
    public void onBindViewHolder(ProductRecordHolder holder, int position) {
        // Reads the record and its deleted flag at the same index.
        holder.bind(records.get(position), deletedFlags.get(position));
    }

    @Override
    public int getItemCount() {
        // Returns 0 before the first setData, so the list is empty until data arrives.
        return records == null ? 0 : records.size();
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
        public void bind(ViewRecentProductRes.Product productRecord, boolean deleted) {
            Product product = productRecord.getProduct();
            // The deleted description is shown only for records flagged as deleted.
            tvProductDelDesc.setVisibility(deleted ? View.VISIBLE : View.GONE);
            tvProductTitle.setText(ProductFormatter.getDisplayName(product));

            String date = dateFormat.format(new Date(productRecord.getCreateTime()));
            String strRecordDate = tvProductRecordDate.getContext().getString(R.string.last_sale) + ": " + date;
            tvProductRecordDate.setText(strRecordDate);
            List<Product.Unit> units = product.getUnits().getUnitList();
            // Stays the default unit if no product unit matches the price unit id below.
            Product.Unit unit = Product.Unit.getDefaultInstance();
            OrderDetail.Product.SpecsDetail specsDetail = OrderDetail.Product.SpecsDetail.getDefaultInstance();
            // Only the first specs detail decides the price and its unit; with no specs detail,
            // the default instance supplies the price unit id.
            if (productRecord.getSpecsDetailCount() > 0 && productRecord.getSpecsDetail(0) != null)
                specsDetail = productRecord.getSpecsDetail(0);
            // When several units share the matching id, the last one in the list wins.
            for (Product.Unit u : units) {
                if (u.getUnitId() == specsDetail.getPriceUnitId()) {
                    unit = u;
                }
            }
            String priceString = tvProductPrice.getContext().getString(R.string.last_price) + ": ";
            if (specsDetail != null)
                priceString += MoneyFormatter.format(specsDetail.getPrice(), priceScale, true);
            else priceString += "0";
            priceString += "/" + UnitFormatUtils.getUnitName(unit);
            tvProductPrice.setText(priceString);
            // The total amount uses the price scale, not the quantity scale.
            tvTotalMoney.setText(MoneyFormatter.format(productRecord.getAmount(), priceScale, true));
            // The quantity is labelled with the product's first unit, so the product must have at
            // least one unit.
            tvProductCount.setText(MoneyFormatter.format(productRecord.getQuantity(), quantityScale, true) + UnitFormatUtils.getUnitName(units.get(0)));
            String mainPic = ProductFormatter.getMainImage(product);
            // The main image is loaded as a PRODUCT file type into the row's image view.
            ImageLoader.getInstance().showImage(FileType.PRODUCT, mainPic, ivProduct);
        }
    }
}
