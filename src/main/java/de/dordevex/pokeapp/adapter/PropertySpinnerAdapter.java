/*
 * Supplies a spinner of every Property value, each shown with its localised name and icon. With
 * addNonSelectable, an "any" entry carrying no property comes first. The items are built once by
 * initItems during construction. getDropDownView reuses getView, so closed and open spinner rows
 * look the same.
 */
package de.dordevex.pokeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.StartupActivity;
import de.dordevex.pokeapp.data.Property;
import de.dordevex.pokeapp.util.UIHelper;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class PropertySpinnerAdapter extends ArrayAdapter {

    private Context context;
    private LayoutInflater inflater;

    public PropertySpinnerAdapter(Context context) {
        this(context, false);
    }

    public PropertySpinnerAdapter(Context context, boolean addNonSelectable) {
        super(context, 0, initItems(context, addNonSelectable));
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Must be static because it runs as an argument to the super constructor call, before any
     * instance field exists.
     */
    private static List<NamedItem<Property>> initItems(Context context, boolean addNonSelectable) {
        List<NamedItem<Property>> items = new LinkedList<>();

        if (addNonSelectable) {
            // The "any" entry has a name but no object, which getView renders as a row without an
            // icon.
            items.add(new NamedItem<Property>(context.getResources().getString(R.string.common_any)));
        }
        for (Property property : Arrays.asList(Property.values())) {
            // The string resource is looked up as "prop_" plus the enum constant's name,
            // lower-cased with the root locale, so a constant X reads "prop_x" regardless of
            // device language.
            String propertyName = UIHelper.getString(context, String.format("prop_%s", property.name()).toLowerCase(Locale.ROOT));
            items.add(new NamedItem<Property>(propertyName, property));
        }
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NamedItem data = (NamedItem) getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_layout_default, parent, false);
        }

        ImageView imageView = convertView.findViewById(R.id.img);
        if (data.getObject() != null) {
            Property property = (Property) data.getObject();
            final String imageUri = "drawable://" + context.getResources().getIdentifier(UIHelper.getImageUriPropertyIcon(property),
                    null, context.getPackageName());
            try {
                ImageLoader.getInstance().displayImage(imageUri, imageView);
            } catch (Exception ex) {
                StartupActivity.initImageLoader(context);
            }
        } else {
            // Clears an icon that a recycled view may still show from a property row.
            imageView.setImageResource(0);
        }


        TextView textView = convertView.findViewById(R.id.txt);
        textView.setText(data.getName());

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
