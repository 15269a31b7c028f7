/*
 * Converts items both ways. Writing emits a category code, a names block and a descriptions block
 * with one element per language. Reading walks the same three children back into an Item and uses
 * ItemCategory.parse for the code. The no-argument constructor leaves the translations map null,
 * and marshal throws on a null map, so an instance built that way can only read.
 */
package de.dordevex.pokeapp.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import de.dordevex.pokeapp.data.Item;
import de.dordevex.pokeapp.data.ItemCategory;

import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;

public class ItemConverter extends LocalizedNamedConverter {

    private static final String TAG_CATEGORY = "category";
    private static final String TAG_DESCRIPTIONS = "descriptions";
    private static final String TAG_DESCRIPTION = "description";

    /**
     * Only marshal uses this map, and it only checks that the map is non-empty before writing.
     */
    private Map<String, Map<Locale, String>> descriptionTranslations;

    public ItemConverter() {
    }

    public ItemConverter(Map<String, Map<Locale, String>> descriptionTranslations) {
        this.descriptionTranslations = descriptionTranslations;
    }

    @Override
    public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext marshallingContext) {
        if (MapUtils.isEmpty(descriptionTranslations)) {
            throw new IllegalArgumentException("Cannot serialize Item to xml without description translations map.");
        }

        final Item item = (Item) o;

        // The category becomes the first two letters of its constant name, upper-cased, so a
        // constant named MEDICINE gives "ME". A null category writes an empty element, which
        // unmarshal turns back into null.
        newStringNode(writer, TAG_CATEGORY, item.getCategory() != null ? item.getCategory().name().substring(0, 2).toUpperCase() : "");
        // Passing true wraps the name elements in a names parent, the shape that unmarshal's names
        // case hands to readNames.
        writeLocalizations(writer, item, true);

        // One description child per language, the shape readDescriptions expects.
        writer.startNode(TAG_DESCRIPTIONS);
        for (Map.Entry<String, String> description : item.getDescriptions().entrySet()) {
            writer.startNode(TAG_DESCRIPTION);
            writer.addAttribute(LANG, description.getKey());
            writer.setValue(description.getValue());
            writer.endNode();
        }
        writer.endNode();
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        final Item item = new Item();

        while(reader.hasMoreChildren()) {
            reader.moveDown();

            switch (reader.getNodeName()) {
                case TAG_CATEGORY:
                    // Empty text maps to null; any other text goes to ItemCategory.parse as the
                    // two-letter code.
                    item.setCategory(StringUtils.isNotEmpty(reader.getValue()) ? ItemCategory.parse(reader.getValue()) : null);
                    break;
                case NAMES:
                    readNames(reader, item);
                    break;
                case TAG_DESCRIPTIONS:
                    readDescriptions(reader, item);
            }

            reader.moveUp();
        }

        return item;
    }

    @Override
    public boolean canConvert(Class aClass) {
        return Item.class.equals(aClass);
    }

    /**
     * Each child of descriptions is taken as one description, whatever its name.
     */
    private void readDescriptions(final HierarchicalStreamReader reader, final Item item) {
        while(reader.hasMoreChildren()) {
            reader.moveDown();
            readDescription(reader, item);
            reader.moveUp();
        }
    }

    private void readDescription(final HierarchicalStreamReader reader, final Item item) {
        final String lang = reader.getAttribute(LANG);
        final String text = reader.getValue();
        // Adds the text to the descriptions the Item already holds, keyed by the lang attribute.
        item.getDescriptions().addText(lang, text);
    }

}
