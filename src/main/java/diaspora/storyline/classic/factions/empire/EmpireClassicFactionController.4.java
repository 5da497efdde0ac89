package diaspora.storyline.classic.factions.empire;
import diaspora.resource.ResourceType;
import diaspora.solar.SolarModel;
import diaspora.solar.object.Orbitable;
import diaspora.solar.object.OrbitalResourceField;
import diaspora.solar.object.RockyPlanet;
import diaspora.solar.object.Satellite;
import diaspora.solar.object.fleet.ExportRendezvousAction;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetDescriptor;
import diaspora.solar.object.fleet.composition.DefaultFleetComposition;
import diaspora.solar.object.fleet.composition.ShipyardCapacityFleetComposition;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.task.FleetTaskCallback;
import diaspora.solar.object.fleet.task.RecoverableTask;
import diaspora.storyline.classic.AbstractClassicFactionController;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

public class EmpireClassicFactionController extends AbstractClassicFactionController
{
	private boolean createTackleFleet(Fleet fleet, DefaultFleetComposition fleetComposition)
	{
		// A tackle fleet is only split off when the largest shipyard can hold an endeavour;
		// otherwise this returns false and nothing changes.
		if ( fleetComposition.getMaxShipyardCapacity() >= EmpireGroupStaticData.IGA_ENDEAVOUR.getVolume() )
		{	
			// Quota for the tackle fleet: up to 2 havocs, 2 heralds and 1 endeavour are taken from
			// the parent fleet's constituents, in constituent order.
			int havocs = 2;
			int heralds = 2;
			int endeavours = 1;
			
			List<FleetMember> members = new LinkedList<FleetMember>();

			for ( FleetMember fleetMember : fleet.getConstituents() )
			{ 
				if ( fleetMember.getTypeClass().equals(EmpireGroupStaticData.IGL_HAVOC.getTypeClass()) && havocs > 0 )
				{
					members.add(fleetMember);
					--havocs;
				}
				
				if ( fleetMember.getTypeClass().equals(EmpireGroupStaticData.IGL_HERALD.getTypeClass()) && heralds > 0 )
				{
					members.add(fleetMember);
					--heralds;
				}
				
				if ( fleetMember.getTypeClass().equals(EmpireGroupStaticData.IGA_ENDEAVOUR.getTypeClass()) && endeavours > 0 )
				{
					members.add(fleetMember);
					--endeavours;
				}
			}
			
			// A partial quota is accepted, so a single matching ship is enough to form the new
			// fleet; with no match, false is returned.
			if ( members.size() > 0 )
			{
				FleetDescriptor fleetDescriptor = new FleetDescriptor(context.getUIDManager().obtainFleetUID(), EmpireGroupStaticData.getRandomTackleFleetName(context.getRandomizer()));
				
				Fleet newFleet = new Fleet(fleetDescriptor);
				newFleet.init(context);
	
				for ( FleetMember fleetMember : members )
				{
					// Docked contents are cleared before a member changes fleet, so nothing docked
					// travels with it into the new fleet.
					fleetMember.getDockModel().removeAll();
					fleetMember.setFleet(newFleet);
				}
	
				// AI key 100 holds the fleet role; 5 marks this split-off fleet as tackle, and the
				// other creators use 10 and 15 the same way.
				newFleet.putAIIntegerValue(100, 5L);
	
				// Members are moved first and the fleet is spawned after, so the new fleet already
				// holds its ships when it appears beside the parent.
				newFleet.spawnFrom(fleet);
	
				orbitPrimary(newFleet);
				
				return true;
			}
		}
				
		return false;
	}

	private boolean checkTackleFleet(Fleet fleet, DefaultFleetComposition fleetComposition, Fleet recoveredFleet, long shipyardCapacity, AtomicLong shipyardCapacityRegister)
	{
		// Tackle fleets get one sixth of the given shipyard capacity with a limit of 6; for
		// example a capacity of 600 gives 100. The register argument is not passed on.
		return checkBattleFleet(fleet, fleetComposition, recoveredFleet, MILITARY_TACKLE, shipyardCapacity / 6, 6);
	}
	
	private boolean isSeedSource(ShipyardCapacityFleetComposition fleetComposition)
	{
		return fleetComposition.getMaxShipyardCapacity() >= EmpireGroupStaticData.CFB_FABRICATOR.getVolume();
	}

