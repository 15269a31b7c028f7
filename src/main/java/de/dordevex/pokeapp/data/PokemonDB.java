package de.dordevex.pokeapp.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Data container for the Pokemon data store.
 */
public class PokemonDB {

	/**
	 * Highest Pokemon id this data store expects.
	 */
	public final static int MAX_POKEMON_ID = 807;

	/** The list of Pokemon data elements */
	private List<Pokemon> entries;

	public PokemonDB() {
		// The empty list is immutable, so use setEntries or the other constructor before adding
		// entries.
		entries = Collections.emptyList();
	}

	public PokemonDB(Collection<Pokemon> entries) {
		// Copies the collection, so later changes to the argument do not affect this DB.
		this.entries = new ArrayList<Pokemon>(entries);
	}

	public List<Pokemon> getEntries() {
		return this.entries;
	}

	public void setEntries(final List<Pokemon> entries) {
		this.entries = entries;
	}

}
