/*
 * Shows one team: a header tile with its name, icon and member count, and below it a two-tab pager
 * for the members and the team's performance. onActivityCreated reads the team id from the
 * arguments and looks the team up in DataStore. It then fills the header and builds the tabs,
 * whose adapter receives both the team and this fragment. Swiping to the performance page starts
 * an update through the pager adapter.
 */
package de.dordevex.pokeapp.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.adapter.TeamDetailsViewAdapter;
import de.dordevex.pokeapp.data.DataStore;
import de.dordevex.pokeapp.data.Team;
import de.dordevex.pokeapp.util.UIHelper;

import java.util.Locale;

public class TeamDetailFragment extends AbstractAppFragment implements ViewPager.OnPageChangeListener {
    /**
     * Fully qualified class name, available as a tag for this fragment.
     */
    public static final String TAG = TeamDetailFragment.class.getName();

    private View view;
    private Team team;

    private TeamDetailsViewAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.team_detail_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getParameter must run first, because initContent and initTabs both read the team it
        // sets.
        getParameter();

        initContent();

        initTabs();
    }

    private void getParameter() {
        Bundle args = getArguments();
        String teamId = args.getString(Team.PARAM_ID);
        team = DataStore.getInstance().getTeam(teamId);
    }

    /*
        Swap team members tab when tab bar has been clicked
     */
    private void initTabs() {
        TabLayout tabLayout = view.findViewById(R.id.teamDetailsTabLayout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.common_team));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.team_performance));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = view.findViewById(R.id.teamDetailsViewPager);
        // This fragment is passed to the adapter and also registered as a page listener after the
        // tab sync listener, so onPageSelected sees every page change.
        pagerAdapter = new TeamDetailsViewAdapter(getChildFragmentManager(), team, this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.addOnPageChangeListener(this);

        // set onclick listener, when user clicks on tab item
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            // called when tab has been selected
            public void onTabSelected(TabLayout.Tab tab) {
                // we have to update the fragment viewpager, set the new current item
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

    private void initContent() {
        // An id with no matching team leaves team null, and the header then stays as the layout
        // defines it.
        if (team == null) {
            return;
        }

        TextView tv = view.findViewById(R.id.tileTeamName);
        tv.setText(team.getName());

        updateTeamCapacity();

        ImageView iv = view.findViewById(R.id.tileTeamIcon);
        // use the team's own icon if set, otherwise one based on its game
        if (team.getIcon() != null) {
            // A custom icon is a drawable name that is resolved to a resource id. Without one, the
            // icon comes from the team's game.
            int resId = UIHelper.getDrawableResourceId(getContext(), team.getIcon());
            iv.setImageDrawable(getContext().getResources().getDrawable(resId));
        } else {
            // set icon based on the team's version/game.
            iv.setImageResource(UIHelper.getResourceId(getContext(), team.getGame()));
        }

        ImageView imgViewTeamOpts = view.findViewById(R.id.tileTeamOptions);
        // The tile's options image is detached from its parent, so it does not appear on this
        // screen.
        removeFromParent(imgViewTeamOpts);
    }

    public void updateTeamCapacity() {
        // Builds "members/maximum"; for example, 3 members out of 6 gives "3/6".
        String capacityVal = String.format(Locale.getDefault(), "%d/%d", team.getMembers().size(), team.getTeamSizeMax());
        Spannable spannableCapacityVal = new SpannableString(capacityVal);
        // Colours only the first character: blue when the team is full, red otherwise. With "3/6"
        // the "3" is red, and with a two-digit count only its first digit is coloured.
        spannableCapacityVal.setSpan(new ForegroundColorSpan(team.isFull() ? Color.BLUE : Color.RED), 0, 1, 0);

        TextView tvCapacity = view.findViewById(R.id.tileTeamCapacity);
        tvCapacity.setText(spannableCapacityVal);
    }

    @Override
    public void onResume() {
        super.onResume();

        updateActivityAppBarTitle(getResources().getString(R.string.team_details));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /*
        Called when user swipes to a page.
        Start updating the team performance tab if user swipes to that tab
     */
    @Override
    public void onPageSelected(int position) {
        // Calls startUpdate with a null container every time page 1 is reached.
        if(position == 1) {
            // team performance view is at position 1
            pagerAdapter.startUpdate(null);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
