/*
 * Hosts the moves-learned screen for one Pokémon and generation as two swipeable tabs, level-up
 * and machine, with pages supplied by PokemonMoveCategoryPagerAdapter. The view is inflated in
 * onCreateView, but the arguments are read and the tabs built only in onActivityCreated. onResume
 * puts the generation into the app bar title. Tapping a tab moves the pager and swiping moves the
 * tab, so the two stay in step.
 */
package de.dordevex.pokeapp.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.adapter.PokemonMoveCategoryPagerAdapter;
import de.dordevex.pokeapp.data.DataStore;
import de.dordevex.pokeapp.data.Pokemon;

public class PokemonMovesLearnedFragment extends AbstractAppFragment implements AdapterView.OnItemClickListener {

    protected View view;
    private View root;

    private Pokemon pokemon;
    private Integer generation;
    private String gamesKey;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.moves_learned_fragment, container, false);
        root = view.findViewById(R.id.movesLearnedFragmentRoot);
        return view;
    }

    private void getParameter() {
        Bundle args = getArguments();
        Integer pId = args.getInt(Pokemon.PARAM_ID);
        pokemon = DataStore.getInstance().getById(pId);
        // Bundle.getInt returns 0 when the key is absent, so generation holds a number after this
        // call even without the argument.
        generation = args.getInt("generation");
        gamesKey = args.getString("gamesKey");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getParameter();


        initTabs();


        initViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writes the same keys getParameter reads, so the saved state has the same shape as the
        // fragment arguments.
        outState.putInt(Pokemon.PARAM_ID, pokemon.getId());
        outState.putInt("generation", generation);
        outState.putString("gamesKey", gamesKey);
    }

    private void initTabs() {
        TabLayout tabLayout = view.findViewById(R.id.pokemonmMovesLearnedTabLayout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.move_category_lvlup));
        // Generation 8 gets its own label for the machine tab; every other value uses the common
        // label.
        tabLayout.addTab(tabLayout.newTab().setText(generation == 8 ? R.string.move_category_machine_gen8 : R.string.move_category_machine));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = view.findViewById(R.id.pokemonmMovesLearnedCategoryPager);
        // Uses the child fragment manager because the pages are fragments nested inside this one.
        final PokemonMoveCategoryPagerAdapter adapter = new PokemonMoveCategoryPagerAdapter(getChildFragmentManager(), pokemon, generation, gamesKey);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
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

    protected void initViews() {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // moves_header_gen is a format string, and the generation number is substituted into it,
        // for example 7.
        updateActivityAppBarTitle(String.format(getResources().getString(R.string.moves_header_gen), generation));

        root.requestFocus();
    }

}
