package xyz.renranex.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The app's language, chosen in the language settings and kept in the preferences as a type:
 * 0 follow the system, 1 简体中文, 2 English, 3 繁體中文 (Taiwan), 4 繁體中文 (Hong Kong; the
 * settings list shows it as 3).
 */
public final class LanguageSetting {

    public static final int FOLLOW_SYSTEM = 0;
    public static final int SIMPLIFIED_CHINESE = 1;
    public static final int ENGLISH = 2;
    public static final int TRADITIONAL_CHINESE = 3;
    public static final int TRADITIONAL_CHINESE_HK = 4;

    static final String KEY_LANGUAGE_TYPE = "language_type";

    private LanguageSetting() {
    }

    /**
     * The stored type, FOLLOW_SYSTEM when none is stored.
     */
    static int getStoredType(Context context) {
        if (context == null) {
            return FOLLOW_SYSTEM;
        }
        return PreferenceStore.getPreferences(context).getInt(KEY_LANGUAGE_TYPE, FOLLOW_SYSTEM);
    }

    static void setStoredType(Context context, int type) {
        PreferenceStore.getPreferences(context).edit().putInt(KEY_LANGUAGE_TYPE, type).apply();
    }

    /**
     * The locale the app shows its texts and dates in.
     */
    public static Locale getLocale(Context context) {
        Context ctx = context != null ? context : Session.getContext();
        switch (getStoredType(ctx)) {
            case SIMPLIFIED_CHINESE:
                return Locale.SIMPLIFIED_CHINESE;
            case ENGLISH:
                return Locale.US;
            case TRADITIONAL_CHINESE:
                return Locale.TRADITIONAL_CHINESE;
            case TRADITIONAL_CHINESE_HK:
                return new Locale("zh", "HK");
            default:
                return getSystemLocale();
        }
    }

    /**
     * The language as a tag for the server, "zh-CN" with the region or "zh" without.
     */
    public static String getLanguage(Context context, boolean withRegion) {
        Locale locale = getLocale(context);
        if (withRegion && locale.getCountry().length() > 0) {
            return locale.getLanguage() + "-" + locale.getCountry();
        }
        return locale.getLanguage();
    }

    /**
     * base with its configuration set to the chosen locale; base itself when the system's language
     * is followed. For an activity's attachBaseContext.
     */
    public static Context wrapContext(Context base) {
        if (getStoredType(base) == FOLLOW_SYSTEM) {
            return base;
        }
        Locale locale = getLocale(base);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }

    /**
     * The type matching the system's language, for a setting that follows the system.
     */
    static int getSystemType() {
        Locale locale = getSystemLocale();
        if (!"zh".equals(locale.getLanguage())) {
            return ENGLISH;
        }
        String country = locale.getCountry();
        String script = locale.getScript();
        if ("HK".equals(country) || "MO".equals(country)) {
            return TRADITIONAL_CHINESE_HK;
        }
        if ("TW".equals(country) || "Hant".equals(script)) {
            return TRADITIONAL_CHINESE;
        }
        return SIMPLIFIED_CHINESE;
    }

    private static Locale getSystemLocale() {
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }
}
