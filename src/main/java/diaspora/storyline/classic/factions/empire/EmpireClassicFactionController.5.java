package diaspora.storyline.classic.factions.empire;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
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
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Faction controller that seeds imperial stations, planet and satellite fleets into a system and
 * rebuilds base fleet members on orbitals the faction takes over. AI integer value 100 holds each
 * fleet's role.
 */
public class EmpireClassicFactionController extends AbstractClassicFactionController {

  /**
   * Fleets with role 13; an entry is dropped when its fleet is removed from the faction.
   */
  private final Set<Fleet> interSystemTransportFleets = new HashSet<>();

  @Override
  public void factionFleetPostAICombat(SolarModel solarModel, Fleet fleet, Fleet otherFleet, long time) {

    if (fleet.isDestroyed()) {
      // AI integer value 100 holds the fleet's role
      Long fixedRole = fleet.getAIIntegerValue(100);
      if (fixedRole != null) {
        switch (fixedRole.intValue()) {
          case 1:

          case 2:

          case 16:

          case 22:

          case 23:
            // Roles 1, 2, 16, 22 and 23 all fall through to this call, so destroying any such
            // fleet creates refugees; the fall-through into default is harmless because default is
            // empty.
            createRefugees(solarModel, time);

          default:

        }
      }

    }
    else {
      // A fleet that survives combat is reset; a destroyed one goes through the role check above.
      resetFleet(fleet);
    }

  }

  /**
   * Picks the interdictor whose threat is closest to this fleet's, ignoring any weaker than half
   * of it.
   */
  @Override
  public Fleet queryInterdict(Fleet fleet, List<Fleet> interdictingFleets) {
    double fleetSize = fleet.getThreat();
    Fleet bestFleet = null;
    double bestScore = 0.0;
    for (Fleet interdictingFleet : interdictingFleets) {

      double foreignSize = interdictingFleet.getThreat();
      // Interdictors with less than half this fleet's threat are never chosen; with a threat of
      // 100, a candidate of 49 is skipped and 50 is kept.
      if (foreignSize < (fleetSize / 2)) {
        continue;
      }
      if (bestFleet == null) {
        bestFleet = interdictingFleet;
        bestScore = Math.abs(fleetSize - foreignSize);
      }
      else {
        // The smallest absolute difference in threat wins, so an interdictor close to this fleet's
        // threat is preferred over a much stronger one; on a tie the earlier fleet in the list is
        // kept.
        double score = Math.abs(fleetSize - foreignSize);
        if (score < bestScore) {
          bestFleet = interdictingFleet;
          bestScore = score;
        }
      }
    }
    // Null when the list is empty or every interdictor is below the half-threat cutoff.
    return bestFleet;
  }

  @Override
  public void factionFleetRemoved(Faction faction, Fleet fleet, SolarModel solarModel) {
    super.factionFleetRemoved(faction, fleet, solarModel);
    Long role = fleet.getAIIntegerValue(100);
    // A missing role is treated as 0, which matches no case, so fleets without a role are skipped
    // instead of failing on unboxing.
    switch (role == null ? 0 : role.intValue()) {
      case 13:
        // With no break, case 13 falls into default, which only breaks, so role 13 fleets are
        // removed from the transport set and nothing more happens.
        interSystemTransportFleets.remove(fleet);
      default:
        break;
    }
  }

  @Override
  public void resetScout(Fleet fleet) {
    // The scout is checked and moved under the controller's lock, so the destroyed check and the
    // orbit change cannot interleave with other work that takes the same lock.
    ReentrantLock lock = getLock();
    lock.lock();
    try {
      if (fleet.isDestroyed()) {
        return;
      }

      if (fleet.isJumpCapable()) {
        orbitRandom(fleet);
      }
    } finally {
      lock.unlock();
    }
  }

  /**
   * Returns a value in [baseNumber, 2 * baseNumber); for a base of 1000 and nextDouble of 0.25 the
   * result is 1250, because the cast truncates the fraction.
   */
  private static final long getRandomModules(long baseNumber, Random r) {
    return (long) (baseNumber + (baseNumber * r.nextDouble()));
  }

