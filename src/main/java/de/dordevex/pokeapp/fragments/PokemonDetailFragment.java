/*
 * Builds the detail screen for one Pokemon: a coloured header with name, number, icon and types, a
 * form selector with artwork, size, gender and dex text, an evolution chain drawn row by row, base
 * stat bars, per-generation move buttons and a button that adds the Pokemon to a team. newInstance
 * packs the Pokemon id, an optional form index and an addable flag into the arguments.
 * onActivityCreated merges any saved state into those arguments, then initFromParams loads the
 * Pokemon, form, team and move map from DataStore before initContent builds every view from them.
 * The fields p, selectedForm and team are shared by all builders and click handlers. Picking a
 * form through SwitchFormListener changes selectedForm and refreshes the artwork, type icons and
 * radio buttons.
 */
package de.dordevex.pokeapp.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.thekhaeng.pushdownanim.PushDownAnim;

import de.dordevex.pokeapp.MainActivity;
import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.data.DataStore;
import de.dordevex.pokeapp.data.EvolutionChain;
import de.dordevex.pokeapp.data.EvolutionChainLink;
import de.dordevex.pokeapp.data.EvolutionCondition;
import de.dordevex.pokeapp.data.Game;
import de.dordevex.pokeapp.data.Item;
import de.dordevex.pokeapp.data.Location;
import de.dordevex.pokeapp.data.Move;
import de.dordevex.pokeapp.data.MoveLearned;
import de.dordevex.pokeapp.data.Pokemon;
import de.dordevex.pokeapp.data.Property;
import de.dordevex.pokeapp.data.Team;
import de.dordevex.pokeapp.data.Variant;
import de.dordevex.pokeapp.listener.OnClickToaster;
import de.dordevex.pokeapp.listener.OnPokemonClickListener;
import de.dordevex.pokeapp.util.EvolutionChainMatrixBuilder;
import de.dordevex.pokeapp.util.UIHelper;
import de.dordevex.pokeapp.util.XMLHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Helpers called here without a definition (restartApp, removeFromParent, getDisplayWidth,
 * createBundleArgs, updateActivityAppBarTitle) are inherited from AbstractAppFragment or its
 * ancestors.
 */
public class PokemonDetailFragment extends AbstractAppFragment {
    /**
     * Argument key for the addable flag, which initFromParams reads to decide whether the
     * join-team button stays in the layout.
     */
    private static final String PARAM_ADDABLE = "Pokemon.isAddable";

    /**
     * Smallest stat bar width in dp, used as a floor for every bar and as the fixed width for
     * stats below 10.
     */
    private static final int STAT_MIN_BAR_WIDTH_DP = 30;
    /**
     * Number of generation move buttons looked up by the names pokemonDetailsMovesButtonGen1 to
     * pokemonDetailsMovesButtonGen8, so the layout must define each of these ids.
     */
    private static final int POKEMON_GENERATIONS = 8;
    /**
     * Number of form slots, pokemonDetailForm1 to pokemonDetailForm6, in the layout; forms past
     * the sixth get no button.
     */
    private static final int MAX_FORMS = 6;

    /**
     * Primary types whose header gets white name and info text instead of the layout's default
     * colour.
     */
    public static final List<Property> TEXT_WHITE_PROPERTIES = Arrays.asList(Property.DARK, Property.GROUND, Property.GHOST);

    /**
     * Root view inflated in onCreateView; every findViewById in this class searches it.
     */
    private View view;
    private Context ctx;
    /**
     * The Pokemon shown, loaded by id from DataStore; null means the id was unknown and the app is
     * restarted.
     */
    private Pokemon p;
    /**
     * Form currently shown, or null when the Pokemon has no forms; it is matched by identity
     * against the tags of the form layouts.
     */
    private Variant selectedForm = null;
    /**
     * Target team, set only when the arguments carry a team id; when present, the join button adds
     * to it directly instead of opening the team picker.
     */
    private Team team;
    /**
     * Learned moves keyed by generation number; a generation without a key gets a disabled button.
     */
    private Map<Integer, List<MoveLearned>> moves;
    private Boolean addable = Boolean.TRUE;
    // reduces initialization overhead of OnClickListeners
    private Map<Object, View.OnClickListener> listenerCache = new HashMap<>(10);

    /**
     * Shortcut for no preselected form (-1, so no form key is written) and an addable Pokemon.
     */
    public static PokemonDetailFragment newInstance(int pokemonId) {
        return newInstance(pokemonId, -1, true);
    }

