package de.dordevex.pokeapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.adapter.GenericListAdapter;
import de.dordevex.pokeapp.data.DataStore;
import de.dordevex.pokeapp.data.MoveLearnTrigger;
import de.dordevex.pokeapp.data.MoveLearned;
import de.dordevex.pokeapp.data.Pokemon;
import de.dordevex.pokeapp.data.TeamMember;
import de.dordevex.pokeapp.util.UIHelper;
import de.dordevex.pokeapp.util.XMLHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Lets the user teach a team member up to {@link TeamMember#MAX_MOVES} of the moves its Pokemon
 * learns by level-up or machine in the generation given by "gen" (none means the latest), and
 * drop them again.
 */
public class TeamMemberAbilitiesFragment extends AbstractAppFragment {

    private TeamMember member;
    private Pokemon pokemon;
    private TextView header;
    private GenericListAdapter<MoveLearned> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.team_member_abilities_fragment, container, false);

        // the argument may be a deserialized copy, so the team's own member is edited
        TeamMember argMember = (TeamMember) getArguments().getSerializable(TeamMember.PARAM_ID);
        // Needs the team and a member at this slot to exist when the view is created.
        member = DataStore.getInstance().getTeam(argMember.getTeam().getId()).get(argMember.getSlot());
        pokemon = DataStore.getInstance().getById(member.getPid());
        // getInt yields 0 when "gen" is absent; getGenerationsMoveList treats 0 as the latest
        // generation the creature has moves in.
        int generation = getArguments().getInt("gen");

        // addAll extends this list in place, so getGenerationsMoveList must return a modifiable
        // list.
        List<MoveLearned> moves = DataStore.getInstance().getGenerationsMoveList(pokemon, generation, MoveLearnTrigger.LEVELUP);
        moves.addAll(DataStore.getInstance().getGenerationsMoveList(pokemon, generation, MoveLearnTrigger.MACHINE));
        // level-up moves by level first, then machines by name
        Collections.sort(moves, new Comparator<MoveLearned>() {
            @Override
            public int compare(MoveLearned m1, MoveLearned m2) {
                // The trigger's own ordering decides which group comes first.
                int ret = m1.getTrigger().compareTo(m2.getTrigger());
                if (ret == 0) {
                    // Machine moves are also compared by display level, so they reach the name
                    // comparison only when those levels are equal.
                    ret = m1.getDisplayLevel().compareTo(m2.getDisplayLevel());
                }
                // StringUtils.compare accepts null and orders a null machine before any name.
                return ret != 0 ? ret : StringUtils.compare(m1.getMachine(), m2.getMachine());
            }
        });

        header = view.findViewById(R.id.teamMemberMovesHeader);
        adapter = new GenericListAdapter<MoveLearned>(getContext(), moves, R.layout.team_member_move_tile) {
            @Override
            protected void initView(MoveLearned move, View rowView) {
                // Rows are recycled, so the check state is set again on every bind from the
                // member's moves, not kept in the view.
                UIHelper.updateListTileMove(getContext(), rowView, getResources(), move, pokemon.getProperties(), true);
                ((CheckBox) rowView.findViewById(R.id.teamMemberMoveCheck)).setChecked(findKnown(move) != null);
            }
        };
        ListView listView = view.findViewById(R.id.teamMemberMovesListView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View rowView, int position, long id) {
                // The click never sets the checkbox directly; notifyDataSetChanged in toggle
                // redraws it.
                toggle(adapter.getItemAtPosition(position));
            }
        });
        updateHeader();
        return view;
    }

    /**
     * Drops the move if the member knows it, otherwise teaches it while a move slot is free; the
     * teams are saved after each change.
     */
    private void toggle(MoveLearned move) {
        // Matching goes by move id, so a move known through level-up also shows as checked in its
        // machine row, and tapping either row drops it.
        MoveLearned known = findKnown(move);
        if (known != null) {
            member.getMoves().remove(known);
        } else if (member.getMoves().size() < TeamMember.MAX_MOVES) {
            member.teach(move);
        } else {
            Toast.makeText(getContext(), getString(R.string.team_moves_max, TeamMember.MAX_MOVES), Toast.LENGTH_SHORT).show();
            return;
        }
        // Every single toggle writes all teams.
        XMLHelper.persistTeams(getContext());
        adapter.notifyDataSetChanged();
        updateHeader();
    }

    /**
     * The member's move with the same move id, however it was learned, or null.
     */
    private MoveLearned findKnown(MoveLearned move) {
        for (MoveLearned known : member.getMoves()) {
            if (known.getMoveId() == move.getMoveId()) {
                return known;
            }
        }
        return null;
    }

    /**
     * Shows the full name, then known and maximum move counts, e.g. "<name> 2/4" if MAX_MOVES is
     * 4; a negative variant index means no form.
     */
    private void updateHeader() {
        header.setText(String.format(Locale.getDefault(), "%s %d/%d",
                UIHelper.getFullPokemonName(pokemon, member.getVariantIdx() >= 0 ? pokemon.getForm(member.getVariantIdx()) : null, getResources()),
                member.getMoves().size(), TeamMember.MAX_MOVES));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on each resume, so the title comes back when the user navigates back here.
        updateActivityAppBarTitle(getResources().getString(R.string.team_member_moves));
    }
}
