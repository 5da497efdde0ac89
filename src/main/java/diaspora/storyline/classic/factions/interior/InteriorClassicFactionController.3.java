package diaspora.storyline.classic.factions.interior;

import diaspora.faction.Faction;
import diaspora.faction.Group;
import diaspora.freight.FreightStoreLimits;
import diaspora.solar.SolarModel;
import diaspora.solar.object.OrbitalResourceField;
import diaspora.solar.object.Planet;
import diaspora.solar.object.RockyPlanet;
import diaspora.solar.object.Satellite;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.composition.DesignationCountFleetComposition;
import diaspora.solar.object.fleet.composition.ShipyardCapacityFleetComposition;
import diaspora.solar.object.fleet.member.LightweightBaseFleetMember;
import diaspora.storyline.classic.AbstractClassicFactionController;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.locks.ReentrantLock;

public class InteriorClassicFactionController extends AbstractClassicFactionController
{
	/* state variables */
	private final Set<Fleet> interSystemTransportFleets = new HashSet<>();
	private final Map<String, Fleet> scoutFleetsBySolarModelUID = new TreeMap<>();

	private int controlSN = 0;
	private final ShipyardCapacityFleetComposition seedFleetComposition = new ShipyardCapacityFleetComposition();

	/* FreightStore freight limits */
	private final FreightStoreLimits HUB_LIMITS = new FreightStoreLimits();
	private final FreightStoreLimits OTHER_LIMITS = new FreightStoreLimits();

	private boolean isSeedCandidate(SolarModel solarModel)
	{
		if (!checkSeedPrecondition(solarModel))
		{
			return (false);
		}

		Set<OrbitalResourceField> targets = new HashSet<>();
		OrbitalResourceField filamentField = solarModel.getFilamentField();
		if (filamentField != null)
		{
			targets.add(filamentField);
		}

		OrbitalResourceField innerAsteroidField = solarModel.getInnerAsteroidField();
		if (innerAsteroidField != null)
		{
			targets.add(innerAsteroidField);
		}

		OrbitalResourceField outerAsteroidField = solarModel.getOuterAsteroidField();
		if (outerAsteroidField != null)
		{
			targets.add(outerAsteroidField);
		}

		boolean hasPlanetOrHub = false;
		for (Fleet fleet : solarModel.getFactionFleets(faction))
		{
			if (fleet.isMobile() == false)
			{
				OrbitalResourceField orbitingField = fleet.getOrbitingResourceField();
				if (orbitingField != null)
				{
					// A static fleet already orbiting a field takes that field out of the
					// remaining targets.
					targets.remove(orbitingField);
				}

				if ((fleet.getLinkedPlanet() == solarModel.getPrimaryOrbitable()) ||
					(fleet.getOrbiting() == solarModel.getPrimaryOrbitable()))
				{
					hasPlanetOrHub = true;
				}
			}
		}

		// Filament systems qualify while any resource field is still without a static fleet, or
		// any unlinked seed or mine planet, or any unlinked seed satellite remains.
		if (filamentField != null)
		{
			if (targets.size() > 0)
			{
				return (true);
			}

			for (RockyPlanet rockyPlanet : solarModel.getRockyPlanets())
			{
				if ((rockyPlanet.getLinkedFleet() == null) &&
						((InteriorGroupStaticData.isPlanetSeedCandidate(rockyPlanet)) ||
						(InteriorGroupStaticData.isPlanetMineCandidate(rockyPlanet))))
				{
					return (true);
				}
			}

			for (Satellite satellite : solarModel.getSatellites())
			{
				if (InteriorGroupStaticData.isSatelliteSeedCandidate(satellite))
				{
					if (satellite.getLinkedFleet() == null)
					{
						return (true);
					}
				}
			}
		}

		// A system with no static fleet at or linked to the primary still qualifies if it can host
		// an outpost or hub.
		if (!hasPlanetOrHub)
		{
			if (InteriorGroupStaticData.isMajorOutpostCandidate(solarModel) ||
				InteriorGroupStaticData.isMinorOutpostCandidate(solarModel) ||
				InteriorGroupStaticData.isHubCandidate(solarModel))
			{
				return (true);
			}
		}

		return (false);
	}

