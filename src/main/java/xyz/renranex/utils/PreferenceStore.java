package xyz.renranex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own shared preferences (first-login flag, guide pages seen, last server environment,
 * language).
 */
public final class PreferenceStore {

    private static final String NAME = "kp_preferences";

    private PreferenceStore() {
    }

    public static SharedPreferences getPreferences() {
        return getPreferences(Session.getContext());
    }

    /**
     * The same preferences through the given context, for callers that run before the
     * application is set (an activity's attachBaseContext).
     */
    static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Same preferences as getPreferences(); the name the Kotlin callers use.
     */
    public static SharedPreferences getInstance() {
        return getPreferences();
    }
}
