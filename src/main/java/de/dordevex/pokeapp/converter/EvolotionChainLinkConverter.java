/*
 * Converts one evolution step between two Pokémon ids to XML and back. The link carries the ids
 * and the optional variants as attributes. Each trigger becomes a condition element: its type
 * attribute names the EvolutionCondition.Type, optional attributes give the games and the starting
 * generation, and its text depends on the type. Writing turns the condition object into text
 * through stringify. Reading turns the text back into an Integer, an Item or Move looked up by
 * German name in DataStore, a Property, a Location or a plain string.
 */
package de.dordevex.pokeapp.converter;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import de.dordevex.pokeapp.data.DataStore;
import de.dordevex.pokeapp.data.EvolutionChainLink;
import de.dordevex.pokeapp.data.EvolutionCondition;
import de.dordevex.pokeapp.data.Game;
import de.dordevex.pokeapp.data.Item;
import de.dordevex.pokeapp.data.Location;
import de.dordevex.pokeapp.data.Move;
import de.dordevex.pokeapp.data.Property;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class EvolotionChainLinkConverter implements Converter {

    /**
     * Attribute and element names are shared by marshal and unmarshal, so changing one changes the
     * XML format in both directions.
     */
    private static final String ATTR_FROM = "from";
    private static final String ATTR_TO = "to";
    private static final String ATTR_VAR_FROM = "fromVariant";
    private static final String ATTR_VAR_TO = "toVariant";
    private static final String TAG_CONDITION = "condition";
    private static final String ATTR_TYPE = "type";
    private static final String ATTR_GAME = "game";
    private static final String ATTR_GENERATION = "fromGeneration";

    @Override
    public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext marshallingContext) {
        EvolutionChainLink evolutionChainLink = (EvolutionChainLink) o;

        // The ids are always written, and unmarshal parses both with Integer.parseInt, so they
        // must be present for a link to read back.
        writer.addAttribute(ATTR_FROM, intToStr(evolutionChainLink.getPokemonIdFrom()));
        writer.addAttribute(ATTR_TO, intToStr(evolutionChainLink.getPokemonIdTo()));
        // Variants are written only when set, matching how unmarshal reads a missing attribute.
        if (evolutionChainLink.getVariantFrom() != null) {
            writer.addAttribute(ATTR_VAR_FROM, evolutionChainLink.getVariantFrom());
        }
        if (evolutionChainLink.getVariantTo() != null) {
            writer.addAttribute(ATTR_VAR_TO, evolutionChainLink.getVariantTo());
        }


        for (EvolutionCondition evolutionCondition : evolutionChainLink.getTrigger()) {
            writer.startNode(TAG_CONDITION);

            writer.addAttribute(ATTR_TYPE, evolutionCondition.getCondition().name());
            // Game names are joined in English with commas, so games named A and B give
            // game="A,B". unmarshal splits on the same comma, so a name that itself holds a comma
            // would come back as two names.
            if (evolutionCondition.getGames() != null && !evolutionCondition.getGames().isEmpty()) {
                final StringBuilder sb = new StringBuilder();
                for (Game game : (List<Game>) evolutionCondition.getGames()) {
                    sb.append(game.getName(Locale.ENGLISH));
                    sb.append(',');
                }
                // Drops the comma after the last name; the list is non-empty here, so there is
                // always one to drop.
                sb.deleteCharAt(sb.length() - 1);

                writer.addAttribute(ATTR_GAME, sb.toString());
            }
            if (evolutionCondition.getFromGeneration() != null) {
                writer.addAttribute(ATTR_GENERATION, evolutionCondition.getFromGeneration().toString());
            }

            writer.setValue(stringify(evolutionCondition.getObject()));

            writer.endNode();
        }
    }

    /**
     * Moves and items are written with their German name, matching the German lookups in
     * unmarshal, locations with their name and properties with their constant name; a null object
     * or any other class gives an empty string.
     */
    private String stringify(final Object o) {
        if (o == null) {
            return "";
        } else if (Integer.class.equals(o.getClass())) {
            return intToStr(o);
        } else if (Item.class.equals(o.getClass())) {
            return ((Item) o).getName(Locale.GERMAN);
        } else if (Move.class.equals(o.getClass())) {
            return ((Move) o).getName(Locale.GERMAN);
        } else if (String.class.equals(o.getClass())) {
            return (String) o;
        } else if (Location.class.equals(o.getClass())) {
            return ((Location) o).getName();
        } else if (Property.class.equals(o.getClass())) {
            return ((Property) o).name();
        }

        return "";
    }

    /**
     * Casts without a check, so only Integer values may be passed in.
     */
    private String intToStr(final Object o) {
        return ((Integer) o).toString();
    }

    @Override
    public Object unmarshal(final HierarchicalStreamReader reader, final UnmarshallingContext context) {
        final EvolutionChainLink evolutionChainLink = new EvolutionChainLink();
        // from and to are required, because a missing attribute makes Integer.parseInt throw.
        evolutionChainLink.setPokemonIdFrom(Integer.parseInt(reader.getAttribute(ATTR_FROM)));
        evolutionChainLink.setPokemonIdTo(Integer.parseInt(reader.getAttribute(ATTR_TO)));

        final String variantFrom = reader.getAttribute(ATTR_VAR_FROM);
        // isNotEmpty treats an empty attribute like a missing one and leaves the variant null.
        if (StringUtils.isNotEmpty(variantFrom)) {
            evolutionChainLink.setVariantFrom(variantFrom);
        }

        final String variantTo = reader.getAttribute(ATTR_VAR_TO);
        if (StringUtils.isNotEmpty(variantTo)) {
            evolutionChainLink.setVariantTo(variantTo);
        }

        // A fresh trigger list, so a link with no condition children ends with an empty list.
        evolutionChainLink.setTrigger(new LinkedList<>());

        while (reader.hasMoreChildren()) {
            reader.moveDown();

            // Children with other names are skipped, but moveUp still steps out of them.
            if (reader.getNodeName().equals(TAG_CONDITION)) {
                // The type attribute must match an enum constant name exactly; valueOf throws
                // otherwise.
                final EvolutionCondition.Type type = EvolutionCondition.Type.valueOf(reader.getAttribute(ATTR_TYPE));
                final String value = reader.getValue();

                final EvolutionCondition<?> condition;

                switch (type) {
                    case TRADE_AGAINST:
                    case HEARTS_POKEREFRESH:
                    case HEARTS_POKEMONAMI:
                    case FRIENDSHIP:
                    case POKEMON_IN_TEAM:
                    case LEVELUP:
                        // isNumeric accepts only digits, so "25" gives 25, while an empty value or
                        // "-1" gives a condition with a null object.
                        condition = new EvolutionCondition<>(type, StringUtils.isNumeric(value) ? getInteger(value) : null);
                        break;
                    case ITEM:
                    case TRADE_WITH_ITEM:
                        condition = new EvolutionCondition<>(type, DataStore.getInstance().getItemByName(value, Locale.GERMAN));
                        break;
                    case ABILITY:
                        condition = new EvolutionCondition<>(type, DataStore.getInstance().getMoveByName(value, Locale.GERMAN));
                        break;
                    case PROPERTY_ABILITY:
                        condition = new EvolutionCondition<>(type, Property.from(value));
                        break;
                    case LOCATION:
                        // Only the element text reaches the new Location, as its constructor
                        // argument.
                        condition = new EvolutionCondition<>(type, new Location(value));
                        break;
                    case CANDIES:
                        // Unlike the group above, CANDIES parses without a check, so a non-numeric
                        // value throws NumberFormatException.
                        condition = new EvolutionCondition<>(type, getInteger(value));
                        break;
                    default:
                        // Any other type keeps the raw text as a String, the same form stringify
                        // writes back for strings.
                        condition = new EvolutionCondition<>(type, value);
                        break;
                }

                condition.setCondition(type);

                // A missing attribute leaves the games unset. A present one is split on commas,
                // and names that getGameByName does not find are dropped, so "A,Unknown" gives a
                // list holding only A.
                final String games = reader.getAttribute(ATTR_GAME);
                if (games != null) {
                    final String[] splits = games.split(",");
                    final List<Game> gameList = new LinkedList<>();
                    for (final String split : splits) {
                        final Game game = DataStore.getInstance().getGameByName(split);
                        if (game != null) {
                            gameList.add(game);
                        }
                    }

                    condition.setGames(gameList);
                }

                final String generationAttr = reader.getAttribute(ATTR_GENERATION);
                // A missing attribute leaves the generation unset; a present one must be an
                // integer.
                if (generationAttr != null) {
                    condition.setFromGeneration(Integer.parseInt(generationAttr));
                }

                evolutionChainLink.getTrigger().add(condition);
            }

            reader.moveUp();
        }

        return evolutionChainLink;
    }

    /**
     * Casts to String before parsing, so only the element text may be passed in.
     */
    private Integer getInteger(final Object o) {
        return Integer.valueOf((String) o);
    }

    @Override
    public boolean canConvert(Class aClass) {
        return EvolutionChainLink.class.equals(aClass);
    }
}