	private void dispatchSeed(Fleet fleet)
	{
		ReentrantLock lock = getLock();
		lock.lock();
		try
		{
			SolarModel originSystem = fleet.getSolarModel();
			if (originSystem == null)
			{
				return;
			}

			int conflictStage = getConflictStage();

			// Fills the shared seedFleetComposition, which is reused across calls and so is only
			// valid under the lock held here.
			fleet.getFleetComposition(seedFleetComposition);
			// A fleet seeds either when its composition qualifies as a seed source or once the
			// conflict stage reaches 1, regardless of composition.
			if (isSeedSource(seedFleetComposition) || (getConflictStage() >= 1))
			{
				Set<SystemNeighbour> neighbours = new HashSet<>();
				Set<Faction> roamers = new HashSet<>();
				// Each neighbour either becomes a seeding target or, when it is not a candidate,
				// contributes its Roamer occupants as possible targets for hostility.
				for (SystemNeighbour neighbour : getNeighbouringSystems(originSystem))
				{
					SolarModel model = neighbour.neighbour;
					if (isSeedCandidate(model))
					{
						neighbours.add(neighbour);
					}
					else
					{
						for (Faction neighbouringFaction : model.getOccupyingFactions())
						{
							Group group = neighbouringFaction.getGroup();
							if (group == Group.Roamer)
							{
								roamers.add(neighbouringFaction);
							}
						}
					}
				}

				String seedAtUID = faction.getAIStringValue(125);
				// When no neighbour qualifies, the stored value 125 is tried as a fallback target,
				// but only if it still resolves to a system that passes isSeedCandidate.
				if ((neighbours.size() == 0) && (seedAtUID != null))
				{
					SolarModel model = context.getGalacticModel().getSolarModelByUID(seedAtUID);
					if (model != null)
					{
						if (isSeedCandidate(model) == true)
						{
							neighbours.add(new SystemNeighbour(originSystem, model));
						}
					}
				}

				if (neighbours.size() > 0)
				{
					Set<SolarModel> seeded = new TreeSet<>();
					Iterator<SystemNeighbour> iterator = neighbours.iterator();
					while (iterator.hasNext() == true)
					{
						SystemNeighbour neighbour = iterator.next();
						// Neighbour entries are distinct objects, so the same system can appear
						// more than once; the seeded set makes each system receive at most one
						// seed fleet per dispatch.
						if (seeded.contains(neighbour.neighbour) == true)
						{
							continue;
						}

						// An idle seed fleet near the target is reused before a new one is built
						// from this fleet's composition.
						Fleet seedFleet = getNearestIdleSeedFleet(neighbour.neighbour);
						if (seedFleet == null)
						{
							seedFleet = createSeedFleet(fleet, seedFleetComposition);
						}

						if (seedFleet != null)
						{
							// Records where the seed fleet sets out from before it either seeds
							// locally or jumps, so the origin is known after arrival.
							seedFleet.putAIStringValue(109, seedFleet.getSolarModel().getUID());

							// A fleet already in the target system seeds at once; otherwise it
							// stores the target in 111 and jumps.
							if (neighbour.neighbour == seedFleet.getSolarModel())
							{
								seed(seedFleet, seedFleet.getSolarModel());
							}
							else
							{
								seedFleet.putAIStringValue(111, neighbour.neighbour.getUID());
								seedFleet.sacrificeForJump();
								seedFleet.generalJump(neighbour.neighbour, DEFAULT_TASK_CALLBACK, passiveRouteConstraint);
							}
							seeded.add(neighbour.neighbour);
							// Once the remembered fallback target has been served, value 125 is
							// cleared so it is not tried again.
							if ((seedAtUID != null) && (seedAtUID.equals(neighbour.neighbour.getUID())))
							{
								faction.removeAIStringValue(125);
							}
						}
						else if (isSeedTarget(neighbour.neighbour.getUID()) == false)
						{
							if (getConflictStage() >= 1)
							{
								faction.putAIStringValue(125, neighbour.neighbour.getUID());
							}
						}
					}
				}

				// Only the first roamer the set yields is considered, and only for an aggressive
				// government not yet hostile towards it.
				if ((roamers.size() > 0) && (conflictStage > 0))
				{
					if (faction.getGovernment().isAggressive())
					{
						Faction roamer = roamers.iterator().next();
						if (faction.isHostileTowards(roamer) == false)
						{
							// Value 145 is set only when this faction's threat plus the roamer's
							// hostile threat outweighs the roamer's allied threat plus this
							// faction's hostile threat.
							double threat = faction.getThreat() + roamer.getHostileThreat();
							double roamerSupport = (roamer.getAlliedThreat() + faction.getHostileThreat());
							if (threat > roamerSupport)
							{
								faction.putAIStringValue(145, roamer.getUID());
							}
						}
					}
				}
			}
		}
		finally
		{
			lock.unlock();
		}
	}

