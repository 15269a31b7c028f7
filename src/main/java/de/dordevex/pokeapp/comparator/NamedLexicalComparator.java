/*
 * Orders Named objects by where a search term occurs in their names, both lowercased with the
 * default locale. Names without the term come first, and among names containing it, earlier
 * matches come first.
 */
package de.dordevex.pokeapp.comparator;

import de.dordevex.pokeapp.data.util.Named;

import java.util.Comparator;

public class NamedLexicalComparator implements Comparator<Named> {
    private final String term;

    public NamedLexicalComparator(String query) {
        this.term = query.toLowerCase();
    }

    @Override
    public int compare(Named o1, Named o2) {
        String s1 = o1.getName().toLowerCase();
        String s2 = o2.getName().toLowerCase();
        return compareContains(s1, s2);
    }

    private int compareContains(String s1, String s2) {
        Integer a = s1.indexOf(term);
        Integer b = s2.indexOf(term);
        if (a < 0 && b >= 0) {
            return -1;
        } else if (a >= 0 && b < 0) {
            return 1;
        } else {
            // Both absent gives -1 vs -1, so equal; for term "ar", "art" (0) sorts before "bar"
            // (1).
            return a.compareTo(b);
        }
    }
}
