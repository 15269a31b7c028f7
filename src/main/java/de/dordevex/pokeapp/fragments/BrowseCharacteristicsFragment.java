/*
 * Fragment listing every characteristic from DataStore, each row showing its name and the name of
 * its highest stat. onCreateView inflates the shared browse layout. initListView then builds the
 * result list, binds a GenericListAdapter whose initView fills each tile, and attaches the adapter
 * to the list view. Stat names are looked up as string resources built from the stat type's
 * constant name.
 */
package de.dordevex.pokeapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.adapter.GenericListAdapter;
import de.dordevex.pokeapp.data.Characteristic;
import de.dordevex.pokeapp.data.CharacteristicOrNature;
import de.dordevex.pokeapp.data.DataStore;
import de.dordevex.pokeapp.data.StatType;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class BrowseCharacteristicsFragment extends AbstractAppFragment {

    private View view;
    private ListView resultsListView;
    private GenericListAdapter<CharacteristicOrNature> listAdapter;
    /**
     * Empty until initListView replaces it with the wrapped characteristics.
     */
    private List<CharacteristicOrNature> currentResult = Collections.emptyList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.browse_characteristics_or_natures_result_list, container, false);
        initListView();
        return view;
    }

    private void initListView() {
        currentResult = getInitialResults();
        // The adapter receives the list built by getInitialResults, in DataStore order.
        listAdapter = new GenericListAdapter<CharacteristicOrNature>(view.getContext(), currentResult, R.layout.characteristic_tile) {
            @Override
            protected void initView(CharacteristicOrNature entry, View parent) {
                final TextView entryTxt = parent.findViewById(R.id.charactersisticText);
                final Context ctx = parent.getContext();
                entryTxt.setText(entry.getCharacteristic().getName());

                final TextView entryValue = parent.findViewById(R.id.charactersisticValue);
                entryValue.setText(getStatName(ctx, entry.getCharacteristic().getHighest()));
            }
        };
        resultsListView = view.findViewById(R.id.genericBrowseListView);
        resultsListView.setAdapter(listAdapter);
    }

    private String getStatName(final Context context, final StatType type) {
        // The resource name is stat_ plus the lowercase constant name, e.g. a constant named SPEED
        // would give stat_speed. Locale.ROOT keeps the lowercasing independent of the device
        // language. A name with no matching resource makes getString throw.
        return getStringResource(context, "stat_" + type.name().toLowerCase(Locale.ROOT));
    }

    private List<CharacteristicOrNature> getInitialResults() {
        List<CharacteristicOrNature> entries = new LinkedList<>();
        List<Characteristic> all = DataStore.getInstance().getCharacteristics();
        // Each Characteristic is wrapped in a CharacteristicOrNature so the list holds the element
        // type the adapter expects.
        for(Characteristic c : all) {
            CharacteristicOrNature cn = new CharacteristicOrNature(c);
            entries.add(cn);
        }
        return entries;
    }

}
