/*
 * Builds a landable body's state once, from its initial configuration: resource zones, indigenous
 * life, and a sorted set of remarks naming the rare resources and life forms, also joined into one
 * string. The getters hand these fields out as they are. getDescription lists the physical
 * figures, and adds zones and life only when the game is active and the player has scanned the
 * system.
 */
package diaspora.solar.object;

import diaspora.galactic.generator.ResourceZoneInitialConfiguration;
import diaspora.galactic.generator.VisitablePlanetInitialConfiguration;
import diaspora.game.GameState;
import diaspora.resource.IndigenousLife;
import diaspora.resource.ResourceType;
import diaspora.resource.ResourceZone;

import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A body that fleets can land on: it has a surface, an atmosphere, resource zones and maybe
 * indigenous life. Rare resources and life are its remarks.
 */
public abstract class VisitablePlanet extends Planet {
	private final int atmosphere;
	private final int surfaceTemperature;
	/**
	 * Copy-on-write, so iterating it, as getDescription does, works on a snapshot of the list.
	 */
	private final CopyOnWriteArrayList<ResourceZone> resourceZones = new CopyOnWriteArrayList<ResourceZone>();
	private final Set<IndigenousLife> indigenousLife;
	/**
	 * TreeSet keeps remarks sorted and unique, so two zones of the same rare type add only one
	 * remark.
	 */
	private final Set<String> remarks = new TreeSet<String>();
	private final String allRemarks;

	public VisitablePlanet(SolarObjectType type, VisitablePlanetInitialConfiguration configuration, double maxZoom,
			double magnificationZoom, SolarObject reference) {
		super(type, configuration, maxZoom, magnificationZoom, reference);
		atmosphere = configuration.getAtmosphere();
		surfaceTemperature = configuration.getSurfaceTemperature();

		// Zones are gathered locally and added with a single addAll, so the copy-on-write list
		// copies its array once rather than once per zone.
		final List<ResourceZone> zones = new LinkedList<ResourceZone>();
		for (ResourceZoneInitialConfiguration initialZone : configuration.getResourceZones()) {
			final ResourceZone zone = new ResourceZone(initialZone);
			addAIParameters(zone);
			zones.add(zone);
			final ResourceType resourceType = zone.getType();
			if (resourceType.isRare()) {
				remarks.add(resourceType.toString());
			}
		}
		resourceZones.addAll(zones);

		// EnumSet.copyOf throws on an empty collection that is not an EnumSet, so the empty case
		// goes through noneOf.
		if (configuration.getIndigenousLife().isEmpty()) {
			indigenousLife = Collections.unmodifiableSet(EnumSet.noneOf(IndigenousLife.class));
		} else {
			indigenousLife = Collections.unmodifiableSet(EnumSet.copyOf(configuration.getIndigenousLife()));
		}
		for (IndigenousLife life : indigenousLife) {
			remarks.add(life.toString());
		}

		// Null when there are no remarks; otherwise they are joined in sorted order, e.g. remarks
		// B and A give "A, B".
		if (remarks.isEmpty()) {
			allRemarks = null;
		} else {
			final StringBuilder sb = new StringBuilder();
			for (String remark : remarks) {
				if (sb.length() > 0) {
					sb.append(", ");
				}
				sb.append(remark);
			}
			allRemarks = sb.toString();
		}
	}

	/**
	 * @return the surface temperature in kelvin
	 */
	public int getSurfaceTemperature() {
		return surfaceTemperature;
	}

	/**
	 * @return the atmospheric pressure at the surface in pascal
	 */
	public int getAtmosphere() {
		return atmosphere;
	}

	public List<ResourceZone> getResourceZones() {
		return resourceZones;
	}

	public Set<IndigenousLife> getIndigenousLife() {
		return indigenousLife;
	}

	/**
	 * @return true if the body has a rare resource or indigenous life
	 */
	public boolean isRemarkable() {
		return !remarks.isEmpty();
	}

	@Override
	public Set<String> getRemarks() {
		// Returns the set held by this object, in sorted order.
		return remarks;
	}

	@Override
	public String getAllRemarks() {
		return allRemarks;
	}

	/**
	 * The resource zones and remarks are listed only while the game is active and the player has
	 * scanned the system.
	 */
	@Override
	public String[] getDescription(GameState gameState) {
		final List<String> lines = new LinkedList<String>();
		lines.add(getName());
		lines.add(type.toString());
		lines.add(String.format("Radius %d km", radius));
		lines.add(String.format("Surface gravity %.1f m/s\u00b2", surfaceGravity));
		// Pressure is held in pascal, e.g. 101325 shows as "101.3 kPa".
		lines.add(String.format("Atmosphere %.1f kPa", atmosphere / 1000.0));
		lines.add(String.format("Surface temperature %dK", surfaceTemperature));
		// With no solar model, zones and life stay hidden.
		if (gameState == GameState.ACTIVE && solarModel != null && solarModel.getVolume().isPlayerScanned()) {
			for (ResourceZone zone : resourceZones) {
				lines.add(zone.toString());
			}
			for (IndigenousLife life : indigenousLife) {
				lines.add(life.toString());
			}
		}
		return lines.toArray(new String[lines.size()]);
	}
}