	private void scheduleShipyard(Fleet fleet)
	{
		// A stored tick time is reused so a restored fleet keeps its schedule; only a missing one
		// gets a new randomised time.
		Long tickTime = fleet.getAIIntegerValue(102);
		if (tickTime == null)
		{
			tickTime = context.getClock().getTimeInMillans();
			tickTime = tickTime + getShipyardTickDurationMillans();
			fleet.putAIIntegerValue(102, tickTime);
		}
		context.getTaskManager().scheduleAbsolute(new FleetShipyardTick(fleet), tickTime);
	}

	@Override
	protected final void establishControlImpl(Fleet fleet)
	{
		if ((fleet.isDestroyed() == false) && (fleet.getSolarModel() != null))
		{
			// Every established fleet gets a fresh, strictly increasing control serial number.
			fleet.setControlSN(++controlSN);
			Long controlSI = fleet.getAIIntegerValue(100);
			if (controlSI != null)
			{
				// start the ticks and registrations that belong to the fleet's role
				switch (controlSI.intValue())
				{
					case 1:
					case 2:
					case 12:
					case 19:
					case 23:
						scheduleShipyard(fleet);
						scheduleSeed(fleet);
						addSovereigntyClaim(fleet.getSolarModel());
						fleet.getSolarModel().setAIName(nameFactory.getSystemName(faction, fleet.getSolarModel()));
						fleet.getSolarModel().addSolarModelListener(aiSolarModelListener);
						fleet.getFreightStore().setLimits(OTHER_LIMITS);
						break;
					case 3:
					{
						// The origin UID in 109 is filled from the current system only when
						// absent, so a fleet keeps the origin it was given at dispatch.
						String originUID = fleet.getAIStringValue(109);
						if (originUID == null)
						{
							originUID = fleet.getSolarModel().getUID();
							fleet.putAIStringValue(109, originUID);
						}
						registerGuardFleet(originUID, fleet);
						checkSystemGuard(fleet.getSolarModel());
						break;
					}
					case 5:
					{
						String originUID = fleet.getAIStringValue(109);
						if (originUID == null)
						{
							originUID = fleet.getSolarModel().getUID();
							fleet.putAIStringValue(109, originUID);
						}
						registerTackleFleet(originUID, fleet);
						checkSystemTackle(fleet.getSolarModel());
						break;
					}
					case 7:
					{
						String originUID = fleet.getAIStringValue(109);
						if (originUID == null)
						{
							originUID = fleet.getSolarModel().getUID();
							fleet.putAIStringValue(109, originUID);
						}
						scoutFleetsBySolarModelUID.put(originUID, fleet);
						Long tickTime = fleet.getAIIntegerValue(105);
						if (tickTime == null)
						{
							tickTime = context.getClock().getTimeInMillans();
							tickTime = tickTime + getScoutTickDurationMillans();
							fleet.putAIIntegerValue(105, tickTime);
						}
						context.getTaskManager().scheduleAbsolute(new FleetScoutTick(fleet), tickTime);
						fleet.getSolarModel().addSolarModelListener(aiSolarModelListener);
						checkOffence(fleet.getSolarModel());
						break;
					}
					case 8:
						fleet.getSolarModel().addSolarModelListener(aiSolarModelListener);
						checkOffence(fleet.getSolarModel());
						break;
					case 10:
					{
						String originUID = fleet.getAIStringValue(109);
						if (originUID == null)
						{
							originUID = fleet.getSolarModel().getUID();
							fleet.putAIStringValue(109, originUID);
						}
						registerInterdictionFleet(originUID, fleet);
						checkSystemInterdiction(fleet.getSolarModel());
						Long tickTime = fleet.getAIIntegerValue(105);
						if (tickTime == null)
						{
							tickTime = context.getClock().getTimeInMillans();
							tickTime = tickTime + getInterdictionTickDurationMillans();
							fleet.putAIIntegerValue(105, tickTime);
						}
						context.getTaskManager().scheduleAbsolute(new FleetInterdictionTick(fleet), tickTime);
						break;
					}
					case 13:
					{
						interSystemTransportFleets.add(fleet);
						Long tickTime = fleet.getAIIntegerValue(105);
						if (tickTime == null)
						{
							tickTime = context.getClock().getTimeInMillans();
							tickTime = tickTime + getTransportTickDurationMillans();
							fleet.putAIIntegerValue(105, tickTime);
						}
						context.getTaskManager().scheduleAbsolute(new FleetTransportTick(fleet), tickTime);
						break;
					}
					case 16:
					{
						scheduleShipyard(fleet);
						scheduleSeed(fleet);
						addSovereigntyClaim(fleet.getSolarModel());
						fleet.getSolarModel().setAIName(nameFactory.getSystemName(faction, fleet.getSolarModel()));
						fleet.getSolarModel().addSolarModelListener(aiSolarModelListener);
						Long tickTime = fleet.getAIIntegerValue(116);
						if (tickTime == null)
						{
							tickTime = context.getClock().getTimeInMillans();
							tickTime = tickTime + getFreightTickDurationMillans();
							fleet.putAIIntegerValue(116, tickTime);
						}
						context.getTaskManager().scheduleAbsolute(new FleetFreightTick(fleet), tickTime);
						fleet.getFreightStore().setLimits(HUB_LIMITS);
						scheduleSystemThreatCheck(fleet);
						break;
					}
					case 22:
						scheduleShipyard(fleet);
						scheduleSeed(fleet);
						addSovereigntyClaim(fleet.getSolarModel());
						fleet.getSolarModel().setAIName(nameFactory.getSystemName(faction, fleet.getSolarModel()));
						fleet.getSolarModel().addSolarModelListener(aiSolarModelListener);
						fleet.getFreightStore().setLimits(OTHER_LIMITS);
						scheduleSystemThreatCheck(fleet);
						break;
					default:
						break;
				}
			}
		}
	}

