/*
 * Supplies the rows of the sales rank list. The row count and the product at each position come
 * from the presenter, which holds the ranked list and maps positions by sort order. Each row shows
 * the product's name, image and stock, plus its value for the current statistic type, labelled by
 * the resource that setSortType picks. createViewHolder and onBindViewHolder only delegate to
 * createHolder and bindHolder. The holder is an inner class, so its bind reads the adapter's
 * presenter and current label.
 */
package xyz.taldelia.biz.rank;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import kp.filestorage.FileType;
import kp.product.Product;

import xyz.renranex.glide.ImageLoader;
import xyz.renranex.utils.MoneyFormatter;
import xyz.renranex.utils.ProductFormatter;
import xyz.renranex.utils.StockFlowUtils;
import xyz.taldelia.R;
import xyz.taldelia.framework.widget.BaseRecyclerAdapter;

@Deprecated
public class RankListAdapter extends BaseRecyclerAdapter {

    /**
     * Decimal scale handed to the money formatter for the value column. The constructor always
     * replaces the default of 2, and so does the stock scale below.
     */
    private int amountScale = 2;

    private int stockScale = 2;

    /**
     * Label shown beside each row's value. It starts at sales amount, which fits the presenter's
     * starting type code 100000003, and changes only through setSortType.
     */
    private int labelResId = R.string.product_sales_amount;

    private int sortType;

    private RankListContract.Presenter presenter;

    @Override
    public RecyclerView.ViewHolder createViewHolder(View viewX, int viewType) {
        return createHolder(viewX, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RankViewHolder) holder, position);
    }

    public RankListAdapter(RankListContract.Presenter presenter, int pricePrecision, int qualityPrecision) {
        this.presenter = presenter;
        this.amountScale = pricePrecision;
        this.stockScale = qualityPrecision;
    }

    @Override
    public int getItemCount() {
        // The count follows the presenter's current list. After a sort replaces that list, the
        // view calls notifyDataSetChanged so this is read again.
        return presenter.getProductCount();
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_product_list, parent, false);
    }

    public void bindHolder(RankViewHolder holder, int position) {
        // The raw adapter position is passed on, and the presenter turns it into an index for the
        // current sort order.
        holder.bind(presenter.getProductAt(position), amountScale, stockScale);
    }

    public RankViewHolder createHolder(View view, int viewType) {
        return new RankViewHolder(view);
    }

    /**
     * Codes other than the three listed keep the previous label. For example, the 0 that the
     * fragment sends for an unknown tab index leaves the label as it was.
     */
    public void setSortType(int sortType) {
        this.sortType = sortType;
        // Statistic type codes: sales amount, sales money, gross profit
        switch (sortType) {
            case 100000003:
                labelResId = R.string.product_sales_amount;
                break;
            case 100000004:
                labelResId = R.string.product_sales_money;
                break;
            case 100000005:
                labelResId = R.string.product_gross_profit;
                break;
            default:
                break;
        }
    }

    class RankViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_product)
        ImageView ivProduct;
        @BindView(R.id.tv_product_title)
        TextView tvProductTitle;
        @BindView(R.id.tv_attr_name)
        TextView tvAttrName;
        @BindView(R.id.tv_attr_value)
        TextView tvAttrValue;
        @BindView(R.id.tv_product_stock)
        TextView tvProductStock;
        @BindView(R.id.root)
        RelativeLayout root;


        public RankViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The value comes from the presenter for this product's id, under whatever statistic type
         * is selected, so it is not always a sales amount. The label is read on every bind, so
         * rows redrawn after setSortType show the new one.
         */
        public void bind(final Product product, int amountScale, int stockScale) {
            tvProductTitle.setText(xyz.renranex.utils.ProductFormatter.getDisplayName(product));
            tvAttrValue.setText(MoneyFormatter.format(presenter.getSalesAmount(product.getProductId()), amountScale, true));
            tvAttrName.setText(itemView.getContext().getString(labelResId));
            tvProductStock.setText(StockFlowUtils.getStockText(product, stockScale));
            root.setBackgroundResource(R.drawable.common_selector);

            ImageLoader.getInstance().showImage(FileType.PRODUCT, ProductFormatter.getImageUrl(product), ivProduct);
        }

    }
}
