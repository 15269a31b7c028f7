/*
 * Base class for the XStream converters. Its helpers each write one element that holds a single
 * text value, so marshal code can emit a simple field in one call.
 */
package de.dordevex.pokeapp.converter;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public abstract class AbstractConverter implements Converter {

    /**
     * XML declaration ending in CRLF, kept as a constant for writing ahead of serialized output.
     */
    public static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\r\n";

    protected void newStringNode(HierarchicalStreamWriter writer, String tag, String value) {
        writer.startNode(tag);
        writer.setValue(value);
        writer.endNode();
    }

    protected void newIntNode(HierarchicalStreamWriter writer, String tag, Integer value) {
        writer.startNode(tag);
        // A null Integer gives an empty element, not the text "null".
        writer.setValue(value == null ? "" : value.toString());
        writer.endNode();
    }

    protected void newBooleanNode(HierarchicalStreamWriter writer, String tag, Boolean value) {
        writer.startNode(tag);
        writer.setValue(value ? "true" : "false");
        writer.endNode();
    }

    protected void newDecimalNode(HierarchicalStreamWriter writer, String tag, Float value) {
        writer.startNode(tag);
        // The pattern keeps at most two fraction digits and drops trailing zeros. English symbols
        // force a dot as the decimal separator whatever the default locale is, so 3.456f is
        // written as 3.46 and 2.0f as 2.
        writer.setValue(new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.ENGLISH)).format(value));
        writer.endNode();
    }
}
