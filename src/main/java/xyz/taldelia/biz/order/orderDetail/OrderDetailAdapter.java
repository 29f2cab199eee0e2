/*
 * Lists order items in a RecyclerView, one row per item with title, price per unit, quantity, unit
 * cost and gross profit. setItems swaps in the list and redraws it. All rows use the same layout
 * and holder, though marked items report their own view type. The holder's bind picks which of the
 * item's two products to show from the showDelete flag, computes gross profit by converting the
 * ordered quantity between unit indexes, and loads the product image asynchronously. Each bind
 * records the product it shows, so image results from an earlier bind of a recycled holder are
 * dropped.
 */
package xyz.taldelia.biz.order.orderDetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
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
import xyz.renranex.utils.MoneyFormatter;
import xyz.renranex.utils.NumberUtil;
import xyz.renranex.utils.ProductFormatter;
import xyz.renranex.utils.UnitFormatUtils;
import xyz.taldelia.R;
import xyz.taldelia.framework.util.NumberParser;
import xyz.taldelia.framework.widget.BaseRecyclerAdapter;
import xyz.taldelia.model.OrderItem;

/**
 * 商品列表适配器
 *
 */
public class OrderDetailAdapter extends BaseRecyclerAdapter {

    /**
     * Null until setItems is called. getItemCount treats that as empty, while getItem,
     * getItemViewType and bindViewHolder expect a list and an in-range position.
     */
    private List<OrderItem> items;
    /**
     * When true, rows show the item's second product and tapping the image opens a preview. It is
     * fixed for the adapter's life.
     */
    private boolean showDelete;
    /**
     * Passed to MoneyFormatter.format for the cost and gross profit texts.
     */
    private int scale;

    /**
     * The ordinals are the view type values: 0 for normal rows, 1 for rows with a marked item.
     */
    public enum ItemType {
        ITEM_TYPE_NORMAL,       //正常订单商品
        ITEM_TYPE_DEL,          //删除行
    }

    public OrderDetailAdapter(boolean showDelete, int scale) {
        this.showDelete = showDelete;
        this.scale = scale;
    }

    /**
     * Keeps the given list itself and redraws every row. Later changes made to that list show only
     * after another notify.
     */
    public void setItems(List<OrderItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public OrderItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (!items.get(position).isMarked()) {
            return ItemType.ITEM_TYPE_NORMAL.ordinal();
        } else {
            return ItemType.ITEM_TYPE_DEL.ordinal();
        }
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // viewType is ignored, so marked and normal rows share this layout.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_shoppingcar, parent, false);
    }

    public void bindViewHolder(OrderShopCarListViewHolder holder, int position) {
        holder.bind(items.get(position), showDelete, scale);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createViewHolder returns only this holder type.
        bindViewHolder((OrderShopCarListViewHolder) holder, position);
    }

    @Override
    public OrderShopCarListViewHolder createViewHolder(View view, int viewType) {
        return new OrderShopCarListViewHolder(view);
    }

    static class OrderShopCarListViewHolder extends BaseViewHolder {

        @BindView(R.id.root) RelativeLayout root;
        @BindView(R.id.iv_product) ImageView ivProduct;
        @BindView(R.id.tv_product_title) TextView tvProductTitle;
        @BindView(R.id.tv_order_price) TextView tvOrderPrice;
        @BindView(R.id.tv_order_qty) TextView tvOrderQty;
        @BindView(R.id.tv_del) TextView tvDel;
        @BindView(R.id.tv_cost) TextView tvCost;
        @BindView(R.id.tv_gross_profit) TextView tvGrossProfit;

        /**
         * Bitmap from the latest finished image load for the current product, or null. It is
         * cleared at each bind and sent to the preview screen.
         */
        private Bitmap productBitmap;
        /**
         * Product of the most recent bind. The image callbacks compare it by reference to drop
         * loads started for an earlier product.
         */
        private Product boundProduct;

