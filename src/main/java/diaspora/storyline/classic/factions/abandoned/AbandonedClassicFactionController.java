/*
 * Places pre-damaged station fleets and hulk ships into star systems for a faction that otherwise
 * takes no action. The constructor builds a fixed set of hull designs from the faction's seed.
 * seed() then rolls a percentile chance for each filament field, candidate rocky planet, candidate
 * satellite, asteroid belt and central body, and adds a fleet to the solar model for each success.
 * Each create*SeedFleet method builds station members plus a few random ships from the shared
 * design set, then prepareFleet damages every member and adds loot. Most other overrides do
 * nothing or return fixed values; the exceptions are the route constraint, munition model, base
 * templates and the weapon mounting list, which is built under a lock.
 */
package diaspora.storyline.classic.factions.abandoned;

import diaspora.DiasporaContext;
import diaspora.alliance.Alliance;
import diaspora.faction.Faction;
import diaspora.faction.NameUtil;
import diaspora.faction.diplomacy.FactionRelation;
import diaspora.freight.FreightType;
import diaspora.galactic.object.Volume;
import diaspora.hardpoint.Emplacement;
import diaspora.hardpoint.EmplacementType;
import diaspora.hardpoint.MountingList;
import diaspora.installation.equipment.EquipmentType;
import diaspora.installation.factory.FactoryDesign;
import diaspora.installation.factory.FactoryType;
import diaspora.solar.RouteConstraint;
import diaspora.solar.SolarModel;
import diaspora.solar.object.Orbitable;
import diaspora.solar.object.OrbitalConfiguration;
import diaspora.solar.object.OrbitalResourceField;
import diaspora.solar.object.RockyPlanet;
import diaspora.solar.object.Satellite;
import diaspora.solar.object.fleet.AbsoluteOrbitingConfiguration;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetDescriptor;
import diaspora.solar.object.fleet.RelativeOrbitingConfiguration;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.InfiniteMunitionModel;
import diaspora.solar.object.fleet.member.LightweightBaseFleetMember;
import diaspora.solar.object.fleet.member.LightweightBaseTemplate;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.solar.object.fleet.member.MobileHullDesignFactory;
import diaspora.solar.object.fleet.member.MunitionModel;
import diaspora.solar.object.fleet.member.SkillModel;
import diaspora.solar.object.fleet.task.FleetTaskCallback;
import diaspora.solar.object.fleet.task.RecoverableTask;
import diaspora.storyline.classic.AbstractClassicFactionController;
import diaspora.storyline.classic.FactionMarketQuote;

import java.math.BigInteger;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Controller whose only per-instance state is the design set built once in the constructor, plus
 * one route constraint and one munition model that are handed to every caller.
 */
public class AbandonedClassicFactionController extends AbstractClassicFactionController
{
	//route constraints
	private final RouteConstraint standardRouteConstraint = new RouteConstraint()
	{			
		@Override
		public boolean accepts(SolarModel model)
		{
			// Accepts only systems in the outer band, with proportional distance from 0.85 to 1.0
			// inclusive. A model at 0.9 passes and one at 0.8 is rejected.
			double radialPos = model.getProportionalDistanceFromCentre();				
			return radialPos >= 0.85 && radialPos <= 1.0;			
		}					
	};
	
	/**
	 * Filled only by createShipDesigns and never emptied, so it always holds at least the first
	 * hulk design when fleets are seeded.
	 */
	private final Set<MobileHullDesign> shipDesigns = new HashSet<MobileHullDesign>();	
	/**
	 * One instance serves every fleet of this faction through getMunitionModel.
	 */
	private final MunitionModel munitionModel = new InfiniteMunitionModel(1.0,1.0,false,false);	
	
	public AbandonedClassicFactionController(Faction faction)
	{
		// Designs are built once here, so every later seeding call draws ships from the same set.
		super(faction,new AbandonedNameFactory());		
		
		createShipDesigns();
	}
	