  /**
   * Only systems with a filament field get the supply base, planet and satellite fleets and the
   * belt stations; the primary orbitable is checked for a naval base or outpost in every system.
   */
  @Override
  public void seed(Volume volume, DiasporaContext context, Faction faction) {
    SolarModel solarModel = volume.getSolarModel();


    String systemName = nameFactory.getSystemName(faction, solarModel);


    Random r = context.getRandomizer();


    // planets, satellites and asteroid belts are only seeded in systems with a filament field
    OrbitalResourceField filamentBelt = solarModel.getFilamentField();
    if (filamentBelt != null) {
      String filamentStationName = nameFactory.getStationName(faction, solarModel, "Imperial Supply Base");
      Fleet filamentFleet = EmpireGroupStaticData.FLEET_SEED_FILAMENT.create(filamentStationName, faction, nameFactory, context);
      solarModel.addSolarObject(filamentFleet);

      // Role 12 marks filament supply stations; addOrbitalFleetMember sets the same role for
      // captured filament fields.
      filamentFleet.putAIIntegerValue(100, 12L);
      OrbitalConfiguration filamentOc = filamentBelt.getOrbitalConfiguration();

      long filamentPeriod = filamentOc.getOrbitalPeriod();
      double filamentRadius = filamentOc.getOrbitalRadius();
      filamentFleet.setOrbitingConfiguration(new AbsoluteOrbitingConfiguration(filamentBelt, 0, filamentOc.getOrbitalPeriod(), 0.0, filamentOc.getOrbitalRadius(), filamentOc.getOrbitalSpeed()));

      // The 1500 factor matches addOrbitalFleetMember's filament branch, while asteroid belts use
      // 2500.
      this.addManufacturingStationFleetMember(context, filamentFleet, getRandomModules(1500L * filamentBelt.getAIExtraction(), r));

      for (RockyPlanet rockyPlanet : solarModel.getRockyPlanets()) {

        // A planet that qualifies as a seed candidate is never checked as a mine candidate,
        // because the branches are exclusive.
        if (EmpireGroupStaticData.isPlanetSeedCandidate(rockyPlanet)) {
          String fleetName = String.format("%s %s", systemName, NameUtil.toRomanNumerals(rockyPlanet.getOrdinal()));
          Fleet fleet = EmpireGroupStaticData.FLEET_SEED_PLANET.create(fleetName, faction, nameFactory, context);
          solarModel.addSolarObject(fleet);

          // Role 1 marks habitat worlds; satellites below take the same role.
          fleet.putAIIntegerValue(100, 1L);

          addBaseHabitatFleetMember(context, fleet, getRandomModules(10000000000L, r));
          addBaseManufacturingFleetMember(context, fleet, getRandomModules(rockyPlanet.getAISupport() * 40000L, r));
          addBaseExtractionFleetMember(context, fleet, getRandomModules(1000000L, r));
          addBaseExtractionFleetMember(context, fleet, getRandomModules(1000000L, r));
          addBaseExtractionFleetMember(context, fleet, getRandomModules(1000000L, r));
          addBaseExtractionFleetMember(context, fleet, getRandomModules(100000L, r));
          addBaseExtractionFleetMember(context, fleet, getRandomModules(100000L, r));
          addBaseExtractionFleetMember(context, fleet, getRandomModules(100000L, r));
          addBaseExtractionFleetMember(context, fleet, getRandomModules(1000, r));
          fleet.setLinkedPlanet(rockyPlanet);
          rockyPlanet.setLinkedFleet(fleet);

        }
        else if (EmpireGroupStaticData.isPlanetMineCandidate(rockyPlanet)) {
          String fleetName = String.format("%s %s", systemName, NameUtil.toRomanNumerals(rockyPlanet.getOrdinal()));
          Fleet fleet = EmpireGroupStaticData.FLEET_SEED_PLANET.create(fleetName, faction, nameFactory, context);
          solarModel.addSolarObject(fleet);

          // Role 19 marks mining planets; these get no habitat member and far smaller
          // manufacturing than seeded worlds.
          fleet.putAIIntegerValue(100, 19L);

          addBaseManufacturingFleetMember(context, fleet, getRandomModules(rockyPlanet.getAISupport() * 400L, r));
          addBaseExtractionFleetMember(context, fleet, getRandomModules(100000L, r));
          addBaseExtractionFleetMember(context, fleet, getRandomModules(100000L, r));
          addBaseExtractionFleetMember(context, fleet, getRandomModules(100000L, r));
          addBaseExtractionFleetMember(context, fleet, getRandomModules(10000, r));
          addBaseExtractionFleetMember(context, fleet, getRandomModules(10000, r));
          addBaseExtractionFleetMember(context, fleet, getRandomModules(10000, r));
          addBaseExtractionFleetMember(context, fleet, getRandomModules(100, r));
          fleet.setLinkedPlanet(rockyPlanet);
          rockyPlanet.setLinkedFleet(fleet);

        }
      }
      for (Satellite satellite : solarModel.getSatellites()) {
        if (EmpireGroupStaticData.isSatelliteSeedCandidate(satellite)) {
          // Satellite ordinal 1 becomes 'a' and 2 becomes 'b', so a satellite 2 of planet 3 is
          // named with suffix "IIIb".
          char ordinal = (char) (('a') + (satellite.getOrdinal() - 1));
          String fleetName = String.format("%s %s%c", systemName, NameUtil.toRomanNumerals(satellite.getParentOrdinal()), ordinal);
          Fleet fleet = EmpireGroupStaticData.FLEET_SEED_SATELLITE.create(fleetName, faction, nameFactory, context);
          solarModel.addSolarObject(fleet);

          fleet.putAIIntegerValue(100, 1L);

          addBaseHabitatFleetMember(context, fleet, getRandomModules(1000000L, r));
          addBaseManufacturingFleetMember(context, fleet, getRandomModules(satellite.getAISupport() * 40000L, r));
          addBaseExtractionFleetMember(context, fleet, getRandomModules(100000L, r));
          addBaseExtractionFleetMember(context, fleet, getRandomModules(100000L, r));
          addBaseExtractionFleetMember(context, fleet, getRandomModules(100000L, r));
          addBaseExtractionFleetMember(context, fleet, getRandomModules(10000, r));
          addBaseExtractionFleetMember(context, fleet, getRandomModules(10000, r));
          addBaseExtractionFleetMember(context, fleet, getRandomModules(10000, r));
          addBaseExtractionFleetMember(context, fleet, getRandomModules(1000, r));
          fleet.setLinkedPlanet(satellite);
          satellite.setLinkedFleet(fleet);

        }
      }




      OrbitalResourceField belt;

      belt = solarModel.getOuterAsteroidField();
      OrbitalResourceField belt2 = solarModel.getInnerAsteroidField();





      if (belt != null) {
        String stationName = nameFactory.getStationName(faction, solarModel, "Imperial Supply Base");
        Fleet fleet = EmpireGroupStaticData.FLEET_SEED_BELT.create(stationName, faction, nameFactory, context);
        solarModel.addSolarObject(fleet);

        // Both the outer and inner asteroid field stations take role 2 and use the same station
        // name prefix.
        fleet.putAIIntegerValue(100, 2L);
        OrbitalConfiguration oc = belt.getOrbitalConfiguration();

        long period = oc.getOrbitalPeriod();
        double radius = oc.getOrbitalRadius();
        fleet.setOrbitingConfiguration(new AbsoluteOrbitingConfiguration(belt, 0, oc.getOrbitalPeriod(), 0.0, oc.getOrbitalRadius(), oc.getOrbitalSpeed()));

        this.addManufacturingStationFleetMember(context, fleet, getRandomModules(2500L * belt.getAIExtraction(), r));
      }


      if (belt2 != null) {
        String stationName = nameFactory.getStationName(faction, solarModel, "Imperial Supply Base");
        Fleet fleet = EmpireGroupStaticData.FLEET_SEED_BELT.create(stationName, faction, nameFactory, context);
        solarModel.addSolarObject(fleet);

        fleet.putAIIntegerValue(100, 2L);
        OrbitalConfiguration oc = belt2.getOrbitalConfiguration();

        long period = oc.getOrbitalPeriod();
        double radius = oc.getOrbitalRadius();
        fleet.setOrbitingConfiguration(new AbsoluteOrbitingConfiguration(belt2, 0, oc.getOrbitalPeriod(), 0.0, oc.getOrbitalRadius(), oc.getOrbitalSpeed()));

        this.addManufacturingStationFleetMember(context, fleet, getRandomModules(2500L * belt2.getAIExtraction(), r));
      }
    }


    Orbitable orbitable = solarModel.getPrimaryOrbitable();
    if (orbitable != null) {
      // At most one of naval base, major outpost or minor outpost is placed, checked in that order
      // of precedence.
      if (EmpireGroupStaticData.isNavalBaseCandidate(solarModel)) {
        String stationName = nameFactory.getHubName(faction, solarModel);
        Fleet fleet = EmpireGroupStaticData.FLEET_SEED_NAVALBASE.create(stationName, faction, nameFactory, context);
        solarModel.addSolarObject(fleet);

        fleet.putAIIntegerValue(100, 16L);
        OrbitalConfiguration oc = orbitable.getOrbitalConfiguration();

        long period = oc.getOrbitalPeriod();
        double radius = oc.getOrbitalRadius();
        // Naval bases and outposts orbit relative to the primary orbitable with its own period and
        // radius.
        fleet.setOrbitingConfiguration(new RelativeOrbitingConfiguration(orbitable, 0, period, radius, 0.0));

        addNavalBaseFleetMember(context, fleet, getRandomModules(10000000000L, r));
      }
      else if (EmpireGroupStaticData.isMajorOutpostCandidate(solarModel)) {
        String stationName = nameFactory.getOutpostName(faction, solarModel);
        Fleet fleet = EmpireGroupStaticData.FLEET_SEED_OUTPOST.create(stationName, faction, nameFactory, context);
        solarModel.addSolarObject(fleet);

        fleet.putAIIntegerValue(100, 22L);
        OrbitalConfiguration oc = orbitable.getOrbitalConfiguration();

        long period = oc.getOrbitalPeriod();
        double radius = oc.getOrbitalRadius();
        fleet.setOrbitingConfiguration(new RelativeOrbitingConfiguration(orbitable, 0, period, radius, 0.0));

        // Outposts get a fixed module count without the random spread used by other stations.
        addOutpostFleetMember(context, fleet, 50000000L);
      }
      else if (EmpireGroupStaticData.isMinorOutpostCandidate(solarModel)) {
        String stationName = nameFactory.getOutpostName(faction, solarModel);
        Fleet fleet = EmpireGroupStaticData.FLEET_SEED_OUTPOST.create(stationName, faction, nameFactory, context);
        solarModel.addSolarObject(fleet);

        fleet.putAIIntegerValue(100, 23L);
        OrbitalConfiguration oc = orbitable.getOrbitalConfiguration();

        long period = oc.getOrbitalPeriod();
        double radius = oc.getOrbitalRadius();
        fleet.setOrbitingConfiguration(new RelativeOrbitingConfiguration(orbitable, 0, period, radius, 0.0));

        addOutpostFleetMember(context, fleet, 5000000L);
      }
    }
  }

