package xyz.renranex.utils;

/**
 * The keyboard-shortcut gate under the name CustomerListActivity uses; it is
 * {@link FeatureGate#KEYBOARD}.
 */
public final class KeyboardUtils {

    public static final FeatureGate shortcuts = FeatureGate.KEYBOARD;

    private KeyboardUtils() {
    }
}
