/*
 * Describes one solar system as the galaxy generator lays it out: its position, background, stars,
 * resource fields, planets and seed. At construction it derives the solar mass and the remarkable
 * and filament flags. A Random seeded from the system seed shapes every arterial link, so the same
 * seed with the same sequence of addArterialLink calls gives the same link geometry. Each link
 * added widens the minor axis used for the next one and records the far side as AI-adjacent.
 * Renaming passes the new base name down to every contained star, field and planet.
 */
package diaspora.galactic.generator;

import diaspora.solar.ResourceBeltType;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

public class SystemInitialConfiguration {
	private final String uid;
	private String baseName;
	private final String backgroundURL;
	private final double x;
	private final double y;
	private final List<StarInitialConfiguration> stars;
	private final List<SystemResourceFieldInitialConfiguration> resourceFields;
	private final List<PlanetInitialConfiguration> planets;
	private final long systemSeed;
	/**
	 * Each addArterialLink call draws five values from this Random, so reordering or inserting
	 * calls shifts every link after that point.
	 */
	private final Random systemRandom;
	/**
	 * Minor axis offered to the next arterial link; only addArterialLink grows it.
	 */
	private int nextLinkMinorAxis;
	private final List<LinkInitialConfiguration> arterialLinks = new LinkedList<LinkInitialConfiguration>();
	/**
	 * A TreeSet keeps the system UIDs sorted and drops duplicates, so a far side that is also
	 * added directly is stored once.
	 */
	private final Set<String> aiAdjacentSystems = new TreeSet<String>();
	private final int solarMass;
	private boolean starterSystem;
	private final double proportionalDistanceFromCentre;
	private final boolean remarkable;
	private final boolean hasFilaments;
	
	public SystemInitialConfiguration(final String uid, final String baseName, final String backgroundURL, final double x, final double y, final List<StarInitialConfiguration> stars, final List<SystemResourceFieldInitialConfiguration> resourceFields, final List<PlanetInitialConfiguration> planets, final long systemSeed, final int nextLinkMinorAxis, final double proportionalDistanceFromCentre) {
		this.uid = uid;
		this.baseName = baseName;
		this.backgroundURL = backgroundURL;
		this.x = x;
		this.y = y;
		this.stars = stars;
		this.resourceFields = resourceFields;
		this.planets = planets;
		// The mass comes from the first star only. A star-less system such as deep space gets mass
		// 0.
		if (stars.size() > 0) {
			this.solarMass = stars.get(0).getSolarMass();
		} else {
			this.solarMass = 0;
		}
		this.nextLinkMinorAxis = nextLinkMinorAxis;
		this.systemSeed = systemSeed;
		this.proportionalDistanceFromCentre = proportionalDistanceFromCentre;
		this.systemRandom = new Random(systemSeed);

		// These flags are computed once here, so later changes to the lists are not reflected in
		// them.
		boolean anyRemarkable = false, anyFilament = false;
		for (final SystemResourceFieldInitialConfiguration field : resourceFields) {
			anyRemarkable |= field.isRemarkable();
			anyFilament |= (field.getType() == ResourceBeltType.Filament);
		}
		for (final PlanetInitialConfiguration planet : planets) {
			anyRemarkable |= planet.isRemarkable();
		}
		this.remarkable = anyRemarkable;
		this.hasFilaments = anyFilament;
	}