	private void createShipDesigns()
	{
		// Seeded from the faction, so the same faction seed always yields the same designs.
		// Because the values depend on call order, adding or reordering a nextInt call shifts
		// every value after it.
		Random randomizer = new Random(faction.getSeed());
		int designInx = 0;
		
		//decide on our strategies
		double agility = 0.5+ (randomizer.nextInt(7)* 0.1);
		// agility above takes one of 0.5 to 1.1 in steps of 0.1, and armor one of 0.2 to 0.4 in
		// steps of 0.025. Both values and the same empty efficiency map are passed to every
		// design.
		double armor = 0.2+ (randomizer.nextInt(9)* 0.025);
		Map<EquipmentType, Double> equipmentEfficiencies = new EnumMap<EquipmentType, Double>(EquipmentType.class);
		
		//now create the designs
		{
			//create a hulk design
			int volume = 5 + randomizer.nextInt(4);
			List<Emplacement> emplacements = new LinkedList<Emplacement>(); //NO emplacements 
			List<FactoryDesign> factories = null; //NO factories
			// The first hulk has volume 5 to 8, no emplacements and a null factory list, and is
			// the smallest design in the set.
			MobileHullDesign design = MobileHullDesignFactory.createMobileHullDesign(getShipDesignUID(faction,"HK", designInx++), "HK", "Type "+(volume)+ " Hulk",
																					   volume, agility, armor,
																					   0, 0, 1, 0, 0, 0, 
																					   factories, equipmentEfficiencies, 0.0, emplacements,
																		               AbandonedGroupStaticData.ATTRIBUTES, Designation.None);
			
			shipDesigns.add(design); //cache
			
			//hull designs that can act as a seed - include resource gathering modules
			for (volume +=2 + randomizer.nextInt(volume/4); volume <= 16; volume +=2 + randomizer.nextInt(volume/4))
			{
				// The loop above steps the volume by 2 + nextInt(volume/4). From 6, volume/4 is 1,
				// so the step is exactly 2 and gives 8; from 8 the step is 2 or 3. Volume never
				// falls below 5, so volume/4 is at least 1 and nextInt never receives zero.
				emplacements = new LinkedList<Emplacement>(); //two default emplacements
				emplacements.add(new Emplacement(EmplacementType.Extractor, 1,1)); //a single extractor
				emplacements.add(new Emplacement(EmplacementType.Infrastructure, 1,1)); //a single infrastructure module
				factories =  new LinkedList<FactoryDesign>(); //two default factories
				factories.add(new FactoryDesign(FactoryType.Extraction, 3,null)); //a default extraction factory
				factories.add(new FactoryDesign(FactoryType.Refinery, 1,null)); //a single refinery factory
				
				// Hulls up to volume 16 carry an extractor and an infrastructure emplacement plus
				// extraction and refinery factories, and use larger numeric parameters than the
				// plain hulks.
				design = MobileHullDesignFactory.createMobileHullDesign(getShipDesignUID(faction, "HK", designInx++), "HK", "Type "+(volume)+ " Hulk",
																		   volume, agility, armor,
																		   0, 0, 75, 0, 0, 500, 
																		   factories, equipmentEfficiencies, 0.0, emplacements,
																		   AbandonedGroupStaticData.ATTRIBUTES, Designation.None);
				
				shipDesigns.add(design); //cache
			}
			
			//now fill out the rest of the odd hull sizes
			for (; volume <= 26; volume +=2 + randomizer.nextInt(volume/4))
			{				
				//do not really need emplacements here
				emplacements = new LinkedList<Emplacement>();
				
				// Continues from the first volume past 16 and adds plain hulls with no factories
				// until the volume exceeds 26. designInx keeps counting across all three stages.
				design = MobileHullDesignFactory.createMobileHullDesign(getShipDesignUID(faction, "HK", designInx++), "HK", "Type "+(volume)+ " Hulk",
						   volume, agility, armor,
						   0, 0, 1, 0, 0, 0, 
						   null, equipmentEfficiencies, 0.0, emplacements,
						   AbandonedGroupStaticData.ATTRIBUTES, Designation.None);
				
				shipDesigns.add(design); //cache
			}
		}
	}
	
	private String getShipDesignUID(Faction faction, String base, int designInx)
	{
		// A faction UID of F with index 3 gives F/HK-3. The index grows across every design, so
		// each design UID is distinct within the faction.
		return String.format("%s/%s-%d", faction.getUID(),base,designInx);
	}
	
	@Override
	public Set<MobileHullDesign> getShipDesigns()
	{
		// Returns the controller's own set rather than a copy, so a caller that changes it also
		// changes which ships later seeding can pick.
		return shipDesigns;
	}
	
	@Override
	public SkillModel createSkillModel() 
	{		
		// Every station and ship built below gets its skill model through this call.
		return AbandonedGroupStaticData.getSkillModel();
	}	
	
	
	private static final long getRandomModules(long avg, Random randomizer)
	{			
		// Returns a value from avg up to just under twice avg. With avg 10000 the result lies in
		// 10000 to 19999.
		return (long) (avg+(randomizer.nextDouble()*avg));
	}
	
	private final int d100()
	{
		// Returns 1 to 100, so a test of d100() < 8 succeeds on rolls 1 to 7, a 7% chance, and <
		// 10 succeeds 9% of the time.
		return 1 + context.getRandomizer().nextInt(100);
	}
	
