/*
 * How a move is learned; MoveLearned packs each constant as its first letter, L or M.
 */
package de.dordevex.pokeapp.data;

public enum MoveLearnTrigger {
	LEVELUP, MACHINE;

}