    /**
     * The form index is stored only when non-negative, so a negative index leaves the key absent;
     * initFromParams then reads 0 through Bundle.getInt's default and selects the first form, if
     * any.
     */
    public static PokemonDetailFragment newInstance(int pokemonId, int formIndex, boolean addable) {
        PokemonDetailFragment fragment = new PokemonDetailFragment();
        final Bundle args = new Bundle();
        args.putInt(Pokemon.PARAM_ID, pokemonId);
        if (formIndex >= 0)
            args.putInt(Pokemon.PARAM_FORM, formIndex);
        args.putBoolean(PARAM_ADDABLE, addable);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; all data
     * therefore travels through the arguments Bundle.
     */
    public PokemonDetailFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.pokemon_detail_fragment, container, false);
        ctx = getContext();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // the state saved before a recreation (selected form, team) is read like the arguments
        if (savedInstanceState != null)
            getArguments().putAll(savedInstanceState);
        // initFromParams must run first because initContent reads p, moves, team and addable,
        // which it sets.
        initFromParams();
        initContent();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keys match the argument keys, so the putAll in onActivityCreated makes these values
        // override the original arguments after recreation.
        outState.putInt(Pokemon.PARAM_ID, p.getId());
        // The form is saved as its index in the Pokemon's form list, the same encoding newInstance
        // and initFromParams use.
        if (selectedForm != null)
            outState.putInt(Pokemon.PARAM_FORM, p.getForms().indexOf(selectedForm));
        if (team != null)
            outState.putString(Team.PARAM_ID, team.getId());
    }

    /**
     * Loads the Pokemon, form, team, move map and addable flag from the arguments, in that order;
     * an unknown id triggers restartApp and returns before the remaining fields are set.
     */
    private void initFromParams() {
        Bundle params = getArguments();
        int pId = params.getInt(Pokemon.PARAM_ID);
        this.p = DataStore.getInstance().getById(pId);
        if (this.p == null) {
            restartApp();
            return;
        }

        // An absent key yields 0. An index past the end of the list, such as 5 for a Pokemon with
        // 3 forms, leaves selectedForm null, and initFormsViews later falls back to the first
        // form.
        int form = params.getInt(Pokemon.PARAM_FORM);
        if (form >= 0 && p.getForms().size() > form) {
            selectedForm = getPokemon().getForms().get(form);
        }

        String teamId = params.getString(Team.PARAM_ID);
        // The team id is read from the arguments, into which onActivityCreated copies the id saved
        // under "tid" in onSaveInstanceState.
        team = StringUtils.isNotEmpty(teamId) ? DataStore.getInstance().getTeam(teamId) : null;
        // Keys of this map drive which generation buttons initContent enables.
        this.moves = DataStore.getInstance().getGenerationsMoveSet(this.p);
        Collections.sort(new ArrayList<>(this.moves.keySet()));
        // getBoolean defaults to false when the key is missing, but newInstance always writes it.
        this.addable = params.getBoolean(PARAM_ADDABLE);
    }

    /**
     * Fills every section of the screen; it returns early with restartApp when no Pokemon can be
     * loaded.
     */
    private void initContent() {
        final Pokemon pokemon = getPokemon();
        if (pokemon == null) {
            restartApp();
            return;
        }

        // initPokemonInformation must precede initEvolutionChain because it defaults selectedForm
        // through initFormsViews, and newEvolutionForm reads that field.
        initPokemonInformation();
        initEvolutionChain();
        initStats();

        // Buttons are resolved by name at runtime, so generation i must exist as a view id. A
        // button is enabled only when moves has an entry for i.
        for (int i = 1; i <= POKEMON_GENERATIONS; i++) {
            Button button = view.findViewById(getResources().getIdentifier(String.format("pokemonDetailsMovesButtonGen%d", i),
                    "id", getActivity().getPackageName()));
            button.setEnabled(moves.get(i) != null);

            // A cached listener is reused when initContent runs again, so at most one listener
            // object exists per generation.
            View.OnClickListener onClickListener = listenerCache.get(i);
            if (onClickListener == null) {
                // A final copy of the loop counter is needed so the anonymous listener can capture
                // it.
                final int genId = i;
                onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty games key asks the move list for the whole generation rather
                        // than specific games.
                        Fragment fragment = getMovesLearnedFragment(genId, "");
                        UIHelper.swapFragment(getFragmentManager(), fragment);
                    }
                };
                listenerCache.put(i, onClickListener);
            }

            button.setOnClickListener(onClickListener);
        }

        // The combined games key is used both as the cache key and as the games filter passed with
        // generation 7.
        ImageButton lgButton = view.findViewById(getResources().getIdentifier("pokemonDetailsMovesButtonGen7LG", "id", getActivity().getPackageName()));
        if (pokemon.hasGameSpecificMoves()) {
            String key = "LGP#LGE";
            View.OnClickListener onClickListener = listenerCache.get(key);
            if (onClickListener == null) {
                onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Fragment fragment = getMovesLearnedFragment(7, "LGP#LGE");
                        UIHelper.swapFragment(getFragmentManager(), fragment);
                    }
                };
                listenerCache.put(key, onClickListener);
            }

            lgButton.setOnClickListener(onClickListener);
            List<MoveLearned> movesList = DataStore.getInstance().getGenerationsMoveList(pokemon, 7, "LGP#LGE");
            // The button stays visible but disabled when DataStore returns no moves for those
            // games.
            lgButton.setEnabled(!movesList.isEmpty());
        } else {
            // Pokemon without game-specific moves lose the button entirely instead of showing it
            // disabled.
            removeFromParent(lgButton);
        }

        // Five header parts share the type colour; setBackgroundColor silently skips any part the
        // layout lacks.
        setBackgroundColor(pokemon, R.id.pokemonDetailHeader1);
        setBackgroundColor(pokemon, R.id.pokemonDetailHeader2);
        setBackgroundColor(pokemon, R.id.pokemonDetailHeader3);
        setBackgroundColor(pokemon, R.id.pokemonDetailHeader4);
        setBackgroundColor(pokemon, R.id.pokemonDetailHeader5);

        if (TEXT_WHITE_PROPERTIES.contains(pokemon.getPrimaryProperty())) {
            TextView pokemonDetailHeaderName = view.findViewById(R.id.pokemonDetailHeaderName);
            pokemonDetailHeaderName.setTextColor(getResources().getColor(R.color.colorWhite));

            TextView pokemonDetailHeaderInfo = view.findViewById(R.id.pokemonDetailHeaderInfo);
            pokemonDetailHeaderInfo.setTextColor(getResources().getColor(R.color.colorWhite));
        }

        FloatingActionButton joinTeamButton = view.findViewById(R.id.pokemonJoinTeamFab);
        // Without a team the handler opens AddToTeamFragment with the Pokemon id and form index
        // (-1 without a form); with a team it adds the Pokemon directly, persists all teams and
        // opens that team's detail view.
        if (Boolean.TRUE.equals(addable)) {
            joinTeamButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (team == null) {
                        Fragment fragment = new AddToTeamFragment();
                        fragment.setArguments(createBundleArgs(Pokemon.PARAM_ID, pokemon.getId(), Pokemon.PARAM_FORM,
                            selectedForm != null ? pokemon.getForms().indexOf(selectedForm) : -1));
                        UIHelper.swapFragment(getActivity().getSupportFragmentManager(), fragment);
                    } else {
                        // indexOf(null) returns -1, so a Pokemon without forms is added with form
                        // index -1.
                        team.add(pokemon, pokemon.getForms().indexOf(selectedForm));
                        XMLHelper.persistTeams(getContext());
                        showTeamDetailsFragment(team);
                    }
                }
            });
            // The button is shown only once DataStore holds team entries; INVISIBLE keeps its
            // space in the layout, unlike removal.
            joinTeamButton.setVisibility(DataStore.getInstance().getTeamEntries()
                .isEmpty() ? View.INVISIBLE : View.VISIBLE);
        } else {
            // When adding is not allowed the button is taken out of the view tree altogether.
            removeFromParent(joinTeamButton);
        }

        View focusDummy = view.findViewById(R.id.pokemonDetailRootLayout);
        focusDummy.requestFocus();
    }

    /**
     * Reloads from the arguments when p is still null and restarts the app if that also fails; it
     * can still return null, so callers such as initContent check the result.
     */
    private Pokemon getPokemon() {
        if (this.p == null) {
            initFromParams();
        }

        if (this.p == null) {
            restartApp();
        }

        return this.p;
    }

    /**
     * Builds the move list screen for one generation; gamePrefix narrows it to specific games, and
     * an empty string means the whole generation.
     */
    private Fragment getMovesLearnedFragment(int generation, String gamePrefix) {
        Fragment fragment = new PokemonMovesLearnedFragment();
        Bundle args = new Bundle();
        args.putInt(Pokemon.PARAM_ID, getPokemon().getId());
        args.putInt("generation", generation);
        args.putString("gamesKey", gamePrefix);
        fragment.setArguments(args);
        return fragment;
    }

    private void initPokemonInformation() {
        final TextView name = view.findViewById(R.id.pokemonDetailHeaderName);
        name.setText(getPokemon().getName());

        final ImageView icon = view.findViewById(R.id.pokemonDetailHeaderIcon);
        // The icon drawable is looked up by the name UIHelper returns; getIdentifier gives 0 when
        // no resource has that name.
        icon.setImageResource(getResources().getIdentifier(UIHelper.getImageUriPokemonIcon(getPokemon()), null, getActivity().getPackageName()));

        final TextView nationalNr = view.findViewById(R.id.pokemonDetailHeaderNationalDexNr);
        // Pads the dex number to three digits: 25 becomes "#025", 151 stays "#151", and 1000
        // prints as "#1000".
        nationalNr.setText(String.format("#%03d", getPokemon().getId()));

        // initialize forms if there are any
        initFormsViews();

        updateProperties();

        // Uses the device locale's decimal separator with one decimal place: a height of 0.7 shows
        // as "0.7 m" in English and "0,7 m" in German; a null value shows "???".
        DecimalFormat formatter = new DecimalFormat("#0.0", DecimalFormatSymbols.getInstance(Locale.getDefault()));
        final TextView height = view.findViewById(R.id.pokemonDetailHeight);
        height.setText(getPokemon().getHeight() != null ? formatter.format(getPokemon().getHeight()) + " m" : "???");

        final TextView weight = view.findViewById(R.id.pokemonDetailWeight);
        weight.setText(getPokemon().getWeight() != null ? formatter.format(getPokemon().getWeight()) + " kg" : "???");

        final TextView gender = view.findViewById(R.id.pokemonDetailGender);
        // Both shares non-negative prints both with one decimal, e.g. 87.5 and 12.5 give "♂ 87.5%
        // , ♀ 12.5%". Mixed signs show "-", and both negative is overridden below with the unknown
        // string.
        if (getPokemon().getMalePercent() >= 0 && getPokemon().getFemalePercent() >= 0) {
            gender.setText(String.format("\u2642 %.1f%% , \u2640 %.1f%%", getPokemon().getMalePercent(), getPokemon().getFemalePercent()));
        } else {
            gender.setText("-");
        }

        if (getPokemon().getMalePercent() < 0 && getPokemon().getFemalePercent() < 0)
            gender.setText(R.string.common_unknown);

        final TextView description = view.findViewById(R.id.pokemonDetailDescription);
        description.setText(getPokemon().getDexEntry());
    }

    /**
     * Shows the first type icon and, when a second type exists, the second one; a selected form's
     * types replace the species' types only when the form defines a non-empty array.
     */
    private void updateProperties() {
        Property[] properties = getPokemon().getProperties();
        if (selectedForm != null && ArrayUtils.isNotEmpty(selectedForm.getProperties())) {
            properties = selectedForm.getProperties();
        }

        // property 1 is available for all Pokemon
        ImageView property_1 = view.findViewById(R.id.pokemonDetailProperty1);
        // properties[0] is read unchecked, so every Pokemon or form with types must have at least
        // one.
        UIHelper.makePropertyIcon(getActivity(), property_1, properties[0]);

        // property 2 is optional
        ImageView property_2 = view.findViewById(R.id.pokemonDetailProperty2);
        boolean isMultiProperty = ArrayUtils.getLength(properties) > 1 && properties[1] != null;
        if (isMultiProperty) {
            UIHelper.makePropertyIcon(getActivity(), property_2, properties[1]);
            property_2.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than removal keeps the icon's slot, so the row layout does not
            // shift when switching between one-type and two-type forms.
            property_2.setVisibility(View.INVISIBLE);
        }
    }

    private void updateArtwork() {
        final ImageView artworkV = view.findViewById(R.id.pokemonDetailArtwork);

        Variant variant = selectedForm;
        if (variant == null && CollectionUtils.isNotEmpty(getPokemon().getForms())) {
            variant = getPokemon().getForms().get(0);
        }

        final String artworkUri = "drawable://" + UIHelper.getArtworkResource(getContext(), getPokemon(), variant);
        ImageLoader.getInstance().displayImage(artworkUri, artworkV);
    }

    /**
     * Defaults the selection to the first form, binds or removes each of the six form slots, then
     * shows the artwork for the resulting selection.
     */
    private void initFormsViews() {
        final boolean hasForms = CollectionUtils.isNotEmpty(getPokemon().getForms());
        if (selectedForm == null)
            selectedForm = hasForms ? getPokemon().getForms().get(0) : null;

        for (int i = 1; i <= MAX_FORMS; i++) {
            // Slots for which getForm returns null are removed from the layout, so a Pokemon with
            // two forms keeps only slots 1 and 2.
            initFormButton(i, getPokemon().getForm(i - 1));
        }

        updateArtwork();
    }

    /**
     * Binds one form slot: its id is built from the slot number, its tag holds the form for
     * setFormSelected to match, child 1 shows the form name and child 0 is the radio button.
     */
    private void initFormButton(final int id, final Variant form) {
        final String generatedId = "pokemonDetailForm" + Integer.toString(id);
        final int resId = getResources().getIdentifier(generatedId, "id", ctx.getPackageName());

        final LinearLayout formLayout = view.findViewById(resId);
        if (form == null) {
            removeFromParent(formLayout);
            return;
        }

        formLayout.setTag(form);
        // The PushDownAnim wrapper adds the press animation; the click itself is handed to a
        // SwitchFormListener bound to this form.
        PushDownAnim.setPushDownAnimTo(formLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SwitchFormListener(form).onClick(formLayout);
            }
        });

        final TextView formName = (TextView) formLayout.getChildAt(1);
        formName.setText(UIHelper.getFullPokemonName(getPokemon(), form, getResources()));

        // Identity comparison: only the slot holding the exact selected Variant object triggers
        // the selection refresh.
        if (form == selectedForm)
            setFormSelected(formLayout);
    }

    /**
     * Draws the evolution chain one row per matrix entry, each row alternating Pokemon views and
     * condition links. Without a chain it widens the placeholder text and removes the description
     * box.
     */
    private void initEvolutionChain() {
        LinearLayout evolutionsContainer = view.findViewById(R.id.pokemonDetailsEvolutionsContainer);
        EvolutionChain ec = DataStore.getInstance().getEvolutionChain(getPokemon().getId());
        if (ec == null) {
            TextView noEvolutions = view.findViewById(R.id.pokemonDetailsEvolutionsNoContent);
            ViewGroup.LayoutParams layoutParams = noEvolutions.getLayoutParams();
            // The width is the display width minus 10 raw pixels, not dp.
            layoutParams.width = getDisplayWidth() - 10;
            noEvolutions.setLayoutParams(layoutParams);

            removeFromParent(view.findViewById(R.id.pokemonDetailsEvolutionDescription));
            return;
        }

        evolutionsContainer.removeAllViews();
        LayoutInflater inflaterService = LayoutInflater.from(ctx);

        // Rows are fetched by index 0 to size-1, so the builder's keys must be contiguous from 0.
        Map<Integer, List<EvolutionChainLink>> evolutionMatrix = new EvolutionChainMatrixBuilder(ec).getRows();

        for (int i = 0; i < evolutionMatrix.size(); i++) {
            List<EvolutionChainLink> row = evolutionMatrix.get(i);

            LinearLayout rowLayout = new LinearLayout(ctx);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams rowLayoutLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Every row except the last gets a thin bottom border and a 5dp top margin, separating
            // rows visually.
            if (i != evolutionMatrix.size() - 1) {
                rowLayout.setBackgroundResource(R.drawable.shape_bg_stroke_thin_bottom);
                rowLayoutLayoutParams.setMargins(0, UIHelper.dpToPx(ctx, 5), 0, 0);
            }

            rowLayout.setPadding(0, UIHelper.dpToPx(ctx, 5), 0, UIHelper.dpToPx(ctx, 5));
            rowLayout.setLayoutParams(rowLayoutLayoutParams);

            // evolutions might match on the same pokemon and variant - avoid duplicate views
            List<String> newPokemonAvoidDupes = new ArrayList<>(3);
            for (EvolutionChainLink evoLink : row) {
                Integer pIdFrom = evoLink.getPokemonIdFrom();
                String varFrom = evoLink.getVariantFrom();
                // Keys combine id and variant, with a null variant turned into an empty string;
                // Pokemon 133 without a variant gives "133#".
                String key = pIdFrom.toString().concat("#").concat(StringUtils.defaultString(varFrom));
                if (!newPokemonAvoidDupes.contains(key)) {
                    newEvolutionForm(rowLayout, inflaterService, pIdFrom, evoLink.getVariantFrom());
                    newPokemonAvoidDupes.add(key);
                }

                // evolve pokemon
                int evoTmpl = evoLink.getTrigger().size() > 3 ? R.layout.pokemon_evolution_link_tall : R.layout.pokemon_evolution_link;
                View evolutionLinkInner = inflaterService.inflate(evoTmpl, rowLayout, false);

                LinearLayout evolutionConditionsContainer = evolutionLinkInner.findViewById(R.id.evolutionLinkConditionsWrapper);
                evolutionConditionsContainer.removeAllViews();

                int conditionsCount = 0;
                for (EvolutionCondition condition : evoLink.getTrigger()) {
                    addConditionRow(evolutionConditionsContainer, condition, conditionsCount++);
                }
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) evolutionConditionsContainer.getLayoutParams();
                // Height in dp is 32 per condition, 5 between conditions and 10 extra: two
                // conditions give 64 + 5 + 10 = 79dp, and zero conditions give 5dp.
                linearLayoutParams.height = UIHelper.dpToPx(ctx, 32 * conditionsCount + (conditionsCount - 1) * 5 + 10);
                evolutionConditionsContainer.setLayoutParams(linearLayoutParams);

                rowLayout.addView(evolutionLinkInner);

                // evolved pokemon
                newEvolutionForm(rowLayout, inflaterService, evoLink.getPokemonIdTo(), evoLink.getVariantTo());
                // Recording the target means a chain A to B, B to C in one row renders A, link, B,
                // link, C without drawing B twice.
                newPokemonAvoidDupes.add(Integer.toString(evoLink.getPokemonIdTo()).concat("#").concat(StringUtils.defaultString(evoLink.getVariantTo())));
            }

            evolutionsContainer.addView(rowLayout);
        }

        // The description box is kept only when some link has an OTHER condition, since the OTHER
        // case in addConditionRow writes its text; an empty matrix also removes it.
        if (evolutionMatrix.isEmpty() || !CollectionUtils.exists(ec.getChainLinks(), new Predicate() {
            @Override
            public boolean evaluate(Object link) {
                return CollectionUtils.exists(((EvolutionChainLink) link).getTrigger(), new Predicate() {
                    @Override
                    public boolean evaluate(Object condition) {
                        return ((EvolutionCondition) condition).getCondition() == EvolutionCondition.Type.OTHER;
                    }
                });
            }
        })) {
            removeFromParent(view.findViewById(R.id.pokemonDetailsEvolutionDescription));
        }
    }

    /**
     * Creates the UI for an evolution condition and adds it to the evolution row container.
     */
    private void addConditionRow(LinearLayout evolutionConditionsContainer, EvolutionCondition<?> condition, int position) {
        // Inflating with the container as parent but not attaching gives LinearLayout params that
        // can be adjusted before addView at the end.
        ConstraintLayout conditionsContainer = (ConstraintLayout) getLayoutInflater().inflate(R.layout.pokemon_evolution_link_condition_simple,
            evolutionConditionsContainer, false);

        // Every condition after the first is pushed down by a 7dp top margin.
        if (position > 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) conditionsContainer.getLayoutParams();
            layoutParams.setMargins(0, UIHelper.dpToPx(ctx, 7), 0, 0);
            conditionsContainer.setLayoutParams(layoutParams);
        }

        ImageView iconBeforeText = conditionsContainer.findViewById(R.id.evolutionLinkIconBeforeText);
        TextView conditionText = conditionsContainer.findViewById(R.id.evolutionConditionText);
        ImageView iconAfterText = conditionsContainer.findViewById(R.id.evolutionLinkIconAfterText);

        // Game icons are added before the switch so every condition type shows them the same way.
        addGameInfoOptional(conditionsContainer, condition);
        String text = "";
        Spannable spannable = null;
        Integer tmpInt;
        // Each case sets the icons and text for one condition type and removes the icon views it
        // does not use; a case that leaves text empty causes the text view to be removed after the
        // switch.
        switch (condition.getCondition()) {
            case LEVELUP:
                tmpInt = (Integer) condition.getObject();
                // Only a positive level is shown, e.g. 16 gives "16"; a null or zero level leaves
                // just the level-up icon.
                if (tmpInt != null && tmpInt > 0)
                    text = Integer.toString(tmpInt);

                conditionText.setTypeface(Typeface.DEFAULT_BOLD);

                iconBeforeText.setImageResource(R.drawable.icon_lvlup);
                iconBeforeText.setOnClickListener(new OnClickToaster(ctx, getResources().getString(R.string.evolution_condition_lvlup)));
                removeFromParent(iconAfterText);
                break;
            case ITEM:
                Item item = (Item) condition.getObject();
                // The item icon is the drawable named "item_" plus the item's resource name, and
                // the icon is fixed at 28 by 28 dp.
                String resourceName = String.format("item_%s", item.getDrawableResourceName());
                int imageResource = getResources().getIdentifier("@drawable/" + resourceName, null, getActivity().getPackageName());
                iconBeforeText.setImageResource(imageResource);
                iconBeforeText.setOnClickListener(new OnClickToaster(ctx, item.getName()));
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iconBeforeText.getLayoutParams();
                layoutParams.width = UIHelper.dpToPx(ctx, 28);
                layoutParams.height = UIHelper.dpToPx(ctx, 28);
                iconBeforeText.setLayoutParams(layoutParams);

                removeFromParent(iconAfterText);
                break;
            case POKEMON_IN_TEAM:
                iconBeforeText.setImageResource(R.drawable.icon_lvlup);
                text = getResources().getString(R.string.evolution_condition_pokemon_in_team);
                Integer pokemonId = (Integer) condition.getObject();
                // The required team member is shown as its icon after the text, and tapping it
                // toasts its name.
                Pokemon pokemon = DataStore.getInstance().getById(pokemonId);
                iconAfterText.setImageResource(getResources().getIdentifier(UIHelper.getImageUriPokemonIcon(pokemon), null, getActivity().getPackageName()));
                iconAfterText.setOnClickListener(new OnClickToaster(ctx, pokemon.getName()));
                break;
            case PROPERTY_IN_TEAM:
                // The object here is a type name string, converted with Property.valueOf, which
                // throws for a name that is not a constant.
                Property property = Property.valueOf((String) condition.getObject());
                UIHelper.makePropertyIcon(ctx, iconBeforeText, property);
                text = getResources().getString(R.string.evolution_condition_prop_in_team);
                removeFromParent(iconAfterText);
                break;
            case FRIENDSHIP:
                iconBeforeText.setImageResource(R.drawable.icon_lvlup);
                iconAfterText.setImageResource(R.drawable.icon_heart_red);
                iconAfterText.setOnClickListener(new OnClickToaster(ctx, getResources().getString(R.string.evolution_condition_affection)));
                break;
            case CANDIES:
                removeFromParent(iconBeforeText);
                text = Integer.toString((Integer) condition.getObject());
                iconAfterText.setImageResource(R.drawable.candy_meltan);
                break;
            case TIME:
                iconBeforeText.setImageResource(R.drawable.icons8_watch_48);
                text = (String) condition.getObject();
                // The rewrite applies only when the device language is English; other languages
                // show the stored string as is.
                if (Locale.getDefault().getLanguage().equals("en")) {
                    // display times according to the general custom in EN-based areas
                    if (text.contains("17")) {
                        text = text.replaceAll("17", "05")
                            .replaceAll("-", "PM - ");
                    } else {
                        text = text.replaceAll("-", "AM - ");
                    }
                }
                removeFromParent(iconAfterText);
                break;
            case NIGHT:
                iconBeforeText.setImageResource(R.drawable.icon_lvlup);
                iconAfterText.setImageResource(R.drawable.icons8_moon_and_stars_96);
                iconAfterText.setOnClickListener(new OnClickToaster(ctx, getResources().getString(R.string.evolution_condition_night)));
                break;
            case DAY:
                iconBeforeText.setImageResource(R.drawable.icon_lvlup);
                iconAfterText.setImageResource(R.drawable.icons8_sun_96);
                iconAfterText.setOnClickListener(new OnClickToaster(ctx, getResources().getString(R.string.evolution_condition_day)));
                break;
            case BEAUTY:
                iconBeforeText.setImageResource(R.drawable.icon_lvlup);
                iconBeforeText.setOnClickListener(new OnClickToaster(ctx, getResources().getString(R.string.evolution_condition_lvlup)));
                text = ctx.getString(R.string.evolution_condition_beauty);
                removeFromParent(iconAfterText);
                break;
            case TRADE:
                iconBeforeText.setImageResource(R.drawable.icons8_trade_pokmemon);
                text = getResources().getString(R.string.evolution_condition_trade);
                removeFromParent(iconAfterText);
                break;
            case TRADE_AGAINST:
                iconBeforeText.setImageResource(R.drawable.icons8_trade_pokmemon);
                // against a specific pokemon, displayed as icon
                pokemonId = (Integer) condition.getObject();
                pokemon = DataStore.getInstance().getById(pokemonId);

                text = getResources().getString(R.string.evolution_condition_tradeagainst);

                iconAfterText.setImageResource(getResources().getIdentifier(UIHelper.getImageUriPokemonIcon(pokemon), null, getActivity().getPackageName()));
                iconAfterText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                iconAfterText.setOnClickListener(new OnClickToaster(ctx, pokemon.getName()));
                break;
            case TRADE_WITH_ITEM:
                iconBeforeText.setImageResource(R.drawable.icons8_trade_pokmemon);
                text = ctx.getString(R.string.evolution_condition_trade_with_item);
                // against a specific item, displayed as icon
                item = (Item) condition.getObject();
                String itemIcon = String.format("item_%s", item.getDrawableResourceName());
                int itemDrawableId = getResources().getIdentifier("@drawable/" + itemIcon, null, getActivity().getPackageName());
                iconAfterText.setImageResource(itemDrawableId);
                iconAfterText.setOnClickListener(new OnClickToaster(ctx, item.getName()));
                break;
            case WEATHER:
                String weather = (String)condition.getObject();
                // Only the value "Rainy" gets an icon and text; any other weather leaves both
                // icons and the text removed, so just game icons and the generation hint remain.
                if ("Rainy".equals(weather)) {
                    iconBeforeText.setImageResource(R.drawable.icons8_rain_48);
                    text = ctx.getString(R.string.evolution_condition_weather_rainy);
                } else {
                    removeFromParent(iconBeforeText);
                }

                removeFromParent(iconAfterText);
                break;
            case ABILITY:
                iconBeforeText.setImageResource(R.drawable.icon_lvlup);

                // The object here is a Move whose name fills the format placeholder.
                String abilityName = ((Move) condition.getObject()).getName();
                text = String.format(getResources().getString(R.string.evolution_condition_ability), abilityName);

                spannable = new SpannableString(text);
                // Colours the first occurrence of the ability name blue inside the formatted
                // sentence.
                spannable.setSpan(new ForegroundColorSpan(Color.BLUE), text.indexOf(abilityName), text.indexOf(abilityName) + abilityName.length(), 0);

                removeFromParent(iconAfterText);
                break;
            case DS_UPSIDE_DOWN:
                text = ctx.getString(R.string.evolution_condition_ds_upside_down);
                removeFromParent(iconBeforeText);
                removeFromParent(iconAfterText);
                break;
            case FREE_TEAMSLOT:
                text = ctx.getString(R.string.evolution_condition_free_teamslot);
                iconAfterText.setImageResource(R.drawable.item_poke_ball);
                iconAfterText.setOnClickListener(new OnClickToaster(ctx, ctx.getString(R.string.evolution_condition_pokeball)));
                removeFromParent(iconBeforeText);
                break;
            case HEARTS_POKEREFRESH:
                text = getResources().getString(R.string.evolution_condition_hearts_in_pokepause, (Integer)condition.getObject());
                removeFromParent(iconBeforeText);
                removeFromParent(iconAfterText);
                break;
            case HEARTS_POKEMONAMI:
                text = getResources().getString(R.string.evolution_condition_hearts_in_pokemonami, (Integer)condition.getObject());
                removeFromParent(iconBeforeText);
                removeFromParent(iconAfterText);
                break;
            case PROPERTY_ABILITY:
                iconBeforeText.setImageResource(R.drawable.icon_lvlup);
                text = getResources().getString(R.string.evolution_condition_ability_learned);
                property = (Property) condition.getObject();
                UIHelper.makePropertyIcon(ctx, iconAfterText, property);
                break;
            case GENDER:
                String gender = (String)condition.getObject();
                // "M" maps to the male sign; any other value shows the female sign.
                text = getResources().getString(R.string.evolution_condition_gender, gender.equals("M") ? "\u2642" : "\u2640");
                removeFromParent(iconBeforeText);
                removeFromParent(iconAfterText);
                break;
            case LOCATION:
                iconBeforeText.setImageResource(R.drawable.ic_location);
                Location location = (Location) condition.getObject();
                text = location.getName();
                removeFromParent(iconAfterText);
                break;
            case RANDOM:
                iconBeforeText.setImageResource(R.drawable.icon_lvlup);
                text = getResources().getString(R.string.evolution_condition_random);
                removeFromParent(iconAfterText);
                break;
            case STAT_RELATION:
                // Tokens at even positions are stat names looked up as string resources "stat_"
                // plus the lowercase name; tokens at odd positions become comparison signs. "ATK
                // gt DEF" gives the stat_atk text, " > ", then the stat_def text.
                String[] tokens = ((String) condition.getObject()).split(" ");
                StringBuilder statRelationBuilder = new StringBuilder();

                for (int i = 0; i < tokens.length; i++) {
                    String token = tokens[i];
                    if (i % 2 == 0) {
                        statRelationBuilder.append(UIHelper.getString(ctx, "stat_".concat(token.toLowerCase(Locale.ROOT))));
                    } else {
                        switch (tokens[1]) {
                            case "eq":
                                statRelationBuilder.append(" = ");
                                break;
                            case "gt":
                                statRelationBuilder.append(" > ");
                                break;
                            case "lt":
                                statRelationBuilder.append(" < ");
                                break;
                        }
                    }
                }

                text = statRelationBuilder.toString();
                break;
            case OTHER:
                iconBeforeText.setImageResource(R.drawable.ic_questionmark);
                iconBeforeText.setOnClickListener(new OnClickToaster(ctx, getResources().getString(R.string.common_unknown)));

                TextView pokemonDetailsEvolutionDescriptionText = view.findViewById(R.id.pokemonDetailsEvolutionDescriptionText);
                // The object is a string resource name shown in the shared description box; when
                // several OTHER conditions exist, the last one processed wins.
                pokemonDetailsEvolutionDescriptionText.setText(getResources().getIdentifier((String) condition.getObject(),
                        "string", getActivity().getPackageName()));
                removeFromParent(iconAfterText);
                break;
        }

        TextView evoHint = conditionsContainer.findViewById(R.id.evolutionLinkGenerationHint);
        // A condition limited to later generations shows a hint; otherwise the hint's whole parent
        // view is removed.
        if (condition.getFromGeneration() != null) {
            evoHint.setText(ctx.getString(R.string.evolution_condition_from_generation, condition.getFromGeneration()));
        } else {
            removeFromParent((View) evoHint.getParent());
        }

        // A styled text wins over plain text. With no text at all, the text view is removed and
        // the after-icon gets a 5dp left margin instead.
        if (spannable != null)
            conditionText.setText(spannable, TextView.BufferType.SPANNABLE);
        else if (StringUtils.isNotEmpty(text))
            conditionText.setText(text);
        else {
            ((LinearLayout.LayoutParams) iconAfterText.getLayoutParams()).setMargins(UIHelper.dpToPx(ctx, 5), 0, 0, 0);
            removeFromParent(conditionText);
        }

        evolutionConditionsContainer.addView(conditionsContainer);
    }

    /**
     * Adds the game icon view to the row view if game information is available.
     */
    private void addGameInfoOptional(View view, final EvolutionCondition<?> condition) {
        List<Game> games = condition.getGames();
        ViewGroup gamesContainerLayout = view.findViewById(R.id.evolutionLinkGameIcons);
        // Layouts without a games container get no game icons at all.
        if (gamesContainerLayout == null)
            return;

        // Clearing first removes any placeholder children the inflated layout carries.
        gamesContainerLayout.removeAllViews();
        if (games != null) {
            for (Game g : games) {
                ImageView gameIcon = new ImageView(ctx);

                // load icon by string name
                String drawableName = "game_icon_" + g.getResourceName() + "_square";
                int imageResource = getResources().getIdentifier("@drawable/" + drawableName, null, getActivity().getPackageName());
                gameIcon.setImageResource(imageResource);

                // Each game icon is 20dp wide with 5dp top and bottom margins, and tapping it
                // toasts the game's name.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UIHelper.dpToPx(ctx, 20), LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(0, UIHelper.dpToPx(ctx, 5), 0, UIHelper.dpToPx(ctx, 5));
                gamesContainerLayout.addView(gameIcon, layoutParams);

                gameIcon.setOnClickListener(new OnClickToaster(ctx, g.getName()));
            }
        } else {
            // A null games list removes the container, while an empty list keeps it with no icons.
            removeFromParent(gamesContainerLayout);
        }
    }

    /**
     * Adds one Pokemon view (name plus artwork) to an evolution row; the Pokemon is shown bold
     * when it is the current one and clickable otherwise.
     */
    private void newEvolutionForm(LinearLayout rowLayout, LayoutInflater layoutInflater, int pokemonId, String variantName) {
        // Inflated without a parent, so the root's layout attributes are dropped and the row's
        // defaults apply when it is added.
        View formLayout = layoutInflater.inflate(R.layout.pokemon_evolution_form, null);

        Pokemon pokemon = DataStore.getInstance().getById(pokemonId);
        Variant formForImg = null;
        if (variantName != null) {
            for (Variant form : pokemon.getForms()) {
                // Variant names are matched case-insensitively against the form type's enum name,
                // e.g. "alola" matches a type named ALOLA; no match leaves formForImg null.
                if (form.getType().name().equals(variantName.toUpperCase(Locale.ROOT))) {
                    formForImg = form;
                    break;
                }
            }
        } else {
            // without an explicit variant, keep the currently selected form if the Pokemon has forms
            formForImg = selectedForm != null && CollectionUtils.isNotEmpty(pokemon.getForms()) ? selectedForm : null;
        }

        TextView pokemonName = formLayout.findViewById(R.id.evolutionFormName);
        pokemonName.setText(UIHelper.getFullPokemonName(pokemon, formForImg, getResources()));

        // bold for current pokemon
        if (getPokemon().getId() == pokemonId)
            pokemonName.setTypeface(null, Typeface.BOLD);

        ImageView pokemonIcon = formLayout.findViewById(R.id.evolutionFormImg);
        int artworkResource = UIHelper.getArtworkResource(ctx, pokemon, formForImg);
        // When no artwork exists for the chosen form (resource id 0), the first form's artwork is
        // used instead.
        if (artworkResource == 0 && !pokemon.getForms().isEmpty()) {
            artworkResource = UIHelper.getArtworkResource(ctx, pokemon, pokemon.getForms().iterator().next());
        }

        String artworkUri = "drawable://" + artworkResource;
        ImageLoader.getInstance().displayImage(artworkUri, pokemonIcon);

        // Only other Pokemon in the chain navigate; the current one has no click listener.
        if (getPokemon().getId() != pokemonId) {
            // An explicit variant is a form of the tapped Pokemon; otherwise the current Pokemon's
            // selected form is kept.
            OnPokemonClickListener onClick = new OnPokemonClickListener(getActivity().getSupportFragmentManager(),
                pokemonId, (variantName != null ? pokemon : getPokemon()).getForms().indexOf(formForImg), false);
            pokemonIcon.setOnClickListener(onClick);
            pokemonName.setOnClickListener(onClick);
        }

        rowLayout.addView(formLayout);
    }

    /**
     * Scales all six stat bars against a common maximum of at least 180, so bars stay comparable
     * between Pokemon; missing base stats remove all bars.
     */
    private void initStats() {
        // max baseStats is ~180 => give enough space even on smaller screens
        if (getPokemon().getBaseStats() != null) {
            // A Pokemon whose highest stat is 255 scales against 255; one whose highest is 130
            // still scales against 180.
            int maxPoints = Math.max(180, Collections.max(Arrays.asList(getPokemon().getBaseStats().getKp(), getPokemon().getBaseStats().getAtk(),
                    getPokemon().getBaseStats().getDef(), getPokemon().getBaseStats().getSpcAtk(),
                    getPokemon().getBaseStats().getSpcDef(), getPokemon().getBaseStats().getInit())));

            initStat(R.id.pokemonDetailStatsBarHp, getPokemon().getBaseStats().getKp(), maxPoints);
            initStat(R.id.pokemonDetailStatsBarAtk, getPokemon().getBaseStats().getAtk(), maxPoints);
            initStat(R.id.pokemonDetailStatsBarDef, getPokemon().getBaseStats().getDef(), maxPoints);
            initStat(R.id.pokemonDetailStatsBarSpAtk, getPokemon().getBaseStats().getSpcAtk(), maxPoints);
            initStat(R.id.pokemonDetailStatsBarSpDef, getPokemon().getBaseStats().getSpcDef(), maxPoints);
            initStat(R.id.pokemonDetailStatsBarInit, getPokemon().getBaseStats().getInit(), maxPoints);
        } else {
            removeFromParent(view.findViewById(R.id.pokemonDetailStatsBarHp));
            removeFromParent(view.findViewById(R.id.pokemonDetailStatsBarAtk));
            removeFromParent(view.findViewById(R.id.pokemonDetailStatsBarDef));
            removeFromParent(view.findViewById(R.id.pokemonDetailStatsBarSpAtk));
            removeFromParent(view.findViewById(R.id.pokemonDetailStatsBarSpDef));
            removeFromParent(view.findViewById(R.id.pokemonDetailStatsBarInit));
        }
    }

    /**
     * Sets a stat bar's width proportional to points over maxPoints within the space left after
     * 20dp and 85dp are subtracted from the display width, and writes the value into the bar's
     * first child.
     */
    private void initStat(final int layoutId, final int points, final int maxPoints) {
        final LinearLayout statsLinearLayout = view.findViewById(layoutId);

        int usableBarWidth = getDisplayWidth() - UIHelper.dpToPx(ctx, 20) - UIHelper.dpToPx(ctx, 70 + 15);
        // With 900px usable, maxPoints 180 and 90 points the bar gets 900 / 2.0 = 450px.
        int lineWidth = (int) (usableBarWidth / ((float) maxPoints / (float) points));
        int minStatsBarWidth = UIHelper.dpToPx(ctx, STAT_MIN_BAR_WIDTH_DP);
        // Values below 10 always get the minimum width, and larger values are never narrower than
        // it, so short bars can still hold their number.
        lineWidth = points >= 10 ? Math.max(minStatsBarWidth, lineWidth) : minStatsBarWidth;

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(lineWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        statsLinearLayout.setLayoutParams(params);

        final TextView statsBarInnerText = (TextView) statsLinearLayout.getChildAt(0);
        statsBarInnerText.setText(Integer.toString(points));
    }

    /**
     * Colours one header part by type: a Normal-type Pokemon with a second type uses the second,
     * so Normal/Flying uses colorPropertyBg_FLYING. The layout's background must be a
     * GradientDrawable for the cast to hold.
     */
    private void setBackgroundColor(final Pokemon pokemon, final int layoutId) {
        final LinearLayout headLinearLayout = view.findViewById(layoutId);

        if (null == headLinearLayout) {
            // 5th header line is optional
            return;
        }

        final GradientDrawable background = (GradientDrawable) headLinearLayout.getBackground();

        Property primary = pokemon.getPrimaryProperty();
        Property toShow = Property.NORMAL == primary && pokemon.isMultiProperty() ? pokemon.getProperties()[1] : primary;

        String resourceName = "colorPropertyBg_" + toShow.name();
        final int bgColorResourceId = getResources().getIdentifier("@color/" + resourceName, null, getActivity().getPackageName());
        background.setColor(getResources().getColor(bgColorResourceId));
    }

    /**
     * Collapses the host's search bar and puts the Pokemon name in the app bar each time the
     * screen returns; the host activity must be a MainActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).collapseSearchBar();
        updateActivityAppBarTitle(getPokemon().getName());
    }

    /**
     * When a form was selected, just select it, no matter if user selected a form before visiting the detail view.
     */
    private void setFormSelected(View view) {
        // Artwork and type icons are refreshed before the radio buttons so they reflect the new
        // selectedForm.
        updateArtwork();
        updateProperties();

        for (int i = 1; i <= MAX_FORMS; i++) {
            // Stops at the number of forms, matching the slots initFormButton kept in the layout.
            if (i > getPokemon().getForms().size())
                break;

            int resId = getResources().getIdentifier("pokemonDetailForm" + Integer.toString(i), "id", ctx.getPackageName());
            final LinearLayout layout = this.view.findViewById(resId);
            AppCompatRadioButton radioButton = (AppCompatRadioButton) layout.getChildAt(0);
            // Identity match between the selected Variant and the tag set in initFormButton; every
            // other slot is unchecked so only one radio button stays checked.
            if (selectedForm == layout.getTag())
                radioButton.toggle();
            else radioButton.setChecked(false);
        }
    }

    /**
     * Opens the detail view of the given team, passing only its id.
     */
    private void showTeamDetailsFragment(final Team team) {
        final Fragment fragment = new TeamDetailFragment();
        final Bundle args = new Bundle();
        args.putString(Team.PARAM_ID, team.getId());
        fragment.setArguments(args);
        UIHelper.swapFragment(getActivity().getSupportFragmentManager(), fragment);
    }

    /**
     * Click handler for a form slot: records the clicked form as selectedForm, then runs the
     * selection refresh, which updates the artwork, type icons and radio buttons.
     */
    private class SwitchFormListener implements View.OnClickListener {
        private final Variant variant;

        private SwitchFormListener(Variant variant) {
            this.variant = variant;
        }

        @Override
        public void onClick(View view) {
            selectedForm = variant;
            setFormSelected(view);
        }
    }
}