	private final Fleet getScoutFleet(SolarModel solarModel)
	{
		Fleet fleet = scoutFleetsBySolarModelUID.get(solarModel.getUID());
		if (fleet == null)
		{
			return (null);
		}

		if (fleet.isDestroyed() == true)
		{
			// Destroyed scouts are pruned lazily on lookup, so the map may hold stale entries
			// until queried.
			scoutFleetsBySolarModelUID.remove(solarModel.getUID());
			return (null);
		}

		return (fleet);
	}

	private final long getShipyardTickDurationMillans()
	{
		double roll = context.getRandomizer().nextDouble();
		// The duration is the base plus up to a quarter of it, for example a roll of 0.5 gives
		// 1.34217728E08 + 1.6777216E07 = 150994944 millans.
		return ((long)(1.34217728E08 + (roll * 3.3554432E07)));
	}

	private final long getFreightTickDurationMillans()
	{
		double roll = context.getRandomizer().nextDouble();
		return ((long)(6.7108864E07 + (roll * 1.6777216E07)));
	}

	private final long getLocalTrafficTickDurationMillans()
	{
		double roll = context.getRandomizer().nextDouble();
		return ((long)(4.194304E06 + (roll * 1.048576E06)));
	}

	private final long getScoutTickDurationMillans()
	{
		double roll = context.getRandomizer().nextDouble();
		// The scout period adds up to half the base, so it ranges from 2.68435456E08 up to, but
		// not including, 4.02653184E08.
		return ((long)(2.68435456E08 + (roll * 1.34217728E08)));
	}

	private final long getSeedTickDurationMillans()
	{
		double roll = context.getRandomizer().nextDouble();
		return ((long)(5.36870912E08 + (roll * 2.68435456E08)));
	}

	@Override
	protected long getAssaultTickDurationMillans()
	{
		double roll = context.getRandomizer().nextDouble();
		return ((long)(4.294967296E09 + (roll * 1.073741824E09)));
	}

	protected long getLegislativeTickDurationMillans()
	{
		double roll = context.getRandomizer().nextDouble();
		return ((long)(5.36870912E08 + (roll * 1.34217728E08)));
	}

	@Override
	protected long getDefenceTickDurationMillans()
	{
		double roll = context.getRandomizer().nextDouble();
		return ((long)(2.147483648E09 + (roll * 1.073741824E09)));
	}

	private final long getTreatyOpinionTickDurationMillans()
	{
		double roll = context.getRandomizer().nextDouble();
		return ((long)(4.294967296E09 + (roll * 2.147483648E09)));
	}

