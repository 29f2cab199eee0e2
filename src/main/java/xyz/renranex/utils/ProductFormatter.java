package xyz.renranex.utils;

import android.text.TextUtils;

import java.util.List;

import kp.product.Product;
import kp.util.PriceTypes;

/**
 * What the lists show of a product: its name, its main image and the value of its stock.
 * The callers reach the same thing under several names (getName, getTitle, getDisplayName,
 * getProductName, formatName; getImagePath, getImageUrl, getImageKey, getImageName, getMainImage).
 */
public final class ProductFormatter {

    /**
     * Price type of the trade (wholesale) price, the first price of a product.
     */
    private static final long TRADE_PRICE_TYPE = 0;

    private ProductFormatter() {
    }

    // ---- names ----

    /**
     * The product's name, or "" for a null product.
     */
    public static String getName(Product product) {
        return product == null ? "" : product.getName();
    }

    public static String getTitle(Product product) {
        return getName(product);
    }

    public static String getDisplayName(Product product) {
        return getName(product);
    }

    public static String getProductName(Product product) {
        return getName(product);
    }

    public static String formatName(Product product) {
        return getName(product);
    }

    /**
     * The name followed by up to attrCount of the product's non-empty attribute values (number,
     * brand, ...), separated by spaces, e.g. "衬衫 A001 某品牌".
     */
    public static String formatTitle(Product product, int attrCount) {
        StringBuilder title = new StringBuilder(getName(product));
        if (product == null) {
            return title.toString();
        }
        int added = 0;
        for (Product.Attrs.Attr attr : product.getAttrs().getAttrList()) {
            if (added >= attrCount) {
                break;
            }
            String value = attr.getValue() == null ? "" : attr.getValue().trim();
            if (!value.isEmpty()) {
                if (title.length() > 0) {
                    title.append(' ');
                }
                title.append(value);
                added++;
            }
        }
        return title.toString();
    }

    /**
     * The name of the unit with unitId in units: the first (base) unit through UnitFormatUtils,
     * the others by their own name. An id not in the list gives the base unit's name, an empty
     * list "".
     */
    public static String getUnitName(List<Product.Unit> units, long unitId) {
        if (units == null || units.isEmpty()) {
            return "";
        }
        for (int i = 0; i < units.size(); i++) {
            Product.Unit unit = units.get(i);
            if (unit.getUnitId() == unitId) {
                return i == 0 ? UnitFormatUtils.format(unit) : unit.getName();
            }
        }
        return UnitFormatUtils.format(units.get(0));
    }

    // ---- images ----

    /**
     * The file key of the product's first image, or "" when it has none.
     */
    public static String getImagePath(Product product) {
        if (product == null || product.getImages().getImageCount() == 0) {
            return "";
        }
        String image = product.getImages().getImage(0);
        return TextUtils.isEmpty(image) ? "" : image;
    }

    public static String getImageUrl(Product product) {
        return getImagePath(product);
    }

    public static String getImageKey(Product product) {
        return getImagePath(product);
    }

    public static String getImageName(Product product) {
        return getImagePath(product);
    }

    public static String getMainImage(Product product) {
        return getImagePath(product);
    }

    // ---- prices and stock value ----

    /**
     * The trade price of the base unit: the first type-0 price of the first price entry, or 0.
     */
    public static double getTradePrice(Product product) {
        if (product == null || product.getPrices().getPriceCount() == 0) {
            return 0;
        }
        List<PriceTypes> priceTypes = product.getPrices().getPrice(0).getPrice().getPriceTypesList();
        for (PriceTypes priceType : priceTypes) {
            if (priceType.getType() == TRADE_PRICE_TYPE) {
                return priceType.getPrice();
            }
        }
        return 0;
    }

    /**
     * The cost of the base unit.
     */
    public static double getCost(Product product) {
        return product == null ? 0 : product.getCost().getCost().getCost();
    }

    /**
     * Stock money: the department's stock (-1 for all departments) at cost.
     */
    public static double getFifoAmount(Product product, long departmentId) {
        return NumberUtil.multiply(StockFlowUtils.getQuantity(product, departmentId), getCost(product));
    }

    /**
     * Stock value: the department's stock (-1 for all departments) at the trade price.
     */
    public static double getAmount(Product product, long departmentId) {
        return NumberUtil.multiply(StockFlowUtils.getQuantity(product, departmentId), getTradePrice(product));
    }

    /**
     * Value of all the product's stock at the trade price: what it would sell for.
     */
    public static double getSalesAmount(Product product) {
        return getAmount(product, -1);
    }

    /**
     * Profit all the product's stock would bring at the trade price: (trade price - cost) x stock.
     */
    public static double getProfitPrice(Product product) {
        double margin = NumberUtil.subtract(getTradePrice(product), getCost(product));
        return NumberUtil.multiply(StockFlowUtils.getProductStock(product), margin);
    }
}
