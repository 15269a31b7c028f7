/*
 * Converts Region objects to and from XStream node trees. Output holds the generation, a de and an
 * en name node, the pokedex as one packed text value, and each location in its own loc node
 * delegated to XStream. Reading dispatches on child name and skips unknown children, and the
 * Pokedex built while reading points back at its Region.
 */
package de.dordevex.pokeapp.converter;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import de.dordevex.pokeapp.data.Location;
import de.dordevex.pokeapp.data.Pokedex;
import de.dordevex.pokeapp.data.PokedexEntry;
import de.dordevex.pokeapp.data.Region;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class RegionConverter implements Converter {

    public static final String ATTR_LANG = "lang";
    public static final String TAG_NAME = "name";
    public static final String TAG_GENERATION = "generation";
    public static final String TAG_ENTRIES = "entries";
    private static final String TAG_POKEDEX = "pokedex";
    private static final String TAG_LOCATIONS = "locations";


    @Override
    public boolean canConvert(Class aClass) {
        return Region.class.equals(aClass);
    }

    @Override
    public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext marshallingContext) {
        Region region = (Region) o;

        // The generation is written as text here and parsed back with Integer.parseInt on reading.
        newStringNode(writer, TAG_GENERATION, Integer.toString(region.getGeneration()));
        writer.startNode(TAG_NAME);
        writer.addAttribute(ATTR_LANG, "de");
        writer.setValue(region.getName());
        writer.endNode();
        writer.startNode(TAG_NAME);
        writer.addAttribute(ATTR_LANG, "en");
        writer.setValue(region.getNameEn());
        writer.endNode();
        // Without a pokedex no pokedex node is written, and the Region that is read back keeps its
        // initial pokedex.
        if (region.getPokedex() != null) {
            writer.startNode(TAG_POKEDEX);
            writer.startNode(TAG_ENTRIES);
            StringBuilder entries = new StringBuilder();

            for (PokedexEntry entry : region.getPokedex().getEntries()) {
                // Each entry becomes id,nationalDexId followed by a semicolon. For example,
                // entries (1, 152) and (2, 153) build "1,152;2,153;".
                entries.append(String.format("%d,%d;", entry.getId(), entry.getNationalDexId()));
            }
            // The trailing semicolon is removed, giving "1,152;2,153". The length check keeps
            // deleteCharAt from failing on a pokedex with no entries, which writes empty text.
            if (entries.length() > 0) {
                entries.deleteCharAt(entries.length() - 1);
            }
            writer.setValue(entries.toString());
            writer.endNode();
            writer.endNode();
        }
        // Locations are written only when the list is non-empty, and each loc child is filled by
        // XStream's converter for Location.
        if (CollectionUtils.isNotEmpty(region.getLocations())) {
            writer.startNode(TAG_LOCATIONS);
            for (Location location : region.getLocations()) {
                writer.startNode("loc");
                marshallingContext.convertAnother(location);
                writer.endNode();
            }
            writer.endNode();
        }
    }

    private void newStringNode(HierarchicalStreamWriter writer, String tag, String content) {
        writer.startNode(tag);
        writer.setValue(content);
        writer.endNode();
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext unmarshallingContext) {
        Region region = new Region();
        // Children are read in any order. Each branch leaves the reader on the child it entered,
        // so the moveUp at the end of the loop returns to the region node.
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String nodeName = reader.getNodeName();
            switch (nodeName) {
                case TAG_GENERATION:
                    region.setGeneration(Integer.parseInt(reader.getValue()));
                    break;
                case TAG_NAME:
                    // The name node marked "de", or the one matching the default locale, goes to
                    // name, and "en" always goes to nameEn as well. With several matches the last
                    // one read wins.
                    // The attribute is read first: after getValue the reader has moved past it.
                    final String lang = reader.getAttribute(ATTR_LANG);
                    if (lang.equals("de") || lang.equalsIgnoreCase(Locale.getDefault().getLanguage()))
                        region.setName(reader.getValue());
                    if (lang.equals("en"))
                        region.setNameEn(reader.getValue());
                    break;
                case TAG_POKEDEX:
                    // Only the first child of pokedex is examined. When it is not named entries,
                    // the pokedex is still attached, with no entries set.
                    Pokedex pokedex = new Pokedex();
                    pokedex.setRegion(region);
                    reader.moveDown();
                    if (reader.getNodeName().equals(TAG_ENTRIES)) {
                        // An empty entries value gives no entries.
                        String[] entriesStr = StringUtils.split(reader.getValue(), ';');
                        List<PokedexEntry> entries = new ArrayList<>(entriesStr.length);
                        for (String entryStr : entriesStr) {
                            // Each part has to hold two comma-separated integers, so "1,152"
                            // becomes PokedexEntry(1, 152), while a part without a comma throws
                            // ArrayIndexOutOfBoundsException.
                            String[] numbers = entryStr.split(",");
                            entries.add(new PokedexEntry(Integer.parseInt(numbers[0]), Integer.parseInt(numbers[1])));
                        }
                        pokedex.setEntries(entries);
                    }
                    reader.moveUp();
                    region.setPokedex(pokedex);
                    break;
                case TAG_LOCATIONS:
                    List<Location> locations = new LinkedList<>();
                    // Children other than loc are stepped into and out of without being read, so
                    // they are skipped.
                    while (reader.hasMoreChildren()) {
                        reader.moveDown();
                        if (reader.getNodeName().equals("loc"))
                            locations.add((Location) unmarshallingContext.convertAnother(region, Location.class));
                        reader.moveUp();
                    }
                    region.setLocations(locations);
                    break;
            }
            reader.moveUp();
        }

        return region;
    }
}
