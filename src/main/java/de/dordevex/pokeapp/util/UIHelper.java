package de.dordevex.pokeapp.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.data.DataStore;
import de.dordevex.pokeapp.data.Game;
import de.dordevex.pokeapp.data.Item;
import de.dordevex.pokeapp.data.ItemCategory;
import de.dordevex.pokeapp.data.Move;
import de.dordevex.pokeapp.data.MoveLearnTrigger;
import de.dordevex.pokeapp.data.MoveLearned;
import de.dordevex.pokeapp.data.Pokemon;
import de.dordevex.pokeapp.data.Property;
import de.dordevex.pokeapp.data.Variant;
import de.dordevex.pokeapp.data.VariantType;
import de.dordevex.pokeapp.listener.OnClickToaster;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class UIHelper {

	/**
	 * Passed as defType to getIdentifier so that a bare name such as "prop_x" is looked up among
	 * string resources.
	 */
	private static final String DEF_TYPE_STRING = "string";

	private static Map<String,String> cache = new HashMap<>();
	
	private static Class colorResourceClass = R.color.class;
	
	/**
	 * Holds only static members, so the private constructor keeps it from being instantiated.
	 */
	private UIHelper() {
	}

	/**
	 * Uses the fragment's class name as the back-stack tag, adds the swap to the back stack and
	 * animates it.
	 */
	public static void swapFragment( FragmentManager fragManager, Fragment fragment ) {

		swapFragment( fragManager, fragment, fragment.getClass().getName(), true, true );
	}

	public static void swapFragment( FragmentManager fragManager, Fragment fragment, boolean animate ) {

		swapFragment( fragManager, fragment, fragment.getClass().getName(), true, animate);
	}
	
	public static void swapFragment( FragmentManager fragManager, Fragment fragment, String tag ) {

		swapFragment( fragManager, fragment, tag, true, true );
	}
	
	/**
	 * The activity layout must contain R.id.content_frame; replace removes whatever fragments sit
	 * in that container. Any exception from building or committing the transaction, such as a
	 * commit after the activity state has been saved, is only logged, so callers get no signal
	 * that the swap did not happen.
	 */
	public static void swapFragment( FragmentManager fragManager, Fragment fragment, String tag, boolean addToBackStack, boolean animate ) {

		try {
			FragmentTransaction transaction = fragManager.beginTransaction();
			
			// The first pair animates the forward swap. The second pair runs when the back stack
			// is popped, so Back slides the old fragment in from the left.
			if( animate )
				transaction.setCustomAnimations(
						R.anim.slide_in_from_right, R.anim.slide_out_to_left,
						R.anim.slide_in_from_left, R.anim.slide_out_to_right);
			
			if( addToBackStack ) transaction.addToBackStack(tag);
			transaction.replace( R.id.content_frame, fragment ).commit();
		} catch ( Exception e ) {
			Log.e( UIHelper.class.getSimpleName(), "Swap fragment failed.", e );
		}
	}

	/**
	 * Builds the qualifier for a Pokémon's icon drawable
	 */
	public static String getImageUriPokemonIcon( int pokemonId ) {

		// %03d pads to at least three digits: id 7 gives "p007", 151 gives "p151", and 1000 stays
		// "p1000".
		String dexId = String.format("p%03d", pokemonId);
		// The type is part of the qualified name, so callers can pass null as defType to
		// getIdentifier.
		return "@drawable/".concat(dexId);
	}

	public static String getImageUriGenerationIcon( int generation ) {

		// Generation 3 yields "@drawable/games_icon_gen3".
		String generationStr = String.format( "games_icon_gen%d", generation );
		return "@drawable/".concat(generationStr);
	}
	
	public static String getImageUriPokemonIcon( Pokemon pokemon ) {

		return getImageUriPokemonIcon(pokemon.getId());
	}
	
	public static String getImageUriGameIcon( Game game ) {
		
		// The English name is lowercased and stripped of apostrophes and spaces. For example,
		// "Let's Go Pikachu" becomes "letsgopikachu", giving "@drawable/game_icon_letsgopikachu".
		String name = game.getName( Locale.ENGLISH ).toLowerCase( Locale.ENGLISH ).replaceAll("[\\' ]", "");
		String drwbl = String.format( "game_icon_%s", name );
		
		return "@drawable/".concat(drwbl);
	}

	public static int getResourceId( Context ctx, Game game ) {

		// Only a null game gets this fallback; a game without a matching icon yields id 0.
		if (game == null) return R.drawable.icons8_swatch_48;
		return ctx.getResources().getIdentifier( getImageUriGameIcon(game), null, ctx.getPackageName());
	}

	public static String getImageUriPropertyIcon( Property property ) {

		if (property == null) return "@drawable/prop_empty";
		// Maps an enum constant X to "@drawable/prop_x"; a null property maps to the prop_empty
		// drawable.
		return "@drawable/prop_".concat( property.name().toLowerCase( Locale.GERMAN ) );
	}

	public static void makePropertyIcon(Context ctx, ImageView imgView, Property property) {
				
		String uri = "drawable://".concat( String.valueOf( ctx.getResources().getIdentifier(getImageUriPropertyIcon( property ), "drawable", ctx.getPackageName() ) ) );
		ImageLoader.getInstance().displayImage( uri, imgView );
		String drwblName = property != null ? "prop_".concat( property.name().toLowerCase( Locale.ENGLISH ) ) : "common_unknown";
		// The tap toast text comes from a string resource named the same as the icon, or reads
		// "unknown" for a missing property.
		int resId = ctx.getResources().getIdentifier( drwblName, DEF_TYPE_STRING, ctx.getPackageName() );
		imgView.setOnClickListener( new OnClickToaster(ctx, ctx.getString( resId )) );
	}

	/**
	 * Returns the string resource named <code>stringId</code> in <code>ctx</code>.
	 */
	public static String getString( Context ctx, String stringId ) {

		// Looks the name up among strings. An unknown name resolves to id 0, which getString
		// rejects with Resources.NotFoundException, so the resource must exist.
		return ctx.getString( ctx.getResources().getIdentifier( stringId, DEF_TYPE_STRING, ctx.getPackageName() ) );

	}

	public static int dpToPx(Context context, int dp) {
		// Scales by the display density and truncates toward zero: 16 dp at density 2.0 gives 32
		// px, while 1 dp at density 0.75 gives 0.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	public static void hideKeyboardFrom(Context context, View view) {
	    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	    // The view only supplies the window token of the window whose keyboard is hidden; flag 0
	    // requests no special hide behavior.
	    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static String getDisplayName(Context ctx, ItemCategory itemcat) {

		// ItemCategory constant MACHINES becomes the string resource item_category_machines.
		String stringResName = "item_category_".concat( itemcat.name().toLowerCase( Locale.ENGLISH ) );
		return ctx.getResources().getString( ctx.getResources().getIdentifier( stringResName, DEF_TYPE_STRING, ctx.getPackageName() ) );
	}

	public static int getArtworkResource(Context ctx, Pokemon pokemon, Variant variant) {
		
		String drawableName = getArtworkFilename( pokemon, variant );
		
		// Returns 0 when no artwork drawable has the name built below.
		return ctx.getResources().getIdentifier(
				"@drawable/" + drawableName, null, ctx.getPackageName());
	}

	/**
	 * Builds "artw" + the three-digit id + the English name without accents or non-alphanumerics.
	 * For example, id 25 "Pikachu" gives "artw025pikachu", and "Mr. Mime" becomes "mrmime". A
	 * variant suffix is added only for a non-null variant whose name isn't "Normal" and whose type
	 * isn't DEFAULT.
	 */
	public static String getArtworkFilename(Pokemon pokemon, Variant variant) {
		
		StringBuilder nameBuilder = new StringBuilder();
		nameBuilder.append("artw");
		nameBuilder.append(String.format("%03d", pokemon.getId()));

		String pokemonName = StringUtils.stripAccents( pokemon.getNameEn() ).toLowerCase( Locale.ENGLISH );
		// The character class is a union of A-Z, a-z and 0-9 inside a negation, so every other
		// character, including dots, spaces and hyphens, is removed.
		pokemonName = pokemonName.replaceAll("[^[A-Z][a-z][0-9]]", "");
		
		nameBuilder.append(pokemonName);

		if (variant != null && !"Normal".equals(variant.getName()) && variant.getType() != VariantType.DEFAULT) {
			
			nameBuilder.append('_');

			// Mega keeps the suffix as given, so id 6 with suffix "X" gives
			// "artw006charizard_megaX". The regional and Gigantamax types append only the
			// lowercased type name, as in "_alolan".
			if (variant.getType() == VariantType.MEGA) {
				nameBuilder.append(variant.getType().name().toLowerCase(Locale.ENGLISH));
				nameBuilder.append(variant.getSuffix());
			} else if (variant.getType() == VariantType.ALOLAN || variant.getType() == VariantType.GALARIAN || variant.getType() == VariantType.GIGANTAMAX) {
				nameBuilder.append(variant.getType().name().toLowerCase(Locale.ENGLISH));
			} else if (StringUtils.isNoneEmpty(variant.getSuffix())) nameBuilder.append(variant.getSuffix());
			else {
				// Fallback when no suffix exists: the English variant name minus hyphens and
				// spaces, lowercased, so "Sky Forme" would become "_skyforme".
				String variantName = variant.getName(Locale.ENGLISH);
				nameBuilder.append(variantName.replaceAll("[\\- ]", "").toLowerCase(Locale.ENGLISH));
			}
		}

		return nameBuilder.toString();
	}

	/**
	 * A null or DEFAULT variant gives the plain name. For Mega, an explicit variant name wins;
	 * otherwise the name is formatted into mega_name, and an uppercased suffix is appended after a
	 * space if there is one. Galarian prefixes the localized word, Gigantamax appends it in
	 * parentheses, and every other type returns the variant's own name.
	 */
	public static String getFullPokemonName( Pokemon pokemon, Variant variant, Resources res ) {

		if( variant == null ) return pokemon.getName();
		else if( variant.getType() == VariantType.MEGA ) {

			if ( StringUtils.isNotEmpty( variant.getName() ) ) return variant.getName();
			else if ( StringUtils.isNotEmpty( variant.getSuffix() ) ) return String.format( res.getString( R.string.mega_name ), pokemon.getName() ).concat( " " ) + variant.getSuffix().toUpperCase();
			else return String.format( res.getString( R.string.mega_name ), pokemon.getName() );
		}
		else if( variant.getType() == VariantType.DEFAULT ) return pokemon.getName();
		else if( variant.getType() == VariantType.GALARIAN ) return res.getString( R.string.variant_galarian ).concat( " " ).concat(  pokemon.getName() );
		// TODO alolan?
		else if( variant.getType() == VariantType.GIGANTAMAX ) {

			return String.format( "%s (%s)", pokemon.getName(), res.getString( R.string.variant_gigantamax ) );
		}
		else return variant.getName();
	}

	public static int getDrawableResourceId( Context ctx, String name) {

		// Gives the type both in the qualified name and as defType; either is enough for
		// getIdentifier.
		return ctx.getResources().getIdentifier(	"@drawable/" + name, "drawable", ctx.getPackageName() );
	}

	public static int getItemResourceId(Context context, Item item) {

		// Default name for non-machine items, e.g. "item_" + the item's drawable resource name.
		String drawableResName = String.format( "item_%s", item.getDrawableResourceName() );

		if( item.getCategory() == ItemCategory.MACHINES ) { // machines use the icon of their move's property

			// The machine is matched to its move by the item's English name. An unknown machine
			// falls back to the normal TM icon, as does a move without a property.
			Move move = DataStore.getInstance().getMoveForMachine( item.getName( Locale.ENGLISH ) );

			if (move == null) return R.drawable.item_tm_normal;

			Property property = move.getProperty();

			drawableResName = "item_tm_" + ( property != null ? property.name().toLowerCase( Locale.ENGLISH ) : "normal" );
		}
		// Returns 0 if the built name has no drawable.
		return context.getResources().getIdentifier( "@drawable/" + drawableResName, null, context.getPackageName() );
	}

	public static void updateListTileMove(Context context, View v, Resources res, Move move, TextDecorator textDecorator) {

		// Removes the level view from its parent so the tile shows no level. On a second bind of
		// the same view the lookup returns null and nothing is removed.
		View vl = v.findViewById( R.id.moveLearnedTileLevel ); // TODO quite bit ugly
		if( vl!= null) ( (ViewGroup) vl.getParent() ).removeView( vl );
		
		TextView moveLearnedTileName = v.findViewById( R.id.moveLearnedTileName );
		moveLearnedTileName.setText( move.getName() );
		// The optional decorator runs after the text is set, so it can restyle the final name.
		if (textDecorator != null) textDecorator.decorate(moveLearnedTileName);

		ImageView moveLearnedTileProperty = v.findViewById( R.id.moveLearnedTileProperty );
		makePropertyIcon(context, moveLearnedTileProperty, move.getProperty() );
		
		ImageView	moveLearnedTileType = v.findViewById( R.id.moveLearnedTileType );
		// The type icon and its toast text share the base name "move_type_<type>", one as drawable
		// and one as string.
		String uri = "drawable://".concat( String.valueOf( res.getIdentifier( "move_type_" + move.getType().name().toLowerCase( Locale.ENGLISH ), "drawable", context.getPackageName() ) ) );
		ImageLoader.getInstance().displayImage( uri, moveLearnedTileType );			
		int resId = res.getIdentifier( "move_type_" + move.getType().name().toLowerCase( Locale.ENGLISH ), DEF_TYPE_STRING, context.getPackageName() );
		moveLearnedTileType.setOnClickListener( new OnClickToaster(context, context.getString( resId )) );
		
		( (TextView) v.findViewById( R.id.moveLearnedTileStrength ) ).setText( move.getDisplayStrength() );
	}

	/**
	 * Fixes the list's height to the sum of all row heights plus one divider between each pair of
	 * rows. For example, 3 rows of 48 px with 2 px dividers give 144 + 2 × 2 = 148. Rows are
	 * measured one by one, passing the previous row view back to getView for reuse.
	 */
	public static void setListViewHeightBasedOnChildren( ListView listView ) {
		ListAdapter listAdapter = listView.getAdapter();
		if( listAdapter == null ) return;

		int desiredWidth = View.MeasureSpec.makeMeasureSpec( listView.getWidth(), View.MeasureSpec.UNSPECIFIED );
		int totalHeight = 0;
		View view = null;
		for( int i = 0; i<listAdapter.getCount(); i++ ) {
			view = listAdapter.getView( i, view, listView );
			// Only the first row view gets explicit layout params; rows whose views are reused
			// keep them.
			if( i == 0 )
				view.setLayoutParams( new ViewGroup.LayoutParams( desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT ) );

			view.measure( desiredWidth, View.MeasureSpec.UNSPECIFIED );
			totalHeight += view.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight+ ( listView.getDividerHeight() * ( listAdapter.getCount()-1 ) );
		listView.setLayoutParams( params );
	}

	public static void updateListTileMove(Context context, View v, Resources res, MoveLearned moveLearned, Property[] property ) {

		updateListTileMove( context, v, res, moveLearned, property, false );
	}

	/**
	 * With showTrigger, the tile shows a level-up icon and a label such as the moves_header_lv
	 * text plus the level, or a TM icon and the machine name. Without it, the optional level and
	 * machine views are filled if the layout has them. The move must exist in DataStore for its
	 * id.
	 */
	public static void updateListTileMove(Context context, View v, Resources res, MoveLearned moveLearned, Property[] property
	, boolean showTrigger ) {

		Move move = DataStore.getInstance().getMove( moveLearned.getMoveId() );
		
		if(showTrigger) {

			ImageView	triggerIcon = v.findViewById(R.id.moveLearnedTileIcon);
			String uri = "drawable://".concat( String.valueOf( res.getIdentifier( moveLearned.getTrigger() == MoveLearnTrigger.LEVELUP ? "icon_lvlup" : "item_tm_flying", "drawable", context.getPackageName() ) ) );
			ImageLoader.getInstance().displayImage( uri, triggerIcon );

			TextView triggerName = v.findViewById( R.id.moveLearnedTileTriggerName );

			String machine = moveLearned.getMachine();
			triggerName.setText(moveLearned.getTrigger() == MoveLearnTrigger.LEVELUP ? ( context.getResources().getText( R.string.moves_header_lv ) + " "
					+ Integer.toString( moveLearned.getDisplayLevel() ) ) : machine);
		}
		else {

			TextView moveLearnedTileLevel = v.findViewById( R.id.moveLearnedTileLevel ); // TODO quite bit ugly
			if( moveLearnedTileLevel != null ) moveLearnedTileLevel.setText( Integer.toString( moveLearned.getDisplayLevel() ) );

			TextView moveLearnedTileMachine = v.findViewById( R.id.moveLearnedTileMachine ); // TODO quite bit ugly
			if( moveLearnedTileMachine != null ) moveLearnedTileMachine.setText( moveLearned.getMachine() );
		}
		
		TextView moveLearnedTileName = v.findViewById( R.id.moveLearnedTileName );
		moveLearnedTileName.setText( move.getName() );
		// The name is bold only when the move does damage and its property appears in the given
		// array; a null array makes contains false, so the name stays normal.
		moveLearnedTileName.setTypeface( null, ArrayUtils.contains( property, move.getProperty() ) && move.doesDamage() ? Typeface.BOLD : Typeface.NORMAL );

		ImageView moveLearnedTileProperty = v.findViewById( R.id.moveLearnedTileProperty );
		makePropertyIcon(context, moveLearnedTileProperty, move.getProperty() );
		
		ImageView	moveLearnedTileType = v.findViewById( R.id.moveLearnedTileType );
		String uri = "drawable://".concat( String.valueOf( res.getIdentifier( "move_type_" + move.getType().name().toLowerCase( Locale.ENGLISH ), "drawable", context.getPackageName() ) ) );
		ImageLoader.getInstance().displayImage( uri, moveLearnedTileType );
		int resId = res.getIdentifier( "move_type_" + move.getType().name().toLowerCase( Locale.ENGLISH ), DEF_TYPE_STRING, context.getPackageName() );
		moveLearnedTileType.setOnClickListener( new OnClickToaster(context, context.getString( resId )) );

		( (TextView) v.findViewById( R.id.moveLearnedTileStrength ) ).setText( move.getDisplayStrength() );

		// Stores the learned move on the tile so click handlers can read it back from the view.
		v.setTag( moveLearned );
	}

	public static void fadeOut(View view) {

		fadeOut( view, 1000L );
	}

	public static void fadeOut(View view, long dur) {

		// Animates from fully opaque to transparent once. Without fill-after, the view shows again
		// when the animation ends unless the caller also hides it.
		AlphaAnimation alpha = new AlphaAnimation(1F, 0F);
		alpha.setDuration(dur);
		alpha.setRepeatCount( 0 );
		view.startAnimation(alpha);
	}

	/**
	 * Always fills four layers, mapping list positions in reverse: property 0 goes to
	 * stackedProperty_4 and property 3 to stackedProperty_1. Positions past the list's end get
	 * prop_empty, and entries beyond four are ignored.
	 */
	public static void drawPropertyLayers(Context context, View view, List<Property> propertyList) {
		
		LayerDrawable layerDrawable = (LayerDrawable) ContextCompat.getDrawable( context, R.drawable.shape_propreties_stacked );
		// mutate gives this drawable its own state, so replacing layers does not change other
		// views that use the same resource.
		layerDrawable.mutate();
		
		for (int i = 0; i < 4; i++) {
			
			BitmapDrawable layer = null;
			
			try {
				Property prop = propertyList.get( i );
				layer = (BitmapDrawable) ResourcesCompat.getDrawable(context.getResources(), UIHelper.getDrawableResourceId(context, "prop_" + prop.name().toLowerCase(Locale.ENGLISH)), null);
			}
			catch (IndexOutOfBoundsException e) {
				layer = (BitmapDrawable) ResourcesCompat.getDrawable(context.getResources(), UIHelper.getDrawableResourceId(context, "prop_empty"), null);
			}
			
			switch (i) {
				case 0:
					layerDrawable.setDrawableByLayerId( R.id.stackedProperty_4, layer );
					break;
				case 1:
					layerDrawable.setDrawableByLayerId( R.id.stackedProperty_3, layer );
					break;
				case 2:
					layerDrawable.setDrawableByLayerId( R.id.stackedProperty_2, layer );
					break;
				case 3:
					layerDrawable.setDrawableByLayerId( R.id.stackedProperty_1, layer );
			}
		}

		// setBackground exists only from API 16; older versions use setBackgroundDrawable.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) view.setBackground( layerDrawable );
		else view.setBackgroundDrawable( layerDrawable );
	}
}
