/*
 * Opens each reference screen from the drawer on a freshly started main activity and checks
 * filtering, tiles, popups and detail navigation under Robolectric. Unlike CreatureScreensTest,
 * several expectations are fixed names and texts such as "Surf" or "Leftovers", so they depend on
 * the exact data the store loads. Static helpers lay a RecyclerView out in full, inflate ListView
 * rows from their adapter, and collect tile texts into sets where order does not matter. One test
 * clears the type of a move in the shared DataStore before opening the moves screen.
 */
package de.dordevex.pokeapp.fragments;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import de.dordevex.pokeapp.AppLauncher;
import de.dordevex.pokeapp.MainActivity;
import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.data.DataStore;
import de.dordevex.pokeapp.data.ItemCategory;
import de.dordevex.pokeapp.data.Move;
import de.dordevex.pokeapp.data.Property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reference screens opened from the drawer: moves, types, items, natures, characteristics and
 * about.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferenceScreensTest {

    /**
     * Activity from AppLauncher.start; each test opens its screen through the drawer on it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        main = AppLauncher.start();
    }

    @Test
    public void movesAreFilteredByTypeAndCategoryAndOpenTheirDetail() {
        // Without filters the adapter must hold every move in the store.
        View view = AppLauncher.open(main, R.id.nav_moves).getView();
        RecyclerView list = view.findViewById(R.id.searchResultsListView);
        assertEquals(DataStore.getInstance().getMoves().size(), list.getAdapter().getItemCount());

        // position 0 of both spinners is "any"
        ((Spinner) view.findViewById(R.id.browseMovesPropertySpinner)).setSelection(1 + Property.WATER.ordinal(), false);
        ((Spinner) view.findViewById(R.id.browseMovesCategorySpinner)).setSelection(2, false);
        AppLauncher.idle();
        // Water with the category at position 2 must leave exactly these three moves, in this
        // order.
        assertEquals(Arrays.asList("Surf", "Water Gun", "Whirlpool"), texts(rows(list), R.id.moveLearnedTileName));

        // Rows are laid out again after filtering; the first, Surf, must open a
        // MoveDetailFragment.
        rows(list).get(0).performClick();
        Fragment detail = AppLauncher.shown(main);
        assertTrue(detail instanceof MoveDetailFragment);
        assertEquals("Surf", text(detail.getView(), R.id.moveDetailNameTop));
    }

    @Test
    public void aMoveWithoutTypeIsListedAndOpens() {
        // Clears the type of the first stored move; its detail must then show the "unknown"
        // string.
        Move move = DataStore.getInstance().getMoves().get(0);
        move.setProperty(null);
        List<View> rows = rows((RecyclerView) AppLauncher.open(main, R.id.nav_moves).getView().findViewById(R.id.searchResultsListView));
        // Finds the row by name; if the name is missing, indexOf returns -1 and get throws.
        rows.get(texts(rows, R.id.moveLearnedTileName).indexOf(move.getName())).performClick();
        assertEquals(main.getString(R.string.common_unknown), text(AppLauncher.shown(main).getView(), R.id.moveDetailsAttibutePropertyTxt));
    }

    @Test
    public void typesShowStrengthsWeaknessesAndNoEffectForBothStances() {
        View view = AppLauncher.open(main, R.id.nav_types).getView();
        ((Spinner) view.findViewById(R.id.browsePokemonPropertySpinner)).setSelection(Property.GROUND.ordinal(), false);
        AppLauncher.idle();

        // Tile texts are compared as sets, so only membership counts, not order.
        assertEquals(names(Property.FIRE, Property.ELECTRIC, Property.POISON, Property.ROCK, Property.STEEL), tiles(view, R.id.propertyStrengths));
        assertEquals(names(Property.WATER, Property.GRASS, Property.ICE), tiles(view, R.id.propertyWeaknessesContent));
        assertEquals(names(Property.FLYING), tiles(view, R.id.propertyNoEffectAgainst));

        ((RadioButton) view.findViewById(R.id.typeStanceButtonOffensive)).performClick();
        assertEquals(names(Property.GRASS, Property.BUG), tiles(view, R.id.propertyWeaknessesContent));
        assertEquals(names(Property.FLYING), tiles(view, R.id.propertyNoEffectAgainst));
    }

    @Test
    public void itemsOfTheChosenCategoryShowIconsAndOpenAPopup() {
        Fragment items = AppLauncher.open(main, R.id.nav_items);
        View view = items.getView();
        Spinner categories = view.findViewById(R.id.itemCategoriesSpinner);
        // The category spinner starts on POKEBALLS and is indexed by ItemCategory ordinal.
        assertEquals(ItemCategory.POKEBALLS, categories.getSelectedItem());
        categories.setSelection(ItemCategory.HOLD_ITEMS.ordinal(), false);
        AppLauncher.idle();

        RecyclerView list = view.findViewById(R.id.itemsListRecylcerView);
        List<View> rows = rows(list);
        assertEquals(Arrays.asList("Exp. Share", "Leftovers", "Venusaurite"), texts(rows, R.id.itemTileText));
        for (View row : rows) {
            // Every row must show an icon; the item name is the failure message.
            assertNotNull(text(row, R.id.itemTileText), ((ImageView) row.findViewById(R.id.itemTileIcon)).getDrawable());
        }

        // The second row, Leftovers, opens the latest popup window the shadowed application
        // recorded.
        rows.get(1).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertEquals("Leftovers", text(content, R.id.itemDetailHeader));
        assertNotNull(((ImageView) content.findViewById(R.id.itemDetailIcon)).getDrawable());
        // The text contains a typographic apostrophe, which must match exactly.
        assertEquals("The holder’s HP is gradually restored during battle.", text(content, R.id.itemDetailText));
    }

    @Test
    public void naturesShowRaisedAndLoweredStatAndCharacteristicsTheirHighestStat() {
        View natures = AppLauncher.open(main, R.id.nav_natures).getView();
        // Adamant raises Attack and lowers Special Attack.
        View adamant = row(natures, "Adamant", R.id.natureText);
        assertEquals(main.getString(R.string.stat_atk), text(adamant, R.id.natureIncreaseValue));
        assertEquals(main.getString(R.string.stat_spatk), text(adamant, R.id.natureDecreaseValue));
        // A neutral nature shows a single "none" text instead of a raised and a lowered stat.
        LinearLayout hardy = row(natures, "Hardy", R.id.natureText).findViewById(R.id.natureValueWrapper);
        assertEquals(1, hardy.getChildCount());
        assertEquals(main.getString(R.string.common_none), ((TextView) hardy.getChildAt(0)).getText().toString());

        View characteristics = AppLauncher.open(main, R.id.nav_characteristics).getView();
        assertEquals(main.getString(R.string.stat_hp), text(row(characteristics, "Loves to eat", R.id.charactersisticText), R.id.charactersisticValue));
        assertEquals(main.getString(R.string.stat_init), text(row(characteristics, "Likes to run", R.id.charactersisticText), R.id.charactersisticValue));
    }

    @Test
    public void aboutOpensFromTheDrawer() {
        Fragment about = AppLauncher.open(main, R.id.nav_about);
        assertTrue(about instanceof AboutFragment);
        ViewGroup root = (ViewGroup) about.getView();
        // The second child of the root view must hold the about text.
        assertEquals(main.getString(R.string.about_text), ((TextView) root.getChildAt(1)).getText().toString());
    }

    /** Lays the list out tall enough for all its rows and returns them in order. */
    static List<View> rows(RecyclerView list) {
        // Same layout as CreatureScreensTest.rows: a 100000 px exact height lets all rows be laid
        // out, returned in child order.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /**
     * Unlike the CreatureScreensTest helper, a row without the view throws instead of being
     * skipped.
     */
    static List<String> texts(List<View> rows, int textId) {
        List<String> texts = new ArrayList<>();
        for (View row : rows) {
            texts.add(text(row, textId));
        }
        return texts;
    }

    static String text(View row, int textId) {
        return ((TextView) row.findViewById(textId)).getText().toString();
    }

    /** The row of a browse list whose text view shows the given name. */
    static View row(View screen, String name, int textId) {
        // Rows are inflated fresh from the adapter and the first exact match is returned.
        ListView list = screen.findViewById(R.id.genericBrowseListView);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (name.equals(text(row, textId))) {
                return row;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Collects tile texts from a container into a set; children without a tile text view are
     * skipped.
     */
    private static Set<String> tiles(View screen, int listId) {
        Set<String> texts = new HashSet<>();
        ViewGroup list = screen.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tile = list.getChildAt(i).findViewById(R.id.propertyTileText);
            if (tile != null) {
                texts.add(tile.getText().toString());
            }
        }
        return texts;
    }

    private Set<String> names(Property... properties) {
        Set<String> names = new HashSet<>();
        for (Property p : properties) {
            // Resolves the string by name at runtime, e.g. WATER looks up prop_water in the app
            // package.
            names.add(main.getString(main.getResources().getIdentifier("prop_" + p.name().toLowerCase(), "string", main.getPackageName())));
        }
        return names;
    }
}

