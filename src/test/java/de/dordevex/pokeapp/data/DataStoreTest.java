/*
 * Robolectric tests of DataStore over the shipped data. Before each test, every res/raw file is
 * loaded in StartupActivity's order. The tests then check the loaded counts and cross-references,
 * name search and filters, random picks per generation, move lists per generation and machine, and
 * empty team lists. They also round-trip the XStream converters, check evolution matrix rows, and
 * confirm that bad entries in a Pokemon database are skipped.
 */
package de.dordevex.pokeapp.data;

import android.content.Context;

import com.thoughtworks.xstream.XStream;

import de.dordevex.pokeapp.ResourceNameShadow;
import de.dordevex.pokeapp.converter.EvolotionChainLinkConverter;
import de.dordevex.pokeapp.converter.ItemConverter;
import de.dordevex.pokeapp.converter.MoveConverter;
import de.dordevex.pokeapp.converter.PokemonConverter;
import de.dordevex.pokeapp.converter.PokemonDBConverter;
import de.dordevex.pokeapp.converter.RegionConverter;
import de.dordevex.pokeapp.converter.VariantConverter;
import de.dordevex.pokeapp.data.util.Named;
import de.dordevex.pokeapp.util.EvolutionChainMatrixBuilder;
import de.dordevex.pokeapp.util.XMLHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Loads the shipped res/raw files through XMLHelper in the order StartupActivity does and checks
 * what DataStore answers from them. XMLHelper finds pokemon.xml by the name "@raw/pokemon", which
 * needs ResourceNameShadow under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ResourceNameShadow.class)
public class DataStoreTest {

    /**
     * This is the shared singleton, so state changed by one test, such as the generations list,
     * can be visible in the next.
     */
    private DataStore ds;

    @Before
    public void load() {
        // Data names follow the default locale, so it is fixed to English to make name lookups and
        // find results match the English texts asserted below.
        Locale.setDefault(Locale.ENGLISH);
        Context ctx = RuntimeEnvironment.getApplication();
        ds = DataStore.getInstance();
        XMLHelper.loadItems(ctx);
        XMLHelper.loadMoves(ctx);
        XMLHelper.loadGamesAndRegionsFromDBFile(ctx);
        // @Before runs before each test on the same singleton, so the creatures are cleared before
        // loading to keep their count at 14 rather than growing.
        ds.clearPokemonDB();
        XMLHelper.loadPokemonDBFile(ctx);
        // This step follows loadPokemonDBFile, because machine details are taken from the
        // creatures' machine moves.
        ds.initMachineDetails();
        XMLHelper.loadEvolutionChains(ctx);
        XMLHelper.loadNatures(ctx);
        XMLHelper.loadCharacteristics(ctx);
    }

    @Test
    public void shippedFilesLoadWithTheirCrossReferences() {
        // These counts describe the shipped res/raw files; changing those files means updating
        // these numbers.
        assertEquals(16, ds.getItems().size());
        assertEquals(27, ds.getMoves().size());
        assertEquals(3, ds.getRegions().size());
        assertEquals(5, ds.getGames().size());
        assertEquals(14, ds.getPokemonEntries().size());
        assertEquals(5, ds.getEvolutionChains().size());
        assertEquals(8, ds.getNatures().size());
        assertEquals(7, ds.getCharacteristics().size());
        // The generations are expected in order, with ids 1 to 8 at positions 0 to 7.
        for (int i = 0; i < 8; i++) {
            assertEquals(i + 1, ds.getGenerations().get(i).getId());
        }
        // Every move a creature learns must resolve to a loaded move; the message names the
        // creature and the entry that fails.
        for (Pokemon pokemon : ds.getPokemonEntries()) {
            for (MoveLearned moveLearned : pokemon.getMovesLearned()) {
                assertNotNull(pokemon + " " + moveLearned, ds.getMove(moveLearned.getMoveId()));
            }
        }
        // item conditions and the mega trigger resolve to the items of items.xml
        EvolutionCondition<?> stone = ds.getEvolutionChain(26).getChainLinks().get(0).getTrigger().get(0);
        // assertSame requires the very item instance from items.xml, not an equal copy.
        assertSame(ds.getItemByName("Thunder Stone", Locale.ENGLISH), stone.getObject());
        assertSame(ds.getItemByName("Venusaurite", Locale.ENGLISH), ds.getById(3).getForms().get(1).getTrigger());
        // The full game name and its short code resolve to the same game object.
        assertSame(ds.getGameByName("Let's Go Pikachu"), ds.getGameByName("LGP"));
    }

