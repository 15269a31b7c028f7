/*
 * Localized text type with no members of its own; all behaviour comes from LocalizedText.
 */
package de.dordevex.pokeapp.data;

public class Descriptions extends LocalizedText {

}
