package de.dordevex.pokeapp.util;

import android.content.Context;
import android.util.Log;

import com.thoughtworks.xstream.XStream;

import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.converter.CharacteristicConverter;
import de.dordevex.pokeapp.converter.EvolotionChainConverter;
import de.dordevex.pokeapp.converter.EvolotionChainLinkConverter;
import de.dordevex.pokeapp.converter.GameConverter;
import de.dordevex.pokeapp.converter.GenerationConverter;
import de.dordevex.pokeapp.converter.HiddenMachineConverter;
import de.dordevex.pokeapp.converter.ItemConverter;
import de.dordevex.pokeapp.converter.MoveConverter;
import de.dordevex.pokeapp.converter.NatureConverter;
import de.dordevex.pokeapp.converter.PokemonConverter;
import de.dordevex.pokeapp.converter.PokemonDBConverter;
import de.dordevex.pokeapp.converter.RegionConverter;
import de.dordevex.pokeapp.converter.TeamConverter;
import de.dordevex.pokeapp.converter.TeamMemberConverter;
import de.dordevex.pokeapp.converter.VariantConverter;
import de.dordevex.pokeapp.data.Characteristic;
import de.dordevex.pokeapp.data.CharacteristicsDB;
import de.dordevex.pokeapp.data.ContestCategory;
import de.dordevex.pokeapp.data.DataStore;
import de.dordevex.pokeapp.data.EvolutionChain;
import de.dordevex.pokeapp.data.EvolutionChainDB;
import de.dordevex.pokeapp.data.Game;
import de.dordevex.pokeapp.data.GamesDB;
import de.dordevex.pokeapp.data.Generation;
import de.dordevex.pokeapp.data.HiddenMachine;
import de.dordevex.pokeapp.data.Item;
import de.dordevex.pokeapp.data.ItemsDB;
import de.dordevex.pokeapp.data.Move;
import de.dordevex.pokeapp.data.MoveLearned;
import de.dordevex.pokeapp.data.MoveType;
import de.dordevex.pokeapp.data.MovesDB;
import de.dordevex.pokeapp.data.Nature;
import de.dordevex.pokeapp.data.NaturesDB;
import de.dordevex.pokeapp.data.Pokemon;
import de.dordevex.pokeapp.data.PokemonDB;
import de.dordevex.pokeapp.data.Property;
import de.dordevex.pokeapp.data.Region;
import de.dordevex.pokeapp.data.Team;
import de.dordevex.pokeapp.data.TeamDB;
import de.dordevex.pokeapp.data.TeamMember;
import de.dordevex.pokeapp.data.Variant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.time.StopWatch;

/**
 * Helper class for anything regarding XML parsing.
 * There is only one database which is saved in the application directory.<br>
 * {@link #TEAM_DB_XML}: teams.xml<br>
 * All other xml files are read from the raw application directory.
 * 
 */
public class XMLHelper {
	
	/** Tag for logging */
	private static final String TAG = "LoadXML";
	/** Name of the team xml file to read/write to/from */
	private static final String TEAM_DB_XML = "teams.xml";
	
	/** Utility class, no instances */
	private XMLHelper() {
		
	}
	
	/**
	 * Creates and starts a stop watch.
	 * @return the started stop watch
	 */
	private static StopWatch getAndStartStopWatch() {
		// Timing is only used for the log lines written after each load.
		StopWatch sw = new StopWatch();
		sw.start();
		return sw;
	}
	
	/**
	 * Parses a raw resource and closes its stream, whether parsing succeeds or not.
	 */
	private static Object fromRawResource(XStream stream, Context context, int resourceID) throws IOException {
		try (InputStream is = context.getResources().openRawResource(resourceID)) {
			return stream.fromXML(is);
		}
	}

