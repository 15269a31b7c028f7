/*
 * Shows one row per Property with two counts, the team members that counter that type and the
 * members weak against it, taken from the team's own lists. onStartUpdate fills the counters and
 * weak maps that every row reads, and onCreateView calls it right after attaching the adapter so
 * the maps exist before any row is drawn. The pager then calls onStartUpdate again on its later
 * updates. A non-zero count opens a dialog naming those members.
 */
package de.dordevex.pokeapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.adapter.GenericListAdapter;
import de.dordevex.pokeapp.data.DataStore;
import de.dordevex.pokeapp.data.Property;
import de.dordevex.pokeapp.data.Team;
import de.dordevex.pokeapp.data.TeamMember;
import de.dordevex.pokeapp.dialog.PropertyCounterInfoDialog;
import de.dordevex.pokeapp.util.UIHelper;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Team details page 1: for each type, how many members counter it and how many are weak against
 * it; tapping a count lists those members.
 */
public class TeamPerformaceDetailFragment extends TeamDetailChildFragment {

    private Team team;
    private GenericListAdapter<Property> adapter;
    /**
     * Null until the first onStartUpdate; afterwards it holds one list per Property, possibly
     * empty.
     */
    private Map<Property, List<TeamMember>> counters;
    private Map<Property, List<TeamMember>> weak;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.team_performance_detail_fragment, container, false);
        team = DataStore.getInstance().getTeam(getArguments().getString(Team.PARAM_ID));

        adapter = new GenericListAdapter<Property>(getContext(), Arrays.asList(Property.values()), R.layout.team_performance_tile) {
            @Override
            protected void initView(final Property property, View rowView) {
                // Locale.ROOT keeps the key independent of the default locale, which LocaleManager
                // changes; FIRE, for example, always gives "prop_fire" for both the drawable and
                // the string.
                String name = "prop_" + property.name().toLowerCase(Locale.ROOT);
                ((ImageView) rowView.findViewById(R.id.teamPerfTileIcon)).setImageResource(UIHelper.getDrawableResourceId(getContext(), name));
                ((TextView) rowView.findViewById(R.id.teamPerfTileName)).setText(UIHelper.getString(getContext(), name));
                // Both maps must be filled here, since get on a null map throws; the call at 312
                // ensures this.
                initCount(rowView.findViewById(R.id.teamPerfTileCounters), property, counters.get(property), false);
                initCount(rowView.findViewById(R.id.teamPerfTileWeak), property, weak.get(property), true);
            }
        };
        ((ListView) view.findViewById(R.id.teamPerformanceListView)).setAdapter(adapter);
        onStartUpdate();
        return view;
    }

    /**
     * The defensive flag is false for the counters column and true for the weak column; the dialog
     * receives it unchanged.
     */
    private void initCount(TextView countView, final Property property, final List<TeamMember> members, final boolean defensive) {
        countView.setText(Integer.toString(members.size()));
        // An empty list gets no click listener, so a zero count opens nothing.
        if (!members.isEmpty()) {
            countView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new PropertyCounterInfoDialog(getContext(), property, members, defensive).show();
                }
            });
        }
    }

    /**
     * Recomputes the counts, since members may have changed; the list is only redrawn when a
     * count changed, as the pager calls this on each of its updates.
     */
    @Override
    public void onStartUpdate() {
        // Before onCreateView has run, the team and the adapter are still null and there is
        // nothing to compute or redraw.
        if (team == null || adapter == null) {
            return;
        }
        Map<Property, List<TeamMember>> newCounters = new EnumMap<>(Property.class);
        Map<Property, List<TeamMember>> newWeak = new EnumMap<>(Property.class);
        for (Property property : Property.values()) {
            newCounters.put(property, team.listCounteringTeamMembers(property));
            newWeak.put(property, team.listTeamMembersWeakAgainst(property));
        }
        // On the first call counters is null, so equals returns false and the maps are always
        // assigned; after that, the lists are compared element by element.
        if (!newCounters.equals(counters) || !newWeak.equals(weak)) {
            counters = newCounters;
            weak = newWeak;
            adapter.notifyDataSetChanged();
        }
    }
}
