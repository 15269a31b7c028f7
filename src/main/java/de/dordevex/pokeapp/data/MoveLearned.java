/*
 * Holds one learned move (generation, optional level, move id, trigger, optional machine and
 * games) and packs lists of them into a compact string for storage. stringify writes each move as
 * comma-separated fields by position, separates moves with ';' and joins games with '#';
 * destringify splits the same way and fills fields by index. pokemonId is neither packed nor
 * stored by XStream; destringify sets it from its argument. equals and hashCode use five fields
 * and leave out games and pokemonId.
 */
package de.dordevex.pokeapp.data;

import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class MoveLearned implements Serializable {

	private static final long serialVersionUID = -7060158433617464481L;

	private int generation;
	/**
	 * Nullable; a null level is packed as an empty field and left null when unpacked.
	 */
	private Integer level;
	private int moveId;
	private MoveLearnTrigger trigger;
	private String machine;
	private String[] games;
	
	/**
	 * Left out of XStream output and out of stringify, so it holds a value only after destringify
	 * or an explicit setter call.
	 */
	@XStreamOmitField
	private int pokemonId; // Convenience attribute to access pokemon data from converter

	public int getGeneration() {
		return generation;
	}

	public void setGeneration(int generation) {
		this.generation = generation;
	}

	public Integer getLevel() {
		return level;
	}
	
	/**
	 * A null, zero or negative level is shown as 1.
	 */
	public Integer getDisplayLevel() {
		return level != null && level > 0 ? level : 1;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public int getMoveId() {
		return moveId;
	}

	public void setMoveId(int moveId) {
		this.moveId = moveId;
	}

	public MoveLearnTrigger getTrigger() {
		return trigger;
	}

	public void setTrigger(MoveLearnTrigger trigger) {
		this.trigger = trigger;
	}

	public String getMachine() {
		return machine;
	}

	public void setMachine(String machine) {
		this.machine = machine;
	}

	public String[] getGames() {
		return games;
	}

	public void setGames(String[] games) {
		this.games = games;
	}

	public int getPokemonId() {
		return pokemonId;
	}
	public void setPokemonId(int pokemonId) {
		this.pokemonId = pokemonId;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this)
			.append(generation)
			.append(level)
			.append(moveId)
			.append(trigger)
			.append(machine)
			.toString();
	}

	@Override
	public int hashCode() {
		// Uses the same five fields as equals, so equal objects get equal hash codes.
		return new HashCodeBuilder(15, 51)
	    	.append(generation)
		    .append(level)
		    .append(moveId)
		    .append(trigger)
		    .append(machine)
		    .toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		
		if (!(obj instanceof MoveLearned)) {
			return false;
		}

		MoveLearned other = (MoveLearned)obj;
		return new EqualsBuilder()
			.append(generation, other.generation)
			.append(level, other.level)
			.append(moveId, other.moveId)
			.append(trigger, other.trigger)
			.append(machine, other.machine)
			.isEquals();
	}
	
	public static String stringify(Collection<MoveLearned> c) {
		List<String> parts = new LinkedList<>();
		
		for (MoveLearned move : c) {
			String generation = Integer.toString(move.getGeneration());
			String level = move.getLevel() != null ? Integer.toString(move.getLevel()) : "";
			String moveId = Integer.toString(move.getMoveId());
			// The first letter of the trigger name; a null trigger throws NullPointerException
			// here.
			String trigger = move.getTrigger().name().substring(0, 1);
			String machine = move.getMachine() != null ? move.getMachine() : "";
			String games = "";
			if (move.getGames() != null && move.getGames().length > 0) {
				games = StringUtils.join(move.getGames(), '#');
			}
			
			// Example: generation 4, level 12, move 33, LEVELUP, no machine, games X and Y give
			// "4,12,33,L,,X#Y".
			String movePart = StringUtils.join(new String[] {
				generation, level, moveId, trigger, machine, games
			}, ',');
			// Only one trailing comma is removed: with no machine and no games, "4,12,33,L,,"
			// becomes "4,12,33,L,". String.split later drops the trailing empty field anyway, so
			// machine and games stay null.
			if (movePart.endsWith(",")) {
				movePart = StringUtils.removeEnd(movePart, ",");
			}
			parts.add(movePart);
		}
		
		// An empty collection gives an empty string.
		return StringUtils.join(parts, ';');
	}
	
	public static List<MoveLearned> destringify(String movesString, int pokemonId) {
		List<MoveLearned> moves = new LinkedList<>();
		
		for (String stringMove : movesString.split(";")) {
			MoveLearned learnedMove = new MoveLearned();
			learnedMove.setPokemonId(pokemonId);
			
			String[] stringItems = stringMove.split(",");
			// Each field's position decides its meaning; absent trailing fields leave level,
			// machine and games null and the trigger unset.
			for (int i = 0; i < stringItems.length; i++) {
				switch (i) {
				case 0:
					learnedMove.setGeneration(Integer.parseInt(stringItems[i])); break;
				case 1:
					if (StringUtils.isNotEmpty(stringItems[i])) { 
						learnedMove.setLevel(Integer.valueOf(stringItems[i])); 
					}
					break;
				case 2:
					learnedMove.setMoveId(Integer.parseInt(stringItems[i])); break;
				case 3:
					// The trigger is matched by first letter; a letter matching no constant leaves
					// the trigger null.
					for (MoveLearnTrigger t : MoveLearnTrigger.values()) {
						if (stringItems[i].equals(t.name().substring(0, 1))) {
							learnedMove.setTrigger(t);
						}
					}
					break;
				case 4:
					if (StringUtils.isNotEmpty(stringItems[i])) {
						learnedMove.setMachine(stringItems[i]);
					}
					break;
				case 5:
					if (StringUtils.isNotEmpty(stringItems[i])) {
						// The '#' is escaped because split takes a regular expression.
						learnedMove.setGames(stringItems[i].split("\\#"));						
					}
					break;
				}
			}
			moves.add(learnedMove);
			
		}				
		
		return moves;
	}
}
