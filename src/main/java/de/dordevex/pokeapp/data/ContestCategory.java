package de.dordevex.pokeapp.data;

/**
 * Contest categories parsed from German labels by prefix.
 */
public enum ContestCategory {
	COOLNESS, BEAUTY, CUTENESS, CLEVERNESS, TOUGHNESS;
	
	public static ContestCategory parse(String category) {
		// Unmatched text returns null; a null argument throws.
		if (category.startsWith("StÃ¤rke")) // UTF-8 bytes read as Latin-1
			return TOUGHNESS;
		if (category.startsWith("Putzig"))
			return CUTENESS;
		if (category.startsWith("SchÃ¶n")) // UTF-8 bytes read as Latin-1
			return BEAUTY;
		if (category.startsWith("Cool"))
			return COOLNESS;
		if (category.startsWith("Klug"))
			return CLEVERNESS;
		
		return null;
	}
}
