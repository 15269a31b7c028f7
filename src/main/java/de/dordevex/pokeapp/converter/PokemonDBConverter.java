package de.dordevex.pokeapp.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import de.dordevex.pokeapp.data.Pokemon;
import de.dordevex.pokeapp.data.PokemonDB;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts the PokemonDB root: one pokemon child per entry, each handed to the registered Pokemon
 * converter. Entries that converter cannot read (it returns null) are skipped.
 */
public class PokemonDBConverter extends AbstractConverter {

    private static final String TAG_POKEMON = "pokemon";

    @Override
    public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext context) {
        PokemonDB db = (PokemonDB) o;

        // Each entry gets its own pokemon element, which unmarshal reads back one child at a time.
        for (Pokemon pokemon : db.getEntries()) {
            writer.startNode(TAG_POKEMON);
            context.convertAnother(pokemon);
            writer.endNode();
        }
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        // A root with no children gives an empty database, not null.
        final List<Pokemon> entries = new ArrayList<>();

        while (reader.hasMoreChildren()) {
            reader.moveDown();

            // The entry's name is read before converting, because a failing Pokemon converter
            // leaves the reader deeper inside the entry.
            final String entryNode = reader.getNodeName();
            final Pokemon pokemon = (Pokemon) context.convertAnother(null, Pokemon.class);
            if (pokemon != null) {
                entries.add(pokemon);
            } else {
                // The Pokemon converter gives up inside a child of the entry, so climb back to the
                // entry before leaving it.
                while (!entryNode.equals(reader.getNodeName())) {
                    reader.moveUp();
                }
            }

            // This leaves the entry element, so the next hasMoreChildren looks at its siblings.
            reader.moveUp();
        }

        return new PokemonDB(entries);
    }

    @Override
    public boolean canConvert(Class aClass) {
        // Only the exact class matches; subclasses are not converted here.
        return PokemonDB.class.equals(aClass);
    }
}
