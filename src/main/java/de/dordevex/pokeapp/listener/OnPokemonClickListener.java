/*
 * Opens the detail screen for a given Pokémon id and form index when a view is clicked, replacing
 * the current fragment.
 */
package de.dordevex.pokeapp.listener;

import android.support.v4.app.FragmentManager;
import android.view.View;

import de.dordevex.pokeapp.fragments.PokemonDetailFragment;
import de.dordevex.pokeapp.util.UIHelper;

public class OnPokemonClickListener implements View.OnClickListener {

	private final FragmentManager fragmentManager;
	private final int pokemonId;
	private final int formIdx;
	private final Boolean animate;              // If null, show animation

	public OnPokemonClickListener(FragmentManager fragmentManager, int pokemonId, int formIdx, Boolean animate) {
		this.fragmentManager = fragmentManager;
		this.pokemonId = pokemonId;
		this.formIdx = formIdx;
		this.animate = animate;
	}

	@Override
	public void onClick(View view) {
		// A null or TRUE animate gives true and FALSE gives false. The third argument to
		// newInstance is always true, whatever animate holds.
		UIHelper.swapFragment(
				fragmentManager,
				PokemonDetailFragment.newInstance(pokemonId, formIdx, true),
				animate == null || animate);
	}
}
