/*
 * Holds the app's reference data in memory as a lazily created singleton: Pokémon, moves, items,
 * games, regions, generations, evolution chains, natures, characteristics and the user's teams.
 * Loaders push data in through the setters and addPokemonEntries. Those calls also fill id-keyed
 * caches that getById and getMove read, so they must run before lookups. initMachineDetails needs
 * both Pokémon and moves loaded, and getMoveForMachine needs it to have run. The search methods
 * filter copies of the stored lists with commons-collections predicates, and a static table maps
 * each type to its relations. Per-Pokémon move sets grouped by generation are built on first use
 * and kept.
 */
package de.dordevex.pokeapp.data;

import de.dordevex.pokeapp.comparator.NamedLexicalComparator;
import de.dordevex.pokeapp.comparator.PokemonComparator;
import de.dordevex.pokeapp.data.util.Named;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang3.StringUtils;

public class DataStore {

    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static DataStore sm_instance;

    /**
     * Master list of Pokémon. It grows through addPokemonEntries and is replaced wholesale by
     * clearPokemonDB. The capacity of 1000 only presizes the backing array.
     */
    private List<Pokemon> m_pokemonEntries = new ArrayList<Pokemon>(1000);
    /**
     * The live team list. getTeamEntries returns it directly, and getRecentTeams reorders it in
     * place.
     */
    private List<Team> m_teamEntries = new ArrayList<Team>();
    private List<Region> m_regions;
    private List<Generation> generations;
    private List<Move> m_moves;
    private List<Game> m_games;
    private List<EvolutionChain> m_evolutionChains;
    private List<Item> m_items;
    private List<Characteristic> characteristics;
    private List<Nature> natures;
    /**
     * Maps a machine label to its move. It stays null until initMachineDetails runs with both
     * Pokémon and moves loaded.
     */
    private Map<String, Move> machines;
    /**
     * Shared source for getRandomPokemon; one instance keeps a single sequence across calls.
     */
    private Random rand = new Random();
    /**
     * Index from Pokémon id to entry, written only by addPokemonEntries. A later entry with the
     * same id overwrites the earlier one.
     */
    private Map<Integer, Pokemon> pkmnCache = new HashMap<Integer, Pokemon>(1000);
    /**
     * Index from move id to move, cleared and rebuilt on every setMoves call.
     */
    private Map<Integer, Move> moveCache = new HashMap<Integer, Move>(500);
    /**
     * Per-Pokémon id, maps generation to the game-independent moves sorted by level.
     * getGenerationsMoveSet fills it lazily and never rebuilds an entry once stored.
     */
    private Map<Integer, Map<Integer, List<MoveLearned>>> pkmnMoveCache = new HashMap<Integer, Map<Integer, List<MoveLearned>>>(1000);

    /**
     * Static type table: each key maps to its outgoing STRONG_AGAINST, WEAK_AGAINST and
     * NO_EFFECT_ON relations plus BEAT_UP_BY entries. It is shared by every instance, and
     * listPropertyRelations and listCounters read it.
     */
    private static Map<Property, List<PropertyRelation>> m_propertyRelations;

