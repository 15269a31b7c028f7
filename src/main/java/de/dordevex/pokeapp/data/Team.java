package de.dordevex.pokeapp.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.Transformer;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Pokemon team containing one or more Pokemon.
 */
public class Team implements Comparable<Team>, Serializable {

	private static final long serialVersionUID = -7002706496709483960L;

	/** Free slot */
	private static final int FREE = 0;

	/** Taken slot */
	private static final int TAKEN = 1;

	/** Default number of team members - if not set otherwise by the user*/
	public static volatile int TEAM_MEMBERS_DEFAULT = 6;

	/** Team ID parameter name */
	public static final String PARAM_ID = "tid";

	public static final String PARAM_GAME = "gameKey";

	/** The ID of the Team. Used by application */
	private String id;

	/** The name of the Pokemon team */
	private String name;

	/** The maximally allowed number of team members in this team */
	private int teamSizeMax = TEAM_MEMBERS_DEFAULT;

	/** The Pokemon which belong to the team */
	private List<TeamMember> members;

	/** The game inside which the team is used */
	private Game game;

	/** An optional icon which can be added to the team */
	private String icon;

	/** Timestamp when the last time the pokemon team was modified */
	private Long lastModified;

	public Team() {
		// Each new team gets a random unique id; deserialized teams keep their stored id through
		// setId.
		id = UUID.randomUUID().toString();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Add a Pokemon to the team (only works if the maximal size is not reached, yet!)
	 * 
	 * @param pid the Pokemon's id to be added to the team
	 */
	public void add(final int pid) {
		// When the team is full nextFreeSlot returns 0, but the member is dropped anyway by
		// add(TeamMember).
		add(new TeamMember(nextFreeSlot(), pid, this));
	}

	/**
	 * Add a Pokemon to the team (only works if the maximal size is not reached, yet!)
	 * 
	 * @param pokemon the Pokemon to be added to the team
	 */
	public void add(final Pokemon pokemon) {
		// A variant of -1 selects the default form.
		add(pokemon, -1);
	}

	/**
	 * Add a Pokemon to the team (only works if the maximal size is not reached, yet!)
	 * 
	 * @param pokemon
	 *            the Pokemon to be added to the team
	 * @param variant
	 *            the pokemon's form to be added
	 */
	public void add(final Pokemon pokemon, final int variant) {
		TeamMember member = new TeamMember(nextFreeSlot(), pokemon.getId(), this);
		member.setVariantIdx(variant);
		add(member);
	}

	/**
	 * Add a Pokemon to the team (only works if the maximal size is not reached, yet!)
	 * 
	 * @param member the Pokemon to be added to the team
	 */
	public void add(final TeamMember member) {
		// Adding to a full team is silently ignored and the modification time is not touched.
		if (!isFull()) {
			members.add(member);
			modified();
		}
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
		modified();
	}

	public List<TeamMember> getMembers() {
		// Returns a sorted copy ordered by slot, so changes to the returned list do not affect the
		// team.
		List<TeamMember> members = new ArrayList<TeamMember>(getMembersSafe());
		Collections.sort(members);
		return members;
	}

	public void removeAllMembers() {
		// Does not update lastModified, unlike the other mutators.
		getMembersSafe().clear();
	}

	public void setMembers(final List<TeamMember> members) {
		this.members = members;
		modified();
	}

	public int getSize() {
		return members == null || members.isEmpty() ? 0 : members.size();
	}

	// slot starting at 1!
	public void substitute(int slot, int newPid) {
		if (get(slot) != null) {
			Iterator<TeamMember> iterator = getMembersSafe().iterator();
			while (iterator.hasNext()) {
				TeamMember teamPokemon = iterator.next();
				if (teamPokemon.getSlot() == slot) {
					iterator.remove();
					break;
				}
			}
			// Must come after the removal, otherwise isFull could reject the add on a full team.
			add(new TeamMember(slot, newPid, this));
		} // else no substitution
		modified();
	}

	/**
	 * Is the team still able to take more team members?
	 * 
	 * @return true if full, false otherwise
	 */
	public boolean isFull() {
		return getMembersSafe().size() >= getTeamSizeMax();
	}

	public int getTeamSizeMax() {
		return teamSizeMax;
	}

	public void setTeamSizeMax(int teamSizeMax) {
		this.teamSizeMax = teamSizeMax;
	}

	private List<TeamMember> getMembersSafe() {
		if (members == null) {
			members = new ArrayList<TeamMember>(TEAM_MEMBERS_DEFAULT);
		}
		return members;
	}

	public TeamMember get(int slot) {
		for (TeamMember e : getMembersSafe()) {
			if (e.getSlot() == slot) {
				return e;
			}
		}
		return null;
	}

	// slot starting with 1
	private int nextFreeSlot() {
		final int[] availableSlots = new int[teamSizeMax];
		for (int i = 0; i < availableSlots.length; i++) {
			availableSlots[i] = FREE;
		}
		Iterator<TeamMember> iterator = getMembersSafe().iterator();
		while (iterator.hasNext()) {
			TeamMember e = iterator.next();
			// Every member's slot must lie between 1 and teamSizeMax, otherwise this index is out
			// of bounds.
			availableSlots[e.getSlot() - 1] = TAKEN;
		}
		return find(availableSlots, FREE) + 1;
	}

	private int find(final int[] array, final int value) {
		for (int i = 0; i < array.length; i++) {
			if (array[i] == value) {
				return i;
			}
		}
		return -1;
	}

	public List<Pokemon> list(final Property property) {
		List<Pokemon> pokemons = new ArrayList<Pokemon>(teamSizeMax);
		for (TeamMember e : getMembersSafe()) {
			// Throws if a member's pid is unknown to DataStore and getById returns null.
			Pokemon pkmn = DataStore.getInstance().getById(e.getPid());
			if (ArrayUtils.indexOf(pkmn.getProperties(), property) >= 0) {
				pokemons.add(pkmn);
			}
		}
		return pokemons;
	}

	public List<TeamMember> listCounteringTeamMembers(final Property property) {
		List<Property> counters = DataStore.getInstance().listCounters(property);
		List<TeamMember> counterMons = new ArrayList<TeamMember>(teamSizeMax);
		for (TeamMember e : getMembersSafe()) {
            for (Property dp : e.getDistinctProperties()) {
                if (counters.contains(dp)) {
                    counterMons.add(e);
                    break;
                }
            }
		}
		return counterMons;
	}

	/**
	 * Collects the properties that are listed as STRONG_AGAINST in the relations of the given
	 * property, then returns the members with any of those properties.
	 */
	public List<TeamMember> listTeamMembersWeakAgainst(final Property property) {
		// select only 'super-effective' relations to the property (how effective a move is against another) and collect
		// the propertyRelation-'relationTo' and put it in a Collection
		Collection<Property> beatUpBy =
				CollectionUtils.collect(
						CollectionUtils.select(DataStore.getInstance().listPropertyRelations(property),
								new Predicate() {
									public boolean evaluate(Object object) {
										return ((PropertyRelation) object).getRelationType() == PropertyRelation.RelationType.STRONG_AGAINST;
									}
								}),
						new Transformer() {
							public Object transform(Object input) {
								return ((PropertyRelation) input).getRelationTo();
							}
						});

		List<TeamMember> counterMons =
				new ArrayList<TeamMember>(teamSizeMax);
		for (TeamMember e : getMembersSafe()) {
			for (Property dp : e.getDistinctProperties()) {
				if (beatUpBy.contains(dp)) {
					counterMons.add(e);
					break;
				}
			}
		}
		return counterMons;
	}

	@Override
	public int hashCode() {
		// Uses id and name, matching equals; changing the name changes the hash of a team already
		// stored in a hash set.
		return new HashCodeBuilder(21, 77).append(id).append(name).toHashCode();
	}

	@Override
	public boolean equals(final Object o) {
		if (o == null) {
			return false;
		}
		if (!(o instanceof Team)) {
			return false;
		}
		Team other = (Team) o;
		return new EqualsBuilder().append(id, other.id).append(name, other.name).isEquals();
	}

	public int compareTo(final Team other) {
		// Throws if either team has a null name.
		return getName().compareTo(other.getName());
	}

	public Game getGame() {
		return this.game;
	}

	public void setGame(final Game game) {
		this.game = game;
		modified();
	}

	public void remove(TeamMember pokemon) {
		// Throws if members was never initialised.
		this.members.remove(pokemon);
		modified();
	}

	public boolean contains(int pid) {
		for (TeamMember pokemon : getMembersSafe()) {
			if (pokemon.getPid() == pid) {
				return true;
			}
		}
		return false;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
		modified();
	}

	public Long getLastModified() {
		// A team that was never modified gets the current time on first read.
		if (lastModified == null) {
			modified();
		}
		return lastModified;
	}

	public void setLastModified(final Long lastModified) {
		this.lastModified = lastModified;
	}

	private void modified() {
		lastModified = new Date().getTime();
	}

}