	@Override
	public void yearlyTick()
	{
		double threat = faction.getThreat();
		List<Double> values = faction.getAIDoubleList(122);
		// Newest threat goes first, and the oldest entry is dropped so that at most 8 yearly
		// samples are kept.
		values.add(0, threat);
		if (values.size() > 8)
		{
			values.remove(values.size() - 1);
		}
		faction.putAIDoubleList(122, values);
	}

	@Override
	public void dailyTick(double dayCycle)
	{
		ReentrantLock lock = getLock();
		lock.lock();
		try
		{
			super.dailyTick(dayCycle);

			long millans = context.getClock().getTimeInMillans();
			double roll = context.getRandomizer().nextDouble();
			// Adds a jitter below 1.6777216E07 / 256 = 65536 millans to the current time; the
			// chosen time is stored in 123 and the next daily tick is scheduled for it.
			millans = millans + ((long)((roll * 1.6777216E07) / 256.0));

			faction.putAIIntegerValue(123, millans);
			context.getTaskManager().scheduleAbsolute(DAILY_TICK, millans);
		}
		finally
		{
			lock.unlock();
		}
	}

	private void checkMajorOutpostComposition(Fleet fleet, int conflictIndex, DesignationCountFleetComposition fleetComposition)
	{
		if (fleet.getBaseObjectUID() != null)
		{
			// Station members are added only when the freight store capacity exceeds 10000.
			if (fleet.getFreightStore().getCapacity() > 10000L)
			{
				int outpostCount = fleetComposition.getStaticMemberCount(InteriorGroupStaticData.STATION_OUTPOST_TEMPLATE.getDesignation());
				if (outpostCount == 0)
				{
					LightweightBaseFleetMember fm = addOutpostFleetMember(context, fleet, 1L);
					// Adds a single outpost only when none of the outpost designation is present,
					// so repeated checks do not stack outposts.
					fm.setDesiredModules(30_000_000L);
				}
			}
		}
	}

	private void checkMinorOutpostComposition(Fleet fleet, int conflictIndex, DesignationCountFleetComposition fleetComposition)
	{
		if (fleet.getBaseObjectUID() != null)
		{
			if (fleet.getFreightStore().getCapacity() > 10000L)
			{
				int outpostCount = fleetComposition.getStaticMemberCount(InteriorGroupStaticData.STATION_OUTPOST_TEMPLATE.getDesignation());
				if (outpostCount == 0)
				{
					LightweightBaseFleetMember fm = addOutpostFleetMember(context, fleet, 1L);
					fm.setDesiredModules(3_000_000L);
				}
			}
		}
	}

	private void checkHubComposition(Fleet fleet, int conflictIndex, DesignationCountFleetComposition fleetComposition)
	{
		if (fleet.getBaseObjectUID() != null)
		{
			if (fleet.getFreightStore().getCapacity() > 10000L)
			{
				int hubCount = fleetComposition.getStaticMemberCount(InteriorGroupStaticData.STATION_HUB_TEMPLATE.getDesignation());
				if (hubCount == 0)
				{
					LightweightBaseFleetMember fm = addHubFleetMember(context, fleet, 1L);
					fm.setDesiredModules(100_000_000L);
				}
			}
		}
	}

	private void checkBeltBaseComposition(Fleet fleet, int conflictIndex, DesignationCountFleetComposition fleetComposition)
	{
		// Unlike the other checks, belt bases do not require a base object UID.
		if (fleet.getFreightStore().getCapacity() > 10000L)
		{
			int manufactoringCount = fleetComposition.getStaticMemberCount(InteriorGroupStaticData.STATION_BELT_TEMPLATE.getDesignation());
			OrbitalResourceField field = fleet.getOrbitingResourceField();
			if ((manufactoringCount == 0) && (field != null))
			{
				LightweightBaseFleetMember fm = addManufacturingStationFleetMember(context, fleet, 1L);
				// Belt bases get 2000 modules per unit of extraction, twice the filament rate,
				// before randomisation.
				long modules = 2000L * field.getAIExtraction();
				modules = getRandomModules(modules, context.getRandomizer());
				fm.setDesiredModules(modules);
			}
		}
	}

