package de.dordevex.pokeapp.data;

/**
 * Holds either a characteristic or a nature, for lists that show both.
 */
public class CharacteristicOrNature {

	private Characteristic characteristic;
	private Nature nature;

	/**
	 * Each constructor sets exactly one side; the other getter returns null.
	 */
	public CharacteristicOrNature(Characteristic characteristic) {
		this.characteristic = characteristic;
	}

	public CharacteristicOrNature(Nature nature) {
		this.nature = nature;
	}

	public Characteristic getCharacteristic() {
		return characteristic;
	}

	public Nature getNature() {
		return nature;
	}

}
