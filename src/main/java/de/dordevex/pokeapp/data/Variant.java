package de.dordevex.pokeapp.data;

/**
 * A form of a Pokemon (mega, alolan, galarian, gigantamax or other), which may have its own types
 * and an item that triggers it, e.g. a mega stone. Compared by identity.
 */
public class Variant extends LocalizedNamed {

	private static final long serialVersionUID = -6204933409877320569L;

	private VariantType type;
	private String suffix;
	/**
	 * The array is stored and returned as is, so changes to it change the variant.
	 */
	private Property[] properties;
	/**
	 * This is null when no item triggers the form.
	 */
	private Item trigger;

	public VariantType getType() {
		return type;
	}

	public void setType(VariantType type) {
		this.type = type;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public Property[] getProperties() {
		return properties;
	}

	public void setProperties(Property[] properties) {
		this.properties = properties;
	}

	public Item getTrigger() {
		return trigger;
	}

	public void setTrigger(Item trigger) {
		this.trigger = trigger;
	}

}
