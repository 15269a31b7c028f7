/*
 * Feeds a view flipper with random Pokémon tiles. Every getItem call draws a new random Pokémon
 * from DataStore, so positions have no fixed content. mSaved pins a Pokémon, either tapped by the
 * user or set through setSaved, so it is shown again for a few renders before random picks resume.
 * recentPokemonRead counts those repeat renders. getCurrentId reports the latest random pick,
 * drawing one if none exists yet.
 */
package de.dordevex.pokeapp.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.data.DataStore;
import de.dordevex.pokeapp.data.Pokemon;
import de.dordevex.pokeapp.data.Property;
import de.dordevex.pokeapp.data.Variant;
import de.dordevex.pokeapp.listener.OnPokemonClickListener;
import de.dordevex.pokeapp.util.UIHelper;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;

public class RandomPokemonViewFlipperAdapter extends BaseAdapter {

    private final Context mContext;
    private final FragmentManager fragmentManager;
    private Pokemon mCurrent;
    private Pokemon mSaved;

    private AtomicInteger recentPokemonRead = new AtomicInteger(0);

    public RandomPokemonViewFlipperAdapter(Context c, FragmentManager fragmentManager) {
        mContext = c;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public int getCount() {

        // The count is the number of Pokémon entries, though the item at each position is random
        // rather than the entry at that index.
        return DataStore.getInstance().getPokemonEntries().size();
    }

    @Override
    public Object getItem(int position) {
        // Each call clears mSaved, stores a fresh random pick in mCurrent and resets the repeat
        // counter. Calling getItem therefore ends any pinned Pokémon.
        mSaved = null;
        mCurrent = DataStore.getInstance().getRandomPokemon();
        recentPokemonRead.set(0);
        return mCurrent;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View convertView = view;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.random_pokemon_tile, parent, false);
        }

        Pokemon data;
        if (mSaved != null) {
            // Trace with mSaved set and the counter at 0: the first two renders show mSaved (the
            // counter reads 0, then 1). The third reads 2 and calls getItem, which also clears
            // mSaved and resets the counter.
            if (recentPokemonRead.getAndIncrement() >= 2) {
                // next set
                data = (Pokemon) getItem(position);
            } else {
                // keep
                data = mSaved;
            }
        } else {
            data = (Pokemon) getItem(position);
        }

        // If the chosen Pokémon is null, another random one is drawn.
        if (data == null) {
            data = (Pokemon) getItem(position);
        }

        // The listener opens the Pokémon with data's id. Its onClick first pins the tapped
        // Pokémon, read from the view's Integer tag, so the flipper shows it again afterwards.
        OnPokemonClickListener clickListener = new OnPokemonClickListener(fragmentManager, data.getId(), -1, true) {
            @Override
            public void onClick(View v) {

                mSaved = DataStore.getInstance().getById((Integer) v.getTag());
                super.onClick(v);
            }
        };

        ImageView iconView = convertView.findViewById(R.id.randomPokemonIcon);
        // Artwork uses the first form when the Pokémon has forms; otherwise no variant is passed.
        Variant variant = CollectionUtils.isNotEmpty(data.getForms()) ? data.getForms().get(0) : null;
        final String imageUri = "drawable://" + UIHelper.getArtworkResource(mContext, data, variant);
        ImageLoader.getInstance().displayImage(imageUri, iconView);
        iconView.setOnClickListener(clickListener);
        iconView.setTag(data.getId());

        TextView numberTextView = convertView.findViewById(R.id.randomPokemonNo);
        // The pattern "# %03d" renders id 25 as "# 025".
        numberTextView.setText(String.format(Locale.getDefault(), "# %03d", data.getId()));

        TextView nameTextView = convertView.findViewById(R.id.randomPokemonName);
        nameTextView.setText(data.getName());
        nameTextView.setOnClickListener(clickListener);
        nameTextView.setTag(data.getId());

        LinearLayout imageLayout = convertView.findViewById(R.id.randomPokemonProperties);

        Property[] properties = data.getProperties();

        ImageView propImageView = (ImageView) imageLayout.getChildAt(0);
        ImageView propImageView2 = (ImageView) imageLayout.getChildAt(1);
        // The first property is always drawn, so properties must hold at least one element. The
        // second icon becomes INVISIBLE rather than GONE, which keeps its space in the tile.
        UIHelper.makePropertyIcon(mContext, propImageView, properties[0]);
        if (ArrayUtils.getLength(properties) > 1 && properties[1] != null) {
            UIHelper.makePropertyIcon(mContext, propImageView2, properties[1]);
            propImageView2.setVisibility(View.VISIBLE);
        } else {
            propImageView2.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    public int getCurrentId() {
        // Ensures a current Pokémon exists before its id is read; this also clears any pinned
        // Pokémon.
        if (mCurrent == null) {
            getItem(0);
        }
        return mCurrent.getId();
    }

    /**
     * Pins the Pokémon with this id so the next renders show it before random picks resume. The
     * repeat counter is not reset here.
     */
    public void setSaved(int pId) {
        this.mSaved = DataStore.getInstance().getById(pId);
    }
}
