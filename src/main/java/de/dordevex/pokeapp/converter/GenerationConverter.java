/*
 * Reads a generation element into a Generation. The id comes from an attribute on the element
 * itself. An hms child holds hidden machine elements, which are each converted through the XStream
 * context and appended in document order. Other children are stepped over.
 */
package de.dordevex.pokeapp.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import de.dordevex.pokeapp.data.Generation;
import de.dordevex.pokeapp.data.HiddenMachine;

public class GenerationConverter extends LocalizedNamedConverter {

    private static final String ID = "id";
    private static final String HMS = "hms";

    @Override
    public Object unmarshal(final HierarchicalStreamReader reader, final UnmarshallingContext context) {
        final Generation gen = new Generation();
        // this is set as attribute to the root node
        gen.setId(Integer.parseInt(reader.getAttribute(ID)));

        while(reader.hasMoreChildren()) {
            reader.moveDown();

            switch(reader.getNodeName()) {
                case HMS:
                    readHms(reader, gen, context);
                    break;
            }

            reader.moveUp();
        }

        return gen;
    }

    private void readHms(final HierarchicalStreamReader reader, final Generation gen, UnmarshallingContext context) {
        // Every child of hms is passed to the converter the context has for HiddenMachine,
        // whatever the child's name.
        while(reader.hasMoreChildren()) {
            reader.moveDown();

            final HiddenMachine hm = (HiddenMachine) context.convertAnother(reader, HiddenMachine.class);
            // Appends to the list the Generation already holds, so the machines keep their
            // document order.
            gen.getHms().add(hm);

            reader.moveUp();
        }
    }

    @Override
    public void marshal(Object o, HierarchicalStreamWriter hierarchicalStreamWriter, MarshallingContext marshallingContext) {
        // do nothing yet
    }

    @Override
    public boolean canConvert(Class aClass) {
        return Generation.class.equals(aClass);
    }
}
