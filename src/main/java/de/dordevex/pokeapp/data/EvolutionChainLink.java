package de.dordevex.pokeapp.data;

import java.util.List;

/**
 * One evolution step from one Pokemon (optionally a variant of it) to another, with the conditions
 * that trigger it. Variants are VariantType names in any case. Compared by identity.
 */
public class EvolutionChainLink {

	/**
	 * These are Pokemon ids; an int left unset reads as 0.
	 */
	private int pokemonIdFrom;
	private int pokemonIdTo;
	/**
	 * A null variant means the step does not name a form.
	 */
	private String variantFrom;
	private String variantTo;
	/**
	 * These are all the conditions of this one step. Each object's class follows its condition's
	 * Type.
	 */
	private List<EvolutionCondition<?>> trigger;

	public int getPokemonIdFrom() {
		return pokemonIdFrom;
	}

	public void setPokemonIdFrom(int pokemonIdFrom) {
		this.pokemonIdFrom = pokemonIdFrom;
	}

	public int getPokemonIdTo() {
		return pokemonIdTo;
	}

	public void setPokemonIdTo(int pokemonIdTo) {
		this.pokemonIdTo = pokemonIdTo;
	}

	public String getVariantFrom() {
		return variantFrom;
	}

	public void setVariantFrom(String variantFrom) {
		this.variantFrom = variantFrom;
	}

	public String getVariantTo() {
		return variantTo;
	}

	public void setVariantTo(String variantTo) {
		this.variantTo = variantTo;
	}

	public List<EvolutionCondition<?>> getTrigger() {
		return trigger;
	}

	public void setTrigger(List<EvolutionCondition<?>> trigger) {
		this.trigger = trigger;
	}

}
