/*
 * Lists every move from the data store, sorted by name, and narrows the list with two spinners:
 * one for a property and one for the move type. A null choice in either spinner means no filter.
 * Both spinners report to onItemSelected, which stores the choice and calls updateResultsList.
 * That method rebuilds currentResult from a fresh sorted copy and applies both filters in place,
 * so filters never stack on an already filtered list. The RecyclerView adapter reads currentResult
 * directly and tags each tile with its move id, and onClick uses that tag to open a
 * MoveDetailFragment.
 */
package de.dordevex.pokeapp.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.adapter.GenericListAdapter;
import de.dordevex.pokeapp.adapter.GenericSearchResultListAdapter;
import de.dordevex.pokeapp.adapter.NamedItem;
import de.dordevex.pokeapp.adapter.PropertySpinnerAdapter;
import de.dordevex.pokeapp.comparator.NamedComparator;
import de.dordevex.pokeapp.data.DataStore;
import de.dordevex.pokeapp.data.Move;
import de.dordevex.pokeapp.data.MoveType;
import de.dordevex.pokeapp.data.Property;
import de.dordevex.pokeapp.util.UIHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public class BrowseMovesFragment extends AbstractAppFragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {

	private Spinner propertySpinner, categorySpinner;
	/**
	 * Starts as the immutable empty list; initListView swaps in the mutable copy from
	 * getInitialResults, which updateResultsList needs for clear and addAll.
	 */
	private List<Move> currentResult = Collections.emptyList();
	private RecyclerView.Adapter<GenericSearchResultListAdapter.MyViewHolder> resultsListViewAdapter;
	private View view;
	/**
	 * Null means any property.
	 */
	private Property selectedProperty;
	/**
	 * Null means any move type.
	 */
	private MoveType selectedMoveType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.browse_moves_fragment, container, false);
		initViews();
		initListView(inflater);
		return view;
	}

	private void initViews() {
		propertySpinner = view.findViewById(R.id.browseMovesPropertySpinner);
		propertySpinner.setAdapter(new PropertySpinnerAdapter(getActivity(), true));
		propertySpinner.setOnItemSelectedListener(this);
		propertySpinner.setSelection(0);

		categorySpinner = view.findViewById(R.id.browseMovesCategorySpinner);
		// The leading null is the "any" entry and the default selection below, so no type filter
		// applies at first.
		final List<MoveType> ddcontent = Arrays.asList(null, MoveType.PHYSICAL, MoveType.SPECIAL, MoveType.STATUS);
		categorySpinner.setAdapter(new GenericListAdapter<MoveType>(getContext(), ddcontent, R.layout.spinner_layout_default) {
			@Override
			protected void initView(MoveType item, View view) {
				ImageView img = view.findViewById(R.id.img);
				TextView txt = view.findViewById(R.id.txt);
				if (item == null) {
					img.setImageDrawable(null);
					txt.setText(getResources().getString(R.string.common_any));
				} else {
					// The enum name picks both the icon and the label; for example, PHYSICAL looks
					// up resources named move_type_physical.
					String id = "move_type_" + item.name().toLowerCase(Locale.ROOT);
					int iconResourceId = UIHelper.getDrawableResourceId(getContext(), id);
					String name = UIHelper.getString(getContext(), id);
					img.setImageResource(iconResourceId);
					txt.setText(name);
				}
			}
		});
		categorySpinner.setOnItemSelectedListener(this);
		categorySpinner.setSelection(0);
	}

	private void initListView(LayoutInflater inflater) {
		currentResult = getInitialResults();

		//remove no longer necessary view elements
		removeFromParent(this.view.findViewById(R.id.moveLearnedTileHeaderLvl));

		RecyclerView resultsListView = view.findViewById(R.id.searchResultsListView);
		resultsListView.setHasFixedSize(true);
		// Anonymous adapter with no list of its own; every call reads the currentResult field, so
		// refilling that list and calling notifyDataSetChanged is enough to refresh it.
		resultsListViewAdapter = new RecyclerView.Adapter<GenericSearchResultListAdapter.MyViewHolder>() {
			@Override
			public GenericSearchResultListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				View view = LayoutInflater.from(getContext()).inflate(R.layout.movelearned_lvlup_tile, parent, false);

				// Each tile reports clicks to onClick, which finds the move through the tag set
				// during binding.
				view.setOnClickListener(BrowseMovesFragment.this);

				return new GenericSearchResultListAdapter.MyViewHolder(view);
			}

			@Override
			public void onBindViewHolder(GenericSearchResultListAdapter.MyViewHolder holder, int position) {
				Move move = currentResult.get(position);
				// The id stored as the tag is what onClick unboxes with an Integer cast.
				holder.view.setTag(move.getId());
				UIHelper.updateListTileMove(getContext(), holder.view, getResources(), move, null);
			}

			@Override
			public int getItemCount() {
				return currentResult.size();
			}
		};
		resultsListView.setAdapter(resultsListViewAdapter);

		RecyclerView.LayoutManager resultsListViewLayoutManager = new LinearLayoutManager(getContext());
		resultsListView.setLayoutManager(resultsListViewLayoutManager);
	}

	private List<Move> getInitialResults() {
		// Copying into a new ArrayList means sorting and later filtering work on this copy, not on
		// the data store's collection.
		List<Move> moves = new ArrayList<Move>(DataStore.getInstance().getMoves());
		Collections.sort(moves, new NamedComparator());
		return moves;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent == propertySpinner) {
			// The property spinner holds NamedItem wrappers, so the Property is unwrapped; if the
			// wrapped object is null, the property filter is off.
			NamedItem namedItem = (NamedItem) propertySpinner.getItemAtPosition(position);
			selectedProperty = (Property) namedItem.getObject();
			updateResultsList();
		} else if (parent == categorySpinner) {
			// This spinner holds MoveType values directly, including the leading null.
			selectedMoveType = (MoveType) categorySpinner.getItemAtPosition(position);
			updateResultsList();
		}
	}

	private void updateResultsList() {
		// The list restarts from the full sorted set each time, so changing one spinner can bring
		// back moves an earlier choice removed.
		currentResult.clear();
		currentResult.addAll(getInitialResults());

		// CollectionUtils.filter removes in place every element the predicate rejects; with
		// PHYSICAL chosen, only moves whose type is PHYSICAL stay.
		CollectionUtils.filter(currentResult, new Predicate() {
			@Override
			public boolean evaluate(Object object) {
				Move move = (Move) object;
				return selectedMoveType == null || move.getType() == selectedMoveType;
			}
		});

		// Runs on what the type filter left, so a move stays only if it passes both filters; with
		// both choices null, every move stays.
		CollectionUtils.filter(currentResult, new Predicate() {
			@Override
			public boolean evaluate(Object object) {
				Move move = (Move) object;
				return selectedProperty == null || move.getProperty() == selectedProperty;
			}
		});
		resultsListViewAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		final int id = (Integer) view.getTag();
		// Only positive ids open the detail view; other tags are ignored.
		if (id > 0) {
			MoveDetailFragment moveDetail = new MoveDetailFragment();
			Bundle arguments = createBundleArgs("id", id);
			moveDetail.setArguments(arguments);
			UIHelper.swapFragment(getActivity().getSupportFragmentManager(), moveDetail);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
