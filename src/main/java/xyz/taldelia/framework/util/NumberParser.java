/*
 * Converts text to int or double, returning a default value instead of throwing when the text is
 * null, empty or not a number.
 */
package xyz.taldelia.framework.util;

import android.text.TextUtils;

/**
 * 数字解析
 */

public final class NumberParser {

    /**
     * 空文本与非数字文本会转为0
     */
    public static int parseIntSafe(String string) {
        return parseIntSafe(string, 0);
    }

    /**
     * 空文本与非数字文本会转为defValue
     */
    public static int parseIntSafe(String tmpString, int defValue) {
        int intValue = defValue;
        try {
            // TextUtils.isEmpty treats null as empty, so null input returns defValue without
            // parsing.
            if (!TextUtils.isEmpty(tmpString)) {
                // No trimming here: " 12" fails to parse and yields defValue.
                intValue = Integer.parseInt(tmpString);
            }
        } catch (Exception e) {
        }
        return intValue;
    }

    /**
     * 空文本与非数字文本会转为0
     */
    public static double parseDoubleSafe(String string) {
        return parseDoubleSafe(string, 0);
    }

    /**
     * 去掉空白与千分位逗号后解析, 空文本与非数字文本会转为defValue
     */
    public static double parseDoubleSafe(String tmpString, double defValue) {
        double doubleValue = defValue;
        if (!TextUtils.isEmpty(tmpString)) {
            // Example: " 1,234.50 " becomes "1234.50" and parses to 1234.5.
            String string = tmpString.trim().replace(",", "");
            // A lone trailing dot is removed, so "12." parses as 12.
            if (!string.isEmpty() && string.indexOf('.') == string.length() - 1) {
                // A lone "." becomes an empty string, which fails to parse, so defValue is
                // returned.
                string = string.replace(".", "");
            }
            try {
                doubleValue = Double.parseDouble(string);
            } catch (Exception e) {
            }
        }
        return doubleValue;
    }
}
