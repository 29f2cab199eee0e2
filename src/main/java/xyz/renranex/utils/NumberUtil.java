package xyz.renranex.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Decimal arithmetic on doubles without binary rounding noise: each double enters as its shortest
 * decimal form (BigDecimal.valueOf), so 0.3 - 0.1 gives 0.2. The overloads taking a scale round
 * the result half up to that many decimals.
 */
public final class NumberUtil {

    /**
     * Decimals kept by divide when no scale is given.
     */
    private static final int DIVIDE_SCALE = 10;

    private NumberUtil() {
    }

    /**
     * Negative, zero or positive as a is less than, equal to or greater than b.
     */
    public static int compare(double a, double b) {
        return BigDecimal.valueOf(a).compareTo(BigDecimal.valueOf(b));
    }

    public static double add(double a, double b) {
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double add(int scale, double a, double b) {
        return round(BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)), scale);
    }

    public static double subtract(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double subtract(int scale, double a, double b) {
        return round(BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)), scale);
    }

    public static double multiply(double a, double b) {
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double multiply(int scale, double a, double b) {
        return round(BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)), scale);
    }

    /**
     * a / b to 10 decimals; 0 when b is 0.
     */
    public static double divide(double a, double b) {
        return divide(DIVIDE_SCALE, a, b);
    }

    /**
     * a / b rounded to scale decimals; 0 when b is 0.
     */
    public static double divide(int scale, double a, double b) {
        if (b == 0) {
            return 0;
        }
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), Math.max(scale, 0), RoundingMode.HALF_UP)
                .doubleValue();
    }

    public static double addWithScale(int scale, double a, double b) {
        return add(scale, a, b);
    }

    public static double multiplyWithScale(int scale, double a, double b) {
        return multiply(scale, a, b);
    }

    private static double round(BigDecimal value, int scale) {
        return value.setScale(Math.max(scale, 0), RoundingMode.HALF_UP).doubleValue();
    }
}
