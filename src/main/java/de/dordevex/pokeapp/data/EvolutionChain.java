package de.dordevex.pokeapp.data;

import java.util.List;

/**
 * All evolution steps of one evolution family.
 */
public class EvolutionChain {

	/**
	 * Each link is one step, so a three-stage family has two links.
	 */
	private List<EvolutionChainLink> chainLinks;

	public List<EvolutionChainLink> getChainLinks() {
		return chainLinks;
	}

	public void setChainLinks(List<EvolutionChainLink> chainLinks) {
		this.chainLinks = chainLinks;
	}

}