	@SuppressWarnings("unchecked")
	private Fleet createSeedFleet(Fleet fleet, ShipyardCapacityFleetComposition fleetComposition)
	{
		if ( isSeedSource(fleetComposition) )
		{
			int fabricators = 1;
			int refineries = 1;
			int transports = 3;
			int passengers = 3;
			int escorts = 4;
			int iga = 4;
			int ifa = 4;
			int ida = 2;
			
			List<FleetMember> members = new LinkedList<FleetMember>();
			
			List<FleetMember> list = new LinkedList<FleetMember>(fleet.getConstituents());
			
			// Shuffling a copy picks a random subset of each type and leaves the parent's own
			// constituent list in its original order.
			Collections.shuffle(list);

			for ( FleetMember fleetMember : list )
			{
				// A member may match both a type check and a type-class check below, and would
				// then be added twice and count against two quotas.
				if ( fleetMember.getType().equals("IGA") && iga > 0 )
				{
					members.add(fleetMember);
					--iga;
				}
				if ( fleetMember.getType().equals("IFA") && ifa > 0 )
				{
					members.add(fleetMember);
					--ifa;
				}
				if ( fleetMember.getType().equals("IDA") && ida > 0 )
				{
					members.add(fleetMember);
					--ida;
				}
				
				if ( fleetMember.getType().equals("CTV") && transports > 0 )
				{
					members.add(fleetMember);
					--transports;
				}
				if ( fleetMember.getType().equals("CPV") && passengers > 0 )
				{
					members.add(fleetMember);
					--passengers;
				}
				if ( fleetMember.getType().equals("CEV") && escorts > 0 )
				{
					members.add(fleetMember);
					--escorts;
				}
				
				if ( fleetMember.getTypeClass().equals(EmpireGroupStaticData.CFB_FABRICATOR.getTypeClass()) && fabricators > 0 )
				{
					members.add(fleetMember);
					--fabricators;
				}
				if ( fleetMember.getTypeClass().equals(EmpireGroupStaticData.CFR_REFINERY.getTypeClass()) && refineries > 0 )
				{
					members.add(fleetMember);
					--refineries;
				}				
			}				
			
			// Only the fabricator, refinery, transport and passenger quotas must be filled in
			// full; escorts and the IGA, IFA and IDA ships are taken when present.
			if ( fabricators == 0 && refineries == 0 && transports == 0 && passengers == 0 )
			{
				FleetDescriptor fleetDescriptor = new FleetDescriptor(context.getUIDManager().obtainFleetUID(), EmpireGroupStaticData.getRandomSeedFleetName(context.getRandomizer()));
				
				Fleet newFleet = new Fleet(fleetDescriptor);
				newFleet.init(context);
				
				for ( FleetMember fleetMember : members )
				{
					fleetMember.getDockModel().removeAll();
					fleetMember.setFleet(newFleet);
				}
		
				// Role 15 is the seed role, which factionFleetArrivedImpl answers with a call to
				// seed().
				newFleet.putAIIntegerValue(100, 15L);
	
				newFleet.spawnFrom(fleet);
				
				newFleet.setDesignation(Designation.Habitat);

				orbitPrimary(newFleet);
				
				return newFleet;
			}
		}
		
		return null;
	}
	
	private boolean checkBeltBasePrimaryFleet(Fleet fleet, int militaryScore, DefaultFleetComposition fleetComposition, AtomicLong shipyardCapacityRegister)
	{
		int cevs = fleetComposition.getMemberClassCount(EmpireGroupStaticData.CEV_TYPE_I.getTypeClass());
		// The build budget for each call is one thirtieth of total shipyard capacity; for example
		// 3000 gives 100.
		long shipyardCapacity = fleetComposition.getTotalShipyardCapacity() / 30L;
		
		while ( cevs < 5 && fleetComposition.getMaxShipyardCapacity() >= EmpireGroupStaticData.CEV_TYPE_I.getVolume() )
		{
			if ( !tryBuildMember(fleet, EmpireGroupStaticData.CEV_TYPE_I, shipyardCapacityRegister, shipyardCapacity) )
			{
				// A true return means a build was refused and stops the check early; false means
				// the fleet has reached its target or can build nothing more.
				return true;
			}

			++cevs;
		}
		
		return false;
	}
	