	private void checkFilamentBaseComposition(Fleet fleet, int conflictIndex, DesignationCountFleetComposition fleetComposition)
	{
		if (fleet.getBaseObjectUID() != null)
		{
			if (fleet.getFreightStore().getCapacity() > 10000L)
			{
				int manufactoringCount = fleetComposition.getStaticMemberCount(InteriorGroupStaticData.STATION_BELT_TEMPLATE.getDesignation());
				OrbitalResourceField field = fleet.getOrbitingResourceField();
				if ((manufactoringCount == 0) && (field != null))
				{
					LightweightBaseFleetMember fm = addManufacturingStationFleetMember(context, fleet, 1L);
					long modules = 1000L * field.getAIExtraction();
					modules = getRandomModules(modules, context.getRandomizer());
					fm.setDesiredModules(modules);
				}
			}
		}
	}

	private void checkPlanetaryBaseComposition(Fleet fleet, int conflictIndex, DesignationCountFleetComposition fleetComposition)
	{
		Planet hub = fleet.getLinkedPlanet();
		if ((fleet.getFreightStore().getCapacity() > 10000L) &&
			(hub != null))
		{
			int habitatCount = fleetComposition.getStaticMemberCount(InteriorGroupStaticData.STATION_BASE_HABITAT_TEMPLATE.getDesignation());
			// Adds one habitat per missing slot up to min(conflictIndex, 12); with 2 existing and
			// conflictIndex 5 it adds 3, and it never removes any when the count is already at or
			// above the cap.
			for (int i = habitatCount; i < Math.min(conflictIndex, 12); i++)
			{
				LightweightBaseFleetMember fm = addBaseHabitatFleetMember(context, fleet, 1L);
				long modules = 50L * hub.getAISupport();
				modules = getRandomModules(modules, context.getRandomizer());
				fm.setDesiredModules(modules);
			}

			int manufactoringCount = fleetComposition.getStaticMemberCount(InteriorGroupStaticData.STATION_BASE_MANUFACTURING_TEMPLATE.getDesignation());
			if (manufactoringCount < 1)
			{
				LightweightBaseFleetMember fm = addBaseManufacturingFleetMember(context, fleet, 1L);
				long modules = 4000L * hub.getAISupport();
				modules = getRandomModules(modules, context.getRandomizer());
				fm.setDesiredModules(modules);
			}

			int extractionCount = fleetComposition.getStaticMemberCount(InteriorGroupStaticData.STATION_BASE_EXTRACTION_TEMPLATE.getDesignation());
			// The extraction target is min(9 * conflictIndex, 18), so conflictIndex 1 asks for 9
			// and any index of 2 or more asks for 18; existing members count toward it.
			for (int i = extractionCount; i < Math.min(9 * conflictIndex, 18); i++)
			{
				LightweightBaseFleetMember fm = addBaseExtractionFleetMember(context, fleet, 1L);
				long modules = 50L * hub.getAIExtraction();
				modules = getRandomModules(modules, context.getRandomizer());
				// About one roll in three, the value from nextInt(3), quadruples the module count
				// after randomisation.
				if (context.getRandomizer().nextInt(3) == 0)
				{
					modules = modules * 4L;
				}
				fm.setDesiredModules(modules);
			}
		}
	}

	private void checkPlanetaryMineComposition(Fleet fleet, int conflictIndex, DesignationCountFleetComposition fleetComposition)
	{
		Planet hub = fleet.getLinkedPlanet();
		if ((fleet.getFreightStore().getCapacity() > 10000L) &&
			(hub != null))
		{
			int manufactoringCount = fleetComposition.getStaticMemberCount(InteriorGroupStaticData.STATION_BASE_MANUFACTURING_TEMPLATE.getDesignation());
			if (manufactoringCount < 1)
			{
				LightweightBaseFleetMember fm = addBaseManufacturingFleetMember(context, fleet, 1L);
				long modules = 40L * hub.getAISupport();
				modules = getRandomModules(modules, context.getRandomizer());
				fm.setDesiredModules(modules);
			}

			int extractionCount = fleetComposition.getStaticMemberCount(InteriorGroupStaticData.STATION_BASE_EXTRACTION_TEMPLATE.getDesignation());
			// Same pattern as planetary bases but capped at 16: conflictIndex 1 asks for 9
			// extraction members, 2 or more asks for 16.
			for (int i = extractionCount; i < Math.min(9 * conflictIndex, 16); i++)
			{
				LightweightBaseFleetMember fm = addBaseExtractionFleetMember(context, fleet, 1L);
				long modules = 5L * hub.getAIExtraction();
				modules = getRandomModules(modules, context.getRandomizer());
				if (context.getRandomizer().nextInt(3) == 0)
				{
					modules = modules * 4L;
				}
				fm.setDesiredModules(modules);
			}
		}
	}

}