    static {
        // Each value comes from Arrays.asList, so it is fixed-size. Callers of
        // listPropertyRelations can set elements but get UnsupportedOperationException on add or
        // remove. A property without a put here maps to null.
        m_propertyRelations = new HashMap<Property, List<PropertyRelation>>();
        m_propertyRelations.put(Property.NORMAL,
                Arrays.asList(new PropertyRelation(Property.ROCK,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.GHOST,
                                PropertyRelation.RelationType.NO_EFFECT_ON),
                        new PropertyRelation(Property.STEEL,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.FIGHTING,
                                PropertyRelation.RelationType.BEAT_UP_BY)));

        // The same target can appear twice with different relation types. Here FLYING, PSYCHIC and
        // FAIRY each have both a WEAK_AGAINST and a BEAT_UP_BY entry, so code scanning a list must
        // check the type, not just the target.
        m_propertyRelations.put(Property.FIGHTING,
                Arrays.asList(new PropertyRelation(Property.NORMAL,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.FLYING,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.POISON,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.ROCK,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.BUG,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.GHOST,
                                PropertyRelation.RelationType.NO_EFFECT_ON),
                        new PropertyRelation(Property.STEEL,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.PSYCHIC,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.ICE,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.DARK,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.FAIRY,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.FLYING,
                                PropertyRelation.RelationType.BEAT_UP_BY),
                        new PropertyRelation(Property.PSYCHIC,
                                PropertyRelation.RelationType.BEAT_UP_BY),
                        new PropertyRelation(Property.FAIRY,
                                PropertyRelation.RelationType.BEAT_UP_BY)));

        m_propertyRelations.put(Property.FLYING,
                Arrays.asList(new PropertyRelation(Property.FIGHTING,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.ROCK,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.BUG,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.STEEL,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.GRASS,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.ELECTRIC,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.ROCK,
                                PropertyRelation.RelationType.BEAT_UP_BY),
                        new PropertyRelation(Property.ELECTRIC,
                                PropertyRelation.RelationType.BEAT_UP_BY),
                        new PropertyRelation(Property.ICE,
                                PropertyRelation.RelationType.BEAT_UP_BY)));

        m_propertyRelations.put(Property.POISON,
                Arrays.asList(new PropertyRelation(Property.POISON,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.GROUND,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.ROCK,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.GHOST,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.STEEL,
                                PropertyRelation.RelationType.NO_EFFECT_ON),
                        new PropertyRelation(Property.GRASS,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.FAIRY,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.GROUND,
                                PropertyRelation.RelationType.BEAT_UP_BY),
                        new PropertyRelation(Property.PSYCHIC,
                                PropertyRelation.RelationType.BEAT_UP_BY)));

        m_propertyRelations.put(Property.GROUND,
                Arrays.asList(new PropertyRelation(Property.FLYING,
                                PropertyRelation.RelationType.NO_EFFECT_ON),
                        new PropertyRelation(Property.POISON,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.ROCK,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.BUG,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.STEEL,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.FIRE,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.GRASS,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.ELECTRIC,
                            PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.WATER,
                                PropertyRelation.RelationType.BEAT_UP_BY),
                        new PropertyRelation(Property.GRASS,
                                PropertyRelation.RelationType.BEAT_UP_BY),
                        new PropertyRelation(Property.ICE,
                                PropertyRelation.RelationType.BEAT_UP_BY)));

        m_propertyRelations.put(Property.ROCK,
                Arrays.asList(new PropertyRelation(Property.FIGHTING,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.FLYING,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.GROUND,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.BUG,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.STEEL,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.FIRE,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.ICE,
                                PropertyRelation.RelationType.STRONG_AGAINST),

                        new PropertyRelation(Property.FIGHTING,
                                PropertyRelation.RelationType.BEAT_UP_BY),
                        new PropertyRelation(Property.GROUND,
                                PropertyRelation.RelationType.BEAT_UP_BY),
                        new PropertyRelation(Property.STEEL,
                                PropertyRelation.RelationType.BEAT_UP_BY),
                        new PropertyRelation(Property.WATER,
                                PropertyRelation.RelationType.BEAT_UP_BY),
                        new PropertyRelation(Property.GRASS,
                                PropertyRelation.RelationType.BEAT_UP_BY)));

        m_propertyRelations.put(Property.BUG,
                Arrays.asList(new PropertyRelation(Property.FIGHTING,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.FLYING,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.POISON,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.GHOST,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.STEEL,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.FIRE,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.GRASS,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.PSYCHIC,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.DARK,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.FAIRY,
                                PropertyRelation.RelationType.WEAK_AGAINST),

                        new PropertyRelation(Property.FLYING,
                                PropertyRelation.RelationType.BEAT_UP_BY),
                        new PropertyRelation(Property.ROCK,
                                PropertyRelation.RelationType.BEAT_UP_BY),
                        new PropertyRelation(Property.FIRE,
                                PropertyRelation.RelationType.BEAT_UP_BY)));

        // The target GHOST appears both as STRONG_AGAINST and BEAT_UP_BY in its own list, which
        // listCounters counts through the STRONG_AGAINST entry only.
        m_propertyRelations.put(Property.GHOST,
                Arrays.asList(new PropertyRelation(Property.NORMAL,
                                PropertyRelation.RelationType.NO_EFFECT_ON),
                        new PropertyRelation(Property.GHOST,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.PSYCHIC,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.DARK,
                                PropertyRelation.RelationType.WEAK_AGAINST),

                        new PropertyRelation(Property.GHOST,
                                PropertyRelation.RelationType.BEAT_UP_BY),
                        new PropertyRelation(Property.DARK,
                                PropertyRelation.RelationType.BEAT_UP_BY)));

        m_propertyRelations.put(Property.STEEL,
                Arrays.asList(new PropertyRelation(Property.ROCK,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.STEEL,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.FIRE,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.WATER,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.ELECTRIC,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.ICE,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.FAIRY,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.FIGHTING,
                                PropertyRelation.RelationType.BEAT_UP_BY),
                        new PropertyRelation(Property.GROUND,
                                PropertyRelation.RelationType.BEAT_UP_BY),
                        new PropertyRelation(Property.FIRE,
                                PropertyRelation.RelationType.BEAT_UP_BY)));

        m_propertyRelations.put(Property.FIRE,
                Arrays.asList(new PropertyRelation(Property.ROCK,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.BUG,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.STEEL,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.FIRE,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.WATER,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.GRASS,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.ICE,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.DRAGON,
                                PropertyRelation.RelationType.WEAK_AGAINST),

                        new PropertyRelation(Property.GROUND,
                                PropertyRelation.RelationType.BEAT_UP_BY),
                        new PropertyRelation(Property.ROCK,
                                PropertyRelation.RelationType.BEAT_UP_BY),
                        new PropertyRelation(Property.WATER,
                                PropertyRelation.RelationType.BEAT_UP_BY)));

        m_propertyRelations.put(Property.WATER,
                Arrays.asList(new PropertyRelation(Property.GROUND,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.ROCK,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.FIRE,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.WATER,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.GRASS,
                                PropertyRelation.RelationType.WEAK_AGAINST),

                        new PropertyRelation(Property.DRAGON,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.GRASS,
                                PropertyRelation.RelationType.BEAT_UP_BY),
                        new PropertyRelation(Property.ELECTRIC,
                                PropertyRelation.RelationType.BEAT_UP_BY)));

        m_propertyRelations.put(Property.GRASS,
                Arrays.asList(new PropertyRelation(Property.FLYING,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.POISON,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.GROUND,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.ROCK,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.BUG,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.STEEL,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.FIRE,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.WATER,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.GRASS,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.DRAGON,
                                PropertyRelation.RelationType.WEAK_AGAINST),

                        new PropertyRelation(Property.FLYING,
                                PropertyRelation.RelationType.BEAT_UP_BY),
                        new PropertyRelation(Property.POISON,
                                PropertyRelation.RelationType.BEAT_UP_BY),
                        new PropertyRelation(Property.BUG,
                                PropertyRelation.RelationType.BEAT_UP_BY),
                        new PropertyRelation(Property.FIRE,
                                PropertyRelation.RelationType.BEAT_UP_BY),
                        new PropertyRelation(Property.ICE,
                                PropertyRelation.RelationType.BEAT_UP_BY)));

        // ELECTRIC carries a single BEAT_UP_BY entry, GROUND, listed after its six outgoing
        // relations.
        m_propertyRelations.put(Property.ELECTRIC,
                Arrays.asList(new PropertyRelation(Property.FLYING,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.GROUND,
                                PropertyRelation.RelationType.NO_EFFECT_ON),
                        new PropertyRelation(Property.WATER,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.GRASS,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.ELECTRIC,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.DRAGON,
                                PropertyRelation.RelationType.WEAK_AGAINST),

                        new PropertyRelation(Property.GROUND,
                            PropertyRelation.RelationType.BEAT_UP_BY)));

        m_propertyRelations.put(Property.PSYCHIC,
                Arrays.asList(new PropertyRelation(Property.FIGHTING,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.POISON,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.STEEL,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.PSYCHIC,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.DARK,
                                PropertyRelation.RelationType.NO_EFFECT_ON),

                        new PropertyRelation(Property.BUG,
                                PropertyRelation.RelationType.BEAT_UP_BY),
                        new PropertyRelation(Property.GHOST,
                                PropertyRelation.RelationType.BEAT_UP_BY),
                        new PropertyRelation(Property.DARK,
                                PropertyRelation.RelationType.BEAT_UP_BY)));

        m_propertyRelations.put(Property.ICE,
                Arrays.asList(new PropertyRelation(Property.FLYING,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.GROUND,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.STEEL,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.FIRE,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.WATER,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.GRASS,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.ICE,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.DRAGON,
                            PropertyRelation.RelationType.STRONG_AGAINST),

                        new PropertyRelation(Property.FIGHTING,
                            PropertyRelation.RelationType.BEAT_UP_BY),
                        new PropertyRelation(Property.ROCK,
                            PropertyRelation.RelationType.BEAT_UP_BY),
                        new PropertyRelation(Property.STEEL,
                            PropertyRelation.RelationType.BEAT_UP_BY),
                        new PropertyRelation(Property.FIRE,
                            PropertyRelation.RelationType.BEAT_UP_BY)));

        m_propertyRelations.put(Property.DRAGON,
                Arrays.asList(new PropertyRelation(Property.STEEL,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.DRAGON,
                            PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.FAIRY,
                                PropertyRelation.RelationType.NO_EFFECT_ON),

                        new PropertyRelation(Property.ICE,
                                PropertyRelation.RelationType.BEAT_UP_BY),
                        new PropertyRelation(Property.DRAGON,
                                PropertyRelation.RelationType.BEAT_UP_BY),
                        new PropertyRelation(Property.FAIRY,
                                PropertyRelation.RelationType.BEAT_UP_BY)));

        m_propertyRelations.put(Property.DARK,
                Arrays.asList(new PropertyRelation(Property.FIGHTING,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.GHOST,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.PSYCHIC,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.DARK,
                            PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.FAIRY,
                            PropertyRelation.RelationType.WEAK_AGAINST),

                        new PropertyRelation(Property.FIGHTING,
                            PropertyRelation.RelationType.BEAT_UP_BY),
                        new PropertyRelation(Property.BUG,
                            PropertyRelation.RelationType.BEAT_UP_BY),
                        new PropertyRelation(Property.FAIRY,
                            PropertyRelation.RelationType.BEAT_UP_BY)));

        m_propertyRelations.put(Property.FAIRY,
                Arrays.asList(new PropertyRelation(Property.FIGHTING,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.POISON,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.STEEL,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.FIRE,
                                PropertyRelation.RelationType.WEAK_AGAINST),
                        new PropertyRelation(Property.DARK,
                                PropertyRelation.RelationType.STRONG_AGAINST),
                        new PropertyRelation(Property.DRAGON,
                                PropertyRelation.RelationType.STRONG_AGAINST),

                        new PropertyRelation(Property.POISON,
                                PropertyRelation.RelationType.BEAT_UP_BY),
                        new PropertyRelation(Property.STEEL,
                                PropertyRelation.RelationType.BEAT_UP_BY)));
    }

