/*
 * Builds the list for one move tab of a Pokémon: moves learned by level-up or by machine, for one
 * generation and optionally a set of games. onCreateView inflates the layout and calls
 * getParameter, which loads, de-duplicates and sorts the moves. Only then does initListView hand
 * the list to the adapter, so these two calls must stay in this order. The trigger also decides
 * which header tile is shown and which comparator branch is used.
 */
package de.dordevex.pokeapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.adapter.MovesLearnedListAdapter;
import de.dordevex.pokeapp.data.DataStore;
import de.dordevex.pokeapp.data.MoveLearnTrigger;
import de.dordevex.pokeapp.data.MoveLearned;
import de.dordevex.pokeapp.data.Pokemon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MovesLearnedCategoryFragment extends Fragment {

    private View rootView;
    private Pokemon pokemon;
    private List<MoveLearned> movesLearnedList;
    /**
     * Parsed by enum name from the "category" argument; valueOf throws if the string names no
     * constant.
     */
    private MoveLearnTrigger trigger;
    private String gamesKey;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.moves_learned_category_fragment, container, false);
        getParameter();

        initListView(inflater);

        return rootView;
    }

    private void initListView(LayoutInflater inflater) {
        ListView listView = rootView.findViewById(R.id.movesLearnedListView);

        // Skips the header and adapter setup when the list already has a header, so a second
        // header tile is never stacked above the rows.
        if(listView.getHeaderViewsCount() == 0) {
            MovesLearnedListAdapter movesListViewAdapter = new MovesLearnedListAdapter(getActivity().getSupportFragmentManager(), rootView.getContext(), pokemon, movesLearnedList, trigger);

            int headerLayoutId = trigger == MoveLearnTrigger.LEVELUP ? R.layout.movelearned_lvlup_header_tile : R.layout.movelearned_machine_header_tile;

            View headerLayout = inflater.inflate(headerLayoutId, listView, false);

            // The header is added before setAdapter, which is the order older ListView versions
            // require for header views.
            listView.addHeaderView(headerLayout);

            listView.setAdapter(movesListViewAdapter);
        }
    }

    private void getParameter() {
        Bundle args = getArguments();
        Integer pId = args.getInt(Pokemon.PARAM_ID);
        pokemon = DataStore.getInstance().getById(pId);
        Integer generation = args.getInt("generation");
        trigger = MoveLearnTrigger.valueOf(args.getString("category"));
        gamesKey = args.getString("gamesKey");

        // A non-empty gamesKey narrows the lookup to those games. A null or empty key uses the
        // overload that covers the whole generation.
        List<MoveLearned> movesList = StringUtils.isNotEmpty(gamesKey) ? DataStore.getInstance().getGenerationsMoveList(pokemon, generation, gamesKey, trigger) : DataStore.getInstance().getGenerationsMoveList(pokemon, generation, trigger);
        // Eliminate moves that appear in different games, keeping only one
        movesLearnedList = new ArrayList<>(new HashSet<>(movesList));

        // The HashSet relies on MoveLearned's equals and hashCode and loses the order, which is
        // why the list is sorted here.
        Collections.sort(movesLearnedList, new Comparator<MoveLearned>() {
                @Override
                public int compare(MoveLearned thisMoveLearned, MoveLearned aMoveLearned) {
                // Machine codes starting with T sort before those starting with H, then TM before
                // TP, then by the number after the first two characters. For example, "TM05"
                // against "HM01" gives -1, and "TM12" against "TM3" compares 12 with 3. Only the
                // left element's trigger selects this branch.
                if (thisMoveLearned.getTrigger() == MoveLearnTrigger.MACHINE) {
                    if (thisMoveLearned.getMachine().startsWith("H") && aMoveLearned.getMachine().startsWith("T")) {
                        return +1;
                    }
                    if (thisMoveLearned.getMachine().startsWith("T") && aMoveLearned.getMachine().startsWith("H")) {
                        return -1;
                    }
                    if (thisMoveLearned.getMachine().startsWith("TP") && aMoveLearned.getMachine().startsWith("TM")) {
                        return +1;
                    }
                    if (thisMoveLearned.getMachine().startsWith("TM") && aMoveLearned.getMachine().startsWith("TP")) {
                        return -1;
                    } else {
                        return Integer.valueOf(thisMoveLearned.getMachine().substring(2)).compareTo(Integer.valueOf(aMoveLearned.getMachine().substring(2)));
                    }
                } else {
                    return thisMoveLearned.getDisplayLevel().compareTo(aMoveLearned.getDisplayLevel());
                }
                }
            }
        );
    }

}