    @Test
    public void findByNameAndByFilter() {
        List<String> names = new ArrayList<>();
        // find("to") matches anywhere in a name and ignores case, since "Toxic" and "Likes to run"
        // are both included.
        for (Object o : ds.find("to")) {
            names.add(((Named) o).getName());
        }
        // kinds in order: Pokemon, moves, characteristics, natures, items
        assertEquals(Arrays.asList("Totodile", "Toxic", "Likes to run", "Loves to eat", "Town Map"), names);

        // The helper compares these as sets, so order does not matter, but it fails if find
        // returns any creature twice.
        assertEquals(ids(1, 2, 3, 25, 26, 133, 134), ids(ds.find(DataFilter.regionFilter(ds.getRegion(1)))));
        assertEquals(ids(1, 2, 3), ids(ds.find(DataFilter.propertyFilter(Property.POISON))));
        // forGeneration(null) applies no generation limit; generation 7 below narrows the same
        // eight grass creatures to 722, 723 and 724.
        assertEquals(ids(1, 2, 3, 152, 153, 722, 723, 724), ids(ds.find(DataFilter.propertyFilter(Property.GRASS).forGeneration(null))));
        assertEquals(ids(722, 723, 724), ids(ds.find(DataFilter.propertyFilter(Property.GRASS).forGeneration(7))));
        assertEquals(ids(134), ids(ds.find(DataFilter.propertyFilter(Property.WATER).forGeneration(1))));
    }

    @Test
    public void randomPokemonStaysInTheGenerationsRegion() {
        // These are the ids expected for generation 7; 30 draws make a pass by chance unlikely if
        // other creatures could be picked.
        Set<Integer> alola = ids(722, 723, 724, 725, 25, 26);
        for (int i = 0; i < 30; i++) {
            assertTrue(alola.contains(ds.getRandomPokemon(7).getId()));
        }
    }

    @Test
    public void movesPerGenerationAndMachines() {
        Pokemon bulbasaur = ds.getById(1);
        // generation 4: its own TMs plus that generation's HMs (HM05 is Defog there)
        Set<String> gen4 = new HashSet<>();
        // Each entry becomes "machine=moveId" so that the set comparison ignores order and catches
        // a wrong move behind a machine.
        for (MoveLearned m : ds.getGenerationsMoveList(bulbasaur, 4, MoveLearnTrigger.MACHINE)) {
            gen4.add(m.getMachine() + "=" + m.getMoveId());
        }
        assertEquals(new HashSet<>(Arrays.asList("TM06=92", "TM22=76", "HM01=15", "HM02=19", "HM03=57", "HM04=70",
                "HM05=432", "HM06=249", "HM07=127", "HM08=431")), gen4);
        // no generation: the latest one the creature has moves in
        for (MoveLearned m : ds.getGenerationsMoveList(bulbasaur, 0, MoveLearnTrigger.LEVELUP)) {
            assertEquals(7, m.getGeneration());
        }
        // Let's Go moves only under their games key, never in the generation-wide lists
        Pokemon pikachu = ds.getById(25);
        assertEquals(4, ds.getGenerationsMoveList(pikachu, 7, "LGP#LGE").size());
        // The generation-wide level-up list is counted on its own, apart from the four moves under
        // the games key.
        assertEquals(5, ds.getGenerationsMoveList(pikachu, 7, MoveLearnTrigger.LEVELUP).size());

        // machine items: from the creatures' machines, else the generation 4 HM names
        assertEquals("Thunderbolt", ds.getMoveForMachine("TM24").getName());
        assertEquals("Cut", ds.getMoveForMachine("HM01").getName());
        assertEquals("Fly", ds.getMoveForMachine("HM02").getName());
        // "VM05" is not a creature's machine and still resolves to the same move as HM05 in
        // generation 4.
        assertEquals("Defog", ds.getMoveForMachine("VM05").getName());
        // Every machine item must resolve by its English name, or the assertion names the item.
        for (Item item : ds.listItems(ItemCategory.MACHINES)) {
            assertNotNull(item.getName(), ds.getMoveForMachine(item.getName(Locale.ENGLISH)));
        }

        // the highest listed generation still gets its HMs
        ds.setGenerations(ds.getGenerations().subList(0, 4));
        // Ten is the two TMs plus the eight HMs of the generation 4 set above.
        assertEquals(10, ds.getGenerationsMoveList(bulbasaur, 4, MoveLearnTrigger.MACHINE).size());
    }

    @Test
    public void newTeamHasNoCountersAndPokemonAreKeyedById() {
        // A new team returns empty lists, not null, which TeamPerformaceDetailFragment depends on
        // when it reads their sizes.
        Team team = new Team();
        assertTrue(team.listCounteringTeamMembers(Property.FIRE).isEmpty());
        assertTrue(team.listTeamMembersWeakAgainst(Property.FIRE).isEmpty());

        // A copy with only its id set is found in a HashSet of the loaded creatures, so equality
        // and hashing go by id.
        Pokemon copy = new Pokemon();
        copy.setId(25);
        assertTrue(new HashSet<>(ds.getPokemonEntries()).contains(copy));
    }