	private final Fleet prepareFleet(Fleet fleet)
	{
		//fleet members for this fleet get a random amount of damage
		
		for (FleetMember constituent :fleet.getConstituents())
		{
			// The damage budget is 10% to 24% of the member's volume. A volume of 1000 with a roll
			// of 10 gives 20%, which is 200.
			long volume = (long) ((double) constituent.getVolume() * ((10 + context.getRandomizer().nextInt(15)))/100D);
			
			int chunks = 50;			
			// The budget is dealt as 50 separate hits. 200 gives hits of 4. For a budget under 50
			// the chunk is 0, and Math.max raises each hit to 1, so the member still takes 50
			// damage in total.
			long chunkSize = (long) (volume/(double)chunks);
			
			for (int cnt = 0; cnt<chunks; cnt++)
				constituent.receiveDamage(Math.max(1,chunkSize));
			
			//add some random resources
			constituent.addLoot(fleet.getFreightStore(), 2);
		}
		
		return fleet;
	}
	
	private final Fleet createFilamentSeedFleet(SolarModel model, OrbitalResourceField filamentField)
	{
		String fleetName = nameFactory.getStationName(faction, model, "Outpost");
		final Fleet fleet = new Fleet(new FleetDescriptor(context.getUIDManager().obtainFleetUID(),fleetName));
		// The fleet is initialised with the context before its faction and designation are set.
		// Each member below follows the same order: init, attach with setFleet, then recover.
		fleet.init(context);
		fleet.setFaction(faction);
		fleet.setDesignation(Designation.Extraction);
		
		//add a single seed factory
		Random randomizer = context.getRandomizer();
		// The station size is drawn around ten times the field's AI extraction value.
		LightweightBaseFleetMember seed = new LightweightBaseFleetMember(context.getUIDManager().obtainShipUID(),						
						getRandomModules(10L*filamentField.getAIExtraction(), randomizer),
						AbandonedGroupStaticData.STATION_BELT_TEMPLATE,
						createSkillModel());
		
		seed.init(context);
		seed.setFleet(fleet);
		seed.recover();
		
		//and some ships
		List<MobileHullDesign> shipDesigns = new LinkedList<MobileHullDesign>(this.shipDesigns);
		// Yields -1, 0 or 1, so this fleet gets at most one ship, added only when the roll is 1.
		int shipCandidates = randomizer.nextInt(3)-1;
		for (int cnt = 0; cnt <shipCandidates; cnt++)
		{
			// The set is copied into a list so a design can be picked by index. The set is never
			// empty, so nextInt always gets a positive bound.
			MobileHullDesign shipDesign = shipDesigns.get(randomizer.nextInt(shipDesigns.size()));
			FleetMember member = shipDesign.createLightweightFleetMember(context.getUIDManager().obtainShipUID(), this.createSkillModel());		
			member.init(context);
			member.setFleet(fleet);
			member.recover();
		}
		
		return prepareFleet(fleet);
	}
	
	private final Fleet createPlanetSeedFleet(SolarModel model, RockyPlanet linkedPlanet)
	{
		String systemName = nameFactory.getSystemName(faction, model);
		// Planet ordinal 3 in a system named Sol gives the name Sol III.
		String name = String.format("%s %s", systemName, NameUtil.toRomanNumerals(linkedPlanet.getOrdinal()));
		
		final Fleet fleet = new Fleet(new FleetDescriptor(context.getUIDManager().obtainFleetUID(),name));
		fleet.init(context);
		fleet.setFaction(faction);
		fleet.setDesignation(Designation.General);
		
		//add a single seed factory
		Random randomizer = context.getRandomizer();
		// The manufacturing base size is drawn around forty times the planet's AI support value.
		LightweightBaseFleetMember seed = new LightweightBaseFleetMember(context.getUIDManager().obtainShipUID(),						
						getRandomModules(40L*linkedPlanet.getAISupport(), randomizer),
						AbandonedGroupStaticData.STATION_BASE_MANUFACTURING_TEMPLATE,
						createSkillModel());
		
		seed.init(context);
		seed.setFleet(fleet);
		seed.recover();
		
		//add a seed habitat
		seed = new LightweightBaseFleetMember(context.getUIDManager().obtainShipUID(),						
						getRandomModules(1000000, randomizer),						
						AbandonedGroupStaticData.STATION_BASE_HABITAT_TEMPLATE,
						createSkillModel());
		
		// The habitat holds from 1,000,000 up to just under 2,000,000 modules.
		seed.init(context);
		seed.setFleet(fleet);
		seed.recover();
		
		//add an extraction facility
		for (int cnt = 0, stations = 2 + randomizer.nextInt(6); cnt < stations; cnt++ )
		{
			// Between 2 and 7 extraction stations are added, each holding 10,000 to 19,999
			// modules.
			seed = new LightweightBaseFleetMember(context.getUIDManager().obtainShipUID(),						
					getRandomModules(10000, randomizer),						
					AbandonedGroupStaticData.STATION_BASE_EXTRACTION_TEMPLATE,
					createSkillModel());				
			
			seed.init(context);
			seed.setFleet(fleet);
			seed.recover();
		}
		
		//and some ships
		List<MobileHullDesign> shipDesigns = new LinkedList<MobileHullDesign>(this.shipDesigns);
		// Adds 0, 1 or 2 ships.
		int shipCandidates = randomizer.nextInt(3);
		for (int cnt = 0; cnt <shipCandidates; cnt++)
		{
			MobileHullDesign shipDesign = shipDesigns.get(randomizer.nextInt(shipDesigns.size()));
			FleetMember member = shipDesign.createLightweightFleetMember(context.getUIDManager().obtainShipUID(), this.createSkillModel());		
			member.init(context);
			member.setFleet(fleet);
			member.recover();
		}
		
		return prepareFleet(fleet);
	}
	