    /**
     * Builds one flat list: all Pokémon first, then every nature and then every characteristic,
     * each wrapped in CharacteristicOrNature. setNatures and setCharacteristics must have run,
     * since iterating a null list throws NullPointerException.
     */
    private List<Object> allResults() {
        List<Object> ret = new LinkedList<Object>();

        ret.addAll(getPokemonEntries());

        for (Nature nature : getNatures()) {
            ret.add(new CharacteristicOrNature(nature));
        }
        // Reads characteristics through the singleton rather than through this instance; the two
        // are the same object when this store came from getInstance.
        for (Characteristic characteristic : getInstance().getCharacteristics()) {
            ret.add(new CharacteristicOrNature(characteristic));
        }
        return ret;
    }

    /**
     * Creates a blank team stamped with the current time but does not add it to the team list.
     * Callers store it themselves.
     */
    public static Team newTeam() {
        Team team = new Team();
        team.setGame(null);
        team.setName("");
        team.setLastModified(Calendar.getInstance().getTimeInMillis());

        return team;
    }

    /**
     * Synchronized so two threads asking at the same time cannot each create a store. None of the
     * other methods synchronize.
     */
    public static synchronized DataStore getInstance() {
        if (sm_instance == null) {
            sm_instance = new DataStore();
        }
        return sm_instance;
    }

