/*
 * Shows mixed search results in one RecyclerView: String group headers, Pokemon, natures,
 * characteristics, items and moves. Each entry's class picks a view type through ViewItemType,
 * that type picks the layout inflated in onCreateViewHolder, and onBindViewHolder dispatches on
 * the entry's class to fill the tile. Names are coloured against the current query string so that
 * the matching parts stand out, and rows alternate between two background colours. Every tile
 * reports clicks to the listener along with its position.
 */
package de.dordevex.pokeapp.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.data.Characteristic;
import de.dordevex.pokeapp.data.Item;
import de.dordevex.pokeapp.data.Move;
import de.dordevex.pokeapp.data.Nature;
import de.dordevex.pokeapp.data.Pokemon;
import de.dordevex.pokeapp.data.StatType;
import de.dordevex.pokeapp.fragments.BrowsePokemonAllFragment;
import de.dordevex.pokeapp.util.LexicalResultRange;
import de.dordevex.pokeapp.util.PokemonSearchResultLexicalInfo;
import de.dordevex.pokeapp.util.TextDecorator;
import de.dordevex.pokeapp.util.UIHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GenericSearchResultListAdapter extends RecyclerView.Adapter<GenericSearchResultListAdapter.MyViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    private final Context context;
    private List<Object> dataset;
    private final AdapterView.OnItemClickListener listener;
    private static final String DEF_TYPE_STRING = "string";
    private String queryString;
    /**
     * When false, Pokemon tiles collapse their number column to zero width.
     */
    private Boolean showId = Boolean.TRUE;

    public GenericSearchResultListAdapter(Context context, List<Object> entries, AdapterView.OnItemClickListener listener) {
        this.context = context;
        this.dataset = entries;
        this.listener = listener;
    }

    /**
     * Used for a plain Pokemon list; setRawEntries creates the backing list here because none
     * exists yet.
     */
    public GenericSearchResultListAdapter(Context context, List<Pokemon> entries, BrowsePokemonAllFragment listener) {
        this.context = context;
        setRawEntries(entries);
        this.listener = listener;
    }

    public void setQueryString(final String queryString) {
        this.queryString = queryString;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public View view;
        public int type;

        public MyViewHolder(View view) {
            super(view);
            this.view = view;
            this.type = TYPE_ITEM;
        }

        public MyViewHolder(View view, int type) {
            super(view);
            this.view = view;
            this.type = type;
        }

    }

    @Override
    public int getItemCount() {
        return dataset.size();
    }

    public Object getItem(int position) {
        return this.dataset.get(position);
    }

    /**
     * Example: a Pokemon entry yields "POKEMON", ordinal 1, and a String header yields "STRING",
     * ordinal 0. An entry whose class has no matching constant makes valueOf throw
     * IllegalArgumentException.
     */
    @Override
    public int getItemViewType(int position) {
        // the view type is derived from the simple class name of the entry
        return ViewItemType.valueOf(this.dataset.get(position).getClass().getSimpleName().toUpperCase(Locale.ROOT)).ordinal();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(this.context).inflate(ViewItemType.values()[viewType].layoutResourceId, parent, false);
        // The one-argument constructor sets the holder type to TYPE_ITEM for every row, headers
        // included; which layout a row gets depends only on viewType.
        MyViewHolder vh = new MyViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tile is clicked; the parent and id arguments are
                // passed as null and 0.
                listener.onItemClick(null, v, vh.getLayoutPosition(), 0);
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Object o = this.dataset.get(position);
        final Resources resources = this.context.getResources();
        if (o instanceof String) {
            updateForGroupHeader(holder.view, resources, (String) o);
        } else if (o instanceof Pokemon) {
            updateForPokemon(holder.view, resources, (Pokemon) o);
        } else if (o instanceof Nature) {
            updateForNature(holder.view, resources, (Nature) o);
        } else if (o instanceof Characteristic) {
            updateForCharacteristic(holder.view, resources, (Characteristic) o);
        } else if (o instanceof Item) {
            updateForItem(holder.view, resources, (Item) o);
        } else if (o instanceof Move) {
            updateForMove(holder.view, resources, (Move) o);
        }
        // Even positions get the darker colour and odd ones the default, e.g. rows 0, 2 and 4 are
        // dark; headers count toward this parity too.
        if (position % 2 == 0) {
            holder.view.setBackgroundColor(resources.getColor(R.color.colorSearchResultDarker));
        } else {
            holder.view.setBackgroundColor(resources.getColor(R.color.defaultBackground));
        }
    }

    private void updateForGroupHeader(View view, Resources resources, String groupHeader) {
        TextView txtView = view.findViewById(R.id.groupHeaderText);
        txtView.setText(groupHeader);
    }

    private void updateForPokemon(View view, Resources resources, Pokemon pokemon) {
        view.setTag(pokemon);
        TextView txtView = view.findViewById(R.id.tilePokemonId);
        // Three-digit zero padding, e.g. id 7 shows as "007" and 151 as "151".
        txtView.setText(String.format("%03d", pokemon.getId()));
        if (!Boolean.TRUE.equals(showId)) {
            txtView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
        }
        ImageView imgView = view.findViewById(R.id.tilePokemonIcon);
        // getIdentifier gets no default type here, so the name returned by UIHelper has to carry
        // the resource type itself.
        imgView.setImageResource(resources.getIdentifier(UIHelper.getImageUriPokemonIcon(pokemon), null, this.context.getPackageName()));
        txtView = view.findViewById(R.id.tileMainText);
        updateTextHighlighted(txtView, pokemon.getName());
        imgView = view.findViewById(R.id.tileProperty1);
        imgView.setImageResource(resources.getIdentifier(UIHelper.getImageUriPropertyIcon(pokemon.getProperties()[0]), null, this.context.getPackageName()));
        imgView = view.findViewById(R.id.tileProperty2);
        // The second slot gets the second property only for multi-property Pokemon; otherwise null
        // is passed when building that icon's name.
        imgView.setImageResource(resources.getIdentifier(UIHelper.getImageUriPropertyIcon(pokemon.isMultiProperty() ? pokemon.getProperties()[1] : null), null, this.context.getPackageName()));
    }

    /**
     * Builds a spannable copy of the text and, when a query is set, colours each range the lexical
     * info reports, matched ranges blue and the rest black. Without a query the text is set with
     * no spans.
     */
    private void updateTextHighlighted(TextView view, String matchStr) {
        Spannable spannable = new SpannableString(matchStr);
        if (this.queryString != null) {
            PokemonSearchResultLexicalInfo info = new PokemonSearchResultLexicalInfo(this.queryString, matchStr);
            for (LexicalResultRange range : info.getOccurrences()) {
                // The range minimum is the span start and its maximum the span end, which
                // Spannable treats as exclusive; no span flags are set.
                spannable.setSpan(
                        new ForegroundColorSpan(range.isMatchText() ? Color.BLUE : Color.BLACK),
                        range.getRange().getMinimum(),
                        range.getRange().getMaximum(),
                        0);
            }
        }
        view.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    private void updateForItem(View view, Resources resources, Item item) {
        ImageView imgView = view.findViewById(R.id.itemTileIcon);
        imgView.setImageResource(UIHelper.getItemResourceId(this.context, item));
        TextView txtView = view.findViewById(R.id.itemTileText);
        updateTextHighlighted(txtView, item.getDisplayName());
        txtView = view.findViewById(R.id.itemTileCategoryText);
        // Items without a category show the misc label; otherwise the label resource is named
        // after the category, so a constant named X reads item_category_x.
        if (item.getCategory() == null) {
            txtView.setText(resources.getString(R.string.item_category_misc));
        } else {
            txtView.setText(UIHelper.getString(this.context, "item_category_" + item.getCategory().name().toLowerCase(Locale.ROOT)));
        }
    }

    private void updateForMove(View view, Resources resources, Move move) {
        // UIHelper fills the move tile, and the decorator lets it apply the same query
        // highlighting to the move name.
        UIHelper.updateListTileMove(this.context, view, resources, move, new TextHighlightDecorator(move.getName()));
    }

    private void updateForCharacteristic(View view, Resources resources, Characteristic characteristic) {
        TextView txtView = view.findViewById(R.id.charactersisticText);
        updateTextHighlighted(txtView, characteristic.getName());
        txtView = view.findViewById(R.id.charactersisticValue);
        // The value column shows the name of the characteristic's highest stat.
        txtView.setText(getStatName(resources, characteristic.getHighest()));
    }

    private void updateForNature(View view, Resources resources, Nature nature) {
        TextView txtView = view.findViewById(R.id.natureText);
        updateTextHighlighted(txtView, nature.getName());
        // A nature lacking either stat is shown as neutral. The wrapper's children are removed, so
        // a holder recycled for a later nature with stats takes the wrapper of a fresh tile.
        if (nature.getDecreased() == null || nature.getIncreased() == null) {
            LinearLayout wrapper = view.findViewById(R.id.natureValueWrapper);
            wrapper.removeAllViews();
            final TextView neutralText = new TextView(this.context);
            neutralText.setText(R.string.nature_neutral);
            neutralText.setTextColor(resources.getColor(R.color.lightGrey));
            wrapper.addView(neutralText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            wrapper.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            View wrapper = view.findViewById(R.id.natureValueWrapper);
            // A missing increase view marks a wrapper that the neutral branch emptied on an
            // earlier bind. The fresh wrapper has to be removed from its inflated tile before it
            // is added, since a view can have only one parent, and it is appended at the end of
            // the tile.
            if (wrapper.findViewById(R.id.natureIncreaseValue) == null) {
                ViewGroup fresh = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.nature_tile, (ViewGroup) view, false);
                View freshWrapper = fresh.findViewById(R.id.natureValueWrapper);
                fresh.removeView(freshWrapper);
                ((ViewGroup) view).removeView(wrapper);
                ((ViewGroup) view).addView(freshWrapper);
            }
            txtView = view.findViewById(R.id.natureIncreaseValue);
            txtView.setText(getStatName(resources, nature.getIncreased()));
            txtView = view.findViewById(R.id.natureDecreaseValue);
            txtView.setText(getStatName(resources, nature.getDecreased()));
        }
    }

    /**
     * Clears and refills the adapter's list and redraws all rows; the query string stays as it is
     * until setQueryString changes it.
     */
    public void setEntries(List<Object> entries) {
        dataset.clear();
        dataset.addAll(entries);
        notifyDataSetChanged();
    }

    /**
     * Creates the backing list on its first call, from the constructor, and clears it on later
     * calls; unlike setEntries, it sends no change notification to the RecyclerView.
     */
    public void setRawEntries(List<Pokemon> entries) {
        if (this.dataset != null) {
            this.dataset.clear();
        } else {
            this.dataset = new ArrayList<>(entries.size());
        }
        this.dataset.addAll(entries);
    }

    public String getQuery() {
        return queryString;
    }

    private String getStatName(Resources resources, StatType s) {
        // The resource name is "stat_" plus the lowercased constant name, so a constant named X
        // resolves stat_x.
        return getStringResource(resources, "stat_" + s.name().toLowerCase(Locale.ROOT));
    }

    private String getStringResource(Resources resources, String name) {
        final int id = resources.getIdentifier(name, DEF_TYPE_STRING, this.context.getPackageName());
        return this.context.getString(id);
    }

    /**
     * Each constant name must equal the uppercased simple class name of an entry type. Its ordinal
     * is the view type passed from getItemViewType to onCreateViewHolder, which uses it to pick
     * the layout.
     */
    private enum ViewItemType {
        STRING(R.layout.search_result_tile_groupheader),
        POKEMON(R.layout.search_result_tile_pokemon),
        MOVE(R.layout.movelearned_lvlup_tile),
        ITEM(R.layout.item_tile),
        NATURE(R.layout.nature_tile),
        CHARACTERISTIC(R.layout.characteristic_tile);

        private int layoutResourceId;

        ViewItemType(int layoutResourceId) {
            this.layoutResourceId = layoutResourceId;
        }

    }

    /**
     * Holds the text to colour and applies updateTextHighlighted to whichever TextView it is
     * given, using the adapter's query at that moment.
     */
    private class TextHighlightDecorator implements TextDecorator {

        private final String matchStr;

        private TextHighlightDecorator(final String matchStr) {
            this.matchStr = matchStr;
        }

        @Override
        public void decorate(TextView textView) {
            updateTextHighlighted(textView, this.matchStr);
        }

    }

}
