package xyz.renranex.utils;

import android.content.Context;

/**
 * Pay type names under the name FinanceDetailActivity uses; the work is FinanceUtil's.
 */
public final class PayTypeUtils {

    private PayTypeUtils() {
    }

    public static String getPayTypeName(Context context, int type) {
        return FinanceUtil.getPayTypeName(context, type);
    }
}
