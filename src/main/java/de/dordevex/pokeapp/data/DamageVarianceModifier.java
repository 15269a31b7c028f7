/*
 * Turns a German label into a modifier after stripping asterisks and surrounding whitespace;
 * unrecognised text yields null.
 */
package de.dordevex.pokeapp.data;

public enum DamageVarianceModifier {
	MISC, WEIGHT, KP, LEVEL, AFFECTION, RANDOM;
	
	public static DamageVarianceModifier parse(String modifier) {
		modifier = modifier.replace("*", "").trim();

		if (modifier.equals("Variiert"))
			return MISC;
		// Only RANDOM matches by substring, so "Zufall*" and longer labels containing it both map
		// to RANDOM; all others need exact equality.
		if (modifier.contains("Zufall"))
			return RANDOM;
		else if (modifier.equals("Gewicht"))
			return WEIGHT;
		else if (modifier.equals("Level"))
			return LEVEL;
		else if (modifier.equals("Zuneigung"))
			return AFFECTION;
		else if (modifier.equals("KP"))
			return KP;

		return null;
	}
}
