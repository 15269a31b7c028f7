/*
 * Shows every nature from the data store as a list row with its name and the stats it raises and
 * lowers. getInitialResults wraps each Nature in a CharacteristicOrNature, and the
 * GenericListAdapter fills a nature_tile row for each one. A row shows either two stat names or,
 * when the nature lacks one of the two stats, a single grey "none" label. The app bar title is set
 * on resume.
 */
package de.dordevex.pokeapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.adapter.GenericListAdapter;
import de.dordevex.pokeapp.data.CharacteristicOrNature;
import de.dordevex.pokeapp.data.DataStore;
import de.dordevex.pokeapp.data.Nature;
import de.dordevex.pokeapp.data.StatType;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class BrowseNaturesFragment extends AbstractAppFragment {

	/**
	 * Replaced in initListView by the list from getInitialResults, which the adapter is built on.
	 */
	private List<CharacteristicOrNature> currentResult = Collections.emptyList();
	private GenericListAdapter<CharacteristicOrNature> listAdapter;
	private ListView resultsListView;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.browse_characteristics_or_natures_result_list, container, false);
		initListView();
		return view;
	}

	private void initListView() {
		currentResult = getInitialResults();
		listAdapter = new GenericListAdapter<CharacteristicOrNature>(view.getContext(), currentResult, R.layout.nature_tile) {
			@Override
			protected void initView(CharacteristicOrNature item, View rowView) {
				TextView txtNatureName = rowView.findViewById(R.id.natureText);
				Context mContext = rowView.getContext();
				txtNatureName.setText(item.getNature().getName());
				// Both stats must be present to show the raised and lowered pair; if either is
				// null, the row gets the fallback label.
				if (item.getNature().getDecreased() != null && item.getNature().getIncreased() != null) {
					TextView tIncrease = rowView.findViewById(R.id.natureIncreaseValue);
					tIncrease.setText(getStatName(mContext, item.getNature().getIncreased()));
					TextView tDecrease = rowView.findViewById(R.id.natureDecreaseValue);
					tDecrease.setText(getStatName(mContext, item.getNature().getDecreased()));
				} else {
					LinearLayout layout = rowView.findViewById(R.id.natureValueWrapper);
					// The two value views are cleared from the wrapper and replaced by one centred
					// text view holding the "none" string.
					layout.removeAllViews();
					TextView txtValue = new TextView(mContext);
					txtValue.setText(R.string.common_none);
					txtValue.setTextColor(getResources().getColor(R.color.lightGrey));
					layout.addView(txtValue, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					layout.setGravity(Gravity.CENTER_HORIZONTAL);
				}
			}
		};
		resultsListView = view.findViewById(R.id.genericBrowseListView);
		resultsListView.setAdapter(listAdapter);
	}

	private String getStatName(Context mContext, StatType stat) {
		// The stat constant's lower-case name forms the string resource key, so a constant named
		// SPEED would look up stat_speed.
		String id = "stat_" + stat.name().toLowerCase(Locale.ROOT);
		return getStringResource(mContext, id);
	}

	private List<CharacteristicOrNature> getInitialResults() {
		// One wrapper per nature, kept in the data store's order since nothing sorts it.
		List<CharacteristicOrNature> data = new LinkedList<CharacteristicOrNature>();
		List<Nature> natures = DataStore.getInstance().getNatures();
		for (Nature nature : natures) {
			data.add(new CharacteristicOrNature(nature));
		}
		return data;
	}

	@Override
	public void onResume() {
		super.onResume();
		updateActivityAppBarTitle(getResources().getString(R.string.nav_menu_dvnatures));
	}

}
