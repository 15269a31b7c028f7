/*
 * Builds the two pages of a move-list pager. Each page is a MovesLearnedCategoryFragment that gets
 * the same Pokémon id, generation and games key. The pages differ only in their learn category.
 */
package de.dordevex.pokeapp.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import de.dordevex.pokeapp.data.MoveLearnTrigger;
import de.dordevex.pokeapp.data.Pokemon;
import de.dordevex.pokeapp.fragments.MovesLearnedCategoryFragment;

public class PokemonMoveCategoryPagerAdapter extends FragmentStatePagerAdapter {

    private final Pokemon pokemon;
    private final Integer generation;
    private String gamesKey;

    public PokemonMoveCategoryPagerAdapter(FragmentManager fm, Pokemon pokemon, Integer generation, String gamesKey) {
        super(fm);
        this.pokemon = pokemon;
        this.generation = generation;
        this.gamesKey = gamesKey;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new MovesLearnedCategoryFragment();
        Bundle args = new Bundle();
        args.putInt(Pokemon.PARAM_ID, pokemon.getId());
        // generation is an Integer that putInt unboxes, so it must not be null when a page is
        // built.
        args.putInt("generation", generation);
        args.putString("gamesKey", gamesKey);

        String category = null;
        // Position 0 maps to LEVELUP and position 1 to MACHINE. Any other position would leave
        // category null, but getCount limits positions to these two.
        switch (position) {
            case 0:
                category = MoveLearnTrigger.LEVELUP.name();
                break;
            case 1:
                category = MoveLearnTrigger.MACHINE.name();
                break;
        }

        args.putString("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

}