	private boolean checkOutpostPrimaryFleet(Fleet fleet, int militaryScore, DefaultFleetComposition fleetComposition, AtomicLong shipyardCapacityRegister)
	{
		// NOOP
		
		return false;
	}

	private boolean checkNavalBasePrimaryFleet(Fleet fleet, int militaryScore, DefaultFleetComposition fleetComposition, AtomicLong shipyardCapacityRegister)
	{
		// NOOP
		
		return false;
	}
	
	private boolean checkFilamentBasePrimaryFleet(Fleet fleet, int militaryScore, DefaultFleetComposition fleetComposition, AtomicLong shipyardCapacityRegister)
	{
		int cevs = fleetComposition.getMemberClassCount(EmpireGroupStaticData.CEV_TYPE_I.getTypeClass());
		long shipyardCapacity = fleetComposition.getTotalShipyardCapacity() / 30L;
		
		while ( cevs < 2 && fleetComposition.getMaxShipyardCapacity() >= EmpireGroupStaticData.CEV_TYPE_I.getVolume() )
		{
			if ( !tryBuildMember(fleet, EmpireGroupStaticData.CEV_TYPE_I, shipyardCapacityRegister, shipyardCapacity) )
			{
				return true;
			}

			++cevs;
		}
		
		return false;
	}
	
	private boolean checkGeneralAncillaryFleet(Fleet fleet, int militaryScore, DefaultFleetComposition fleetComposition, AtomicLong shipyardCapacityRegister)
	{
		long shipyardCapacity = fleetComposition.getTotalShipyardCapacity() / 30L;

		if ( !tryBuildMultiple(EmpireGroupStaticData.CPV_SHUTTLE, Math.min(militaryScore, 5), fleet, fleetComposition, shipyardCapacity, shipyardCapacityRegister) )
		{
			return true;
		}
		
		if ( !tryBuildMultiple(EmpireGroupStaticData.CPV_FERRY, Math.min(militaryScore, 4), fleet, fleetComposition, shipyardCapacity, shipyardCapacityRegister) )
		{
			return true;
		}
		
		if ( !tryBuildMultiple(EmpireGroupStaticData.CPV_LINER, Math.min(militaryScore / 5, 10), fleet, fleetComposition, shipyardCapacity, shipyardCapacityRegister) )
		{
			return true;
		}
		
		if ( !tryBuildMultiple(EmpireGroupStaticData.CEV_TYPE_I, Math.min(militaryScore / 2, 10), fleet, fleetComposition, shipyardCapacity, shipyardCapacityRegister) )
		{
			return true;
		}
		
		if ( !tryBuildMultiple(EmpireGroupStaticData.CEV_TYPE_II, Math.min(militaryScore / 4, 10), fleet, fleetComposition, shipyardCapacity, shipyardCapacityRegister) )
		{
			return true;
		}

		if ( !tryBuildMultiple(EmpireGroupStaticData.CEV_TYPE_III, Math.min(militaryScore / 8, 10), fleet, fleetComposition, shipyardCapacity, shipyardCapacityRegister) )
		{
			return true;
		}
		
		if ( !tryBuildMultiple(EmpireGroupStaticData.CTV_TYPE_I, Math.min(militaryScore / 2, 10), fleet, fleetComposition, shipyardCapacity, shipyardCapacityRegister) )
		{
			return true;
		}
		
		if ( !tryBuildMultiple(EmpireGroupStaticData.CTV_TYPE_II, Math.min(militaryScore / 4, 10), fleet, fleetComposition, shipyardCapacity, shipyardCapacityRegister) )
		{
			return true;
		}

		if ( !tryBuildMultiple(EmpireGroupStaticData.CTV_TYPE_III, Math.min(militaryScore / 8, 10), fleet, fleetComposition, shipyardCapacity, shipyardCapacityRegister) )
		{
			return true;
		}

		if ( !tryBuildMultiple(EmpireGroupStaticData.CFB_FABRICATOR, 1, fleet, fleetComposition, shipyardCapacity, shipyardCapacityRegister) )
		{
			return true;
		}
	
		if ( !tryBuildMultiple(EmpireGroupStaticData.CFR_REFINERY, 1, fleet, fleetComposition, shipyardCapacity, shipyardCapacityRegister) )
		{
			return true;
		}

		return false;
	}

