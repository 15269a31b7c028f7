/*
 * Names the six stat kinds, HP through INIT, as enum constants.
 */
package de.dordevex.pokeapp.data;

/**
 * Pokemon stats.
 */
public enum StatType {
	HP, ATK, DEF, SPATK, SPDEF, INIT;
}
