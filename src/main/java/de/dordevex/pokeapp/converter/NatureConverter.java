/*
 * Reads Nature objects from XStream nodes. The decreased and increased children become StatType
 * values, the names node goes to the inherited readNames helper, and any other child is skipped.
 */
package de.dordevex.pokeapp.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import de.dordevex.pokeapp.data.Nature;
import de.dordevex.pokeapp.data.StatType;

import java.util.Locale;

/**
 * Converter for {@link Nature}
 */

public class NatureConverter extends LocalizedNamedConverter {

    private static final String TAG_DEC = "decreased";
    private static final String TAG_INC = "increased";

    @Override
    public boolean canConvert(Class type) {
        return Nature.class.equals(type);
    }

    @Override
    public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext marshallingContext) {

    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext unmarshallingContext) {
        Nature nature = new Nature();
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            switch (reader.getNodeName()) {

                case TAG_DEC:
                    // Upper-casing with Locale.ENGLISH lets lower- or mixed-case text match the
                    // constant names under any JVM locale, avoiding for instance the Turkish
                    // dotted capital I. An unknown name throws IllegalArgumentException.
                    nature.setDecreased(StatType.valueOf(reader.getValue().toUpperCase(Locale.ENGLISH)));
                    break;

                case TAG_INC:
                    nature.setIncreased(StatType.valueOf(reader.getValue().toUpperCase(Locale.ENGLISH)));
                    break;

                case NAMES:
                    readNames(reader, nature);
                    break;
            }

            reader.moveUp();
        }
        return nature;
    }
}
