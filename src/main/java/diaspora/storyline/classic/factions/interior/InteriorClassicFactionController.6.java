package diaspora.storyline.classic.factions.interior;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.faction.FleetDesign;
import diaspora.faction.NameUtil;
import diaspora.galactic.object.Volume;
import diaspora.solar.SolarModel;
import diaspora.solar.object.Orbitable;
import diaspora.solar.object.OrbitalConfiguration;
import diaspora.solar.object.OrbitalResourceField;
import diaspora.solar.object.Planet;
import diaspora.solar.object.RockyPlanet;
import diaspora.solar.object.Satellite;
import diaspora.solar.object.fleet.AbsoluteOrbitingConfiguration;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.RelativeOrbitingConfiguration;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.LightweightBaseFleetMember;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.solar.object.fleet.member.SkillModel;
import diaspora.storyline.classic.AbstractClassicFactionController;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/**
 * Seeds a faction's stations across one solar system and rebuilds stations for existing fleets.
 * Every station is created with a nominal size (often 1), and the target size is then set with
 * setDesiredModules, or, when seeding, passed directly as the initial amount.
 */
public class InteriorClassicFactionController extends AbstractClassicFactionController {
	/**
	 * Returned as-is by getShipDesigns, so callers see and can change this same set. Nothing shown
	 * here ever adds to it.
	 */
	private final Set<MobileHullDesign> shipDesigns = new HashSet<>();
	private FleetDesign seedFleetFilament;
	private FleetDesign seedFleetBelt;
	private FleetDesign seedFleetPlanet;
	private FleetDesign seedFleetSatellite;
	private FleetDesign seedFleetHub;
	private FleetDesign seedFleetOutpost;