	/**
	 * Creates the XStream object, sets the class loader and initializes all poke XStream related aliases and converters. 
	 * @return the XStream to load the pokemon file, or <code>null</code> if the initialization failed
	 */
	private static XStream initPokemonXStream() {
		try {
			XStream stream = new XStream();
			// The class loader of the app's own data classes is set so that XStream can resolve
			// them by name.
			stream.setClassLoader(Pokemon.class.getClassLoader());
			stream.alias("db", PokemonDB.class);
			stream.alias("pokemon", Pokemon.class);
			stream.alias("move", MoveLearned.class);
			stream.alias("variant", Variant.class);
			stream.registerConverter(new PokemonDBConverter());
			stream.registerConverter(new PokemonConverter());
			stream.registerConverter(new MoveConverter());
			stream.registerConverter(new VariantConverter());
			return stream;
		} catch (Exception e) {
			Log.e(TAG, "Failed to initialize XStream for PokemonDB.", e);
			return null;
		}
	}
	
	/**
	 * Loads the huge pokemon xml file. The file is read from the raw resources folder.
	 * @param context Android context is needed to read the raw file
	 */
	public static void loadPokemonDBFile(Context context) {
		StopWatch sw;
		try {
			sw = getAndStartStopWatch();
			
			// The resource is looked up by name at runtime, unlike the other loaders which use
			// R.raw constants; an unknown name yields 0 and openRawResource then throws, which the
			// catch below logs.
			int resourceID = context.getResources().getIdentifier("@raw/pokemon", null, context.getPackageName());
			// A null result from a failed initialization leads to a NullPointerException on the
			// next line, which ends up in the same catch and log.
			XStream stream = initPokemonXStream();
			PokemonDB db = (PokemonDB) fromRawResource(stream, context, resourceID);
			// The watch is stopped before the entries are added, so the logged time covers only
			// parsing; the other loaders read the time while the watch is still running.
			sw.stop();
			// The entries are added to the DataStore, not set, so calling this twice adds them
			// twice.
			DataStore.getInstance().addPokemonEntries(db.getEntries());  
			// For example, a parse of 842 ms is logged as "pokemon.xml" right-aligned in 20
			// characters followed by "00842 ms".
			Log.i(TAG, String.format("finished loading %20s %05d ms", "pokemon.xml", sw.getTime()));
		} catch (Exception e) {
			Log.e(TAG, "Failed to load pokemon database.", e);
		}
		
	}
	
	/**
	 * Reads the game database and stores its regions, games and generations.
	 * @param context Android context is needed to read the raw file
	 */
	public static void loadGamesAndRegionsFromDBFile(Context context) {
		StopWatch sw;
		try {
			sw = getAndStartStopWatch();
			
			XStream stream = new XStream();
			stream.setClassLoader(Pokemon.class.getClassLoader());
			stream.alias("db", GamesDB.class);
			stream.alias("region", Region.class);
			stream.alias("game", Game.class);
			stream.alias("generation", Generation.class);
			stream.alias("hm", HiddenMachine.class);
			stream.registerConverter(new GameConverter());
			stream.registerConverter(new GenerationConverter());
			stream.registerConverter(new HiddenMachineConverter());
			// GameConverter is registered twice; when several converters of the same priority
			// match a type, XStream uses the one registered last.
			stream.registerConverter(new GameConverter());
			stream.registerConverter(new RegionConverter());
			
			GamesDB db = (GamesDB) fromRawResource(stream, context, R.raw.games);
			
			// All three lists come from the same parsed file and are set together; any parse
			// failure leaves all three unchanged.
			DataStore.getInstance().setRegions(db.getRegions());
			DataStore.getInstance().setGames(db.getGames());
			DataStore.getInstance().setGenerations(db.getGenerations());
			Log.i(TAG, String.format("finished loading %20s %05d ms", "games", sw.getTime()));
		} catch (Exception e) {
			Log.e(TAG, "Failed to load games/region database.", e);
		}
		
	}
	
