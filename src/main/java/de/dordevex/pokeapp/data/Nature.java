package de.dordevex.pokeapp.data;

/**
 * A nature raises one stat and lowers another; a neutral nature has neither.
 */
public class Nature extends LocalizedNamed {

	private static final long serialVersionUID = -4729187390142263381L;

	/**
	 * The two are set separately; nothing here ties them to each other.
	 */
	private StatType increased;
	private StatType decreased;

	public StatType getIncreased() {
		return increased;
	}

	public void setIncreased(StatType increased) {
		this.increased = increased;
	}

	public StatType getDecreased() {
		return decreased;
	}

	public void setDecreased(StatType decreased) {
		this.decreased = decreased;
	}

}
