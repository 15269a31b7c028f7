/*
 * Reads a hidden machine element into a HiddenMachine. The move id comes from the moveId
 * attribute, which must be present and numeric, and every child element is read as a localized
 * name.
 */
package de.dordevex.pokeapp.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import de.dordevex.pokeapp.data.HiddenMachine;

public class HiddenMachineConverter extends LocalizedNamedConverter {

    private static final String MOVE_ID = "moveId";

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        final HiddenMachine hm = new HiddenMachine();

        hm.setMoveId(Integer.parseInt(reader.getAttribute(MOVE_ID)));
        // Reads the children directly, so name elements sit straight under the hidden machine
        // element with no names wrapper.
        readNames(reader, hm);

        return hm;
    }

    @Override
    public void marshal(Object o, HierarchicalStreamWriter hierarchicalStreamWriter, MarshallingContext marshallingContext) {
        // do nothing yet
    }

    @Override
    public boolean canConvert(Class aClass) {
        return HiddenMachine.class.equals(aClass);
    }
}
