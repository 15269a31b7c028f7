/*
 * Matches the upper-cased text on its first three letters, e.g. "Spezial" gives SPECIAL; otherwise
 * null.
 */
package de.dordevex.pokeapp.data;

public enum MoveType {
	PHYSICAL, SPECIAL, STATUS;

	public static MoveType from(String type) {
		type = type.toUpperCase();

		for (MoveType mt : MoveType.values()) {
			if (type.startsWith(mt.name().substring(0, 3))) {
				return mt;
			}
		}

		return null;
	}
}
