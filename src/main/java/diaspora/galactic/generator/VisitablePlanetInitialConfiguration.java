/*
 * Immutable setup for a body with a surface. It adds atmosphere, surface temperature, resource
 * zones and a set of indigenous life to the planet fields the superclass keeps, and widens the
 * remarkable test to cover them.
 */
package diaspora.galactic.generator;

import diaspora.resource.IndigenousLife;
import diaspora.solar.object.OrbitalConfiguration;

import java.awt.Color;
import java.util.List;
import java.util.Set;

/**
 * A rocky planet or a satellite: a body with a surface, an atmosphere, resource zones and maybe
 * indigenous life.
 */
public class VisitablePlanetInitialConfiguration extends PlanetInitialConfiguration {
	private final int atmosphere;
	private final int surfaceTemperature;
	private final List<ResourceZoneInitialConfiguration> resourceZones;
	private final Set<IndigenousLife> indigenousLife;

	public VisitablePlanetInitialConfiguration(final String uid, final String name, final long orbitalPeriod, final long orbitalEpoch, final int orbitMajor, final int orbitMinor, final double angle, final int ordinal, final int mass, final int radius, final Color color, final OrbitalConfiguration orbitalConfiguration, final List<VisitablePlanetInitialConfiguration> satellites, final int atmosphere, final int surfaceTemperature, final List<ResourceZoneInitialConfiguration> resourceZones, final Set<IndigenousLife> indigenousLife) {
		super(uid, name, orbitalPeriod, orbitalEpoch, orbitMajor, orbitMinor, angle, ordinal, mass, radius, color, orbitalConfiguration, satellites);
		this.atmosphere = atmosphere;
		this.surfaceTemperature = surfaceTemperature;
		this.resourceZones = resourceZones;
		this.indigenousLife = indigenousLife;
	}

	/**
	 * @return true if the body has indigenous life or a rare resource, or a satellite that is
	 *         remarkable
	 */
	@Override
	public boolean isRemarkable() {
		// The checks run in order: any life, then any rare zone, then the superclass test, and the
		// first match returns true. Both collections must be non-null, though they may be empty,
		// or a NullPointerException follows.
		if (this.indigenousLife.size() > 0) {
			return true;
		}
		for (final ResourceZoneInitialConfiguration zone : this.resourceZones) {
			if (zone.getType().isRare()) {
				return true;
			}
		}
		// With no life and no rare zone, the answer is left to the superclass.
		return super.isRemarkable();
	}

	public int getAtmosphere() { return this.atmosphere; }
	public int getSurfaceTemperature() { return this.surfaceTemperature; }
	/**
	 * These return the stored collections themselves, so a caller that changes them also changes
	 * this configuration and the next isRemarkable result.
	 */
	public List<ResourceZoneInitialConfiguration> getResourceZones() { return this.resourceZones; }
	public Set<IndigenousLife> getIndigenousLife() { return this.indigenousLife; }
}
