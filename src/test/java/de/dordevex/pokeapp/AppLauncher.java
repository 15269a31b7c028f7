package de.dordevex.pokeapp;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in tests the way a user does: the launcher activity loads the data and hands
 * over to MainActivity; screens are then opened through the navigation drawer.
 */
public final class AppLauncher {

    private AppLauncher() {
    }

    public static MainActivity start() {
        // setup() runs create, start and resume; Robolectric only records the intent
        // StartupActivity starts and does not launch it.
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        Intent next = shadowOf(startup).getNextStartedActivity();
        // Built from that intent, so MainActivity gets the same extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs posted work, such as the first fragment transaction, before callers inspect the
        // screen.
        idle();
        return main;
    }

    /** Taps the drawer entry with the given menu id and returns the screen it shows. */
    public static Fragment open(MainActivity activity, int navItemId) {
        MenuItem item = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(navItemId);
        // Calls the listener directly; the drawer itself is never opened.
        activity.onNavigationItemSelected(item);
        return shown(activity);
    }

    /** The fragment now shown in the activity's content frame, after pending work has run. */
    public static Fragment shown(MainActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    public static void idle() {
        // Runs only the main looper; background threads are not waited for.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
