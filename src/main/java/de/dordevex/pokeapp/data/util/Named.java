/*
 * Contract for objects that expose a display name through getName.
 */
package de.dordevex.pokeapp.data.util;

public interface Named {

    String getName();

}
