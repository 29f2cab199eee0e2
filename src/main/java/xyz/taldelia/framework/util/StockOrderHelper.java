/*
 * Turns a stock order's product lines into StockItem entries with formatted price, quantity and
 * unit indexes, and sums all quantities into a formatted total. In plain mode the items are
 * returned in an array holding the item list, the order and the total. In checkIfRemove mode,
 * products no longer in the product manager are skipped. The rest are compared with their current
 * definition, given dimension cells and added to PurchaseManager, which is then set to the order,
 * its provider and the products whose units changed.
 */
package xyz.taldelia.framework.util;

import java.util.ArrayList;
import java.util.List;

import kp.corporation.Provider;
import kp.order.StockOrder;
import kp.product.Product;
import kp.product.Specificationtable;

import xyz.renranex.manager.DataManager;
import xyz.renranex.utils.MoneyFormatter;
import xyz.renranex.utils.NumberUtil;
import xyz.taldelia.common.PurchaseManager;
import xyz.taldelia.model.StockItem;
import xyz.taldelia.framework.widget.dimensionView.DimensionBuilder;
import xyz.taldelia.framework.widget.dimensionView.DimensionCell;
import xyz.taldelia.framework.widget.dimensionView.DimensionData;

public class StockOrderHelper {
    public static Object[] buildOrderItems(StockOrder stockOrder, int moneyPrecision, int quantityPrecision) {
        // Plain mode turns every line into an item and pushes nothing to PurchaseManager.
        return buildOrderItems(stockOrder, moneyPrecision, quantityPrecision, false);
    }

    public static Object[] buildOrderItems(StockOrder stockOrder, int pricePrecision, int qualityPrecision, boolean checkIfRemove) {
        List<StockItem> stockItems = new ArrayList();
        List<Product> resetProducts = new ArrayList();
        // The total includes lines that are later skipped as removed, because each quantity is
        // summed before the removal check.
        double totalQuantity = 0.0D;

        for (StockOrder.Product stockProduct : stockOrder.getProducts().getProductList()) {
            double quantity = 0.0D;
            double price = 0.0D;
            long unitId = 0L;
            long priceUnitId = 0L;
            // When status bit 65536 of the snapshot is clear, the line has a single detail. When
            // it is set, quantities are summed over the line's spec details.
            if ((stockProduct.getSnapshot().getStatus() & 65536L) == 0L) {
                StockOrder.Product.SpecsDetail detail = stockProduct.getDetail();
                quantity = detail.getQuantity();
                price = detail.getCost();
                unitId = detail.getUnitId();
                priceUnitId = detail.getPriceUnitId();
            } else {
                //need to calculate product quantity by its specs list
                for (StockOrder.Product.SpecsDetail detail : stockProduct.getSpecsDetailList()) {
                    // Quantities are added with NumberUtil at qualityPrecision, while cost and
                    // unit ids come from the last spec detail. For example, details of 3 and 2
                    // give a quantity of 5 at the second detail's cost. An empty spec list leaves
                    // all four values at zero.
                    quantity = NumberUtil.add(qualityPrecision, quantity, detail.getQuantity());
                    price = detail.getCost();
                    unitId = detail.getUnitId();
                    priceUnitId = detail.getPriceUnitId();
                }
            }
            totalQuantity = NumberUtil.add(qualityPrecision, totalQuantity, quantity);

            Product product = stockProduct.getSnapshot();

            // temp is the product's current definition and is null once the product has been
            // removed.
            Product temp = DataManager.getInstance().getProductManager().getProduct(product.getProductId());

            if (checkIfRemove && temp == null) continue;

            List<Product.Unit> units = product.getUnits().getUnitList();

            int unitIndex = 0;
            int altUnitIndex = 0;
            // altUnitIndex is the position of the unit matching unitId. unitIndex is the position
            // matching priceUnitId, or it follows altUnitIndex when priceUnitId is 0. With unit
            // ids 10, 20 and 30, unitId 20 and priceUnitId 0, both end at 1; with priceUnitId 30,
            // unitIndex becomes 2. Ids that match no unit leave index 0.
            for (int j = 0; j < units.size(); j++) {
                Product.Unit unit = units.get(j);
                if (unit.getUnitId() == unitId) {
                    altUnitIndex = j;
                }
                if (priceUnitId == 0) {
                    unitIndex = altUnitIndex;
                }
                if (unit.getUnitId() == priceUnitId) {
                    unitIndex = j;
                }
            }

            StockItem item = new StockItem();
            // Orders of type 1 show the current product and other types show the snapshot. The
            // snapshot is kept as the second product in both cases.
            if (stockOrder.getType() == 1) {
                item.setProduct(temp);
            } else {
                item.setProduct(product);
            }
            item.setSecondProduct(product);
            item.setSpecs(stockProduct.getSpecsDetailList());
            // The formatted price is stored through setSku, the formatted quantity through
            // setBatchNo, and the order's create time through setBatchId.
            item.setSku(MoneyFormatter.format(price, pricePrecision, true));
            item.setBatchNo(MoneyFormatter.format(quantity, qualityPrecision, true));
            item.setUnitIndex(unitIndex);

            item.setAltUnitIndex(altUnitIndex);
            item.setBatchId(stockOrder.getCreateTime());
            // In checkIfRemove mode the list stays empty, and items go to PurchaseManager through
            // fillItemDetails instead.
            if (!checkIfRemove) {
                stockItems.add(item);
            } else {
                fillItemDetails(item, resetProducts);
            }
        }

        // This is reached only with checkIfRemove true, so PurchaseManager always ends up unlocked
        // and unmodified here.
        if (checkIfRemove) {
            applyPreviewSettings(stockOrder, resetProducts, checkIfRemove);
        }
        // Callers read the array by position: the item list, then the order itself, then the total
        // quantity string.
        return new Object[]{stockItems, stockOrder, MoneyFormatter.format(totalQuantity, qualityPrecision, true)};
    }

