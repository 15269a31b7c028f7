/*
 * Holds the localized-name handling that the converters share. Names are written as name elements
 * with a lang attribute and read back into the LocalizedNamed names map, keyed by language.
 * Writing can add or leave out a surrounding names element through createParent. Reading handles a
 * single name with readName or a whole block with readNames.
 */
package de.dordevex.pokeapp.converter;

import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import de.dordevex.pokeapp.data.LocalizedNamed;

import java.util.Map;

public abstract class LocalizedNamedConverter extends AbstractConverter {

    protected static final String NAMES = "names";
    protected static final String NAME = "name";
    protected static final String LANG = "lang";

    protected void writeLocalizations(HierarchicalStreamWriter writer, LocalizedNamed localizedNamed) {
        // Writes the name elements straight under the current node, with no names wrapper.
        writeLocalizations(writer, localizedNamed, false);
    }

    protected void writeLocalizations(HierarchicalStreamWriter writer, LocalizedNamed localizedNamed, boolean createParent) {
        if (createParent) {
            writer.startNode(NAMES);
        }

        // write translations
        for (Map.Entry<String, String> entry : localizedNamed.getNames().entrySet()) {
            writer.startNode(NAME);
            writer.addAttribute(LANG, entry.getKey());
            writer.setValue(entry.getValue());
            writer.endNode();
        }

        if (createParent) {
            writer.endNode();
        }
    }

    protected void readName(final HierarchicalStreamReader reader, final LocalizedNamed localizedNamed) {
        final String lang = reader.getAttribute(LANG);
        final String value = reader.getValue();

        // A second name with the same lang replaces the first.
        localizedNamed.getNames().put(lang, value);
    }

    protected void readNames(final HierarchicalStreamReader reader, final LocalizedNamed localizedNamed) {
        // Each child is read as a name, whatever its element name.
        while(reader.hasMoreChildren()) {
            reader.moveDown();

            readName(reader, localizedNamed);

            reader.moveUp();
        }
    }

}
