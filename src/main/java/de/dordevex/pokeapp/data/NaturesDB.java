package de.dordevex.pokeapp.data;

import java.util.List;

/**
 * Root of natures.xml, holding every nature.
 */
public class NaturesDB {

	/**
	 * There is no setter; the list is filled by reflection when the file is read.
	 */
	private List<Nature> entries;

	public List<Nature> getEntries() {
		return entries;
	}

}
