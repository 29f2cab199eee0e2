/*
 * Holds a single process-wide shopping cart: the order items, the chosen customer, paging values,
 * display column names and lock and save flags. Items enter through addItem, which gives each a
 * unique key stored as its remark and indexed in itemsByKey. replaceItem swaps an item under that
 * same key. Changes are announced on the default EventBus as CartChangedEvent or
 * CustomerChangedEvent. sortItems orders a caller's item list by the sign of each batch number,
 * then by a key chosen by sort type. Two helpers read department ids from an order or from the
 * active departments.
 */
package xyz.taldelia.common;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kp.corporation.Customer;
import kp.corporation.Department;
import kp.order.Order;
import kp.order.OrderDetail;
import kp.product.Attribute;
import kp.product.Product;

import org.greenrobot.eventbus.EventBus;

import xyz.renranex.manager.CorporationManager;
import xyz.renranex.manager.DataManager;
import xyz.taldelia.R;
import xyz.taldelia.model.OrderItem;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.util.NumberParser;

public class ShoppingCart {
    private static ShoppingCart instance;
    /**
     * Keeps items in insertion order. itemsByKey is updated with it in addItem, replaceItem and
     * reset.
     */
    private List<OrderItem> items = new ArrayList<>();
    private Map<String, OrderItem> itemsByKey = new HashMap<>();
    /**
     * Built lazily by loadColumnNames and cached until setColumnNames replaces it.
     */
    private List<String> columnNames;
    private int pageIndex = 0;
    private Customer customer;
    private boolean locked;
    private boolean saved;
    private Order order;
    private List<Product> products;
    private boolean autoSelect = true;
    private boolean autoSave = true;
    /**
     * Kept as a string. setPageSize maps empty or "0" back to this default.
     */
    private String pageSize = "100";
    private OrderDetail.SortType sortType = OrderDetail.SortType.ADD_TIME;

