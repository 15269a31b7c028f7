/*
 * Wraps its base context through LocaleManager, then onCreate wires the drawer toggle and the
 * drawer's item listener and places HomeFragment only on a fresh start. The toggle follows the
 * activity lifecycle: it is synced after creation and receives configuration changes and action
 * bar clicks. The search item exists only after onCreateOptionsMenu, so restoreSearchBar and
 * collapseSearchBar do nothing before then. A drawer selection builds a new fragment, takes its
 * title from the entry and hands the fragment to UIHelper.swapFragment.
 */
package de.dordevex.pokeapp;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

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
import de.dordevex.pokeapp.listener.SearchInputListener;
import de.dordevex.pokeapp.util.LocaleManager;
import de.dordevex.pokeapp.util.UIHelper;

/**
 * Hosts every screen in its content frame; the navigation drawer opens the top-level screens and
 * the action bar holds the search.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout drawerLayout;
    /**
     * Created in onCreate and then used by onPostCreate, onConfigurationChanged and
     * onOptionsItemSelected, so those callbacks rely on onCreate having run first.
     */
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Both stay null until onCreateOptionsMenu inflates the menu; the search helpers below check
     * searchItem for that reason.
     */
    private MenuItem searchItem;
    private SearchView searchView;

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context here, before onCreate, makes every resource lookup of this
        // activity go through the context that LocaleManager returns.
        super.attachBaseContext(LocaleManager.setLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        drawerLayout = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.nav_drawer_open, R.string.nav_drawer_close);
        // Registered as drawer listener so the toggle's icon follows the drawer as it opens and
        // closes.
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);

        // After recreation the fragment manager restores the screen that was shown, so
        // HomeFragment is placed only when there is no saved state.
        if (savedInstanceState == null) {
            UIHelper.swapFragment(getSupportFragmentManager(), new HomeFragment(), null, false, false);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after the state restore makes the icon match whether the drawer is open.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        // Each inflated menu gets a new query listener built on the support fragment manager.
        searchView.setOnQueryTextListener(new SearchInputListener(getSupportFragmentManager()));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle takes the home button click and opens or closes the drawer; other items fall
        // through to the superclass.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Fragment fragment;
        // Every selection creates a new fragment, even for the screen already shown, and any id
        // without a case opens HomeFragment.
        switch (item.getItemId()) {
            case R.id.nav_teams:
                fragment = new TeamsFragment();
                break;
            case R.id.nav_pokemon:
                fragment = new BrowsePokemonFragment();
                break;
            case R.id.nav_moves:
                fragment = new BrowseMovesFragment();
                break;
            case R.id.nav_items:
                fragment = new BrowseItemsFragment();
                break;
            case R.id.nav_types:
                fragment = new TypesFragment();
                break;
            case R.id.nav_natures:
                fragment = new BrowseNaturesFragment();
                break;
            case R.id.nav_characteristics:
                fragment = new BrowseCharacteristicsFragment();
                break;
            case R.id.nav_settings:
                fragment = new SettingsFragment();
                break;
            case R.id.nav_about:
                fragment = new AboutFragment();
                break;
            default:
                fragment = new HomeFragment();
                break;
        }
        // Some screens set no title of their own; they keep the one of their drawer entry.
        setActionBarTitle(item.getTitle().toString());
        UIHelper.swapFragment(getSupportFragmentManager(), fragment);
        drawerLayout.closeDrawer(GravityCompat.START);
        // Returning true lets the NavigationView show the item as selected.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; the default back handling runs only when the drawer is
        // closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Opens the search field and shows the query again, without submitting it.
     */
    public void restoreSearchBar(CharSequence query) {
        if (searchItem != null) {
            searchItem.expandActionView();
            searchView.setQuery(query, false);
            // Clearing focus keeps the restored field from taking focus, so the soft keyboard
            // stays closed.
            searchView.clearFocus();
        }
    }

    public void collapseSearchBar() {
        if (searchItem != null) {
            searchItem.collapseActionView();
        }
    }
}