    /**
     * Reached only for lines whose current product exists, so temp is non-null here.
     */
    private static void fillItemDetails(StockItem item, List<Product> resetProducts) {
        Product temp = DataManager.getInstance().getProductManager().getProduct(item.getProduct().getProductId());
        Product product = item.getSecondProduct();

        List<Product.Unit> newUnitList = temp.getUnits().getUnitList();
        List<Product.Unit> oldUnitList = product.getUnits().getUnitList();

        // A different unit count resets the item to the current product at unit index 0. With the
        // same count, any differing unit id or rate at the same position resets the item but keeps
        // its index. Each reset item adds its product to resetProducts once.
        if (newUnitList.size() != oldUnitList.size()) {
            resetProducts.add(temp);
            item.setUnitIndex(0);
            item.setReset(true);
            item.setProduct(temp);
        } else {
            for (int j = 0; j < newUnitList.size(); j++) {
                Product.Unit newUnit = newUnitList.get(j);
                Product.Unit oldUnit = oldUnitList.get(j);
                if (newUnit.getUnitId() != oldUnit.getUnitId()
                        || newUnit.getRate() != oldUnit.getRate()) {
                    resetProducts.add(temp);
                    item.setReset(true);
                    item.setProduct(temp);
                    break;
                }
            }
        }

        // For products with status bit 65536 set, dimension cells are built from the current
        // specification table.
        if ((product.getStatus() & 65536L) != 0L) {
            List<DimensionCell> dimensionCells = new ArrayList();
            Specificationtable spectemp = DataManager.getInstance().getProductManager().getSpecificationtable(temp.getSpecificationtableId());

            // With fewer than three requirements, one cell covers all specs. Otherwise there is
            // one cell per value of the third requirement, each with its total as the amount.
            if (spectemp.getRequirements().getRequirementList().size() < 3) {
                DimensionData dd = new DimensionBuilder().build(spectemp, item.getSpecs(), -3L);
                DimensionCell dc = new DimensionCell(dd);
                dimensionCells.add(dc);
            } else {
                Specificationtable.Requirement requirement = spectemp.getRequirements().getRequirementList().get(2);
                List<Specificationtable.Requirement.Value> values = requirement.getValueList();
                int requirementId = requirement.getRequirementId();
                String requirementName = requirement.getRequirementName();
                for (int k = 0; k < values.size(); k++) {
                    Specificationtable.Requirement.Value value = values.get(k);
                    DimensionData dd = new DimensionBuilder().build(spectemp, item.getSpecs(), value.getId());
                    DimensionCell dc = new DimensionCell(dd, value.getId(), requirementId, value.getName(), requirementName);
                    dc.setAmount(dd.getTotal());
                    dimensionCells.add(dc);
                }
            }
            item.setDimensions(dimensionCells);
        }
        // Every checked item goes to PurchaseManager, whether it was reset or not.
        PurchaseManager.getInstance().addItem(item, false);
    }

    private static void applyPreviewSettings(StockOrder stockOrder, List<Product> resetProducts, boolean checkIfRemove) {
        Provider provider = DataManager.getInstance().getCorporationManager().getProviderById(stockOrder.getProviderId());

        PurchaseManager pm = PurchaseManager.getInstance();
        // locked and modified are derived from checkIfRemove, and with the true passed by
        // buildOrderItems both come out false.
        pm.setLocked(!checkIfRemove);
        pm.setModified(!checkIfRemove && stockOrder.getType() == 1);

        pm.setStockOrder(stockOrder);
        pm.setProducts(resetProducts);
        pm.setProvider(provider);
    }
}
