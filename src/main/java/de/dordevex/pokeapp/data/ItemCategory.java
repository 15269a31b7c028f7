/*
 * Parses a category label by its first two letters, ignoring case: for example "Medizin" gives
 * "ME" and so MEDICINE. An unmatched prefix yields null.
 */
package de.dordevex.pokeapp.data;

public enum ItemCategory {
	BERRIES, HOLD_ITEMS, MEDICINE, GENERAL, POKEBALLS, BATTLE_ITEMS, MACHINES;
	
	public static ItemCategory parse(String category) {
		ItemCategory result = null;
		// Input shorter than two characters makes substring throw StringIndexOutOfBoundsException;
		// upper-casing uses the default locale.
		switch (category.substring(0,2).toUpperCase()) {
		case "HO":
			result = HOLD_ITEMS; break;
		case "GE":
			result = GENERAL; break;
		case "ME":
			result = MEDICINE; break;
		case "PO":
			result = POKEBALLS; break;
		case "BA":
			result = BATTLE_ITEMS; break;
		case "MA":
			result = MACHINES; break;
		case "BE":
			result = BERRIES; break;
		}
		
		return result;
	}
	
}
