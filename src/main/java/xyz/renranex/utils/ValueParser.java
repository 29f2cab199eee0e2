package xyz.renranex.utils;

import xyz.taldelia.framework.util.NumberParser;

/**
 * Number parsing under the name ProductDetailActivity uses; the work is NumberParser's.
 */
public final class ValueParser {

    private ValueParser() {
    }

    /**
     * Thousands commas are ignored; empty or malformed text gives 0.
     */
    public static double parseDouble(String text) {
        return NumberParser.parseDoubleSafe(text);
    }
}
