/*
 * Carries out the actions offered for the team member currently selected in a
 * TeamMembersDetailFragment. These actions open its Pokédex entry, replace it, cycle its primary
 * property, remove it, edit its abilities or switch it to a mega form. Each action reads the
 * selection from the fragment when it runs. Actions that change the member or team let the
 * fragment save and refresh. Replace and remove also update the team capacity shown by the parent
 * detail fragment.
 */
package de.dordevex.pokeapp.util;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import de.dordevex.pokeapp.adapter.EditTeamMemberListener;
import de.dordevex.pokeapp.data.DataStore;
import de.dordevex.pokeapp.data.Team;
import de.dordevex.pokeapp.data.TeamMember;
import de.dordevex.pokeapp.data.Variant;
import de.dordevex.pokeapp.data.VariantType;
import de.dordevex.pokeapp.fragments.PokemonDetailFragment;
import de.dordevex.pokeapp.fragments.TeamMemberAbilitiesFragment;
import de.dordevex.pokeapp.fragments.TeamMembersDetailFragment;

/**
 * Handler to execute options for the selected team member
 */
public class TeamMemberOptionsHandler {


    private FragmentManager fragmentManager;
    private Team team;
    private TeamMembersDetailFragment fragment;


    public TeamMemberOptionsHandler(FragmentManager fragmentManager, Team team, TeamMembersDetailFragment fragment) {
        this.fragmentManager = fragmentManager;
        this.team = team;
        this.fragment = fragment;
    }

    public void openPokedexEntry()
    {
        TeamMember teamMember = fragment.getSelectedTeamMember();

        // Swap to pokedex entry
        UIHelper.swapFragment(fragmentManager,
                PokemonDetailFragment.newInstance(teamMember.getPid(), teamMember.getVariantIdx(), false));
    }

    /**
     * Unlike the other changing actions, this one only refreshes the list view and does not call
     * saveAndRefresh.
     */
    public void replace() {

        TeamMember teamMember = fragment.getSelectedTeamMember();

        final EditTeamMemberListener listener = new EditTeamMemberListener(fragmentManager, team);
        listener.performEditTeamMember(teamMember);

        // refresh list and team capacity when team member updated
        fragment.refreshListView();
        fragment.getTeamDetailFragment().updateTeamCapacity();
    }

    public void swapProperties() {
        TeamMember teamMember = fragment.getSelectedTeamMember();
        teamMember.increasePrimaryPropertyIndex();
        fragment.saveAndRefresh();
    }

    public void remove() {
        TeamMember selectedMember = fragment.getSelectedTeamMember();
        team.remove(selectedMember);

        fragment.saveAndRefresh();

        fragment.getTeamDetailFragment().updateTeamCapacity();
    }

    public void editMemberAbilities() {

        TeamMember selectedTeamMember = fragment.getSelectedTeamMember();

        TeamMemberAbilitiesFragment abilitiesFragment = new TeamMemberAbilitiesFragment();


        Bundle bundle = new Bundle();
        // The member is passed as a Serializable under TeamMember.PARAM_ID. "gen" is only set when
        // the team has a game.
        bundle.putSerializable(TeamMember.PARAM_ID, selectedTeamMember);

        if (team.getGame() != null) {
            bundle.putInt("gen", team.getGame().getGeneration());
        }

        abilitiesFragment.setArguments(bundle);

        UIHelper.swapFragment(fragmentManager, abilitiesFragment);
    }

    /**
     * Sets the variant index to the position of the first MEGA form among the Pokémon's forms.
     * With no such form, or when it is already selected, the index stays the same, and the team is
     * saved either way.
     */
    public void toggleMegaForm() {

        TeamMember selectedTeamMember = fragment.getSelectedTeamMember();
        DataStore dataStore = DataStore.getInstance();

        // Scan for mega form
        short idx = 0;
        for (Variant v : dataStore.getById(selectedTeamMember.getPid()).getForms()) {
            if (VariantType.MEGA == v.getType()) {
                selectedTeamMember.setVariantIdx(idx);
                break;
            }
            idx++;
        }

        fragment.saveAndRefresh();
    }
}
