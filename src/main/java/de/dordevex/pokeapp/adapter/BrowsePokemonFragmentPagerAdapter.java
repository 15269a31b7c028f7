/*
 * Builds the tabs of a Pokemon browsing pager: all Pokemon, by generation and by type. The
 * constructor fixes the tab count from whether the team has a game. getItem creates a fresh
 * fragment for a position under the same rule, and when a team is given it attaches the team, the
 * edited member and the game as arguments.
 */
package de.dordevex.pokeapp.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import de.dordevex.pokeapp.data.Game;
import de.dordevex.pokeapp.data.Team;
import de.dordevex.pokeapp.data.TeamMember;
import de.dordevex.pokeapp.fragments.BrowsePokemonAllFragment;
import de.dordevex.pokeapp.fragments.BrowsePokemonByGenerationFragment;
import de.dordevex.pokeapp.fragments.BrowsePokemonByTypeFragment;

public class BrowsePokemonFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private final Team team;
    private final TeamMember editMember;
    /**
     * Three tabs unless the constructor finds a team with a game, which drops the generation tab
     * and leaves two.
     */
    private int numOfTabs = 3;
    private Game game = null;

    public BrowsePokemonFragmentPagerAdapter(FragmentManager fm, Team team, TeamMember editMember) {
        super(fm);
        this.team = team;
        this.editMember = editMember;
        if (this.team != null && this.team.getGame() != null) {
            this.game = team.getGame();
            numOfTabs = 2;
        }
    }

    @Override
    public Fragment getItem(int position) {
        final Fragment f;
        // With a game, position 1 is the type tab; without one, generation takes position 1 and
        // type moves to 2, so positions always match the count set in the constructor.
        if (game != null) {
            switch (position) {
                case 0:
                    f = new BrowsePokemonAllFragment();
                    break;
                case 1:
                    f = new BrowsePokemonByTypeFragment();
                    break;
                default:
                    return null;
            }
        } else {
            switch (position) {
                case 0:
                    f = new BrowsePokemonAllFragment();
                    break;
                case 1:
                    f = new BrowsePokemonByGenerationFragment();
                    break;
                case 2:
                    f = new BrowsePokemonByTypeFragment();
                    break;
                default:
                    return null;
            }
        }
        // Arguments are set only for a non-null team; a null team leaves the fragment without any,
        // while a null editMember is still put under its key.
        if (team != null) {
            final Bundle b = new Bundle();
            b.putString(Team.PARAM_ID, team.getId());
            b.putSerializable(TeamMember.PARAM_ID, editMember);
            if (game != null) {
                b.putString(Team.PARAM_GAME, game.getId());
            }
            f.setArguments(b);
        }
        return f;
    }

    @Override
    public int getCount() {
        return this.numOfTabs;
    }

}