	private boolean checkBeltBaseAncillaryFleet(Fleet fleet, int militaryScore, DefaultFleetComposition fleetComposition, AtomicLong shipyardCapacityRegister)
	{
		int cevs = fleetComposition.getMemberClassCount(EmpireGroupStaticData.CEV_TYPE_I.getTypeClass());
		long shipyardCapacity = fleetComposition.getTotalShipyardCapacity() / 30L;
		
		while ( cevs < Math.min(militaryScore * 2, 10) && fleetComposition.getMaxShipyardCapacity() >= EmpireGroupStaticData.CEV_TYPE_I.getVolume() )
		{
			if ( !tryBuildMember(fleet, EmpireGroupStaticData.CEV_TYPE_I, shipyardCapacityRegister, shipyardCapacity) )
			{
				return true;
			}

			++cevs;
		}
		
		cevs = fleetComposition.getMemberClassCount(EmpireGroupStaticData.CEV_TYPE_II.getTypeClass());
		
		while ( cevs < Math.min(militaryScore - 4, 10) && fleetComposition.getMaxShipyardCapacity() >= EmpireGroupStaticData.CEV_TYPE_II.getVolume() )
		{
			if ( !tryBuildMember(fleet, EmpireGroupStaticData.CEV_TYPE_II, shipyardCapacityRegister, shipyardCapacity) )
			{
				return true;
			}

			++cevs;
		}
		
		cevs = fleetComposition.getMemberClassCount(EmpireGroupStaticData.CEV_TYPE_III.getTypeClass());
		
		while ( cevs < Math.min(militaryScore - 10, 10) && fleetComposition.getMaxShipyardCapacity() >= EmpireGroupStaticData.CEV_TYPE_III.getVolume() )
		{
			if ( !tryBuildMember(fleet, EmpireGroupStaticData.CEV_TYPE_III, shipyardCapacityRegister, shipyardCapacity) )
			{
				return true;
			}

			++cevs;
		}

		return false;
	}
	
	private boolean checkFilamentBaseAncillaryFleet(Fleet fleet, int militaryScore, DefaultFleetComposition fleetComposition, AtomicLong shipyardCapacityRegister)
	{
		int cevs = fleetComposition.getMemberClassCount(EmpireGroupStaticData.CEV_TYPE_I.getTypeClass());
		long shipyardCapacity = fleetComposition.getTotalShipyardCapacity() / 30L;
		
		// The targets here are capped lower than at belt bases: 2 type I, 4 type II and 2 type
		// III.
		while ( cevs < Math.min(militaryScore * 2, 2) && fleetComposition.getMaxShipyardCapacity() >= EmpireGroupStaticData.CEV_TYPE_I.getVolume() )
		{
			if ( !tryBuildMember(fleet, EmpireGroupStaticData.CEV_TYPE_I, shipyardCapacityRegister, shipyardCapacity) )
			{
				return true;
			}

			++cevs;
		}
		
		cevs = fleetComposition.getMemberClassCount(EmpireGroupStaticData.CEV_TYPE_II.getTypeClass());
		
		while ( cevs < Math.min(militaryScore - 4, 4) && fleetComposition.getMaxShipyardCapacity() >= EmpireGroupStaticData.CEV_TYPE_II.getVolume() )
		{
			if ( !tryBuildMember(fleet, EmpireGroupStaticData.CEV_TYPE_II, shipyardCapacityRegister, shipyardCapacity) )
			{
				return true;
			}

			++cevs;
		}
		
		cevs = fleetComposition.getMemberClassCount(EmpireGroupStaticData.CEV_TYPE_III.getTypeClass());
		
		while ( cevs < Math.min(militaryScore - 10, 2) && fleetComposition.getMaxShipyardCapacity() >= EmpireGroupStaticData.CEV_TYPE_III.getVolume() )
		{
			if ( !tryBuildMember(fleet, EmpireGroupStaticData.CEV_TYPE_III, shipyardCapacityRegister, shipyardCapacity) )
			{
				return true;
			}

			++cevs;
		}

		return false;
	}
	
