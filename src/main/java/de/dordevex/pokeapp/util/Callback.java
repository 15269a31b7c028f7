/*
 * Single-method hook; TeamNameValidator passes each validation result to it as a Boolean.
 */
package de.dordevex.pokeapp.util;

public interface Callback {

    void notify(Object obj);
}
