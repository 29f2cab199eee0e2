/*
 * Holds one purchase cart in shared state: the chosen provider, the product list, the cart items
 * with a lookup by product id, lock and modified flags, and the stock order being worked on.
 * Changes to the provider, items and products are announced on the default EventBus as
 * ProviderChangedEvent or StockChangedEvent. reset clears all of this state and posts both events.
 */
package xyz.taldelia.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kp.corporation.Provider;
import kp.order.StockOrder;
import kp.product.Product;

import org.greenrobot.eventbus.EventBus;

import xyz.renranex.manager.CorporationManager;
import xyz.renranex.manager.DataManager;
import xyz.taldelia.model.StockItem;

public class PurchaseManager {

    private static PurchaseManager instance;

    public class ProviderChangedEvent {}

    public class StockChangedEvent {}

    private Provider provider;

    private List<Product> products;

    private List<StockItem> cartItems;

    /**
     * Kept in step with cartItems by addItem. Adding a second item with the same product id
     * replaces the map entry, while the list keeps both items.
     */
    private Map<Long, StockItem> itemsByProductId;

    private boolean locked;

    private boolean modified;

    private StockOrder stockOrder;

    private StockOrder pendingOrder;

    /**
     * Lazily creates the shared instance under a lock on the class. It checks again inside the
     * lock so that two threads cannot both create it.
     */
    public static PurchaseManager getInstance() {
        if (instance == null) {
            synchronized (PurchaseManager.class) {
                if (instance == null) {
                    instance = new PurchaseManager();
                }
            }
        }
        return instance;
    }

    public PurchaseManager() {
        cartItems = new ArrayList<>();
        itemsByProductId = new HashMap<>();
        pendingOrder = null;
    }

    public Provider getProvider() {
        if (provider != null) {
            // Returns the provider only when bit 17 of its status is clear. A set bit or no
            // provider gives null, whereas fetchProvider returns the field as it is.
            if ((provider.getStatus() & (1L << 17)) == 0) {
                return provider;
            }
        }
        return null;
    }

    public Provider fetchProvider(boolean needDefault) {
        // Runs only when a default is wanted and none is set. It takes the first provider from the
        // corporation manager and keeps it only if bit 17 of its status is set; otherwise the
        // field stays null.
        if (needDefault && provider == null) {
            CorporationManager corpManager = DataManager.getInstance().getCorporationManager();
            if (corpManager != null && corpManager.getProviderCount() > 0) {
                provider = corpManager.getProviderAt(0);
                if ((provider.getStatus() & (1L << 17)) == 0) {
                    provider = null;
                }
            }
        }
        return provider;
    }

    public void setProvider(Provider provider) {
        this.provider = provider;
        EventBus.getDefault().post(new ProviderChangedEvent());
    }

    public void addItem(StockItem si, boolean notify) {
        itemsByProductId.put(si.getProduct().getProductId(), si);
        cartItems.add(si);
        if (notify) {
            EventBus.getDefault().post(new StockChangedEvent());
        }
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public StockOrder getStockOrder() {
        return stockOrder;
    }

    public void setStockOrder(StockOrder s) {
        stockOrder = s;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
        EventBus.getDefault().post(new StockChangedEvent());
    }

    public void reset() {
        itemsByProductId.clear();
        cartItems.clear();
        locked = false;
        modified = false;
        stockOrder = null;
        products = null;
        pendingOrder = null;

        // Going through setProvider makes listeners receive a ProviderChangedEvent before the
        // StockChangedEvent below.
        setProvider(null);

        EventBus.getDefault().post(new StockChangedEvent());
    }

    /**
     * @param stockOrder 订单
     * @return 订单第一个商品所属的部门ID，无商品时返回0
     */
    public long getOrderDepartmentId(StockOrder stockOrder) {
        long depId = 0;
        if (stockOrder.getProducts().getProductCount() > 0) {
            StockOrder.Product product = stockOrder.getProducts().getProductList().get(0);
            // Bit 16 of the first product's snapshot status picks the source. A clear bit uses the
            // product detail's department. A set bit uses the first specs detail's department, and
            // leaves 0 when there are no specs details. The order and its product list must not be
            // null.
            if ((product.getSnapshot().getStatus() & (1L << 16)) == 0) {
                depId = product.getDetail().getDepartmentId();
            } else {
                if (product.getSpecsDetailCount() > 0) {
                    depId = product.getSpecsDetail(0).getDepartmentId();
                }
            }
        }
        return depId;
    }
}
