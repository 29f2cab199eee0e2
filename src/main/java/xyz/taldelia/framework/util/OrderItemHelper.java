/*
 * Turns an order's product lines into OrderItem objects and, in merge mode, feeds them into the
 * ShoppingCart singleton; it also builds the DimensionCell grids that spec products display.
 * buildOrderItems reads quantity, price, discount and units from each line and maps unit ids to
 * indices in the snapshot's unit list. It then either returns the items sorted, or passes eligible
 * ones through addItemToList and writes the order's customer and state with saveOrderToCart.
 * addItemToList compares the local product with its snapshot, attaches dimension cells and adds or
 * replaces cart entries. buildDimensionList builds cells from department stock located by
 * findSpecsStocks.
 */
package xyz.taldelia.framework.util;

import java.util.ArrayList;
import java.util.List;

import kp.corporation.Customer;
import kp.order.Order;
import kp.order.OrderDetail;
import kp.order.SpecsStock;
import kp.order.Stock;
import kp.product.Product;
import kp.product.Specificationtable;

import xyz.renranex.manager.DataManager;
import xyz.renranex.utils.MoneyFormatter;
import xyz.renranex.utils.NumberUtil;
import xyz.taldelia.common.ShoppingCart;
import xyz.taldelia.framework.widget.dimensionView.DimensionBuilder;
import xyz.taldelia.framework.widget.dimensionView.DimensionCell;
import xyz.taldelia.framework.widget.dimensionView.DimensionData;
import xyz.taldelia.model.OrderItem;

/**
 * 数据转换辅助
 */

public class OrderItemHelper {

