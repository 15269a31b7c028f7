/*
 * Shows the app settings: the interface language and four switches that choose which kinds of
 * results the search includes. onCreatePreferences loads the preference XML, then initPreferences
 * copies each stored value into its widget and registers this fragment as the change listener. The
 * defaults are the device language and true. onPreferenceChange stores the new value and refreshes
 * the summary; for the language, it also applies the new locale and recreates the activity.
 * SearchResultsFragment reads the switch keys with the same true default.
 */
package de.dordevex.pokeapp.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.preference.SwitchPreferenceCompat;

import de.dordevex.pokeapp.MainActivity;
import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.util.LocaleManager;
import de.dordevex.pokeapp.util.UIHelper;

import java.util.Locale;

public class SettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {

    public static final String PREF_LANGUAGE = "language";
    /**
     * These keys must match those in preferences_fragment. findPreference returns null for a key
     * the XML lacks, and the listener call that follows would then fail.
     */
    public static final String PREF_SEARCH_RESULT_INCLUDE_CHARACTERISTICS = "search.result.include.characteristics";
    public static final String PREF_SEARCH_RESULT_INCLUDE_NATURES = "search.result.include.natures";
    public static final String PREF_SEARCH_RESULT_INCLUDE_ITEMS = "search.result.include.items";
    public static final String PREF_SEARCH_RESULT_INCLUDE_MOVES = "search.result.include.moves";

    private SharedPreferences sharedPreferences;
    private ListPreference mListPreferenceLang;
    private SwitchPreferenceCompat switchPreferenceCharacteristics;
    private SwitchPreferenceCompat switchPreferenceNatures;
    private SwitchPreferenceCompat switchPreferenceItems;
    private SwitchPreferenceCompat switchPreferenceMoves;

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        addPreferencesFromResource(R.xml.preferences_fragment);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        initPreferences();
    }

    private void initPreferences() {
        // interface language
        mListPreferenceLang = (ListPreference) getPreferenceManager().findPreference(PREF_LANGUAGE);
        mListPreferenceLang.setOnPreferenceChangeListener(this);
        // Without a stored language, the device's current language code is used.
        String setLang = sharedPreferences.getString(PREF_LANGUAGE, Locale.getDefault().getLanguage());
        mListPreferenceLang.setValue(setLang);
        // display icon in preference as well
        mListPreferenceLang.setIcon(UIHelper.getDrawableResourceId(getContext(), "flag_" + setLang));
        mListPreferenceLang.setSummary(new Locale(setLang).getDisplayLanguage());

        // search filter settings
        switchPreferenceCharacteristics = (SwitchPreferenceCompat) getPreferenceManager().findPreference(PREF_SEARCH_RESULT_INCLUDE_CHARACTERISTICS);
        switchPreferenceCharacteristics.setOnPreferenceChangeListener(this);
        // Each switch defaults to on, which matches the default SearchResultsFragment uses when
        // the key is absent.
        boolean checked = sharedPreferences.getBoolean(PREF_SEARCH_RESULT_INCLUDE_CHARACTERISTICS, true);
        switchPreferenceCharacteristics.setChecked(checked);
        switchPreferenceCharacteristics.setSummary(checked ? R.string.common_yes : R.string.common_no);


        switchPreferenceNatures = (SwitchPreferenceCompat) getPreferenceManager().findPreference(PREF_SEARCH_RESULT_INCLUDE_NATURES);
        switchPreferenceNatures.setOnPreferenceChangeListener(this);
        checked = sharedPreferences.getBoolean(PREF_SEARCH_RESULT_INCLUDE_NATURES, true);
        switchPreferenceNatures.setChecked(checked);
        switchPreferenceNatures.setSummary(checked ? R.string.common_yes : R.string.common_no);

        switchPreferenceItems = (SwitchPreferenceCompat) getPreferenceManager().findPreference(PREF_SEARCH_RESULT_INCLUDE_ITEMS);
        switchPreferenceItems.setOnPreferenceChangeListener(this);
        checked = sharedPreferences.getBoolean(PREF_SEARCH_RESULT_INCLUDE_ITEMS, true);
        switchPreferenceItems.setChecked(checked);
        switchPreferenceItems.setSummary(checked ? R.string.common_yes : R.string.common_no);

        switchPreferenceMoves = (SwitchPreferenceCompat) getPreferenceManager().findPreference(PREF_SEARCH_RESULT_INCLUDE_MOVES);
        switchPreferenceMoves.setOnPreferenceChangeListener(this);
        checked = sharedPreferences.getBoolean(PREF_SEARCH_RESULT_INCLUDE_MOVES, true);
        switchPreferenceMoves.setChecked(checked);
        switchPreferenceMoves.setSummary(checked ? R.string.common_yes : R.string.common_no);

    }

    private void persistPreferenceValue(String prefKey, Object value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Writes only String and Integer values. Any other type, such as the Boolean a switch
        // delivers, reaches apply with no change queued. apply saves asynchronously.
        if (value instanceof String) {
            editor.putString(prefKey, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(prefKey, (Integer) value);
        }

        editor.apply();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (preference.getKey()) {
            case PREF_LANGUAGE:
                // The code is stored first, then LocaleManager applies the locale and recreate
                // rebuilds the activity so its resources load in the new language.
                persistPreferenceValue(preference.getKey(), newValue);

                // change language
                LocaleManager.setNewLocale(getContext(), (String) newValue);
                getActivity().recreate();
                break;
            case PREF_SEARCH_RESULT_INCLUDE_CHARACTERISTICS:
                persistPreferenceValue(preference.getKey(), newValue);
                // A SwitchPreferenceCompat delivers a Boolean, which the cast unboxes to choose
                // the yes or no summary.
                switchPreferenceCharacteristics.setSummary((boolean)newValue ? R.string.common_yes : R.string.common_no);

                break;
            case PREF_SEARCH_RESULT_INCLUDE_NATURES:
                persistPreferenceValue(preference.getKey(), newValue);
                switchPreferenceNatures.setSummary((boolean)newValue ? R.string.common_yes : R.string.common_no);
                break;
            case PREF_SEARCH_RESULT_INCLUDE_ITEMS:
                persistPreferenceValue(preference.getKey(), newValue);
                switchPreferenceItems.setSummary((boolean)newValue ? R.string.common_yes : R.string.common_no);
                break;
            case PREF_SEARCH_RESULT_INCLUDE_MOVES:
                persistPreferenceValue(preference.getKey(), newValue);
                switchPreferenceMoves.setSummary((boolean)newValue ? R.string.common_yes : R.string.common_no);

                break;
        }

        // Returning true for every key accepts the change, so the preference keeps the new value
        // and saves it itself.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        MainActivity act = (MainActivity) this.getActivity();
        // Assumes the hosting activity is a MainActivity; the cast throws otherwise.
        act.setActionBarTitle(getResources().getString(R.string.nav_menu_settings));
    }
}