	private boolean checkInterdictionFleet(Fleet fleet, DefaultFleetComposition fleetComposition, AtomicLong shipyardCapacityRegister)
	{
		SolarModel solarModel = fleet.getSolarModel();
		
		if ( solarModel != null )
		{
			// With no interdiction fleet in the system one is created; otherwise the existing
			// fleet is checked against the system's AI support value used as capacity.
			Fleet recoveredFleet = getInterdictionFleet(fleet.getSolarModel());
			
			if ( recoveredFleet == null )
			{
				return createInterdictionFleet(fleet, fleetComposition);
			}
			else
			{
				return checkInterdictionFleet(fleet, fleetComposition, recoveredFleet, solarModel.getAISupport(), shipyardCapacityRegister);
			}
		}
		
		return false;
	}
	
	private boolean createInterdictionFleet(Fleet fleet, DefaultFleetComposition fleetComposition)
	{
		// The quota is 2 escapades, 2 endeavours and 1 decade, and any nonempty subset forms a
		// fleet.
		if ( fleetComposition.getMaxShipyardCapacity() >= EmpireGroupStaticData.IGA_ESCAPADE.getVolume() )
		{	
			int escapades = 2;
			int endeavours = 2;
			int decades = 1;
			
			List<FleetMember> members = new LinkedList<FleetMember>();
			
			for ( FleetMember fleetMember : fleet.getConstituents() )
			{ 
				if ( fleetMember.getTypeClass().equals(EmpireGroupStaticData.IGA_ESCAPADE.getTypeClass()) && escapades > 0 )
				{
					members.add(fleetMember);
					--escapades;
				}
				
				if ( fleetMember.getTypeClass().equals(EmpireGroupStaticData.IGA_ENDEAVOUR.getTypeClass()) && endeavours > 0 )
				{
					members.add(fleetMember);
					--endeavours;
				}

				if ( fleetMember.getTypeClass().equals(EmpireGroupStaticData.IFX_DECADE.getTypeClass()) && decades > 0 )
				{
					members.add(fleetMember);
					--decades;
				}
			}
			
			if ( members.size() > 0 )
			{
				FleetDescriptor fleetDescriptor = new FleetDescriptor(context.getUIDManager().obtainFleetUID(), EmpireGroupStaticData.getRandomInterdictionFleetName(context.getRandomizer()));
				
				Fleet newFleet = new Fleet(fleetDescriptor);
				newFleet.init(context);
	
				for ( FleetMember fleetMember : members )
				{
					fleetMember.getDockModel().removeAll();
					fleetMember.setFleet(newFleet);
				}
	
				newFleet.putAIIntegerValue(100, 10L);
	
				newFleet.spawnFrom(fleet);
	
				orbitPrimary(newFleet);

				return true;
			}
		}
				
		return false;
	}

	private boolean checkInterdictionFleet(Fleet fleet, DefaultFleetComposition fleetComposition, Fleet recoveredFleet, long shipyardCapacity, AtomicLong shipyardCapacityRegister)
	{
		// Interdiction fleets get one third of the given capacity with a limit of 11; for example
		// an AI support value of 90 gives 30.
		return checkBattleFleet(fleet, fleetComposition, recoveredFleet, MILITARY_INTERDICTION, shipyardCapacity / 3, 11);
	}

	@Override
	public FleetTaskCallback getTaskCallback(Fleet fleet, RecoverableTask recoverableTask)
	{
		return DEFAULT_TASK_CALLBACK;
	}

	@Override
	public FleetTaskCallback getDefaultTaskCallback(Fleet fleet)
	{
		return DEFAULT_TASK_CALLBACK;
	}

	@Override
	public void factionFleetLeft(Fleet fleet, SolarModel fromSolarModel)
	{
		// The listener is only detached once the last faction fleet has left the system.
		if ( fromSolarModel.getFactionFleets(faction).size() == 0 )
		{
			fromSolarModel.removeSolarModelListener(aiSolarModelListener);
		}
	}
	
	@Override
	public void factionFleetArrived(final Fleet fleet, final SolarModel solarModel)
	{
		// The arrival is handled later on the task manager under the controller lock, so it runs
		// serialised with other work guarded by that lock.
		context.getTaskManager().execute(new Runnable()
		{
			public void run()
			{
				ReentrantLock lock = getLock();
				
				lock.lock();
				
				try
				{
					factionFleetArrivedImpl(fleet, solarModel);
				}
				finally
				{
					lock.unlock();
				}
			}
		});
	}