    /**
     * 转换出订单项目列表
     *
     * @param order
     * @return 订单项目列表, 订单, 格式化后的总数量
     */
    public static Object[] buildOrderItems(Order order, int priceScale, int countScale, boolean autoMerge) {
        // Running sum of the lines' quantities, returned formatted as the third result element.
        double totalCount = 0;
        OrderDetail orderDetail = order.getOrderDetail();
        List<OrderItem> orderDetailItems = new ArrayList<>();
        ArrayList<Product> tmpList = new ArrayList<>();
        List<OrderDetail.Product> productList = orderDetail.getProducts().getProductList();
        for (OrderDetail.Product product : productList) {
            // Defaults apply when a line has no spec rows: quantity 0, discount 100 and selected
            // true. A unit index stays 0 when no unit id matches.
            int unitIndex = 0;
            int altUnitIndex = 0;
            double batchNo = 0;
            double unitPrice = 0;
            double discount = 100;
            long unitId = 0;
            long altUnitId = 0;
            boolean selected = true;
            // 0x10000: 规格商品标志
            if ((product.getSnapshot().getStatus() & 0x10000L) == 0) {
                // Lines without the spec flag carry one detail record holding quantity, price,
                // discount and the quantity and price unit ids.
                OrderDetail.Product.SpecsDetail specsDetail = product.getDetail();
                batchNo = specsDetail.getQuantity();
                unitPrice = specsDetail.getPrice();
                discount = specsDetail.getDiscount();
                altUnitId = specsDetail.getQuantityUnitId();
                unitId = specsDetail.getPriceUnitId();
                selected = specsDetail.getPriceType() == 0;
            } else {
                // Spec lines add up the quantity of all their rows, while price, discount, units
                // and price type come from the last row. For example, rows with quantities 2 and 3
                // give a quantity of 5.
                for (OrderDetail.Product.SpecsDetail specsDetail : product.getSpecsDetailList()) {
                    batchNo = NumberUtil.add(batchNo, specsDetail.getQuantity());
                    unitPrice = specsDetail.getPrice();
                    discount = specsDetail.getDiscount();
                    altUnitId = specsDetail.getQuantityUnitId();
                    unitId = specsDetail.getPriceUnitId();
                    selected = specsDetail.getPriceType() == 0;
                }
            }
            //累计总数量
            totalCount = NumberUtil.add(totalCount, batchNo);
            // The snapshot is the product as stored on the order; mastProduct is the current local
            // copy and may be null, which merge mode checks below.
            Product secondProduct = product.getSnapshot();
            Product mastProduct = DataManager.getInstance().getProductManager().getProduct(secondProduct.getProductId());
            List<Product.Unit> unitList = secondProduct.getUnits().getUnitList();
            // Unit indices refer to positions in the snapshot's unit list; when an id occurs more
            // than once, the last position wins.
            for (int i = 0; i < unitList.size(); i++) {
                Product.Unit u = unitList.get(i);
                if (u.getUnitId() == altUnitId) {
                    altUnitIndex = i;
                }
                if (u.getUnitId() == unitId) {
                    unitIndex = i;
                }
            }
            // The line mark becomes a number: CIRCLE 1, SQUARE 2, TRIANGLE 3 and any other mark 4.
            int count = product.getMark() == OrderDetail.Product.Mark.CIRCLE ? 1 : product.getMark() == OrderDetail.Product.Mark.SQUARE ? 2 : product.getMark() == OrderDetail.Product.Mark.TRIANGLE ? 3 : 4;
            OrderItem item = new OrderItem();
            item.setProduct(mastProduct);
            item.setSecondProduct(secondProduct);
            item.setSpecs(product.getSpecsDetailList());
            // setSku takes the formatted unit price, setBatchNo the formatted quantity and
            // setPrice the discount; both strings are built with the given scales.
            item.setSku(MoneyFormatter.format(unitPrice, priceScale, true));
            item.setBatchNo(MoneyFormatter.format(batchNo, countScale, true));
            item.setUnitIndex(unitIndex);
            item.setAltUnitIndex(altUnitIndex);
            item.setCount(count);
            item.setNote(product.getRemark());
            item.setPrice(discount);
            item.setSelected(selected);
            // The line's add time serves as the batch id.
            item.setBatchId(product.getAddTime());

            if (!autoMerge) {
                //默认不合并
                orderDetailItems.add(item);
            } else {
                // Merge mode skips lines with no local product, since addItemToList reads it, and
                // lines reached after the running total turns negative. Merged items are offered
                // to the cart and are never added to the returned list.
                if (mastProduct != null && !(totalCount < 0)) {
                    addItemToList(item, tmpList, autoMerge);
                }
            }
        }
        // In merge mode the first result element is therefore an empty list, and only the cart
        // reflects the order.
        if (!autoMerge) {
            ShoppingCart.getInstance().sortItems(orderDetailItems, orderDetail.getSortType());
        } else {
            // saveOrderToCart receives the local products whose units differ from their snapshots,
            // as collected by addItemToList.
            saveOrderToCart(order, tmpList, autoMerge);
        }

        // Callers read the result by position and cast: element 0 is the item list, element 1 the
        // order and element 2 the formatted total quantity.
        Object[] items = new Object[3];
        items[0] = orderDetailItems;
        items[1] = order;
        items[2] = MoneyFormatter.format(totalCount, countScale, true);
        return items;

    }

