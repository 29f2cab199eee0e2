package xyz.taldelia.framework.util;

import android.view.KeyEvent;

/**
 * Maps hardware key codes, such as those a barcode scanner sends, to the text they type.
 */
public class KeyInputUtil {

    /**
     * Returns the digit or lower-case letter a key types, or an empty string for any other key.
     */
    public static String getInputText(int keyCode) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            return String.valueOf((char) ('0' + keyCode - KeyEvent.KEYCODE_0));
        }
        if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
            return String.valueOf((char) ('0' + keyCode - KeyEvent.KEYCODE_NUMPAD_0));
        }
        if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
            return String.valueOf((char) ('a' + keyCode - KeyEvent.KEYCODE_A));
        }
        return "";
    }
}
