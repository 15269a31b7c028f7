package de.dordevex.pokeapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import de.dordevex.pokeapp.data.DataStore;
import de.dordevex.pokeapp.util.LocaleManager;
import de.dordevex.pokeapp.util.XMLHelper;

/**
 * Launcher: applies the saved language, loads all data and hands over to MainActivity.
 * AbstractAppFragment.restartApp starts it again to reload everything.
 */
public class StartupActivity extends Activity {

    @Override
    protected void attachBaseContext(Context base) {
        // This is the same locale step as MainActivity, so the launcher's own strings follow the
        // saved language too.
        super.attachBaseContext(LocaleManager.setLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The image loader is set up before MainActivity, whose screens show images from the first
        // view.
        initImageLoader(this);
        loadData();

        // A fresh task, so a MainActivity left from before a restart does not stay behind.
        final Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK only works together with NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Finished, so back from MainActivity never lands on this empty launcher.
        finish();
    }

    /**
     * Sets up Universal Image Loader, which shows every image of the app; a second call is
     * ignored by the loader.
     */
    public static void initImageLoader(Context context) {
        // The application context keeps the loader singleton from holding on to this activity.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext()).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Loads the data files in the order their cross references need: items and moves before the
     * creatures and evolution chains that name them, games before the teams and chains that name
     * games, the machine details once moves and creatures are in.
     */
    private void loadData() {
        // The data outlives this activity, so the loaders get the application context.
        final Context context = getApplicationContext();
        final DataStore store = DataStore.getInstance();

        XMLHelper.loadItems(context);
        XMLHelper.loadMoves(context);
        XMLHelper.loadGamesAndRegionsFromDBFile(context);
        // The creature loader appends, so it only runs while none are loaded.
        if (store.getPokemonEntries().isEmpty()) {
            XMLHelper.loadPokemonDBFile(context);
        }
        store.initMachineDetails();
        XMLHelper.loadEvolutionChains(context);
        XMLHelper.loadNatures(context);
        XMLHelper.loadCharacteristics(context);
        XMLHelper.loadTeams(context, true);
    }
}