    /**
     * 比对本地商品与快照的单位, 生成规格数据并加入购物车
     *
     * @param orderItem
     * @param productList 单位与快照不一致的本地商品
     * @see OrderItemHelper#buildOrderItems(Order, int, int, boolean)
     */
    public static void addItemToList(OrderItem orderItem, List<Product> productList, boolean autoMerge) {
        // Both products must be non-null; the local one comes from the product manager and the
        // snapshot from the order.
        Product local = orderItem.getProduct();
        Product snapshot = orderItem.getSecondProduct();
        List<Product.Unit> localUnitList = local.getUnits().getUnitList();
        List<Product.Unit> snapshotUnitList = snapshot.getUnits().getUnitList();
        if (localUnitList.size() != snapshotUnitList.size()) {
            //单位数量不同
            productList.add(local);
            // With a different unit count the snapshot's indices cannot be applied, so both
            // indices fall back to the first unit and the item is flagged.
            orderItem.setUnitIndex(0);
            orderItem.setAltUnitIndex(0);
            orderItem.setMarkedFlag(true);
        } else {
            //单位数量对应
            for (int i = 0; i < localUnitList.size(); i++) {
                Product.Unit localUnit = localUnitList.get(i);
                Product.Unit snapshotUnit = snapshotUnitList.get(i);
                if (localUnit.getUnitId() != snapshotUnit.getUnitId() || !localUnit.getName().equals(snapshotUnit.getName()) || localUnit.getRate() != snapshotUnit.getRate()) {
                    //单位内容不同
                    productList.add(local);
                    orderItem.setMarkedFlag(true);
                    break;
                }
            }
        }

        // Spec products get dimension cells built from the item's spec rows and the local
        // product's spec table.
        if ((snapshot.getStatus() & 0x10000L) != 0) {
            //规格产品
            List<DimensionCell> cellList = new ArrayList<>();
            Specificationtable spectb = DataManager.getInstance().getProductManager().getSpecificationtable(local.getSpecificationtableId());
            List<Specificationtable.Requirement> requirements = spectb.getRequirements().getRequirementList();
            // Tables with fewer than three requirements give one cell built with -3L. Otherwise
            // each value of the third requirement gets its own cell, whose amount is the built
            // data's total.
            if (requirements.size() < 3) {
                DimensionData data = new DimensionBuilder().buildFromSpecs(spectb, orderItem.getSpecs(), -3L);
                cellList.add(new DimensionCell(data));
            } else {
                Specificationtable.Requirement requirement = requirements.get(2);
                List<Specificationtable.Requirement.Value> valueList = requirement.getValueList();
                int requirementId = requirement.getRequirementId();
                String requirementName = requirement.getRequirementName();
                for (int i = 0; i < valueList.size(); i++) {
                    Specificationtable.Requirement.Value value = valueList.get(i);
                    DimensionData data = new DimensionBuilder().buildFromSpecs(spectb, orderItem.getSpecs(), value.getId());
                    DimensionCell dimensionCell = new DimensionCell(data, value.getId(), requirementId, value.getName(), requirementName);
                    dimensionCell.setAmount(data.getTotal());
                    cellList.add(dimensionCell);
                }
            }
            orderItem.setDimensions(cellList);
        }

        // The first cart item with the same product id decides. It is replaced only when the new
        // unit price parses strictly higher, with unparsable text counting as 0, so 15 replaces
        // 12.50 while an equal price keeps the existing item.
        if (autoMerge) {
            //购物车已有同一商品时合并, 价格高者为准
            boolean doesExist = false;
            List<OrderItem> list = ShoppingCart.getInstance().getItems();
            for (OrderItem item : list) {
                if (item.getProduct().getProductId() == orderItem.getProduct().getProductId()) {
                    doesExist = true;
                    if (NumberParser.parseDoubleSafe(orderItem.getSku()) > NumberParser.parseDoubleSafe(item.getSku())) {
                        //价格高者覆盖
                        ShoppingCart.getInstance().replaceItem(item, orderItem);
                    }
                    break;
                }
            }
            if (!doesExist) {
                //商品未存在
                ShoppingCart.getInstance().addItem(orderItem, false);
            }
        } else {
            //默认不合并
            ShoppingCart.getInstance().addItem(orderItem, false);
        }
    }

    /**
     * 把订单的客户, 状态与商品写入购物车
     *
     * @param order
     * @param productList
     */
    public static void saveOrderToCart(Order order, List<Product> productList, boolean autoMerge) {
        // The customer is looked up by the order's id. Only outside merge mode is a missing one
        // replaced by a placeholder with id -1 and the order's customer name, so merge mode may
        // set a null customer.
        Customer customer = DataManager.getInstance().getCorporationManager().getCustomerById(order.getCustomerId());
        if (customer == null && !autoMerge) {//客户不存在时用订单上的客户名
            customer = Customer.newBuilder().setCustomerId(-1).setName(order.getCustomerName()).build();
        }
        ShoppingCart shoppingCart = ShoppingCart.getInstance();
        shoppingCart.setCustomer(customer);
        // Outside merge mode the cart is locked, and it is marked saved only for draft orders;
        // merge mode leaves both flags false.
        shoppingCart.setLocked(!autoMerge);
        shoppingCart.setSaved(!autoMerge && order.getType() == Order.Type.DRAFT);
        shoppingCart.setProducts(productList);
        shoppingCart.setOrder(order);
        shoppingCart.setSortType(order.getOrderDetail().getSortType());
    }

