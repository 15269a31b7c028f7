/*
 * Lists the moves a Pokemon learns, in one of two tile layouts chosen by the learn trigger, and
 * opens a move's detail screen when a tile is tapped. getView fills each tile through UIHelper
 * with the learned move and the Pokemon's properties. The adapter itself is the click listener of
 * every tile.
 */
package de.dordevex.pokeapp.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.thekhaeng.pushdownanim.PushDownAnim;

import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.data.MoveLearnTrigger;
import de.dordevex.pokeapp.data.MoveLearned;
import de.dordevex.pokeapp.data.Pokemon;
import de.dordevex.pokeapp.fragments.MoveDetailFragment;
import de.dordevex.pokeapp.util.UIHelper;

import java.util.List;

public class MovesLearnedListAdapter extends ArrayAdapter implements View.OnClickListener {

    private final FragmentManager fragmentManager;
    private final LayoutInflater inflater;
    private final MoveLearnTrigger trigger;
    private final Pokemon pokemon;
    private final Context context;

    public MovesLearnedListAdapter(FragmentManager fragmentManager, Context context, final Pokemon pokemon, List<MoveLearned> moveLearnedList, MoveLearnTrigger trigger) {
        super(context, R.layout.movelearned_lvlup_tile, moveLearnedList);
        this.fragmentManager = fragmentManager;
        this.context = context;
        this.pokemon = pokemon;
        this.trigger = trigger;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MoveLearned moveLearned = (MoveLearned) getItem(position);
        View tile;
        // Level-up moves use the level-up layout; every other trigger uses the machine layout.
        if (trigger == MoveLearnTrigger.LEVELUP) {
            tile = this.inflater.inflate(R.layout.movelearned_lvlup_tile, parent, false);
        } else {
            tile = this.inflater.inflate(R.layout.movelearned_machine_tile, parent, false);
        }
        UIHelper.updateListTileMove(getContext(), tile, getContext().getResources(), moveLearned, this.pokemon.getProperties());
        // PushDownAnim adds a press animation to the tile and registers this adapter as its click
        // handler.
        PushDownAnim.setPushDownAnimTo(tile).setOnClickListener(this);
        return tile;
    }

    @Override
    public void onClick(View view) {
        // The tile's tag must hold a MoveLearned; only its move id is passed on, under "id", to
        // the detail fragment, which then replaces the current fragment through UIHelper.
        MoveLearned moveLearned = (MoveLearned) view.getTag();
        Fragment newFragment = new MoveDetailFragment();
        Bundle b = new Bundle();
        b.putInt("id", moveLearned.getMoveId());
        newFragment.setArguments(b);
        UIHelper.swapFragment(this.fragmentManager, newFragment);
    }
}
