/*
 * Screen for picking which team receives a given Pokémon. The Pokémon id and an optional form come
 * from the fragment arguments and are resolved through DataStore; if no Pokémon is found, the app
 * is restarted. The team list ignores clicks on full teams. A chosen team gets the Pokémon added
 * and all teams persisted, then a TeamDetailFragment for that team is swapped in. With no teams,
 * the list view is removed so the placeholder message shows.
 */
package de.dordevex.pokeapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.adapter.TeamListAdapter;
import de.dordevex.pokeapp.data.DataStore;
import de.dordevex.pokeapp.data.Pokemon;
import de.dordevex.pokeapp.data.Team;
import de.dordevex.pokeapp.util.UIHelper;
import de.dordevex.pokeapp.util.XMLHelper;

import java.util.List;

public class AddToTeamFragment extends AbstractAppFragment {

    private ViewGroup rootView;
    private Pokemon addPokemon;
    private int addForm = -1; // used to define the visual appearance for new entry

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.select_team_fragment, container, false);

        getParameter();
        // A missing Pokémon, e.g. after the DataStore list has been cleared, triggers a restart;
        // initViews still runs afterwards.
        if (addPokemon == null) {
            restartApp();
        }

        initViews();

        return rootView;
    }

    private void getParameter() {
        final DataStore dataStore = DataStore.getInstance();
        // getInt returns 0 when the id argument is missing; getArguments must not be null here.
        addPokemon = dataStore.getById(getArguments().getInt(Pokemon.PARAM_ID));
        // optional
        addForm = getArguments().getInt(Pokemon.PARAM_FORM, addForm);
    }

    private void initViews() {
        final List<Team> entryList = DataStore.getInstance().getTeamEntries();
        final ListView listView = rootView.findViewById(R.id.selectTeamDialogTeamsListView);
        final ViewGroup parentLayout = (ViewGroup) listView.getParent();
        if (entryList.isEmpty()) {
            // remove listview --> show placeholder message
            parentLayout.removeView(listView);
        } else {
            TeamListAdapter listAdapter = new TeamListAdapter(getContext(), entryList, false, true);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Full teams ignore the click, so the screen stays open and nothing is added.
                    final Team team = (Team) listView.getItemAtPosition(position);
                    if (!team.isFull()) {
                        handleTeamSelected(team);
                    }
                }
            });
            listView.setAdapter(listAdapter);

            // get rid of empty team placeholder since list is used instead
            parentLayout.removeView(rootView.findViewById(R.id.selectTeamDialogNoTeamsPlaceholder));
        }
    }

    private void handleTeamSelected(final Team team) {
        // Adds with the form from the arguments, or -1 when none was given, then saves all teams
        // before navigating away.
        team.add(addPokemon, addForm);
        XMLHelper.persistTeams(getContext());
        showTeamDetailsFragment(team);
    }

    private void showTeamDetailsFragment(final Team team) {
        TeamDetailFragment frag = new TeamDetailFragment();
        final Bundle b = new Bundle();
        // The detail fragment receives the team's id as its argument.
        b.putString(Team.PARAM_ID, team.getId());
        frag.setArguments(b);
        UIHelper.swapFragment(getActivity().getSupportFragmentManager(), frag);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume so the title is correct again when returning to this screen.
        updateActivityAppBarTitle(getResources().getString(R.string.team_add_member_header));
    }

}