	/**
	 * Reads the pokemon teams database file. If the file does not exist, an empty one is created via
	 * {@link #persistTeams(Context)}. When the file cannot be read, it is deleted and the
	 * {@link #loadTeams(Context, boolean)} method is called once more to start parsing over.
	 * @param context Android context is needed to read the database file.
	 * @param firstRun used for recursive calls. Should always be <code>true</code> when called from external.
	 * @return the list of teams
	 */
	public static List<Team> loadTeams(Context context, boolean firstRun) {
		// Kept outside the try so the catch block can see which file to delete; it stays null if
		// initTeamDBXStream or getFilesDir throws, and then no delete or retry happens.
		File file = null;
		try {
			XStream stream = initTeamDBXStream();
			file = new File(context.getFilesDir(),TEAM_DB_XML);
			// A missing file is created with an empty team list first, so the read below always
			// finds a file with a root element instead of failing on a missing file.
			if (!file.exists()){
				DataStore.getInstance().setTeamEntries(new ArrayList<Team>(0));
				persistTeams(context);
			}
			
			try (FileInputStream fis = context.openFileInput(TEAM_DB_XML)) {
				TeamDB db = (TeamDB) stream.fromXML(fis);
				// A file with no team elements can leave the list null, so an empty list is stored
				// instead and callers never receive null.
				DataStore.getInstance().setTeamEntries(db.getTeams()==null?new ArrayList<Team>():db.getTeams());
			}
		} catch (Exception e) {
			Log.e(TAG, "Unable to load team db. Deleting and starting over.", e);
			// Only the first call deletes and retries, so a file that fails again after being
			// recreated cannot cause endless recursion; the second failure returns an empty list
			// that is not stored in the DataStore.
			if (firstRun && file != null && file.exists()) {
				file.delete();
				return loadTeams(context, false);
			}
			return new ArrayList<Team>();
		}
		
		// This returns the list held by the DataStore, not a copy, so callers that modify it also
		// change what persistTeams writes.
		return DataStore.getInstance().getTeamEntries();
	}
	
	/**
	 * Writes the team xml file into the internal file directory.
	 * @param context Android context is needed to create the database file.
	 */
	public static void persistTeams(Context context) {
		try {
			XStream stream = initTeamDBXStream();
			
			// The whole current team list is written every time; the file is rewritten, not
			// appended to.
			List<Team> teams = DataStore.getInstance().getTeamEntries();
			TeamDB teamDB = new TeamDB();
			teamDB.setTeams(teams);
			// If writing fails the error is only logged; the stream is closed either way.
			try (FileOutputStream fos = context.openFileOutput(TEAM_DB_XML, android.content.Context.MODE_PRIVATE)) {
				stream.toXML(teamDB,fos);
			}
		} catch (Exception e) {
			Log.e("persistance", "Unable to store team db.", e);
		}
	}
	
	/**
	 * Creates the XStream for the team database file. Will initialize all TeamDB XStream related aliases like converters or implicit collection usage etc. 
	 * @return team database XStream
	 */
	private static XStream initTeamDBXStream() {
		XStream stream = new XStream();
		stream.setClassLoader(TeamDB.class.getClassLoader());
		stream.alias("db", TeamDB.class);
		stream.alias("team", Team.class);
		stream.alias("member", TeamMember.class);
		// omit the back reference to the team to avoid a recursive structure
		stream.omitField(TeamMember.class, "team");
		// The team converter is built with the games already in the DataStore, so
		// loadGamesAndRegionsFromDBFile must run before teams are loaded or persisted.
		stream.registerConverter(new TeamConverter(DataStore.getInstance().getGames()));
		stream.registerConverter(new TeamMemberConverter());
		// Implicit collections write teams and members directly as repeated elements, with no
		// wrapping list element, so the file layout depends on these two lines.
		stream.addImplicitCollection(TeamDB.class, "teams", Team.class);
		stream.addImplicitCollection(Team.class, "members", TeamMember.class);
		
		return stream;
	}

	/**
	 * Loads all pokemon evolution chains.
	 * @param context Android context is needed to read the raw file
	 */
	public static void loadEvolutionChains(Context context) {
		StopWatch sw;
		try {
			sw = getAndStartStopWatch();
			
			XStream stream = new XStream();
			stream.setClassLoader(EvolutionChainDB.class.getClassLoader());
			stream.alias("db", EvolutionChainDB.class);
			stream.alias("chain", EvolutionChain.class);
			stream.registerConverter(new EvolotionChainConverter());
			stream.registerConverter(new EvolotionChainLinkConverter());
			stream.addImplicitCollection(EvolutionChainDB.class, "chains", EvolutionChain.class);
			
			EvolutionChainDB db = (EvolutionChainDB) fromRawResource(stream, context, R.raw.evochains);
			DataStore.getInstance().setEvolutionChains(db.getChains());
			Log.i(TAG, String.format("finished loading %20s %05d ms", "evochains", sw.getTime()));
		} catch (Exception e) {
			Log.e(TAG, "Failed to load evolution chain database.", e);
		}
		
	}

