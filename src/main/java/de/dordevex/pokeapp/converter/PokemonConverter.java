/*
 * Converts Pokemon objects to and from XStream node trees, packing several fields into compact
 * text. Properties and base stats become comma-separated lists, the gender ratio becomes one
 * M..#F.. string, and learned moves use MoveLearned's own string form. Variants are handed to
 * whatever converter XStream has for Variant, each inside its own variant node. Reading dispatches
 * on node name, so order matters only where one field depends on another, and any exception while
 * reading yields null instead of a Pokemon.
 */
package de.dordevex.pokeapp.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import de.dordevex.pokeapp.data.MoveLearned;
import de.dordevex.pokeapp.data.Pokemon;
import de.dordevex.pokeapp.data.Property;
import de.dordevex.pokeapp.data.Stats;
import de.dordevex.pokeapp.data.Variant;
import de.dordevex.pokeapp.data.Version;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Converter for {@link Pokemon}
 */

public class PokemonConverter extends LocalizedNamedConverter {

    private static final String ATTR_ID = "id";
    private static final String ATTR_PROPERTIES = "properties";
    private static final String ATTR_HEIGHT = "height";
    private static final String ATTR_WEIGHT = "weight";
    private static final String ATTR_VERSION = "version";
    private static final String ATTR_GENDERS = "genders";
    private static final String ATTR_BASE_STATS = "baseStats";
    private static final String ATTR_NAMES = "names";
    private static final String ATTR_MOVES_LEARNED = "movesLearned";
    private static final String ATTR_DEXENTRIES = "dexEntries";
    private static final String ATTR_VARIANTS = "variants";
    private static final String ATTR_VARIANT = "variant";
    private static final String ATTR_ENTRY = "entry";

    /**
     * Used as a char for joining and as a regex for split. A comma has no special meaning in a
     * regex, so both sides agree.
     */
    private static final String COMMA = ",";

    @Override
    public boolean canConvert(Class type) {
        return Pokemon.class.equals(type);
    }