    public List<Pokemon> getPokemonEntries() {
        return m_pokemonEntries;
    }

    /**
     * Appends to the list and indexes each entry by id. Adding a Pokémon twice leaves two list
     * entries but one cache slot, and the later object wins there.
     */
    public void addPokemonEntries(List<Pokemon> pokemonEntries) {
        m_pokemonEntries.addAll(pokemonEntries);
        for (Pokemon pkmn : pokemonEntries) {
            pkmnCache.put(pkmn.getId(), pkmn);
        }
    }
    
    /**
     * Records, for each machine label, the move of the first MACHINE-triggered learned move met
     * while walking Pokémon in list order. Later Pokémon with the same label are skipped. If
     * either list is empty or null, machines keeps its previous value, null on first use. setMoves
     * must come first, since getMove returns null for ids missing from moveCache and that null is
     * stored.
     */
    public void initMachineDetails() {
        if (!CollectionUtils.isEmpty(getPokemonEntries()) &&
                !CollectionUtils.isEmpty(m_moves)) {
            machines = new HashMap<String, Move>();
            for (Pokemon pokemon : Collections.unmodifiableList(getPokemonEntries())) {
                Collection<MoveLearned> movesLearned = pokemon.getMovesLearned();
                for (MoveLearned moveLearned : movesLearned) {
                    if (moveLearned.getTrigger() == MoveLearnTrigger.MACHINE
                            && !machines.containsKey(moveLearned.getMachine())) {
                        Move move = getMove(moveLearned.getMoveId());
                        machines.put(moveLearned.getMachine(), move);
                    }
                }
            }
        }
    }
    
    /**
     * Returns the mapped move if there is one. Otherwise it looks in the generation with id 4 for
     * the hidden machine whose localized names include machineStr and returns that machine's move.
     * If no generation 4 exists or no name matches, iterator().next() throws
     * NoSuchElementException. initMachineDetails must have run first, or machines is null and the
     * lookup throws NullPointerException.
     */
    public Move getMoveForMachine(final String machineStr) {
        final Move ret = machines.get(machineStr);
        return ret == null
                ? getMove(((HiddenMachine) CollectionUtils.select(((Generation) CollectionUtils.select(generations,
                new Predicate() {
            @Override
            public boolean evaluate(Object o) {
                return ((Generation) o).getId() == 4;
            }
        }).iterator().next()).getHms(), new Predicate() {
            @Override
            public boolean evaluate(Object o) {
                return ((HiddenMachine) o).getNames().values().contains(machineStr);
            }
        }).iterator().next()).getMoveId()) : ret;
    }

    /**
     * Returns the live list, so additions by callers are seen by getTeam, getTeamByName and
     * getRecentTeams.
     */
    public List<Team> getTeamEntries() {
        return m_teamEntries;
    }

    /**
     * Removes the first element equal to team per Team.equals and reports whether one was found.
     */
    public boolean deleteTeam(Team team) {
        return m_teamEntries.remove(team);
    }

    /**
     * Keeps the given list itself; later in-place sorts by getRecentTeams act on the caller's
     * list.
     */
    public void setTeamEntries(List<Team> teamEntries) {
        m_teamEntries = teamEntries;
    }

    public List<Generation> getGenerations() {
        return generations;
    }

    public void setGenerations(List<Generation> generations) {
        this.generations = generations;
    }
    
    /**
     * Only swaps in a new empty list. pkmnCache and pkmnMoveCache keep their contents, so getById
     * still answers for the old ids until addPokemonEntries overwrites them.
     */
    public void clearPokemonDB() {
        m_pokemonEntries = new ArrayList<Pokemon>(1000);
    }

    /** This provides a general-purpose search method that can be used to provide instantaneous search feedback
     * @param name A name (even partial) to filter the results by. Should return a wide cross-section of entities
     * @return A list consisting of results matching the given parameter. It may contain
     * Pokemon, Move, Characteristic, Nature and Item objects
     */
    public <T> List<T> find(final String name) {
        // Searches every category. The result mixes element types, so callers should bind T to
        // Object.
        return find(name, true, true, true, true);
    }

    /**
     * Returns an empty list when name is null or empty. Otherwise results come in a fixed order:
     * Pokémon whose default-locale name starts with name, sorted by id; then moves containing
     * name; then characteristics and natures containing name in their stored order; then items
     * starting with name. The moves and items are ranked by NamedLexicalComparator. For example,
     * "ra" matches Pokémon by prefix but any move with "ra" inside its name. Moves and items must
     * be loaded when their flag is set, since copying a null list throws NullPointerException.
     */
    public <T> List<T> find(final String name, boolean includeCharacteristics, boolean includeNature,
            boolean includeItems, boolean includeMoves) {
        List<T> results = new LinkedList<T>();

        if (StringUtils.isNotEmpty(name)) {
            // Pokémon search
            List<Pokemon> allResults = filter(getPokemonEntries(), new Predicate() {
                @Override
                public boolean evaluate(Object o) {
                    Pokemon pkmn = (Pokemon) o;
                    return StringUtils.startsWithIgnoreCase(pkmn.getName(Locale.getDefault()), name);
                }
            });
            Collections.sort(allResults, new PokemonComparator(PokemonComparator.SORT_ID));
            // The unchecked casts do not check element types at run time; a ClassCastException
            // appears only when the caller reads an element as the wrong type.
            results.addAll((List<T>) allResults);

            // Move search
            if (includeMoves) {
                // Wrapping in an unmodifiable view does not affect the result, because filter
                // copies the list before removing anything.
                List<Move> moves = filter(Collections.unmodifiableList(m_moves), new NameContainsPredicate(name));
                Collections.sort(moves, new NamedLexicalComparator(name));
                results.addAll((List<T>) moves);
            }

            // Characteristic search
            if (includeCharacteristics) {
                List<Characteristic> characteristics = getCharacteristics();
                results.addAll((List<T>) filter(characteristics, new NameContainsPredicate(name)));
            }
            
            if (includeNature) {
                List<Nature> natures = getNatures();
                results.addAll((List<T>) filter(natures, new NameContainsPredicate(name)));
            }
            
            if (includeItems) {
                List<Item> items = filter(getItems(), new NameStartsWithPredicate(name));
                Collections.sort(items, new NamedLexicalComparator(name));
                results.addAll((List<T>) items);
            }
        }

        return results;
    }