        public OrderShopCarListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(OrderItem orderItem, boolean showDelete, int scale) {
            Product product;
            if (showDelete) {
                product = orderItem.getSecondProduct();
            } else {
                product = orderItem.getProduct();
            }
            // The background is white when bit 0x10000 of the product status is clear, and the
            // selector drawable when that bit is set.
            if ((product.getStatus() & 0x10000L) == 0L) {
                root.setBackgroundResource(R.color.bg_white);
            } else {
                root.setBackgroundResource(R.drawable.common_selector);
            }

            String head = "";
            // Counts 1, 2 and 3 each put a distinct marker before the title; any other count puts
            // none.
            if (orderItem.getCount() == 1) {
                head = "○ ";
            } else if (orderItem.getCount() == 2) {
                head = "△ ";
            } else if (orderItem.getCount() == 3) {
                head = "□ ";
            }
            String unitName = orderItem.getAltUnitName(showDelete);
            String count = orderItem.getUnitName(showDelete);

            String title = head + ProductFormatter.formatName(product);
            // The price text is the item's sku value, a slash and the name from getAltUnitName.
            // The quantity text is the batch number followed by the name from getUnitName.
            String price = orderItem.getSku() + "/" + unitName;
            String qty = orderItem.getBatchNo() + count;
            tvProductTitle.setText(title);
            tvOrderPrice.setText(price);
            tvOrderQty.setText(qty);

            List<Product.Unit> unitList = product.getUnits().getUnitList();

            //计算毛利
            double itemQty = NumberParser.parseDoubleSafe(orderItem.getBatchNo().replace(",", ""));
            // itemQty is the batch number with commas removed. qBefore indexes the unit the
            // quantity is counted in, and qAfter the unit the price is multiplied against.
            // unitList must hold an entry at qBefore.
            int qBefore = orderItem.getAltUnitIndex();
            int qAfter = orderItem.getUnitIndex();
            Product.Unit unit = unitList.get(qBefore);
            //用于计算售价的数量
            double priceQty = itemQty;
            // Converts the quantity to qAfter units for pricing. Example: qBefore 1 with rate 12,
            // qAfter 0, itemQty 3 gives priceQty 36. qBefore 1 with rate 12 and qAfter 2 with rate
            // 4 gives 3 × 12 / 4 = 9. Pairs not listed here, such as qBefore 0 with qAfter 1, keep
            // itemQty unchanged.
            if (qAfter != qBefore) {
                if ((qAfter == 0 && qBefore == 1) || (qAfter == 0 && qBefore == 2)) {
                    priceQty = NumberUtil.multiply(itemQty, unit.getRate());
                } else if (qAfter == 2 && qBefore == 1) {
                    // Requires a unit at index 2, just as the next branch requires one at index 1.
                    priceQty = NumberUtil.multiply(itemQty, NumberUtil.divide(unit.getRate(), unitList.get(2).getRate()));
                } else if (qAfter == 1 && qBefore == 2) {
                    priceQty = NumberUtil.multiply(itemQty, NumberUtil.divide(unit.getRate(), unitList.get(1).getRate()));
                }
            }
            // Cost is counted per unit 0, which is also the unit the cost label below shows. A
            // quantity in a higher unit is therefore first multiplied by its rate. Continuing the
            // example: 3 × 12 = 36 units at cost 2 gives 72.
            double totalCost = qBefore > 0 ? NumberUtil.multiply(itemQty, unit.getRate()) : itemQty;
            totalCost = NumberUtil.multiply(totalCost, product.getCost().getCost().getCost());

            double price1 = NumberParser.parseDoubleSafe(orderItem.getSku().replace(",", ""));
            // With a price of 2.5 per qAfter unit, 2.5 × 36 = 90, so the gross profit shown is 90
            // − 72 = 18.
            double totalPrice = NumberUtil.multiply(price1, priceQty);

            String strCost = MoneyFormatter.format(product.getCost().getCost().getCost(), scale, true) + "/" + UnitFormatUtils.format(unitList.get(0));
            String grossProfit = MoneyFormatter.format(NumberUtil.subtract(totalPrice, totalCost), scale, true);
            tvCost.setText(strCost);
            tvGrossProfit.setText(grossProfit);

            // The delete marker appears only for marked items. Its visibility is set on every bind
            // because holders are reused.
            tvDel.setVisibility(orderItem.isMarked() ? View.VISIBLE : View.GONE);

            // The listener is attached only in delete mode. Since showDelete is fixed per adapter,
            // holders of an adapter without delete mode never get one.
            if (showDelete) {
                final Product clickProduct = product;
                ivProduct.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        openImagePreview(ivProduct.getContext(), clickProduct);
                    }
                });
            }

            //加载商品图片
            productBitmap = null;
            // Recorded before the load starts, so a callback from any earlier bind of this holder
            // sees a different product and returns. productBitmap is reset above so that a preview
            // opened before the new load finishes sends no image of the previous product.
            boundProduct = product;
            final Product loadProduct = product;
            ImageLoader.getInstance().loadBitmapDefault(getContext(), FileUrls.getUrl(FileType.PRODUCT, ProductFormatter.getImageUrl(product)),
                    new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                            if (loadProduct != boundProduct) {
                                return;
                            }
                            productBitmap = resource;
                            // The view field is checked because the callback can arrive after the
                            // field has been cleared.
                            if (ivProduct != null) {
                                ivProduct.setImageBitmap(productBitmap);
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            // Runs the base handling first. A stale failure then leaves the
                            // current image untouched.
                            super.onLoadFailed(errorDrawable);
                            if (loadProduct != boundProduct) {
                                return;
                            }
                            if (ivProduct != null) {
                                ivProduct.setImageDrawable(errorDrawable);
                            }
                        }
                    }
            );
        }

        /**
         * Does nothing when the product has no image URL. Otherwise it starts the preview with the
         * product and a flag, plus PNG bytes of the loaded bitmap when one exists; PNG ignores the
         * quality value 100. A tap before the image loads sends no bitmap extra.
         */
        private void openImagePreview(Context context, Product clickProduct) {
            if (!TextUtils.isEmpty(ProductFormatter.getImageUrl(clickProduct))) {
                Intent intent = new Intent(context, ProductImagePreviewActivity.class);
                intent.putExtra("product", clickProduct);
                intent.putExtra("productPhotoLook", true);
                if (productBitmap != null) {
                    final ByteArrayOutputStream os = new ByteArrayOutputStream();
                    productBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                    intent.putExtra("bitmap", os.toByteArray());
                }
                context.startActivity(intent);
            }
        }
    }


}
