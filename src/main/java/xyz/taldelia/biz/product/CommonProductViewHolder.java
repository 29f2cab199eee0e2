/*
 * Shows one product as a list row: ButterKnife fills the view fields from the row layout in the
 * constructor, then bind writes the title, unit price, stock text and image into them. The
 * department id set through setDepartmentId is handed to the stock text lookup and stays on the
 * holder, so it carries over when the row is reused.
 */
package xyz.taldelia.biz.product;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import kp.filestorage.FileType;
import kp.product.Product;
import kp.util.PriceTypes;

import xyz.renranex.glide.ImageLoader;
import xyz.renranex.manager.ProductManager;
import xyz.renranex.utils.MoneyFormatter;
import xyz.renranex.utils.ProductFormatter;
import xyz.renranex.utils.StockFlowUtils;
import xyz.renranex.utils.UnitFormatUtils;
import xyz.taldelia.R;
import xyz.taldelia.framework.widget.BaseRecyclerAdapter;

public class CommonProductViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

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
    /**
     * Stays -1 until setDepartmentId is called; passed as is to the stock text lookup.
     */
    private long departmentId = -1;

    public void setDepartmentId(long departmentId) {
        this.departmentId = departmentId;
    }

    public CommonProductViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(Product product, ProductManager.ProductSortField options, int pricePrecision, int quantityPrecision) {
        tvProductTitle.setText(ProductFormatter.getTitle(product));
        // Only the first unit and, below, the first price entry are read; an empty list makes
        // get(0) throw.
        String unitName = UnitFormatUtils.formatUnit(product.getUnits().getUnitList().get(0));
        double price = 0;
        List<PriceTypes> priceTypesList = product.getPrices().getPriceList().get(0).getPrice().getPriceTypesList();
        // Takes the first price type whose type is 0; if none matches, price stays 0.
        for (PriceTypes priceType : priceTypesList) {
            if (priceType.getType() == 0) {
                price = priceType.getPrice();
                break;
            }
        }

        // Joins the formatted price and the unit name with a slash, e.g. 12.5 with unit "kg" gives
        // the formatted 12.5 then "/kg".
        String priceUnit = MoneyFormatter.format(price,pricePrecision,true) + "/" + unitName;
        tvAttrValue.setText(priceUnit);

        tvProductStock.setText(StockFlowUtils.getStockText(product, quantityPrecision, departmentId));

        // Set on every bind so a reused row always gets the same selector.
        root.setBackgroundResource(R.drawable.common_selector);
        ImageLoader.getInstance().showImage(FileType.PRODUCT, ProductFormatter.getImageKey(product), ivProduct);
    }
}
