/*
 * Builds the home screen, which has two parts. The first shows up to three recent teams, each
 * opening its detail screen, or a create-team prompt when there are none. The second is a flipper
 * of random Pokemon that advances on a right-to-left fling or a button press. The Pokemon id shown
 * in the flipper is saved with the instance state and handed back to the flipper adapter when the
 * activity is recreated.
 */
package de.dordevex.pokeapp.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterViewFlipper;
import android.widget.ListView;

import com.thekhaeng.pushdownanim.PushDownAnim;

import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.adapter.RandomPokemonViewFlipperAdapter;
import de.dordevex.pokeapp.adapter.TeamListAdapter;
import de.dordevex.pokeapp.data.DataStore;
import de.dordevex.pokeapp.data.Pokemon;
import de.dordevex.pokeapp.data.PokemonDB;
import de.dordevex.pokeapp.data.Team;
import de.dordevex.pokeapp.util.UIHelper;

import java.util.List;
import java.util.Random;

public class HomeFragment extends AbstractAppFragment {
    private GestureDetector mGestureDetector;
    private AdapterViewFlipper mViewFlipper;
    private RandomPokemonViewFlipperAdapter mFlipperAdapter;

    private ListView recentTeamsListView;

    private View canvas;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        canvas = inflater.inflate(R.layout.home_fragment, container, false);
        initContent();
        return canvas;
    }

    private void initContent() {
        initRecentTeamsList();
        initRandomPokemomFlipper();
    }

    private void initRecentTeamsList() {
        recentTeamsListView = canvas.findViewById(R.id.homeRecentTeamsListView);

        // At most three teams are shown. When the list is empty, the list view is removed and the
        // create prompt is kept.
        List<Team> recentTeams = DataStore.getInstance().getRecentTeams(3);
        if (recentTeams.isEmpty()) {
            removeFromParent(recentTeamsListView);
            PushDownAnim.setPushDownAnimTo(canvas.findViewById(R.id.homeRecentTeamsCreate))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIHelper.swapFragment(getActivity().getSupportFragmentManager(), new CreateNewTeamFragment());
                        }
                    });
        } else {
            // With teams present, the empty-state placeholder is removed instead.
            removeFromParent(canvas.findViewById(R.id.homeRecentTeamsNone));
            TeamListAdapter teamListAdapter = new TeamListAdapter(canvas.getContext(), recentTeams, false);
            recentTeamsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Team team = (Team) recentTeamsListView.getItemAtPosition(position);
                    TeamDetailFragment teamDetailFragment = new TeamDetailFragment();
                    Bundle args = new Bundle();
                    args.putString(Team.PARAM_ID, team.getId());
                    teamDetailFragment.setArguments(args);
                    UIHelper.swapFragment(getActivity().getSupportFragmentManager(), teamDetailFragment, TeamDetailFragment.TAG);
                }
            });
            recentTeamsListView.setAdapter(teamListAdapter);
            ViewGroup.LayoutParams lp = recentTeamsListView.getLayoutParams();
            // The height is set to 70 dp per team so every row is visible without scrolling, for
            // example 3 teams give 210 dp converted to pixels.
            lp.height = UIHelper.dpToPx(getContext(), 70*recentTeams.size());
            recentTeamsListView.setLayoutParams(lp);

            canvas.findViewById(R.id.homeRecentTeamsHeaeder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.swapFragment(getActivity().getSupportFragmentManager(), new TeamsFragment());
                }
            });
        }
    }

    private void initRandomPokemomFlipper() {
        CustomGestureDetector customGestureDetector = new CustomGestureDetector();
        mGestureDetector = new GestureDetector(getContext(), customGestureDetector);

        mViewFlipper = canvas.findViewById(R.id.randomPokemonViewFlipper);
        // The adapter field is only created when null, so the same adapter is reused if this
        // fragment instance builds its view again.
        if (mFlipperAdapter == null) {
            mFlipperAdapter =  new RandomPokemonViewFlipperAdapter(getContext(), getActivity().getSupportFragmentManager());
        }
        // Any failure while attaching the adapter restarts the app rather than leaving an empty
        // flipper.
        try {
            mViewFlipper.setAdapter(mFlipperAdapter);
        } catch (Exception e) {
            restartApp();
        }

        // Every touch is passed to the gesture detector. Returning true consumes the event, so the
        // flipper's own views do not receive it.
        mViewFlipper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                return true;
            }
        });

        initFlipperAnimation();

        // The button also calls showNext, guarded by the same restart fallback used when attaching
        // the adapter.
        PushDownAnim.setPushDownAnimTo(canvas.findViewById(R.id.randomPokemonButton))
        .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mViewFlipper.showNext();
                } catch (Exception e) {
                    restartApp();
                }
            }
        });
    }

    private void initFlipperAnimation() {
        // Set in/out flipping animations
        mViewFlipper.setInAnimation(getContext(), R.animator.in_from_right);
        mViewFlipper.setOutAnimation(getContext(), R.animator.out_from_left);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateActivityAppBarTitle(getResources().getString(R.string.nav_menu_home));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // If the adapter cannot report its current id, a random id is stored instead. nextInt
        // gives 0 to MAX_POKEMON_ID minus 1, and Math.max lifts 0 to 1, so the stored id is always
        // at least 1.
        try {
            outState.putInt(Pokemon.PARAM_ID, mFlipperAdapter.getCurrentId());
        } catch (Exception e) {
            outState.putInt(Pokemon.PARAM_ID,  Math.max(1, new Random().nextInt(PokemonDB.MAX_POKEMON_ID)));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so mFlipperAdapter already exists when the saved id is
        // restored into it.
        if (savedInstanceState != null) {
            int pokemonId = savedInstanceState.getInt(Pokemon.PARAM_ID);
            mFlipperAdapter.setSaved(pokemonId);
        }
    }

    /**
     * Only a right-to-left fling advances the flipper. For example, a fling starting at x = 300
     * and ending at x = 100 shows the next Pokemon, while the reverse direction does nothing.
     */
    private class CustomGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1.getX() > e2.getX()) {
                mViewFlipper.showNext();
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }
}
