/*
 * Robolectric tests that start the app through AppLauncher. The first checks that the launcher
 * fills the shared DataStore, shows the home screen, and that a second launch does not load the
 * creatures twice. The second checks that every drawer entry opens its screen.
 */
package de.dordevex.pokeapp;

import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.dordevex.pokeapp.data.DataStore;
import de.dordevex.pokeapp.fragments.AboutFragment;
import de.dordevex.pokeapp.fragments.BrowseCharacteristicsFragment;
import de.dordevex.pokeapp.fragments.BrowseItemsFragment;
import de.dordevex.pokeapp.fragments.BrowseMovesFragment;
import de.dordevex.pokeapp.fragments.BrowseNaturesFragment;
import de.dordevex.pokeapp.fragments.BrowsePokemonFragment;
import de.dordevex.pokeapp.fragments.HomeFragment;
import de.dordevex.pokeapp.fragments.SettingsFragment;
import de.dordevex.pokeapp.fragments.TeamsFragment;
import de.dordevex.pokeapp.fragments.TypesFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherLoadsAllDataAndShowsHome() {
        DataStore store = DataStore.getInstance();
        // DataStore is a singleton shared across tests, so the creatures are cleared first;
        // otherwise earlier loads could satisfy the checks below without this launch doing any
        // loading.
        store.getPokemonEntries().clear();
        MainActivity activity = AppLauncher.start();

        // The count is kept so the second launch further down can be compared against it.
        int creatures = store.getPokemonEntries().size();
        assertTrue(creatures > 1);
        assertFalse(store.getMoves().isEmpty());
        assertFalse(store.getNatures().isEmpty());
        assertFalse(store.getCharacteristics().isEmpty());
        assertNotNull(store.getEvolutionChains());
        assertNotNull(store.getGames());
        assertTrue(AppLauncher.shown(activity) instanceof HomeFragment);
        // The action bar title must equal the home entry's text, not just be non-empty.
        assertEquals(activity.getString(R.string.nav_menu_home), activity.getSupportActionBar().getTitle());

        // A second start, as after restartApp, loads the creatures once, not twice.
        Robolectric.buildActivity(StartupActivity.class).setup();
        // If the launcher appended the creatures again, this count would double, for example from
        // 14 to 28.
        assertEquals(creatures, store.getPokemonEntries().size());
    }

    @Test
    public void drawerOpensEveryTopLevelScreen() {
        MainActivity activity = AppLauncher.start();
        // items and screens are parallel arrays, so entry i must show screens[i]. Home comes last,
        // which checks that the drawer can also return to home from another screen.
        int[] items = {R.id.nav_teams, R.id.nav_pokemon, R.id.nav_moves, R.id.nav_items, R.id.nav_types,
                R.id.nav_natures, R.id.nav_characteristics, R.id.nav_settings, R.id.nav_about, R.id.nav_home};
        Class<?>[] screens = {TeamsFragment.class, BrowsePokemonFragment.class, BrowseMovesFragment.class,
                BrowseItemsFragment.class, TypesFragment.class, BrowseNaturesFragment.class,
                BrowseCharacteristicsFragment.class, SettingsFragment.class, AboutFragment.class, HomeFragment.class};
        for (int i = 0; i < items.length; i++) {
            Fragment shown = AppLauncher.open(activity, items[i]);
            // The exact class is compared, so a subclass of the expected screen would fail.
            assertEquals(screens[i], shown.getClass());
        }
    }
}
