/*
 * Orders Named objects by case-sensitive String.compareTo on their names; a null name sorts before
 * any non-null name, and two nulls compare equal.
 */
package de.dordevex.pokeapp.comparator;

import de.dordevex.pokeapp.data.util.Named;

import java.util.Comparator;

public class NamedComparator implements Comparator<Named> {
    @Override
    public int compare(Named o1, Named o2) {
        String s1 = o1.getName();
        String s2 = o2.getName();
        // same name (includes both null) => return 0
        if (s1 == null) {
            return s2 != null ? -1 : 0;
        } else if (s2 == null) {
            return s1 != null ? 1 : 0;
        } else {
            return s1.compareTo(s2);
        }
    }
}