	private final Fleet createSatelliteSeedFleet(SolarModel model, Satellite linkedSatellite)
	{
		String systemName = nameFactory.getSystemName(faction, model);
		// Ordinal 1 becomes 'a' and 2 becomes 'b', so the second satellite of planet II is named
		// with the suffix IIb.
		char satO = (char) ('a' +(linkedSatellite.getOrdinal()-1));
		String name = String.format("%s %s%c", systemName, NameUtil.toRomanNumerals(linkedSatellite.getParentOrdinal()),satO);
		
		final Fleet fleet = new Fleet(new FleetDescriptor(context.getUIDManager().obtainFleetUID(),name));
		fleet.init(context);
		fleet.setFaction(faction);
		fleet.setDesignation(Designation.Manufacturing);
		
		//add a single seed factory
		Random randomizer = context.getRandomizer();
		LightweightBaseFleetMember seed = new LightweightBaseFleetMember(context.getUIDManager().obtainShipUID(),						
						getRandomModules(40L*linkedSatellite.getAISupport(), randomizer),
						AbandonedGroupStaticData.STATION_BASE_MANUFACTURING_TEMPLATE,
						createSkillModel());
		
		seed.init(context);
		seed.setFleet(fleet);
		seed.recover();
		
		//add a seed habitat
		seed = new LightweightBaseFleetMember(context.getUIDManager().obtainShipUID(),						
						getRandomModules(10000, randomizer),						
						AbandonedGroupStaticData.STATION_BASE_HABITAT_TEMPLATE,
						createSkillModel());
		
		// Unlike the planet version, the habitat here is drawn around 10,000 modules and each
		// extraction station below around 1,000.
		seed.init(context);
		seed.setFleet(fleet);
		seed.recover();
		
		//add an extraction facility
		for (int cnt = 0, stations = 2 + randomizer.nextInt(6); cnt < stations; cnt++ )
		{
			seed = new LightweightBaseFleetMember(context.getUIDManager().obtainShipUID(),						
					getRandomModules(1000, randomizer),						
					AbandonedGroupStaticData.STATION_BASE_EXTRACTION_TEMPLATE,
					createSkillModel());				
			
			seed.init(context);
			seed.setFleet(fleet);
			seed.recover();
		}
		
		//and some ships
		List<MobileHullDesign> shipDesigns = new LinkedList<MobileHullDesign>(this.shipDesigns);
		// Adds 0 or 1 ship.
		int shipCandidates = randomizer.nextInt(2);
		for (int cnt = 0; cnt <shipCandidates; cnt++)
		{
			MobileHullDesign shipDesign = shipDesigns.get(randomizer.nextInt(shipDesigns.size()));
			FleetMember member = shipDesign.createLightweightFleetMember(context.getUIDManager().obtainShipUID(), this.createSkillModel());		
			member.init(context);
			member.setFleet(fleet);
			member.recover();
		}
		
		return prepareFleet(fleet);
	}	
	
	private final Fleet createBeltSeedFleet(SolarModel model, OrbitalResourceField orf)
	{
		String fleetName = nameFactory.getStationName(faction, model, "Outpost");
		final Fleet fleet = new Fleet(new FleetDescriptor(context.getUIDManager().obtainFleetUID(),fleetName));
		fleet.init(context);
		fleet.setFaction(faction);
		fleet.setDesignation(Designation.General);
		
		//add a single seed factory
		Random randomizer = context.getRandomizer();
		// Uses the same belt template as the filament outpost, but sized at one hundred times the
		// field's AI extraction instead of ten.
		LightweightBaseFleetMember seed = new LightweightBaseFleetMember(context.getUIDManager().obtainShipUID(),						
						getRandomModules(100L*orf.getAIExtraction(), randomizer),
						AbandonedGroupStaticData.STATION_BELT_TEMPLATE,
						createSkillModel());
		
		seed.init(context);
		seed.setFleet(fleet);
		seed.recover();
		
		//add an extraction facility
		for (int cnt = 0, stations = 2 + randomizer.nextInt(6); cnt < stations; cnt++ )
		{
			seed = new LightweightBaseFleetMember(context.getUIDManager().obtainShipUID(),						
					getRandomModules(10000, randomizer),						
					AbandonedGroupStaticData.STATION_BASE_EXTRACTION_TEMPLATE,
					createSkillModel());				
			
			seed.init(context);
			seed.setFleet(fleet);
			seed.recover();
		}
		
		//and some ships
		List<MobileHullDesign> shipDesigns = new LinkedList<MobileHullDesign>(this.shipDesigns);
		// Adds 0, 1 or 2 ships.
		int shipCandidates = randomizer.nextInt(3);
		for (int cnt = 0; cnt <shipCandidates; cnt++)
		{
			MobileHullDesign shipDesign = shipDesigns.get(randomizer.nextInt(shipDesigns.size()));
			FleetMember member = shipDesign.createLightweightFleetMember(context.getUIDManager().obtainShipUID(), this.createSkillModel());		
			member.init(context);
			member.setFleet(fleet);
			member.recover();
		}
		
		return prepareFleet(fleet);
	}
	
