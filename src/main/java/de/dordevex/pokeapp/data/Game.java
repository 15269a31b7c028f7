package de.dordevex.pokeapp.data;

import java.util.Locale;

/**
 * A game, keyed by its id, with the generation it belongs to.
 */
public class Game extends LocalizedNamed {

	private static final long serialVersionUID = 8135062236650187045L;

	/**
	 * The id is a String key, not a number.
	 */
	private String id;
	private int generation;
	/** Priority games are listed first */
	private boolean priority;
	/** Id of the Pokemon a new team for this game starts with, or null */
	private Integer teamMemberDefault;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getGeneration() {
		return generation;
	}

	public void setGeneration(int generation) {
		this.generation = generation;
	}

	public boolean hasPriority() {
		return priority;
	}

	/**
	 * Priority can only be switched on; nothing here clears it.
	 */
	public void setHasPriority() {
		this.priority = true;
	}

	public Integer getTeamMemberDefault() {
		return teamMemberDefault;
	}

	public void setTeamMemberDefault(Integer teamMemberDefault) {
		this.teamMemberDefault = teamMemberDefault;
	}

	/**
	 * The stem of the game's icons game_icon_&lt;stem&gt;: the lower-cased English name without
	 * apostrophes and spaces, e.g. "letsgopikachu".
	 */
	public String getResourceName() {
		// "Let's Go Pikachu" gives "letsgopikachu". Only apostrophes and spaces are removed.
		// Locale.ENGLISH keeps lower-casing the same on every device language.
		return getName(Locale.ENGLISH).toLowerCase(Locale.ENGLISH).replaceAll("[\\' ]", "");
	}

}
