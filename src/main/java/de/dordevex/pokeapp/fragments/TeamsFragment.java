/*
 * Lists every stored team in its own list, with a placeholder view when there are none. Tapping a
 * team opens TeamDetailFragment for that team's id, and the new-team button opens
 * CreateNewTeamFragment. The app bar title is set again each time the screen resumes.
 */
package de.dordevex.pokeapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.thekhaeng.pushdownanim.PushDownAnim;

import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.adapter.TeamListAdapter;
import de.dordevex.pokeapp.data.DataStore;
import de.dordevex.pokeapp.data.Team;
import de.dordevex.pokeapp.util.UIHelper;

import java.util.List;

/**
 * Lists all teams, most recently changed first, each with its options menu, and offers to create
 * a new team.
 */
public class TeamsFragment extends AbstractAppFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.teams_fragment, container, false);

        // a list of its own, since the options menu removes deleted teams from both lists
        DataStore dataStore = DataStore.getInstance();
        // Passing the count of all team entries as the limit makes the recent-teams list include
        // every team, not only the latest few.
        List<Team> teams = dataStore.getRecentTeams(dataStore.getTeamEntries().size());

        final ListView listView = view.findViewById(R.id.teamsListView);
        // ListView shows the placeholder view in place of the list whenever the adapter holds no
        // teams.
        listView.setEmptyView(view.findViewById(R.id.teamsNoTeamsPlaceholder));
        listView.setAdapter(new TeamListAdapter(getContext(), teams));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The team comes from the adapter's own list, so a team deleted through its
                // options menu can no longer be picked here.
                Team team = (Team) listView.getItemAtPosition(position);
                TeamDetailFragment teamDetailFragment = new TeamDetailFragment();
                // Only the id is passed; the detail pages look the team up again through
                // DataStore.getTeam.
                teamDetailFragment.setArguments(createBundleArgs(Team.PARAM_ID, team.getId()));
                // Unlike the new-team screen below, the detail screen is added under its tag.
                UIHelper.swapFragment(getActivity().getSupportFragmentManager(), teamDetailFragment, TeamDetailFragment.TAG);
            }
        });

        // PushDownAnim adds a press animation to the button and passes the click listener on to
        // it.
        PushDownAnim.setPushDownAnimTo(view.findViewById(R.id.teamsNewTeamButton))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIHelper.swapFragment(getActivity().getSupportFragmentManager(), new CreateNewTeamFragment());
                    }
                });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs in onResume rather than onCreateView, so the title comes back when the user
        // returns from a detail or creation screen.
        updateActivityAppBarTitle(getResources().getString(R.string.team_list_title));
    }
}