	private final Fleet createHubSeedFleet(SolarModel model, long avgModules)
	{
		String fleetName = nameFactory.getHubName(faction, model);
		final Fleet fleet = new Fleet(new FleetDescriptor(context.getUIDManager().obtainFleetUID(),fleetName));
		fleet.init(context);
		fleet.setFaction(faction);
		fleet.setDesignation(Designation.Habitat);
		
		//add a single seed central hub
		Random randomizer = context.getRandomizer();
		// The hub is a single station with no extraction stations beside it.
		LightweightBaseFleetMember seed = new LightweightBaseFleetMember(context.getUIDManager().obtainShipUID(),						
						getRandomModules(avgModules, randomizer),
						AbandonedGroupStaticData.STATION_HUB_TEMPLATE,
						createSkillModel());
		
		seed.init(context);
		seed.setFleet(fleet);
		seed.recover();
		
		//and some ships
		List<MobileHullDesign> shipDesigns = new LinkedList<MobileHullDesign>(this.shipDesigns);
		// Adds 1 to 3 ships, so a hub fleet always has at least one.
		int shipCandidates = 1 + randomizer.nextInt(3);
		for (int cnt = 0; cnt <shipCandidates; cnt++)
		{
			MobileHullDesign shipDesign = shipDesigns.get(randomizer.nextInt(shipDesigns.size()));
			FleetMember member = shipDesign.createLightweightFleetMember(context.getUIDManager().obtainShipUID(), this.createSkillModel());		
			member.init(context);
			member.setFleet(fleet);
			member.recover();
		}
		
		return prepareFleet(fleet);
	}	
	
	private final Fleet createOutpostSeedFleet(SolarModel model, long avgModules)
	{		
		// Takes its name from the hub naming call but is designated Military. Its size comes from
		// avgModules, which seed passes as 300000 or 30000.
		String fleetName = nameFactory.getHubName(faction, model);
		final Fleet fleet = new Fleet(new FleetDescriptor(context.getUIDManager().obtainFleetUID(),fleetName));
		fleet.init(context);
		fleet.setFaction(faction);
		fleet.setDesignation(Designation.Military);
		
		//add a single seed outpost
		Random randomizer = context.getRandomizer();
		LightweightBaseFleetMember seed = new LightweightBaseFleetMember(context.getUIDManager().obtainShipUID(),						
						getRandomModules(avgModules, randomizer),
						AbandonedGroupStaticData.STATION_OUTPOST_TEMPLATE,
						createSkillModel());
		
		seed.init(context);
		seed.setFleet(fleet);
		seed.recover();
		
		//and some ships
		List<MobileHullDesign> shipDesigns = new LinkedList<MobileHullDesign>(this.shipDesigns);
		// Adds 0 or 1 ship.
		int shipCandidates = randomizer.nextInt(2);
		for (int cnt = 0; cnt <shipCandidates; cnt++)
		{
			MobileHullDesign shipDesign = shipDesigns.get(randomizer.nextInt(shipDesigns.size()));
			FleetMember member = shipDesign.createLightweightFleetMember(context.getUIDManager().obtainShipUID(), this.createSkillModel());		
			member.init(context);
			member.setFleet(fleet);
			member.recover();
		}
		
		return prepareFleet(fleet);
	}
	