  @Override
  public Set<MobileHullDesign> getShipDesigns() {
    return EmpireGroupStaticData.SHIP_DESIGNS;
  }

  @Override
  public SkillModel createSkillModel() {
    return EmpireGroupStaticData.createSkillModel();
  }

  /**
   * The three add methods below share one order: init with the context, attach to the fleet, then
   * recover; each draws a new ship UID per call.
   */
  public LightweightBaseFleetMember addNavalBaseFleetMember(DiasporaContext context, Fleet fleet, long desiredModules) {
    LightweightBaseFleetMember baseFleet = new LightweightBaseFleetMember(
        context.getUIDManager().obtainShipUID(), desiredModules,
        EmpireGroupStaticData.STATION_NAVALBASE_TEMPLATE, createSkillModel());

    baseFleet.init(context);
    baseFleet.setFleet(fleet);
    baseFleet.recover();
    return baseFleet;
  }

  public LightweightBaseFleetMember addOutpostFleetMember(DiasporaContext context, Fleet fleet, long desiredModules) {
    LightweightBaseFleetMember baseFleet = new LightweightBaseFleetMember(
        context.getUIDManager().obtainShipUID(), desiredModules,
        EmpireGroupStaticData.STATION_OUTPOST_TEMPLATE, createSkillModel());

    baseFleet.init(context);
    baseFleet.setFleet(fleet);
    baseFleet.recover();
    return baseFleet;
  }

