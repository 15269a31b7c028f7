/*
 * Lists team members as rows showing number, icon, name and type icons. The type icons are
 * filtered against one given property according to relationType. For STRONG_AGAINST, a member's
 * types are cut down to those DataStore lists as counters of the property. For BEAT_UP_BY, they
 * are cut down to the targets of the property's STRONG_AGAINST relations. Any other relation type
 * shows every distinct type of the member. setEntries swaps the whole list.
 */
package de.dordevex.pokeapp.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.data.DataStore;
import de.dordevex.pokeapp.data.Pokemon;
import de.dordevex.pokeapp.data.Property;
import de.dordevex.pokeapp.data.PropertyRelation;
import de.dordevex.pokeapp.data.TeamMember;
import de.dordevex.pokeapp.util.UIHelper;

import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.Transformer;

public class PropertyCounterPokemonListAdapter extends ArrayAdapter {

    /**
     * Shared filter for CollectionUtils.select; it casts each element, so it must only see
     * PropertyRelation objects.
     */
    private static final Predicate PREDICATE_STRONG_AGAINST = new Predicate() {
        @Override
        public boolean evaluate(Object o) {
            return ((PropertyRelation) o).getRelationType() == PropertyRelation.RelationType.STRONG_AGAINST;
        }
    };
    private final Boolean showId;
    private final Property property;
    private final PropertyRelation.RelationType relationType;

    public PropertyCounterPokemonListAdapter(Context context, Property property, List<TeamMember> members, Boolean showId,
                                             PropertyRelation.RelationType relationType) {
        super(context, R.layout.search_result_tile_pokemon, members);
        this.showId = showId;
        this.property = property;
        this.relationType = relationType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeamMember member = (TeamMember) getItem(position);

        // The row shows the Pokémon looked up by the member's pid, and that Pokémon, not the
        // member, becomes the row view's tag.
        Pokemon pokemon = DataStore.getInstance().getById(member.getPid());

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.search_result_tile_pokemon, parent, false);
        }
        convertView.setTag(pokemon);

        TextView pokemonId = convertView.findViewById(R.id.tilePokemonId);
        // Ids are zero-padded to three digits, so 7 is shown as "007".
        pokemonId.setText(String.format("%03d", pokemon.getId()));

        // When showId is null or false, the id view keeps its text but gets zero width and zero
        // weight, so it takes no space. showId is fixed per adapter, so recycled rows never need
        // this undone.
        if (!Boolean.TRUE.equals(showId)) {
            pokemonId.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.f));
        }

        ImageView pokemonIcon = convertView.findViewById(R.id.tilePokemonIcon);

        Resources resources = getContext().getResources();
        // The icon name from UIHelper is resolved at runtime to a resource id inside this app's
        // package.
        int imageId = resources.getIdentifier(UIHelper.getImageUriPokemonIcon(pokemon),
                null, getContext().getPackageName());
        pokemonIcon.setImageResource(imageId);

        SpannableString spanString = new SpannableString(pokemon.getName());
        TextView pkName = convertView.findViewById(R.id.tileMainText);
        pkName.setText(spanString, TextView.BufferType.SPANNABLE);

        ViewGroup propertyLayout = convertView.findViewById(R.id.teamMemberProperties);
        // A recycled row still holds the previous member's type icons, so they are cleared before
        // new ones are drawn.
        propertyLayout.removeAllViews();

        // The retainAll calls below keep only the elements also found in the other collection,
        // compared by equals, in this list's order.
        List<Property> distinctProps = member.getDistinctProperties();

        if (relationType == PropertyRelation.RelationType.STRONG_AGAINST) {
            distinctProps.retainAll(DataStore.getInstance().listCounters(property));
        } else if (relationType == PropertyRelation.RelationType.BEAT_UP_BY) {
            // select gives a new collection of only the STRONG_AGAINST relations, and transform
            // then replaces each relation with its target property. This lets retainAll compare
            // properties with properties. For example, a member with types A and B, against a
            // property strong against B, keeps only B.
            Collection strongProps = CollectionUtils.select(
                    DataStore.getInstance().listPropertyRelations(property), PREDICATE_STRONG_AGAINST);
            CollectionUtils.transform(strongProps, new Transformer() {
                @Override
                public Object transform(Object o) {
                    return ((PropertyRelation) o).getRelationTo();
                }
            });
            distinctProps.retainAll(strongProps);
        }

        UIHelper.drawPropertyLayers(getContext(), propertyLayout, distinctProps);

        // Odd rows reset the background, so a recycled even row does not keep the darker colour.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(resources.getColor(R.color.colorSearchResultDarker));
        } else {
            convertView.setBackgroundColor(resources.getColor(R.color.defaultBackground));
        }

        return convertView;
    }

    /**
     * The items passed here are team members, as getView casts each item to TeamMember.
     */
    public void setEntries(List<TeamMember> matches) {
        // Removing the old entries first makes the adapter hold exactly the given matches, with
        // none left from an earlier search.
        clear();
        addAll(matches);
        notifyDataSetChanged();
    }

}
