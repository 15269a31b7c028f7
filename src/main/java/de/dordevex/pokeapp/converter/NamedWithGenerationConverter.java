package de.dordevex.pokeapp.converter;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.Locale;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Generic converter for any bean with generation, name and nameEn properties, accessed by name
 * through BeanUtils. The type must have a public no-arg constructor for unmarshal.
 */
public class NamedWithGenerationConverter<T> implements Converter {

    private static final String TAG_GENERATION = "generation";
    private static final String TAG_NAME = "name";
    private static final String ATTR_LANG = "lang";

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
            // Any failure from here on is swallowed, which can leave a partially written element.
            newStringNode(writer, TAG_GENERATION, BeanUtils.getProperty(o, TAG_GENERATION));
            writer.startNode(TAG_NAME);
            // The name property is always written as German and nameEn as English, whatever the
            // current locale is.
            writer.addAttribute(ATTR_LANG, "de");
            writer.setValue(BeanUtils.getProperty(o, TAG_NAME));
            writer.endNode();
            writer.startNode(TAG_NAME);
            writer.addAttribute(ATTR_LANG, "en");
            writer.setValue(BeanUtils.getProperty(o, "nameEn"));
            writer.endNode();
        } catch (Exception e) { }
    }

    private void newStringNode(HierarchicalStreamWriter writer, String tag, String content) {
        writer.startNode(tag);
        writer.setValue(content);
        writer.endNode();
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext unmarshallingContext) {
        try {
            T o = type.newInstance();
            while (reader.hasMoreChildren()) {
                reader.moveDown();
                String nodeName = reader.getNodeName();
                String nodeValue = reader.getValue();
                switch (nodeName) {
                    case TAG_GENERATION:
                        BeanUtils.setProperty(o, TAG_GENERATION, Integer.parseInt(nodeValue));
                        break;
                    case TAG_NAME:
                        // The name property takes the name matching the JVM default locale
                        // language, and English goes to nameEn. When the default locale is
                        // English, the "en" node fills name and nameEn stays unset. A missing lang
                        // attribute throws, and the whole object becomes null.
                        if (reader.getAttribute(ATTR_LANG).equals(Locale.getDefault().getLanguage()))
                            BeanUtils.setProperty(o, TAG_NAME, nodeValue);
                        else if (reader.getAttribute(ATTR_LANG).equals("en"))
                            BeanUtils.setProperty(o, "nameEn", reader.getValue());
                        break;
                }
                reader.moveUp();
            }
            return o;
        } catch (Exception e) {
            return null;
        }
    }
}
