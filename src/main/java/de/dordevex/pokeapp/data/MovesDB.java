package de.dordevex.pokeapp.data;

import java.util.List;

/**
 * Root of moves.xml, holding every move.
 */
public class MovesDB {

	/**
	 * There is no setter; the list is filled by reflection when the file is read.
	 */
	private List<Move> moves;

	public List<Move> getMoves() {
		return moves;
	}

}