    /**
     * Creates the instance on the first call. The check is repeated inside the class lock so that
     * concurrent first calls make only one cart.
     */
    public static ShoppingCart getInstance() {
        if (instance == null) {
            synchronized (ShoppingCart.class) {
                if (instance == null) {
                    instance = new ShoppingCart();
                }
            }
        }
        return instance;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public List<String> getColumnNames() {
        // Passing null makes a first build use the application context.
        return loadColumnNames(null);
    }

    public List<String> loadColumnNames(Context context) {
        // Built once. Later calls ignore the context and return the same list object.
        if (columnNames == null) {
            if (context == null) {
                context = MyApplication.getInstance();
            }
            columnNames = new ArrayList<>();
            columnNames.add(context.getString(R.string.place_order_time));
            columnNames.add(context.getString(R.string.product_name1));
            columnNames.add(context.getString(R.string.mark));
            // If the attribute lookup throws, only the three fixed columns remain, and that
            // shorter list is still cached.
            try {
                Attribute firstAttr = DataManager.getInstance().getProductManager().getAttribute(0);
                Attribute thirdAttr = DataManager.getInstance().getProductManager().getAttribute(2);
                // Optional columns are shown only when the attribute's status bit is set
                if ((firstAttr.getStatus() & 0x20000L) != 0L) {
                    columnNames.add(context.getString(R.string.product_number));
                }
                if ((thirdAttr.getStatus() & 0x20000L) != 0L) {
                    columnNames.add(context.getString(R.string.product_locator));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return columnNames;
    }

    public void setColumnNames(List<String> columnNames) {
        this.columnNames = columnNames;
    }

    public Customer getCustomer() {
        if (customer != null) {
            // A stored customer whose 0x20000 status bit is set is reported as null, though the
            // field still holds it.
            if ((customer.getStatus() & 0x20000L) == 0L) {
                return customer;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public void setCustomer(Customer customer) {
        // A null argument is replaced by the corporation manager's first customer, and stays null
        // only if there is no manager. The event is posted every time, even when nothing changes.
        if (customer == null) {
            CorporationManager corporationManager = DataManager.getInstance().getCorporationManager();
            if (corporationManager != null) {
                customer = corporationManager.getCustomerAt(0);
            }
        }
        this.customer = customer;
        EventBus.getDefault().post(new CustomerChangedEvent());
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
        EventBus.getDefault().post(new CartChangedEvent());
    }

    public void setSortType(OrderDetail.SortType sortType) {
        this.sortType = sortType;
    }

    public void setPageSize(String pageSize) {
        // For example, null or "" gives "100", "0" gives "100", and "50" stays "50".
        this.pageSize = TextUtils.isEmpty(pageSize) || pageSize.equals("0") ? "100" : pageSize;
    }

    public List<OrderItem> getItems() {
        // Returns the live list, so caller changes affect the cart directly.
        return items;
    }

    public boolean addItem(OrderItem item, boolean notify) {
        boolean result = false;
        // The cart holds at most 200 items. Beyond that, the call returns false and changes
        // nothing.
        if (items.size() < 200) {
            int seq = 0;
            // Keys are the product id, suffixed with a counter while the key is already taken
            String key = "" + item.getProduct().getProductId();
            while (itemsByKey.get(key) != null) {
                // The suffix is added to the current key, not the base. With "42" and "42_1"
                // taken, the next key is "42_1_2", not "42_2".
                key = key + "_" + ++seq;
            }
            // The remark is overwritten with the key. replaceItem later uses it to find the map
            // entry.
            item.setRemark(key);
            itemsByKey.put(key, item);
            items.add(item);
            if (notify) {
                EventBus.getDefault().post(new CartChangedEvent());
            }
            result = true;
        }
        return result;
    }

    public void replaceItem(OrderItem oldItem, OrderItem newItem) {
        // Carrying over the batch id keeps the new item in the same place under ADD_TIME sorting.
        newItem.setBatchId(oldItem.getBatchId());
        // The map entry is replaced under the old item's key. The new item's own remark is not set
        // here.
        itemsByKey.put(oldItem.getRemark(), newItem);
        int index = items.indexOf(oldItem);
        // If oldItem is not in the list, indexOf returns -1 and set throws
        // IndexOutOfBoundsException after the map has already changed.
        items.set(index, newItem);
        EventBus.getDefault().post(new CartChangedEvent());
    }

    /**
     * Column names, page index and sort type are kept. setCustomer posts CustomerChangedEvent
     * before the final CartChangedEvent.
     */
    public void reset() {
        itemsByKey.clear();
        items.clear();
        this.locked = false;
        this.saved = false;
        this.order = null;
        this.products = null;
        this.autoSelect = true;
        this.autoSave = true;
        this.setCustomer(null);
        this.setPageSize("");
        EventBus.getDefault().post(new CartChangedEvent());
    }

    /**
     * Sorts the given list in place. An unhandled sort type leaves the comparator null, which
     * Collections.sort treats as natural ordering.
     */
    public void sortItems(List<OrderItem> items, OrderDetail.SortType sortType) {
        Comparator comparator = null;
        if (sortType == OrderDetail.SortType.ADD_TIME) {
            comparator = new Comparator() {
                @Override
                public int compare(Object left, Object right) {
                    return compareItems((OrderItem) left, (OrderItem) right);
                }

                public int compareItems(OrderItem left, OrderItem right) {
                    int result = 0;
                    double leftFlag = NumberParser.parseDoubleSafe(left.getBatchNo());
                    double rightFlag = NumberParser.parseDoubleSafe(right.getBatchNo());
                    // Every comparator first puts negative batch numbers before positive ones. For
                    // example, -1 against 3 gives -1, so the left item comes first. Zero belongs
                    // to neither side and falls through to the key comparison.
                    if (leftFlag < 0 && rightFlag > 0) {
                        result = -1;
                    } else if (leftFlag > 0 && rightFlag < 0) {
                        result = 1;
                    } else if (leftFlag < 0 && rightFlag < 0) {
                        if (left.getBatchId() > right.getBatchId()) {
                            result = 1;
                        } else if (left.getBatchId() < right.getBatchId()) {
                            result = -1;
                        } else {
                            result = 0;
                        }
                    } else {
                        if (left.getBatchId() > right.getBatchId()) {
                            result = 1;
                        } else if (left.getBatchId() < right.getBatchId()) {
                            result = -1;
                        } else {
                            result = 0;
                        }
                    }
                    return result;
                }
            };
        } else if (sortType == OrderDetail.SortType.NAME) {
            comparator = new Comparator() {
                @Override
                public int compare(Object left, Object right) {
                    return compareItems((OrderItem) left, (OrderItem) right);
                }

                public int compareItems(OrderItem left, OrderItem right) {
                    int result = 0;
                    double leftFlag = NumberParser.parseDoubleSafe(left.getBatchNo());
                    double rightFlag = NumberParser.parseDoubleSafe(right.getBatchNo());
                    if (leftFlag < 0 && rightFlag > 0) {
                        result = -1;
                    } else if (leftFlag > 0 && rightFlag < 0) {
                        result = 1;
                    } else {
                        // When an item has no product, its second product is used. If both are
                        // absent, the pinyin comparison throws.
                        Product leftProduct = left.getProduct() != null ? left.getProduct() : left.getSecondProduct();
                        Product rightProduct = right.getProduct() != null ? right.getProduct() : right.getSecondProduct();
                        if (leftFlag < 0 && rightFlag < 0) {
                            // Both branches use ascending pinyin order.
                            result = leftProduct.getPinyin().compareTo(rightProduct.getPinyin());
                        } else {
                            result = leftProduct.getPinyin().compareTo(rightProduct.getPinyin());
                        }
                    }
                    return result;
                }
            };
        } else if (sortType == OrderDetail.SortType.MARK) {
            comparator = new Comparator() {
                @Override
                public int compare(Object left, Object right) {
                    return compareItems((OrderItem) left, (OrderItem) right);
                }

                public int compareItems(OrderItem left, OrderItem right) {
                    int result = 0;
                    double leftFlag = NumberParser.parseDoubleSafe(left.getBatchNo());
                    double rightFlag = NumberParser.parseDoubleSafe(right.getBatchNo());
                    Product leftProduct = left.getProduct() != null ? left.getProduct() : left.getSecondProduct();
                    Product rightProduct = right.getProduct() != null ? right.getProduct() : right.getSecondProduct();
                    if (leftFlag < 0 && rightFlag > 0) {
                        result = -1;
                    } else if (leftFlag > 0 && rightFlag < 0) {
                        result = 1;
                    } else if (leftFlag < 0 && rightFlag < 0) {
                        // MARK orders by ascending count and breaks ties by pinyin.
                        if (left.getCount() > right.getCount()) {
                            result = 1;
                        } else if (left.getCount() < right.getCount()) {
                            result = -1;
                        } else {
                            result = leftProduct.getPinyin().compareTo(rightProduct.getPinyin());
                        }
                    } else {
                        if (left.getCount() > right.getCount()) {
                            result = 1;
                        } else if (left.getCount() < right.getCount()) {
                            result = -1;
                        } else {
                            result = leftProduct.getPinyin().compareTo(rightProduct.getPinyin());
                        }
                    }
                    return result;
                }
            };
        } else if (sortType == OrderDetail.SortType.NUMBER) {
            comparator = new Comparator() {
                @Override
                public int compare(Object left, Object right) {
                    return compareItems((OrderItem) left, (OrderItem) right);
                }

                public int compareItems(OrderItem left, OrderItem right) {
                    int result = 0;
                    double leftFlag = NumberParser.parseDoubleSafe(left.getBatchNo());
                    double rightFlag = NumberParser.parseDoubleSafe(right.getBatchNo());
                    if (leftFlag < 0 && rightFlag > 0) {
                        result = -1;
                    } else if (leftFlag > 0 && rightFlag < 0) {
                        result = 1;
                    } else {
                        Product leftProduct = left.getProduct() != null ? left.getProduct() : left.getSecondProduct();
                        Product rightProduct = right.getProduct() != null ? right.getProduct() : right.getSecondProduct();
                        if (leftFlag < 0 && rightFlag < 0) {
                            // NUMBER compares the value of attribute index 0, the same index whose
                            // status bit adds the product_number column. A product with no
                            // attributes throws here.
                            result = leftProduct.getAttrs().getAttrList().get(0).getValue().compareTo(rightProduct.getAttrs().getAttrList().get(0).getValue());
                        } else {
                            result = leftProduct.getAttrs().getAttrList().get(0).getValue().compareTo(rightProduct.getAttrs().getAttrList().get(0).getValue());
                        }
                    }
                    return result;
                }
            };
        } else if (sortType == OrderDetail.SortType.ALLOC) {
            comparator = new Comparator() {
                @Override
                public int compare(Object left, Object right) {
                    return compareItems((OrderItem) left, (OrderItem) right);
                }

                public int compareItems(OrderItem left, OrderItem right) {
                    int result = 0;
                    double leftFlag = NumberParser.parseDoubleSafe(left.getBatchNo());
                    double rightFlag = NumberParser.parseDoubleSafe(right.getBatchNo());
                    if (leftFlag < 0 && rightFlag > 0) {
                        result = -1;
                    } else if (leftFlag > 0 && rightFlag < 0) {
                        result = 1;
                    } else {
                        Product leftProduct = left.getProduct() != null ? left.getProduct() : left.getSecondProduct();
                        Product rightProduct = right.getProduct() != null ? right.getProduct() : right.getSecondProduct();
                        if (leftFlag < 0 && rightFlag < 0) {
                            // ALLOC compares attribute index 2, the index tied to the
                            // product_locator column.
                            result = leftProduct.getAttrs().getAttrList().get(2).getValue().compareTo(rightProduct.getAttrs().getAttrList().get(2).getValue());
                        } else {
                            result = leftProduct.getAttrs().getAttrList().get(2).getValue().compareTo(rightProduct.getAttrs().getAttrList().get(2).getValue());
                        }
                    }
                    return result;
                }
            };
        }
        Collections.sort(items, comparator);
    }

    /**
     * Looks only at the order's first product. It returns 0 when the order has no products, or
     * when the status bit is set and there are no spec details.
     */
    public long getOrderDepartmentId(Order order) {
        long departmentId = 0;
        OrderDetail.Products products = order.getOrderDetail().getProducts();
        if (products.getProductCount() > 0) {
            OrderDetail.Product product = products.getProduct(0);
            // Products with this status bit keep their department per spec detail
            if ((product.getSnapshot().getStatus() & 0x10000L) != 0L) {
                if (product.getSpecsDetailCount() > 0) {
                    departmentId = product.getSpecsDetail(0).getDepartmentId();
                }
            } else {
                departmentId = product.getDetail().getDepartmentId();
            }
        }
        return departmentId;
    }

    /**
     * Returns the first active department of type 0 whose 0x10000 status bit is set, or 0 if none
     * has it.
     */
    public long getDefaultDepartmentId() {
        long departmentId = 0;
        List<Department> departments = DataManager.getInstance().getCorporationManager().getActiveDepartmentsByType(0);
        for (int i = 0; i < departments.size(); i++) {
            Department department = departments.get(i);
            if ((department.getStatus() & 0x10000L) != 0L) {
                departmentId = department.getDepartmentId();
                break;
            }
        }
        return departmentId;
    }

    /**
     * Non-static, so each instance is tied to a cart. Posted by setCustomer, including through
     * reset.
     */
    public class CustomerChangedEvent {
    }

    /**
     * Posted by setProducts, replaceItem, reset and addItem when notify is true.
     */
    public class CartChangedEvent {
    }
}
