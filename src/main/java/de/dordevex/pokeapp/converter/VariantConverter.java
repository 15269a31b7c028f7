/*
 * Converts a Variant to and from XML. The type and suffix go into attributes, and the localized
 * names are written by writeLocalizations. Properties are written as one comma-joined string, and
 * the trigger item as its English name. unmarshal reads the attributes first and then the children
 * by tag. The trigger is looked up in the DataStore singleton, and an unknown name becomes a new
 * Item built from the raw text, so the name survives a round trip.
 */
package de.dordevex.pokeapp.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import de.dordevex.pokeapp.data.DataStore;
import de.dordevex.pokeapp.data.Item;
import de.dordevex.pokeapp.data.Property;
import de.dordevex.pokeapp.data.Variant;
import de.dordevex.pokeapp.data.VariantType;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class VariantConverter extends LocalizedNamedConverter {

	private static final String TRIGGER = "trigger";
	private static final String PROPERTIES = "properties";

	@Override
	public void marshal(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
		Variant variant = (Variant)object;

		// On read, a missing or empty type attribute maps back to OTHER, so leaving it out loses
		// nothing.
		if (variant.getType() != VariantType.OTHER) { // Don't write the default type
			// Written in lower case; the read side upper-cases it with the English locale and uses
			// VariantType.valueOf, which throws IllegalArgumentException for an unknown name.
			writer.addAttribute("type", variant.getType().name().toLowerCase(Locale.ENGLISH));
		}
		if (StringUtils.isNotEmpty(variant.getSuffix())) {
			writer.addAttribute("suffix", variant.getSuffix());
		}
		
		writeLocalizations(writer, variant);
		
		if (variant.getProperties() != null && variant.getProperties().length > 0) {
			// The read side splits on commas, upper-cases each part and calls Property.valueOf, so
			// each written entry must match a constant name regardless of case.
			newStringNode(writer, PROPERTIES, StringUtils.join(variant.getProperties(), ','));
		}
		
		if (variant.getTrigger() != null) {
			newStringNode(writer, TRIGGER, variant.getTrigger().getName(Locale.ENGLISH));
		}
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		Variant variant = new Variant();
		// A fresh map is installed first so that readName has somewhere to put each name element
		// it reads.
		variant.setNames(new HashMap<String, String>(10));

		// Attributes belong to the current element and must be read before the first moveDown.
		String type = reader.getAttribute("type");
		variant.setType(StringUtils.isEmpty(type) ? VariantType.OTHER : VariantType.valueOf(type.toUpperCase(Locale.ENGLISH)));
		// A missing suffix becomes an empty string rather than null.
		variant.setSuffix(StringUtils.defaultString(reader.getAttribute("suffix"), ""));

		while (reader.hasMoreChildren()) {
			reader.moveDown();

			switch (reader.getNodeName()) {
			case NAME:
				readName(reader, variant);
				break;
			case PROPERTIES:
				LinkedList<Property> properties = new LinkedList<>();
                for (String stringProperty : reader.getValue().split(",")) {
                    properties.add(Property.valueOf(stringProperty.toUpperCase(Locale.ENGLISH)));
                }
                variant.setProperties(properties.toArray(new Property[properties.size()]));

				break;
			case TRIGGER:
				// Resolved by English name, matching how marshal writes the trigger.
				Item trigger = DataStore.getInstance().getItemByName(reader.getValue(), Locale.ENGLISH);
				if (trigger != null) {
					variant.setTrigger(trigger);
				}
				else {
					variant.setTrigger(new Item(reader.getValue()));
				}
				break;
			}

			reader.moveUp();
		}

		return variant;
	}

	@Override
	public boolean canConvert(Class type) {
		return Variant.class.equals(type);
	}

}
