package xyz.renranex.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Device features some screens adapt to.
 *
 * <p>The keyboard gate is on while a hardware keyboard (a POS terminal's keypad or an attached
 * keyboard) is in use: screens then take function-key shortcuts and keep the soft keyboard away.
 * The callers reach that one gate under several names (current, KEYBOARD, hardwareKeys, menuKey,
 * instance, keyboard, {@link Keyboard#isCustomKeyboardEnabled()},
 * {@link KeyboardUtils#shortcuts}).
 */
public final class FeatureGate {

    public static final FeatureGate KEYBOARD = new FeatureGate();
    public static final FeatureGate keyboard = KEYBOARD;
    public static final FeatureGate current = KEYBOARD;
    public static final FeatureGate hardwareKeys = KEYBOARD;
    public static final FeatureGate menuKey = KEYBOARD;
    public static final FeatureGate instance = KEYBOARD;

    private FeatureGate() {
    }

    /**
     * Read from the current configuration each time, so attaching or detaching a keyboard is seen
     * at once.
     */
    public boolean isEnabled() {
        Context context = Session.getContext();
        if (context == null) {
            return false;
        }
        Configuration config = context.getResources().getConfiguration();
        return config.keyboard != Configuration.KEYBOARD_NOKEYS
                && config.keyboard != Configuration.KEYBOARD_UNDEFINED
                && config.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_YES;
    }

    /**
     * True on a large or extra-large screen (a tablet or a POS terminal's screen).
     */
    public static boolean isPadLayout() {
        return AppUtil.getScreenType() >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static final class Keyboard {

        private Keyboard() {
        }

        /**
         * True while input comes from a hardware keyboard, so the soft keyboard is not wanted.
         */
        public static boolean isCustomKeyboardEnabled() {
            return KEYBOARD.isEnabled();
        }
    }
}
