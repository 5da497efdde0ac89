package diaspora.galactic.generator;

import diaspora.resource.ResourceType;

/**
 * A resource zone of a body or field. The zone UID is the owner's prefix followed by the resource
 * type, so a body holds at most one zone of each type.
 */
public class ResourceZoneInitialConfiguration {
	private final String uid;
	private final ResourceType type;
	private final int yield;
	private final int abundance;

	public ResourceZoneInitialConfiguration(final String prefix, final ResourceType type, final int yield, final int abundance) {
		this.uid = prefix + "/" + type.name();
		this.type = type;
		this.yield = yield;
		this.abundance = abundance;
	}

	public String getUID() { return this.uid; }
	public ResourceType getType() { return this.type; }
	public int getYield() { return this.yield; }
	public int getAbundance() { return this.abundance; }
}
