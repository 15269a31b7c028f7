/*
 * Browses Pokémon one region at a time: the list starts empty, and the region spinner's selection
 * fills it. When the parent has a generation from its game, the spinner is set to the matching
 * region and disabled, so only that region can be shown. Results go into the parent's shared
 * currentResult list in place, and the adapter is then refreshed.
 */
package de.dordevex.pokeapp.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.adapter.NamedItem;
import de.dordevex.pokeapp.adapter.RegionSpinnerAdapter;
import de.dordevex.pokeapp.comparator.PokemonComparator;
import de.dordevex.pokeapp.data.DataFilter;
import de.dordevex.pokeapp.data.DataStore;
import de.dordevex.pokeapp.data.Pokemon;
import de.dordevex.pokeapp.data.Region;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BrowsePokemonByGenerationFragment extends BrowsePokemonAllFragment implements AdapterView.OnItemSelectedListener {

	private Spinner spinner;

	@Override
	protected List<Pokemon> getInitialResults() {
		// Empty but mutable, since onItemSelected clears and refills this list.
		return new ArrayList<Pokemon>(0);
	}

	@Override
	protected void initViews() {
		spinner = view.findViewById(R.id.browsePokemonRegionSpinner);
		try {
			spinner.setAdapter(new RegionSpinnerAdapter(view.getContext()));
		} catch (IllegalArgumentException e) {
			// If the region adapter throws, the app is restarted and no listener is attached.
			restartApp();
			return;
		}
		spinner.setOnItemSelectedListener(this);
		if (getGeneration() != null) {
			// Finds the spinner entry whose region has the game's generation.
			for (int i = 0; i < spinner.getCount(); i++) {
				NamedItem namedItem = (NamedItem) spinner.getItemAtPosition(i);
				Region region = (Region) namedItem.getObject();
				if (region.getGeneration() == getGeneration()) {
					spinner.setSelection(i);
					break;
				}
			}
			spinner.setEnabled(false);
		} else {
			spinner.setSelection(0);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		NamedItem namedItem = (NamedItem) spinner.getItemAtPosition(position);
		Region region = (Region) namedItem.getObject();
		getCurrentResult().clear();
		// A null region leaves the list empty.
		if (region != null) {
			List<Pokemon> data = DataStore.getInstance().find(DataFilter.regionFilter(region));
			Collections.sort(data, new PokemonComparator(region.getPokedex()));
			getCurrentResult().addAll(data);
		}
		getListAdapter().setRawEntries(getCurrentResult());
		getListAdapter().notifyDataSetChanged();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.browse_pokemon_bygeneration_fragment;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
