/*
 * Holds a region's list of local-to-national dex id pairs and answers lookups on it through two
 * caches built lazily from that list: a sorted array of national ids for membership tests by
 * binary search, and a map from national to local id. Each cache is built once, on its first
 * lookup, from the entries present then, so the entries must be complete before the first lookup.
 */
package de.dordevex.pokeapp.data;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Representation of the pokedex in a given region.
 */
public class Pokedex implements Serializable {
	
	private static final long serialVersionUID = -6740360300858107739L;

	/** The pokedex region */
	private Region region;

	/** Mapping list between local dex id and national dex id */
    private List<PokedexEntry> entries;
	
	/**
	 * Sorted copy of every entry's national id, null until the first membership test.
	 */
	private int[] nationalDexIds;
	
	private Map<Integer, Integer> natDexToLocalDexMapping;
	
	public Region getRegion() {
		return region;
	}

	public void setRegion(Region region) {
		this.region = region;
	}
	
	public List<PokedexEntry> getEntries() {
		return entries;
	}

	public void setEntries(List<PokedexEntry> entries) {
		this.entries = entries;
	}

	public void addEntry(int id, int nationalDexId) {
		if (entries == null) {
			entries = new LinkedList<PokedexEntry>();
		}
		entries.add(new PokedexEntry(id, nationalDexId));
	}
	
	public boolean containsNationalDexId(int nationalDexId) {
		if (nationalDexIds == null) {
			nationalDexIds = new int[entries.size()];
			int index = 0;
			for (PokedexEntry entry : getEntries()) {
				nationalDexIds[index] = entry.getNationalDexId();
				index++;
			}
			// in order to be able to use binary searching
			Arrays.sort(nationalDexIds);
		}
		return Arrays.binarySearch(nationalDexIds, nationalDexId) >= 0;
	}
	
	public Integer getLocalDexId(int nationalDexId) {
		if (natDexToLocalDexMapping == null) {
			initMapping();
		}
		// Null when no entry has that national id.
		return natDexToLocalDexMapping.get(nationalDexId);
	}
	
	private void initMapping() {
		natDexToLocalDexMapping = new HashMap<Integer, Integer>();
		for (PokedexEntry entry : getEntries()) {
			// If two entries share a national id, put keeps the later entry's local id.
			natDexToLocalDexMapping.put(entry.getNationalDexId(), entry.getId());
		}
	}

	@Override
	public String toString() {
		return "Pokedex [entries=" + StringUtils.join(entries, ',') + "]";
	}
	
}