    @Test
    public void convertersWriteWhatTheyRead() {
        // This is a fresh XStream with only these converters, so it tests them apart from
        // XMLHelper's setup.
        XStream stream = new XStream();
        stream.alias("item", Item.class);
        stream.alias("region", Region.class);
        stream.alias("link", EvolutionChainLink.class);
        stream.registerConverter(new ItemConverter(Collections.singletonMap("x", Collections.singletonMap(Locale.GERMAN, "y"))));
        stream.registerConverter(new RegionConverter());
        stream.registerConverter(new EvolotionChainLinkConverter());

        Item berry = ds.getItemByName("Sitrus Berry", Locale.ENGLISH);
        // The round trip must keep the French description text.
        Item item = (Item) stream.fromXML(stream.toXML(berry));
        assertEquals(berry.getDescriptions().getText(Locale.FRENCH), item.getDescriptions().getText(Locale.FRENCH));

        // There are two names, and getNameEn returns the one marked lang="en"; an empty pokedex
        // reads back as an empty entry list.
        Region region = (Region) stream.fromXML("<region><name lang=\"de\">Kanto</name><name lang=\"en\">Kanto-en</name>"
                + "<pokedex><entries></entries></pokedex></region>");
        assertEquals("Kanto-en", region.getNameEn());
        assertTrue(region.getPokedex().getEntries().isEmpty());

        EvolutionChainLink link = link(3, 3, null);
        link.setVariantTo("MEGA");
        // One condition of each object kind covers every branch: a location by name, a Property,
        // an item, and a level-up with no object.
        link.setTrigger(new ArrayList<EvolutionCondition<?>>(Arrays.asList(
                new EvolutionCondition<>(EvolutionCondition.Type.LOCATION, new Location("Moosfels")),
                new EvolutionCondition<>(EvolutionCondition.Type.PROPERTY_ABILITY, Property.DARK),
                new EvolutionCondition<>(EvolutionCondition.Type.ITEM, ds.getItemByName("Thunder Stone", Locale.ENGLISH)),
                new EvolutionCondition<>(EvolutionCondition.Type.LEVELUP, null))));
        EvolutionChainLink read = (EvolutionChainLink) stream.fromXML(stream.toXML(link));
        assertEquals("MEGA", read.getVariantTo());
        assertEquals("Moosfels", ((Location) read.getTrigger().get(0).getObject()).getName());
        assertSame(Property.DARK, read.getTrigger().get(1).getObject());
        // The item is read back as the same instance held by DataStore, not as a new copy.
        assertSame(link.getTrigger().get(2).getObject(), read.getTrigger().get(2).getObject());
        // A condition written with no object reads back as null.
        assertNull(read.getTrigger().get(3).getObject());
    }

    @Test
    public void evolutionRowsStayConsecutiveWhenDuplicatesAreRemoved() {
        EvolutionChain chain = new EvolutionChain();
        // Two pairs of links between creatures 1 and 2 differ only in variantFrom; whatever the
        // builder drops, the row keys must be 0 and 1 with no gap.
        chain.setChainLinks(Arrays.asList(link(1, 2, "a"), link(2, 1, "a"), link(1, 2, null), link(2, 1, null)));
        assertEquals(ids(0, 1), new EvolutionChainMatrixBuilder(chain).getRows().keySet());
    }

    private static EvolutionChainLink link(int from, int to, String variantFrom) {
        EvolutionChainLink link = new EvolutionChainLink();
        link.setPokemonIdFrom(from);
        link.setPokemonIdTo(to);
        link.setVariantFrom(variantFrom);
        return link;
    }

    @Test
    public void pokemonDBConverterSkipsBadEntries() {
        XStream stream = new XStream();
        stream.alias("db", PokemonDB.class);
        stream.alias("pokemon", Pokemon.class);
        stream.alias("variant", Variant.class);
        stream.registerConverter(new PokemonDBConverter());
        stream.registerConverter(new PokemonConverter());
        stream.registerConverter(new MoveConverter());
        stream.registerConverter(new VariantConverter());
        // Entry 2 has an unknown property and entry 3 a variant of an unknown type; both are
        // dropped while 1 and 4 around them still load.
        String xml = "<db>"
                + good(1)
                + "<pokemon><id>2</id><properties>NOPE</properties><names><name lang=\"en\">x</name></names></pokemon>"
                + "<pokemon><id>3</id><variants><variant type=\"bogus\"><name lang=\"en\">y</name></variant></variants>"
                + "<properties>GRASS</properties></pokemon>"
                + good(4)
                + "</db>";
        PokemonDB db = (PokemonDB) stream.fromXML(xml);
        // Skipping must drop only the bad entries, not stop reading the file at the first one.
        assertEquals(ids(1, 4), ids(db.getEntries()));
    }

    private static String good(int id) {
        // This is a minimal accepted entry with one English name, a NORMAL property and one
        // movesLearned record.
        return "<pokemon><id>" + id + "</id><names><name lang=\"en\">p" + id + "</name></names>"
                + "<properties>NORMAL</properties><movesLearned>1,1,33,L</movesLearned></pokemon>";
    }

    private static Set<Integer> ids(Integer... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }

    /**
     * This collects Pokemon ids and asserts that none is repeated, so a comparison against a set
     * also catches duplicates.
     */
    private static Set<Integer> ids(List<Pokemon> pokemon) {
        Set<Integer> ret = new HashSet<>();
        for (Pokemon p : pokemon) {
            ret.add(p.getId());
        }
        assertEquals(pokemon.size(), ret.size());
        return ret;
    }
}
