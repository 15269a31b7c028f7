/*
 * Stores one Pokemon's data: id, types, version, learned moves, size, gender ratio, base stats,
 * dex texts by language and alternate forms, with localized names inherited from LocalizedNamed.
 * Identity rests on the id alone, since equals and hashCode compare nothing else. The type helpers
 * read the properties array and treat a null second slot as a single-typed Pokemon.
 */
package de.dordevex.pokeapp.data;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Representation of a Pokemon in the central data storage.
 */
public class Pokemon extends LocalizedNamed implements Serializable {

	private static final long serialVersionUID = -5862350888518961015L;

	/** The Id attribute param name */
	public final static String PARAM_ID = "pId";

	public final static String PARAM_FORM = "form";

	/** The id of the pokemon */
	private int id;

	/** The properties of the pokemon */
	private Property[] properties;

	/** Current version */
	private Version version;
	private Collection<MoveLearned> movesLearned;
	private Float height;
	private Float weight;
	/** Male gender ratio in percent */
	private float malePercent = -1f;
	/** Female gender ratio in percent */
	private float femalePercent = -1f;
	private Stats baseStats;
	/** Dex entry texts by language */
	private Map<String, String> dexEntries = new HashMap<String, String>();
	/**
	 * TeamMember's variant index refers to positions in this list.
	 */
	private List<Variant> forms = new LinkedList<Variant>();

	public int getId() {
		return this.id;
	}

	public void setId(final int id) {
		this.id = id;
	}

	public Property[] getProperties() {
		return this.properties;
	}

	/**
	 * The primary property a given Pokemon has. Normally, this is the first item in the properties array.
	 * 
	 * @return the primary {@link Property}
	 */
	public Property getPrimaryProperty() {
		// Returns the first element, which may itself be null; only a null array yields null
		// directly.
		return properties == null ? null : properties[0];
	}

	public void setProperties(final Property[] properties) {
		this.properties = properties;
	}

	public Version getVersion() {
		return this.version;
	}

	public void setVersion(final Version version) {
		this.version = version;
	}

	public Collection<MoveLearned> getMovesLearned() {
		return this.movesLearned;
	}

	public void setMovesLearned(final Collection<MoveLearned> movesLearned) {
		this.movesLearned = movesLearned;
	}

	public Float getHeight() {
		return this.height;
	}

	public void setHeight(final float height) {
		this.height = height;
	}

	public Float getWeight() {
		return this.weight;
	}

	public void setWeight(final float weight) {
		this.weight = weight;
	}

	public float getMalePercent() {
		return malePercent;
	}

	public void setMalePercent(float malePercent) {
		this.malePercent = malePercent;
	}

	public float getFemalePercent() {
		return femalePercent;
	}

	public void setFemalePercent(float femalePercent) {
		this.femalePercent = femalePercent;
	}

	public Stats getBaseStats() {
		return this.baseStats;
	}

	public void setBaseStats(final Stats baseStats) {
		this.baseStats = baseStats;
	}

	public String getDexEntry() {
		// Tries the text for the JVM default locale's language first. If it is missing or empty,
		// falls back to the entry under the inherited default language code, and finally to an
		// empty string, so the result is never null.
		String entry = dexEntries.get(Locale.getDefault().getLanguage());
		if (StringUtils.isEmpty(entry)) {
			entry = dexEntries.get(DEFAULT_LANG_CODE);
		}
		return StringUtils.defaultString(entry, "");
	}

	public void addDexEntry(final String language, final String text) {
		dexEntries.put(language, text);
	}

	public Map<String, String> getDexEntries() {
		return dexEntries;
	}

	public List<Variant> getForms() {
		return forms;
	}

	public void setForms(List<Variant> forms) {
		this.forms = forms;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (!(o instanceof Pokemon)) {
			return false;
		}
		Pokemon other = (Pokemon) o;
		return new EqualsBuilder().append(id, other.id).isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(id).toHashCode();
	}

	@Override
	public String toString() {
		// Prints the id, the German and English names, then the properties array.
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append(id).append(getName(Locale.GERMAN))
				.append(getName(Locale.ENGLISH)).append(properties).toString();
	}

	public boolean isMultiProperty() {
		// True only when there is a non-null second property, e.g. [WATER, GROUND]; [WATER] and
		// [WATER, null] give false.
		return properties.length > 1 && properties[1] != null;
	}

	public boolean hasOnlyOneProperty() {
		return properties.length == 1 || properties[1] == null;
	}

	/**
	 * A single-typed Pokemon returns its sole property even if it is NORMAL. Otherwise the first
	 * non-null, non-NORMAL property wins, e.g. [NORMAL, FLYING] gives FLYING, and null results
	 * only if every slot is null or NORMAL.
	 */
	public Property getPrimaryPropertyNotNormal() {
		if (hasOnlyOneProperty()) {
			return properties[0];
		}
		for (int i = 0; i < properties.length; i++) {
			if (properties[i] != null && properties[i] != Property.NORMAL) {
				return properties[i];
			}
		}
		return null;
	}

	public boolean hasGameSpecificMoves() {
		for (MoveLearned moveLearned : getMovesLearned()) {
			// A move counts as game specific when its games array is non-null and non-empty; the
			// first such move ends the scan.
			if (moveLearned.getGames() != null && moveLearned.getGames().length > 0) {
				return true;
			}
		}
		return false;
	}

	public String getNameEn() {
		return getName(Locale.ENGLISH);
	}

	public Variant getForm(int variantIdx) {
		// Returns null when the form list is null or empty, or when the index is not below its
		// size, e.g. index 2 on a two-form list.
		return CollectionUtils.isNotEmpty(getForms()) && getForms().size() > variantIdx ? getForms().get(variantIdx) : null;
	}

}