	/**
	 * The seedFleet* designs must be assigned before this runs. A null design throws as soon as
	 * its branch is reached.
	 */
	@Override
	public void seed(Volume volume, DiasporaContext context, Faction faction) {
		SolarModel solarModel = volume.getSolarModel();

		String systemName = nameFactory.getSystemName(faction, solarModel);

		Random randomizer = context.getRandomizer();

		// Null means the system has no filament. In that case the planet, satellite and belt
		// stations are skipped as well, because all of them sit inside this check. Only the hub or
		// outpost step still runs.
		OrbitalResourceField OrbitalResourceField;

		// Set up filament stations
		OrbitalResourceField = solarModel.getFilamentField();
		if (OrbitalResourceField != null) {
			String stationName = nameFactory.getStationName(faction, solarModel, "Outpost");
			Fleet fleet = seedFleetFilament.create(stationName, faction, nameFactory, context);
			solarModel.addSolarObject(fleet);
			// Key 100 stores a role code per station kind. Here and in addOrbitalFleetMember,
			// filament stations use 12, belt stations 2, seed habitats 1, mines 19, hubs 16, major
			// outposts 22 and minor outposts 23. Each seeding path must use the same code as its
			// rebuild path.
			fleet.putAIIntegerValue(100, 12);

			OrbitalConfiguration orbitalConfiguration = OrbitalResourceField.getOrbitalConfiguration();
			// These two getter calls discard their results. The values are read again inside the
			// constructor below.
			orbitalConfiguration.getOrbitalPeriod();
			orbitalConfiguration.getOrbitalRadius();

			// The station takes the field's period, radius and speed, so it stays with the
			// resource field.
			fleet.setOrbitingConfiguration(
					new AbsoluteOrbitingConfiguration(OrbitalResourceField, 0, orbitalConfiguration.getOrbitalPeriod(),
							0, orbitalConfiguration.getOrbitalRadius(), orbitalConfiguration.getOrbitalSpeed()));

			// Size scales with extraction. For example, a field extraction of 3 gives
			// getRandomModules(3000, ...).
			addManufacturingStationFleetMember(context, fleet,
					getRandomModules(1000L * OrbitalResourceField.getAIExtraction(), randomizer));

			for (RockyPlanet planet : solarModel.getRockyPlanets()) {
				// Seed candidates are checked before mine candidates, so a planet matching both
				// becomes a habitat. A planet matching neither gets no station.
				if (InteriorGroupStaticData.isPlanetSeedCandidate(planet)) {
					// The name is the system name plus the planet's ordinal in Roman numerals.
					// Ordinal 3 gives "<system> III".
					String s = String.format("%s %s", systemName, NameUtil.toRomanNumerals(planet.getOrdinal()));
					fleet = seedFleetPlanet.create(s, faction, nameFactory, context);
					solarModel.addSolarObject(fleet);
					fleet.putAIIntegerValue(100, 1);
					// Each extraction member is added in the tiered sizes below. Changing how many
					// there are or their order changes which member goes to the fleet first.
					addBaseHabitatFleetMember(context, fleet, getRandomModules(100000000, randomizer));
					addBaseManufacturingFleetMember(context, fleet,
							getRandomModules(4000L * planet.getAISupport(), randomizer));
					addBaseExtractionFleetMember(context, fleet, getRandomModules(50000, randomizer));
					addBaseExtractionFleetMember(context, fleet, getRandomModules(50000, randomizer));
					addBaseExtractionFleetMember(context, fleet, getRandomModules(50000, randomizer));
					addBaseExtractionFleetMember(context, fleet, getRandomModules(5000, randomizer));
					addBaseExtractionFleetMember(context, fleet, getRandomModules(5000, randomizer));
					addBaseExtractionFleetMember(context, fleet, getRandomModules(5000, randomizer));
					addBaseExtractionFleetMember(context, fleet, getRandomModules(500, randomizer));
					// The planet and the fleet are linked in both directions. addBaseFleetMember
					// and addOrbitalFleetMember later find the planet through getLinkedPlanet.
					fleet.setLinkedPlanet(planet);
					planet.setLinkedFleet(fleet);

				} else if (InteriorGroupStaticData.isPlanetMineCandidate(planet)) {
					String s = String.format("%s %s", systemName, NameUtil.toRomanNumerals(planet.getOrdinal()));
					fleet = seedFleetPlanet.create(s, faction, nameFactory, context);
					solarModel.addSolarObject(fleet);
					fleet.putAIIntegerValue(100, 19);
					// Mines are given one tenth of the seed habitat's manufacturing factor (400
					// against 4000 per support point).
					addBaseManufacturingFleetMember(context, fleet,
							getRandomModules(400L * planet.getAISupport(), randomizer));
					addBaseExtractionFleetMember(context, fleet, getRandomModules(10000, randomizer));
					addBaseExtractionFleetMember(context, fleet, getRandomModules(10000, randomizer));
					addBaseExtractionFleetMember(context, fleet, getRandomModules(10000, randomizer));
					addBaseExtractionFleetMember(context, fleet, getRandomModules(1000, randomizer));
					addBaseExtractionFleetMember(context, fleet, getRandomModules(1000, randomizer));
					addBaseExtractionFleetMember(context, fleet, getRandomModules(1000, randomizer));
					addBaseExtractionFleetMember(context, fleet, getRandomModules(100, randomizer));
					fleet.setLinkedPlanet(planet);
					planet.setLinkedFleet(fleet);

				}

			}

			for (Satellite satellite : solarModel.getSatellites()) {
				if (InteriorGroupStaticData.isSatelliteSeedCandidate(satellite)) {
					// Satellite ordinals appear to start at 1, which maps to 'a'. Ordinal 2 on
					// parent planet 4 gives "<system> IVb". Ordinal 0 or anything above 26 would
					// produce a character that is not a letter.
					char c = (char) ('a' + (satellite.getOrdinal() - 1));
					String s = String.format("%s %s%c", systemName, NameUtil.toRomanNumerals(satellite.getParentOrdinal()),
							c);
					fleet = seedFleetSatellite.create(s, faction, nameFactory, context);
					solarModel.addSolarObject(fleet);
					fleet.putAIIntegerValue(100, 1);
					addBaseHabitatFleetMember(context, fleet, getRandomModules(10000, randomizer));
					addBaseManufacturingFleetMember(context, fleet,
							getRandomModules(4000L * satellite.getAISupport(), randomizer));
					addBaseExtractionFleetMember(context, fleet, getRandomModules(1000, randomizer));
					addBaseExtractionFleetMember(context, fleet, getRandomModules(1000, randomizer));
					addBaseExtractionFleetMember(context, fleet, getRandomModules(1000, randomizer));
					addBaseExtractionFleetMember(context, fleet, getRandomModules(100, randomizer));
					addBaseExtractionFleetMember(context, fleet, getRandomModules(100, randomizer));
					addBaseExtractionFleetMember(context, fleet, getRandomModules(100, randomizer));
					addBaseExtractionFleetMember(context, fleet, getRandomModules(10, randomizer));
					// setLinkedPlanet takes a Satellite, so it accepts any Planet, moons included.
					fleet.setLinkedPlanet(satellite);
					satellite.setLinkedFleet(fleet);
				}

			}

			// Set up belt stations

			OrbitalResourceField outerAsteroidField = solarModel.getOuterAsteroidField();
			OrbitalResourceField innerAsteroidField = solarModel.getInnerAsteroidField();

			// Each belt station gets twice the filament station's per-extraction factor (2000
			// against 1000). A system may have zero, one or two belts.
			if (outerAsteroidField != null) {

				stationName = nameFactory.getStationName(faction, solarModel, "Outpost");
				fleet = seedFleetBelt.create(stationName, faction, nameFactory, context);
				solarModel.addSolarObject(fleet);
				fleet.putAIIntegerValue(100, 2);

				orbitalConfiguration = outerAsteroidField.getOrbitalConfiguration();
				orbitalConfiguration.getOrbitalPeriod();
				orbitalConfiguration.getOrbitalRadius();
				fleet.setOrbitingConfiguration(
						new AbsoluteOrbitingConfiguration(outerAsteroidField, 0, orbitalConfiguration.getOrbitalPeriod(),
								0, orbitalConfiguration.getOrbitalRadius(), orbitalConfiguration.getOrbitalSpeed()));
				addManufacturingStationFleetMember(context, fleet,
						getRandomModules(2000L * outerAsteroidField.getAIExtraction(), randomizer));
			}

			if (innerAsteroidField != null) {

				stationName = nameFactory.getStationName(faction, solarModel, "Outpost");
				fleet = seedFleetBelt.create(stationName, faction, nameFactory, context);
				solarModel.addSolarObject(fleet);
				fleet.putAIIntegerValue(100, 2);

				orbitalConfiguration = innerAsteroidField.getOrbitalConfiguration();
				orbitalConfiguration.getOrbitalPeriod();
				orbitalConfiguration.getOrbitalRadius();
				fleet.setOrbitingConfiguration(
						new AbsoluteOrbitingConfiguration(innerAsteroidField, 0, orbitalConfiguration.getOrbitalPeriod(),
								0, orbitalConfiguration.getOrbitalRadius(), orbitalConfiguration.getOrbitalSpeed()));
				addManufacturingStationFleetMember(context, fleet,
						getRandomModules(2000L * innerAsteroidField.getAIExtraction(), randomizer));
			}

		}

		// Set up system hub or outpost

		Orbitable primaryOrbitable = solarModel.getPrimaryOrbitable();

		// The hub, major outpost and minor outpost are tested in that order, and only the first
		// one that matches is built. If the system has no primary orbitable, none of them is
		// built.
		if (primaryOrbitable != null) {
			if (InteriorGroupStaticData.isHubCandidate(solarModel)) {

				String stationName = nameFactory.getHubName(faction, solarModel);
				Fleet fleet = seedFleetHub.create(stationName, faction, nameFactory, context);
				solarModel.addSolarObject(fleet);
				fleet.putAIIntegerValue(100, 16);

				OrbitalConfiguration orbitalConfiguration = primaryOrbitable.getOrbitalConfiguration();
				long planetPeriod = orbitalConfiguration.getOrbitalPeriod();
				double radius = orbitalConfiguration.getOrbitalRadius();

				// A relative orbit keeps the station with the primary as the primary moves, using
				// the primary's own period and radius.
				fleet.setOrbitingConfiguration(
						new RelativeOrbitingConfiguration(primaryOrbitable, 0, planetPeriod, radius, 0));

				addHubFleetMember(context, fleet, getRandomModules(100000000, randomizer));

			} else if (InteriorGroupStaticData.isMajorOutpostCandidate(solarModel)) {

				String stationName = nameFactory.getHubName(faction, solarModel);
				Fleet fleet = seedFleetOutpost.create(stationName, faction, nameFactory, context);
				solarModel.addSolarObject(fleet);
				fleet.putAIIntegerValue(100, 22);

				OrbitalConfiguration orbitalConfiguration = primaryOrbitable.getOrbitalConfiguration();
				long planetPeriod = orbitalConfiguration.getOrbitalPeriod();
				double radius = orbitalConfiguration.getOrbitalRadius();

				fleet.setOrbitingConfiguration(
						new RelativeOrbitingConfiguration(primaryOrbitable, 0, planetPeriod, radius, 0));

				// The outpost size is fixed rather than random: 30,000,000 for a major outpost and
				// 3,000,000 for a minor one.
				addOutpostFleetMember(context, fleet, 30000000);

			} else if (InteriorGroupStaticData.isMinorOutpostCandidate(solarModel)) {
				String stationName = nameFactory.getHubName(faction, solarModel);
				Fleet fleet = seedFleetOutpost.create(stationName, faction, nameFactory, context);
				solarModel.addSolarObject(fleet);
				fleet.putAIIntegerValue(100, 23);

				OrbitalConfiguration orbitalConfiguration = primaryOrbitable.getOrbitalConfiguration();
				long planetPeriod = orbitalConfiguration.getOrbitalPeriod();
				double radius = orbitalConfiguration.getOrbitalRadius();

				fleet.setOrbitingConfiguration(
						new RelativeOrbitingConfiguration(primaryOrbitable, 0, planetPeriod, radius, 0));

				addOutpostFleetMember(context, fleet, 3000000);
			}

		}

	}

