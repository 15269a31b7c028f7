/*
 * Writes a location as one name element per language, taken from a translations map keyed by the
 * location's name, and reads such name elements back into a Location. Reading keeps at most two
 * languages: the JVM default locale's language goes to the name and English to the English name.
 * Unlike LocalizedNamedConverter, the names are held in two fields rather than a map.
 */
package de.dordevex.pokeapp.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import de.dordevex.pokeapp.data.Location;

import java.util.Locale;
import java.util.Map;

public class LocationConverter extends AbstractConverter {

    private static final String NAME = "name";
    private static final String LANG = "lang";

    private Map<String, Map<String, String>> translations;

    public LocationConverter(final Map<String, Map<String, String>> translations) {
        this.translations = translations;
    }

    @Override
    public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext marshallingContext) {
        // Writing needs a non-empty map; a null or empty one throws before any output is written.
        if (translations == null || translations.isEmpty()) {
            throw new IllegalArgumentException("Unable to marchal locations without translations.");
        }

        final Location location = (Location) o;

        final Map<String, String> locationTranslations = translations.get(location.getName());
        // A location with no entry in the map writes no children and does not fail.
        if (locationTranslations == null) {
            return;
        }

        for (Map.Entry<String, String> locTrans : locationTranslations.entrySet()) {
            writer.startNode(NAME);
            writer.addAttribute(LANG, locTrans.getKey());
            writer.setValue(locTrans.getValue());
            writer.endNode();
        }
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        final Location location = new Location();

        while(reader.hasMoreChildren()) {
            reader.moveDown();

            switch(reader.getNodeName()) {
                case NAME:
                    // The default language is checked first. With a German default, lang "de"
                    // fills the name, "en" fills the English name and "fr" is dropped. With an
                    // English default, an English name fills the name and the English field stays
                    // unset.
                    if (Locale.getDefault().getLanguage().equals(reader.getAttribute(LANG))) {
                        location.setName(reader.getValue());
                    } else if (Locale.ENGLISH.getLanguage().equals(reader.getAttribute(LANG))) {
                        location.setNameEn(reader.getValue());
                    }
                    break;
            }

            reader.moveUp();
        }

        return location;
    }

    @Override
    public boolean canConvert(Class aClass) {
        return Location.class.equals(aClass);
    }

}