	/**
	 * Loads all move definitions from the xml file.
	 * @param context Android context is needed to read the raw file
	 */
	public static void loadMoves(Context context) {
		StopWatch sw;
		try {
			sw = getAndStartStopWatch();
			
			XStream stream = new XStream();
			stream.setClassLoader(MovesDB.class.getClassLoader());
			stream.alias("db", MovesDB.class);
			stream.alias("move", Move.class);
			stream.alias("type", MoveType.class);
			stream.alias("property", Property.class);
			stream.alias("contestCategory", ContestCategory.class);
			stream.registerConverter(new MoveConverter());
			// No item type is given, so every element inside the root element becomes part of the
			// moves collection.
			stream.addImplicitCollection(MovesDB.class, "moves");
			
			MovesDB db = (MovesDB) fromRawResource(stream, context, R.raw.moves);
			DataStore.getInstance().setMoves(db.getMoves());
			Log.i(TAG, String.format("finished loading %20s %05d ms", "moves", sw.getTime()));
		} catch (Exception e) {
			Log.e(TAG, "Failed to load moves database.", e);
		}
	}

	/**
	 * Loads all items from the xml file.
	 * @param context Android context is needed to read the raw file
	 */
	public static void loadItems(Context context) {
		StopWatch sw;
		try {
			sw = getAndStartStopWatch();
			
			XStream stream = new XStream();
			stream.setClassLoader(ItemsDB.class.getClassLoader());
			stream.alias("db", ItemsDB.class);
			stream.alias("item", Item.class);
			stream.addImplicitCollection(ItemsDB.class, "entries", Item.class);
			stream.registerConverter(new ItemConverter());
			
			ItemsDB db = (ItemsDB) fromRawResource(stream, context, R.raw.items);
			DataStore.getInstance().setItems(db.getEntries());
			Log.i(TAG, String.format("finished loading %20s %05d ms", "itmes", sw.getTime()));
		} catch (Exception e) {
			Log.e(TAG, "Failed to load items database.", e);
		}
	}

	/**
	 * Parses the characteristics xml file.
	 * @param context Android context is needed to read the raw file
	 */
	public static void loadCharacteristics(Context context) {
		StopWatch sw;
		try {
			sw = getAndStartStopWatch();
			
			XStream stream = new XStream();
			stream.setClassLoader(CharacteristicsDB.class.getClassLoader());
			stream.alias("db", CharacteristicsDB.class);
			stream.alias("characteristic", Characteristic.class);
			stream.addImplicitCollection(CharacteristicsDB.class, "entries", Characteristic.class);
			stream.registerConverter(new CharacteristicConverter());
			
			CharacteristicsDB db = (CharacteristicsDB) fromRawResource(stream, context, R.raw.characteristics);
			DataStore.getInstance().setCharacteristics(db.getEntries());
			Log.i(TAG, String.format("finished loading %20s %05d ms", "characteristics", sw.getTime()));
		} catch (Exception e) {
			// Unlike the other loaders, failures here are only printed to standard error and do
			// not appear in the log under TAG.
			e.printStackTrace();
		}

	}

	/**
	 * Loads all pokemon nature definitions.
	 * @param context Android context is needed to read the raw file
	 */
	public static void loadNatures(Context context) {
		StopWatch sw;
		try {
			sw = getAndStartStopWatch();
			
			XStream stream = new XStream();
			stream.setClassLoader(NaturesDB.class.getClassLoader());
			stream.alias("db", NaturesDB.class);
			stream.alias("nature", Nature.class);
			stream.addImplicitCollection(NaturesDB.class, "entries", Nature.class);
			stream.registerConverter(new NatureConverter());
			
			NaturesDB db = (NaturesDB) fromRawResource(stream, context, R.raw.natures);
			DataStore.getInstance().setNatures(db.getEntries());
			Log.i(TAG, String.format("finished loading %20s %05d ms", "natures", sw.getTime()));
		} catch (Exception e) {
			// Failures are printed to standard error, not logged under TAG, and the DataStore
			// natures are left unchanged.
			e.printStackTrace();
		}
	}

}
