/*
 * Arranges an evolution chain's links into rows keyed 0, 1, 2 and so on, where each row holds one
 * path and each branch opens a further row. getRows places links in the order the chain returns
 * them. It uses containsFrom and canAppend to choose a row, and copyUntil to seed a branch row
 * with the links that lead to it. Identical neighbouring rows are merged at the end.
 */
package de.dordevex.pokeapp.util;

import de.dordevex.pokeapp.data.EvolutionChain;
import de.dordevex.pokeapp.data.EvolutionChainLink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class EvolutionChainMatrixBuilder {

    private final EvolutionChain chain;

    public EvolutionChainMatrixBuilder(EvolutionChain evolutionChain) {
        this.chain = evolutionChain;
    }

    /**
     * Example with matching variants: links A→B, B→C, B→D give row 0 = [A→B, B→C]. B→D finds B
     * already used as a source in row 0, so row 1 is seeded with A→B and becomes [A→B, B→D].
     * Placement only looks at links already placed, so the result depends on link order.
     */
    public Map<Integer, List<EvolutionChainLink>> getRows() {

        Map<Integer, List<EvolutionChainLink>> rows = new HashMap<>();


        for (EvolutionChainLink link : chain.getChainLinks()) {

            int iRow = 0;


            List<EvolutionChainLink> row = getOrCreate(rows, iRow);

            // Check row, to find next row (in case that a row has already the source element and no valid end element)
            while (containsFrom(row, link.getPokemonIdFrom(), link.getVariantFrom())) {
                iRow++;
                row = getOrCreate(rows, iRow);
                copyUntil(row, rows.get(iRow-1), link);
            }

            // A link that continues no link in the current row moves down until it reaches a row
            // it continues, or an empty row that getOrCreate adds.
            while (!canAppend(row, link)) {
                iRow++;
                row = getOrCreate(rows, iRow);
            }

            row.add(link);
        }

        // Remove duplicates; the rows below move up so the keys stay consecutive, and the same row
        // is compared again with its new neighbour.
        for (int iRow = 0; iRow < rows.size() -1; iRow++) {
            // isEqualCollection compares contents with their counts and ignores order, using the
            // links' equals.
            if (CollectionUtils.isEqualCollection(rows.get(iRow), rows.get(iRow + 1))) {
                rows.remove(iRow +1);
                for (int i = iRow + 1; i < rows.size(); i++) {
                    rows.put(i, rows.remove(i + 1));
                }
                iRow--;
            }
        }

        return rows;
    }


    /**
     * Copies every link of the previous row that ends at the new link's source, so the branch row
     * starts with the path up to the branch point. Variants are not compared here.
     */
    private void copyUntil(List<EvolutionChainLink> to, List<EvolutionChainLink> from, EvolutionChainLink link) {

        for (EvolutionChainLink candidate : from) {
            if (candidate.getPokemonIdTo() != link.getPokemonIdFrom()) {
                continue;
            }

            if (to.contains(candidate)) {
                continue;
            }

            to.add(candidate);
        }

    }

    private boolean canAppend(List<EvolutionChainLink> row, EvolutionChainLink newLink) {

        if (row.isEmpty()) {
            return true;
        }

        // Append only if a link in this row ends at the source of the new link (same variant)
        for (EvolutionChainLink link : row) {
            if (link.getPokemonIdTo() == newLink.getPokemonIdFrom() &&
                    StringUtils.equalsIgnoreCase(newLink.getVariantFrom(), link.getVariantFrom())) {
                return true;
            }
        }

        return false;
    }

    private List<EvolutionChainLink> getOrCreate(Map<Integer, List<EvolutionChainLink>> objects, Integer idx) {
        List<EvolutionChainLink> row = objects.get(idx);

        if (null == row) {
            row = new ArrayList<>(3);
            objects.put(idx, row);
        }

        return row;
    }

    private boolean containsFrom(List<EvolutionChainLink> row, int pid, String variant) {

        if (null == row) {
            return false;
        }

        for (EvolutionChainLink link : row) {
            if (link.getPokemonIdFrom() != pid) {
                continue;
            }

            if (variant == null || StringUtils.equalsIgnoreCase(link.getVariantFrom(), variant)) {
                return true;
            }
        }

        return false;
    }
}
