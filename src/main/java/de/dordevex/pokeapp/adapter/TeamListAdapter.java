/*
 * Renders teams as rows with name, member count over maximum, icon and an options menu. In add
 * mode, full teams get grey text and a "full" label instead of the count. With options on, the
 * options icon opens a popup handled by TeamOptionsOnClickListener, which gets this adapter and
 * the tile. With options off, the icon is removed and the capacity text gets a right margin
 * instead.
 */
package de.dordevex.pokeapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.data.Team;
import de.dordevex.pokeapp.listener.TeamOptionsOnClickListener;
import de.dordevex.pokeapp.util.UIHelper;

import java.util.List;
import java.util.Locale;

public class TeamListAdapter extends ArrayAdapter<Team> {

    /**
     * Holds the same list object passed to ArrayAdapter, so getDataEntries returns the list the
     * adapter works on.
     */
    private final List<Team> dataEntries;
    private final boolean withOptions;
    private final boolean addMode;

    public TeamListAdapter(Context context, List<Team> list) {
        this(context, list, true);
    }

    public TeamListAdapter(Context context, List<Team> list, boolean withOptions) {
        this(context, list, withOptions, false);
    }

    public TeamListAdapter(Context context, List<Team> list, boolean withOptions, boolean addMode) {
        // The layout passed here goes unused, because getView inflates team_tile itself.
        super(context, R.layout.search_result_tile_pokemon, list);
        this.dataEntries = list;
        this.withOptions = withOptions;
        this.addMode = addMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Team team = getItem(position);

        // A new tile is inflated for every row and convertView is ignored. Because of this,
        // removing the options icon or changing colours never carries over to other rows.
        final View tile = LayoutInflater.from(getContext()).inflate(R.layout.team_tile, parent, false);
        TextView teamName = tile.findViewById(R.id.tileTeamName);
        teamName.setText(team.getName());

        if (addMode && team.isFull()) {
            teamName.setTextColor(ContextCompat.getColor(getContext(), R.color.lightGrey));
        }

        TextView teamCapacity = tile.findViewById(R.id.tileTeamCapacity);

        // Three members with a maximum of six give "3/6".
        String teamCount = String.format(Locale.getDefault(),
                "%d/%d", team.getMembers().size(), team.getTeamSizeMax());

        Spannable spanString = new SpannableString(teamCount);

        ForegroundColorSpan colour = new ForegroundColorSpan(team.isFull() ? Color.BLUE : Color.RED);
        // Only the first character is coloured: blue when full, red otherwise. With "3/6" only "3"
        // is red, and a count of 10 or more colours just its first digit.
        spanString.setSpan(colour, 0, 1, 0);
        teamCapacity.setText(spanString);

        // In add mode, a full team's count is replaced by the team_full string in plain grey,
        // which drops the coloured span.
        if (addMode && team.isFull()) {
            teamCapacity.setText(R.string.team_full);
            teamCapacity.setTextColor(ContextCompat.getColor(getContext(), R.color.darkerGrey));
        }

        ImageView teamIcon = tile.findViewById(R.id.tileTeamIcon);

        // A team's own icon name takes precedence; otherwise the icon is the resource named after
        // the team's game.
        if (team.getIcon() != null) {
            int resource = UIHelper.getDrawableResourceId(getContext(), team.getIcon());
            Drawable d = getContext().getResources().getDrawable(resource);
            teamIcon.setImageDrawable(d);
        } else {
            int resId = UIHelper.getResourceId(getContext(), team.getGame());
            teamIcon.setImageResource(resId);
        }

        final ImageView viewOptions = tile.findViewById(R.id.tileTeamOptions);
        if (withOptions) {
            viewOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu menu = new PopupMenu(getContext(), viewOptions);
                    menu.getMenuInflater().inflate(R.menu.team_context_menu, menu.getMenu());
                    menu.setOnMenuItemClickListener(new TeamOptionsOnClickListener(getContext(), TeamListAdapter.this, tile));
                    // MenuPopupHelper is built over the popup's MenuBuilder so setForceShowIcon
                    // can make the menu items' icons show.
                    MenuPopupHelper menuHelper = new MenuPopupHelper(getContext(), (MenuBuilder) menu.getMenu(), viewOptions);
                    menuHelper.setForceShowIcon(true);
                    menuHelper.show();
                }
            });
        } else {
            // Without options the icon view is taken out of its parent, so it neither shows nor
            // takes space.
            if (viewOptions != null) {
                ((ViewGroup) viewOptions.getParent()).removeView(viewOptions);
            }
            // options icon removed, so give the capacity text a right margin
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) teamCapacity.getLayoutParams();
            // The cast assumes the capacity text sits in a LinearLayout. The 20 dp margin is
            // converted to pixels for the current screen density.
            params.rightMargin = UIHelper.dpToPx(getContext(), 20);

            teamCapacity.setLayoutParams(params);
        }

        // The tile carries its team as tag, and the same tile is handed to the options listener
        // above.
        tile.setTag(team);
        return tile;
    }

    public List<Team> getDataEntries() {
        return dataEntries;
    }

}
