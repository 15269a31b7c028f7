/*
 * Lets callers apply a change to a TextView passed to them.
 */
package de.dordevex.pokeapp.util;

import android.widget.TextView;

public interface TextDecorator {

    void decorate(TextView textView);
}
