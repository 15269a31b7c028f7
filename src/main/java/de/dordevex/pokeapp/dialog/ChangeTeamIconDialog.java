/*
 * Builds its content in onCreate: a grid with one tappable icon per team member, one shared
 * listener that highlights the tapped icon, and a confirm button. Confirm writes the chosen
 * drawable name to the team, saves the teams through XMLHelper and closes. Cancel closes without
 * changing anything.
 */
package de.dordevex.pokeapp.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.data.Team;
import de.dordevex.pokeapp.data.TeamMember;
import de.dordevex.pokeapp.util.UIHelper;
import de.dordevex.pokeapp.util.XMLHelper;

/**
 * Lets the user pick one of the team members' icons as the team's icon; confirm stays disabled
 * until an icon is chosen.
 */
public class ChangeTeamIconDialog extends AlertDialog {

    private final Team team;
    private AppCompatButton buttonConfirm;
    /**
     * Null until the first tap; confirm is enabled only after a tap, so its handler never reads a
     * null icon.
     */
    private ImageView selectedIcon;

    public ChangeTeamIconDialog(final Context context, final Team team) {
        super(context);
        this.team = team;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_change_team_icon);

        buttonConfirm = findViewById(R.id.changeIconButtonOK);
        buttonConfirm.setEnabled(false);
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the icon is stored as drawable name, e.g. "p025"
                team.setIcon((String) selectedIcon.getTag());
                // The teams are written right away, so the new icon is kept after the dialog
                // closes.
                XMLHelper.persistTeams(getContext());
                dismiss();
            }
        });
        final AppCompatButton buttonCancel = findViewById(R.id.changeIconButtonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // one icon per member
        final ViewGroup iconGrid = findViewById(R.id.changeIconGrid);
        final View.OnClickListener selectListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the previous highlight leaves exactly one icon marked.
                if (selectedIcon != null) {
                    selectedIcon.setBackgroundColor(Color.TRANSPARENT);
                }
                selectedIcon = (ImageView) v;
                selectedIcon.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                buttonConfirm.setEnabled(true);
            }
        };
        // 56 dp is turned into pixels so the icons keep the same physical size on any screen
        // density.
        int size = UIHelper.dpToPx(getContext(), 56);
        // A team without members gives an empty grid, and confirm then stays disabled.
        for (TeamMember member : team.getMembers()) {
            // The "@drawable/" prefix is stripped so the bare name can be looked up as a drawable
            // id and kept as the tag.
            String iconName = UIHelper.getImageUriPokemonIcon(member.getPid()).replace("@drawable/", "");
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(UIHelper.getDrawableResourceId(getContext(), iconName));
            icon.setTag(iconName);
            icon.setOnClickListener(selectListener);
            iconGrid.addView(icon, size, size);
        }
    }
}
