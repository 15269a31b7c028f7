/*
 * Dialog for entering a new team name, whose confirm button stays disabled until the entered text
 * is reported valid. onCreate wires both buttons and attaches a TeamNameValidator to the input
 * field. The validator's callback result drives toggleConfirmBtn, the one place in this dialog
 * where the button's enabled state and look change. Confirming saves all teams to storage, closes
 * the dialog and then notifies the caller's listener.
 */
package de.dordevex.pokeapp.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.data.Team;
import de.dordevex.pokeapp.util.Callback;
import de.dordevex.pokeapp.util.TeamNameValidator;
import de.dordevex.pokeapp.util.XMLHelper;

public class TeamRenameDialog extends AlertDialog {

    private final Team team;
    private final View.OnClickListener positiveButtonListener;
    private AppCompatButton buttonConfirm;

    public TeamRenameDialog(final Context context, final Team team,
                            final View.OnClickListener positiveButtonListener) {
        super(context);
        this.team = team;
        this.positiveButtonListener = positiveButtonListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_rename_team);

        buttonConfirm = findViewById(R.id.changeIconButtonOK);
        // Starts disabled because no valid name has been entered yet; toggleConfirmBtn reads
        // buttonConfirm, so the field must be assigned first.
        toggleConfirmBtn(false);
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Persisting happens before dismissal and before the caller's listener runs; the
                // confirm button is passed to the listener as the clicked view.
                XMLHelper.persistTeams(getContext());
                dismiss();
                positiveButtonListener.onClick(buttonConfirm);
            }
        });
        final AppCompatButton buttonCancel = findViewById(R.id.changeIconButtonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // enable the confirm button only while the entered name is valid
        final EditText nameInput = findViewById(R.id.newTeamNameInput);
        TextWatcher nameValidator = new TeamNameValidator(getContext().getResources(), nameInput, team, new Callback() {
            @Override
            public void notify(Object result) {
                // The validator reports a Boolean, true meaning the current text is acceptable; a
                // result of any other type would fail this cast.
                toggleConfirmBtn((Boolean) result);
            }
        });
        nameInput.addTextChangedListener(nameValidator);
    }

    private void toggleConfirmBtn(final boolean enabled) {

        buttonConfirm.setEnabled(enabled);
        // Background tinting needs API 21, so on older devices the disabled button is hidden
        // instead; INVISIBLE keeps its space in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            buttonConfirm.setBackgroundTintList(ColorStateList.valueOf(getContext().getResources().getColor(enabled ? R.color.colorPrimary : R.color.buttonBGDefault)));
        } else {
            buttonConfirm.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        }
        // Text colour follows the state on every API level: white when enabled, dark grey when
        // disabled.
        buttonConfirm.setTextColor(getContext().getResources().getColor(enabled ? R.color.colorWhite : R.color.darkerGrey));
    }

}
