/*
 * Pager with two team-detail pages, both given the team id. The members page is linked back to the
 * parent TeamDetailFragment; the second page shows performance. The fragment most recently created
 * by getItem is kept in a field so startUpdate can notify it.
 */
package de.dordevex.pokeapp.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import de.dordevex.pokeapp.data.Team;
import de.dordevex.pokeapp.fragments.TeamDetailChildFragment;
import de.dordevex.pokeapp.fragments.TeamDetailFragment;
import de.dordevex.pokeapp.fragments.TeamMembersDetailFragment;
import de.dordevex.pokeapp.fragments.TeamPerformaceDetailFragment;

public class TeamDetailsViewAdapter extends FragmentStatePagerAdapter {

    private final Team team;
    private final TeamDetailFragment teamDetailFragment;
    private Fragment fragment;

    public TeamDetailsViewAdapter(FragmentManager fm, Team team, TeamDetailFragment teamDetailFragment) {
        super(fm);
        this.team = team;
        this.teamDetailFragment = teamDetailFragment;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than 0 and 1 would leave fragment null; getCount keeps positions to
        // these two.
        fragment = null;
        Bundle bundle = new Bundle();
        bundle.putString(Team.PARAM_ID, team.getId());

        switch (position) {
            case 0:
                fragment = new TeamMembersDetailFragment();
                ((TeamDetailChildFragment) fragment).setTeamDetailFragment(teamDetailFragment);
                break;
            case 1:
                fragment = new TeamPerformaceDetailFragment();
                break;
        }
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // Only the fragment created last receives onStartUpdate, and only when it is a
        // TeamDetailChildFragment, which at position 1 it is not.
        if (fragment instanceof TeamDetailChildFragment) {
            ((TeamDetailChildFragment) fragment).onStartUpdate();
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
