/*
 * Shows the data store's items for one category at a time. The category is chosen in a spinner
 * that lists every ItemCategory with a label and an icon. initListView builds the spinner, loads
 * and sorts the list for the starting category, and wires up a RecyclerView. The spinner listener
 * later refills the same itemDataSet list in place and notifies itemListAdapter, so both fields
 * must be assigned before a selection event arrives. Tapping a tile opens an item popup, and the
 * app bar title follows the category on resume.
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

import com.nostra13.universalimageloader.core.ImageLoader;

import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.adapter.GenericListAdapter;
import de.dordevex.pokeapp.adapter.GenericRecyclerViewAdapter;
import de.dordevex.pokeapp.data.DataStore;
import de.dordevex.pokeapp.data.Item;
import de.dordevex.pokeapp.data.ItemCategory;
import de.dordevex.pokeapp.util.ItemPopup;
import de.dordevex.pokeapp.util.UIHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BrowseItemsFragment extends AbstractAppFragment implements AdapterView.OnItemClickListener {

	private View rootView;
	/**
	 * Adapter over itemDataSet; it is also used to turn a tapped position back into an Item.
	 */
	private GenericRecyclerViewAdapter<Item> itemListAdapter;
	/**
	 * Backing list shared with itemListAdapter; it is cleared and refilled rather than replaced,
	 * so the adapter keeps seeing the same list object.
	 */
	private List<Item> itemDataSet;

	/**
	 * Category whose items are shown; it starts at POKEBALLS, the same entry the spinner is set to
	 * below.
	 */
	private ItemCategory category = ItemCategory.POKEBALLS;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.browse_items_fragment, container, false);
		initListView();
		return rootView;
	}

	private void initListView() {
		Spinner spinner = rootView.findViewById(R.id.itemCategoriesSpinner);
		List<ItemCategory> dataSet = new ArrayList<ItemCategory>(ItemCategory.values().length);
		dataSet.addAll(Arrays.asList(ItemCategory.values()));
		final GenericListAdapter<ItemCategory> spinnerAdapter = new GenericListAdapter<ItemCategory>(getContext(), dataSet, R.layout.spinner_layout_default) {
			@Override
			protected void initView(ItemCategory itemCategory, View view) {
				String name = UIHelper.getDisplayName(getContext(), itemCategory);
				((TextView)view.findViewById(R.id.txt)).setText(name);
				int resId = 0;
				switch(itemCategory) {
					case BATTLE_ITEMS: 	resId = R.drawable.item_x_attack; break;
					case BERRIES: 		resId = R.drawable.item_sitrus_berry; break;
					case GENERAL: 		resId = R.drawable.item_town_map; break;
					case HOLD_ITEMS: 	resId = R.drawable.item_exp_share; break;
					case MACHINES: 		resId = R.drawable.item_tm_normal; break;
					case MEDICINE: 		resId = R.drawable.item_potion; break;
					case POKEBALLS: 	resId = R.drawable.item_ultra_ball; break;
				}
				String iconPath = "drawable://" + resId;
				ImageView img = view.findViewById(R.id.img);
				ImageLoader.getInstance().displayImage(iconPath, img);
			}
		};
		spinner.setAdapter(spinnerAdapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The list's contents are replaced, not the list object, and are sorted by Item's
				// natural order before notifying, so the adapter redraws the new category in
				// order.
				category = spinnerAdapter.getItemAtPosition(position);
				itemDataSet.clear();
				itemDataSet.addAll(DataStore.getInstance().listItems(category));
				Collections.sort(itemDataSet);
				itemListAdapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// The spinner starts on POKEBALLS, looked up by index, which matches the initial value of
		// category.
		spinner.setSelection(dataSet.indexOf(ItemCategory.POKEBALLS));
		itemDataSet = DataStore.getInstance().listItems(category);
		Collections.sort(itemDataSet);

		// The fragment itself is passed as the click listener, which routes tile taps to
		// onItemClick.
		itemListAdapter = new GenericRecyclerViewAdapter<Item>(getContext(), itemDataSet, R.layout.item_tile, this) {
			@Override
			public void onBindViewHolder(GenericRecyclerViewAdapter.MyViewHolder holder, int position) {
				Item item = getItem(position);
				((ImageView)holder.view.findViewById(R.id.itemTileIcon)).setImageResource(UIHelper.getItemResourceId(getContext(), item));
				((TextView)holder.view.findViewById(R.id.itemTileText)).setText(item.getDisplayName());
				// Every tile belongs to the selected category, so the per-tile category label is
				// removed.
				removeFromParent(holder.view.findViewById(R.id.itemTileCategoryText));
			}
		};
		RecyclerView listView = rootView.findViewById(R.id.itemsListRecylcerView);
		listView.setHasFixedSize(true);
		listView.setAdapter(itemListAdapter);

		RecyclerView.LayoutManager resultsListViewLayoutManager = new LinearLayoutManager(getContext());
		listView.setLayoutManager(resultsListViewLayoutManager);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes into the adapter's current, sorted list.
		Item item = itemListAdapter.getItem(position);
		ItemPopup.show(getContext(), (ViewGroup) rootView, item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The title is set only here, from the category current at resume; later spinner changes
		// do not update it.
		updateActivityAppBarTitle(UIHelper.getDisplayName(getContext(), category));
	}
}