    @Override
    public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext marshallingContext) {
        Pokemon pokemon = (Pokemon) o;

        newIntNode(writer, ATTR_ID, pokemon.getId());
        writeLocalizations(writer, pokemon, true);
        if (CollectionUtils.isNotEmpty(pokemon.getForms())) {
            writer.startNode(ATTR_VARIANTS);
            for (Variant variant : pokemon.getForms()) {
                writer.startNode(ATTR_VARIANT);
                // convertAnother writes the variant's own fields inside the variant node, using
                // whatever converter XStream has registered for Variant.
                marshallingContext.convertAnother(variant);
                writer.endNode();
            }
            writer.endNode();
        }
        newStringNode(writer, ATTR_VERSION, pokemon.getVersion().name());
        // StringUtils.join writes a null element as empty text, so properties {P, null} become
        // "P,", which unmarshal reads back with props[1] left null.
        newStringNode(writer, ATTR_PROPERTIES, StringUtils.join(pokemon.getProperties(), COMMA.charAt(0)));
        newDecimalNode(writer, ATTR_HEIGHT, pokemon.getHeight());
        newDecimalNode(writer, ATTR_WEIGHT, pokemon.getWeight());
        // With 50.0 and 50.0 this yields "M50.0#F50.0", and unmarshal strips the leading letter of
        // each half.
        newStringNode(writer, ATTR_GENDERS, String.format("M%s#F%s", pokemon.getMalePercent(), pokemon.getFemalePercent()));
        // The movesLearned node is always written, and it stays empty when there are no moves.
        writer.startNode(ATTR_MOVES_LEARNED);
        if (pokemon.getMovesLearned() != null && !pokemon.getMovesLearned().isEmpty())
            writer.setValue(MoveLearned.stringify(pokemon.getMovesLearned()));
        writer.endNode();
        newStringNode(writer, ATTR_BASE_STATS, compressBaseStats(pokemon));
        writer.startNode(ATTR_DEXENTRIES);
        for (Map.Entry<String, String> entry : pokemon.getDexEntries().entrySet()) {
            writer.startNode(ATTR_ENTRY);
            writer.addAttribute(LANG, entry.getKey());
            writer.setValue(entry.getValue());
            writer.endNode();
        }
        writer.endNode();
    }

    /**
     * Joins the six base stats in a fixed order (kp, atk, def, spcAtk, spcDef, init), which the
     * base stats branch of unmarshal reads back by position.
     */
    private String compressBaseStats(Pokemon pokemon) {
        return StringUtils.join(new String[] {
                Integer.toString(pokemon.getBaseStats().getKp()),
                Integer.toString(pokemon.getBaseStats().getAtk()),
                Integer.toString(pokemon.getBaseStats().getDef()),
                Integer.toString(pokemon.getBaseStats().getSpcAtk()),
                Integer.toString(pokemon.getBaseStats().getSpcDef()),
                Integer.toString(pokemon.getBaseStats().getInit())
        }, COMMA.charAt(0));
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext unmarshallingContext) {

        try {
            Pokemon pokemon = new Pokemon();
            // Starts with an empty list so that a Pokemon read from input without a movesLearned
            // node still has a non-null list.
            pokemon.setMovesLearned(new LinkedList<MoveLearned>());
            while (reader.hasMoreChildren()) {
                reader.moveDown();
                String nodeName = reader.getNodeName();
                String nodeValue = reader.getValue();
                switch (nodeName) {
                    case ATTR_ID:
                        pokemon.setId(Integer.parseInt(nodeValue));
                        break;

                    case ATTR_NAMES:
                        readNames(reader, pokemon);
                        break;

                    case ATTR_VARIANTS:
                        List<Variant> variants = new LinkedList<>();
                        while (reader.hasMoreChildren()) {
                            reader.moveDown();
                            // Each variant child is handed to XStream with the Pokemon as parent.
                            // The reader stays on that child while convertAnother runs and is
                            // moved up afterwards.
                            variants.add((Variant) unmarshallingContext.convertAnother(pokemon, Variant.class));
                            reader.moveUp();
                        }
                        pokemon.setForms(variants);
                        break;

                    case ATTR_VERSION:
                        pokemon.setVersion(Version.valueOf(nodeValue));
                        break;

                    case ATTR_PROPERTIES:
                        Property[] props = new Property[2];

                        // split drops trailing empty strings, so "P," gives one element and the
                        // second property stays null. An empty value gives [""], and valueOf on it
                        // throws.
                        String[] ps = reader.getValue().split(COMMA);

                        props[0] = Property.valueOf(ps[0]);
                        if (ps.length > 1 && StringUtils.isNotEmpty(ps[1]))
                            props[1] = Property.valueOf(ps[1]);

                        pokemon.setProperties(props);
                        break;

                    case ATTR_HEIGHT:
                        pokemon.setHeight(Float.parseFloat(nodeValue));
                        break;

                    case ATTR_WEIGHT:
                        pokemon.setWeight(Float.parseFloat(nodeValue));
                        break;

                    case ATTR_GENDERS:
                        if (nodeValue.contains("#")) {
                            // Example: "M87.5#F12.5" splits into "M87.5" and "F12.5", and
                            // substring(1) drops the letters, giving 87.5 male and 12.5 female.
                            // Without a # both percentages keep their initial values.
                            pokemon.setMalePercent(Float.parseFloat(nodeValue.split("#")[0].substring(1)));
                            pokemon.setFemalePercent(Float.parseFloat(nodeValue.split("#")[1].substring(1)));
                        }
                        break;

                    case ATTR_MOVES_LEARNED:
                        // destringify receives the id read so far, so the id node has to precede
                        // movesLearned, as marshal writes it. If it comes later, whatever id the
                        // new Pokemon starts with is passed instead.
                        pokemon.setMovesLearned(MoveLearned.destringify(reader.getValue(), pokemon.getId()));
                        break;

                    case ATTR_BASE_STATS:
                        Stats stats = new Stats();
                        String[] s = reader.getValue().split(COMMA);
                        // Values are matched by index. For example, "45,49,49,65,65,45" sets kp
                        // 45, atk 49, def 49, spcAtk 65, spcDef 65 and init 45. Fields past the
                        // sixth are ignored, and missing ones keep the initial values of Stats.
                        for (int i = 0; i < s.length; i++) {
                            switch (i) {
                                case 0:
                                    stats.setKp(Integer.parseInt(s[i]));
                                    break;
                                case 1:
                                    stats.setAtk(Integer.parseInt(s[i]));
                                    break;
                                case 2:
                                    stats.setDef(Integer.parseInt(s[i]));
                                    break;
                                case 3:
                                    stats.setSpcAtk(Integer.parseInt(s[i]));
                                    break;
                                case 4:
                                    stats.setSpcDef(Integer.parseInt(s[i]));
                                    break;
                                case 5:
                                    stats.setInit(Integer.parseInt(s[i]));
                                    break;
                            }
                        }
                        pokemon.setBaseStats(stats);
                        break;

                    case ATTR_DEXENTRIES:
                        while (reader.hasMoreChildren()) {
                            reader.moveDown();
                            // Each child contributes one entry keyed by its LANG attribute,
                            // mirroring the entry nodes written by marshal.
                            pokemon.addDexEntry(reader.getAttribute(LANG), reader.getValue());
                            reader.moveUp();
                        }
                        break;
                }
                reader.moveUp();
            }
            return pokemon;
        } catch (Exception e) {
            // Any exception, such as an unknown Version name or a malformed number, discards the
            // partly built Pokemon and hands null back to XStream.
            return null;
        }
    }
}
