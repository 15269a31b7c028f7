/*
 * Mirrors animation progress, so 0 maps to 1 and 1 to 0.
 */
package de.dordevex.pokeapp.util;

import android.view.animation.Interpolator;

/**
 * Reverse an animation interpolator result
 */
public class ReverseInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float v) {
        return Math.abs(v - 1f);
    }
}
