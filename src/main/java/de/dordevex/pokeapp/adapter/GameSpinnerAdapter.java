/*
 * Feeds a spinner of games whose first row is a localized "any" entry holding no game, followed by
 * every game from the DataStore. Games are sorted so that priority games come first and, within
 * each group, higher generations come before lower ones. Each game row shows the game's icon,
 * loaded through the image loader, and its name; the "any" row shows an empty icon and its own
 * label.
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
import de.dordevex.pokeapp.data.Game;
import de.dordevex.pokeapp.util.UIHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class GameSpinnerAdapter extends ArrayAdapter {

    private Context context;
    private LayoutInflater inflater;

    public GameSpinnerAdapter(Context context) {
        super(context, 0, initItems(context));
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    private static List<NamedItem<Game>> initItems(Context context) {
        List<NamedItem<Game>> items = new LinkedList<>();
        List<Game> games = DataStore.getInstance().getGames();
        if (games == null) {
            throw new IllegalArgumentException("Games returned from Datastore must not be empty.");
        } else {
            // Example: a generation 3 and a generation 7 game without priority plus a generation 5
            // game with priority sort as 5, 7, 3.
            Collections.sort(games, new Comparator<Game>() {

                @Override
                public int compare(Game o, Game o2) {
                    if (o.hasPriority() && !o2.hasPriority()) {
                        return -1;
                    } else if (!o.hasPriority() && o2.hasPriority()) {
                        return 1;
                    } else {
                        // The arguments are swapped so that equal-priority games compare in
                        // descending generation order.
                        return Integer.valueOf(o2.getGeneration()).compareTo(Integer.valueOf(o.getGeneration()));
                    }
                }
            });
        }
        // The placeholder sits at position 0, so each game's spinner position is one more than its
        // index in the sorted list.
        items.add(new NamedItem<Game>(context.getResources().getString(R.string.common_any)));
        for (Game g : games) {
            items.add(new NamedItem<>(g));
        }
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NamedItem<Game> item = (NamedItem<Game>) getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_layout_default, parent, false);
        }
        ImageView img = convertView.findViewById(R.id.img);
        if (item.getObject() != null) {
            final String imgName = UIHelper.getImageUriGameIcon(item.getObject());
            String imageUri = "drawable://" + context.getResources().getIdentifier(imgName, "drawable", context.getPackageName());
            ImageLoader.getInstance().displayImage(imageUri, img);
        } else {
            img.setImageResource(R.drawable.prop_empty);
        }
        TextView name = convertView.findViewById(R.id.txt);
        name.setText(item.getObject() == null ? item.getName() : item.getObject().getName());
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The drop-down list uses the same row layout and binding as the closed spinner.
        return getView(position, convertView, parent);
    }
}