	@Override
	public void seed(Volume volume, DiasporaContext context, Faction faction)
	{	
		SolarModel model = volume.getSolarModel();
		nameFactory.getSystemName(faction,model);
		
		//1. populate filament fields, if any
		{
			final Random randomizer = context.getRandomizer();

			// When the system has no filament field, steps 1 to 4 are skipped entirely and only
			// the central station step can run.
			OrbitalResourceField rf = model.getFilamentField();
	
			//planets, satellites and belts are only seeded in systems with a filament field
			if (rf != null)
			{
				//Mine seeds
				if (d100() < 8)
				{
					Fleet seedFleet;
				
					// Reached on a 7% roll.
					seedFleet = createFilamentSeedFleet(model, rf);
				
					model.addSolarObject(seedFleet);
					// Each site type stores its own code under AI key 100: filament, planets and
					// satellites, belts, hub, major outpost and minor outpost each use the value
					// shown at their call.
					seedFleet.putAIIntegerValue(100, 0x0C);
					OrbitalConfiguration sourceOrbitalConfiguration = rf.getOrbitalConfiguration();
					long period = sourceOrbitalConfiguration.getOrbitalPeriod();
					double radius = sourceOrbitalConfiguration.getOrbitalRadius();		
					// The fleet copies the field's period, radius and speed so that it follows the
					// field's orbit.
					seedFleet.setOrbitingConfiguration(new AbsoluteOrbitingConfiguration(rf,0,period,0,radius,sourceOrbitalConfiguration.getOrbitalSpeed()));
				}								
			
				//2. Populate Rocky planets
				for (RockyPlanet planet : model.getRockyPlanets())
				{							
					// Non-candidates are skipped before d100 is called, so they consume no random
					// numbers.
					if (!AbandonedGroupStaticData.isPlanetSeedCandidate(planet))
						continue;
					
					long trigger = d100();
					// d100 is still rolled for a candidate that already has a linked fleet, but
					// only a planet without one can receive a new fleet, on a 9% chance.
					if (trigger < 10 && planet.getLinkedFleet() == null)
					{						
						Fleet seedFleet;				
							
						seedFleet = createPlanetSeedFleet(model, planet);					
							
						model.addSolarObject(seedFleet);
						seedFleet.putAIIntegerValue(100, 0x01);
						// The planet and fleet are linked in both directions, which is what the
						// getLinkedFleet check above relies on to prevent a second fleet.
						seedFleet.setLinkedPlanet(planet);
						
						planet.setLinkedFleet(seedFleet);
					}
				}		
			
				//3. satellites
				for (Satellite s : model.getSatellites())
				{		
					if (!AbandonedGroupStaticData.isSatelliteSeedCandidate(s))
						continue;
					
					long trigger = d100();
					if (trigger < 8 && s.getLinkedFleet() == null)
					{						
						Fleet seedFleet;				
							
						seedFleet = createSatelliteSeedFleet(model, s);					
							
						model.addSolarObject(seedFleet);
						seedFleet.putAIIntegerValue(100, 0x01);							
						// Satellites are linked through the same setLinkedPlanet call as planets.
						seedFleet.setLinkedPlanet(s);
						
						s.setLinkedFleet(seedFleet);										
					}
				}
												 
				//4. Create belts
				OrbitalResourceField outerBelt = model.getOuterAsteroidField();
				OrbitalResourceField innerBelt = model.getInnerAsteroidField();
				{	
					// The outer belt is rolled first and the inner belt second, each independently
					// at 7%, so a system can get both.
					if (outerBelt != null)
					{
						if (d100() < 8)
						{
							Fleet seedFleet;					
							seedFleet = createBeltSeedFleet(model, outerBelt);	
							model.addSolarObject(seedFleet);				
							seedFleet.putAIIntegerValue(100, 0x02);					
							OrbitalConfiguration sourceOrbitalConfiguration = outerBelt.getOrbitalConfiguration();
							long period = sourceOrbitalConfiguration.getOrbitalPeriod();
							double radius = sourceOrbitalConfiguration.getOrbitalRadius();		
							seedFleet.setOrbitingConfiguration(new AbsoluteOrbitingConfiguration(outerBelt,0,period,0,radius,sourceOrbitalConfiguration.getOrbitalSpeed()));
						}
					}
					
					if (innerBelt != null)
					{
						if (d100() < 8)
						{
							Fleet seedFleet;					
							seedFleet = createBeltSeedFleet(model, innerBelt);	
							model.addSolarObject(seedFleet);				
							seedFleet.putAIIntegerValue(100, 0x02);					
							OrbitalConfiguration sourceOrbitalConfiguration = innerBelt.getOrbitalConfiguration();
							long period = sourceOrbitalConfiguration.getOrbitalPeriod();
							double radius = sourceOrbitalConfiguration.getOrbitalRadius();		
							seedFleet.setOrbitingConfiguration(new AbsoluteOrbitingConfiguration(innerBelt,0,period,0,radius,sourceOrbitalConfiguration.getOrbitalSpeed()));
						}
					}
				}
			}
			
			//5. Create stations in the Middle if any
			{			
				Fleet centralStation;
				// This step runs whether or not a filament field exists, but only when the model
				// has a primary orbitable.
				Orbitable primary = model.getPrimaryOrbitable();
				
				if (primary != null)
				{
					// Only the first matching category is tried: a hub candidate never rolls for
					// an outpost, even if its 7% roll fails.
					if (AbandonedGroupStaticData.isHubCandidate(model))
					{
						if (d100() < 8)
						{
							centralStation = createHubSeedFleet(model,1000000L);					
							model.addSolarObject(centralStation);
							centralStation.putAIIntegerValue(100, 0x10);
							OrbitalConfiguration sourceOrbitalConfiguration = primary.getOrbitalConfiguration();
							long period = sourceOrbitalConfiguration.getOrbitalPeriod();
							double radius = sourceOrbitalConfiguration.getOrbitalRadius();		
							// Unlike the field and belt fleets, central stations orbit relative to
							// the primary, using the primary's own period and radius.
							centralStation.setOrbitingConfiguration(new RelativeOrbitingConfiguration(primary,0,period,radius,0));
						}
					}
					else if (AbandonedGroupStaticData.isMajorOutpostCandidate(model))
					{
						if (d100() < 8)
						{
							// A major outpost is drawn around 300000 modules, ten times the 30000
							// used for a minor one.
							centralStation = createOutpostSeedFleet(model,300000L);					
							model.addSolarObject(centralStation);
							centralStation.putAIIntegerValue(100, 0x16);
							OrbitalConfiguration sourceOrbitalConfiguration = primary.getOrbitalConfiguration();
							long period = sourceOrbitalConfiguration.getOrbitalPeriod();
							double radius = sourceOrbitalConfiguration.getOrbitalRadius();		
							centralStation.setOrbitingConfiguration(new RelativeOrbitingConfiguration(primary,0,period,radius,0));
						}
					}
					else if (AbandonedGroupStaticData.isMinorOutpostCandidate(model))
					{
						if (d100() < 8)
						{
							centralStation = createOutpostSeedFleet(model,30000L);					
							model.addSolarObject(centralStation);
							centralStation.putAIIntegerValue(100, 0x17);
							OrbitalConfiguration sourceOrbitalConfiguration = primary.getOrbitalConfiguration();
							long period = sourceOrbitalConfiguration.getOrbitalPeriod();
							double radius = sourceOrbitalConfiguration.getOrbitalRadius();		
							centralStation.setOrbitingConfiguration(new RelativeOrbitingConfiguration(primary,0,period,radius,0));
						}
					}			
				}
			}				
		}
	}

