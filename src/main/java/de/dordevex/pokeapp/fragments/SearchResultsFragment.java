/*
 * Searches across Pokémon, characteristics, natures, items and moves and lists the hits in a
 * RecyclerView, with a group title before each run of results of the same type. onStart takes the
 * query from the fragment arguments and calls setQuery. setQuery asks DataStore for matches,
 * filtered by the search switches stored by SettingsFragment, inserts the titles and swaps in a
 * new adapter. currentResult and queryString keep the last shown state between calls. Tapping a
 * row opens a Pokémon detail screen, an item popup or a move detail screen.
 */
package de.dordevex.pokeapp.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import de.dordevex.pokeapp.MainActivity;
import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.adapter.GenericSearchResultListAdapter;
import de.dordevex.pokeapp.data.Characteristic;
import de.dordevex.pokeapp.data.DataStore;
import de.dordevex.pokeapp.data.Item;
import de.dordevex.pokeapp.data.Move;
import de.dordevex.pokeapp.data.Nature;
import de.dordevex.pokeapp.data.Pokemon;
import de.dordevex.pokeapp.util.ItemPopup;
import de.dordevex.pokeapp.util.UIHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SearchResultsFragment extends AbstractAppFragment implements AdapterView.OnItemClickListener {

    /**
     * Key under which the query is read from the arguments and written into the saved state.
     */
    public static final String PARAM_QUERY_STR = "QUERY";

    private RecyclerView resultsListView;
    private GenericSearchResultListAdapter resultsListViewAdapter;
    private RecyclerView.LayoutManager resultsListViewLayoutManager;
    private View view;

    private CharSequence queryString;
    /**
     * Starts as the empty list, so a too-short query before any search returns without touching
     * the adapter.
     */
    private List<Object> currentResult = Collections.emptyList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.search_results_fragment, container, false);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        resultsListView = view.findViewById(R.id.searchResultsListView);
        resultsListView.setHasFixedSize(true);

        // use a linear layout manager
        resultsListViewLayoutManager = new LinearLayoutManager(getContext());
        resultsListView.setLayoutManager(resultsListViewLayoutManager);

        // specify an adapter
        resultsListViewAdapter = new GenericSearchResultListAdapter(getContext(), new ArrayList<>(0), this);
        resultsListView.setAdapter(resultsListViewAdapter);

        resultsListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change, including the start of a drag, hides the soft keyboard.
                UIHelper.hideKeyboardFrom(getContext(), view);
            }
        });
        // queryString is set only by setQuery, so this refills the search bar when the view is
        // rebuilt for an instance that has already searched.
        if(StringUtils.isNotEmpty(queryString)) {
            ((MainActivity)getActivity()).restoreSearchBar(queryString);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        String queryStr = getArguments().getString(PARAM_QUERY_STR);
        if (StringUtils.isNotEmpty(queryStr)) {
            setQuery(queryStr);
            ((MainActivity) getActivity()).restoreSearchBar(queryStr);
        }
    }

    public void setQuery(String newQueryString) {
        List<Object> newItemList;

        // A null query or one shorter than two characters does not search; it clears a non-empty
        // result list instead. A valid query is lowercased before the lookup, and each of the four
        // filters defaults to true when the setting was never stored.
        if (newQueryString != null && newQueryString.length() >= 2) {
            newQueryString = newQueryString.toLowerCase();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

            List<Object> newResult = DataStore.getInstance().find(newQueryString, prefs.getBoolean(SettingsFragment.PREF_SEARCH_RESULT_INCLUDE_CHARACTERISTICS, true), prefs.getBoolean(SettingsFragment.PREF_SEARCH_RESULT_INCLUDE_NATURES, true), prefs.getBoolean(SettingsFragment.PREF_SEARCH_RESULT_INCLUDE_ITEMS, true), prefs.getBoolean(SettingsFragment.PREF_SEARCH_RESULT_INCLUDE_MOVES, true));
            newItemList = addGroups(newResult); // add group header as fake elements
        } else {
            if (currentResult.isEmpty()) {
                return;
            }
            newItemList = new ArrayList<>(); // reset result list
        }

        // A fresh adapter is built for every change instead of updating the old one, and it also
        // carries the query string.
        resultsListViewAdapter = new GenericSearchResultListAdapter(view.getContext(), newItemList, this);
        resultsListViewAdapter.setQueryString(newQueryString);
        resultsListView.setAdapter(resultsListViewAdapter);

        currentResult = newItemList;
        queryString = newQueryString;
    }

    private List<Object> addGroups(List<Object> listToMerge) {
        List<Object> newList = new LinkedList<>();
        Class previousClass = null;
        for (Object item : listToMerge) {
            // A title is inserted whenever an item's class differs from the previous item's. For
            // example, [Pokemon A, Pokemon B, Move X] becomes [pokemon title, A, B, moves title,
            // X]. If classes alternate, the same title appears more than once.
            if (previousClass == null || !previousClass.equals(item.getClass())) {
                newList.add(getGroupName(item.getClass()));
            }
            previousClass = item.getClass();
            newList.add(item);
        }

        return newList;
    }

    private String getGroupName(Class<?> clazz) {
        if (clazz.equals(Pokemon.class)) {
            return view.getContext().getString(R.string.pokemon);
        } else if (clazz.equals(Characteristic.class)) {
            return view.getContext().getString(R.string.characteristic);
        } else if (clazz.equals(Nature.class)) {
            return view.getContext().getString(R.string.nature);
        } else if (clazz.equals(Item.class)) {
            return view.getContext().getString(R.string.items);

        } else if (clazz.equals(Move.class)) {
            return view.getContext().getString(R.string.common_moves);
        } else {
            return view.getContext().getString(R.string.common_unknown);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the query only when the adapter holds a non-empty one.
        if(resultsListViewAdapter != null && StringUtils.isNotEmpty(resultsListViewAdapter.getQuery())) {
            outState.putString(PARAM_QUERY_STR, resultsListViewAdapter.getQuery());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // hide keyboard
        UIHelper.hideKeyboardFrom(getContext(), view);

        // Group titles are Strings in the same list, so tapping one matches no branch and does
        // nothing. The same holds for characteristic and nature rows.
        Object obj = resultsListViewAdapter.getItem(i);
        if (obj instanceof Pokemon) {
            UIHelper.swapFragment(getActivity().getSupportFragmentManager(), getPokemonDetailFragment((Pokemon) obj));
        } else if (obj instanceof Item) {
            ViewGroup parent = ((ViewGroup)this.view);
            ItemPopup.show(getContext(), parent, (Item) obj);
        } else if (obj instanceof Move) {
            MoveDetailFragment fr = new MoveDetailFragment();
            fr.setArguments(createBundleArgs("id", ((Move) obj).getId()));
            UIHelper.swapFragment(getActivity().getSupportFragmentManager(), fr);
        }
    }

    private PokemonDetailFragment getPokemonDetailFragment(Pokemon pokemon) {
        return PokemonDetailFragment.newInstance(pokemon.getId());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears the app bar title while results are shown.
        updateActivityAppBarTitle("");
    }

}
