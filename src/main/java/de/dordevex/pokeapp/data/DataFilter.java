package de.dordevex.pokeapp.data;

/**
 * Criteria for DataStore.find(DataFilter). Criteria that are set must all match; unset ones do
 * not restrict.
 */
public class DataFilter {

	/**
	 * Neither factory sets name, so it stays null and does not restrict.
	 */
	private String name;
	private Property property;
	private Region region;

	/**
	 * Each factory sets a single criterion.
	 */
	public static DataFilter regionFilter(Region region) {
		DataFilter filter = new DataFilter();
		filter.region = region;
		return filter;
	}

	public static DataFilter propertyFilter(Property property) {
		DataFilter filter = new DataFilter();
		filter.property = property;
		return filter;
	}

	/**
	 * Narrows the filter to the region of the given generation. Null or 0 leaves it unchanged.
	 */
	public DataFilter forGeneration(Integer generation) {
		// Negative values are ignored as well. The null check comes first, so unboxing never
		// fails.
		if (generation != null && generation > 0) {
			// This replaces any region set before.
			region = DataStore.getInstance().getRegion(generation);
		}
		return this;
	}

	public String getName() {
		return name;
	}

	public Property getProperty() {
		return property;
	}

	public Region getRegion() {
		return region;
	}

}
