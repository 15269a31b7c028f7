/*
 * Enumerates the kinds of Pokemon form, including DEFAULT and OTHER.
 */
package de.dordevex.pokeapp.data;

/**
 * Pokemon variant types.
 */
public enum VariantType {
    DEFAULT,
    ALOLAN,
    MEGA,
    GALARIAN,
    GIGANTAMAX,
    OTHER;
}
