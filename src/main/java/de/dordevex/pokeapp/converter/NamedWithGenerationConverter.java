/*
 * Converts any bean type given at construction that has generation, name and nameEn properties,
 * reading and writing them reflectively through BeanUtils. Output is a generation node followed by
 * a name node tagged de and one tagged en. Input fills the properties by node name, and every
 * exception in either direction reaches the caller wrapped in ConversionException.
 */
package de.dordevex.pokeapp.converter;

import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.Locale;

import org.apache.commons.beanutils.BeanUtils;

public class NamedWithGenerationConverter<T> implements Converter {

    /**
     * These tag names double as the BeanUtils property names, so renaming TAG_GENERATION or
     * TAG_NAME also changes which bean property is read and written.
     */
    private static final String TAG_GENERATION = "generation";
    private static final String TAG_NAME = "name";
    private static final String ATTR_LANG = "lang";

    /**
     * The one class this instance handles. canConvert compares with equals, so subclasses are not
     * matched.
     */
    private Class<T> type;


    public NamedWithGenerationConverter(Class<T> type) {
        this.type = type;
    }

    @Override
    public boolean canConvert(Class type) {
        return this.type.equals(type);
    }

    @Override
    public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext marshallingContext) {
        try {
            // Any failure from here on is passed on to the caller.
            newStringNode(writer, TAG_GENERATION, BeanUtils.getProperty(o, TAG_GENERATION));
            writer.startNode(TAG_NAME);
            writer.addAttribute(ATTR_LANG, "de");
            writer.setValue(BeanUtils.getProperty(o, TAG_NAME));
            writer.endNode();
            writer.startNode(TAG_NAME);
            writer.addAttribute(ATTR_LANG, "en");
            writer.setValue(BeanUtils.getProperty(o, "nameEn"));
            writer.endNode();
        } catch (Exception e) {
            throw new ConversionException(e);
        }
    }

    private void newStringNode(HierarchicalStreamWriter writer, String tag, String content) {
        writer.startNode(tag);
        writer.setValue(content);
        writer.endNode();
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext unmarshallingContext) {
        try {
            // newInstance needs an accessible no-argument constructor on the bean class.
            T o = type.newInstance();
            while (reader.hasMoreChildren()) {
                reader.moveDown();
                String nodeName = reader.getNodeName();
                // Read before the value: after getValue the reader has moved past the attributes.
                String lang = reader.getAttribute(ATTR_LANG);
                String nodeValue = reader.getValue();
                switch (nodeName) {
                    case TAG_GENERATION:
                        // The text is parsed to an int here, so a non-numeric generation fails
                        // before BeanUtils sees it.
                        BeanUtils.setProperty(o, TAG_GENERATION, Integer.parseInt(nodeValue));
                        break;
                    case TAG_NAME:
                        // The name property takes the name matching the JVM default locale
                        // language, and English always goes to nameEn. A missing lang attribute
                        // throws, which is passed on to the caller.
                        if (lang.equals(Locale.getDefault().getLanguage()))
                            BeanUtils.setProperty(o, TAG_NAME, nodeValue);
                        // Example: when the default locale language is en, an en node fills both
                        // name and nameEn, while the de node is read and ignored.
                        if (lang.equals("en"))
                            BeanUtils.setProperty(o, "nameEn", reader.getValue());
                        break;
                }
                reader.moveUp();
            }
            return o;
        } catch (Exception e) {
            throw new ConversionException(e);
        }
    }
}
