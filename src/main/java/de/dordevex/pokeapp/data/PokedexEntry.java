/*
 * A plain serializable pair that maps one local dex number to its national dex number; Pokedex
 * creates these in addEntry and reads them to fill its lookup caches.
 */
package de.dordevex.pokeapp.data;

import java.io.Serializable;

/**
 * Local to national dex mapping entry.
 */
public class PokedexEntry implements Serializable {

    private static final long serialVersionUID = -5853640227265566841L;
    
    private int id;
    
    private int nationalDexId;
    
    public PokedexEntry(int id, int nationalDexId) {
        this.id =  id;
        this.nationalDexId =  nationalDexId;
    }

    public int getId() {
        return id;
    }
    
    public void setId(int id) {
        this.id = id;
    }
    
    public int getNationalDexId() {
        return nationalDexId;
    }

    public void setNationalDexId(int nationalDexId) {
        this.nationalDexId = nationalDexId;
    }

    @Override
    public String toString() {
        // Renders as e.g. "[ID=4, NatDex-ID=155]"; Pokedex.toString joins these with commas.
        return "[ID=" + id + ", NatDex-ID=" + nationalDexId + "]";
    }   
    
}
