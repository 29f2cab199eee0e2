/*
 * Holds one product line of an order: the product and an optional second product, the chosen unit
 * indexes, count, batch, sku, remark, specs and several flags. getUnitName and getAltUnitName turn
 * the stored indexes into display text by looking them up in the chosen product's unit list.
 * Unlike StockItem, it does no range check on the indexes, so they must fit the product's unit
 * list before those getters run.
 */
package xyz.taldelia.model;

import java.util.List;

import kp.order.OrderDetail;
import kp.product.Product;

import xyz.renranex.utils.UnitFormatUtils;
import xyz.taldelia.framework.widget.dimensionView.DimensionCell;

/**
 * 订单中的商品项目
 */

public class OrderItem {

    private Product product;
    /**
     * Used in place of product when the name getters are called with swipe set to true.
     */
    private Product secondProduct;
    private int count;//数量
    /**
     * Both indexes point into a product's unit list and start at 0. Position 0 is shown through
     * UnitFormatUtils, and any other position by the unit's own name.
     */
    private int unitIndex = 0;
    private int altUnitIndex = 0;
    private String batchNo;
    private String sku;
    private String remark; //备注
    private long batchId;
    private String note;
    private boolean selected;
    private double price;
    private List<DimensionCell> dimensions;
    private List<OrderDetail.Product.SpecsDetail> specs;
    private boolean marked;
    private boolean markedFlag;


    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public Product getSecondProduct() {
        return secondProduct;
    }

    public void setSecondProduct(Product secondProduct) {
        this.secondProduct = secondProduct;
    }

    public int getUnitIndex() {
        return unitIndex;
    }

    public void setUnitIndex(int unitIndex) {
        this.unitIndex = unitIndex;
    }

    public int getAltUnitIndex() {
        return altUnitIndex;
    }

    public void setAltUnitIndex(int altUnitIndex) {
        this.altUnitIndex = altUnitIndex;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getBatchId() {
        return batchId;
    }

    public void setBatchId(long batchId) {
        this.batchId = batchId;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setDimensions(List<DimensionCell> dimensions) {
        this.dimensions = dimensions;
    }

    public List<OrderDetail.Product.SpecsDetail> getSpecs() {
        return specs;
    }

    public void setSpecs(List<OrderDetail.Product.SpecsDetail> specs) {
        this.specs = specs;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarkedFlag(boolean markedFlag) {
        this.markedFlag = markedFlag;
    }

    /**
     * Returns an empty string when the chosen product is null; otherwise it looks the unit up by a
     * stored index and formats it.
     */
    public String getUnitName(boolean swipe) {
        Product product = swipe ? secondProduct : this.product;
        if (product == null) {
            return "";
        }
        Product.Unit unit = product.getUnits().getUnitList().get(altUnitIndex);
        return altUnitIndex == 0 ? UnitFormatUtils.format(unit) : unit.getName();
    }

    /**
     * Picks product or secondProduct by swipe, as getUnitName does. An index past the end of the
     * unit list throws IndexOutOfBoundsException.
     */
    public String getAltUnitName(boolean swipe) {
        Product product = swipe ? secondProduct : this.product;
        Product.Unit altUnit = product.getUnits().getUnitList().get(unitIndex);
        return unitIndex == 0 ? UnitFormatUtils.format(altUnit) : altUnit.getName();
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
