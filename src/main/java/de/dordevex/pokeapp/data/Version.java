package de.dordevex.pokeapp.data;

/**
 * The generation of games a Pokemon record's data reflects.
 */
public enum Version {
	/**
	 * The order is the ordinal: GEN1 is 0, so GEN3.ordinal() is 2. Reordering shifts every
	 * ordinal.
	 */
	GEN1, GEN2, GEN3, GEN4, GEN5, GEN6, GEN7, GEN8;
}
