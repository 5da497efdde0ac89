package diaspora.storyline.classic.factions.empire;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.faction.Group;
import diaspora.faction.diplomacy.OpinionModifierTrigger;
import diaspora.freight.FreightStoreLimits;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.SolarModel;
import diaspora.solar.object.OrbitalResourceField;
import diaspora.solar.object.RockyPlanet;
import diaspora.solar.object.Satellite;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.composition.DefaultFleetComposition;
import diaspora.solar.object.fleet.composition.ShipyardCapacityFleetComposition;
import diaspora.solar.object.fleet.member.InfiniteMunitionModel;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.solar.object.fleet.member.MunitionModel;
import diaspora.storyline.classic.AbstractClassicFactionController;
import diaspora.storyline.classic.ClassicFactionMerchandisePrices;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.locks.ReentrantLock;

public class EmpireClassicFactionController extends AbstractClassicFactionController
{
	private final Set<Fleet> interSystemTransportFleets = new HashSet<Fleet>();
	private final Map<String,Fleet> scoutFleetsBySolarModelUID = new TreeMap<String,Fleet>();
	private final ClassicFactionMerchandisePrices merchandisePrices;
	private final ShipyardCapacityFleetComposition seedFleetComposition = new ShipyardCapacityFleetComposition();
	private final static class MobileHullTypeDesigns
	{
		private final String type;
		private final int minClassCount, maxTypeCount;
		private final MobileHullDesign[] designs;
		public MobileHullTypeDesigns(String type,int minClassCount,int maxTypeCount,MobileHullDesign[] designs)
		{
			this.type=type;
			this.minClassCount=minClassCount;
			this.maxTypeCount=maxTypeCount;
			this.designs=designs;
		}
	}
	private final static MobileHullTypeDesigns[] MILITARY_TACKLE=new MobileHullTypeDesigns[]
	{
		new MobileHullTypeDesigns("ISL",2,20,new MobileHullDesign[]
		{
			EmpireGroupStaticData.ISL_MARKSMAN
		}),
		new MobileHullTypeDesigns("IPL",2,20,new MobileHullDesign[]
		{
			EmpireGroupStaticData.IPL_UPHOLDER
		}),
		new MobileHullTypeDesigns("IGL",2,40,new MobileHullDesign[]
		{
			EmpireGroupStaticData.IGL_HALBERD,
			EmpireGroupStaticData.IGL_HERALD,
			EmpireGroupStaticData.IGL_HAVOC,
			EmpireGroupStaticData.IGL_HURRICANE,
			EmpireGroupStaticData.IGL_HUNTER
		}),
		new MobileHullTypeDesigns("IGA",2,40,new MobileHullDesign[]
		{
			EmpireGroupStaticData.IGA_ENDEAVOUR,
			EmpireGroupStaticData.IGA_ESCAPADE
		}),
		new MobileHullTypeDesigns("IFL",2,40,new MobileHullDesign[]
		{
			EmpireGroupStaticData.IFL_CONFLICT,
			EmpireGroupStaticData.IFL_CRESCENT,
			EmpireGroupStaticData.IFL_CHIEFTAIN,
			EmpireGroupStaticData.IFL_CONQUEST
		}),
		new MobileHullTypeDesigns("IDL",2,40,new MobileHullDesign[]
		{
			EmpireGroupStaticData.IDL_FIERCE,
			EmpireGroupStaticData.IDL_FENCER,
			EmpireGroupStaticData.IDL_FEARLESS,
			EmpireGroupStaticData.IDL_FERVENT,
			EmpireGroupStaticData.IDL_FURIOUS,
			EmpireGroupStaticData.IDL_FORMIDABLE
		}),
		new MobileHullTypeDesigns("ICL",2,80,new MobileHullDesign[]
		{
			EmpireGroupStaticData.ICL_SABRE,
			EmpireGroupStaticData.ICL_STALKER,
			EmpireGroupStaticData.ICL_SCIMITAR,
			EmpireGroupStaticData.ICL_SCEPTRE,
			EmpireGroupStaticData.ICL_SENTINEL,
			EmpireGroupStaticData.ICL_STORM,
			EmpireGroupStaticData.ICL_STAUNCH,
			EmpireGroupStaticData.ICL_STOIC
		}),
		new MobileHullTypeDesigns("IBL",1,100,new MobileHullDesign[]
		{
			EmpireGroupStaticData.IBL_DEFENCE,
			EmpireGroupStaticData.IBL_DISRUPTOR,
			EmpireGroupStaticData.IBL_DIRECTOR
		}),
	};
	private final static MobileHullTypeDesigns[] MILITARY_INTERDICTION=new MobileHullTypeDesigns[]
	{
		new MobileHullTypeDesigns("IGA",2,20,new MobileHullDesign[]
		{
			EmpireGroupStaticData.IGA_ENDEAVOUR,
			EmpireGroupStaticData.IGA_ESCAPADE
		}),
		new MobileHullTypeDesigns("IFX",2,40,new MobileHullDesign[]
		{
			EmpireGroupStaticData.IFX_DECADE,
			EmpireGroupStaticData.IFX_DISPATCH,
			EmpireGroupStaticData.IFX_DEVASTATION,
			EmpireGroupStaticData.IFX_DEFIANCE
		}),
		new MobileHullTypeDesigns("IDX",2,40,new MobileHullDesign[]
		{
			EmpireGroupStaticData.IDX_RANGER,
			EmpireGroupStaticData.IDX_RAPID,
			EmpireGroupStaticData.IDX_ROBUST,
			EmpireGroupStaticData.IDX_REPULSE,
			EmpireGroupStaticData.IDX_REGENT,
			EmpireGroupStaticData.IDX_RESOLUTE
		}),
		new MobileHullTypeDesigns("ICX",2,80,new MobileHullDesign[]
		{
			EmpireGroupStaticData.ICX_AGGRESSOR,
			EmpireGroupStaticData.ICX_AFFRAY,
			EmpireGroupStaticData.ICX_ASSAULT,
			EmpireGroupStaticData.ICX_AVENGER,
			EmpireGroupStaticData.ICX_ADAMANT,
			EmpireGroupStaticData.ICX_ASSURANCE,
			EmpireGroupStaticData.ICX_ASCENSION,
			EmpireGroupStaticData.ICX_ARROGANT
		}),
		new MobileHullTypeDesigns("IBX",1,100,new MobileHullDesign[]
		{
			EmpireGroupStaticData.IBX_INTEGRITY,
			EmpireGroupStaticData.IBX_INDIGNANT,
			EmpireGroupStaticData.IBX_IMPERIAL,
			EmpireGroupStaticData.IBX_IMPLACABLE,
			EmpireGroupStaticData.IBX_INDOMITABLE,
			EmpireGroupStaticData.IBX_IRRESISTABLE
		}),
	};
	private int controlSN=0;
	private final DefaultFleetComposition battleFleetComposition=new DefaultFleetComposition();
	private final FreightStoreLimits HUB_LIMITS=new FreightStoreLimits();
	private final FreightStoreLimits HUB_LIMITS_REFUGEES=new FreightStoreLimits();
	private final FreightStoreLimits OTHER_LIMITS=new FreightStoreLimits();
	private final MunitionModel munitionModel=new InfiniteMunitionModel(2.0,2.0,true,true);
	public EmpireClassicFactionController(Faction faction)
	{
		super(faction,new EmpireNameFactory());
		this.merchandisePrices=new ClassicFactionMerchandisePrices(faction);
	}
	@Override
	public void init(DiasporaContext context)
	{
		super.init(context);
		merchandisePrices.init(context);
		// Only the two hub limit sets are registered as markets; OTHER_LIMITS is given to stores
		// but never added, so updateMarkets does not touch it.
		merchandisePrices.addMarket(HUB_LIMITS);
		merchandisePrices.addMarket(HUB_LIMITS_REFUGEES);
		initMarket();
		merchandisePrices.updateMarkets();
		faction.getGovernment().initMetrics(faction.getGovernmentMetrics(),context.getRandomizer());
		Long dailyTickValue=faction.getAIIntegerValue(123);
		// The daily tick is scheduled only if AI value 123 already holds a time; nothing here
		// writes 123, so with no stored value no daily tick is scheduled.
		if (dailyTickValue!=null) context.getTaskManager().scheduleAbsolute(DAILY_TICK,dailyTickValue);
		Long treatyTickValue=faction.getAIIntegerValue(117);
		final long treatyTickTime;
		// The treaty tick time is stored in AI value 117 on first run and reused afterwards, so a
		// restored game resumes the same schedule instead of restarting the wait.
		if (treatyTickValue==null) {treatyTickTime=context.getClock().getTimeInMillans()+getTreatyOpinionTickDurationMillans();faction.putAIIntegerValue(117,treatyTickTime);}
		else treatyTickTime=treatyTickValue.longValue();
		context.getTaskManager().scheduleAbsolute(new FactionTreatyOpinionTick(),treatyTickTime);
		// Unlike the daily and treaty ticks, the traffic tick time is never stored, so each init
		// picks a fresh time about 4194304 to 5242880 ms ahead.
		final long trafficTickTime=context.getClock().getTimeInMillans()+getLocalTrafficTickDurationMillans();
		context.getTaskManager().scheduleAbsolute(new FactionTrafficTick(),trafficTickTime);
	}
	@Override
	public void recover(RecoveryYellowPages pages)
	{
		super.recover(pages);
		// Kindred and Animosity modifiers are set per group on every recover; they are set with a
		// fixed value each time, so repeated recovery gives the same result. Groups not listed get
		// no modifier.
		for(Faction faction : context.getFactionManager().getFactions())
		{
			// Skips null entries in the faction list.
			if (faction==null) continue;
			switch(faction.getGroup())
			{
				case Interior:this.faction.getRelationTo(faction).setOpinionModifier(OpinionModifierTrigger.Kindred,10);break;
				case Empire:this.faction.getRelationTo(faction).setOpinionModifier(OpinionModifierTrigger.Kindred,20);break;
				case Federation:this.faction.getRelationTo(faction).setOpinionModifier(OpinionModifierTrigger.Animosity,-10);break;
				case Outcast:this.faction.getRelationTo(faction).setOpinionModifier(OpinionModifierTrigger.Animosity,-20);break;
			}
		}
	}
	/**
	 * A system is a seed candidate when it passes the base precondition and either, with a
	 * filament field present, still has an unclaimed resource field, a free seed or mine planet,
	 * or a free seed satellite; or, with the primary orbitable not yet held, qualifies for an
	 * outpost or naval base.
	 */
	private boolean isSeedCandidate(SolarModel model)
	{
		if (!checkSeedPrecondition(model)) return false;
		final Set<OrbitalResourceField> unclaimedFields=new HashSet<OrbitalResourceField>();
		final OrbitalResourceField filamentField=model.getFilamentField();
		if (filamentField!=null) unclaimedFields.add(filamentField);
		final OrbitalResourceField innerAsteroidField=model.getInnerAsteroidField();
		if (innerAsteroidField!=null) unclaimedFields.add(innerAsteroidField);
		final OrbitalResourceField outerAsteroidField=model.getOuterAsteroidField();
		if (outerAsteroidField!=null) unclaimedFields.add(outerAsteroidField);
		boolean primaryOccupied=false;
		for(Fleet fleet : model.getFactionFleets(faction))
		{
			// Only stationary fleets count as claiming a field or the primary; passing mobile
			// fleets do not.
			if (!fleet.isMobile())
			{
				final OrbitalResourceField orbitingResourceField=fleet.getOrbitingResourceField();
				if (orbitingResourceField!=null) unclaimedFields.remove(orbitingResourceField);
				if (fleet.getLinkedPlanet()==model.getPrimaryOrbitable()||fleet.getOrbiting()==model.getPrimaryOrbitable()) primaryOccupied=true;
			}
		}
		// Resource fields, planets and satellites count only in systems that have a filament
		// field; without one, only the outpost and naval base test can make the system a
		// candidate.
		if (filamentField!=null)
		{
			if (unclaimedFields.size()>0) return true;
			for(RockyPlanet rockyPlanet : model.getRockyPlanets())
			{
				if (rockyPlanet.getLinkedFleet()!=null) continue;
				if (EmpireGroupStaticData.isPlanetSeedCandidate(rockyPlanet)||EmpireGroupStaticData.isPlanetMineCandidate(rockyPlanet)) return true;
			}
			for(Satellite satellite : model.getSatellites())
			{
				if (EmpireGroupStaticData.isSatelliteSeedCandidate(satellite)&&satellite.getLinkedFleet()==null) return true;
			}
		}
		if (!primaryOccupied&&(EmpireGroupStaticData.isMajorOutpostCandidate(model)||
				EmpireGroupStaticData.isMinorOutpostCandidate(model)||EmpireGroupStaticData.isNavalBaseCandidate(model))) return true;
		return false;
	}
	private void dispatchSeed(Fleet fleet)
	{
		// All seeding decisions run under the controller lock, so the candidate scan and the AI
		// value updates see one consistent state.
		final ReentrantLock lock=getLock();
		lock.lock();
		try
		{
			final SolarModel solarModel=fleet.getSolarModel();
			if (solarModel==null) return;
			
			final int conflictStage=getConflictStage();
			fleet.getFleetComposition(seedFleetComposition);
			// A fleet that is not a seed source may still seed, but only once the conflict stage
			// is 1 or more.
			if (!isSeedSource(seedFleetComposition))
			{
				if (conflictStage<1) return;
			}
			
			final Set<SystemNeighbour> seedCandidates=new HashSet<SystemNeighbour>();
			final Set<Faction> roamerFactions=new HashSet<Faction>();
			for(SystemNeighbour neighbour : getNeighbouringSystems(solarModel))
			{
				final SolarModel neighbourModel=neighbour.neighbour;
				if (isSeedCandidate(neighbourModel)) seedCandidates.add(neighbour);
				else for(Faction faction : neighbourModel.getOccupyingFactions())
				{
					if (faction.getGroup()==Group.Roamer) roamerFactions.add(faction);
				}
			}
			final String seedTargetUID=this.faction.getAIStringValue(125);
			// The stored seed target in AI value 125 is used only when no neighbour qualifies, and
			// only if it still qualifies now.
			if (seedCandidates.size()==0&&seedTargetUID!=null)
			{
				final SolarModel seedTargetSolarModel=context.getGalacticModel().getSolarModelByUID(seedTargetUID);
				if (seedTargetSolarModel!=null&&isSeedCandidate(seedTargetSolarModel)) seedCandidates.add(new SystemNeighbour(solarModel,seedTargetSolarModel));
			}
			if (seedCandidates.size()>0)
			{
				//several candidates may share the same neighbour system; seed each target only once.
				final Set<SolarModel> foundTargets=new TreeSet<SolarModel>();
				for(SystemNeighbour neighbour : seedCandidates)
				{
					if (foundTargets.contains(neighbour.neighbour)) continue;
					// An idle seed fleet near the target is preferred; a new one is built from
					// this fleet's composition only if none is found.
					Fleet seedFleet=getNearestIdleSeedFleet(neighbour.neighbour);
					if (seedFleet==null) seedFleet=createSeedFleet(fleet,seedFleetComposition);
					if (seedFleet!=null)
					{
						// The guard position is set to the seed fleet's current system before any
						// jump, so the fleet has a guard key even while away.
						seedFleet.putAIStringValue(109,seedFleet.getSolarModel().getUID());//default guard position ...
						if (neighbour.neighbour==seedFleet.getSolarModel()) seed(seedFleet,seedFleet.getSolarModel());
						else
						{
							//target lies in another system, so jump there first
							seedFleet.putAIStringValue(111,neighbour.neighbour.getUID());
							// The fleet is prepared with sacrificeForJump before generalJump; AI
							// value 111 holds the destination UID.
							seedFleet.sacrificeForJump();
							seedFleet.generalJump(neighbour.neighbour,DEFAULT_TASK_CALLBACK,passiveRouteConstraint);
						}
						foundTargets.add(neighbour.neighbour);
						// Once a fleet is sent to the stored target, the target is cleared so it
						// is not sent to twice.
						if (seedTargetUID!=null&&seedTargetUID.equals(neighbour.neighbour.getUID())) this.faction.removeAIStringValue(125);
					}
					else if (!isSeedTarget(neighbour.neighbour.getUID()))
					{
						// When no fleet is available the target is remembered in AI value 125, but
						// only in a conflict stage above 0 and only if it is not already a seed
						// target.
						if (conflictStage>0) this.faction.putAIStringValue(125,neighbour.neighbour.getUID());
					}
				}
			}
			if (roamerFactions.size()>0)
			{
				if (conflictStage>0)
				{
					// Only the first roamer from the hash set is considered, so which one is
					// picked is not fixed.
					final Faction hostileFaction=roamerFactions.iterator().next();
					if (!this.faction.isHostileTowards(hostileFaction))
					{
						// The roamer is marked in AI value 145 only when this faction's threat
						// plus the roamer's hostile threat exceeds the roamer's allied threat plus
						// this faction's hostile threat.
						if ((this.faction.getThreat()+hostileFaction.getHostileThreat())>(hostileFaction.getAlliedThreat()+this.faction.getHostileThreat()))
						{ 
							this.faction.putAIStringValue(145,hostileFaction.getUID());
						}
					}
				}
			}
		}
		finally{lock.unlock();}
	}
	private void scheduleShipyard(Fleet fleet)
	{
		Long tickTime=fleet.getAIIntegerValue(102);
		// As with the other ticks, the shipyard time is saved in AI value 102 so a reload keeps
		// the same time.
		if (tickTime==null) {tickTime=context.getClock().getTimeInMillans()+getShipyardTickDurationMillans();fleet.putAIIntegerValue(102,tickTime);}
		context.getTaskManager().scheduleAbsolute(new FleetShipyardTick(fleet),tickTime);
	}
	@Override
	protected final void establishControlImpl(Fleet fleet)
	{
		// Destroyed fleets and fleets outside any system get no control and no serial number.
		if (fleet.isDestroyed()||fleet.getSolarModel()==null) return;
		// The serial number is pre-incremented, so the first controlled fleet gets 1.
		fleet.setControlSN(++controlSN);
		// AI value 100 holds the fleet role; a missing or unlisted role schedules nothing.
		final Long role=fleet.getAIIntegerValue(100);
		if (role!=null)
		{
			String guardKey;
			switch(role.intValue())
			{
				// Settlement roles share the same set of steps. Only hub 16 also adds freight
				// ticks and HUB_LIMITS, and only 16 and 22 add a threat check.
				case 1:
				case 2:
				case 19:
				case 23:
				case 12:
					scheduleShipyard(fleet);
					scheduleSeed(fleet);
					addSovereigntyClaim(fleet.getSolarModel());
					fleet.getSolarModel().setAIName(nameFactory.getSystemName(faction,fleet.getSolarModel()));
					fleet.getSolarModel().addSolarModelListener(aiSolarModelListener);
					fleet.getFreightStore().setLimits(OTHER_LIMITS);
					break;
				case 3://guard
					// Guard, tackle, scout and interdiction fleets default their guard key to the
					// current system UID and store it in AI value 109, so the key stays fixed
					// after the fleet moves.
					guardKey=fleet.getAIStringValue(109);
					if (guardKey==null)
					{
						guardKey=fleet.getSolarModel().getUID();
						fleet.putAIStringValue(109,guardKey);
					}
					registerGuardFleet(guardKey,fleet);
					checkSystemGuard(fleet.getSolarModel());
					break;
				case 5://tackle
					guardKey=fleet.getAIStringValue(109);
					if (guardKey==null)
					{
						guardKey=fleet.getSolarModel().getUID();
						fleet.putAIStringValue(109,guardKey);
					}
					registerTackleFleet(guardKey,fleet);
					checkSystemTackle(fleet.getSolarModel());
					break;
				case 16://hub
					scheduleShipyard(fleet);
					scheduleSeed(fleet);
					addSovereigntyClaim(fleet.getSolarModel());
					fleet.getSolarModel().setAIName(nameFactory.getSystemName(faction,fleet.getSolarModel()));
					fleet.getSolarModel().addSolarModelListener(aiSolarModelListener);
					Long freightTickTime=fleet.getAIIntegerValue(116);
					if (freightTickTime==null)
					{
						freightTickTime=context.getClock().getTimeInMillans()+getFreightTickDurationMillans();
						fleet.putAIIntegerValue(116,freightTickTime);
					}
					context.getTaskManager().scheduleAbsolute(new FleetFreightTick(fleet),freightTickTime);
					fleet.getFreightStore().setLimits(HUB_LIMITS);
					scheduleSystemThreatCheck(fleet);
					break;
				case 22:
					scheduleShipyard(fleet);
					scheduleSeed(fleet);
					addSovereigntyClaim(fleet.getSolarModel());
					fleet.getSolarModel().setAIName(nameFactory.getSystemName(faction,fleet.getSolarModel()));
					fleet.getSolarModel().addSolarModelListener(aiSolarModelListener);
					fleet.getFreightStore().setLimits(OTHER_LIMITS);
					scheduleSystemThreatCheck(fleet);
					break;
				case 7://scouting
				{
					guardKey=fleet.getAIStringValue(109);
					if (guardKey==null)
					{
						guardKey=fleet.getSolarModel().getUID();
						fleet.putAIStringValue(109,guardKey);
					}
					// One scout is kept per guard key; a later scout with the same key replaces
					// the earlier one in the map.
					scoutFleetsBySolarModelUID.put(guardKey,fleet);
					Long tickTime=fleet.getAIIntegerValue(105);
					if (tickTime==null)
					{
						tickTime=context.getClock().getTimeInMillans()+getScoutTickDurationMillans();
						fleet.putAIIntegerValue(105,tickTime);
					}
					context.getTaskManager().scheduleAbsolute(new FleetScoutTick(fleet),tickTime);
					fleet.getSolarModel().addSolarModelListener(aiSolarModelListener);
					checkOffence(fleet.getSolarModel());
					break;
				}
				case 8:
				{
					fleet.getSolarModel().addSolarModelListener(aiSolarModelListener);
					checkOffence(fleet.getSolarModel());
					
					break;
				}
				case 10://interdiction
				{
					guardKey=fleet.getAIStringValue(109);
					if (guardKey==null)
					{
						guardKey=fleet.getSolarModel().getUID();
						fleet.putAIStringValue(109,guardKey);
					}
					registerInterdictionFleet(guardKey,fleet);
					checkSystemInterdiction(fleet.getSolarModel());
					
					// Interdiction, scout and transport roles all use AI value 105 for their tick
					// time, each with its own duration range.
					Long tickTime=fleet.getAIIntegerValue(105);
					if (tickTime==null)
					{
						tickTime=context.getClock().getTimeInMillans()+getInterdictionTickDurationMillans();
						fleet.putAIIntegerValue(105,tickTime);
					}
					context.getTaskManager().scheduleAbsolute(new FleetInterdictionTick(fleet),tickTime);
					break;
				}
				case 13://inter-system transport
				{
					interSystemTransportFleets.add(fleet);
					Long tickTime=fleet.getAIIntegerValue(105);
					if (tickTime==null)
					{
						tickTime=context.getClock().getTimeInMillans()+getTransportTickDurationMillans();
						fleet.putAIIntegerValue(105,tickTime);
					}
					context.getTaskManager().scheduleAbsolute(new FleetTransportTick(fleet),tickTime);
					break;
				}
			}
		}
	}
	/**
	 * Destroyed scouts are dropped from the map when they are looked up, and null is returned.
	 */
	private final Fleet getScoutFleet(SolarModel model)
	{
		final Fleet fleet=scoutFleetsBySolarModelUID.get(model.getUID());
		if (fleet==null) return null;
		if (fleet.isDestroyed()){scoutFleetsBySolarModelUID.remove(model.getUID());return null;}
		return fleet;
	}
	private final long getShipyardTickDurationMillans()
	{
		// Returns 134217728 plus up to 33554432 ms of random jitter, so every shipyard tick lands
		// in [134217728, 167772160) ms; the random part spreads fleets so they do not all fire
		// together.
		return (long)(134217728+(context.getRandomizer().nextDouble()*33554432));
	}
	private final long getFreightTickDurationMillans()
	{
		return (long)(67108864+(context.getRandomizer().nextDouble()*16777216));
	}
	private final long getLocalTrafficTickDurationMillans()
	{
		return (long)(4194304+(context.getRandomizer().nextDouble()*1048576));
	}
	private final long getScoutTickDurationMillans()
	{
		return (long)(201326592+(context.getRandomizer().nextDouble()*100663296));
	}
	private final long getSeedTickDurationMillans()
	{
		return (long)(536870912+(context.getRandomizer().nextDouble()*268435456));
	}
	@Override
	protected long getDefenceTickDurationMillans()
	{
		// The defence tick waits 2147483648 to 3221225472 ms. The long literal is needed, since
		// 2147483648 is outside the int range.
		return (long)(2147483648L+(context.getRandomizer().nextDouble()*1073741824L));
	}
	@Override
	protected long getAssaultTickDurationMillans()
	{
		return (long)(4294967296L+(context.getRandomizer().nextDouble()*1073741824L));
	}
}
