package de.dordevex.pokeapp.data;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Per-language text that never returns null; missing text gives an empty string.
 */
public class LocalizedText implements Comparable<LocalizedText>, Serializable {

	private static final long serialVersionUID = -4242431108162445020L;
	
	public final static String DEFAULT_LANG_CODE = LocalizedNamed.DEFAULT_LANG_CODE;
	
	/**
	 * Languages that keep their own text when fallback is off.
	 */
	private final static List<String> SUPPORTED_LANGS = Arrays.asList("de", "en", "fr");
	
	private Map<String,String> texts;

	public LocalizedText() {
		texts = new HashMap<String, String>(5);
	}
	
	/**
	 * Returns the text for the default locale's language.
	 * 
	 * @return The text of this object or an empty string. Never null.
	 * @see #getText(Locale)
	 */
	public String getText() {
		return getText(Locale.getDefault().getLanguage());
	}
	
	/**
	 * Returns the text. 
	 * 
	 * If no text was set the 'en'-text is returned.
	 * 
	 * @param locale The local for which the text is needed.
	 * @return Never returns null, instead an empty String.
	 */
	public String getText(Locale locale) {
		return getText(locale.getLanguage(), true);
	}
	
	/**
	 * Returns the text. 
	 * 
	 * If no text was set the 'en'-text is returned.
	 * 
	 * @param langCode ISO 639-1
	 * @return Never returns null, instead an empty String.
	 */
	public String getText(String langCode) {
		return getText(langCode, true);
	}
	
	/**
	 * Returns the text. 
	 * 
	 * If no text was set and fallback is enabled or the language is not supported, the 'en'-text is returned.
	 * 
	 * @param fallback Whether 'en'-text should be used if no text was found.
	 * @param langCode ISO 639-1
	 * @return Never returns null, instead an empty String.
	 */
	public String getText(final String langCode, boolean fallback) {
		String text = texts.get(langCode);
		
		// With fallback off, only the supported languages can come back empty; any other code
		// still gets English.
		if ((fallback || !LocalizedText.SUPPORTED_LANGS.contains(langCode)) && StringUtils.isEmpty(text))
			text = texts.get(DEFAULT_LANG_CODE);
		
		return StringUtils.defaultString(text, "");
	}
	
	public void addText(String langCode, String text) {
		// Null codes or texts are silently ignored.
		if (langCode != null && text != null) {
			texts.put(langCode, text);
		}
	}
	
	public boolean isEmpty() {
		return texts.isEmpty();
	}

	@Override
	public int compareTo(LocalizedText o) {
		if (o == null)
			return 1;
		
		return getText().compareTo(o.getText());
	}

	public Iterable<? extends Map.Entry<String, String>> entrySet() {
		// Iterates over a copy, so changes during iteration do not affect this object.
		return new HashMap<String,String>(texts).entrySet();
	}

}
