package de.dordevex.pokeapp.data;

import java.util.List;

/**
 * A condition of an evolution step. The object depends on the type: an Integer for levels,
 * friendship, hearts, candies and Pokemon ids, an Item for item conditions, a Move for ABILITY, a
 * Property for PROPERTY_ABILITY, a Location for LOCATION and a String for the rest.
 */
public class EvolutionCondition<T> {

	/**
	 * A new type must also settle which object class it carries, since readers cast by type.
	 */
	public enum Type {
		LEVELUP, ITEM, TRADE, TRADE_AGAINST, TRADE_WITH_ITEM, FRIENDSHIP, HEARTS_POKEREFRESH, HEARTS_POKEMONAMI,
		POKEMON_IN_TEAM, PROPERTY_IN_TEAM, ABILITY, PROPERTY_ABILITY, LOCATION, CANDIES, TIME, DAY, NIGHT, BEAUTY,
		WEATHER, DS_UPSIDE_DOWN, FREE_TEAMSLOT, GENDER, RANDOM, STAT_RELATION, OTHER;
	}

	private Type condition;
	/**
	 * T is not checked at run time; a wrong object only fails with ClassCastException where a
	 * reader casts it.
	 */
	private T object;
	/** The games the condition is limited to, or null for all */
	private List<Game> games;
	/** The generation the condition applies from, or null */
	private Integer fromGeneration;

	/**
	 * games and fromGeneration start as null, so a new condition has no game or generation limit.
	 */
	public EvolutionCondition(Type condition, T object) {
		this.condition = condition;
		this.object = object;
	}

	public Type getCondition() {
		return condition;
	}

	public void setCondition(Type condition) {
		this.condition = condition;
	}

	public T getObject() {
		return object;
	}

	public List<Game> getGames() {
		return games;
	}

	public void setGames(List<Game> games) {
		this.games = games;
	}

	public Integer getFromGeneration() {
		return fromGeneration;
	}

	public void setFromGeneration(Integer fromGeneration) {
		this.fromGeneration = fromGeneration;
	}

}
