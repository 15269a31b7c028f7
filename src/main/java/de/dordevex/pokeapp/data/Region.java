package de.dordevex.pokeapp.data;

import java.io.Serializable;
import java.util.List;

/**
 * A region of the games, with the generation it was introduced in, its regional pokedex and its
 * locations. The name holds the German (or device language) name, nameEn the English one.
 */
public class Region extends NamedObject implements Serializable {

	/**
	 * Changing this id makes Regions serialized before unreadable.
	 */
	private static final long serialVersionUID = -1307885566913120447L;

	/**
	 * getName returns the non-English name, so code needing English must use getNameEn.
	 */
	private String nameEn;
	/**
	 * DataFilter.forGeneration asks DataStore for the region of a generation.
	 */
	private int generation;
	private Pokedex pokedex;
	private List<Location> locations;

	public String getNameEn() {
		return nameEn;
	}

	public void setNameEn(String nameEn) {
		this.nameEn = nameEn;
	}

	public int getGeneration() {
		return generation;
	}

	public void setGeneration(int generation) {
		this.generation = generation;
	}

	public Pokedex getPokedex() {
		return pokedex;
	}

	public void setPokedex(Pokedex pokedex) {
		this.pokedex = pokedex;
	}

	public List<Location> getLocations() {
		return locations;
	}

	public void setLocations(List<Location> locations) {
		this.locations = locations;
	}

}
