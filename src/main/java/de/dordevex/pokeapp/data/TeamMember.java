/*
 * Represents one Pokemon placed in a numbered team slot, with its learned moves, an optional form
 * index and a cyclable primary-type index. Equality, hashing and getName use the slot and the
 * Pokemon id, while ordering compares slots only, which is how Team sorts its members.
 * getDistinctProperties looks up the Pokemon and its moves in the DataStore singleton to collect
 * the types the member carries or attacks with, and increasePrimaryPropertyIndex cycles through
 * that list.
 */
package de.dordevex.pokeapp.data;

import de.dordevex.pokeapp.data.util.Named;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.collections.buffer.CircularFifoBuffer;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * A Pokemon with its moves, one team member.
 */
public class TeamMember implements Comparable<TeamMember>, Serializable, Named {

	private static final long serialVersionUID = 3819120797274744255L;

	/** Number of available move slots */
	public final static int MAX_MOVES = 4;
	
	/** The ID parameter name */
	public static final String PARAM_ID = "teamMember";
	
	/** The slot of the Pokemon in the team */
	private int slot = -1;
	
	/** The id of the Pokemon */
	private int pid;

	/** Index of the Pokemon's form, -1 for the default form */
	private int variantIdx = -1;
	
	/**
	 * Initial capacity is MAX_MOVES, but teach and setMoves impose no limit.
	 */
	private List<MoveLearned> moves = new ArrayList<MoveLearned>(MAX_MOVES);
	
	/** The team the Pokemon belong to */
	private Team team;

	// multiple properties => primary property, etc.
	// e.g. effective attack-moves of primary property are of main interest
	private AtomicInteger primaryPropertyIndex = new AtomicInteger(0);
	
	/**
	 * Leaves slot at -1, pid at 0 and team null until they are set.
	 */
	public TeamMember() {
		
	}
	
	public TeamMember(int slot, int pid) {
		this.slot = slot;
		this.pid = pid;
	}
	
	public TeamMember(int slot, int pid, Team team) {
		this.slot = slot;
		this.pid = pid;
		this.team = team;
	}

	public int getSlot() {
		return slot;
	}
	
	public void setSlot(int slot) {
		this.slot = slot;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}
	
	public Team getTeam() {
		return team;
	}
	
	public void setTeam(Team team) {
		this.team = team;
	}
	
	public List<MoveLearned> getMoves() {
		return moves;
	}

	public void setMoves(List<MoveLearned> moves) {
		this.moves = moves;
	}
	
	public void teach(MoveLearned... moves) {
		Collections.addAll(this.moves, moves);
	}

	public int getVariantIdx() {
		return variantIdx;
	}

	public void setVariantIdx(int variantIdx) {
		this.variantIdx = variantIdx;
	}

	public int compareTo(TeamMember other) {
		return Integer.compare(slot, other.slot);
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(19, 47).append(pid).append(slot).toHashCode();
	}
	
	@Override
	public boolean equals(final Object o) {
		if (o == null) {
			return false;
		}
		if (!(o instanceof TeamMember)) {
			return false;
		}
		TeamMember other = (TeamMember) o;
		return new EqualsBuilder().append(slot, other.slot).append(pid, other.pid).isEquals();
	}

	public String getName() {
		// E.g. slot 2 holding Pokemon 25 gives "2 = 25".
		return Integer.toString(getSlot()) + " = " + Integer.toString(getPid());
	}

	public void increasePrimaryPropertyIndex() {
		List<Property> distinctProperties = getDistinctProperties();
		// The increment is skipped when the list is empty. Otherwise, reaching the list size wraps
		// to 0, e.g. with three properties index 2 goes to 3 and is reset to 0.
		if (!distinctProperties.isEmpty() && primaryPropertyIndex.incrementAndGet() >= distinctProperties.size()) {
			setPrimaryPropertyIndex(0);
		}
	}

	public List<Property> getDistinctProperties() {
		Pokemon pkmn = DataStore.getInstance().getById(getPid());

		// distinct list
		CircularFifoBuffer distinctProperties = new CircularFifoBuffer(MAX_MOVES);
		Property[] pkmnProperties = pkmn.getProperties();
		// A form with a non-empty property array replaces the base types; otherwise the base types
		// are kept.
		if (getVariantIdx() >= 0) { // forms
			Variant variant = pkmn.getForms().get(getVariantIdx());
			if (variant.getProperties() != null && variant.getProperties().length > 0) {
				pkmnProperties = variant.getProperties();
			}
		}
		for (Property p : pkmnProperties) {
			if (p != null) {
				// The Pokemon's own types are added without a duplicate check.
				distinctProperties.add(p);
			}
		}

		// attacking properties of current moves' set
		final List<MoveLearned> mvs = getMoves();
		for (MoveLearned mv : mvs) {
			Move mvData = DataStore.getInstance().getMove(mv.getMoveId());
			// Adds a move's type only for damaging moves (strength above zero) that are not NORMAL
			// and not already present. The buffer holds MAX_MOVES entries and drops the oldest
			// when full, so [FIRE, FLYING] plus WATER, GRASS and ICE moves ends as [FLYING, WATER,
			// GRASS, ICE].
			if (mvData.getProperty() != Property.NORMAL && !distinctProperties.contains(mvData.getProperty())
					&& mvData.getStrength() != null && mvData.getStrength() > 0) { // damaging moves only
				distinctProperties.add(mvData.getProperty());
			}
		}

		// fall back to Normal if nothing else was collected
		if (distinctProperties.isEmpty() && ArrayUtils.contains(pkmn.getProperties(), Property.NORMAL)) {
			// Reached only when nothing was collected and the base array, not a form's, contains
			// NORMAL.
			distinctProperties.add(Property.NORMAL);
		}

		return new ArrayList<Property>(distinctProperties);
	}

	public void setPrimaryPropertyIndex(Integer primaryPropertyIndex) {
		this.primaryPropertyIndex.set(primaryPropertyIndex);
	}

	public int getPrimaryPropertyIndex() {
		return primaryPropertyIndex.get();
	}
}
