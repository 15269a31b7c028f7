/*
 * Drives a freshly launched main activity through the home, browse, creature detail, moves learned
 * and move detail screens under Robolectric, clicking and selecting views the way a user would.
 * Each test derives its expected names, numbers and orders from the shared DataStore instead of
 * fixed values, then compares them with the text views of the screen that AppLauncher.shown
 * reports. Private helpers locate child pages inside a parent fragment, force a RecyclerView to
 * lay out every row at once, or inflate each ListView row from its adapter, and then read one text
 * view per row in order. One test changes an evolution link in that shared store before
 * navigating.
 */
package de.dordevex.pokeapp.fragments;

import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import de.dordevex.pokeapp.AppLauncher;
import de.dordevex.pokeapp.MainActivity;
import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.adapter.NamedItem;
import de.dordevex.pokeapp.comparator.PokemonComparator;
import de.dordevex.pokeapp.data.DataStore;
import de.dordevex.pokeapp.data.EvolutionChainLink;
import de.dordevex.pokeapp.data.Move;
import de.dordevex.pokeapp.data.MoveLearnTrigger;
import de.dordevex.pokeapp.data.MoveLearned;
import de.dordevex.pokeapp.data.Pokemon;
import de.dordevex.pokeapp.data.Property;
import de.dordevex.pokeapp.data.Region;
import de.dordevex.pokeapp.data.Variant;
import de.dordevex.pokeapp.data.VariantType;
import de.dordevex.pokeapp.util.UIHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The creature screens: home, browsing, creature detail, moves learned and move detail.
 */
@RunWith(RobolectricTestRunner.class)
public class CreatureScreensTest {

    /**
     * Activity returned by AppLauncher.start; every test navigates from it and reads the currently
     * shown fragment through AppLauncher.shown.
     */
    private MainActivity main;
    /**
     * Singleton store that every expected list, name and number below is computed from.
     */
    private final DataStore data = DataStore.getInstance();

    /**
     * Runs before each test, so each test starts from a newly started activity.
     */
    @Before
    public void setUp() {
        main = AppLauncher.start();
    }

