/*
 * Turns a list of ListItem entries into an expandable list of team tiles. Each group is either a
 * placeholder, which opens member editing when tapped, or a member tile showing an icon, a name
 * and a background coloured by the member's properties. Each member group has exactly one child: a
 * row of option buttons whose taps go to the TeamMemberOptionsHandler. Group views are stored per
 * member in a map, so later requests, and getView(TeamMember), return that same view object. Every
 * tile is tagged with its member, and getView reads that tag to decide whether a recycled view
 * only needs its background refreshed.
 */
package de.dordevex.pokeapp.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.thekhaeng.pushdownanim.PushDownAnim;

import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.data.DataStore;
import de.dordevex.pokeapp.data.Pokemon;
import de.dordevex.pokeapp.data.Property;
import de.dordevex.pokeapp.data.Team;
import de.dordevex.pokeapp.data.TeamMember;
import de.dordevex.pokeapp.data.Variant;
import de.dordevex.pokeapp.data.VariantType;
import de.dordevex.pokeapp.util.TeamMemberOptionsHandler;
import de.dordevex.pokeapp.util.UIHelper;
import de.dordevex.pokeapp.widgets.AnimatedExpandableListView;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class TeamMemberExpandableListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    private Context _context;
    /**
     * Backs the groups: group position is the list index, and entries flagged as empty are
     * placeholders.
     */
    private final List<ListItem> teamMembersList;
    /**
     * Names with this many characters or more get a smaller text size in initMemberTile.
     */
    private static final int TEXT_SHRINK_THRESHOLD_CHARS = 18;
    private final Team team;
    private FragmentManager fragmentManager;
    private final TeamMemberOptionsHandler optionsHandler;
    /**
     * Each id here is looked up in the options layout and gets the same listener, which dispatches
     * on the view id, so a new id also needs a case in initListeners.
     */
    private static final int[] OPTION_MENU_BUTTON_IDS = {R.id.teamMemberOptionsPokedexEntry, R.id.teamMemberOptionsRemove, R.id.teamMemberOptionsReplace, R.id.teamMemberOptionsSwapProps, R.id.teamMemberOptionsManageAbilities};

    /**
     * Keyed by member, and entries are never removed here, so a member's first inflated tile is
     * reused for as long as the adapter lives.
     */
    private Map<TeamMember, View> viewCache = new HashMap<>();

    public TeamMemberExpandableListAdapter(Context context, FragmentManager fragmentManager, Team team, List<ListItem> teamMembersList, TeamMemberOptionsHandler optionsHandler) {
        this._context = context;
        this.fragmentManager = fragmentManager;
        this.teamMembersList = teamMembersList;
        this.team = team;
        this.optionsHandler = optionsHandler;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The value is only a marker, null for placeholders and a fixed string otherwise; the
        // options view is built without it.
        return teamMembersList.get(groupPosition).isEmptyItem() ? null : "Child";
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Plain positions; since hasStableIds returns false, nothing relies on them identifying a
        // member.
        return childPosition;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View view, final ViewGroup parent) {
        // Listeners and tags are attached only on inflation, so a recycled options row keeps what
        // it got for the member it was first built for.
        View v = view;
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.team_member_tile_options, null);
            // The cast holds because only member groups have a child (see getRealChildrenCount).
            initListeners(v, (TeamMember) teamMembersList.get(groupPosition).getData());
        }
        return v;
    }

    private void initListeners(View v, TeamMember teamMember) {
        for (int btnId : OPTION_MENU_BUTTON_IDS) {
            ViewGroup button = v.findViewById(btnId);
            // The handler calls below take no member argument; the tag is the only link from a
            // button to its member.
            button.setTag(teamMember);
            PushDownAnim.setPushDownAnimTo(button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dispatch by the clicked view's id; an id without a case does nothing.
                    switch (v.getId()) {
                        case R.id.teamMemberOptionsManageAbilities:
                            optionsHandler.editMemberAbilities();
                            break;
                        case R.id.teamMemberOptionsPokedexEntry:
                            optionsHandler.openPokedexEntry();
                            break;
                        case R.id.teamMemberOptionsRemove:
                            optionsHandler.remove();
                            break;
                        case R.id.teamMemberOptionsReplace:
                            optionsHandler.replace();
                            break;
                        case R.id.teamMemberOptionsSwapProps:
                            optionsHandler.swapProperties();
                            break;
                    }
                }
            });
        }
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // One options row per member and none for placeholders, so a placeholder group has nothing
        // to expand.
        return teamMembersList.get(groupPosition).isEmptyItem() ? 0 : 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return teamMembersList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return teamMembersList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return getView(groupPosition, convertView, parent);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public boolean isEmpty() {
        // A null list counts as empty.
        return teamMembersList == null || teamMembersList.isEmpty();
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return !teamMembersList.get(groupPosition).isEmptyItem();
    }

    private void initView(ListItem data, View convertView) {
        // The whole placeholder view becomes a pressable button that opens member editing for this
        // team.
        if (data.isEmptyItem()) {
            // setup EditTeamMemberListener
            PushDownAnim.setPushDownAnimTo(convertView)
                    .setOnClickListener(new EditTeamMemberListener(fragmentManager, team));
        } else if (data.getData() instanceof TeamMember) {
            // Data that is neither a placeholder nor a TeamMember leaves the view untouched.
            initMemberTile((TeamMember) data.getData(), (ViewGroup) convertView);
        }
    }

    /**
     * Checks run in order: a recycled tile already showing this member only gets its background
     * refreshed; otherwise a cached tile for the member is returned; otherwise a new placeholder
     * or tile is inflated and set up.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem data = teamMembersList.get(position);
        // Reuse a recycled tile only when it already shows the same member; then only the
        // background is refreshed, since properties may have changed while name and icon stay.
        if (convertView != null && !data.isEmptyItem()) {
            // Placeholder views never get a tag, so tmPrev is null for them and the check fails,
            // leading to a fresh view.
            TeamMember tmPrev = (TeamMember)convertView.getTag();
            TeamMember tmCurr = (TeamMember)data.getData();
            // Reference identity, not equals: only the very same member object counts as a match.
            if (tmPrev == tmCurr) {
                updateBackgroundWithProperties(tmPrev, (ViewGroup) convertView);
                return convertView;
            }
        }
        LayoutInflater layoutInflater = LayoutInflater.from(_context);
        View v;
        if (data.isEmptyItem()) {
            v = layoutInflater.inflate(R.layout.team_member_placeholder, parent, false);
        } else if (data.getData() instanceof TeamMember) {
            TeamMember member = (TeamMember) data.getData();
            // Unlike the recycled path above, a cached tile is returned without refreshing its
            // background.
            if (viewCache.get(member) != null) {
                return viewCache.get(member);
            }
            v = layoutInflater.inflate(R.layout.team_member_tile, parent, false);
        } else {
            // Any other data type reuses the recycled view as it is.
            v = convertView;
        }
        initView(data, v);
        if (!data.isEmptyItem()) {
            // Placeholders are not cached and are inflated anew each time.
            viewCache.put((TeamMember) data.getData(), v);
        }
        return v;
    }

    private void initMemberTile(TeamMember currData, ViewGroup viewGroup) {
        // The tile layout is expected to hold the icon at child 0 and the name at child 1.
        Pokemon pokemon = DataStore.getInstance().getById(currData.getPid());
        ImageView teamMemberIcon = (ImageView)viewGroup.getChildAt(0);
        int resId = _context.getResources().getIdentifier(UIHelper.getImageUriPokemonIcon(pokemon), "drawable", _context.getPackageName());
        // getIdentifier returns 0 when no drawable has that name, so the icon falls back to a
        // fixed drawable.
        if (resId == 0) {
            resId = _context.getResources().getIdentifier("p000", "drawable", _context.getPackageName());
        }
        teamMemberIcon.setImageResource(resId);

        // set name into UI
        TextView teamMemberName = (TextView) viewGroup.getChildAt(1);
        // A negative variant index means the base form, shown under the plain name.
        if (currData.getVariantIdx() >= 0) {
            Variant variant = pokemon.getForm(currData.getVariantIdx());
            String teamMemberNameStr = pokemon.getName();
            // Mega forms use the variant name alone, or the mega_name format filled with the base
            // name; other named variants show as, e.g., "X (Y)" for base "X" and variant "Y".
            if (variant.getType() == VariantType.MEGA) {
                if (StringUtils.isNotEmpty(variant.getName())) {
                    teamMemberNameStr = variant.getName();
                } else {
                    teamMemberNameStr = String.format(Locale.getDefault(), _context.getString(R.string.mega_name), pokemon.getName());
                }
            } else if (StringUtils.isNotEmpty(variant.getName())) {
                teamMemberNameStr = String.format("%s (%s)", teamMemberNameStr, variant.getName());
            }
            teamMemberName.setText(teamMemberNameStr);
        } else {
            teamMemberName.setText(pokemon.getName());
        }
        // E.g. an 18-character name drops to 18sp, while 17 characters keeps the size from the
        // layout.
        if (teamMemberName.getText().length() >= TEXT_SHRINK_THRESHOLD_CHARS) {
            teamMemberName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }

        // background setup
        updateBackgroundWithProperties(currData, viewGroup);
        // Read back in getView to recognise a recycled tile for the same member.
        viewGroup.setTag(currData);
    }

    private void updateBackgroundWithProperties(TeamMember currData, ViewGroup viewGroup) {
        List<Property> props = currData.getDistinctProperties();
        // The index refers to the order before the sort below, so the primary property is fetched
        // first.
        Property primaryProperty = props.get(currData.getPrimaryPropertyIndex());

        // Only the primary property compares unequal, and Collections.sort is stable, so [A, B, C]
        // with primary C becomes [C, A, B].
        Collections.sort(props, new Comparator<Property>() {
            @Override
            public int compare(Property o1, Property o2) {
                return o1 == primaryProperty ? -1 : o2 == primaryProperty ? 1 : 0;
            }
        });

        View view = viewGroup.findViewById(R.id.teamMemberProperties);

        UIHelper.drawPropertyLayers(_context, view, props);

        // A property constant named X gives the drawable name team_member_bg_x.
        String bgDrawableName = String.format("team_member_bg_%s", primaryProperty.name().toLowerCase(Locale.ROOT));
        LayerDrawable ld = (LayerDrawable) ContextCompat.getDrawable(_context, R.drawable.shape_team_member_bg);
        // mutate() keeps the layer swap below from changing other drawables that share the
        // resource's constant state.
        ld.mutate();
        int bgResId = _context.getResources().getIdentifier(bgDrawableName, "drawable", _context.getPackageName());
        BitmapDrawable drawable = (BitmapDrawable) ResourcesCompat
                .getDrawable(_context.getResources(), bgResId == 0 ? R.drawable.team_member_bg_normal : bgResId, null);
        ld.setDrawableByLayerId(R.id.shapeTeamMemberBgColorItem, drawable);
        // setBackground exists only from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            viewGroup.setBackground(ld);
        } else {
            viewGroup.setBackgroundDrawable(ld);
        }
    }

    public View getView(TeamMember teamMember) {
        // Null for a member whose tile has not been built yet.
        return viewCache.get(teamMember);
    }
}
