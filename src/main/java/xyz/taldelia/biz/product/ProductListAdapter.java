/*
 * Supplies product rows to a RecyclerView whose row count is set from outside rather than taken
 * from a list. Each row inflates the large product layout, and binding asks the subclass's
 * getProduct for the item at that position. The holder then receives the stored stats id, sort
 * field and both precisions, so the owner must keep these setters in step with its own sort and
 * department choice.
 */
package xyz.taldelia.biz.product;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kp.product.Product;

import xyz.renranex.manager.ProductManager;
import xyz.taldelia.R;
import xyz.taldelia.framework.widget.BaseRecyclerAdapter;

/**
 * 商品列表适配器
 */
public abstract class ProductListAdapter<T extends CommonProductViewHolder> extends BaseRecyclerAdapter {
    private int itemCount = 0;
    private int pricePrecision = 2;
    private int quantityPrecision = 2;
    /**
     * -1 until setStatsId; it is handed to every holder as its department id.
     */
    private long statsId = -1;
    private ProductManager.ProductSortField sortField = ProductManager.ProductSortField.CREATE_TIME;

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        // createHolder may be overridden, but its return type keeps every holder a
        // CommonProductViewHolder, which the cast in onBindViewHolder relies on.
        return createHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((CommonProductViewHolder) viewHolder, position);
    }

    public ProductListAdapter(int pricePrecision, int quantityPrecision) {
        this.pricePrecision = pricePrecision;
        this.quantityPrecision = quantityPrecision;
    }

    public void setPrecision(int pricePrecision, int quantityPrecision) {
        this.pricePrecision = pricePrecision;
        this.quantityPrecision = quantityPrecision;
    }

    public void setItemCount(int count) {
        this.itemCount = count;
        // Rebinds every row; setPrecision, setStatsId and setSortField do not, and take effect on
        // the next bind.
        notifyDataSetChanged();
    }

    public void setStatsId(long statsId) {
        this.statsId = statsId;
    }

    public abstract Product getProduct(int pos);

    @Override
    public int getItemCount() {
        // Every position below this count is passed to getProduct, so the count must not exceed
        // what the subclass can return.
        return itemCount;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_item_large_product_list, parent, false);
    }

    public void bindHolder(CommonProductViewHolder viewHolder, int position) {
        // The department id is set first, then bind runs with the product for the same position.
        viewHolder.setDepartmentId(statsId);
        viewHolder.bind(getProduct(position), sortField, pricePrecision,
                quantityPrecision);
    }

    public CommonProductViewHolder createHolder(View view, int viewType) {
        return new CommonProductViewHolder(view);
    }

    public void setSortField(ProductManager.ProductSortField sortField) {
        this.sortField = sortField;
    }

}
