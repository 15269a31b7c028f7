/*
 * Base fragment holding helpers shared by the app's screens. Its exit animation override keeps a
 * child fragment on screen while its parent is being removed, borrowing the parent's pending
 * animation duration through reflection. Other helpers set the host activity's title, detach
 * views, measure display width and reload the app through the startup activity. Further helpers
 * look up strings by name and build argument bundles from key and value pairs. The lifecycle
 * overrides only add debug logging around the framework calls.
 */
package de.dordevex.pokeapp.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import de.dordevex.pokeapp.MainActivity;
import de.dordevex.pokeapp.StartupActivity;
import de.dordevex.pokeapp.data.DataStore;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.apache.commons.lang3.StringUtils;

/**
 * Base fragment; keeps child fragments visible while their parent fragment is being removed
 */
public abstract class AbstractAppFragment extends Fragment {

    /**
     * Fallback length in milliseconds when the parent's next animation cannot be read.
     */
    private static final int DEFAULT_CHILD_ANIMATION_DURATION = 750;
    private static final String DEF_TYPE_STRING = "string";

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        final Fragment parent = getParentFragment();
        Animation animation;
        // Only an exiting child of a parent being removed gets the special animation; every other
        // case uses the framework default.
        if (!enter && parent != null && parent.isRemoving()) {
            // An alpha from 1 to 1 changes nothing visually; it just keeps the child drawn for the
            // given duration instead of vanishing before the parent's animation ends.
            final AlphaAnimation a = new AlphaAnimation(1.0f, 1.0f);
            a.setDuration(getNextAnimationDuration(parent, DEFAULT_CHILD_ANIMATION_DURATION));
            animation = a;
        } else {
            animation = super.onCreateAnimation(transit, enter, nextAnim);
        }
        return animation;
    }

    private static long getNextAnimationDuration(Fragment fragment, long defValue) {
        try {
            // Attempt to get the resource ID of the next animation that
            // will be applied to the given fragment.
            Field nextAnimField = Fragment.class.getDeclaredField("mNextAnim");
            // mNextAnim is a private field of the support Fragment class, so access must be
            // forced. If the field is absent, access is refused or the resource cannot be loaded,
            // the caught exception leads to defValue.
            nextAnimField.setAccessible(true);
            int nextAnimResource = nextAnimField.getInt(fragment);
            Animation nextAnim = AnimationUtils.loadAnimation(fragment.getActivity(), nextAnimResource);

            // ...and if it can be loaded, return that animation's duration
            return (nextAnim == null) ? defValue : nextAnim.getDuration();
        } catch (NoSuchFieldException | IllegalAccessException | Resources.NotFoundException ex) {
            // ...silently.
        }
        return defValue;
    }

    protected void updateActivityAppBarTitle(final String title) {
        // Assumes the host activity is MainActivity; any other host makes this cast throw
        // ClassCastException.
        final MainActivity activity = (MainActivity) getActivity();
        activity.setActionBarTitle(title);
    }

    protected void removeFromParent(final View view) {
        // No-op for a null view or one without a parent, so callers can detach before re-adding
        // without checks; the parent is assumed to be a ViewGroup.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    protected int getDisplayWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        // Width in pixels of the default display, not of this fragment's container.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Will restore all data from scratch
     */
    protected void restartApp() {
        // Clears the cached Pokémon list before launching StartupActivity; the current activity is
        // not finished here.
        DataStore.getInstance().getPokemonEntries().clear();
        final Intent intent = new Intent(getActivity(), StartupActivity.class);
        getActivity().startActivity(intent);
    }

    protected String getStringResource(Context context, String resName) {
        // Resolves a string resource from its name at runtime, e.g. stat_speed; getIdentifier
        // returns 0 for an unknown name, and getString then throws Resources.NotFoundException.
        int resource = context.getResources().getIdentifier(resName, DEF_TYPE_STRING, context.getPackageName());
        return context.getString(resource);
    }

    protected void backPressed() {
        getActivity().onBackPressed();
    }

    protected Bundle createBundleArgs(String key, Object value) {
        final Bundle b = new Bundle();
        putBundleArg(b, key, value);
        return b;
    }

    protected Bundle createBundleArgs(String key1, Object value1, String key2, Object value2) {
        // Pairs are applied in order, so if both keys are equal the second value overwrites the
        // first.
        final Bundle b= new Bundle();
        putBundleArg(b, key1, value1);
        putBundleArg(b, key2, value2);
        return b;
    }

    private void putBundleArg(final Bundle b, final String key, final Object value) {
        // Empty keys and null values are skipped silently, leaving the bundle without that entry.
        if (!StringUtils.isEmpty(key) && value != null) {
            // String and Integer are checked before Serializable because both are themselves
            // Serializable and would otherwise be stored through putSerializable; a value that is
            // none of the three is dropped.
            if(String.class.isInstance(value)) {
                b.putString(key, (String) value);
            } else if(Integer.class.isInstance(value)) {
                b.putInt(key, (Integer) value);
            } else if(Serializable.class.isInstance(value)){
                b.putSerializable(key, (Serializable) value);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(getClass().getName(), "onViewCreated");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(getClass().getName(), "onSaveInstanceState");
    }
}
