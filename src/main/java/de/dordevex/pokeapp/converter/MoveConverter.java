/*
 * Converts Move objects to and from XStream node trees, with each scalar field written as its own
 * child node. Reading matches children by node name, so they may arrive in any order and unknown
 * ones are skipped. The id and localized names are written first through helpers inherited from
 * LocalizedNamedConverter, and descriptions come last as a nested block. Enum fields are written
 * by constant name and read with valueOf, so both directions stay paired only while the constant
 * names stay the same.
 */
package de.dordevex.pokeapp.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import de.dordevex.pokeapp.data.ContestCategory;
import de.dordevex.pokeapp.data.DamageVarianceModifier;
import de.dordevex.pokeapp.data.Descriptions;
import de.dordevex.pokeapp.data.Move;
import de.dordevex.pokeapp.data.MoveType;
import de.dordevex.pokeapp.data.Property;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MoveConverter extends LocalizedNamedConverter {

    /**
     * Child node names, each shared by marshal and unmarshal, so renaming one changes the stored
     * format on both sides.
     */
    private static final String AP = "ap";
    private static final String ACCURACY = "accuracy";
    private static final String STRENGTH = "strength";
    private static final String DAMAGE_VAR_MODIFIER = "damageVarianceModifier";
    private static final String DAMAGE_VARIABLE = "damageVariable";
    private static final String DAMAGE_FIX = "damageFix";
    private static final String TYPE = "type";
    private static final String PROPERTY = "property";
    private static final String DESCRIPTIONS = "descriptions";
    private static final String CONTEST_CATEGORY = "contestCategory";
    private static final String GENERATION = "generation";
    private static final String ID = "id";


    @Override
    public boolean canConvert(Class type) {
        return Move.class.equals(type);
    }

    @Override
    public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext context) {
        Move move = (Move) o;
        newIntNode(writer, ID, move.getId());
        writeLocalizations(writer, move, true);
        // A null enum produces no node at all, so on reading that field keeps whatever value the
        // freshly created Move starts with.
        if (move.getProperty() != null)
            newStringNode(writer, PROPERTY, move.getProperty().name());
        if (move.getType() != null)
            newStringNode(writer, TYPE, move.getType().name());
        newBooleanNode(writer, DAMAGE_FIX, move.isDamageFix());
        newBooleanNode(writer, DAMAGE_VARIABLE, move.isDamageVariable());
        if (move.getDamageVarianceModifier() != null)
            newStringNode(writer, DAMAGE_VAR_MODIFIER, move.getDamageVarianceModifier().name());
        newIntNode(writer, STRENGTH, move.getStrength());
        newIntNode(writer, ACCURACY, move.getAccuracy());
        newIntNode(writer, AP, move.getAp());
        if (move.getContestCategory() != null)
            newStringNode(writer, CONTEST_CATEGORY, move.getContestCategory().name());
        newIntNode(writer, GENERATION, move.getGeneration());
        // Descriptions are skipped when null or empty, and unmarshal then leaves the Move's own
        // descriptions untouched.
        if (move.getDescriptions() != null && !move.getDescriptions().isEmpty()) {
            writeDescriptions(writer, move.getDescriptions());
        }
    }

    /**
     * Writes one child per language under descriptions, using the inherited NAME tag with the map
     * key as its LANG attribute, which readDescription reads back.
     */
    private void writeDescriptions(HierarchicalStreamWriter writer, Descriptions descriptions) {
        writer.startNode(DESCRIPTIONS);
        for (Map.Entry<String, String> description : descriptions.entrySet()) {
            writer.startNode(NAME);
            writer.addAttribute(LANG, description.getKey());
            writer.setValue(description.getValue());
            writer.endNode();
        }
        writer.endNode();
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext unmarshallingContext) {
        Move move = new Move();
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            switch (reader.getNodeName()) {
                case ID:
                    // parseInt throws NumberFormatException on an empty or non-numeric id, and
                    // that aborts the whole read.
                    move.setId(Integer.parseInt(reader.getValue()));
                    break;
                case NAMES:
                    readNames(reader, move);
                    break;
                case PROPERTY:
                    // valueOf throws IllegalArgumentException for text that is not a constant
                    // name.
                    move.setProperty(Property.valueOf(reader.getValue()));
                    break;
                case TYPE:
                    move.setType(MoveType.valueOf(reader.getValue()));
                    break;
                case DAMAGE_FIX:
                    // Boolean.valueOf yields true only for "true" in any letter case, so any other
                    // text, including empty, yields false.
                    move.setDamageFix(Boolean.valueOf(reader.getValue()));
                    break;
                case DAMAGE_VARIABLE:
                    move.setDamageVariable(Boolean.valueOf(reader.getValue()));
                    break;
                case DAMAGE_VAR_MODIFIER:
                    move.setDamageVarianceModifier(DamageVarianceModifier.valueOf(reader.getValue()));
                    break;
                case STRENGTH:
                    move.setStrength(getNullOrInteger(reader));
                    break;
                case ACCURACY:
                    move.setAccuracy(getNullOrInteger(reader));
                    break;
                case AP:
                    move.setAp(getNullOrInteger(reader));
                    break;
                case CONTEST_CATEGORY:
                    // As in getNullOrInteger, an empty value or the literal text null clears the
                    // category instead of failing in valueOf.
                    move.setContestCategory(("null".equals(reader.getValue()) || StringUtils.isEmpty(reader.getValue())) ? null : ContestCategory.valueOf(reader.getValue()));
                    break;
                case GENERATION:
                    move.setGeneration(Integer.valueOf(reader.getValue()));
                    break;
                case DESCRIPTIONS:
                    readDescriptions(reader, move);
                    break;
            }
            reader.moveUp();
        }
        return move;
    }

    /**
     * Called while the reader is on the descriptions node. Each child is entered, read and left
     * again, so the reader ends back on descriptions for unmarshal's own moveUp.
     */
    private void readDescriptions(HierarchicalStreamReader reader, Move move) {
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            readDescription(reader, move);
            reader.moveUp();
        }
    }

    private void readDescription(HierarchicalStreamReader reader, Move move) {
        // Adds to the Descriptions instance the Move already holds, keyed by the LANG attribute.
        move.getDescriptions().addText(reader.getAttribute(LANG), reader.getValue());
    }

    /**
     * Maps empty text and the literal null to null and anything else through Integer.valueOf. For
     * example, "" and "null" give null, "90" gives 90, and "x" throws NumberFormatException.
     */
    private Integer getNullOrInteger(HierarchicalStreamReader reader) {
        return (StringUtils.isEmpty(reader.getValue()) || "null".equals(reader.getValue())) ? null : Integer.valueOf(reader.getValue());
    }
}
