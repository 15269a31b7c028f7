/*
 * Enumerates the Pokemon types and turns text into them. from rejects null, empty or "??"-prefixed
 * input, upper-cases the rest and tries the English constant name, then falls back to translate,
 * which matches German type names case-insensitively. Both return null when nothing matches.
 */
package de.dordevex.pokeapp.data;

import de.dordevex.pokeapp.data.util.Named;

import java.util.Locale;

/**
 * Pokemon property types.
 */
public enum Property implements Named {
	NORMAL,
	FIRE,
	WATER,
	GRASS,
	POISON,
	GROUND,
	FLYING,
	ELECTRIC,
	ROCK,
	BUG,
	PSYCHIC,
	FIGHTING,
	GHOST,
	ICE,
	DRAGON,
	STEEL,
	DARK,
	FAIRY;

	public static Property from(final String value) {
		if (value == null || value.isEmpty() || value.trim().startsWith("??")) {
			return null;
		}
		// Replaces a fixed character sequence with "ae" and upper-cases with the English locale,
		// so the result does not depend on the default locale.
		final String propValue = value.replaceAll("\u00c3\u00a4", "ae").toUpperCase(Locale.ENGLISH);
		Property ret = null;
		try {
			ret = valueOf(propValue.trim());
		} catch (final Exception e) {
			ret = translate(propValue.trim());
		}
		return ret;
	}

	public static Property translate(final String value) {
		if (value.equalsIgnoreCase("NORMAL")) {
			return NORMAL;
		}
		if (value.equalsIgnoreCase("FEUER")) {
			return FIRE;
		}
		if (value.equalsIgnoreCase("WASSER")) {
			return WATER;
		}
		if (value.equalsIgnoreCase("PFLANZE")) {
			return GRASS;
		}
		if (value.equalsIgnoreCase("GIFT")) {
			return POISON;
		}
		if (value.equalsIgnoreCase("FLUG")) {
			return FLYING;
		}
		if (value.equalsIgnoreCase("ELEKTRO")) {
			return ELECTRIC;
		}
		if (value.equalsIgnoreCase("KAMPF")) {
			return FIGHTING;
		}
		if (value.equalsIgnoreCase("K\u00c3\u201eFER")) {
			return BUG;
		}
		if (value.equalsIgnoreCase("BODEN")) {
			return GROUND;
		}
		if (value.equalsIgnoreCase("GESTEIN")) {
			return ROCK;
		}
		if (value.equalsIgnoreCase("PSYCHO")) {
			return PSYCHIC;
		}
		if (value.equalsIgnoreCase("GEIST")) {
			return GHOST;
		}
		if (value.equalsIgnoreCase("EIS")) {
			return ICE;
		}
		if (value.equalsIgnoreCase("DRACHE")) {
			return DRAGON;
		}
		if (value.equalsIgnoreCase("STAHL")) {
			return STEEL;
		}
		if (value.equalsIgnoreCase("FEE")) {
			return FAIRY;
		}
		if (value.equalsIgnoreCase("UNLICHT")) {
			return DARK;
		}
		return null;
	}

	@Override
	public String getName() {
		return name();
	}

	public boolean isCounterTo(final Property other) {
		// True when this type appears in the counter list the DataStore singleton gives for other.
		return DataStore.getInstance().listCounters(other).contains(this);
	}

}
