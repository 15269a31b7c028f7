/*
 * Validates a team name as the user types: each edit writes the text into the team and clears the
 * field error, then afterTextChanged checks it. A name passes when it is non-empty, at most 24
 * characters long, and not used by another team in the DataStore. Failures set an error on the
 * input. The result enables the optional button and is passed to the optional callback as a
 * Boolean.
 */
package de.dordevex.pokeapp.util;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.data.DataStore;
import de.dordevex.pokeapp.data.Team;

import org.apache.commons.lang3.StringUtils;

public class TeamNameValidator implements TextWatcher {

    private static final int MAX_NAME_LEGTH = 24;

    private final EditText nameInput;
    private final Team team;
    private final Resources resources;


    // Optional callback
    private Callback callback = null;

    // Optional Button
    private Button button = null;



    public TeamNameValidator(Resources resources, EditText nameInput, Team team) {
        this.nameInput = nameInput;
        this.team = team;
        this.resources = resources;
    }

    public TeamNameValidator(Resources resources, EditText nameInput, Team team, Callback callback) {
        this.nameInput = nameInput;
        this.team = team;
        this.resources = resources;
        this.callback = callback;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        team.setName(charSequence.toString());
        nameInput.setError(null);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        validate();
    }


    public boolean validate() {
        return validate(team.getName());
    }

    /**
     * Example: a 25-character name sets the length error, skips the uniqueness error and returns
     * false. A name held by this same team object passes, since only a different team clashes. An
     * empty name fails without error text.
     */
    public boolean validate(String name) {

        boolean result = !StringUtils.isEmpty(name);

        if (result && name.length() > MAX_NAME_LEGTH) {
            nameInput.setError(resources.getString(R.string.team_name_length_error));
            result = false;
        }

        DataStore dataStore = DataStore.getInstance();

        Team team = dataStore.getTeamByName(name);

        if (result && team != null && team != this.team) {
            nameInput.setError(resources.getString(R.string.team_name_unique_error));
            result = false;
        }

        if (button != null) {
            button.setEnabled(result);
        }

        if (callback != null) {
            callback.notify(result);
        }

        return result;
    }

    public void setButton(Button button) {
        this.button = button;
    }
}
