/*
 * Splits a lower-cased text around the first occurrence of the search term into up to three
 * LexicalResultRange pieces: before, match and after. The constructor computes them at once
 * through doInfo. The term is used as given against the lower-cased text.
 */
package de.dordevex.pokeapp.util;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.Range;

public class PokemonSearchResultLexicalInfo {

    private List<LexicalResultRange> occurrences = new LinkedList<>();

    private String text;

    private String term;

    public PokemonSearchResultLexicalInfo(String term, String text) {
        this.text = text;
        this.term = term;

        doInfo();
    }

    /**
     * Example: term "chu" in "Pikachu" gives "pika", then "chu" with matchText true, and no tail.
     * A term that is not found gives an empty range at 0 followed by the whole text.
     */
    private void doInfo() {

        String text = this.text == null ? "" : this.text.toLowerCase();

        int index = Math.max(0, text.indexOf(term));
        int endIndex = 0;

        if (index > 0) {
            occurrences.add(new LexicalResultRange(Range.between(0, index), text, term));
        }

        endIndex  = text.indexOf(term) < 0 ? 0 :  index + term.length();
        occurrences.add(new LexicalResultRange(Range.between(index, endIndex), text, term));

        if (endIndex < text.length()) {
            occurrences.add(new LexicalResultRange(Range.between(endIndex, text.length()), text, term));
        }
    }


    public List<LexicalResultRange> getOccurrences() {
        return occurrences;
    }
}
