package de.dordevex.pokeapp.data;

/**
 * A characteristic tells the stat with the highest IV and which IVs (same remainder mod 5, so at
 * most 7 of 0-31) it stands for.
 */
public class Characteristic extends LocalizedNamed {

	private static final long serialVersionUID = 3371584103379281645L;

	/** IVs range from 0 to 31, so one remainder mod 5 gives at most 7 values */
	private static final int MAX_VALUES = 7;

	private int id;
	/**
	 * Remainder 1 fills all seven slots: 1, 6, 11, 16, 21, 26, 31. getValues hands out this array
	 * itself, and callers write into it.
	 */
	private int[] values = new int[MAX_VALUES];
	private StatType highest;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int[] getValues() {
		return values;
	}

	/**
	 * This is the stat whose IV is the highest.
	 */
	public StatType getHighest() {
		return highest;
	}

	public void setHighest(StatType highest) {
		this.highest = highest;
	}

}
