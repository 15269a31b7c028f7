/*
 * Reads a characteristic element child by child into a Characteristic: an id, localized names
 * inside a names element, a comma-separated list of integers, and the stat it marks as highest.
 * Children with any other element name are stepped over.
 */
package de.dordevex.pokeapp.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import de.dordevex.pokeapp.data.Characteristic;
import de.dordevex.pokeapp.data.StatType;

public class CharacteristicConverter extends LocalizedNamedConverter {

    private static final String TAG_ID = "id";
    private static final String TAG_VALUES = "values";
    private static final String TAG_HIGHEST = "highest";

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        final Characteristic characteristic = new Characteristic();

        // Each pass steps into one child and back out again, so the reader is back on the
        // characteristic element when the loop ends.
        while(reader.hasMoreChildren()) {
            reader.moveDown();

            switch (reader.getNodeName()) {
                case TAG_ID:
                    characteristic.setId(Integer.parseInt(reader.getValue()));
                    break;
                case NAMES:
                    readNames(reader, characteristic);
                    break;
                case TAG_VALUES:
                    // Values are copied by position into the array the Characteristic already
                    // holds, so "1,6,11" fills slots 0 to 2. More parts than the array length
                    // throws, and a space after a comma makes parseInt fail.
                    final String[] parts = reader.getValue().split("\\,");
                    for (int i = 0; i < parts.length; i++) {
                        characteristic.getValues()[i] = Integer.parseInt(parts[i]);
                    }
                    break;
                case TAG_HIGHEST:
                    // The text must match a StatType constant name exactly, otherwise valueOf
                    // throws.
                    characteristic.setHighest(StatType.valueOf(reader.getValue()));
            }

            reader.moveUp();
        }

        return characteristic;
    }

    @Override
    public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext context) {
        // do nothing yet
    }

    @Override
    public boolean canConvert(Class aClass) {
        return Characteristic.class.equals(aClass);
    }
}
