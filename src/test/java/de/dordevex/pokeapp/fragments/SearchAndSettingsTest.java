/*
 * Robolectric tests that drive the action-bar search and the settings that change it. Each search
 * types into the SearchView, advances the main looper past the debounce, and then reads the list
 * of the fragment that AppLauncher reports as shown. Results are checked through their
 * group-header rows, the highlight spans on a result's name, and the screens that open when a row
 * is tapped. The settings test reaches MainActivity through the intent that StartupActivity
 * starts. It toggles preference rows and checks the saved language and the JVM default locale.
 */
package de.dordevex.pokeapp.fragments;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import de.dordevex.pokeapp.AppLauncher;
import de.dordevex.pokeapp.MainActivity;
import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.StartupActivity;
import de.dordevex.pokeapp.adapter.GenericSearchResultListAdapter;
import de.dordevex.pokeapp.data.Nature;
import de.dordevex.pokeapp.data.StatType;

import static de.dordevex.pokeapp.fragments.ReferenceScreensTest.row;
import static de.dordevex.pokeapp.fragments.ReferenceScreensTest.rows;
import static de.dordevex.pokeapp.fragments.ReferenceScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The action-bar search and the settings that shape it: search filters and the interface language.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAndSettingsTest {

    @Test
    public void searchShowsGroupedHighlightedResultsThatOpenWhenTapped() {
        MainActivity main = AppLauncher.start();
        // A one-letter query leaves Home on screen, as the next assertion checks; the two-letter
        // query below switches to the results screen.
        type(main, "t");
        assertTrue(AppLauncher.shown(main) instanceof HomeFragment);

        RecyclerView list = search(main, "to");
        // Headers are collected in display order, so this checks both which groups appear and
        // their order, and that no other group header is shown.
        assertEquals(Arrays.asList(main.getString(R.string.pokemon), main.getString(R.string.common_moves),
                main.getString(R.string.characteristic), main.getString(R.string.items)), headers(list));
        // Row 0 is the Pokémon header, so row 1 is the first Pokémon result.
        Spanned name = (Spanned) ((TextView) rows(list).get(1).findViewById(R.id.tileMainText)).getText();
        assertEquals("Totodile", name.toString());
        // The first foreground span over characters 0..2 must be blue and end at 2, which is the
        // length of the query "to", so only the matched prefix is highlighted.
        ForegroundColorSpan match = name.getSpans(0, 2, ForegroundColorSpan.class)[0];
        assertEquals(Color.BLUE, match.getForegroundColor());
        assertEquals(2, name.getSpanEnd(match));

        rows(list).get(1).performClick();
        assertTrue(AppLauncher.shown(main) instanceof PokemonDetailFragment);
        // After each detail screen, back() fetches the list again from the shown fragment instead
        // of reusing the earlier reference.
        list = back(main);
        rowWithText(list, R.id.moveLearnedTileName, "Toxic").performClick();
        assertTrue(AppLauncher.shown(main) instanceof MoveDetailFragment);
        list = back(main);
        rowWithText(list, R.id.itemTileText, "Town Map").performClick();
        // An item opens a popup window rather than a fragment, so its header is read from the
        // latest popup's content view.
        assertEquals("Town Map", text(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.itemDetailHeader));
    }

    @Test
    public void searchFilterAndLanguageChosenInSettingsApply() {
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // The controller is kept so that controller.get() can be read again after the language
        // change.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, shadowOf(startup).getNextStartedActivity()).setup();
        MainActivity main = controller.get();

        RecyclerView prefs = ((SettingsFragment) AppLauncher.open(main, R.id.nav_settings)).getListView();
        rows(prefs).get(3).performClick(); // search.result.include.items
        // With the items filter toggled off, the same "to" query shows the first three groups but
        // no items header.
        assertEquals(Arrays.asList(main.getString(R.string.pokemon), main.getString(R.string.common_moves),
                main.getString(R.string.characteristic)), headers(search(main, "to")));

        prefs = ((SettingsFragment) AppLauncher.open(main, R.id.nav_settings)).getListView();
        rows(prefs).get(0).performClick(); // language
        // Idling lets the language dialog appear before the latest dialog is read.
        AppLauncher.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // Deutsch
        AppLauncher.idle();

        // Picking list entry 0 stores "de" under the "language" preference and also switches the
        // JVM default locale.
        assertEquals("de", PreferenceManager.getDefaultSharedPreferences(main).getString("language", null));
        assertEquals("de", Locale.getDefault().getLanguage());
        main = controller.get();
        // The settings screen shown after the change reads its first row title in German.
        assertEquals("Sprache", text(rows(((SettingsFragment) AppLauncher.shown(main)).getListView()).get(0), android.R.id.title));
        // Adamant
        row(AppLauncher.open(main, R.id.nav_natures).getView(), "Hart", R.id.natureText);
    }

    @Test
    public void aNatureRowReusedAfterANeutralNatureShowsTheStats() {
        MainActivity main = AppLauncher.start();
        Nature hardy = new Nature();
        hardy.addName("en", "Hardy");
        Nature adamant = new Nature();
        adamant.addName("en", "Adamant");
        adamant.setIncreased(StatType.ATK);
        adamant.setDecreased(StatType.SPATK);
        // One holder is bound first to a nature with no stat changes and then to Adamant. The
        // assertions check that the second bind fills both stat texts on the reused row.
        GenericSearchResultListAdapter adapter = new GenericSearchResultListAdapter(main, Arrays.<Object>asList(hardy, adamant), (AdapterView.OnItemClickListener) null);
        GenericSearchResultListAdapter.MyViewHolder row = adapter.createViewHolder(new FrameLayout(main), adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        assertEquals(main.getString(R.string.stat_atk), text(row.view, R.id.natureIncreaseValue));
        assertEquals(main.getString(R.string.stat_spatk), text(row.view, R.id.natureDecreaseValue));
    }

    @Test
    public void aTurkishDeviceShowsMoveCategoriesAndSearchResults() {
        Locale device = Locale.getDefault();
        // The locale is set before the activity starts so that every screen is built under Turkish
        // rules. The finally block restores it so later tests in the same JVM are not affected.
        Locale.setDefault(new Locale("tr"));
        try {
            MainActivity main = AppLauncher.start();
            Spinner categories = AppLauncher.open(main, R.id.nav_moves).getView().findViewById(R.id.browseMovesCategorySpinner);
            // Entry 2 of the category spinner must still show the special-move label under the
            // Turkish locale.
            assertEquals(main.getString(R.string.move_type_special), text(categories.getAdapter().getView(2, null, categories), R.id.txt));
            assertEquals(Arrays.asList(main.getString(R.string.pokemon), main.getString(R.string.common_moves),
                    main.getString(R.string.characteristic), main.getString(R.string.items)), headers(search(main, "to")));
        } finally {
            Locale.setDefault(device);
        }
    }

    /** Goes back to the results and looks at them for longer than the search's debounce. */
    private static RecyclerView back(MainActivity main) {
        main.onBackPressed();
        // 600 ms exceeds the 500 ms debounce that type() waits out.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(600));
        return AppLauncher.shown(main).getView().findViewById(R.id.searchResultsListView);
    }

    private static void type(MainActivity main, String query) {
        ActionMenuView actionBarMenu = find(main.getWindow().getDecorView(), ActionMenuView.class);
        SearchView searchView = (SearchView) actionBarMenu.getMenu().findItem(R.id.action_search).getActionView();
        // With submit false only the query text changes, so results come from the text-change path
        // after the debounce.
        searchView.setQuery(query, false);
        // past the 500 ms debounce, and past the one the results screen starts as it refills the bar
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(1200));
    }

    /**
     * Depth-first search that returns the first match in pre-order, or null when no view matches.
     * The loop condition re-checks for ViewGroup, so the loop body never runs for leaf views.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static RecyclerView search(MainActivity main, String query) {
        type(main, query);
        Fragment results = AppLauncher.shown(main);
        // Fails here if the query did not open the results screen, before the list is read.
        assertTrue(results instanceof SearchResultsFragment);
        return results.getView().findViewById(R.id.searchResultsListView);
    }

    /**
     * Result rows have no header view and are skipped, leaving only the group titles in display
     * order.
     */
    private static List<String> headers(RecyclerView list) {
        List<String> headers = new ArrayList<>();
        for (View row : rows(list)) {
            TextView header = row.findViewById(R.id.groupHeaderText);
            if (header != null) {
                headers.add(header.getText().toString());
            }
        }
        return headers;
    }

    /**
     * Returns the first row whose given text view matches exactly. An AssertionError naming the
     * text fails the test when no row matches.
     */
    private static View rowWithText(RecyclerView list, int textId, String text) {
        for (View row : rows(list)) {
            TextView view = row.findViewById(textId);
            if (view != null && text.equals(view.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError(text + " not found");
    }
}
