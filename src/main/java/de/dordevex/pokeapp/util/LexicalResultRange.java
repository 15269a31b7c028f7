/*
 * Holds one slice of a searched string: its range, the substring it covers, and whether that
 * substring equals the query exactly.
 */
package de.dordevex.pokeapp.util;

import org.apache.commons.lang3.Range;

/**
 * Represent a string fragment in the string representing a searched item
 */
public class LexicalResultRange {

    private Range<Integer> range;

    private String text;

    private boolean matchText;


    public LexicalResultRange(Range<Integer> range, String infoString, String queryString) {
        this.range = range;
        // The maximum is an exclusive end, so Range.between(0, 3) over "pikachu" gives "pik".
        this.text = infoString.substring(range.getMinimum(), range.getMaximum());
        this.matchText = text.equals(queryString);
    }

    public Range<Integer> getRange() {
        return range;
    }

    public String getText() {
        return text;
    }

    public boolean isMatchText() {
        return matchText;
    }
}
