package de.dordevex.pokeapp.data;

import java.util.List;

/**
 * Root of characteristics.xml, holding every characteristic.
 */
public class CharacteristicsDB {

	/**
	 * There is no setter; the list is filled by reflection when the file is read.
	 */
	private List<Characteristic> entries;

	public List<Characteristic> getEntries() {
		return entries;
	}

}
