package de.dordevex.pokeapp.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.adapter.ListItem;
import de.dordevex.pokeapp.adapter.TeamMemberExpandableListAdapter;
import de.dordevex.pokeapp.data.DataStore;
import de.dordevex.pokeapp.data.Team;
import de.dordevex.pokeapp.data.TeamMember;
import de.dordevex.pokeapp.util.TeamMemberOptionsHandler;
import de.dordevex.pokeapp.util.XMLHelper;
import de.dordevex.pokeapp.widgets.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Team details page 0: the team's slots, members first in slot order, then a placeholder for
 * each free slot. Tapping a member opens its options row.
 */
public class TeamMembersDetailFragment extends TeamDetailChildFragment {

    private Team team;
    private AnimatedExpandableListView listView;
    private List<ListItem> items;
    private TeamMember selectedTeamMember;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.team_members_detail_fragment, container, false);
        team = DataStore.getInstance().getTeam(getArguments().getString(Team.PARAM_ID));

        listView = view.findViewById(R.id.teamMembersListView);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // items is rebuilt by refreshListView, so the position is read against the current
                // list at click time.
                ListItem item = items.get(groupPosition);
                if (item.isEmptyItem()) {
                    // Returning false leaves a free slot's click to ExpandableListView's own
                    // handling.
                    return false;
                }
                if (listView.isGroupExpanded(groupPosition)) {
                    listView.collapseGroupWithAnimation(groupPosition);
                    // Cleared at once, although the row keeps fading out until the animation ends.
                    selectedTeamMember = null;
                } else {
                    // only one options row is open at a time; the other closes at once, as its
                    // row view may be reused for the one that opens
                    for (int i = 0; i < items.size(); i++) {
                        listView.collapseGroup(i);
                    }
                    listView.expandGroupWithAnimation(groupPosition);
                    // Non-empty items hold the TeamMember they were built from in refreshListView.
                    selectedTeamMember = (TeamMember) item.getData();
                }
                // true consumes the click, so the list does not toggle the group a second time.
                return true;
            }
        });
        refreshListView();
        return view;
    }

    public TeamMember getSelectedTeamMember() {
        return selectedTeamMember;
    }

    /**
     * Rebuilds the list from the team; the selected member's options stay open if it is still in
     * the team.
     */
    public void refreshListView() {
        // Placeholders fill up to getTeamSizeMax; a team with that many members or more gets none.
        items = new ArrayList<>();
        List<TeamMember> members = team.getMembers();
        for (TeamMember member : members) {
            items.add(new ListItem<>(member));
        }
        while (items.size() < team.getTeamSizeMax()) {
            items.add(ListItem.EMPTY_ITEM);
        }

        FragmentManager fm = getActivity().getSupportFragmentManager();
        // A new adapter on every refresh leaves all groups collapsed, which is why the selection
        // is expanded again below.
        listView.setAdapter(new TeamMemberExpandableListAdapter(getContext(), fm, team, items,
                new TeamMemberOptionsHandler(fm, team, this)));

        // Group positions equal member indexes, since members come first in items; expandGroup
        // reopens it without a fade.
        int selectedIdx = members.indexOf(selectedTeamMember);
        if (selectedIdx >= 0) {
            listView.expandGroup(selectedIdx);
        } else {
            selectedTeamMember = null;
        }
    }

    /**
     * Persists all teams before rebuilding, for callers that have just changed the team.
     */
    public void saveAndRefresh() {
        XMLHelper.persistTeams(getContext());
        refreshListView();
    }

    @Override
    public void onStartUpdate() {
        // the pager calls this on every update; the list follows the team through refreshListView
    }
}
