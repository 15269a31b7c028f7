package de.dordevex.pokeapp.data;

import java.util.List;

/**
 * Root of evochains.xml, holding every evolution chain.
 */
public class EvolutionChainDB {

	/**
	 * There is no setter; the list is filled by reflection when the file is read.
	 */
	private List<EvolutionChain> chains;

	public List<EvolutionChain> getChains() {
		return chains;
	}

}
