/*
 * Lists the Pokemon that have the property picked in a spinner, within the fragment's generation.
 * The list starts empty. Each spinner selection clears the shared current result, refills it with
 * matching Pokemon sorted by id, and hands it to the list adapter.
 */
package de.dordevex.pokeapp.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.adapter.NamedItem;
import de.dordevex.pokeapp.adapter.PropertySpinnerAdapter;
import de.dordevex.pokeapp.comparator.PokemonComparator;
import de.dordevex.pokeapp.data.DataFilter;
import de.dordevex.pokeapp.data.DataStore;
import de.dordevex.pokeapp.data.Pokemon;
import de.dordevex.pokeapp.data.Property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BrowsePokemonByTypeFragment extends BrowsePokemonAllFragment implements AdapterView.OnItemSelectedListener {

    private Spinner spinner;

    @Override
    protected void initViews() {
        // Selection 0 is set after the listener is attached, so the spinner's initial selection
        // also goes through onItemSelected and fills the list.
        spinner = view.findViewById(R.id.browsePokemonPropertySpinner);
        spinner.setAdapter(new PropertySpinnerAdapter(getActivity()));
        spinner.setOnItemSelectedListener(this);
        spinner.setSelection(0);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View canvas, int position, long id) {
        // An entry whose wrapped object is null leaves the result empty. The adapter below is
        // still refreshed, so the previous list is cleared from the screen.
        Property prop = (Property) ((NamedItem) spinner.getItemAtPosition(position)).getObject();
        getCurrentResult().clear();
        if (prop != null) {
            List<Pokemon> pokemonList = DataStore.getInstance().find(DataFilter.propertyFilter(prop).forGeneration(getGeneration()));
            // Sorting by id happens before the results are copied into the shared list.
            Collections.sort(pokemonList, new PokemonComparator(PokemonComparator.SORT_ID));
            getCurrentResult().addAll(pokemonList);
        }
        // This runs on both branches so the adapter always shows the current result, including an
        // empty one.
        getListAdapter().setRawEntries(getCurrentResult());
        getListAdapter().notifyDataSetChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected List<Pokemon> getInitialResults() {
        // The list is empty until a property is selected, unlike the unfiltered browser this class
        // extends.
        return new ArrayList<>(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.browse_pokemon_bytype_fragment;
    }
}
