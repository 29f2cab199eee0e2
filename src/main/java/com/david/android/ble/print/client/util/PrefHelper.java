/*
 * Reads and writes string values in the private "xprint" shared preferences file.
 */
package com.david.android.ble.print.client.util;

import android.content.Context;

public class PrefHelper {
	static public final String SETTING = "xprint";

	public static String getString(Context context, String key) {
		// Returns an empty string when the key was never set.
		return context.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void setString(Context context, String key, String value) {
		// commit writes synchronously on the calling thread.
		context.getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
