package de.dordevex.pokeapp.data;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * An item of the games, with its category and localized descriptions.
 */
public class Item extends LocalizedNamed {

	private static final long serialVersionUID = 6514380917730250431L;

	private ItemCategory category;
	private Descriptions descriptions = new Descriptions();

	/**
	 * This leaves names empty and the category null.
	 */
	public Item() {

	}

	/**
	 * Creates an item known only by its English name.
	 */
	public Item(String name) {
		addName(DEFAULT_LANG_CODE, name);
	}

	public ItemCategory getCategory() {
		return category;
	}

	public void setCategory(ItemCategory category) {
		this.category = category;
	}

	public Descriptions getDescriptions() {
		return descriptions;
	}

	public String getDescription() {
		return descriptions.getText();
	}

	/**
	 * The name shown in lists. A machine also shows the move it teaches, e.g. "TM26 Earthquake".
	 */
	public String getDisplayName() {
		// Only machines look up a move. The lookup uses the English name, whatever the current
		// language.
		if (category == ItemCategory.MACHINES) {
			Move move = DataStore.getInstance().getMoveForMachine(getName(Locale.ENGLISH));
			if (move != null) {
				// Both parts use the current language.
				return getName() + " " + move.getName();
			}
		}
		return getName();
	}

	/**
	 * The stem of the item's drawable item_&lt;stem&gt;, built from the English name: accents
	 * stripped, lower case, punctuation dropped and spaces turned to '_'. "Poké Ball" gives
	 * "poke_ball", "Exp. Share" gives "exp_share".
	 */
	public String getDrawableResourceName() {
		String name = StringUtils.stripAccents(getName(Locale.ENGLISH)).toLowerCase(Locale.ENGLISH);
		// The string is trimmed before spaces are turned to '_', so dropped edge characters leave
		// no '_' at the ends. A run of spaces becomes one '_'.
		return name.replaceAll("[^a-z0-9 ]", "").trim().replaceAll(" +", "_");
	}

}
