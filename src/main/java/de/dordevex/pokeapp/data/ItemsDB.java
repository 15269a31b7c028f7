package de.dordevex.pokeapp.data;

import java.util.List;

/**
 * Root of items.xml, holding every item.
 */
public class ItemsDB {

	/**
	 * There is no setter; the list is filled by reflection when the file is read.
	 */
	private List<Item> entries;

	public List<Item> getEntries() {
		return entries;
	}

}
