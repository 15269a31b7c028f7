/*
 * Shows a language preference whose row icon is the flag drawable named "flag_" plus the chosen
 * language code. Each bind reads the code from the default shared preferences, falling back to the
 * device locale's language, and sets the matching flag on the row's iconImage view. Saving
 * instance state writes the first checked LanguageItem back under the "language" key and refreshes
 * the icon. An inner adapter draws each item as a name, a flag and a radio button, and a row click
 * leaves only that item checked.
 */
package de.dordevex.pokeapp.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import de.dordevex.pokeapp.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A preference for a language, that is visualized with a list of localized languages and their appropriate flags from the resources.
 */
public class LanguagePickerPreference extends ListPreference {

    private List<LanguageItem> languageItems;

    private CharSequence[] languageNames;

    private CharSequence[] languageValues;

    private SharedPreferences preferences;

    private String selectedLangCode;

    /**
     * Read once when the preference is created, so a German device gives "de"; used only when no
     * language is stored yet.
     */
    private String defaultLangCode = Locale.getDefault().getLanguage();

    private static final String PREF_KEY_LANGUAGE = "language";

    private static final String PREFIX_FLAG_IMG = "flag_";

    private Context context;

    private Resources resources;

    private ImageView icon;

    public LanguagePickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        resources = context.getResources();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Maps a code to its display name by its position in the two parallel resource arrays, so "de"
     * at index 1 returns names[1]. The code must be in pref_language_codes, because indexOf
     * returns -1 otherwise and entries[-1] throws.
     */
    private String getEntry(String langCode) {
        String[] entries = resources.getStringArray(R.array.pref_language_names);
        List<String> langCodeList = Arrays.asList(resources.getStringArray(R.array.pref_language_codes));
        int index = langCodeList.indexOf(langCode);
        return entries[index];
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // The loop reads the item at each index of languageNames, so languageItems must hold at
        // least as many items as there are names.
        if (languageValues != null) {
            for (int j = 0; j < languageNames.length; j++) {
                LanguageItem item = languageItems.get(j);
                if (item.isChecked) {
                    SharedPreferences.Editor editor = preferences.edit();
                    String selectedValue = item.locale.getLanguage();
                    editor.putString(PREF_KEY_LANGUAGE, selectedValue);
                    // commit writes synchronously, so the stored value is in place before the icon
                    // is redrawn.
                    editor.commit();
                    // update icon with last selection
                    selectedLangCode = selectedValue;
                    updateIcon();
                    break;
                }
            }
        }
        return superState;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder view) {
        super.onBindViewHolder(view);
        // Reread on every bind so the icon follows a value that was changed elsewhere.
        selectedLangCode = preferences.getString(PREF_KEY_LANGUAGE, defaultLangCode);
        // updateIcon needs this view, so it must not be called before the first bind.
        icon = (ImageView) view.findViewById(R.id.iconImage);
        updateIcon();
    }

    private void updateIcon() {
        // For code "en" this looks up the drawable named "flag_en" by name at runtime;
        // getIdentifier returns 0 when no such drawable exists.
        final String flagImgName = PREFIX_FLAG_IMG + selectedLangCode;
        final int flagImgId = resources.getIdentifier(flagImgName, "drawable", context.getPackageName());
        icon.setImageResource(flagImgId);
        // The tag keeps the code shown by the flag, so the current language can be read back from
        // the view.
        icon.setTag(selectedLangCode);
    }

    /**
     * A model class for keeping language related items
     */
    private static class LanguageItem {
        private String name;
        private Locale locale;
        /**
         * Set by a row click in the adapter and read when instance state is saved.
         */
        private boolean isChecked;

        LanguageItem(String name, Locale locale, boolean isChecked) {
            this.name = name;
            this.locale = locale;
            this.isChecked = isChecked;
        }
    }

    /**
     * Custom view composed of a flag icon, a name of the language and a radio button for activation/selection of that language
     */
    private class CustomListPreferenceAdapter extends ArrayAdapter<LanguageItem> {

        /**
         * Keeps its own reference to the list, so a click changes the same items the adapter
         * draws.
         */
        private Context context;
        private int resource;
        private List<LanguageItem> languageItems;

        public CustomListPreferenceAdapter(Context context, int resource, List<LanguageItem> items) {
            super(context, resource, items);
            this.context = context;
            this.resource = resource;
            this.languageItems = items;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;

            // A recycled row already holds its looked-up child views in its tag, so only new rows
            // are inflated and searched.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(resource, parent, false);
                holder = new ViewHolder();
                holder.iconName = view.findViewById(R.id.iconName);
                holder.iconImage = view.findViewById(R.id.iconImage);
                holder.radioButton = view.findViewById(R.id.iconRadio);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            holder.iconName.setText(languageItems.get(position).name);
            // Uses the item's locale language, so Locale("fr") shows "flag_fr".
            final int flagId = context.getResources().getIdentifier(
                    PREFIX_FLAG_IMG + languageItems.get(position).locale.getLanguage(), "drawable",
                    context.getPackageName());
            holder.iconImage.setImageResource(flagId);
            holder.radioButton.setChecked(languageItems.get(position).isChecked);

            // A new listener replaces the old one on every call, so a recycled row always acts on
            // its current position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder holder = (ViewHolder) v.getTag();
                    // Clears every other item, so at most one language is checked at any time.
                    for (int i = 0; i < languageItems.size(); i++) {
                        if (i == position) {
                            languageItems.get(i).isChecked = true;
                        } else {
                            languageItems.get(i).isChecked = false;
                        }
                    }
                }
            });
            return view;
        }
    }

    /**
     * ViewHolder pattern for storing resolved views in subsequent calls
     */
    private static class ViewHolder {
        /**
         * Filled once per inflated row and stored as the row's tag.
         */
        protected TextView iconName;
        protected ImageView iconImage;
        protected RadioButton radioButton;
    }
}
