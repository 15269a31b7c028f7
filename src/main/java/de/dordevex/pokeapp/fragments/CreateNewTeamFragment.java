package de.dordevex.pokeapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.adapter.GameSpinnerAdapter;
import de.dordevex.pokeapp.adapter.NamedItem;
import de.dordevex.pokeapp.data.DataStore;
import de.dordevex.pokeapp.data.Game;
import de.dordevex.pokeapp.data.Pokemon;
import de.dordevex.pokeapp.data.Team;
import de.dordevex.pokeapp.util.Callback;
import de.dordevex.pokeapp.util.TeamNameValidator;
import de.dordevex.pokeapp.util.UIHelper;
import de.dordevex.pokeapp.util.XMLHelper;

import org.apache.commons.lang3.StringUtils;

public class CreateNewTeamFragment extends AbstractAppFragment {

    private Team team;
    private ViewGroup rootView;
    private Button buttonConfirm;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.new_team_fragment, container, false);

        // A missing bundle and a missing or empty id both lead to a fresh team from
        // DataStore.newTeam.
        String tid = getArguments() == null ? null : getArguments().getString(Team.PARAM_ID);

        if (StringUtils.isNotEmpty(tid)) {
            this.team = DataStore.getInstance().getTeam(tid);
        } else {
            this.team = DataStore.newTeam();
        }

        initContent();

        return rootView;
    }

    private void initContent() {
        final View spinnerParent = rootView.findViewById(R.id.newTeamSelectGameSpinnerWrapper);

        final EditText nameInput = rootView.findViewById(R.id.newTeamNameInput);
        // The callback reads buttonConfirm when it fires. That field is assigned further down this
        // method, so this relies on no notification arriving before then.
        nameInput.addTextChangedListener(new TeamNameValidator(getResources(), nameInput, team, new Callback() {
            @Override
            public void notify(Object param) {
                buttonConfirm.setEnabled((Boolean) param);
            }
        }));

        final Spinner spinner = rootView.findViewById(R.id.newTeamSelectGameSpinner);
        // If building the game adapter throws IllegalArgumentException, the app is restarted. The
        // rest of the setup, including both button listeners, is skipped.
        try {
            spinner.setAdapter(new GameSpinnerAdapter(getContext()));
        } catch (IllegalArgumentException iae) {
            restartApp();
            return;
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View canvas, int position, long id) {
                NamedItem namedItem = (NamedItem) spinner.getItemAtPosition(position);
                // Selections only change the team while the spinner wrapper is visible. Otherwise
                // the team's game, members and name are left as they are.
                if (spinnerParent.getVisibility() == View.VISIBLE) {
                    // A null object clears the team's game. Members are then left untouched
                    // because setDefaultMember is skipped.
                    team.setGame((Game) namedItem.getObject());
                    if (namedItem.getObject() != null) {
                        setDefaultMember((Game) namedItem.getObject(), team);
                    }
                    updateTeamName(getContext(), team, nameInput, namedItem);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Forcing position 0 runs the listener once at start, so a new team gets the first entry's
        // game, default member and name.
        spinner.setSelection(0);

        Button cancelButton = rootView.findViewById(R.id.newTeamButtonCancel);
        buttonConfirm = rootView.findViewById(R.id.newTeamButtonOk);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressed();
            }
        });

        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new team is added to the store on confirm, before the optional prefill and the
                // save; an edited team is already there.
                if (!DataStore.getInstance().getTeamEntries().contains(team)) {
                    DataStore.getInstance().getTeamEntries().add(team);
                }
                CheckBox checkBox = rootView.findViewById(R.id.newTeamPrefillCheckbox);
                if (checkBox.isChecked()) {
                    // This draws random Pokemon from the team's game generation, or from any
                    // generation when there is no game. Ids already in the team are skipped. The
                    // loop ends only once the team is full, so the pool must hold enough distinct
                    // Pokemon.
                    while (!team.isFull()) {
                        Pokemon randomPkm = DataStore.getInstance().getRandomPokemon(team.getGame() != null ? team.getGame().getGeneration() : null);
                        if (team.contains(randomPkm.getId())) {
                            continue;
                        }
                        team.add(randomPkm);
                    }
                }
                // All teams are written, not only this one, so the store must already contain the
                // team at this point.
                XMLHelper.persistTeams(getContext());

                TeamDetailFragment fragment = new TeamDetailFragment();
                fragment.setArguments(createBundleArgs(Team.PARAM_ID, team.getId()));
                UIHelper.swapFragment(getFragmentManager(), fragment);
            }
        });
    }

    /**
     * Replaces every current member. Switching games therefore discards earlier picks, leaving
     * either no members or just the game's default member id.
     */
    private void setDefaultMember(Game game, Team team) {
        team.removeAllMembers();
        Integer defaultMember = game.getTeamMemberDefault();
        if (defaultMember != null) {
            team.add(defaultMember.intValue());
        }
    }

    private static void updateTeamName(Context context, Team team, EditText nameInput, NamedItem<?> namedItem) {
        String nameText = nameInput.getText().toString().trim();
        // The name is overwritten only when it is blank or looks generated. For example, "Team
        // Red" becomes the common_team string plus a space plus the new entry's name, while "My
        // Squad" is kept. The pattern tests the literal word Team, not the resource string.
        if (nameText.isEmpty() || nameText.matches("^Team [\\w\\' ]+$")) {
            nameText = context.getResources().getString(R.string.common_team) + " " + namedItem.getName();
            team.setName(nameText);
            nameInput.setText(nameText);
            // The cursor is placed after the last character so typing continues at the end of the
            // new name.
            nameInput.setSelection(nameText.length());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateActivityAppBarTitle(getResources().getString(R.string.new_team));
    }
}
