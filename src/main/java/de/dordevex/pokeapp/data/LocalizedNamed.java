package de.dordevex.pokeapp.data;

import de.dordevex.pokeapp.data.util.Named;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Named object with per-language names keyed by ISO 639-1 code, falling back to English.
 */
public class LocalizedNamed implements Named, Comparable<LocalizedNamed>, Serializable {

	private static final long serialVersionUID = -7152431103503132705L;
	
	public static final String DEFAULT_LANG_CODE = "en";

	private Map<String,String> names;

	public Map<String, String> getNames() {
		if (this.names == null) {
			this.names = new HashMap<String, String>(10);
		}
		return names;
	}

	public void setNames(Map<String, String> names) {
		this.names = names;
	}

	/**
	 * Returns the localized text for the given language code.
	 * 
	 * If a text for the given language code was not found the name for the 'en' language is returned.
	 * 
	 * @param langCode The language code (ISO 639-1, two letters).
	 * @return Returns the text, or null if neither this nor the 'en' name exists
	 * @see Locale
	 */
	public String getName(String langCode) {
		String name = getNames().get(langCode);
		// An empty name also falls back to English.
		name = StringUtils.isEmpty(name) ? getNames().get(DEFAULT_LANG_CODE) : name;

		return name;
	}
	
	/**
	 * Returns the localized name for the given language or the 'en'-text if 
	 * non could be found.
	 * 
	 * @param locale The local for which the name is needed or null for the 'en' text.
	 * @return The name, or null if neither this nor the 'en' name exists.
	 */
	public String getName(Locale locale) {
		return getName(locale == null ? DEFAULT_LANG_CODE : locale.getLanguage());
	}

	public void addName(String langCode, String name) {
		getNames().put(langCode, name);
	}

	@Override
	public String getName() {
		String name = getName(Locale.getDefault().getLanguage());
		// Tries the default locale's language, then English; may still return null.
		return name == null ? getName(DEFAULT_LANG_CODE) : name;
	}
	
	@Override
	public int compareTo(LocalizedNamed o) {
		if (o == null)
			return 1;
		
		// Throws when either name resolves to null.
		return getName().compareTo(o.getName());
	}

}