	/**
	 * The faction has no daily behaviour, and the fleet-event, diplomacy and hostility hooks below
	 * leave all state unchanged.
	 */
	@Override
	public void dailyTick(double daysPassed) {	}

	@Override
	public void resetScout(Fleet fleet) {	}

	@Override
	public void resetAssault(Fleet f) { }

	@Override
	public void evacuateFleet(Fleet f) {	}

	@Override
	protected void beginHostilities(Faction target) {	}

		
	@Override
	protected void updatePlayerOpinion(FactionRelation relation, int delta, int oldOpinion) { }

	@Override
	public void factionFleetLeft(Fleet fleet, SolarModel residence) {	}
	
	@Override
	public void factionFleetArrived(Fleet arriving, SolarModel residence) {	}
	
	private void factionFleetArrivedImpl(Fleet arriving, SolarModel residence) {	}	

	@Override
	public void factionFleetPostPlayerCombat(SolarModel model, Fleet fleet, Fleet playerFleet,long accommodation) { }

	@Override
	public void factionFleetRemoved(Faction f, Fleet fleet, SolarModel model) {	}
					

	/**
	 * With no assault candidates, zero fleet sizes and zero tick durations, this faction never
	 * forms assault or defence fleets.
	 */
	@Override
	protected boolean isAssaultCandidate(Fleet fleet) { return false; }

	@Override
	protected final void establishControlImpl(Fleet fleet) { }	
	
	@Override
	protected int getAssaultFleetMaxSize() { return 0;}
	@Override
	protected int getDefenceFleetMaxSize() { return 0;}

	@Override
	protected void militaryJump(Fleet fleet, SolarModel targetModel) { }
		
	@Override
	protected boolean isFriend(Faction f) { return false; }
	
	@Override
	protected boolean isRival(Faction f) { return false; }
	
	@Override
	protected void updateTreaties(FactionRelation relation) { }

	/**
	 * There is never a guard or sovereign fleet for any residence.
	 */
	@Override
	public final Fleet getGuardFleet(SolarModel residence)
	{
		return null;
	}		
	
	@Override
	public void preAssault() { }

