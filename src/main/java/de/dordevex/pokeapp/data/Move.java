package de.dordevex.pokeapp.data;

/**
 * A move with its type, category, power, accuracy and AP. Power, accuracy and AP are null where a
 * move has none.
 */
public class Move extends LocalizedNamed {

	private static final long serialVersionUID = -2284610917513744083L;

	/** Shown where a move has no power or accuracy */
	private static final String NO_VALUE = "-";

	private int id;
	private Property property;
	private MoveType type;
	private boolean damageFix;
	private boolean damageVariable;
	private DamageVarianceModifier damageVarianceModifier;
	/**
	 * This is the move's power; null or 0 both mean none.
	 */
	private Integer strength;
	private Integer accuracy;
	/**
	 * Unlike power and accuracy, AP has no display helper, so callers handle null themselves.
	 */
	private Integer ap;
	private ContestCategory contestCategory;
	/**
	 * This is null when no generation is stored.
	 */
	private Integer generation;
	/**
	 * Never null, since it starts as an empty Descriptions.
	 */
	private Descriptions descriptions = new Descriptions();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Property getProperty() {
		return property;
	}

	public void setProperty(Property property) {
		this.property = property;
	}

	public MoveType getType() {
		return type;
	}

	public void setType(MoveType type) {
		this.type = type;
	}

	public boolean isDamageFix() {
		return damageFix;
	}

	/**
	 * Takes a Boolean but stores a boolean, so passing null throws NullPointerException. The same
	 * holds for setDamageVariable.
	 */
	public void setDamageFix(Boolean damageFix) {
		this.damageFix = damageFix;
	}

	public boolean isDamageVariable() {
		return damageVariable;
	}

	public void setDamageVariable(Boolean damageVariable) {
		this.damageVariable = damageVariable;
	}

	public DamageVarianceModifier getDamageVarianceModifier() {
		return damageVarianceModifier;
	}

	public void setDamageVarianceModifier(DamageVarianceModifier damageVarianceModifier) {
		this.damageVarianceModifier = damageVarianceModifier;
	}

	public Integer getStrength() {
		return strength;
	}

	public void setStrength(Integer strength) {
		this.strength = strength;
	}

	public Integer getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(Integer accuracy) {
		this.accuracy = accuracy;
	}

	public Integer getAp() {
		return ap;
	}

	public void setAp(Integer ap) {
		this.ap = ap;
	}

	public ContestCategory getContestCategory() {
		return contestCategory;
	}

	public void setContestCategory(ContestCategory contestCategory) {
		this.contestCategory = contestCategory;
	}

	public Integer getGeneration() {
		return generation;
	}

	public void setGeneration(Integer generation) {
		this.generation = generation;
	}

	public Descriptions getDescriptions() {
		return descriptions;
	}

	/**
	 * A move does damage when it has a power above 0.
	 */
	public boolean doesDamage() {
		// A power of 0 counts as no damage, the same as null.
		return strength != null && strength > 0;
	}

	/**
	 * The power as text, or "-" when there is none.
	 */
	public String getDisplayStrength() {
		return toDisplayValue(strength);
	}

	/**
	 * The accuracy as text, or "-" when there is none.
	 */
	public String getDisplayAccuracy() {
		return toDisplayValue(accuracy);
	}

	private static String toDisplayValue(Integer value) {
		// 0 is shown as "-" like null, so 85 gives "85" and 0 gives "-".
		return value != null && value > 0 ? value.toString() : NO_VALUE;
	}

}
