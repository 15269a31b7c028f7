/*
 * Supplies a spinner of the regions from DataStore, ordered newest generation first, each shown
 * with its generation icon and region name. initItems builds the list once during construction.
 * getDropDownView reuses getView, so both use the same row layout.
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
import de.dordevex.pokeapp.data.DataStore;
import de.dordevex.pokeapp.data.Region;
import de.dordevex.pokeapp.util.UIHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class RegionSpinnerAdapter extends ArrayAdapter {

    private Context context;
    private LayoutInflater inflater;

    public RegionSpinnerAdapter(Context context) {
        super(context, 0, initItems(context));
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Static because it is evaluated as an argument of the super constructor call.
     */
    private static List<NamedItem<Region>> initItems(Context context) {
        List<NamedItem<Region>> regions = new LinkedList<>();

        List<Region> availableRegions = DataStore.getInstance().getRegions();

        // Only null is rejected; an empty list passes and yields an empty spinner.
        if (availableRegions == null) {
            throw new IllegalArgumentException("Regions returned from Datastore must not be empty.");
        }

        // newest generation first
        Collections.sort(availableRegions, new Comparator<Region>() {
            @Override
            public int compare(Region o1, Region o2) {
                // Comparing o2 against o1 gives descending order, so generations 1, 3, 2 become 3,
                // 2, 1. Collections.sort reorders the list object that DataStore returned, in
                // place.
                return Integer.valueOf(o2.getGeneration()).compareTo(Integer.valueOf(o1.getGeneration()));
            }
        });

        for (Region r : availableRegions) {
            // Each item wraps only the region; getView reads the displayed name from the region
            // itself.
            regions.add(new NamedItem<Region>(r));
        }
        return regions;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NamedItem data = (NamedItem) getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_layout_default, parent, false);
        }

        ImageView imageView = convertView.findViewById(R.id.img);
        // Every item built by initItems carries a region, so each row gets a generation icon.
        if (data.getObject() != null) {
            Region region = (Region) data.getObject();
            String iconImage = UIHelper.getImageUriGenerationIcon(region.getGeneration());
            final String imageUri = "drawable://" + context.getResources().getIdentifier(iconImage, null, context.getPackageName());

            ImageLoader.getInstance().displayImage(imageUri, imageView);
        }

        TextView textView = convertView.findViewById(R.id.txt);
        // The item's own name is used only when it holds no region.
        textView.setText(data.getObject() == null ? data.getName() : ((Region) data.getObject()).getName());

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

}