	@Override
	public Set<MobileHullDesign> getShipDesigns() {
		return shipDesigns;
	}

	@Override
	public SkillModel createSkillModel() {
		return InteriorGroupStaticData.createSkillModel();
	}

	/**
	 * Creates a hub member with a new ship UID and attaches it to the fleet. init must run before
	 * setFleet and recover, so the member is set up before it joins the fleet and is restored.
	 */
	public LightweightBaseFleetMember addHubFleetMember(DiasporaContext context, Fleet fleet, long amount) {
		LightweightBaseFleetMember lightweightBaseFleetMember = new LightweightBaseFleetMember(
				context.getUIDManager().obtainShipUID(), amount, InteriorGroupStaticData.STATION_HUB_TEMPLATE,
				createSkillModel());
		lightweightBaseFleetMember.init(context);
		lightweightBaseFleetMember.setFleet(fleet);
		lightweightBaseFleetMember.recover();
		return lightweightBaseFleetMember;
	}

	public LightweightBaseFleetMember addOutpostFleetMember(DiasporaContext context, Fleet fleet, long amount) {
		LightweightBaseFleetMember lightweightBaseFleetMember = new LightweightBaseFleetMember(
				context.getUIDManager().obtainShipUID(), amount, InteriorGroupStaticData.STATION_OUTPOST_TEMPLATE,
				createSkillModel());
		lightweightBaseFleetMember.init(context);
		lightweightBaseFleetMember.setFleet(fleet);
		lightweightBaseFleetMember.recover();
		return lightweightBaseFleetMember;
	}

