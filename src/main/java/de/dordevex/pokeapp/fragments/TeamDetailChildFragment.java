package de.dordevex.pokeapp.fragments;

/**
 * A page of the team details pager, which knows the team detail fragment hosting it.
 */
public abstract class TeamDetailChildFragment extends AbstractAppFragment {

    /**
     * Null until setTeamDetailFragment is called; nothing in this class sets it by itself.
     */
    private TeamDetailFragment teamDetailFragment;

    public void setTeamDetailFragment(TeamDetailFragment teamDetailFragment) {
        this.teamDetailFragment = teamDetailFragment;
    }

    public TeamDetailFragment getTeamDetailFragment() {
        return teamDetailFragment;
    }

    /**
     * Called by the pager before it updates its pages, e.g. when this page's tab is selected.
     */
    public abstract void onStartUpdate();
}