	/**
	 * Each contained object keeps the part of its name after the old base name's length, so the
	 * old base name must still be current when this is called.
	 */
	public void replaceBaseName(final String baseName) {
		final String oldBaseName = this.baseName;
		this.baseName = baseName;
		for (final StarInitialConfiguration star : this.stars) {
			star.replaceBasename(oldBaseName, this.baseName);
		}
		for (final SystemResourceFieldInitialConfiguration resourceField : this.resourceFields) {
			resourceField.replaceBasename(oldBaseName, this.baseName);
		}
		for (final PlanetInitialConfiguration planet : this.planets) {
			planet.replaceBasename(oldBaseName, this.baseName);
		}
	}
	public void setStarterSystem(final boolean starterSystem) { this.starterSystem = starterSystem; }
	public boolean isStarterSystem() { return this.starterSystem; }
	public void addAIAdjacentSystem(final String systemUID) {
		this.aiAdjacentSystems.add(systemUID);
	}
	public void addArterialLink(final String uid, final String farSideName, final String farSideUID) {
		// The drift is 0..17 percent; with a next axis of 1000 and a drift of 8.5, the new link's
		// minor axis is 1085.
		final double thicknessDrift = 17 * this.systemRandom.nextDouble();
		final int minorAxis = (int)(this.nextLinkMinorAxis * (100 + thicknessDrift) / 100);
		
		// The angle lies in [0, π).
		final double angle = Math.PI * this.systemRandom.nextDouble();
		
		// The orbital radius is half the minor axis.
		final long orbitalTicks = getSolarOrbitalPeriod(this.solarMass, minorAxis / 2);
		
		// Java's % keeps the sign of nextLong, so a negative result is negated to give a position
		// in 0..orbitalTicks-1.
		long orbitalPos = this.systemRandom.nextLong() % orbitalTicks;
		if (orbitalPos < 0) orbitalPos = -orbitalPos;

		// The far-side name gets a "#" prefix, and the link receives both its drifted axis and the
		// undrifted base axis.
		this.arterialLinks.add(new LinkInitialConfiguration(uid, "#" + farSideName, farSideUID, orbitalTicks, orbitalPos, minorAxis, this.nextLinkMinorAxis, angle));
		
		// A linked far side also counts as AI-adjacent.
		this.aiAdjacentSystems.add(farSideUID);
		
		// Set the next link minor axis to thicker.
		this.nextLinkMinorAxis = (int)(minorAxis * (1 + (this.systemRandom.nextDouble() + this.systemRandom.nextDouble()) / 4));
	}
	public int getNextArterialLinkMinorAxis() {
		return this.nextLinkMinorAxis;
	}
	/**
	 * The result is max(10, 1e6/mass) times r^1.5; mass 1000 and radius 100 give 1000 × 1000 =
	 * 1,000,000 ticks. Masses of 100000 and above hit the floor of 10. With mass 0 the division
	 * gives infinity, and the cast saturates to Long.MAX_VALUE when the radius is positive.
	 */
	private final long getSolarOrbitalPeriod(final int solarMass, final int orbitalRadius) {
		return (long)(Math.max(10, 1000000.0 / solarMass) * Math.pow(Math.pow(orbitalRadius, 3), 0.5));
	}
	/**
	 * Returns the live list, not a copy.
	 */
	public List<LinkInitialConfiguration> getArterialLinks() {
		return this.arterialLinks;
	}
	public Set<String> getAIAdjacentSystems() {
		return this.aiAdjacentSystems;
	}
	public String getBaseName() { return this.baseName; }
	public String getUID() { return this.uid; }
	public String getBackgroundURL() { return this.backgroundURL; }
	public double getX() { return this.x; }
	public double getY() { return this.y; }
	public List<StarInitialConfiguration> getStars() { return this.stars; }
	public List<SystemResourceFieldInitialConfiguration> getResourceFields() { return this.resourceFields; }
	public List<PlanetInitialConfiguration> getPlanets() { return this.planets; }
	public long getSystemSeed() { return this.systemSeed; }
	public double getProportionalDistanceFromCentre() { return this.proportionalDistanceFromCentre; }
	/**
	 * A system is arterial once at least one link has been added.
	 */
	public boolean isArterialSystem() { return this.arterialLinks.size() > 0; }
	public boolean isRemarkable() { return this.remarkable; }
	public boolean hasFilaments() { return this.hasFilaments; }
}