  public LightweightBaseFleetMember addManufacturingStationFleetMember(DiasporaContext context, Fleet fleet, long desiredModules) {
    LightweightBaseFleetMember baseFleet = new LightweightBaseFleetMember(
        context.getUIDManager().obtainShipUID(), desiredModules,
        EmpireGroupStaticData.STATION_BELT_TEMPLATE, createSkillModel());

    baseFleet.init(context);
    baseFleet.setFleet(fleet);
    baseFleet.recover();
    return baseFleet;
  }

  /**
   * Decides what base member a newly controlled fleet gets, checking a resource field first, then
   * a linked planet, then the primary orbitable; returns null when none applies.
   */
  @Override
  public LightweightBaseFleetMember addOrbitalFleetMember(DiasporaContext context, Fleet fleet) {
    OrbitalResourceField ord = fleet.getOrbitingResourceField();
    LightweightBaseFleetMember baseFleet;

    if (ord != null) {
      SolarModel solarModel = ord.getSolarModel();
      switch (ord.getBeltType()) {
        case Filament: {
          fleet.setName(nameFactory.getStationName(faction, solarModel, "Imperial Supply Base"));
          fleet.putAIIntegerValue(100, 12L);
          fleet.setDesignation(Designation.Extraction);
          this.establishControl(fleet);
          // The member is created with 1 module and then given its real desired count, so growth
          // toward the target happens after creation.
          baseFleet = this.addManufacturingStationFleetMember(context, fleet, 1L);
          baseFleet.setDesiredModules(getRandomModules(1500L * ord.getAIExtraction(), context.getRandomizer()));

          return baseFleet;
        }
        default: {
          fleet.setName(nameFactory.getStationName(faction, solarModel, "Imperial Supply Base"));
          fleet.putAIIntegerValue(100, 2L);
          fleet.setDesignation(Designation.Extraction);
          this.establishControl(fleet);
          baseFleet = this.addManufacturingStationFleetMember(context, fleet, 1L);
          baseFleet.setDesiredModules(getRandomModules(2500L * ord.getAIExtraction(), context.getRandomizer()));

          return baseFleet;
        }
      }

    }

    Planet planet = fleet.getLinkedPlanet();

    if (planet != null) {
      String systemName = nameFactory.getSystemName(faction, planet.getSolarModel());
      SolarModel solarModel = planet.getSolarModel();
      Orbitable orbitable = solarModel.getPrimaryOrbitable();

      if (planet instanceof RockyPlanet) {
        RockyPlanet rockyPlanet = (RockyPlanet) planet;
        // A rocky planet that is itself the primary orbitable always becomes a minor outpost (role
        // 23), ahead of the seed and mine checks.
        if (rockyPlanet == orbitable) {
          fleet.putAIIntegerValue(100, 23L);
          fleet.setName(nameFactory.getOutpostName(faction, solarModel));
          fleet.setDesignation(Designation.Military);
          this.establishControl(fleet);
          baseFleet = this.addOutpostFleetMember(context, fleet, 1L);
          baseFleet.setDesiredModules(5000000L);
          return baseFleet;
        }
        else if (EmpireGroupStaticData.isPlanetSeedCandidate(rockyPlanet)) {
          fleet.putAIIntegerValue(100, 1L);
          fleet.setName(String.format("%s %s", systemName, NameUtil.toRomanNumerals(rockyPlanet.getOrdinal())));
          fleet.setDesignation(Designation.General);
          this.establishControl(fleet);
          baseFleet = this.addBaseHabitatFleetMember(context, fleet, 1L);
          // Captured habitats target a fixed 200000 modules, unlike the random counts used when
          // seeding.
          baseFleet.setDesiredModules(200000L);
          return baseFleet;
        }
        else if (EmpireGroupStaticData.isPlanetMineCandidate(rockyPlanet)) {
          fleet.putAIIntegerValue(100, 19L);
          fleet.setName(String.format("%s %s", systemName, NameUtil.toRomanNumerals(rockyPlanet.getOrdinal())));
          fleet.setDesignation(Designation.Extraction);
          this.establishControl(fleet);
          baseFleet = this.addBaseManufacturingFleetMember(context, fleet, 1L);
          // A factor of 40 is far below the 40000 used for seeded worlds and the 400 used for
          // seeded mines.
          baseFleet.setDesiredModules(getRandomModules(40L * planet.getAISupport(), context.getRandomizer()));


          return baseFleet;
        }
      }
      else if (planet instanceof Satellite) {
        Satellite satellite = (Satellite) planet;
        fleet.putAIIntegerValue(100, 1L);
        fleet.setDesignation(Designation.General);
        char ordinal = (char) (('a') + (satellite.getOrdinal() - 1));
        fleet.setName(String.format("%s %s%c", systemName, NameUtil.toRomanNumerals(satellite.getParentOrdinal()), ordinal));
        this.establishControl(fleet);
        baseFleet = this.addBaseHabitatFleetMember(context, fleet, 1L);
        baseFleet.setDesiredModules(200000L);

        return baseFleet;
      }
    }



    Orbitable orbitable = fleet.getOrbiting();
    if (orbitable != null) {
      SolarModel solarModel = orbitable.getSolarModel();
      // Only a fleet orbiting the primary orbitable gets a naval base or outpost here; roles and
      // module targets match those in seed.
      if (orbitable == solarModel.getPrimaryOrbitable()) {
        if (EmpireGroupStaticData.isNavalBaseCandidate(solarModel)) {
          fleet.putAIIntegerValue(100, 16L);
          fleet.setName(nameFactory.getHubName(faction, solarModel));
          fleet.setDesignation(Designation.Military);
          this.establishControl(fleet);
          baseFleet = this.addNavalBaseFleetMember(context, fleet, 1L);
          baseFleet.setDesiredModules(10000000000L);
          return baseFleet;
        }
        else if (EmpireGroupStaticData.isMajorOutpostCandidate(solarModel)) {
          fleet.putAIIntegerValue(100, 22L);
          fleet.setName(nameFactory.getOutpostName(faction, solarModel));
          fleet.setDesignation(Designation.Military);
          this.establishControl(fleet);
          baseFleet = this.addOutpostFleetMember(context, fleet, 1L);
          baseFleet.setDesiredModules(50000000L);
          return baseFleet;
        }
        else if (EmpireGroupStaticData.isMinorOutpostCandidate(solarModel)) {
          fleet.putAIIntegerValue(100, 23L);
          fleet.setName(nameFactory.getOutpostName(faction, solarModel));
          fleet.setDesignation(Designation.Military);
          this.establishControl(fleet);
          baseFleet = this.addOutpostFleetMember(context, fleet, 1L);
          baseFleet.setDesiredModules(5000000L);
          return baseFleet;
        }
      }
    }
    return null;
  }

}
