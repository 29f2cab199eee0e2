/*
 * Holds one line of a stock-in order: the product, an optional second product, sku, batch, unit
 * choices, specs and dimensions. The unit-index getters repair an index that falls outside the
 * current product's unit list by setting it back to 0 and raising reset. Callers read that flag
 * with isReset and clear it with setReset(false). getUnitName and getAltUnitName use those getters
 * for the main product, so a name lookup can itself trigger the reset.
 */
package xyz.taldelia.model;

import java.util.List;

import kp.order.StockOrder;
import kp.product.Product;

import xyz.renranex.utils.UnitFormatUtils;
import xyz.taldelia.framework.widget.dimensionView.DimensionCell;

/**
 * 入库单某一项
 */

public class StockItem {

    private Product product;
    private Product secondProduct;
    private String sku;
    private String batchNo;
    private int unitIndex = 0;
    private int altUnitIndex = 0;
    private long batchId;
    private List<DimensionCell> dimensions;
    private List<StockOrder.Product.SpecsDetail> specs;
    private boolean reset;//单位索引越界而被复位为0时置为true
    private boolean checked;

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        if (product != null) {
            // Stores the product rebuilt through its builder. A null argument is ignored and
            // leaves the previous product in place.
            this.product = product.toBuilder().build();
        }
    }

    public Product getSecondProduct() {
        return secondProduct;
    }

    public void setSecondProduct(Product secondProduct) {
        this.secondProduct = secondProduct;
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

    public int getUnitIndex() {
        if (product != null) {
            // With a product of 2 units, a stored index of 3 comes back as 0 and sets reset.
            // Without a product the index is returned unchecked.
            if (unitIndex >= product.getUnits().getUnitList().size()) {
                unitIndex = 0;
                reset = true;
            }
        }
        return unitIndex;
    }

    public void setUnitIndex(int unitIndex) {
        this.unitIndex = unitIndex;
    }

    public int getAltUnitIndex() {
        if (product != null) {
            if (altUnitIndex >= product.getUnits().getUnitList().size()) {
                altUnitIndex = 0;
                reset = true;
            }
        }
        return altUnitIndex;
    }

    public void setAltUnitIndex(int altUnitIndex) {
        this.altUnitIndex = altUnitIndex;
    }

    public void setBatchId(long batchId) {

        this.batchId = batchId;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isReset() {
        return reset;
    }

    /**
     * In the shown code this setter is the only way reset goes back to false.
     */
    public void setReset(boolean reset) {
        this.reset = reset;
    }

    public void setDimensions(List<DimensionCell> dimensions) {
        this.dimensions = dimensions;
    }

    public List<StockOrder.Product.SpecsDetail> getSpecs() {
        return specs;
    }

    public void setSpecs(List<StockOrder.Product.SpecsDetail> specs) {
        this.specs = specs;
    }

    public String getUnitName(boolean isSwipe) {
        Product product1 = isSwipe ? secondProduct : product;
        if (product1 == null) {
            return "";
        }
        // For the second product the raw index is used with no range check, so it must fit
        // secondProduct's unit list.
        int index = isSwipe ? unitIndex : getUnitIndex();
        Product.Unit unit = product1.getUnits().getUnitList().get(index);
        // Index 0 is formatted by UnitFormatUtils, and any other index by the unit's name.
        return index == 0 ? UnitFormatUtils.format(unit) : unit.getName();
    }

    public String getAltUnitName(boolean isSwipe) {
        Product product1 = isSwipe ? secondProduct : product;
        if (product1 == null) {
            return "";
        }
        int index = isSwipe ? altUnitIndex : getAltUnitIndex();
        Product.Unit unit = product1.getUnits().getUnitList().get(index);
        return index == 0 ? UnitFormatUtils.format(unit) : unit.getName();
    }
}