    public static List<DimensionCell> buildDimensionList(Product product, Specificationtable spectb,
                                                         Stock stock, long departmentId, boolean isInput) {
        // Returns null for products without the spec flag.
        if ((product.getStatus() & 0x10000L) != 0) {
            //规格产品
            List<DimensionCell> cellList = new ArrayList<>();
            // Preview needs stock and returns null without it; input mode goes on with no stock
            // data.
            if (!isInput && stock == null) {
                return null;
            }
            // May be null when stock is missing or has no entry for the department.
            List<SpecsStock> specsStockList = findSpecsStocks(stock, departmentId);
            List<Specificationtable.Requirement> requirements = spectb.getRequirements().getRequirementList();
            // With three or more requirements, each value of the third one becomes a cell.
            if (requirements.size() > 2) {
                //有三维规格
                int requirementId = requirements.get(2).getRequirementId();
                String requirementName = requirements.get(2).getRequirementName();
                List<Specificationtable.Requirement.Value> valueList = requirements.get(2).getValueList();
                for (int i = 0; i < valueList.size(); i++) {
                    Specificationtable.Requirement.Value value = valueList.get(i);
                    if (!isInput) {
                        //预览列表
                        if (i == 0) {
                            //预览-仅算头个
                            DimensionData data = new DimensionBuilder().buildPreview(specsStockList, value.getId(), null);
                            cellList.add(new DimensionCell(data, value.getId(), requirementId, value.getName(), requirementName));
                        } else {
                            //预览-其余不带数据
                            cellList.add(new DimensionCell(null, value.getId(), requirementId, value.getName(), requirementName));
                        }
                    } else {
                        // Input mode builds data for each value, passing the stock list only when
                        // stock exists, and sets each cell's amount to the data total.
                        DimensionData data = new DimensionBuilder().buildFromStock(spectb, stock != null ? specsStockList : null, value.getId());
                        DimensionCell dimensionCell = new DimensionCell(data, value.getId(), requirementId, value.getName(), requirementName);
                        dimensionCell.setAmount(data.getTotal());
                        cellList.add(dimensionCell);
                    }
                }
            } else {
                //就两维规格
                if (!isInput) {
                    //预览
                    DimensionData data = new DimensionBuilder().buildPreview(specsStockList, -3L, null);
                    cellList.add(new DimensionCell(data));
                } else {
                    // Two-requirement tables get one cell, built with -3L in place of a value id,
                    // as in addItemToList.
                    DimensionData data = new DimensionBuilder().buildFromStock(spectb, stock == null ? null : specsStockList, -3L);
                    cellList.add(new DimensionCell(data));
                }
            }
            return cellList;
        }
        return null;
    }

    /**
     * @param stock
     * @param targetDepartmentId 为0时使用购物车的默认部门
     * @return 该部门的规格库存, 找不到时为null
     */
    public static List<SpecsStock> findSpecsStocks(Stock stock, long targetDepartmentId) {
        if (stock == null) {
            return null;
        }
        List<Stock.DepartmentStock> departmentStockList = stock.getDepartmentStocks().getDepartmentStockList();
        // Department id 0 selects the cart's default department. In either case the first
        // department stock with a matching id supplies the list, and no match returns null.
        if (targetDepartmentId == 0) {
            long defaultDepartmentId = ShoppingCart.getInstance().getDefaultDepartmentId();
            for (int i = 0; i < departmentStockList.size(); i++) {
                Stock.DepartmentStock departmentStock = departmentStockList.get(i);
                if (defaultDepartmentId == departmentStock.getDepartmentId()) {
                    return departmentStock.getSpecsStockList();
                }
            }
            return null;
        } else {
            for (int i = 0; i < departmentStockList.size(); i++) {
                Stock.DepartmentStock departmentStock = departmentStockList.get(i);
                if (targetDepartmentId == departmentStock.getDepartmentId()) {
                    return departmentStock.getSpecsStockList();
                }
            }
            return null;
        }
    }
}
