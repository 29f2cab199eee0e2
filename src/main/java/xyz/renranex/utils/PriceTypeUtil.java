package xyz.renranex.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kp.corporation.Corporation;
import kp.product.Product;
import kp.util.PriceTypes;

import xyz.renranex.manager.CorporationManager;
import xyz.renranex.manager.DataManager;
import xyz.renranex.widget.MultiplePriceView;
import xyz.taldelia.R;

/**
 * The price types the corporation configures (Corporation.Setting.price_types) and a product's
 * prices per unit. Sorted by type, the trade price (type 0) comes first. A price type whose name
 * (value) is empty shows a default name by its position: the first "报价", the others "价格N".
 * Status bit 0x10000 marks a disabled price type.
 */
public final class PriceTypeUtil {

    private static final long STATUS_DISABLED = 0x10000L;

    private PriceTypeUtil() {
    }

    /**
     * The enabled price types of the corporation, sorted, each with its display name as value.
     * Empty without a corporation.
     */
    public static List<PriceTypes> getPriceTypes(Context context) {
        List<PriceTypes> result = new ArrayList<>();
        List<PriceTypes> configured = getConfiguredPriceTypes();
        for (int i = 0; i < configured.size(); i++) {
            PriceTypes priceType = configured.get(i);
            if ((priceType.getStatus() & STATUS_DISABLED) == 0) {
                result.add(priceType.toBuilder().setValue(getPriceTypeName(context, priceType, i)).build());
            }
        }
        return result;
    }

    /**
     * The prices entered in view for the unit with unitId; empty when the view has no such unit.
     */
    public static List<PriceTypes> getPriceTypes(long unitId, MultiplePriceView view) {
        return view.getPriceTypes(unitId);
    }

    /**
     * The display name of the corporation's price type with the given type number, "" when there
     * is none.
     */
    public static String getPriceTypeName(Context context, long type) {
        List<PriceTypes> configured = getConfiguredPriceTypes();
        for (int i = 0; i < configured.size(); i++) {
            if (configured.get(i).getType() == type) {
                return getPriceTypeName(context, configured.get(i), i);
            }
        }
        return "";
    }

    /**
     * The name of a price type at position index of the sorted list.
     */
    public static String getPriceTypeName(Context context, PriceTypes priceType, int index) {
        return getPriceName(context, priceType.getValue(), index);
    }

    /**
     * name, or when it is empty the default name for position index.
     */
    public static String getPriceName(Context context, String name, int index) {
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return index == 0 ? context.getString(R.string.quoted_price) : context.getString(R.string.price_n, index);
    }

    /**
     * Sorts in place by type, so the trade price (type 0) comes first.
     */
    public static void sortPriceTypes(List<PriceTypes> priceTypes) {
        Collections.sort(priceTypes, new Comparator<PriceTypes>() {
            @Override
            public int compare(PriceTypes a, PriceTypes b) {
                return Long.compare(a.getType(), b.getType());
            }
        });
    }

    /**
     * The product's prices for MultiplePriceView, one Product.Price per unit in unit order: every
     * enabled price type, named, with the product's price for it on that unit (0 when it has
     * none), and the unit's minimum price. The view shows them with its own money scale; scale,
     * the corporation's price precision, is the one the callers set there.
     */
    public static List<Product.Price> buildPriceItemModels(Product product, int scale) {
        List<Product.Price> result = new ArrayList<>();
        Context context = Session.getContext();
        List<PriceTypes> priceTypes = context == null ? new ArrayList<PriceTypes>() : getPriceTypes(context);
        for (Product.Unit unit : product.getUnits().getUnitList()) {
            Product.Price unitPrice = null;
            for (Product.Price price : product.getPrices().getPriceList()) {
                if (price.getUnitId() == unit.getUnitId()) {
                    unitPrice = price;
                    break;
                }
            }
            Product.Price.SpecsPrice.Builder specsPrice = Product.Price.SpecsPrice.newBuilder();
            for (PriceTypes priceType : priceTypes) {
                double value = 0;
                if (unitPrice != null) {
                    for (PriceTypes own : unitPrice.getPrice().getPriceTypesList()) {
                        if (own.getType() == priceType.getType()) {
                            value = own.getPrice();
                            break;
                        }
                    }
                }
                specsPrice.addPriceTypes(priceType.toBuilder().setPrice(value).build());
            }
            if (unitPrice != null) {
                specsPrice.setMinPrice(unitPrice.getPrice().getMinPrice());
            }
            result.add(Product.Price.newBuilder()
                    .setUnitId(unit.getUnitId())
                    .setPrice(specsPrice)
                    .build());
        }
        return result;
    }

    /**
     * Same as buildPriceItemModels; the name the product detail screen uses.
     */
    public static List<Product.Price> buildPriceItems(Product product, int scale) {
        return buildPriceItemModels(product, scale);
    }

    /**
     * All price types of the corporation (disabled ones too), sorted.
     */
    private static List<PriceTypes> getConfiguredPriceTypes() {
        List<PriceTypes> result = new ArrayList<>();
        CorporationManager manager = DataManager.getInstance().getCorporationManager();
        Corporation corporation = manager == null ? null : manager.getCorporation();
        if (corporation != null) {
            result.addAll(corporation.getSetting().getPriceTypesList());
            sortPriceTypes(result);
        }
        return result;
    }
}