	/**
	 * The manufacturing station member is built from the belt template, and this template is used
	 * for filament stations too.
	 */
	public LightweightBaseFleetMember addManufacturingStationFleetMember(DiasporaContext context, Fleet fleet,
			long amount) {
		LightweightBaseFleetMember lightweightBaseFleetMember = new LightweightBaseFleetMember(
				context.getUIDManager().obtainShipUID(), amount, InteriorGroupStaticData.STATION_BELT_TEMPLATE,
				createSkillModel());
		lightweightBaseFleetMember.init(context);
		lightweightBaseFleetMember.setFleet(fleet);
		lightweightBaseFleetMember.recover();
		return lightweightBaseFleetMember;
	}

	/**
	 * Rebuilds a station for a fleet that has one already placed. The fleet's position decides the
	 * kind of station. A resource field is checked first, then a linked planet, then the primary
	 * orbitable. Returns null when none of these applies.
	 */
	@Override
	public LightweightBaseFleetMember addOrbitalFleetMember(DiasporaContext context, Fleet fleet) {
		OrbitalResourceField orbitingResourceField = fleet.getOrbitingResourceField();
		if (orbitingResourceField != null) {
			SolarModel solarModel = orbitingResourceField.getSolarModel();
			// Any belt type other than Filament, the asteroid belts included, is handled as a belt
			// station.
			switch (orbitingResourceField.getBeltType()) {
			case Filament: {
				fleet.setName(nameFactory.getStationName(faction, solarModel, "Outpost"));
				fleet.putAIIntegerValue(100, 12);
				fleet.setDesignation(Designation.Extraction);
				establishControl(fleet);
				// The member starts at size 1. Its target size is then set to match what seeding
				// would have produced, for example 1000 × extraction.
				LightweightBaseFleetMember fleetMember = addManufacturingStationFleetMember(context, fleet, 1);
				fleetMember.setDesiredModules(getRandomModules(1000L * orbitingResourceField.getAIExtraction(),
						context.getRandomizer()));
				return fleetMember;
			}
			default: {
				fleet.setName(nameFactory.getStationName(faction, solarModel, "Outpost"));
				fleet.putAIIntegerValue(100, 2);
				fleet.setDesignation(Designation.Extraction);
				establishControl(fleet);
				LightweightBaseFleetMember fleetMember = addManufacturingStationFleetMember(context, fleet, 1);
				fleetMember.setDesiredModules(getRandomModules(2000L * orbitingResourceField.getAIExtraction(),
						context.getRandomizer()));
				return fleetMember;
			}
			}
		}

		Planet planet = fleet.getLinkedPlanet();
		if (planet != null) {
			String systemName = nameFactory.getSystemName(faction, planet.getSolarModel());
			SolarModel solarModel = planet.getSolarModel();
			Orbitable primaryOrbitable = solarModel.getPrimaryOrbitable();
			if (planet instanceof RockyPlanet) {
				RockyPlanet rockyPlanet = (RockyPlanet) planet;
				// A rocky planet that is the system's primary is given a minor outpost, even if it
				// is also a seed or mine candidate.
				if (rockyPlanet == primaryOrbitable) {
					fleet.putAIIntegerValue(100, 23);
					fleet.setName(nameFactory.getOutpostName(faction, solarModel));
					fleet.setDesignation(Designation.General);
					establishControl(fleet);
					LightweightBaseFleetMember fleetMember = addOutpostFleetMember(context, fleet, 1);
					// A rebuilt seed habitat aims for 200,000 modules, while seeding starts one at
					// a random size drawn from 100,000,000. A rebuilt mine uses 40 per support
					// point, against 400 when seeding.
					fleetMember.setDesiredModules(3000000);
					return fleetMember;
				} else if (InteriorGroupStaticData.isPlanetSeedCandidate(rockyPlanet)) {
					fleet.putAIIntegerValue(100, 1);
					fleet.setName(String.format("%s %s", systemName, NameUtil.toRomanNumerals(planet.getOrdinal())));
					fleet.setDesignation(Designation.General);
					establishControl(fleet);
					LightweightBaseFleetMember fleetMember = addBaseHabitatFleetMember(context, fleet, 1);
					fleetMember.setDesiredModules(200000);
					return fleetMember;
				} else if (InteriorGroupStaticData.isPlanetMineCandidate(rockyPlanet)) {
					fleet.putAIIntegerValue(100, 19);
					fleet.setName(String.format("%s %s", systemName, NameUtil.toRomanNumerals(planet.getOrdinal())));
					fleet.setDesignation(Designation.Extraction);
					establishControl(fleet);
					LightweightBaseFleetMember fleetMember = addBaseManufacturingFleetMember(context, fleet, 1);
					fleetMember.setDesiredModules(getRandomModules(40L * planet.getAISupport(), context.getRandomizer()));
					return fleetMember;
				}
			} else if (planet instanceof Satellite) {
				Satellite satellite = (Satellite) planet;
				fleet.putAIIntegerValue(100, 1);
				fleet.setDesignation(Designation.General);
				char c = (char) ('a' + (satellite.getOrdinal() - 1));
				fleet.setName(String.format("%s %s%c", systemName, NameUtil.toRomanNumerals(satellite.getParentOrdinal()),
						c));
				establishControl(fleet);
				LightweightBaseFleetMember fleetMember = addBaseHabitatFleetMember(context, fleet, 1);
				fleetMember.setDesiredModules(200000);
				return fleetMember;
			}
		}

		Orbitable orbiting = fleet.getOrbiting();
		if (orbiting != null) {
			SolarModel solarModel = orbiting.getSolarModel();
			// Only fleets orbiting the primary itself get a hub or outpost. The hub is tested
			// first, then the major outpost, then the minor outpost.
			if (orbiting == solarModel.getPrimaryOrbitable()) {
				if (InteriorGroupStaticData.isHubCandidate(solarModel)) {
					fleet.putAIIntegerValue(100, 16);
					fleet.setName(nameFactory.getHubName(faction, solarModel));
					fleet.setDesignation(Designation.General);
					establishControl(fleet);
					LightweightBaseFleetMember fleetMember = addHubFleetMember(context, fleet, 1);
					fleetMember.setDesiredModules(100000000);
					return fleetMember;
				} else if (InteriorGroupStaticData.isMajorOutpostCandidate(solarModel)) {
					fleet.putAIIntegerValue(100, 22);
					fleet.setName(nameFactory.getOutpostName(faction, solarModel));
					fleet.setDesignation(Designation.General);
					establishControl(fleet);
					LightweightBaseFleetMember fleetMember = addOutpostFleetMember(context, fleet, 1);
					fleetMember.setDesiredModules(30000000);
					return fleetMember;
				} else if (InteriorGroupStaticData.isMinorOutpostCandidate(solarModel)) {
					fleet.putAIIntegerValue(100, 23);
					fleet.setName(nameFactory.getOutpostName(faction, solarModel));
					fleet.setDesignation(Designation.General);
					establishControl(fleet);
					LightweightBaseFleetMember fleetMember = addOutpostFleetMember(context, fleet, 1);
					fleetMember.setDesiredModules(3000000);
					return fleetMember;
				}
			}

		}
		return null;
	}

