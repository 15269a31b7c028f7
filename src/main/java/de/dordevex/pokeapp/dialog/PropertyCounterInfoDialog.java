/*
 * Dialog listing the team members that counter a given property, in either offensive or defensive
 * terms. The constructor stores the property, the member list and the mode flag. onCreate, which
 * the dialog framework runs when the dialog is first shown, inflates the layout and picks the
 * title string by mode. It then hands the property, the members and a relation type filter to a
 * list adapter.
 */
package de.dordevex.pokeapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.adapter.PropertyCounterPokemonListAdapter;
import de.dordevex.pokeapp.data.Property;
import de.dordevex.pokeapp.data.PropertyRelation;
import de.dordevex.pokeapp.data.TeamMember;

import java.util.List;

public class PropertyCounterInfoDialog extends AlertDialog {

    private final List<TeamMember> counters;
    private final Property property;
    private final boolean defensive;

    public PropertyCounterInfoDialog(final Context context, final Property property, final List<TeamMember> counters, final boolean defensive) {
        super(context);
        this.property = property;
        this.counters = counters;
        this.defensive = defensive; // selects defensive instead of offensive relations
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.property_counter_details_dialog);

        TextView title = findViewById(R.id.teamPerfCounterPopupTitle);
        // Defensive mode swaps in the defence title resource; otherwise the offensive title is
        // used.
        int titleStringResource = defensive ? R.string.team_perf_counter_popup_title_defence : R.string.team_perf_counter_popup_title;
        title.setText(getContext().getString(titleStringResource));

        ListView listView = findViewById(R.id.propertyCounterPokemonListView);
        // assign adapter with parameters
        PropertyRelation.RelationType filterType = defensive ? PropertyRelation.RelationType.BEAT_UP_BY : PropertyRelation.RelationType.STRONG_AGAINST;
        // The filter is BEAT_UP_BY in defensive mode and STRONG_AGAINST otherwise; the fourth
        // adapter argument is always passed as Boolean.FALSE.
        listView.setAdapter(new PropertyCounterPokemonListAdapter(getContext(), property, counters, Boolean.FALSE, filterType));
    }
}
