/*
 * Hosts the Pokemon browsing tabs: Pokedex, Region and Type. The Region tab is dropped when the
 * arguments name a game. The arguments are read once, in onCreateView, before the tabs are built.
 * The team and any member being edited are passed on to the pager adapter that creates the pages.
 * Tab taps move the pager, and pager swipes move the selected tab.
 */
package de.dordevex.pokeapp.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.adapter.BrowsePokemonFragmentPagerAdapter;
import de.dordevex.pokeapp.data.DataStore;
import de.dordevex.pokeapp.data.Game;
import de.dordevex.pokeapp.data.Team;
import de.dordevex.pokeapp.data.TeamMember;
import de.dordevex.pokeapp.util.UIHelper;

public class BrowsePokemonFragment extends Fragment {
    private Team team;
    private TeamMember editMember;
    private Game game;

    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.browse_pokemon_fragment, container, false);
        getParameter();
        initTabs();
        return view;
    }

    /**
     * Leaves team, editMember and game null when there are no arguments. The game is resolved only
     * when its name was passed.
     */
    private void getParameter() {
        if (getArguments() != null) {
            String tid = getArguments().getString(Team.PARAM_ID);
            team = DataStore.getInstance().getTeam(tid);
            TeamMember member = (TeamMember) getArguments().getSerializable(TeamMember.PARAM_ID);
            if (member != null) {
                editMember = member;
            }
            String paramGame = getArguments().getString(Team.PARAM_GAME);
            if (paramGame != null) {
                game = DataStore.getInstance().getGameByName(paramGame);
            }
        }
    }

    private void initTabs() {
        TabLayout tabLayout = view.findViewById(R.id.browsePokemonTabLayout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.pokedex));
        // Without a game, tab order is Pokedex, Region, Type. With a game it is Pokedex, Type, so
        // tab positions shift by one after the first tab.
        if (game == null) {
            tabLayout.addTab(tabLayout.newTab().setText(R.string.common_region));
        }
        tabLayout.addTab(tabLayout.newTab().setText(R.string.common_type));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = view.findViewById(R.id.browsePokemonCategoryPager);
        final BrowsePokemonFragmentPagerAdapter adapter = new BrowsePokemonFragmentPagerAdapter(getChildFragmentManager(), team, editMember);
        viewPager.setAdapter(adapter);
        // This keeps the tab strip in step when the user swipes the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The keyboard is hidden first so an open text field does not stay focused over
                // the page being switched to.
                UIHelper.hideKeyboardFrom(getContext(), view);
                // The tab's position is used directly as the pager index.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
