/*
 * Resolves display names for an order's creator, handler and provider. It prefers the name stored
 * on the order and otherwise looks up staff by id through the DataManager's corporation manager. A
 * handler falls back to the creator, and a provider name is joined with the provider corporation
 * for display.
 */
package xyz.taldelia.common;

import android.text.TextUtils;

import kp.corporation.Provider;
import kp.corporation.Staff;
import kp.order.Order;
import kp.order.StockOrder;

import xyz.renranex.manager.DataManager;
import xyz.taldelia.R;
import xyz.taldelia.framework.MyApplication;

public class OrderNameHelper {
    /**
     * 取创建人名字
     */
    public static String creatorNameOf(Order order) {
        String name = "";
        if (order != null) {
            name = order.getCreatorName();
            // A blank stored name, not only a null one, triggers the lookup by creator id. An
            // unmatched id gives the empty string, as does a null order.
            if (TextUtils.isEmpty(name)) {
                Staff staff = DataManager.getInstance().getCorporationManager().getStaffById(order.getCreatorId());
                name = staff != null ? staff.getName() : "";
            }
        }
        return name;
    }

    /**
     * 取经手人名字
     */
    public static String handlerNameOf(Order order) {
        String name = "";
        if (order != null) {
            name = order.getHandlerName();
            if (TextUtils.isEmpty(name)) {
                Staff staff = DataManager.getInstance().getCorporationManager().getStaffById(order.getHandlerId());
                name = staff != null ? staff.getName() : "";
            }
            // Runs when both the stored handler name and the staff lookup came up empty, so the
            // creator is shown instead; that result can itself be empty.
            if (TextUtils.isEmpty(name)) {
                name = creatorNameOf(order);
            }
        }
        return name;
    }

    /**
     * 取创建人名字
     */
    public static String creatorNameOf(StockOrder order) {
        String name = "";
        if (order != null) {
            name = order.getCreatorName();
            if (TextUtils.isEmpty(name)) {
                Staff staff = DataManager.getInstance().getCorporationManager().getStaffById(order.getCreatorId());
                name = staff != null ? staff.getName() : "";
            }
        }
        return name;
    }

    /**
     * 取经手人名字
     */
    public static String handlerNameOf(StockOrder order) {
        String name = "";
        if (order != null) {
            name = order.getHandlerName();
            if (TextUtils.isEmpty(name)) {
                Staff staff = DataManager.getInstance().getCorporationManager().getStaffById(order.getHandlerId());
                name = (staff != null ? (staff.getName()) : "");
            }
            if (TextUtils.isEmpty(name)) {
                name = creatorNameOf(order);
            }
        }
        return name;
    }

    public static String providerNameOf(StockOrder order) {
        String name = order.getProviderName();
        Provider provider = DataManager.getInstance().getCorporationManager().getProviderById(order.getProviderId());
        // When the provider record has bit 17 of its status set, the stored name is replaced by
        // the default_provider string resource, read through the current activity. An unknown
        // provider id keeps the stored name. The order must not be null here.
        if (provider != null && (provider.getStatus() & (1l << 17)) != 0) {
            name = MyApplication.getInstance().getCurrentActivity().getString(R.string.default_provider);
        }
        return name;
    }

    public static String providerDisplayName(StockOrder order) {
        String res = providerNameOf(order);
        // An empty provider name yields the corporation alone. Otherwise the two are joined as
        // "name | corporation", or the name stands alone when the corporation is empty.
        if (TextUtils.isEmpty(res)) {
            res = order.getProviderCorporation();
        } else {
            if (!TextUtils.isEmpty(order.getProviderCorporation())) {
                res += (" | " + order.getProviderCorporation());
            }
        }
        return res;
    }
}
