/*
 * Opens the Pokemon browser for a team member, either from a click on a view whose tag holds that
 * member or from a direct call.
 */
package de.dordevex.pokeapp.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import de.dordevex.pokeapp.data.Team;
import de.dordevex.pokeapp.data.TeamMember;
import de.dordevex.pokeapp.fragments.BrowsePokemonFragment;
import de.dordevex.pokeapp.util.UIHelper;

public class EditTeamMemberListener implements View.OnClickListener {

    private final Team team;
    private final FragmentManager fragmentManager;

    public EditTeamMemberListener(FragmentManager fragmentManager, Team team) {
        this.team = team;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Bundles the team id, the member when non-null and, for a team tied to a game, the game id
     * and its generation under "gen", then swaps the browser in through UIHelper.
     */
    public void performEditTeamMember(TeamMember teamMember) {
        Fragment newFragment = new BrowsePokemonFragment();
        Bundle b = new Bundle();
        b.putString(Team.PARAM_ID, team.getId());
        if (teamMember != null) {
            b.putSerializable(TeamMember.PARAM_ID, teamMember);
        }
        if (team.getGame() != null) {
            b.putString(Team.PARAM_GAME, team.getGame().getId());
            b.putInt("gen", team.getGame().getGeneration());
        }
        newFragment.setArguments(b);
        UIHelper.swapFragment(this.fragmentManager, newFragment);
    }

    @Override
    public void onClick(View view) {
        // The tag must be a TeamMember or null; null passes no member key.
        performEditTeamMember((TeamMember) view.getTag());
    }
}
