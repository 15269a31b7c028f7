package de.dordevex.pokeapp.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v7.preference.PreferenceManager;

import java.util.Locale;

/**
 * Applies the interface language chosen in the settings. The data's names follow
 * Locale.getDefault(), the app's texts the resources' configuration, so both are set.
 */
public final class LocaleManager {

    /** The key SettingsFragment and LanguagePickerPreference store the language code under */
    private static final String PREF_LANGUAGE = "language";

    private LocaleManager() { }

    /**
     * Applies the saved language, or the device's if none is saved; activities call it from
     * attachBaseContext.
     */
    public static Context setLocale(Context context) {
        // Without a saved choice, this takes the current default's language, which an earlier
        // updateResources may already have set.
        String language = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_LANGUAGE, Locale.getDefault().getLanguage());
        return updateResources(context, language);
    }

    /**
     * Stores the language and applies it.
     */
    public static Context setNewLocale(Context context, String language) {
        // apply() writes in the background; the in-memory preferences already hold the value for
        // the next setLocale.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_LANGUAGE, language).apply();
        return updateResources(context, language);
    }

    private static Context updateResources(Context context, String language) {
        // Language only, no country, so region-specific resources are not selected.
        Locale locale = new Locale(language);
        // Sets the JVM-wide default that Locale.getDefault() callers read, e.g. the data's names
        // and String.format.
        Locale.setDefault(locale);

        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        // Changes this context's resources in place, so the same context is returned.
        res.updateConfiguration(config, res.getDisplayMetrics());
        return context;
    }
}
