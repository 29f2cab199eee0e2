package xyz.renranex.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import kp.product.Product;

import xyz.taldelia.R;

/**
 * The name of a product's unit. A unit chosen from the built-in units carries no name of its own
 * (EditProductActivity clears it), only its unit id: its name then comes from the built-in unit
 * names in the app's language, indexed by unit id. The callers use five names for this.
 */
public final class UnitFormatUtils {

    private UnitFormatUtils() {
    }

    /**
     * The unit's own name, else the built-in name for its id, else "".
     */
    public static String getUnitName(Product.Unit unit) {
        if (unit == null) {
            return "";
        }
        if (!TextUtils.isEmpty(unit.getName())) {
            return unit.getName();
        }
        Context context = Session.getContext();
        if (context == null) {
            return "";
        }
        try {
            String[] names = context.getResources().getStringArray(R.array.unit_names);
            long id = unit.getUnitId();
            return id >= 0 && id < names.length ? names[(int) id] : "";
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    public static String format(Product.Unit unit) {
        return getUnitName(unit);
    }

    public static String formatUnit(Product.Unit unit) {
        return getUnitName(unit);
    }

    public static String getName(Product.Unit unit) {
        return getUnitName(unit);
    }

    public static String getDisplayName(Product.Unit unit) {
        return getUnitName(unit);
    }
}