    /**
     * Case-insensitive prefix match on the locale-free getName(). Objects that do not implement
     * Named never match.
     */
    private static class NameStartsWithPredicate implements Predicate {
        private final String matchString;

        private NameStartsWithPredicate(String matchString) {
            this.matchString = matchString;
        }

        @Override
        public boolean evaluate(Object o) {
            if (o instanceof Named) {
                return StringUtils.startsWithIgnoreCase(((Named) o).getName(), matchString);
            }
            return false;
        }
    }
    
    /**
     * Same as the prefix predicate but matches name anywhere in the name, so "ut" matches both
     * "Cut" and "Outrage".
     */
    private static class NameContainsPredicate implements Predicate {
        private final String matchString;

        private NameContainsPredicate(String matchString) {
            this.matchString = matchString;
        }

        @Override
        public boolean evaluate(Object o) {
            if (o instanceof Named) {
                return StringUtils.containsIgnoreCase(((Named) o).getName(), matchString);
            }
            return false;
        }
    }

    /**
     * Applies each criterion set on the filter in turn, so they combine as AND. Name is a
     * case-insensitive prefix on the default-locale name, property must be one of the Pokémon's
     * properties, and region keeps Pokémon whose national id is in that region's Pokédex. An empty
     * filter returns every Pokémon. The stored list is copied, so it is never reordered or
     * shortened.
     */
    public List<Pokemon> find(final DataFilter dataFilter) {
        List<Pokemon> ret = new ArrayList<Pokemon>(getPokemonEntries());
        if (StringUtils.isNotEmpty(dataFilter.getName())) {
            CollectionUtils.filter(ret, new Predicate() {
                @Override
                public boolean evaluate(Object o) {
                    Pokemon pokemon = (Pokemon) o;
                    return StringUtils.startsWithIgnoreCase(pokemon.getName(Locale.getDefault()),
                            dataFilter.getName());
                }
            });
        }
        if (dataFilter.getProperty() != null) {
            CollectionUtils.filter(ret, new Predicate() {
                @Override
                public boolean evaluate(Object o) {
                    Pokemon pokemon = (Pokemon) o;
                    for (Property property : pokemon.getProperties()) {
                        if (property == dataFilter.getProperty()) {
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
        if (dataFilter.getRegion() != null) {
            CollectionUtils.filter(ret, new Predicate() {
                @Override
                public boolean evaluate(Object o) {
                    Pokemon pokemon = (Pokemon) o;
                    return dataFilter.getRegion().getPokedex().containsNationalDexId(pokemon.getId());
                }
            });
        }

        Collections.sort(ret, new PokemonComparator(PokemonComparator.SORT_ID));
        return ret;
    }

    /**
     * Copies the list before CollectionUtils.filter removes non-matching elements in place, so the
     * stored list stays intact. A null list throws NullPointerException in the copy.
     */
    private List filter(List<?> list, Predicate predicate) {
        List ret = new ArrayList(list);
        CollectionUtils.filter(ret, predicate);
        return ret;
    }

    /**
     * Reads only the id index, so it returns null for ids never passed to addPokemonEntries.
     */
    public Pokemon getById(int id) {
        return pkmnCache.get(id);
    }

    /**
     * Returns null for a null or empty id. Otherwise it returns the first team whose id equals
     * teamId ignoring case, or null when none does.
     */
    public Team getTeam(final String teamId) {
        if (StringUtils.isEmpty(teamId)) {
            return null;
        }
        return (Team) CollectionUtils.find(getTeamEntries(), new Predicate() {
            @Override
            public boolean evaluate(Object o) {
                Team team = (Team) o;
                return teamId.equalsIgnoreCase(team.getId());
            }
        });
    }

    public List<Region> getRegions() {
        return m_regions;
    }

    public List<Move> getMoves() {
        return m_moves;
    }

    public void setRegions(List<Region> regions) {
        m_regions = regions;
    }

    /**
     * Returns the shared fixed-size list from the static table, or null when the property has no
     * entry.
     */
    public List<PropertyRelation> listPropertyRelations(Property property) {
        return m_propertyRelations.get(property);
    }

    /**
     * Scans every type's relations for a STRONG_AGAINST entry targeting defProperty and collects
     * those source types. For NORMAL only FIGHTING's list has such an entry, so the result is
     * [FIGHTING]. With several hits the order follows HashMap iteration and is not defined.
     */
    public List<Property> listCounters(final Property defProperty) {
        List<Property> ret = new ArrayList<Property>(5);
        for (Map.Entry<Property, List<PropertyRelation>> entry : m_propertyRelations.entrySet()) {
            if (CollectionUtils.exists(entry.getValue(), new Predicate() {
                @Override
                public boolean evaluate(Object o) {
                    PropertyRelation propertyRelation = (PropertyRelation) o;
                    return propertyRelation.getRelationType() == PropertyRelation.RelationType.STRONG_AGAINST
                                && propertyRelation.getRelationTo() == defProperty;
                }
            })) {
                ret.add(entry.getKey());
            }
        }
        return ret;
    }

    public List<Game> getGames() {
        return m_games;
    }

    public void setGames(List<Game> games) {
        m_games = games;
    }

    public List<EvolutionChain> getEvolutionChains() {
        return m_evolutionChains;
    }

    public void setEvolutionChains(List<EvolutionChain> evolutionChains) {
        m_evolutionChains = evolutionChains;
    }

    /**
     * Sorts the caller's list in place by the NFD form of each name, then keeps that same list.
     * NFD splits accented letters into base letter plus combining mark, so "Él" sorts beside "El"
     * rather than after "Z". String.compareTo is still case-sensitive, so capitals come before
     * lower case.
     */
    public void setCharacteristics(List<Characteristic> characteristics) {
        Collections.sort(characteristics, new Comparator<Characteristic>() {
            @Override
            public int compare(Characteristic char1, Characteristic char2) {
                String name1 = Normalizer.normalize(char1.getName(), Normalizer.Form.NFD);
                String name2 = Normalizer.normalize(char2.getName(), Normalizer.Form.NFD);
                return name1.compareTo(name2);
            }
        });
        this.characteristics = characteristics;
    }

    public List<Characteristic> getCharacteristics() {
        return characteristics;
    }

    /**
     * Rebuilds the id index from scratch so stale moves from an earlier call are not returned.
     * Duplicate ids keep the last move. pkmnMoveCache and machines are not refreshed here.
     */
    public void setMoves(List<Move> allMoves) {
        m_moves = allMoves;
        moveCache.clear();
        for (Move move : m_moves) {
            moveCache.put(move.getId(), move);
        }
    }

    /**
     * Groups only learned moves without a game list by their generation. Entries tied to specific
     * games are left to the gamesKey overloads.
     */
    public Map<Integer, List<MoveLearned>> initGenerationsMoveSet(Pokemon pokemon) {
        Map<Integer, List<MoveLearned>> ret = new HashMap<Integer, List<MoveLearned>>();

        for (MoveLearned moveLearned : pokemon.getMovesLearned()) {
            if (moveLearned.getGames() != null) {
                continue;
            }

            Integer genIdx = moveLearned.getGeneration();
            List<MoveLearned> genList = ret.get(genIdx);
            if (genList == null) {
                genList = new LinkedList<MoveLearned>();
                ret.put(genIdx, genList);
            }
            genList.add(moveLearned);
        }

        // Orders by level with null levels first. For levels 5, null and 1 the result is null, 1,
        // 5. Collections.sort is stable, so equal levels keep their original order.
        Comparator<MoveLearned> levelUpComparator = new Comparator<MoveLearned>() {

            @Override
            public int compare(MoveLearned moveLearned, MoveLearned moveLearned2) {
                if (moveLearned.getLevel() == null && moveLearned2.getLevel() != null) {
                    return -1;
                }
                if (moveLearned2.getLevel() == null && moveLearned.getLevel() != null) {
                    return 1;
                }
                if (moveLearned.getLevel() == null && moveLearned2.getLevel() == null) {
                    return 0;
                }
                return moveLearned.getLevel().compareTo(moveLearned2.getLevel());
            }
        };
        for (List<MoveLearned> genList : ret.values()) {
            Collections.sort(genList, levelUpComparator);
        }

        return ret;
    }

    /**
     * Provides a part of the movelist that matches the given generation and MoveLearnTrigger methods, if present
     * @param pokemon The Pokémon whose move set is filtered
     * @param generation The generation to pick from
     * @param trigger The kind of method, such as LEVEL_UP or MACHINE
     * @return A list of moves fulfilling the given parameters
     */
    public List<MoveLearned> getGenerationsMoveList(Pokemon pokemon, Integer generation, MoveLearnTrigger trigger) {
        // Collected in a HashSet, so entries equal per MoveLearned.equals collapse and the
        // returned order is not defined.
        Collection<MoveLearned> ret = new HashSet<MoveLearned>();

        Map<Integer, List<MoveLearned>> generationsMoveCache = getGenerationsMoveSet(pokemon);
        // 0 = last generation supported
        int effectiveGeneration = generation == null ? 0 : generation;
        // For null or 0 the highest generation key is chosen: keys {1, 3, 5} sort to [1, 3, 5] and
        // index 2 yields 5. If the Pokémon has no game-independent moves, keys is empty and
        // keys.get(0) throws IndexOutOfBoundsException.
        if (generation == null || generation == 0) {
            List<Integer> keys = new ArrayList<Integer>(generationsMoveCache.keySet());
            Collections.sort(keys);
            effectiveGeneration = keys.get(Math.max(keys.size() - 1, 0));
        }

        if (generationsMoveCache.containsKey(effectiveGeneration)) {
            List<MoveLearned> moveLearnedList = generationsMoveCache.get(effectiveGeneration);
            for (MoveLearned moveLearned : moveLearnedList) {
                if (moveLearned.getTrigger() == trigger) {
                    ret.add(moveLearned);
                }
            }
        }

        // Hidden machines are added for the requested generation, not the resolved one. A null or
        // 0 request adds machines from all generations while the learned moves come from the
        // latest generation only.
        if (trigger == MoveLearnTrigger.MACHINE) {
            appendHiddenMachines(ret, generation);
        }

        return new ArrayList<MoveLearned>(ret);
    }

    /**
     * Builds and stores the grouped move set on first request per Pokémon id. Later calls return
     * the same map even if the Pokémon's moves change, and callers that modify the lists change
     * the cache.
     */
    public Map<Integer, List<MoveLearned>> getGenerationsMoveSet(Pokemon pokemon) {
        Integer pokemonId = pokemon.getId();

        Map<Integer, List<MoveLearned>> generationsMoveCache = pkmnMoveCache.get(pokemonId);
        if (generationsMoveCache == null) {
            generationsMoveCache =  initGenerationsMoveSet(pokemon);
            pkmnMoveCache.put(pokemonId, generationsMoveCache);
        }
        return generationsMoveCache;
    }

    /**
     * Returns all moves matching a certain generation and "Versiongruppe" IDs. IDs are stored in a string, joined
     * by the "#" character.
     * @param pokemon The Pokémon to filter the move set for
     * @param generation Generation to get the move set from
     * @param gamesKey Concatenated IDs of the game group, e.g. "16#17"
     * @return List of all moves that could be learned in the given games from the given generation
     */
    public List<MoveLearned> getGenerationsMoveList(Pokemon pokemon, Integer generation, String gamesKey) {
        // Keeps learned moves whose game list joined with '#' equals gamesKey exactly, so games 16
        // and 17 must be passed as "16#17" in that order. Learned order is kept, and the trigger
        // is ignored. A null generation throws NullPointerException on unboxing.
        List<MoveLearned> ret = new LinkedList<MoveLearned>();

        for (MoveLearned moveLearned : pokemon.getMovesLearned()) {
            if (moveLearned.getGames() != null
                    && moveLearned.getGeneration() == generation.intValue()
                    && StringUtils.join(moveLearned.getGames(), '#').equals(gamesKey)) {
                ret.add(moveLearned);
            }
        }

        return ret;
    }

    /**
     * Same match as the previous overload, restricted to one trigger. Results pass through a
     * HashSet, so duplicates per equals collapse and the order is lost.
     */
    public List<MoveLearned> getGenerationsMoveList(Pokemon pokemon, Integer generation, String gamesKey,
            MoveLearnTrigger trigger) {
        Collection<MoveLearned> ret = new HashSet<MoveLearned>();

        for (MoveLearned moveLearned : pokemon.getMovesLearned()) {
            if (moveLearned.getGames() != null
                    && moveLearned.getGeneration() == generation.intValue()
                    && StringUtils.join(moveLearned.getGames(), '#').equals(gamesKey)
                    && moveLearned.getTrigger() == trigger) {
                ret.add(moveLearned);
            }
        }

        return new ArrayList<MoveLearned>(ret);
    }

    /**
     * For null or 0, walks generations in list order and keeps the first hidden machine per move
     * id. The machine label is cut to its first two characters. A generation number from 1 to the
     * list size adds that generation's machines with full labels. Larger numbers add nothing.
     */
    private void appendHiddenMachines(Collection<MoveLearned> ret, Integer generation) {
        if (generation == null || generation == 0) {

            // Keyed by move id so a machine repeated in later generations is added once; values
            // come out in HashMap order.
            Map<Integer, MoveLearned> existingMoves = new HashMap<Integer, MoveLearned>();

            for (Generation gen : getGenerations()) {
                for (HiddenMachine hiddenMachine : gen.getHms()) {
                    if (existingMoves.containsKey(hiddenMachine.getMoveId())) {
                        continue;
                    }
                    // across all generations only the first two characters of the machine name are kept
                    MoveLearned moveLearned = newAnonymousMoveLearned(gen, hiddenMachine, true);
                    existingMoves.put(hiddenMachine.getMoveId(), moveLearned);
                }
            }
            ret.addAll(existingMoves.values());
        } else if (generation <= getGenerations().size()) {
            // generation numbers start at 1
            Generation genHelper = getGenerations().get(generation - 1);
            for (HiddenMachine hiddenMachine : genHelper.getHms()) {
                ret.add(newAnonymousMoveLearned(genHelper, hiddenMachine, false));
            }
        }
    }

    /**
     * Builds a learned-move record that belongs to no particular Pokémon, marked MACHINE with the
     * generation's id. A label shorter than two characters makes substring throw
     * StringIndexOutOfBoundsException when the prefix is requested.
     */
    private MoveLearned newAnonymousMoveLearned(Generation genHelper, HiddenMachine hiddenMachine,
            boolean generationPrefixRequired) {
        MoveLearned moveLearned = new MoveLearned();
        moveLearned.setGeneration(genHelper.getId());
        moveLearned.setMoveId(hiddenMachine.getMoveId());
        moveLearned.setTrigger(MoveLearnTrigger.MACHINE);
        String machineName = hiddenMachine.getName();
        moveLearned.setMachine(generationPrefixRequired ? machineName.substring(0, 2) : machineName);
        return moveLearned;
    }

    /**
     * Returns null for unknown ids and for every id before the first setMoves call.
     */
    public Move getMove(int moveId) {
        return moveCache.get(moveId);
    }

    public void setItems(List<Item> items) {
        m_items = items;
    }

    public List<Item> getItems() {
        return m_items;
    }

    /**
     * Linear scan returning the first chain with a link whose source or target is the Pokémon, or
     * null. setEvolutionChains must have run, or the loop throws NullPointerException.
     */
    public EvolutionChain getEvolutionChain(int pokemonId) {
        for (EvolutionChain evolutionChain : m_evolutionChains) {
            for (EvolutionChainLink evolutionChainLink : evolutionChain.getChainLinks()) {
                if (evolutionChainLink.getPokemonIdFrom() == pokemonId
                        || evolutionChainLink.getPokemonIdTo() == pokemonId) {
                    return evolutionChain;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when items are not loaded. Otherwise it returns the first item whose name in
     * locale equals name exactly, case included.
     */
    public Item getItemByName(String name, Locale locale) {
        if (getItems() == null) {
            return null;
        }
        for (Item item : getItems()) {
            if (StringUtils.equals(item.getName(locale), name)) {
                return item;
            }
        }
        return null;
    }

    /**
     * For each move in list order, compares the English name when the locale language is "en", the
     * German name when it is German, and always the default getName(). The first move matching any
     * of these wins. For a French locale only the default name is compared.
     */
    public Move getMoveByName(String name, Locale locale) {
        for (Move move : m_moves) {
            if (locale.getLanguage().equals("en")) {
                if (move.getName(Locale.ENGLISH).equals(name)) {
                    return move;
                }
            }
            if (locale.getLanguage().equals(Locale.GERMAN.getLanguage())) {
                if (move.getName(Locale.GERMAN).equals(name)) {
                    return move;
                }
            }
            if (move.getName().equals(name)) {
                return move;
            }
        }
        return null;
    }

    /**
     * Exact, case-sensitive match against team names. A null name throws NullPointerException on
     * toString.
     */
    public Team getTeamByName(CharSequence name) {
        for (Team team : getTeamEntries()) {
            if (name.toString().equals(team.getName())) {
                return team;
            }
        }
        return null;
    }

    /**
     * Throws IllegalStateException before setRegions has run. Otherwise it returns the first
     * region of that generation, or null. A null generation throws NullPointerException on
     * unboxing.
     */
    public Region getRegion(Integer generation) {
        if (getRegions() == null) {
            throw new IllegalStateException();
        }
        for (Region region : getRegions()) {
            if (region.getGeneration() == generation.intValue()) {
                return region;
            }
        }
        return null;
    }

    /**
     * Keeps items of exactly that category in their stored order. setItems must have run first.
     */
    public List<Item> listItems(ItemCategory itemCategory) {
        List<Item> ret = new LinkedList<Item>();
        for (Item item : getItems()) {
            if (item.getCategory() == itemCategory) {
                ret.add(item);
            }
        }
        return ret;
    }

    public Pokemon getRandomPokemon() {
        return getRandomPokemon(null);
    }

    /**
     * With a positive generation only Pokémon of that generation's region are drawn; null or a
     * non-positive value draws from all. An empty pool throws IllegalStateException. nextInt(size)
     * yields an index from 0 to size - 1, so each entry is equally likely.
     */
    public Pokemon getRandomPokemon(Integer generation) throws IllegalStateException {
        List<Pokemon> pokemon;
        if (generation != null && generation > 0) {
            pokemon = find(DataFilter.regionFilter(getRegion(generation)));
        } else {
            pokemon = getPokemonEntries();
        }
        if (pokemon == null || pokemon.isEmpty()) {
            throw new IllegalStateException();
        }
        return pokemon.get(rand.nextInt(pokemon.size()));
    }

    public Game getGameByName(String name) {
        // The regex removes apostrophes and spaces, so "Let's Go" becomes "LetsGo". A null name
        // throws NullPointerException here, before the empty check.
        String tempName = name.replaceAll("[\\' ]", "");

        if (CollectionUtils.isEmpty(getGames())) {
            return null;
        }

        // Checks the game id, then each localized name stripped the same way. Both comparisons
        // ignore case, and the first game matching either way is returned.
        for (Game game : getGames()) {
            if (game.getId().equalsIgnoreCase(tempName)) {
                return game;
            }
            for (String gameName : game.getNames().values()) {
                if (gameName.replaceAll("[\\' ]", "").equalsIgnoreCase(tempName)) {
                    return game;
                }
            }
        }
        return null;
    }

    /**
     * Sorts the shared team list oldest-first by last-modified time, then reverses it, so the
     * stored list itself ends up newest-first. With five teams and count 3 the three newest come
     * back. Teams with equal times end up in reverse of their prior order. A negative count makes
     * the ArrayList constructor throw IllegalArgumentException.
     */
    public List<Team> getRecentTeams(int count) {
        List<Team> ret = new ArrayList<Team>(count);

        List<Team> teamEntries = getTeamEntries();
        if (!teamEntries.isEmpty()) {
            Collections.sort(teamEntries, new Comparator<Team>() {
                @Override
                public int compare(Team team1, Team team2) {
                    return new Date(team1.getLastModified()).compareTo(new Date(team2.getLastModified()));
                }
            });
            Collections.reverse(teamEntries);
        }

        Iterator<Team> iterator = teamEntries.iterator();
        while (ret.size() < count && iterator.hasNext()) {
            ret.add(iterator.next());
        }
        return ret;
    }

    public List<Nature> getNatures() {
        return natures;
    }

    /**
     * Sorts the caller's list in place by NFD-normalized name, as setCharacteristics does, and
     * stores that same list.
     */
    public void setNatures(List<Nature> natures) {
        Collections.sort(natures, new Comparator<Nature>() {

            @Override
            public int compare(Nature nature1, Nature nature2) {
                String name1 = Normalizer.normalize(nature1.getName(), Normalizer.Form.NFD);
                String name2 = Normalizer.normalize(nature2.getName(), Normalizer.Form.NFD);
                return name1.compareTo(name2);
            }
        });
        this.natures = natures;
    }
}