	private void factionFleetArrivedImpl(Fleet fleet, SolarModel solarModel)
	{
		checkForPlayer(solarModel);
		
		// AI keys as read here: 100 is the role, 109 the origin system UID and 111 the target
		// system UID. Key 111 is cleared once the target is reached, so arrival logic runs once
		// per trip.
		Long aiRole = fleet.getAIIntegerValue(100);
		String aiOriginSolarModelUID = fleet.getAIStringValue(109);
		String aiTargetSolarModelUID = fleet.getAIStringValue(111);
		
		if ( aiRole != null )
		{
			switch ( aiRole.intValue() )
			{
			case 7 :

				if ( aiTargetSolarModelUID != null && aiTargetSolarModelUID.equals(solarModel.getUID()) )
				{
					fleet.removeAIStringValue(111);
					
					orbitRandom(fleet);
				}
				
				solarModel.addSolarModelListener(aiSolarModelListener);
				
				checkOffence(solarModel);
				
				break;
				
			case 8 :

				solarModel.addSolarModelListener(aiSolarModelListener);

				if ( aiTargetSolarModelUID != null && aiTargetSolarModelUID.equals(solarModel.getUID()) )
				{
					fleet.removeAIStringValue(111);
				
					// A role 8 fleet returning to its origin orbits and rechecks offence; arriving
					// at any other target starts an assault.
					if ( Objects.equals(aiOriginSolarModelUID, solarModel.getUID()) )
					{
						orbitPrimary(fleet);
					
						checkOffence(solarModel);
					}
					else
					{
						beginAssault(fleet, solarModel);
					}
				}
				else
				{
					checkOffence(solarModel);
				}
				
				break;
				
			case 13 :
				
				if ( aiTargetSolarModelUID != null && aiTargetSolarModelUID.equals(solarModel.getUID()) )
				{
					fleet.removeAIStringValue(111);
			
					// With no recipient to rendezvous with, the transport waits in orbit around
					// the primary.
					Fleet recipient = getTransportTarget(solarModel);
					
					if ( recipient != null )
					{
						fleet.rendezvous(recipient, new ExportRendezvousAction(), TRANSPORT_TASK_CALLBACK);
					}
					else
					{
						orbitPrimary(fleet);
					}
				}
				
				break;

			case 15 :

				if ( aiTargetSolarModelUID != null && aiTargetSolarModelUID.equals(solarModel.getUID()) )
				{
					fleet.removeAIStringValue(111);
					
					seed(fleet, solarModel);
				}
				
				break;

			case 34 :

				solarModel.addSolarModelListener(aiSolarModelListener);
				
				if ( aiTargetSolarModelUID != null && aiTargetSolarModelUID.equals(solarModel.getUID()) )
				{
					fleet.removeAIStringValue(111);

					orbitPrimary(fleet);

					checkFactionDefence(fleet);
				}
				else
				{
					checkFactionDefence(fleet);
				}
				
				break;
			}
		}
	}
	
	private boolean trySeedBelt(Fleet fleet, SolarModel target, String name, OrbitalResourceField field, Set<String> seededObjects)
	{
		// Key 120 records the object being built on; objects already in the seeded set are skipped
		// so no site is seeded twice.
		if ( field != null && !seededObjects.contains(field.getUID()) )
		{
			fleet.putAIStringValue(120, field.getUID());

			fleet.buildOrbital(field, null);
			return true;
		}
		else
		{
			return false;
		}
	}

