package diaspora.storyline.classic.factions.interior;
import diaspora.faction.Faction;
import diaspora.faction.FactionNeighbour;
import diaspora.faction.Government;
import diaspora.faction.Group;
import diaspora.faction.diplomacy.FactionRelation;
import diaspora.faction.diplomacy.OpinionModifierTrigger;
import diaspora.faction.diplomacy.PendingLegislation;
import diaspora.faction.diplomacy.Treaty;
import diaspora.faction.diplomacy.TreatyType;
import diaspora.freight.FreightType;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.composition.ShipyardCapacityFleetComposition;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.storyline.classic.AbstractClassicFactionController;
import diaspora.storyline.classic.ClassicFactionMerchandisePrices;
import diaspora.storyline.classic.FactionMarketQuote;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class InteriorClassicFactionController extends AbstractClassicFactionController {
	private final ClassicFactionMerchandisePrices merchandisePrices;
	private final ShipyardCapacityFleetComposition seedFleetComposition = new ShipyardCapacityFleetComposition();
	
	/**
	 * Jumps the fleet out of its system: to its recorded jump target, else to a random adjacent system, else home.
	 */
	@Override
	public void evacuateFleet(Fleet fleet) {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			if(fleet.isDestroyed() || !fleet.isJumpCapable())
				return;
			final String returnTo = fleet.getAIStringValue(111);
			if(returnTo != null) {
				final SolarModel solarModel = context.getGalacticModel().getSolarModelByUID(returnTo);
				// If the recorded target is unknown or is the current system, control falls
				// through to a random adjacent jump.
				if(solarModel != null && fleet.getSolarModel() != solarModel) {
					fleet.sacrificeForJump();
					fleet.generalJump(solarModel, DEFAULT_TASK_CALLBACK, passiveRouteConstraint);
					return;
				}
			}
			//	Otherwise jump to a random adjacent system, avoiding no man's land while hostile towards the player...
			final ArrayList<SolarModel> adjacents = new ArrayList<>(fleet.getSolarModel().getAIAdjacentModels());
			final Set<String> nomansLand = context.getStoryline().getAIStringSetValues(3);
			for(Iterator<SolarModel> i = adjacents.iterator(); i.hasNext();) {
				final SolarModel solarModel = i.next();
				// No man's land is only filtered out while this faction is hostile towards the
				// player. Otherwise every adjacent system stays a candidate.
				if(faction.isHostileTowardsPlayer() && nomansLand.contains(solarModel.getUID()))
					i.remove();
			}
			if(adjacents.size() > 0) {
				final SolarModel solarModel = adjacents.get(context.getRandomizer().nextInt(adjacents.size()));
				// The origin is recorded under 107 and the destination under 111, so a later
				// evacuation heads back to this target first.
				fleet.putAIStringValue(107, fleet.getSolarModel().getUID());
				fleet.putAIStringValue(111, solarModel.getUID());
				fleet.sacrificeForJump();
				fleet.transfuseJump(solarModel, DEFAULT_TASK_CALLBACK);
				return;
			}
			//	...else return to 'home' system.
			final SolarModel solarModel = getHomeSystem(fleet);
			if(solarModel == null)
				return;
			if(fleet.getSolarModel() == solarModel)
				return;
			// Recording home under 111 makes a repeated evacuation reuse it as the jump target.
			fleet.putAIStringValue(111, solarModel.getUID());
			fleet.sacrificeForJump();
			fleet.generalJump(solarModel, DEFAULT_TASK_CALLBACK, passiveRouteConstraint);
		}	finally {
			lock.unlock();
		}
	}

	private SolarModel getHomeSystem(final Fleet fleet) {
		final String homeslandUID = fleet.getAIStringValue(109);
		return homeslandUID == null
				? null
				: context.getGalacticModel().getSolarModelByUID(homeslandUID);
	}
	
	@Override
	public Fleet getPrimarySovereignFleet(SolarModel solarModel) {
		for(Fleet fleet : solarModel.getFactionFleets(faction)) {
			final Long type = fleet.getAIIntegerValue(100);
			if(type != null) {
				switch(type.intValue()) {
				// The first fleet of one of these types in the system is returned, and null if
				// there is none.
				case 16:
				case 22:
				case 23:
					return fleet;
				}
			}
		}
		return null;
	}

	@Override
	protected void beginHostilities(Faction faction) {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			//	Re-check offence and system defences in every system holding one of our fleets.
			final Set<SolarModel> systems = new HashSet<>();
			for(Fleet fleet : this.faction.getFleetsList())
				if(fleet.getSolarModel() != null)
					systems.add(fleet.getSolarModel());
			
			// The system set is built under the lock, but the checks run later as a task rather
			// than while the lock is held.
			context.getTaskManager().execute(new Runnable() {
				@Override
				public void run() {
					for(SolarModel solarModel : systems) {
						checkOffence(solarModel);
						checkSystemGuard(solarModel);
						checkSystemTackle(solarModel);
						checkSystemInterdiction(solarModel);
					}
				}
			});
		}	finally {
			lock.unlock();
		}
	}
	
	/**
	 * Schedules the fleet's seed tick at its stored time, or one seed tick duration from now.
	 */
	private void scheduleSeed(Fleet fleet) {
		final Long seedTick = fleet.getAIIntegerValue(112);
		final long absolute;
		if(seedTick == null) {
			// The first schedule stores its time under 112, so later calls reuse the same moment.
			absolute = context.getClock().getTimeInMillans() + getSeedTickDurationMillans();
			fleet.putAIIntegerValue(112, absolute);
		} else
			absolute = seedTick.longValue();
		context.getTaskManager().scheduleAbsolute(new FleetSeedTick(fleet), absolute);
	}

	@Override
	public boolean isFactionViable() {
		return this.faction.getNumberOccupiedSystems() > 0;
	}

	@Override
	public void governmentUpdated(Faction faction, Government government) {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			// An allied faction is never handled here, and neither is a hostile faction that
			// belongs to an alliance.
			if(faction.getAlliance() != null)
				return;
			for(Faction peace : faction.getHostileMajorFactions()) {
				if(peace.getAlliance() != null)
					continue;
				switch(peace.getGroup()) {
				case Outcast:
				case Interior:
					break;
				default:
					continue;
				}
				// Antipathy is tested in both directions. Either side's dislike blocks the peace.
				if(isAntipathy(government, peace.getGovernment()) || isAntipathy(peace.getGovernment(), government))
					continue;
				effectNPCPeace(faction, peace);
			}
		}	finally {
			lock.unlock();
		}
	}
	
	@Override
	protected void preAssault() {
		super.preAssault();

		//	Now and then declare war on the faction recorded for this.
		String factionUid = faction.removeAIStringValue(145);
		// The key is removed whether or not the 1-in-20 roll succeeds, so each recorded faction
		// gets one chance.
		if(factionUid != null && context.getRandomizer().nextInt(20) == 0) {
			Faction asshole = context.getFactionManager().getFactionByUID(factionUid);
			if(asshole != null)
				declareWar(asshole);
		}
		
		//	While at peace from conflict stage 3 on, consider war on a weak neighbour with an antipathic government.
		final int conflictStage = getConflictStage();
		if(this.faction.getHostileMajorFactions().size() == 0 && conflictStage >= 3) {
			//	Count down the war cooldown.
			final long time = this.faction.getAIIntegerValue(133, 0);
			// The cooldown is decremented on every call and floored at 0. War is only considered
			// when it was already 0 before this decrement.
			faction.putAIIntegerValue(133, Math.max(0, time - 1));
			if(time <= 0) {
				//	From conflict stage 5 interior factions are candidates as well as outcasts.
				List<FactionNeighbour> neighbours;
				if(conflictStage >= 5)
					neighbours = getHubNeighbours(Group.Interior, Group.Outcast);
				else
					neighbours = getHubNeighbours(Group.Outcast);
				final double alliedThreat = faction.getAlliedThreat();
				if(alliedThreat > 0) {
					Faction neighbour = null;
					double weakThreat = 0;
					for(FactionNeighbour n : neighbours) {
						Faction nf = n.getFaction();
						// Allies are skipped, and only a government this faction feels antipathy
						// towards qualifies. Among the rest, the one with the lowest net threat
						// wins.
						if(faction.isAlliedWith(nf) || !isAntipathy(faction.getGovernment(), nf.getGovernment()))
							continue;
						double threat = nf.getAlliedThreat() - nf.getAlliedHostileThreat();
						if(neighbour == null || threat < weakThreat) {
							neighbour = nf;
							weakThreat = threat;
						}
					}
					if(neighbour != null) {
						//	The chance of war grows with our threat relative to the target's and shrinks with the count under key 146.
						final long wars = this.faction.getAIIntegerValue(146, 0);
						// The chance is capped at 0.1 and reduced by 0.005 for each count under
						// key 146. For example, an allied threat of 10 against a target at 4 gives
						// (10/4 - 1.5) * 0.01 = 0.01, and two wars subtract 0.01, leaving 0, so no
						// war. A ratio must pass 1.5 before the chance is positive, and a target
						// with zero or negative threat gets the full 0.1.
						double chance = Math.min(0.1, weakThreat <= 0 ? 0.1 : (alliedThreat / weakThreat - 1.5) * 0.01) - wars * 0.005;
						if(chance > 0 && context.getRandomizer().nextDouble() <= chance) {
							//	Declare war.
							declareWar(neighbour);
							//	Restart the war cooldown.
							faction.putAIIntegerValue(133, 4 + context.getRandomizer().nextInt(4) + context.getRandomizer().nextInt(4));
						}
					}
				}
			}
		}
		
		//	A collapsed faction not hostile to the player hands its fleets over after a random delay if it likes the player.
		if(!isFactionViable() && !faction.isHostileTowardsPlayer())
			for(final Fleet fleet : faction.getFleets())
				context.getTaskManager().scheduleRelative(new Runnable() {
					@Override
					public void run() {
						final SolarModel solarModel = fleet.getSolarModel();
						if(fleet.isDestroyed() || solarModel == null)
							return;
						final Faction playerFaction = context.getFactionManager().getPlayerFaction();
						if(faction.getRelationTo(context.getFactionManager().getPlayerFaction()).getOpinion() <= 0)
							return;
						giveFleetToPlayer(fleet, solarModel, playerFaction, fleet.getName(), "Mayday Mayday Mayday! This is " + fleet.getName() + ". Our position is " + solarModel.getName() + ".\n\nOur government has collapsed; we are low on supplies and require immediate assistance\n\n");
					}

					@Override
					public String toString() {
						return fleet + " handover";
					}
				}, (long)((context.getRandomizer().nextDouble() * 1.6777216E07) * 64.0));
	}
	
	@Override
	protected int getAssaultFleetMaxSize() { return 1000; }

	@Override
	protected int getDefenceFleetMaxSize() { return 1000; }

	@Override
	protected void militaryJump(Fleet fleet, SolarModel solarModel) {
		fleet.asyncGeneralJump(solarModel, DEFAULT_TASK_CALLBACK, passiveRouteConstraint);
	}

	@Override
	protected String getAssaultFleetName(Fleet fleet, SolarModel solarModel) {
		return getRandomFleetNumber(context.getRandomizer()) + " " + nameFactory.getSystemName(faction, solarModel) + " Wing";
	}

	@Override
	protected String getDefenceFleetName(Fleet fleet, SolarModel solarModel) {
		return getRandomFleetNumber(context.getRandomizer()) + " " + nameFactory.getSystemName(faction, solarModel) + " Squadron";
	}

	@Override
	public void resetAssault(Fleet fleet) {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			if(fleet == null)
				return;
			final SolarModel solarModel = fleet.getSolarModel();
			super.resetAssault(fleet);
			Fleet seedFleet = getNearestIdleSeedFleet(solarModel);
			// Seeding only happens into a system this faction does not already hold as primary
			// sovereign. An idle seed fleet found nearby is preferred over building a new one.
			if(solarModel != null && solarModel.getPrimarySovereign() != this.faction && isSeedCandidate(solarModel))
				//	Send a seed fleet from a neighbouring system we hold into this system.
				for(SystemNeighbour neighbour : getNeighbouringSystems(solarModel)) {
					if(neighbour.neighbour.getPrimarySovereign() == this.faction) {
						if(seedFleet == null)
							seedFleet = createSeedFleet(neighbour.neighbour);
						if(seedFleet != null) {
							// The seed fleet's current system becomes its home (109), which
							// getHomeSystem reads back. The sending neighbour becomes its jump
							// target (111).
							seedFleet.putAIStringValue(109, seedFleet.getSolarModel().getUID());
							seedFleet.putAIStringValue(111, neighbour.neighbour.getUID());
							seedFleet.sacrificeForJump();
							seedFleet.generalJump(solarModel, DEFAULT_TASK_CALLBACK, passiveRouteConstraint);
							return;
						}
					}
				}
		}	finally {
			lock.unlock();
		}
	}
	
	protected Fleet createSeedFleet(SolarModel solarModel) {
		for(Fleet f : solarModel.getFactionFleets(this.faction)) {
			final Long type = f.getAIIntegerValue(100);
			if(type == null)
				continue;
			// Only fleets of these types are used as a source for a seed fleet. The first one that
			// yields a fleet is taken.
			switch(type.intValue()) {
			case 1:
			case 2:
			case 12:
			case 16:
			case 19:
			case 22:
			case 23:
				break;
			default:
				continue;
			}
			f.getFleetComposition(seedFleetComposition);
			final Fleet seedFleet = createSeedFleet(f, seedFleetComposition);
			if(seedFleet != null)
				return seedFleet;
		}
		return null;
	}
	
	@Override
	protected int getDesiredNumberDefenceFleets() {
		// Twelve hub fleets give 1 + 12/5 = 3 defence fleets, using integer division.
		return 1 + (hubFleets.size() / 5);
	}
	
	@Override
	public boolean checkSeedPrecondition(SolarModel node) {
		if(isNonPlayerOccupied(node) || isPlayerOccupied(node))
			return false;
		//	Belligerent factions won't go into warzones.
		if(faction.isPlayerHostile() && getDesiredThreat(node) != 0)
			return false;
		//	Until the neutral zone is dissolved, only seed systems nearer the centre than 0.85 of the way out.
		return isNeutralZoneDissolved() || node.getProportionalDistanceFromCentre() < 0.85;
	}
	
	@Override
	public FactionMarketQuote getQuote(FreightType type) {
		return merchandisePrices.getQuote(type);
	}
	
	/**
	 * Seeding tick.
	 */
	private final class FleetSeedTick implements Runnable {
		private final Fleet fleet;
		private final int controlSN;
		
		public FleetSeedTick(Fleet fleet) {
			this.fleet = fleet;
			this.controlSN = fleet.getControlSN();
		}

		@Override
		public void run() {
			// A destroyed fleet or a changed control serial ends the chain. The return comes
			// before the try, so this tick is not rescheduled.
			if(fleet.isDestroyed() || fleet.getControlSN() != controlSN)
				return;
			try {
				dispatchSeed(fleet);
			}	finally {
				//	Reschedule seed tick
				final long absolute = context.getClock().getTimeInMillans() + getSeedTickDurationMillans();
				// The stored time lets scheduleSeed resume the tick at the same moment instead of
				// starting a fresh interval.
				fleet.putAIIntegerValue(112, absolute);
				context.getTaskManager().scheduleAbsolute(this, absolute);
			}
		}
	}
	
	@Override
	protected String getNewFactionName(Government government) {
		// Seeding the generator with the faction seed gives the same name for the same seed and
		// government.
		return InteriorGroupStaticData.getNewFactionName(new Random(faction.getSeed()), government);
	}
	
	@Override
	protected EnumSet<Government> getCompatibleGovernments() {
		final EnumSet<Government> governments = super.getCompatibleGovernments();
		governments.remove(Government.Federation);
		return governments;
	}
	
	private static final class MobileHullTypeDesigns {
		@SuppressWarnings("unused")
		private final String type;
		@SuppressWarnings("unused")
		private final int minClassCount;
		@SuppressWarnings("unused")
		private final int maxTypeCount;
		@SuppressWarnings("unused")
		private final List<MobileHullDesign> designs; 
		
		public MobileHullTypeDesigns(String type, int minClassCount, int maxTypeCount, List<MobileHullDesign> designs) {
			this.type = type;
			this.minClassCount = minClassCount;
			this.maxTypeCount = maxTypeCount;
			this.designs = designs;
		}
	}
	
	@Override
	public boolean canProposeLegislation() {
		return true;
	}
	
	private final class NewLegislationTick implements Runnable {
		public NewLegislationTick() {}

		@Override
		public void run() {
			final long time = context.getClock().getTimeInMillans();
			final long next = time + getLegislativeTickDurationMillans();
			// The next tick time is stored before the work, so it stays recorded even if
			// addPendingLegislation throws.
			faction.putAIIntegerValue(149, next);
			try {
				addPendingLegislation(time);
			}	finally {
				context.getTaskManager().scheduleAbsolute(this, next);
			}
		}
	}
	
	private final class CheckPendingLegislationTick implements Runnable {
		public CheckPendingLegislationTick() {}

		@Override
		public void run() {
			final long time = context.getClock().getTimeInMillans();
			try {
				checkPendingLegislation(time);
			}	finally {
				if(faction.getPendingLegislationCount() > 0) {
					long eta = -1;
					// This finds the earliest deadline among pending legislation. The -1 value
					// means none has been taken yet, so the first item always sets eta.
					for(PendingLegislation legislation : faction.getPendingLegislation())
						if(eta >= 0 && legislation.getDeadlineMillans() >= eta)
							continue;
						else
							eta = legislation.getDeadlineMillans();
					context.getTaskManager().scheduleAbsolute(this, eta);
				} else
					context.getTaskManager().scheduleAbsolute(this, time + getPendingLegislationTickTimeMillans());
			}
		}
	}
	
	private final class FactionTreatyOpinionTick implements Runnable {
		public FactionTreatyOpinionTick() {}
		
		@Override
		public void run() {
			try {
				final Faction playerFaction = context.getFactionManager().getPlayerFaction();
				final FactionRelation relation = faction.getRelationTo(playerFaction);
				
				if(relation.isActiveTreaty(TreatyType.CulturalExchange)) {
					//	Under a cultural exchange treaty the cultural influence modifier may grow when the cultural impact
					//	gathered since the last tick is over twice the expected value for the current modifier, and may
					//	shrink when it is below that value.
					final double population = faction.getPopulation();
					// Reading and zeroing together makes each tick measure only the impact
					// gathered since the previous tick.
					final long culturalImpact = faction.getAndSetAIIntegerValue(144, 0);
					if(population > 0 && culturalImpact > 0) {
						final int informationModifier = Math.max(0, relation.getOpinionModifier(OpinionModifierTrigger.CulturalInfluence));
						//	The expected impact rises by half with each modifier step.
						final double expected = population * Math.pow(1.5, informationModifier - 8);
						if(culturalImpact > expected * 2) {
							if(informationModifier < 20 && context.getRandomizer().nextDouble() < 0.5)
								relation.setOpinionModifier(OpinionModifierTrigger.CulturalInfluence, informationModifier + 1);
						} else if(culturalImpact < expected) {
							if(context.getRandomizer().nextDouble() < 0.5)
								relation.shrinkOpinionModifier(OpinionModifierTrigger.CulturalInfluence, 1);
						}
					} else
						relation.shrinkOpinionModifier(OpinionModifierTrigger.CulturalInfluence, 1);
				} else
					//	Without the treaty the modifier decays.
					relation.shrinkOpinionModifier(OpinionModifierTrigger.CulturalInfluence, 1);
				
				//	The non-aggression pact modifier grows with the pact's age, up to 10.
				final Treaty nonAgression = relation.getActiveTreaty(TreatyType.NonAggressionPact);
				if(nonAgression != null) {
					// Each step of the modifier takes 2^32 * 16 = 2^36 millans of pact age. Whole
					// steps only, capped at 10.
					final int duration = (int)Math.min(10, (context.getClock().getTimeInMillans() - nonAgression.getCreationTimeMillans()) / 4294967296L / 16);
					relation.setOpinionModifier(OpinionModifierTrigger.NonAggressionPact, duration);
				}
				if(faction.isAlliedWith(playerFaction)) {
					final long since = Math.max(
							faction.getAIIntegerValue(138, 0),
							faction.getAIIntegerValue(138, 0));
					// Here a step is 2^35 millans, half the pact's step, capped at 20.
					final int duration = (int)Math.min(20, (context.getClock().getTimeInMillans() - since) / 4294967296L / 8);
					relation.setOpinionModifier(OpinionModifierTrigger.Alliance, duration);
				}
			}	finally {
				final long time = context.getClock().getTimeInMillans() + getTreatyOpinionTickDurationMillans();
				// The next tick time is stored under key 117 and the tick is rescheduled even when
				// the body throws.
				faction.putAIIntegerValue(117, time);
				context.getTaskManager().scheduleAbsolute(this, time);
			}
		}
	}
}
