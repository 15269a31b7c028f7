/*
 * Lists Pokémon in a RecyclerView and serves either for browsing or for picking a team member.
 * onCreateView reads the optional arguments first, because getInitialResults uses the game they
 * name to choose the region and the order. It then builds the list and calls initViews, the hook
 * subclasses use for extra controls. Without a team, a tap opens the Pokémon's details; with a
 * team, a tap adds or substitutes a member, saves all teams and returns to the team screen.
 * Subclasses can override getLayoutId, getInitialResults and initViews, and they share
 * currentResult through getCurrentResult.
 */
package de.dordevex.pokeapp.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.adapter.GenericSearchResultListAdapter;
import de.dordevex.pokeapp.comparator.PokemonComparator;
import de.dordevex.pokeapp.data.DataFilter;
import de.dordevex.pokeapp.data.DataStore;
import de.dordevex.pokeapp.data.Game;
import de.dordevex.pokeapp.data.Pokemon;
import de.dordevex.pokeapp.data.Region;
import de.dordevex.pokeapp.data.Team;
import de.dordevex.pokeapp.data.TeamMember;
import de.dordevex.pokeapp.util.UIHelper;
import de.dordevex.pokeapp.util.XMLHelper;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BrowsePokemonAllFragment extends AbstractAppFragment implements AdapterView.OnItemClickListener {

	/**
	 * The same list object is given to the adapter, so subclasses refill it through
	 * getCurrentResult instead of replacing it.
	 */
	private List<Pokemon> currentResult = Collections.emptyList();
	private GenericSearchResultListAdapter resultsListViewAdapter;
	private RecyclerView.LayoutManager resultsListViewLayoutManager;
	private RecyclerView resultsListView;
	/**
	 * Member being replaced; null means a tap adds a new member.
	 */
	private TeamMember editMember;
	protected View view;
	/**
	 * Game from the arguments; null means browsing across all generations.
	 */
	private Game game;
	/**
	 * Team being edited; null means plain browsing.
	 */
	private Team team;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(getLayoutId(), container, false);
		getParameter();
		initListView();
		initViews();
		return view;
	}

	protected int getLayoutId() {
		return R.layout.browse_pokemon_all_fragment;
	}

	protected void initViews() {
	}

	private void getParameter() {
		if (getArguments() == null) return;
		String teamId = getArguments().getString(Team.PARAM_ID);
		// Without a team id no other argument is read, so game and editMember also stay null.
		if (teamId == null) return;
		this.team = DataStore.getInstance().getTeam(teamId);
		this.editMember = (TeamMember) getArguments().getSerializable(TeamMember.PARAM_ID);
		String gameKey = getArguments().getString(Team.PARAM_GAME);
		if (gameKey != null) game = DataStore.getInstance().getGameByName(gameKey);
	}

	protected Integer getGeneration() {
		// Null when no game was passed.
		return game != null ? game.getGeneration() : null;
	}

	private void initListView() {
		currentResult = getInitialResults();

		resultsListView = view.findViewById(R.id.genericBrowseListView);
		resultsListView = view.findViewById(R.id.searchResultsListView);
		resultsListView.setHasFixedSize(true);
		resultsListViewAdapter = new GenericSearchResultListAdapter(getContext(), getCurrentResult(), this);
		resultsListView.setAdapter(resultsListViewAdapter);

		resultsListViewLayoutManager = new LinearLayoutManager(getContext());
		resultsListView.setLayoutManager(resultsListViewLayoutManager);
	}

	protected List<Pokemon> getInitialResults() {
		List<Pokemon> data = new LinkedList<Pokemon>();
		try {
			// With a game, only Pokémon of that generation's region are kept, sorted by that
			// region's Pokedex.
			if (game != null) {
				Region region = DataStore.getInstance().getRegion(game.getGeneration());
				data = DataStore.getInstance().find(DataFilter.regionFilter(region));
				Collections.sort(data, new PokemonComparator(DataStore.getInstance().getRegion(game.getGeneration()).getPokedex()));
			} else {
				data = DataStore.getInstance().getPokemonEntries();
				// Without a game, all entries are ordered by id.
				Collections.sort(data, new PokemonComparator(PokemonComparator.SORT_ID));
			}
		} catch (Exception e) {
			// Any failure while loading restarts the app; the list returned is whatever data held
			// at the moment of failure, at first an empty list.
			restartApp();
		}
		return data;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FragmentManager mgr = getActivity().getSupportFragmentManager();
		if (team == null) {
			UIHelper.swapFragment(mgr, getPokemonDetailFragment(position));
		} else {
			Pokemon pokemon = (Pokemon) resultsListViewAdapter.getItem(position);
			if (editMember == null) {
				// No member was chosen for editing, so the Pokémon is added.
				team.add(pokemon);
			} else {
				// Puts the picked Pokémon's id into the edited member's slot.
				team.substitute(editMember.getSlot(), pokemon.getId());
			}
			UIHelper.hideKeyboardFrom(getContext(), view);
			// All teams are persisted before leaving, so the change is saved.
			XMLHelper.persistTeams(getActivity().getApplicationContext());
			// Flag 0 pops the entries above the TeamDetailFragment entry and leaves that entry
			// showing.
			mgr.popBackStack(TeamDetailFragment.TAG, 0);
		}
	}

	private PokemonDetailFragment getPokemonDetailFragment(int position) {
		Pokemon pokemon = (Pokemon) resultsListViewAdapter.getItem(position);
		return PokemonDetailFragment.newInstance(pokemon.getId());
	}

	public GenericSearchResultListAdapter getListAdapter() {
		return resultsListViewAdapter;
	}

	public RecyclerView getResultsListView() {
		return resultsListView;
	}

	public List<Pokemon> getCurrentResult() {
		return currentResult;
	}

	@Override
	public void onResume() {
		super.onResume();
		updateActivityAppBarTitle(getResources().getString(team != null ? R.string.team_add_member_header : R.string.nav_menu_browse));
	}
}