    @Test
    public void homeShowsRandomCreaturesAndOpensTheShownOne() {
        View home = AppLauncher.shown(main).getView();
        AdapterViewFlipper flipper = home.findViewById(R.id.randomPokemonViewFlipper);
        assertShownCreature(flipper);

        home.findViewById(R.id.randomPokemonButton).performClick();
        AppLauncher.idle();
        assertEquals(1, flipper.getDisplayedChild());
        assertShownCreature(flipper);

        // The three events share down time t and drag horizontally from x=400 to x=50 at y=100
        // over 20 ms; the assertion below expects this leftward drag to move the flipper from
        // child 1 to child 2.
        long t = SystemClock.uptimeMillis();
        for (MotionEvent e : new MotionEvent[]{MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 100, 0),
                MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 250, 100, 0),
                MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 100, 0)}) {
            flipper.dispatchTouchEvent(e);
        }
        AppLauncher.idle();
        assertEquals(2, flipper.getDisplayedChild());
        Pokemon shown = assertShownCreature(flipper);

        // Tapping the name on the visible tile must open the detail of the creature that tile was
        // matched to.
        flipper.getCurrentView().findViewById(R.id.randomPokemonName).performClick();
        assertEquals(shown.getName(), text(AppLauncher.shown(main).getView(), R.id.pokemonDetailHeaderName));
    }

    @Test
    public void browsingListsAllCreaturesThoseOfARegionAndThoseOfAType() {
        Fragment browse = AppLauncher.open(main, R.id.nav_pokemon);
        // Creatures in id order; the first page must list exactly these names in this order.
        List<Pokemon> all = byId();
        assertEquals(names(all), texts(rows(list(page(browse, BrowsePokemonAllFragment.class))), R.id.tileMainText));

        TabLayout tabs = browse.getView().findViewById(R.id.browsePokemonTabLayout);
        // Tab 1 holds the region page and tab 2 the type page, as the page lookups after each
        // selection require.
        tabs.getTabAt(1).select();
        AppLauncher.idle();
        BrowsePokemonAllFragment byRegion = page(browse, BrowsePokemonByGenerationFragment.class);
        Spinner regions = byRegion.getView().findViewById(R.id.browsePokemonRegionSpinner);
        // Selects the second spinner entry without animation; the expected region is read back
        // from the NamedItem at that same position, so the test does not depend on which region it
        // is.
        regions.setSelection(1, false);
        AppLauncher.idle();
        Region region = (Region) ((NamedItem) regions.getItemAtPosition(1)).getObject();
        List<Pokemon> inRegion = new ArrayList<>();
        for (Pokemon p : all) {
            if (region.getPokedex().containsNationalDexId(p.getId())) {
                inRegion.add(p);
            }
        }
        // Expected order follows the region's own pokedex numbering via the comparator, not
        // national ids.
        Collections.sort(inRegion, new PokemonComparator(region.getPokedex()));
        // Keeps the check meaningful: the chosen region must keep more than one creature and drop
        // at least one.
        assertTrue(inRegion.size() > 1 && inRegion.size() < all.size());
        assertEquals(names(inRegion), texts(rows(list(byRegion)), R.id.tileMainText));

        tabs.getTabAt(2).select();
        AppLauncher.idle();
        BrowsePokemonAllFragment byType = page(browse, BrowsePokemonByTypeFragment.class);
        // Uses the primary type of the highest-id creature, so at least one row must match;
        // spinner positions here equal enum ordinals, with no leading "any" entry.
        Property type = all.get(all.size() - 1).getPrimaryProperty();
        ((Spinner) byType.getView().findViewById(R.id.browsePokemonPropertySpinner)).setSelection(type.ordinal(), false);
        AppLauncher.idle();
        List<Pokemon> ofType = new ArrayList<>();
        for (Pokemon p : all) {
            // The second type is read only when isMultiProperty is true; ofType keeps the id order
            // of all.
            if (p.getPrimaryProperty() == type || p.isMultiProperty() && p.getProperties()[1] == type) {
                ofType.add(p);
            }
        }
        List<View> rows = rows(list(byType));
        assertEquals(names(ofType), texts(rows, R.id.tileMainText));

        // The first row of the type list must open the detail of the first expected creature.
        rows.get(0).performClick();
        assertEquals(ofType.get(0).getName(), text(AppLauncher.shown(main).getView(), R.id.pokemonDetailHeaderName));
    }

    @Test
    public void detailShowsDataSwitchesFormsAndFollowsTheEvolutionChain() {
        // The loop has no break, so p ends as the last entry with more than one form and an
        // evolution chain; if none exists p stays null and openDetail fails.
        Pokemon p = null;
        for (Pokemon candidate : data.getPokemonEntries()) {
            if (candidate.getForms().size() > 1 && data.getEvolutionChain(candidate.getId()) != null) {
                p = candidate;
            }
        }
        View detail = openDetail(p);
        // Dex number is zero-padded to three digits, e.g. id 3 gives "#003"; height is formatted
        // in the default locale, so 2.0 reads "2.0 m" only where the decimal separator is a dot.
        assertEquals(String.format("#%03d", p.getId()), text(detail, R.id.pokemonDetailHeaderNationalDexNr));
        assertEquals(String.format(Locale.getDefault(), "%.1f m", p.getHeight()), text(detail, R.id.pokemonDetailHeight));
        // Male and female shares with one decimal each, e.g. 87.5 and 12.5 give "♂ 87.5% , ♀
        // 12.5%".
        assertEquals(String.format("\u2642 %.1f%% , \u2640 %.1f%%", p.getMalePercent(), p.getFemalePercent()), text(detail, R.id.pokemonDetailGender));
        assertEquals(p.getDexEntry(), text(detail, R.id.pokemonDetailDescription));
        ViewGroup hp = detail.findViewById(R.id.pokemonDetailStatsBarHp);
        // The first child of the HP bar is the text view holding the base HP value.
        assertEquals(String.valueOf(p.getBaseStats().getKp()), ((TextView) hp.getChildAt(0)).getText().toString());
        // Tapping the first type badge must toast the localized type name, looked up as "prop_"
        // plus the lowercase enum name, e.g. FIRE gives prop_fire.
        detail.findViewById(R.id.pokemonDetailProperty1).performClick();
        assertEquals(UIHelper.getString(main, "prop_" + p.getPrimaryProperty().name().toLowerCase()), ShadowToast.getTextOfLatestToast());
        // A single-type creature hides the second badge as INVISIBLE, which keeps its space, not
        // GONE.
        assertEquals(p.isMultiProperty() ? View.VISIBLE : View.INVISIBLE, detail.findViewById(R.id.pokemonDetailProperty2).getVisibility());

        ViewGroup form1 = detail.findViewById(R.id.pokemonDetailForm1);
        ViewGroup form2 = detail.findViewById(R.id.pokemonDetailForm2);
        // The first child of each form view is a Checkable; the first form starts checked and
        // clicking the second moves the check over.
        assertTrue(((Checkable) form1.getChildAt(0)).isChecked());
        form2.performClick();
        assertFalse(((Checkable) form1.getChildAt(0)).isChecked());
        assertTrue(((Checkable) form2.getChildAt(0)).isChecked());
        // The second form's artwork must exist and differ from the first form's, or the URI check
        // below could not tell the forms apart.
        int artwork = UIHelper.getArtworkResource(main, p, p.getForms().get(1));
        assertTrue(artwork != 0 && artwork != UIHelper.getArtworkResource(main, p, p.getForms().get(0)));
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(detail.<ImageView>findViewById(R.id.pokemonDetailArtwork)).startsWith("drawable://" + artwork + "_"));

        // Expected chain: the first link's source, then each link's target, so two links give
        // three members and two conditions, each condition being the string of that link's first
        // trigger object.
        List<EvolutionChainLink> links = data.getEvolutionChain(p.getId()).getChainLinks();
        List<String> members = new ArrayList<>();
        List<String> conditions = new ArrayList<>();
        members.add(data.getById(links.get(0).getPokemonIdFrom()).getName());
        for (EvolutionChainLink link : links) {
            members.add(data.getById(link.getPokemonIdTo()).getName());
            conditions.add(String.valueOf(link.getTrigger().get(0).getObject()));
        }
        // The first child of the container is the chain row; texts skips children lacking the id,
        // so names and conditions are gathered separately from the same children.
        ViewGroup row = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.pokemonDetailsEvolutionsContainer)).getChildAt(0);
        assertEquals(members, texts(children(row), R.id.evolutionFormName));
        assertEquals(conditions, texts(children(row), R.id.evolutionConditionText));

        // Tapping the first member must open the base creature of the chain.
        row.getChildAt(0).findViewById(R.id.evolutionFormName).performClick();
        assertEquals(members.get(0), text(AppLauncher.shown(main).getView(), R.id.pokemonDetailHeaderName));
    }

    @Test
    public void anEvolutionIntoAFormOpensThatFormAndALetteredMegaFormIsNamed() {
        // Changes the shared store: the second link in creature 2's chain now leads to the "mega"
        // variant, so tapping the last member must open that creature with its second form
        // checked.
        data.getEvolutionChain(2).getChainLinks().get(1).setVariantTo("mega");
        ViewGroup row = (ViewGroup) ((ViewGroup) openDetail(data.getById(2)).findViewById(R.id.pokemonDetailsEvolutionsContainer)).getChildAt(0);
        row.getChildAt(row.getChildCount() - 1).findViewById(R.id.evolutionFormName).performClick();
        ViewGroup form2 = AppLauncher.shown(main).getView().findViewById(R.id.pokemonDetailForm2);
        assertTrue(((Checkable) form2.getChildAt(0)).isChecked());

        // Builds a MEGA variant with suffix "x"; for creature 3 the full name must end with that
        // suffix capitalized as a separate word.
        Variant mega = new Variant();
        mega.setType(VariantType.MEGA);
        mega.addName("en", "");
        mega.setSuffix("x");
        assertEquals("Mega Venusaur X", UIHelper.getFullPokemonName(data.getById(3), mega, main.getResources()));
    }

    @Test
    public void movesLearnedListAGenerationsLevelUpAndMachineMovesAndTheGameSpecificOnes() {
        // First creature, in store order, that has game-specific moves.
        Pokemon p = withGameSpecificMoves();
        openDetail(p).findViewById(R.id.pokemonDetailsMovesButtonGen1).performClick();
        Fragment moves = AppLauncher.shown(main);
        // The action bar title is the generation header string formatted with 1.
        assertEquals(String.format(main.getString(R.string.moves_header_gen), 1), main.getSupportActionBar().getTitle().toString());
        assertLevelUpRows(moves, p, 1, "");
        // Machine rows must begin with a TM label and end with an HM label.
        List<View> machines = movesRows(moves, MoveLearnTrigger.MACHINE);
        List<String> labels = texts(machines, R.id.moveLearnedTileMachine);
        assertTrue(labels.get(0).startsWith("TM") && labels.get(labels.size() - 1).startsWith("HM"));
        List<String> shown = texts(machines, R.id.moveLearnedTileName);
        // Each generation-1 machine move must appear; only membership is checked here, not order
        // or count.
        for (MoveLearned ml : p.getMovesLearned()) {
            if (ml.getGeneration() == 1 && ml.getTrigger() == MoveLearnTrigger.MACHINE) {
                assertTrue(shown.contains(data.getMove(ml.getMoveId()).getName()));
            }
        }

        // Back returns to the detail, whose Let's Go button must list the level-up entries keyed
        // "LGP#LGE".
        main.onBackPressed();
        AppLauncher.shown(main).getView().findViewById(R.id.pokemonDetailsMovesButtonGen7LG).performClick();
        List<View> rows = assertLevelUpRows(AppLauncher.shown(main), p, 7, "LGP#LGE");

        // Tapping the first level-up row opens the move detail showing the same move name.
        rows.get(0).performClick();
        assertEquals(text(rows.get(0), R.id.moveLearnedTileName), text(AppLauncher.shown(main).getView(), R.id.moveDetailNameTop));
    }

    @Test
    public void moveDetailShowsItsDataAndTheCreaturesLearningItByLevel() {
        Pokemon p = withGameSpecificMoves();
        openDetail(p).findViewById(R.id.pokemonDetailsMovesButtonGen1).performClick();
        View first = movesRows(AppLauncher.shown(main), MoveLearnTrigger.LEVELUP).get(0);
        // Each moves row carries its MoveLearned entry as the view tag; the move is resolved from
        // its id.
        Move move = data.getMove(((MoveLearned) first.getTag()).getMoveId());
        first.performClick();

        View detail = AppLauncher.shown(main).getView();
        assertEquals(move.getName(), text(detail, R.id.moveDetailNameTop));
        assertEquals(move.getDescriptions().getText(), text(detail, R.id.moveDetailsDescriptionText));
        assertEquals(UIHelper.getString(main, "prop_" + move.getProperty().name().toLowerCase()), text(detail, R.id.moveDetailsAttibutePropertyTxt));
        assertEquals(UIHelper.getString(main, "move_type_" + move.getType().name().toLowerCase()), text(detail, R.id.moveDetailsAttibuteTypeTxt));
        assertEquals(move.getDisplayStrength(), text(detail, R.id.moveDetailsAttibuteStrengthTxt));
        assertEquals(move.getDisplayAccuracy(), text(detail, R.id.moveDetailsAttibuteAccuracyTxt));
        assertEquals(String.valueOf(move.getAp()), text(detail, R.id.moveDetailsAttibuteAPTxt));

        // Each creature is added at most once thanks to the break, in id order, so the list
        // matches rows that appear in id order.
        List<String> learners = new ArrayList<>();
        for (Pokemon candidate : byId()) {
            for (MoveLearned ml : candidate.getMovesLearned()) {
                if (ml.getTrigger() == MoveLearnTrigger.LEVELUP && ml.getMoveId() == move.getId()) {
                    learners.add(candidate.getName());
                    break;
                }
            }
        }
        // At least two learners, so the order comparison means something.
        assertTrue(learners.size() > 1);
        List<View> rows = adapterRows(detail.<ListView>findViewById(R.id.moveDetailLearnedByList));
        assertEquals(learners, texts(rows, R.id.moveLearnedByPokemonName));
        // With learners present, the "none" placeholder view must not be in the layout.
        assertNull(detail.findViewById(R.id.moveDetailLearnedByPlaceholderNone));

        // The last learner row must open that creature's detail, which shows the join-team button.
        rows.get(rows.size() - 1).performClick();
        View creature = AppLauncher.shown(main).getView();
        assertEquals(learners.get(learners.size() - 1), text(creature, R.id.pokemonDetailHeaderName));
        assertNotNull(creature.findViewById(R.id.pokemonJoinTeamFab));
    }

    /**
     * Identifies the shown creature by matching the tile name against every entry (the last match
     * wins), then checks its number, formatted with a space as in "# 003", and that the second
     * type view is hidden for single-type creatures.
     */
    private Pokemon assertShownCreature(AdapterViewFlipper flipper) {
        View tile = flipper.getCurrentView();
        Pokemon shown = null;
        for (Pokemon p : data.getPokemonEntries()) {
            if (p.getName().equals(text(tile, R.id.randomPokemonName))) {
                shown = p;
            }
        }
        assertNotNull(shown);
        assertEquals(String.format("# %03d", shown.getId()), text(tile, R.id.randomPokemonNo));
        ViewGroup types = tile.findViewById(R.id.randomPokemonProperties);
        assertEquals(shown.isMultiProperty() ? View.VISIBLE : View.INVISIBLE, types.getChildAt(1).getVisibility());
        return shown;
    }

    /**
     * Sorts a copy, so the store's own list keeps its order.
     */
    private List<Pokemon> byId() {
        List<Pokemon> all = new ArrayList<>(data.getPokemonEntries());
        Collections.sort(all, new PokemonComparator(PokemonComparator.SORT_ID));
        return all;
    }

    /**
     * Returns the first match in store order, or fails the test when there is none.
     */
    private Pokemon withGameSpecificMoves() {
        for (Pokemon p : data.getPokemonEntries()) {
            if (p.hasGameSpecificMoves()) {
                return p;
            }
        }
        throw new AssertionError("no creature with game-specific moves");
    }

    /** Opens the creature's detail by tapping it in the Pokédex tab. */
    private View openDetail(Pokemon p) {
        // Scans the fully laid-out first page for an exact name match and asserts that the opened
        // detail shows the same name.
        Fragment browse = AppLauncher.open(main, R.id.nav_pokemon);
        for (View row : rows(list(page(browse, BrowsePokemonAllFragment.class)))) {
            if (p.getName().equals(text(row, R.id.tileMainText))) {
                row.performClick();
                View detail = AppLauncher.shown(main).getView();
                assertEquals(p.getName(), text(detail, R.id.pokemonDetailHeaderName));
                return detail;
            }
        }
        throw new AssertionError(p.getName() + " not listed");
    }

    /** Checks the level-up tab against the creature's entries for the generation (and games key). */
    private List<View> assertLevelUpRows(Fragment moves, Pokemon p, int gen, String games) {
        List<String> names = new ArrayList<>();
        List<Integer> levels = new ArrayList<>();
        for (MoveLearned ml : p.getMovesLearned()) {
            // Games are joined with "#", e.g. [LGP, LGE] gives "LGP#LGE"; a null list gives "", so
            // passing "" selects entries without a games list.
            String key = ml.getGames() == null ? "" : TextUtils.join("#", ml.getGames());
            if (ml.getGeneration() == gen && ml.getTrigger() == MoveLearnTrigger.LEVELUP && key.equals(games)) {
                names.add(data.getMove(ml.getMoveId()).getName());
                levels.add(ml.getDisplayLevel());
            }
        }
        // Levels are sorted ascending to match the row order, while names are compared as sets,
        // leaving their order unchecked.
        Collections.sort(levels);
        List<View> rows = movesRows(moves, MoveLearnTrigger.LEVELUP);
        assertEquals(new HashSet<>(names), new HashSet<>(texts(rows, R.id.moveLearnedTileName)));
        // Lists are compared through toString, so each level cell must show the plain integer
        // text.
        assertEquals(levels.toString(), texts(rows, R.id.moveLearnedTileLevel).toString());
        return rows;
    }

    /**
     * Child pages are told apart by their "category" argument, which must equal the trigger's enum
     * name.
     */
    private List<View> movesRows(Fragment moves, MoveLearnTrigger tab) {
        for (Fragment page : moves.getChildFragmentManager().getFragments()) {
            if (tab.name().equals(page.getArguments().getString("category"))) {
                return adapterRows(page.getView().<ListView>findViewById(R.id.movesLearnedListView));
            }
        }
        throw new AssertionError(tab + " tab missing");
    }

    /**
     * Starts at the header count so header views are skipped; each row is inflated fresh with no
     * convertView and is not attached to the list.
     */
    private static List<View> adapterRows(ListView list) {
        List<View> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    /**
     * Compares exact classes, so asking for BrowsePokemonAllFragment never returns the
     * ByGeneration or ByType pages, which the assignments above show are its subtypes.
     */
    private static <T extends Fragment> T page(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (f.getClass() == type) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " page missing");
    }

    private static RecyclerView list(Fragment page) {
        return page.getView().findViewById(R.id.searchResultsListView);
    }

    /** Lays the list out tall enough for all its rows and returns them in order. */
    private static List<View> rows(RecyclerView list) {
        // Exact 1080 by 100000 px specs let the RecyclerView lay out far more rows than a screen
        // would; rows falling below 100000 px would not be returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        return children(list);
    }

    private static List<View> children(ViewGroup group) {
        List<View> children = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            children.add(group.getChildAt(i));
        }
        return children;
    }

    private static List<String> names(List<Pokemon> pokemon) {
        List<String> names = new ArrayList<>();
        for (Pokemon p : pokemon) {
            names.add(p.getName());
        }
        return names;
    }

    /**
     * Views lacking the id are skipped, so the result can be shorter than views.
     */
    private static List<String> texts(List<View> views, int textId) {
        List<String> texts = new ArrayList<>();
        for (View view : views) {
            TextView text = view.findViewById(textId);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /**
     * Fails with an exception when the view has no view with that id.
     */
    private static String text(View view, int textId) {
        return ((TextView) view.findViewById(textId)).getText().toString();
    }
}
