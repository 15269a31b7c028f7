/*
 * Shows one move, looked up by the int "id" argument: its name, description, type, property,
 * strength, accuracy and AP. It also lists, sorted by Pokemon id, the Pokemon that learn the move
 * by level-up. Each row stores its MoveLearned entry as the view tag. The fragment acts as the
 * click listener and opens the matching Pokemon's detail screen.
 */
package de.dordevex.pokeapp.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.adapter.GenericListAdapter;
import de.dordevex.pokeapp.data.DataStore;
import de.dordevex.pokeapp.data.Move;
import de.dordevex.pokeapp.data.MoveLearnTrigger;
import de.dordevex.pokeapp.data.MoveLearned;
import de.dordevex.pokeapp.data.Pokemon;
import de.dordevex.pokeapp.util.UIHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class MoveDetailFragment extends AbstractAppFragment implements View.OnClickListener {
    private View view;
    private Move move;
    private List<MoveLearned> pokemonMoveLearnedList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.move_detail_fragment, container, false);
        getParameter();
        initContent();
        return view;
    }

    private void getParameter() {
        // This requires an arguments bundle. A missing "id" key reads as 0 through Bundle.getInt.
        int id = getArguments().getInt("id");
        move = DataStore.getInstance().getMove(id);
    }

    private void initContent() {
        // If no move is found, the inflated layout is returned without any data filled in.
        if (move == null) {
            return;
        }

        ((TextView) view.findViewById(R.id.moveDetailNameTop)).setText(move.getName());
        ((TextView) view.findViewById(R.id.moveDetailsDescriptionText)).setText(move.getDescriptions().getText());

        ((TextView) view.findViewById(R.id.moveDetailsAttibuteTypeTxt)).setText(UIHelper.getString(getContext(), "move_type_" + move.getType().name().toLowerCase(Locale.ROOT)));

        ImageView propImg = view.findViewById(R.id.moveDetailsAttibutePropertyImg);
        UIHelper.makePropertyIcon(getContext(), propImg, move.getProperty());

        ImageView typeImg = view.findViewById(R.id.moveDetailsAttibuteTypeImg);
        String resUri = "drawable://" + getContext().getResources().getIdentifier("move_type_" + move.getType().name().toLowerCase(Locale.ROOT), "drawable", getContext().getPackageName());
        ImageLoader.getInstance().displayImage(resUri, typeImg);

        ((TextView) view.findViewById(R.id.moveDetailsAttibutePropertyTxt)).setText(UIHelper.getString(getContext(), move.getProperty() != null ? "prop_" + move.getProperty().name().toLowerCase(Locale.ROOT) : "common_unknown"));
        ((TextView) view.findViewById(R.id.moveDetailsAttibuteStrengthTxt)).setText(move.getDisplayStrength());
        ((TextView) view.findViewById(R.id.moveDetailsAttibuteAccuracyTxt)).setText(move.getDisplayAccuracy());
        ((TextView) view.findViewById(R.id.moveDetailsAttibuteAPTxt)).setText(move.getAp() == null ? "-" : Integer.toString(move.getAp()));

        // With no learners, the whole learned-by section is removed. Otherwise only the "none"
        // placeholder is removed.
        pokemonMoveLearnedList = getPokemonMoveLearnedList();
        if (pokemonMoveLearnedList.isEmpty()) {
            removeFromParent(view.findViewById(R.id.moveDetailLearnedByListWrapper));
        } else {
            ListView lv = view.findViewById(R.id.moveDetailLearnedByList);
            removeFromParent(view.findViewById(R.id.moveDetailLearnedByPlaceholderNone));
            // Each row resolves its Pokemon by id for the icon and name. It then adds a source
            // label: for level-up, the level header string followed by the display level.
            lv.setAdapter(new GenericListAdapter<MoveLearned>(getContext(), pokemonMoveLearnedList, R.layout.movelearned_pokemon_tile) {
                @Override
                protected void initView(MoveLearned current, View canvas) {
                    ImageView pokemonIcon = canvas.findViewById(R.id.moveLearnedByPokemonIcon);
                    Pokemon pkm = DataStore.getInstance().getById(current.getPokemonId());
                    pokemonIcon.setImageResource(getResources().getIdentifier(UIHelper.getImageUriPokemonIcon(pkm), null, getContext().getPackageName()));

                    TextView nameLabel = canvas.findViewById(R.id.moveLearnedByPokemonName);
                    nameLabel.setText(pkm.getName());

                    TextView metaLabel = canvas.findViewById(R.id.moveLearnedByPokemonSource);
                    if (current.getTrigger() == MoveLearnTrigger.LEVELUP) {
                        metaLabel.setText(getResources().getText(R.string.moves_header_lv) + " " + Integer.toString(current.getDisplayLevel()));
                    } else if (current.getTrigger() == MoveLearnTrigger.MACHINE) {
                        metaLabel.setText(StringUtils.isEmpty(current.getMachine()) ? "" : current.getMachine());
                    }

                    // The row carries its MoveLearned entry as a tag, so onClick can tell which
                    // Pokemon was tapped.
                    canvas.setOnClickListener(MoveDetailFragment.this);
                    canvas.setTag(current);
                }
            });

            // The list height is set from its children so all rows are laid out at full height.
            UIHelper.setListViewHeightBasedOnChildren(lv);
        }
    }

    /**
     * Every Pokemon's learned moves are scanned. The break keeps only the first level-up entry for
     * this move, so a Pokemon that learns it at several levels appears once.
     */
    private List<MoveLearned> getPokemonMoveLearnedList() {
        List<MoveLearned> moveLevelList = new LinkedList<>();
        for (Pokemon pkm : DataStore.getInstance().getPokemonEntries()) {
            for (MoveLearned moveLearned : pkm.getMovesLearned()) {
                if (moveLearned.getTrigger() == MoveLearnTrigger.LEVELUP && moveLearned.getMoveId() == this.move.getId()) {
                    moveLevelList.add(moveLearned);
                    break;
                }
            }
        }

        Collections.sort(moveLevelList, new Comparator<MoveLearned>() {
            @Override
            public int compare(MoveLearned o1, MoveLearned o2) {
                // Ascending Pokemon id. For example, ids 25, 1 and 7 are listed as 1, 7, 25.
                return Integer.valueOf(o1.getPokemonId()).compareTo(o2.getPokemonId());
            }
        });

        return moveLevelList;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateActivityAppBarTitle(getString(R.string.move_detail_actinobar_title));
    }

    @Override
    public void onClick(View v) {
        MoveLearned ml = (MoveLearned) v.getTag();

        // The tag set in initView gives the Pokemon id for the detail screen.
        UIHelper.swapFragment(getFragmentManager(), PokemonDetailFragment.newInstance(ml.getPokemonId()));
    }
}
