/*
 * Dialog for choosing a team's maximum size from 6 to 12, trimming and renumbering the members
 * when the team is shrunk. The spinner starts at the team's current maximum, and each selection
 * enables the confirm button only when the value is at least Team.TEAM_MEMBERS_DEFAULT. Confirming
 * first runs validate. If the chosen size is below the team's current size, validate opens a
 * second dialog, and the save happens only from that dialog's save button; otherwise saveAndExit
 * runs at once. saveAndExit writes the new maximum and member list into the team, persists all
 * teams, dismisses the dialog and notifies the caller's listener.
 */
package de.dordevex.pokeapp.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatSpinner;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.adapter.GenericListAdapter;
import de.dordevex.pokeapp.data.Team;
import de.dordevex.pokeapp.data.TeamMember;
import de.dordevex.pokeapp.util.XMLHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TeamSizeDialog extends AlertDialog {

    private final Team team;
    private final View.OnClickListener positiveButtonListener;
    private AppCompatButton buttonConfirm;
    /**
     * Read again at save time, so the value saved is whatever is selected when the save is finally
     * triggered.
     */
    private AppCompatSpinner sizeSpinner;

    public TeamSizeDialog(final Context context, final Team team, final View.OnClickListener positiveButtonListener) {
        super(context);
        this.team = team;
        this.positiveButtonListener = positiveButtonListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_teamsize);

        buttonConfirm = findViewById(R.id.changeIconButtonOK);
        // Disabled until the spinner's selection listener reports a size at or above the default.
        toggleConfirmBtn(false);
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate returns false when it has opened the shrink confirmation, so no save
                // happens from this click in that case.
                if(validate()) {
                    saveAndExit((Integer) sizeSpinner.getSelectedItem(), false);
                }
            }
        });
        final AppCompatButton buttonCancel = findViewById(R.id.changeIconButtonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        sizeSpinner = findViewById(R.id.teamSizeSpinner);
        // The selectable sizes; the selection below looks up the team's current maximum in this
        // list.
        final List<Integer> sizeList = Arrays.asList(6, 7, 8, 9, 10, 11, 12);
        final GenericListAdapter<Integer> adapter = new GenericListAdapter<Integer>(getContext(), sizeList, R.layout.spinner_layout_default) {
            @Override
            protected void initView(Integer item, View parentView) {
                final TextView textView = parentView.findViewById(R.id.txt);
                textView.setGravity(Gravity.END);
                textView.setText(Integer.toString(item));
            }
        };
        sizeSpinner.setAdapter(adapter);
        // Positions the spinner on the team's current maximum by its index in sizeList, e.g. a
        // maximum of 8 selects index 2.
        sizeSpinner.setSelection(sizeList.indexOf(team.getTeamSizeMax()));
        sizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                final Integer selectedEntry = adapter.getItemAtPosition(position);
                // Enabled for any selected size that reaches Team.TEAM_MEMBERS_DEFAULT, disabled
                // otherwise.
                toggleConfirmBtn(selectedEntry >= Team.TEAM_MEMBERS_DEFAULT);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * The maximum is set first, then the trimmed list replaces the members, then everything is
     * persisted before the dialog closes and the caller is notified.
     */
    private void saveAndExit(final Integer newSize, final boolean forceSave) {
        team.setTeamSizeMax(newSize);
        final List<TeamMember> fittingTeamList = new ArrayList<TeamMember>(newSize);
        final List<TeamMember> currentTeam = team.getMembers();
        // Copies members in order, skipping null entries, until either the old list ends or
        // newSize members are kept; members past that point are dropped.
        for(int i = 0; currentTeam.size() > i && fittingTeamList.size() < newSize; i++) {
            final TeamMember entry = currentTeam.get(i);
            if (entry != null) {
                // The slot follows the kept members, so a null entry leaves no gap in the numbering.
                entry.setSlot(fittingTeamList.size() + 1);
                // Example: members [A, null, B, C] with newSize 2 give A slot 1 and B slot 2, and
                // the loop stops before C.
                fittingTeamList.add(entry);
            }
        }
        team.setMembers(fittingTeamList);
        XMLHelper.persistTeams(getContext());
        dismiss();
        positiveButtonListener.onClick(buttonConfirm);
    }

    private boolean validate() {
        final Integer newSize = (Integer) sizeSpinner.getSelectedItem();
        // Only a size below the team's current size asks for confirmation, since the trimming loop
        // in saveAndExit can then drop members; e.g. a team of size 8 set to 7 triggers it, while
        // 8 or more saves directly.
        final boolean needsCheck = newSize < team.getSize();
        if(needsCheck) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            // The message resource is formatted with the chosen size.
            builder.setMessage(getContext().getResources().getString(R.string.team_size_confirm_shrink, newSize))
                    .setPositiveButton(R.string.common_save, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Reads the spinner again rather than reusing newSize, then closes the
                            // confirmation after saveAndExit has already dismissed the main
                            // dialog.
                            saveAndExit((Integer) sizeSpinner.getSelectedItem(), true);
                            dialog.cancel();
                        }
                    })
                    .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            final AlertDialog dialog = builder.create();
            dialog.show();
            // Tells the click handler not to save now; the save is deferred to the confirmation's
            // positive button.
            return false;
        }
        return true;
    }

    private void toggleConfirmBtn(final boolean enabled) {

        buttonConfirm.setEnabled(enabled);
        // Same state styling as the rename dialog: a tint on API 21 and later, hidden when
        // disabled on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            buttonConfirm.setBackgroundTintList(ColorStateList.valueOf(getContext().getResources().getColor(enabled ? R.color.colorPrimary : R.color.buttonBGDefault)));
        } else {
            buttonConfirm.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        }
        buttonConfirm.setTextColor(getContext().getResources().getColor(enabled ? R.color.colorWhite : R.color.darkerGrey));
    }

}