	/**
	 * Unlike addOrbitalFleetMember, this method ignores resource fields and the primary orbitable.
	 * Any linked rocky planet that is not a seed candidate becomes a mine. Returns null when no
	 * planet is linked, or when the linked planet is neither rocky nor a satellite.
	 */
	@Override
	public LightweightBaseFleetMember addBaseFleetMember(DiasporaContext context, Fleet fleet) {
		Planet planet = fleet.getLinkedPlanet();
		if (planet != null) {
			String systemName = nameFactory.getSystemName(faction, planet.getSolarModel());
			if (planet instanceof RockyPlanet) {
				RockyPlanet rockyPlanet = (RockyPlanet) planet;
				if (InteriorGroupStaticData.isPlanetSeedCandidate(rockyPlanet)) {
					fleet.putAIIntegerValue(100, 1);
					fleet.setName(String.format("%s %s", systemName, NameUtil.toRomanNumerals(planet.getOrdinal())));
					fleet.setDesignation(Designation.General);
					establishControl(fleet);
					LightweightBaseFleetMember fleetMember = addBaseHabitatFleetMember(context, fleet, 1);
					fleetMember.setDesiredModules(200000);
					return fleetMember;
				} else {
					fleet.putAIIntegerValue(100, 19);
					fleet.setName(String.format("%s %s", systemName, NameUtil.toRomanNumerals(planet.getOrdinal())));
					fleet.setDesignation(Designation.Extraction);
					establishControl(fleet);
					LightweightBaseFleetMember fleetMember = addBaseManufacturingFleetMember(context, fleet, 1);
					fleetMember.setDesiredModules(getRandomModules(40L * planet.getAISupport(), context.getRandomizer()));
					return fleetMember;
				}
			} else if (planet instanceof Satellite) {
				Satellite satellite = (Satellite) planet;
				fleet.putAIIntegerValue(100, 1);
				fleet.setDesignation(Designation.General);
				char c = (char) ('a' + (satellite.getOrdinal() - 1));
				fleet.setName(String.format("%s %s%c", systemName, NameUtil.toRomanNumerals(satellite.getParentOrdinal()),
						c));
				establishControl(fleet);
				LightweightBaseFleetMember fleetMember = addBaseHabitatFleetMember(context, fleet, 1);
				fleetMember.setDesiredModules(200000);
				return fleetMember;
			}
		}
		return null;
	}

}
