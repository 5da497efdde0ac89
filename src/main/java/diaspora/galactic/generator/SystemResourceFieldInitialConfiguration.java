/*
 * Immutable setup record for a system's resource belt, passed on by the generator. It stores the
 * belt's type, mass, ring geometry and resource zones, and decides once, in the constructor,
 * whether the field is remarkable.
 */
package diaspora.galactic.generator;

import diaspora.solar.ResourceBeltType;
import diaspora.solar.object.SolarObjectType;

import java.util.List;

/**
 * A ring-shaped resource field around the primary of a system.
 */
public class SystemResourceFieldInitialConfiguration extends SystemObjectInitialConfiguration {
	private final ResourceBeltType type;
	private final double solarMass;
	private final double innerRadius;
	private final double width;
	private final List<ResourceZoneInitialConfiguration> resourceZones;
	private final boolean remarkable;

	public SystemResourceFieldInitialConfiguration(final String uid, final String name, final ResourceBeltType type, final double solarMass, final double innerRadius, final double width, final List<ResourceZoneInitialConfiguration> resourceZones) {
		// Passes zero for each of the three numeric superclass arguments.
		super(uid, name, 0, 0, 0.0);
		this.type = type;
		this.solarMass = solarMass;
		this.innerRadius = innerRadius;
		this.width = width;
		this.resourceZones = resourceZones;
		// The field is remarkable if any zone's type is rare. An empty zone list gives false, and
		// a null one throws NullPointerException. The flag is fixed here, so zones added to the
		// list later do not change it.
		boolean rare = false;
		for (final ResourceZoneInitialConfiguration zone : resourceZones) {
			rare |= zone.getType().isRare();
		}
		this.remarkable = rare;
	}

	public SolarObjectType getSolarObjectType() { return SolarObjectType.ResourceField; }
	public ResourceBeltType getType() { return this.type; }
	public double getSolarMass() { return this.solarMass; }
	public double getInnerRadius() { return this.innerRadius; }
	public double getWidth() { return this.width; }
	public List<ResourceZoneInitialConfiguration> getResourceZones() { return this.resourceZones; }
	/**
	 * @return true if the field holds a rare resource
	 */
	public boolean isRemarkable() { return this.remarkable; }
}