	@Override
	public MountingList getBaseMountingList(FleetMember member)
	{
		// The whole computation holds the lock returned by getLock, and the finally block releases
		// it even if a mounting call throws.
		ReentrantLock lock = getLock();
		
		lock.lock();
		try
		{
			long volumeLimit = member.getHardpointVolumeLimit();
			int countLimit = member.getHardpointCountLimit();
			
			MountingList retVal = new MountingList();						
			
			switch (member.getDesignation())
			{
				case Extraction:
				case Manufacturing:
					// Extraction and Manufacturing members get half their hardpoint volume for
					// weapons, so a limit of 1000 becomes 500. The count limit is unchanged.
					volumeLimit /=2;
					break;
				default: {/*do nothing*/} break;
			}
			
			int minMountingSize = 0x32;
			int maxMountingSize = 0x186a0;
			// cnt counts the failures still allowed. Starting at 4, the loop stops on the fifth
			// failed round.
			int cntMax = 4;
			int cnt = cntMax;
			while (true)
			{
				boolean a = tryAddMounting(retVal,EmplacementType.NovaEmission,minMountingSize,cntMax,volumeLimit,countLimit);
				// AntiMatter is tried only when the NovaEmission mounting succeeded, because &&
				// short-circuits.
				boolean b = a && tryAddMounting(retVal,EmplacementType.AntiMatter,minMountingSize,cntMax,volumeLimit,countLimit);
										
				if (a && b)
				{
					// After each fully successful round the minimum size doubles, capped at the
					// maximum. A round that starts at the maximum resets the size to 50 instead.
					if (minMountingSize >= maxMountingSize)
					{						
						minMountingSize = 50;
					} else
						minMountingSize = Math.min(maxMountingSize,minMountingSize*2);
				} else
				{
					cnt--;
					
					// On a failure the size resets to 50 so smaller mountings get another try. cnt
					// goes 4, 3, 2, 1, 0, -1, so the fifth failure ends the loop.
					if (cnt<0)
						break;
					minMountingSize = 50;
				}
			}
			
			return retVal;
			
		} finally
		{
			lock.unlock();
		}		
	}

	/**
	 * This faction offers no market quote for any freight type.
	 */
	@Override
	public FactionMarketQuote getQuote(FreightType type) { return null; }	

	@Override
	public void incForeignAid(Faction faction, BigInteger credits) { }

	@Override
	protected String getAssaultFleetName(Fleet fleet, SolarModel destination) { return fleet.getName();}
	@Override
	protected String getDefenceFleetName(Fleet fleet,SolarModel destination) { return fleet.getName();}

	@Override
	protected long getAssaultTickDurationMillans() { return 0;}
	@Override
	protected long getDefenceTickDurationMillans() { return 0;}

	@Override
	protected void checkOffence(SolarModel model) { }

	@Override
	protected void checkDefence(SolarModel model) { }

	@Override
	protected int getDesiredNumberDefenceFleets() {	return 0;}

	@Override
	protected double getDesiredDefenceFleetThreat() { return 0;}
	
	
	@Override
	public Fleet getPrimarySovereignFleet(SolarModel residence)
	{
		return null;
	}

	@Override
	public LightweightBaseFleetMember addOrbitalFleetMember( DiasporaContext context, Fleet fleet)
	{
		return null; //we don't do orbitals
	}

	@Override
	public boolean wouldJoinAlliance(Alliance alliance)
	{		
		// This faction never joins an alliance or accepts another faction into one.
		return false;
	}

	@Override
	public boolean isFactionDead() { return false; }

	@Override
	public boolean isFactionViable()
	{		
		// The faction always reports itself viable and never dead.
		return true;
	}

	@Override
	public void incTurnover(Faction f, BigInteger credits) {	} //nothing to do

	@Override
	public boolean wouldAcceptFactionInAlliance(Faction faction,Alliance alliance)
	{
		return false;
	}

	@Override
	public boolean checkSeedPrecondition(SolarModel model) {
		// Rejects every model.
		return false;
	}

	@Override
	public LightweightBaseFleetMember addBaseFleetMember(DiasporaContext context, Fleet fleet) {		
		// Like addOrbitalFleetMember, this never adds a base member.
		return null;
	}

	@Override
	public LightweightBaseTemplate getBaseTemplate(String templateName) {
		// Base template lookups are delegated to the static data by name.
		return AbandonedGroupStaticData.getBaseTemplate(templateName);		
	}

	@Override
	public FleetTaskCallback getTaskCallback(Fleet fleet, RecoverableTask task) {		
		// Every fleet gets the same default callback, whatever task it is recovering.
		return DEFAULT_TASK_CALLBACK;
	}

	@Override
	public FleetTaskCallback getDefaultTaskCallback(Fleet fleet) {		
		return DEFAULT_TASK_CALLBACK;
	}

	@Override
	public RouteConstraint getRouteConstraint(Fleet fleet) {
		// Every fleet shares the single outer-band constraint defined at the top of the class.
		return standardRouteConstraint;
	}

	@Override
	public MunitionModel getMunitionModel() {
		return munitionModel;
	}
}
