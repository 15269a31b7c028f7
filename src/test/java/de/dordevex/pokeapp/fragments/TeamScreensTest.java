/*
 * Robolectric tests for the team screens. Each test starts MainActivity into the field main, which
 * the non-static helpers read, so main must be set before those helpers run. Teams are seeded
 * through team(), which adds each one to DataStore and writes teams.xml, so screens and
 * XMLHelper.loadTeams both see it. Lists are read through row() and texts(), which first force a
 * fixed 1080x5000 layout so adapter views have child rows. Dialogs and popups are taken from
 * Robolectric's latest dialog or popup window, and AppLauncher.idle() runs pending work after each
 * interaction.
 */
package de.dordevex.pokeapp.fragments;

import android.app.Dialog;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.dordevex.pokeapp.AppLauncher;
import de.dordevex.pokeapp.MainActivity;
import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.adapter.NamedItem;
import de.dordevex.pokeapp.adapter.PropertyCounterPokemonListAdapter;
import de.dordevex.pokeapp.data.DataStore;
import de.dordevex.pokeapp.data.MoveLearned;
import de.dordevex.pokeapp.data.Team;
import de.dordevex.pokeapp.util.UIHelper;
import de.dordevex.pokeapp.util.XMLHelper;
import de.dordevex.pokeapp.widgets.AnimatedExpandableListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The team screens: creating teams, the teams list with its menu, adding creatures, the members
 * and performance pages, member moves and the recent teams on Home.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamScreensTest {

    /**
     * Assigned at the start of every test; menu(), tap(), newTeamScreen(), openTeam() and
     * members() all read it.
     */
    private MainActivity main;

    @Test
    public void createTeamValidatesTheNameAppliesTheGameAndPrefills() {
        main = AppLauncher.start();
        View view = newTeamScreen();
        // Choosing the game rewrites the name to "Team " plus the game name.
        select((Spinner) view.findViewById(R.id.newTeamSelectGameSpinner), "Let's Go Pikachu");
        EditText name = view.findViewById(R.id.newTeamNameInput);
        assertEquals("Team Let's Go Pikachu", name.getText().toString());
        view.findViewById(R.id.newTeamButtonOk).performClick();
        View detail = AppLauncher.shown(main).getView();
        assertEquals("Team Let's Go Pikachu", text(detail, R.id.tileTeamName));
        // Without prefill the new team holds exactly one member, pid 25, out of six slots.
        assertEquals("1/6", text(detail, R.id.tileTeamCapacity));
        assertEquals(25, DataStore.getInstance().getTeamByName("Team Let's Go Pikachu").getMembers().get(0).getPid());

        view = newTeamScreen();
        name = view.findViewById(R.id.newTeamNameInput);
        Button ok = view.findViewById(R.id.newTeamButtonOk);
        // An empty, a too-long and a duplicate name each disable OK; the last two also set the
        // error text checked here.
        name.setText("");
        assertFalse(ok.isEnabled());
        name.setText("A name that is far too long");
        assertEquals(main.getString(R.string.team_name_length_error), name.getError().toString());
        assertFalse(ok.isEnabled());
        name.setText("Team Let's Go Pikachu");
        assertEquals(main.getString(R.string.team_name_unique_error), name.getError().toString());
        assertFalse(ok.isEnabled());

        // Changing the game renames the team to the unique "Team Red", so OK is enabled again.
        select((Spinner) view.findViewById(R.id.newTeamSelectGameSpinner), "Red");
        assertEquals("Team Red", name.getText().toString());
        assertTrue(ok.isEnabled());
        ((CheckBox) view.findViewById(R.id.newTeamPrefillCheckbox)).setChecked(true);
        ok.performClick();
        detail = AppLauncher.shown(main).getView();
        assertEquals("Team Red", text(detail, R.id.tileTeamName));
        // With prefill checked, all six slots are filled.
        assertEquals("6/6", text(detail, R.id.tileTeamCapacity));
    }

    @Test
    public void confirmingAnExistingTeamKeepsItOnce() {
        main = AppLauncher.start();
        Bundle args = new Bundle();
        // The "tid" argument opens the create screen for an existing team. Confirming it must
        // leave one team in the file, not add a copy.
        args.putString("tid", team("Alpha", null, 6, 25).getId());
        CreateNewTeamFragment edit = new CreateNewTeamFragment();
        edit.setArguments(args);
        UIHelper.swapFragment(main.getSupportFragmentManager(), edit);
        AppLauncher.shown(main).getView().findViewById(R.id.newTeamButtonOk).performClick();
        assertEquals(1, XMLHelper.loadTeams(main, true).size());
    }

    @Test
    public void teamsListShowsTeamsAndItsMenuChangesIconNameSizeAndDeletes() {
        main = AppLauncher.start();
        team("Alpha", "LGP", 6, 25, 26);
        // Beta holds seven pids with a maximum of eight, so it shows "7/8". Beta, seeded second,
        // is listed first.
        team("Beta", null, 8, 1, 2, 3, 25, 26, 133, 134);
        ListView list = AppLauncher.open(main, R.id.nav_teams).getView().findViewById(R.id.teamsListView);
        assertEquals(Arrays.asList("Beta", "Alpha"), texts(list, R.id.tileTeamName));
        assertEquals(Arrays.asList("7/8", "2/6"), texts(list, R.id.tileTeamCapacity));
        // Alpha has the game LGP and shows that game's icon. Beta has no game and shows the swatch
        // drawable.
        assertEquals(R.drawable.game_icon_letsgopikachu, iconOf(list, 1));
        assertEquals(R.drawable.icons8_swatch_48, iconOf(list, 0));

        menu(list, 1, R.string.team_menu_change_icon);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(R.id.changeIconGrid)).getChildAt(1).performClick();
        dialog.findViewById(R.id.changeIconButtonOK).performClick();
        AppLauncher.idle();
        assertEquals("p026", DataStore.getInstance().getTeamByName("Alpha").getIcon());
        assertEquals(R.drawable.p026, iconOf(list, 1));

        menu(list, 1, R.string.team_menu_rename);
        dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.newTeamNameInput);
        // The rename dialog reuses the changeIconButtonOK id for its confirm button; a duplicate
        // name disables it.
        name.setText("Beta");
        assertEquals(main.getString(R.string.team_name_unique_error), name.getError().toString());
        assertFalse(dialog.findViewById(R.id.changeIconButtonOK).isEnabled());
        name.setText("Gamma");
        dialog.findViewById(R.id.changeIconButtonOK).performClick();
        AppLauncher.idle();
        // The renamed team keeps its place as row 1.
        assertEquals(Arrays.asList("Beta", "Gamma"), texts(list, R.id.tileTeamName));

        menu(list, 0, R.string.team_menu_change_size);
        dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.teamSizeSpinner)).setSelection(0);
        AppLauncher.idle();
        dialog.findViewById(R.id.changeIconButtonOK).performClick();
        AppLauncher.idle();
        assertEquals("7/8", texts(list, R.id.tileTeamCapacity).get(0));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.team_size_confirm_shrink, 6), ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppLauncher.idle();
        assertEquals("6/6", texts(list, R.id.tileTeamCapacity).get(0));

        // Deleting applies at once, and the file afterwards holds the single remaining team.
        menu(list, 0, R.string.team_menu_delete);
        assertEquals(Arrays.asList("Gamma"), texts(list, R.id.tileTeamName));
        assertEquals(1, XMLHelper.loadTeams(main, true).size());

        list.performItemClick(row(list, 0), 0, 0);
        assertEquals("Gamma", text(AppLauncher.shown(main).getView(), R.id.tileTeamName));
    }

    @Test
    public void creaturesJoinFromTheirDetailOrFromAnEmptySlot() {
        main = AppLauncher.start();
        // Full has six members in six slots, so its capacity text is the team_full string instead
        // of a count.
        team("Full", null, 6, 1, 2, 3, 25, 26, 133);
        Team open = team("Open", "LGP", 6, 25);
        Fragment browse = AppLauncher.open(main, R.id.nav_pokemon);
        tap(browse, "Vaporeon");
        AppLauncher.shown(main).getView().findViewById(R.id.pokemonJoinTeamFab).performClick();
        ListView teams = AppLauncher.shown(main).getView().findViewById(R.id.selectTeamDialogTeamsListView);
        assertEquals(Arrays.asList(main.getString(R.string.team_full), "1/6"), texts(teams, R.id.tileTeamCapacity));
        // Tapping the full team adds nothing and leaves the add screen shown. Tapping Open then
        // adds Vaporeon, pid 134, and opens Open at "2/6".
        teams.performItemClick(row(teams, 0), 0, 0);
        assertTrue(AppLauncher.shown(main) instanceof AddToTeamFragment);
        teams.performItemClick(row(teams, 1), 1, 1);
        assertEquals("2/6", text(AppLauncher.shown(main).getView(), R.id.tileTeamCapacity));
        assertTrue(open.contains(134));

        // the members page: member 25, member 134, then four free slots
        members().getChildAt(2).performClick();
        browse = AppLauncher.shown(main);
        tap(browse, "Rowlet");
        assertEquals("3/6", text(AppLauncher.shown(main).getView(), R.id.tileTeamCapacity));
        assertTrue(open.contains(722));
    }

    @Test
    public void memberOptionsOpenEntryCycleTypeReplaceRemoveAndOpenMoves() {
        main = AppLauncher.start();
        Team team = team("Alpha", null, 6, 25, 1);
        openTeam();
        AnimatedExpandableListView members = members();
        // Only one group stays expanded: opening group 1 collapses group 0. Clicking group 1 again
        // collapses it once its animation has run, which the one-second idle allows.
        clickGroup(members, 0);
        assertTrue(members.isGroupExpanded(0));
        clickGroup(members, 1);
        assertFalse(members.isGroupExpanded(0));
        assertTrue(members.isGroupExpanded(1));
        clickGroup(members, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(members.isGroupExpanded(1));
        clickGroup(members, 1);

        // Group 1 is slot 2, because team.get() takes the slot number. Swapping sets that member's
        // primary property index to 1.
        option(members, R.id.teamMemberOptionsSwapProps);
        assertEquals(1, team.get(2).getPrimaryPropertyIndex());
        assertTrue(members().isGroupExpanded(1));
        LayerDrawable background = (LayerDrawable) row(members(), 1).getBackground();
        // The member tile's background layer follows the swapped primary property.
        assertEquals(R.drawable.team_member_bg_poison, shadowOf(background.findDrawableByLayerId(R.id.shapeTeamMemberBgColorItem)).getCreatedFromResId());

        option(members(), R.id.teamMemberOptionsPokedexEntry);
        assertTrue(AppLauncher.shown(main) instanceof PokemonDetailFragment);
        main.onBackPressed();
        AppLauncher.idle();

        // The members list is fetched again after back instead of reusing the earlier reference.
        members = members();
        clickGroup(members, 0);
        option(members, R.id.teamMemberOptionsReplace);
        tap(AppLauncher.shown(main), "Raichu");
        // Replacing the member in group 0 puts Raichu, pid 26, into slot 1.
        assertEquals(26, team.get(1).getPid());

        members = members();
        clickGroup(members, 0);
        option(members, R.id.teamMemberOptionsRemove);
        assertEquals("1/6", text(AppLauncher.shown(main).getView(), R.id.tileTeamCapacity));
        // After the removal only one member remains, yet the list keeps six groups because empty
        // slots stay as rows.
        assertEquals(6, members().getExpandableListAdapter().getGroupCount());

        clickGroup(members(), 0);
        option(members(), R.id.teamMemberOptionsManageAbilities);
        assertTrue(AppLauncher.shown(main) instanceof TeamMemberAbilitiesFragment);
    }

    @Test
    public void aTileReusedForAnotherMemberOfTheSameCreatureShowsThatMember() {
        main = AppLauncher.start();
        // Two members share pid 3, and only the one in slot 2 gets variant 1.
        team("Alpha", null, 6, 3, 3).get(2).setVariantIdx(1);
        openTeam();
        AnimatedExpandableListView members = members();
        // Group 1 is drawn into group 0's tile as the recycled view, so the tile must switch to
        // the second member's variant name; child 1 of the tile holds the name.
        View tile = members.getExpandableListAdapter().getGroupView(1, false, row(members, 0), members);
        assertEquals("Mega Venusaur", ((TextView) ((ViewGroup) tile).getChildAt(1)).getText().toString());
    }

    @Test
    public void memberLearnsAtMostFourMovesOfTheGamesGenerationWhichSurviveAReload() {
        main = AppLauncher.start();
        team("Alpha", "R", 6, 25);
        openTeam();
        clickGroup(members(), 0);
        option(members(), R.id.teamMemberOptionsManageAbilities);
        View view = AppLauncher.shown(main).getView();
        ListView moves = view.findViewById(R.id.teamMemberMovesListView);
        List<String> names = texts(moves, R.id.moveLearnedTileName);
        // generation 1: no Tail Whip yet, which Pikachu learns from generation 2 on
        assertTrue(names.containsAll(Arrays.asList("Thunder Shock", "Growl", "Quick Attack", "Thunderbolt", "Toxic")));
        assertFalse(names.contains("Tail Whip"));

        // Five rows are tapped, but only four are taken: the header reads 4/4 and row 4 stays
        // unchecked. Tapping row 0 again unchecks it, leaving 3/4.
        for (int i = 0; i < 5; i++) {
            moves.performItemClick(row(moves, i), i, i);
        }
        assertEquals("Pikachu 4/4", text(view, R.id.teamMemberMovesHeader));
        assertFalse(((CheckBox) row(moves, 4).findViewById(R.id.teamMemberMoveCheck)).isChecked());
        moves.performItemClick(row(moves, 0), 0, 0);
        assertEquals("Pikachu 3/4", text(view, R.id.teamMemberMovesHeader));
        assertFalse(((CheckBox) row(moves, 0).findViewById(R.id.teamMemberMoveCheck)).isChecked());
        assertTrue(((CheckBox) row(moves, 1).findViewById(R.id.teamMemberMoveCheck)).isChecked());

        // The chosen moves are rows 1 to 3 in list order. After teams are reloaded from the file,
        // the slot-1 member's moves must equal that list, including its order.
        List<MoveLearned> expected = new ArrayList<>();
        for (int i = 1; i < 4; i++) {
            expected.add((MoveLearned) moves.getItemAtPosition(i));
        }
        XMLHelper.loadTeams(main, true);
        assertEquals(expected, DataStore.getInstance().getTeamByName("Alpha").get(1).getMoves());
    }

    @Test
    public void performancePageCountsCountersAndWeakMembersPerType() {
        main = AppLauncher.start();
        Team team = team("Alpha", null, 6, 25, 1);
        View detail = openTeam();
        TabLayout tabs = detail.findViewById(R.id.teamDetailsTabLayout);
        // Tab 1 is the performance page.
        tabs.getTabAt(1).select();
        AppLauncher.idle();
        ListView types = detail.findViewById(R.id.teamPerformanceListView);
        // WATER (row 2): countered by Pikachu and Bulbasaur; FIRE (row 1): Bulbasaur is weak to it
        assertEquals("2", text(row(types, 2), R.id.teamPerfTileCounters));
        assertEquals("0", text(row(types, 2), R.id.teamPerfTileWeak));
        assertEquals("0", text(row(types, 1), R.id.teamPerfTileCounters));
        assertEquals("1", text(row(types, 1), R.id.teamPerfTileWeak));

        // Tapping the weak count opens the defence popup listing the weak members. Replacing its
        // entries with all members shows that the adapter lists them in member order.
        row(types, 1).findViewById(R.id.teamPerfTileWeak).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.team_perf_counter_popup_title_defence), ((TextView) dialog.findViewById(R.id.teamPerfCounterPopupTitle)).getText().toString());
        ListView list = dialog.findViewById(R.id.propertyCounterPokemonListView);
        assertEquals(Arrays.asList("Bulbasaur"), texts(list, R.id.tileMainText));
        ((PropertyCounterPokemonListAdapter) list.getAdapter()).setEntries(team.getMembers());
        assertEquals(Arrays.asList("Pikachu", "Bulbasaur"), texts(list, R.id.tileMainText));
        dialog.dismiss();

        // remove Bulbasaur on the members page: the counts follow when the tab is selected again
        tabs.getTabAt(0).select();
        AppLauncher.idle();
        clickGroup(members(), 1);
        option(members(), R.id.teamMemberOptionsRemove);
        tabs.getTabAt(1).select();
        AppLauncher.idle();
        // After Bulbasaur is removed and the tab is selected again, WATER counters drop from 2 to
        // 1 and FIRE weak drops from 1 to 0.
        assertEquals("1", text(row(types, 2), R.id.teamPerfTileCounters));
        assertEquals("0", text(row(types, 1), R.id.teamPerfTileWeak));
    }

    @Test
    public void homeListsTheThreeNewestTeamsAlsoAfterARestart() throws Exception {
        main = AppLauncher.start();
        View home = AppLauncher.shown(main).getView();
        home.findViewById(R.id.homeRecentTeamsCreate).performClick();
        assertTrue(AppLauncher.shown(main) instanceof CreateNewTeamFragment);

        // teams.xml in an order other than the times
        StringBuilder xml = new StringBuilder("<db>");
        // Each team uses its name as id, holds pid 25 in slot 1 and has the paired modified value.
        String[][] teams = {{"Newest", "4000"}, {"Oldest", "1000"}, {"Second", "3000"}, {"Third", "2000"}};
        for (String[] t : teams) {
            xml.append("<team><id>").append(t[0]).append("</id><name>").append(t[0])
                    .append("</name><member><slot>1</slot><pid>25</pid><primaryPropertyIndex>0</primaryPropertyIndex></member><modified>")
                    .append(t[1]).append("</modified></team>");
        }
        // The file goes into the app's files directory as teams.xml, which the next start reads.
        try (FileWriter writer = new FileWriter(new File(RuntimeEnvironment.getApplication().getFilesDir(), "teams.xml"))) {
            writer.write(xml.append("</db>").toString());
        }
        main = AppLauncher.start();
        ListView recent = AppLauncher.shown(main).getView().findViewById(R.id.homeRecentTeamsListView);
        // Home orders teams by modified, highest first, and keeps three: 4000, 3000, 2000. Oldest,
        // at 1000, is left out.
        assertEquals(Arrays.asList("Newest", "Second", "Third"), texts(recent, R.id.tileTeamName));
        recent.performItemClick(row(recent, 1), 1, 1);
        assertEquals("Second", text(AppLauncher.shown(main).getView(), R.id.tileTeamName));
    }

    // ---- helpers

    private View newTeamScreen() {
        AppLauncher.open(main, R.id.nav_teams).getView().findViewById(R.id.teamsNewTeamButton).performClick();
        return AppLauncher.shown(main).getView();
    }

    /**
     * A null gameId leaves the team without a game; otherwise the game is looked up by name. The
     * maximum size is set before the pids are added in the given order. The team is added to
     * DataStore's entries and persisted, so later screens and XML reloads see it.
     */
    private static Team team(String name, String gameId, int size, int... pids) {
        Team team = DataStore.newTeam();
        team.setName(name);
        team.setGame(gameId == null ? null : DataStore.getInstance().getGameByName(gameId));
        team.setTeamSizeMax(size);
        for (int pid : pids) {
            team.add(pid);
        }
        DataStore.getInstance().getTeamEntries().add(team);
        XMLHelper.persistTeams(RuntimeEnvironment.getApplication());
        return team;
    }

    /** Opens the first team of the drawer's teams list and returns its detail screen. */
    private View openTeam() {
        ListView list = AppLauncher.open(main, R.id.nav_teams).getView().findViewById(R.id.teamsListView);
        list.performItemClick(row(list, 0), 0, 0);
        return AppLauncher.shown(main).getView();
    }

    private AnimatedExpandableListView members() {
        // The list is laid out before it is returned so that row() and option() find child views.
        AnimatedExpandableListView list = AppLauncher.shown(main).getView().findViewById(R.id.teamMembersListView);
        layout(list);
        return list;
    }

    private static void clickGroup(AnimatedExpandableListView list, int group) {
        // The group index is converted to a flat position because an expanded group inserts its
        // child rows before later groups.
        int flat = list.getFlatListPosition(AnimatedExpandableListView.getPackedPositionForGroup(group));
        list.performItemClick(row(list, flat), flat, flat);
        AppLauncher.idle();
    }

    /** Taps an option of the open options row (the row below the expanded member). */
    private static void option(AnimatedExpandableListView list, int optionId) {
        layout(list);
        // The option id is looked up in every laid-out child, and the first row containing it is
        // clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            View button = list.getChildAt(i).findViewById(optionId);
            if (button != null) {
                button.performClick();
                AppLauncher.idle();
                return;
            }
        }
        throw new AssertionError("no options row open");
    }

    /** Taps the creature with the given name on the first page of the creature browser. */
    private void tap(Fragment browse, String name) {
        // Only BrowsePokemonAllFragment pages among the browser's child fragments are searched.
        for (Fragment page : browse.getChildFragmentManager().getFragments()) {
            if (page instanceof BrowsePokemonAllFragment) {
                RecyclerView list = ((BrowsePokemonAllFragment) page).getResultsListView();
                layout(list);
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (name.equals(text(list.getChildAt(i), R.id.tileMainText))) {
                        list.getChildAt(i).performClick();
                        AppLauncher.idle();
                        return;
                    }
                }
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** Opens a row's options menu and taps the entry with the given title. */
    private void menu(ListView list, int position, int titleId) {
        row(list, position).findViewById(R.id.tileTeamOptions).performClick();
        // Menu entries are matched by title, not by position, so the test follows the titles
        // whatever their order.
        ListView entries = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<String> titles = new ArrayList<>();
        layout(entries);
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(((android.view.MenuItem) entries.getAdapter().getItem(i)).getTitle()));
        }
        int idx = titles.indexOf(main.getString(titleId));
        entries.performItemClick(entries.getAdapter().getView(idx, null, entries), idx, idx);
        AppLauncher.idle();
    }

    /**
     * Entries are matched by NamedItem name. A missing name fails the test with an AssertionError.
     */
    private static void select(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (name.equals(((NamedItem<?>) spinner.getItemAtPosition(i)).getName())) {
                spinner.setSelection(i);
                AppLauncher.idle();
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    /**
     * An exact 1080x5000 measure and layout makes list views create child rows without a window,
     * tall enough for the rows these tests read.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 5000);
    }

    private static View row(AdapterView<?> list, int position) {
        layout(list);
        // Child views are indexed from the first visible position, so the adapter position is
        // offset by it.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static int iconOf(ListView list, int position) {
        // The shadow reports which drawable resource the tile's icon was created from.
        return shadowOf(((ImageView) row(list, position).findViewById(R.id.tileTeamIcon)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Collects the given text of every laid-out child, in display order.
     */
    private static List<String> texts(AdapterView<?> list, int textId) {
        layout(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), textId));
        }
        return texts;
    }

    private static String text(View view, int textId) {
        return ((TextView) view.findViewById(textId)).getText().toString();
    }
}
