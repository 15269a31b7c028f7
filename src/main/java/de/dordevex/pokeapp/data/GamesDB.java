package de.dordevex.pokeapp.data;

import java.util.List;

/**
 * Root of games.xml: the regions, games and generations (in id order from 1), each in a wrapper
 * element named like its field.
 */
public class GamesDB {

	/**
	 * The getters return the lists themselves; there are no setters, and the file reader fills the
	 * lists by reflection.
	 */
	private List<Region> regions;
	private List<Game> games;
	private List<Generation> generations;

	public List<Region> getRegions() {
		return regions;
	}

	public List<Game> getGames() {
		return games;
	}

	public List<Generation> getGenerations() {
		return generations;
	}

}
