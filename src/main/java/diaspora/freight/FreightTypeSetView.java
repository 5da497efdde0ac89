package diaspora.freight;

import java.util.Set;

/**
 * Told of changes to a FreightTypeSet. Calls are made while the set's lock is held.
 */
public interface FreightTypeSetView {

	/**
	 * The whole set, as a copy that the set will not change.
	 */
	void tableDataChanged(Set<FreightType> types);

	void addType(FreightType type);

	void removeType(FreightType type);
}
