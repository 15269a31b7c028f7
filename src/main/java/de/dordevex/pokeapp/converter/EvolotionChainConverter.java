/*
 * Maps an evolution chain to a flat sequence of link elements and back. Each link is handed to the
 * converter the XStream context has for EvolutionChainLink. Links keep their list order in both
 * directions.
 */
package de.dordevex.pokeapp.converter;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import de.dordevex.pokeapp.data.EvolutionChain;
import de.dordevex.pokeapp.data.EvolutionChainLink;

import java.util.LinkedList;

public class EvolotionChainConverter implements Converter {

    @Override
    public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext marshallingContext) {
        EvolutionChain evolutionChain = (EvolutionChain) o;

        // Each link gets its own element, so the link converter can put its attributes and
        // condition children on it.
        for (EvolutionChainLink evolutionChainLink : evolutionChain.getChainLinks()) {
            writer.startNode("link");
            marshallingContext.convertAnother(evolutionChainLink);
            writer.endNode();
        }
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        final EvolutionChain evolutionChain = new EvolutionChain();
        // The list is set before reading, so a chain element with no children gives an empty list
        // rather than none.
        evolutionChain.setChainLinks(new LinkedList<>());

        // Every child element is taken as a link, whatever its name.
        while(reader.hasMoreChildren()) {
            reader.moveDown();

            final EvolutionChainLink evolutionChainLink = (EvolutionChainLink) context.convertAnother(context, EvolutionChainLink.class);
            evolutionChain.getChainLinks().add(evolutionChainLink);

            reader.moveUp();
        }

        return evolutionChain;
    }

    @Override
    public boolean canConvert(Class aClass) {
        return EvolutionChain.class.equals(aClass);
    }
}