	private void seed(Fleet fleet, SolarModel target)
	{
		// Seeding only happens in a system nobody occupies. Otherwise the fleet jumps back to the
		// origin stored in key 109, and stays put if that origin is unknown.
		if ( !isNonPlayerOccupied(target) && !isPlayerOccupied(target) )
		{
			// The target becomes the stored origin here, so a later retreat returns to this
			// system.
			fleet.putAIStringValue(109, target.getUID());

			Orbitable orbitable = target.getPrimaryOrbitable();
			
			Set<String> seededObjects = getSeededObjects(target);
			
			String targetName = nameFactory.getSystemName(faction, target);
			
			OrbitalResourceField filamentField = target.getFilamentField();

			if ( filamentField != null )
			{
				if ( trySeedBelt(fleet, target, targetName, filamentField, seededObjects) )
				{
					return;
				}
			}

			if ( filamentField != null )
			{
				if ( trySeedBelt(fleet, target, targetName, target.getInnerAsteroidField(), seededObjects) )
				{
					return;
				}
				if ( trySeedBelt(fleet, target, targetName, target.getOuterAsteroidField(), seededObjects) )
				{
					return;
				}
			}

			if ( orbitable != null && !seededObjects.contains(orbitable.getUID()) )
			{
				if ( EmpireGroupStaticData.isNavalBaseCandidate(target) )
				{
					fleet.putAIStringValue(120, orbitable.getUID());

					fleet.buildOrbital(orbitable);
					return;
				}
				
				if ( EmpireGroupStaticData.isMajorOutpostCandidate(target) )
				{
					fleet.putAIStringValue(120, orbitable.getUID());

					fleet.buildOrbital(orbitable);
					return;
				}

				if ( EmpireGroupStaticData.isMinorOutpostCandidate(target) )
				{
					fleet.putAIStringValue(120, orbitable.getUID());

					fleet.buildOrbital(orbitable);
					return;
				}
			}

			for ( RockyPlanet planet : target.getRockyPlanets() )
			{
				if ( filamentField != null && planet.getLinkedFleet() == null && !seededObjects.contains(planet.getUID()) )
				{
					if ( EmpireGroupStaticData.isPlanetSeedCandidate(planet) )
					{
						fleet.putAIStringValue(120, planet.getUID());
		
						fleet.buildBase(planet, ResourceType.MINERALS_INDUSTRIAL);
						return;
					}
					
					if ( EmpireGroupStaticData.isPlanetMineCandidate(planet) )
					{
						fleet.putAIStringValue(120, planet.getUID());
		
						fleet.buildBase(planet, ResourceType.MINERALS_INDUSTRIAL);
						return;
					}
				}
			}

			for ( Satellite satellite : target.getSatellites() )
			{
				if ( filamentField != null && EmpireGroupStaticData.isSatelliteSeedCandidate(satellite) && satellite.getLinkedFleet() == null && !seededObjects.contains(satellite.getUID()) )
				{
					fleet.putAIStringValue(120, satellite.getUID());
	
					fleet.buildBase(satellite, ResourceType.MINERALS_INDUSTRIAL);
					return;
				}
			}
			
			// Reached when no site qualifies; the seed fleet then orbits the primary.
			orbitPrimary(fleet);
		}
		else
		{
			String originSolarModelUID = fleet.getAIStringValue(109);
			
			if ( originSolarModelUID != null )
			{
				SolarModel originSolarModel = context.getGalacticModel().getSolarModelByUID(originSolarModelUID);
			
				if ( originSolarModel != null )
				{
					fleet.generalJump(originSolarModel, DEFAULT_TASK_CALLBACK, passiveRouteConstraint);
				}
			}
		}
	}
	
	@Override
	public void factionFleetPostPlayerCombat(SolarModel solarModel, Fleet fleet, Fleet playerFleet, long endedOnTurn)
	{		
		// A fleet that survives combat has its AI state reset. A destroyed role 1, 2, 16, 22 or 23
		// fleet spawns refugees and triggers an armistice check.
		if ( fleet.isDestroyed() )
		{
			Long aiRole = fleet.getAIIntegerValue(100);

			if ( aiRole != null )
			{
				switch ( aiRole.intValue() )
				{
				case 1  :
				case 2  :
				case 16 :
				case 22 :
				case 23 :
					
					createRefugees(solarModel, endedOnTurn);
					checkPlayerArmistice();
					
					break;
					
				case 7 :
					
					String aiTargetSolarModelUID = fleet.getAIStringValue(111);
					
					if ( aiTargetSolarModelUID != null )
					{
						SolarModel targetSolarModel = context.getGalacticModel().getSolarModelByUID(aiTargetSolarModelUID);
						
						// A destroyed role 7 fleet records its target system in storyline set 3,
						// but only while that system still holds player fleets.
						if ( targetSolarModel != null && targetSolarModel.hasPlayerFleets() )
						{
							context.getStoryline().addAIStringSetValue(3, aiTargetSolarModelUID);
						}
					}

					break;
				}
			}
		}
		else
		{
			resetFleet(fleet);
		}
	}
}
