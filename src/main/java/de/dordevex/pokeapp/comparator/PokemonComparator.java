/*
 * Compares Pokemon by name, national id or local dex number, depending on the mode fixed at
 * construction; passing a Pokedex selects the local dex mode. An unknown mode value makes every
 * pair compare equal.
 */
package de.dordevex.pokeapp.comparator;

import de.dordevex.pokeapp.data.Pokedex;
import de.dordevex.pokeapp.data.Pokemon;

import java.util.Comparator;

public class PokemonComparator implements Comparator<Pokemon> {
    public static final int SORT_ID = 1, SORT_NAME = 2, SORT_LOCALDEX = 3;
    private int sort;
    private Pokedex pokedex = null;
    public PokemonComparator(int sort) {
        this.sort = sort;
    }
    public PokemonComparator(Pokedex pokedex) {
        this.sort = SORT_LOCALDEX;
        this.pokedex = pokedex;
    }
    @Override
    public int compare(Pokemon p1, Pokemon p2) {
        if (sort == SORT_NAME) {
            return p1.getName().compareTo(p2.getName());
        } else if (sort == SORT_ID) {
            // Integer.compareTo is used instead of subtracting ids, so large ids cannot overflow.
            return Integer.valueOf(p1.getId()).compareTo(p2.getId());
        } else if (sort == SORT_LOCALDEX) {
            // Needs the Pokedex constructor, since only that one sets pokedex.
            Integer localId1 = pokedex.getLocalDexId(p1.getId());
            Integer localId2 = pokedex.getLocalDexId(p2.getId());
            // Pokemon missing from the local dex (null number) sort before listed ones, and two
            // missing ones compare equal.
            if (localId1 == null) {
                return localId2 == null ? 0 : -1;
            } else if (localId2 == null) {
                return 1;
            } else {
                return localId1.compareTo(localId2);
            }
        }
        return 0;
    }
}
