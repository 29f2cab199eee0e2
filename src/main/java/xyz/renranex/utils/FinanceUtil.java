package xyz.renranex.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import kp.corporation.Corporation;
import kp.finance.Finance;

import xyz.renranex.manager.CorporationManager;
import xyz.renranex.manager.DataManager;
import xyz.taldelia.R;

/**
 * Names of pay types (Corporation.Setting.pay_type). Types up to 100 are the system's own and are
 * named in the app's language; higher types are the corporation's own, named by their value.
 * Status bit 2 marks a deleted pay type, 0x10000 a disabled one.
 */
public final class FinanceUtil {

    /**
     * Highest type number of the system's own pay types.
     */
    public static final int MAX_SYSTEM_PAY_TYPE = 100;

    public static final int PAY_TYPE_CASH = 0;
    public static final int PAY_TYPE_WECHAT = 1;
    public static final int PAY_TYPE_ALIPAY = 2;
    public static final int PAY_TYPE_BANK_CARD = 3;
    public static final int PAY_TYPE_TRANSFER = 4;
    public static final int PAY_TYPE_OTHER = 5;

    private static final int STATUS_DELETED = 2;
    private static final int STATUS_DISABLED = 0x10000;

    private FinanceUtil() {
    }

    /**
     * The pay types the corporation offers: neither deleted nor disabled, in their stored order.
     */
    public static List<Corporation.Setting.PayType> getPayTypes() {
        List<Corporation.Setting.PayType> result = new ArrayList<>();
        for (Corporation.Setting.PayType payType : getAllPayTypes()) {
            if ((payType.getStatus() & (STATUS_DELETED | STATUS_DISABLED)) == 0) {
                result.add(payType);
            }
        }
        return result;
    }

    /**
     * The system name of a type up to 100, "" for a type the system does not name.
     */
    public static String getSystemPayTypeName(Context context, int type) {
        switch (type) {
            case PAY_TYPE_CASH:
                return context.getString(R.string.pay_type_cash);
            case PAY_TYPE_WECHAT:
                return context.getString(R.string.pay_type_wechat);
            case PAY_TYPE_ALIPAY:
                return context.getString(R.string.pay_type_alipay);
            case PAY_TYPE_BANK_CARD:
                return context.getString(R.string.pay_type_bank_card);
            case PAY_TYPE_TRANSFER:
                return context.getString(R.string.pay_type_transfer);
            case PAY_TYPE_OTHER:
                return context.getString(R.string.pay_type_other);
            default:
                return "";
        }
    }

    /**
     * A system type by its system name, any other by its value; a system type the system does not
     * name falls back to its value too (so the "all" entry of type -1 shows its own text).
     */
    public static String getPayTypeName(Context context, Corporation.Setting.PayType payType) {
        if (payType.getType() <= MAX_SYSTEM_PAY_TYPE) {
            String name = getSystemPayTypeName(context, payType.getType());
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return payType.getValue();
    }

    /**
     * The name of the pay type with this type number, deleted ones included; a type the
     * corporation does not list gets its system name, or "".
     */
    public static String getPayTypeName(Context context, int type) {
        for (Corporation.Setting.PayType payType : getAllPayTypes()) {
            if (payType.getType() == type) {
                return getPayTypeName(context, payType);
            }
        }
        return type <= MAX_SYSTEM_PAY_TYPE ? getSystemPayTypeName(context, type) : "";
    }

    public static String getPayTypeLabel(Context context, Corporation.Setting.PayType payType) {
        return getPayTypeName(context, payType);
    }

    /**
     * How a finance record was paid: the pay type name stored with it, else the name of its type.
     */
    public static String getPaymentName(Context context, Finance finance) {
        if (!TextUtils.isEmpty(finance.getPayTypeName())) {
            return finance.getPayTypeName();
        }
        return getPayTypeName(context, finance.getPayType());
    }

    public static String getPaymentName(Context context, int type) {
        return getPayTypeName(context, type);
    }

    public static String getPayType(Context context, Finance finance) {
        return getPaymentName(context, finance);
    }

    public static String getFinanceName(Context context, Finance finance) {
        return getPaymentName(context, finance);
    }

    private static List<Corporation.Setting.PayType> getAllPayTypes() {
        CorporationManager manager = DataManager.getInstance().getCorporationManager();
        Corporation corporation = manager == null ? null : manager.getCorporation();
        if (corporation == null) {
            return new ArrayList<>();
        }
        return corporation.getSetting().getPayTypeList();
    }
}
