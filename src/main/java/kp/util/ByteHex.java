package kp.util;

import android.util.Base64;

/**
 * Byte arrays as text: lower-case hex (two characters a byte) and a compact URL-safe Base64 form.
 */
public final class ByteHex {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private ByteHex() {
    }

    /** Lower-case hex, e.g. {0x0a, (byte) 0xff} gives "0aff". */
    public static String encode(byte[] bytes) {
        char[] text = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            text[2 * i] = DIGITS[(bytes[i] >> 4) & 0xf];
            text[2 * i + 1] = DIGITS[bytes[i] & 0xf];
        }
        return new String(text);
    }

    /** The inverse of {@link #encode}; either letter case is read. */
    public static byte[] decode(String text) {
        if (text.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length " + text.length());
        }
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(text.charAt(2 * i), 16);
            int low = Character.digit(text.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not hex: " + text);
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    /**
     * URL-safe Base64 without padding or line breaks (letters, digits, '-' and '_'): 24 bytes give
     * 32 characters, which fits a mini-program scene string.
     */
    public static String encodeCompact(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
