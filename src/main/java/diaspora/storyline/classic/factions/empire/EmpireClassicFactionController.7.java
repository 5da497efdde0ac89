package diaspora.storyline.classic.factions.empire;

import diaspora.alliance.Alliance;
import diaspora.faction.Faction;
import diaspora.faction.FactionNeighbour;
import diaspora.faction.Group;
import diaspora.faction.diplomacy.FactionRelation;
import diaspora.faction.diplomacy.OpinionModifierTrigger;
import diaspora.faction.diplomacy.Treaty;
import diaspora.faction.diplomacy.TreatyType;
import diaspora.freight.FreightType;
import diaspora.solar.SolarModel;
import diaspora.solar.object.Orbitable;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetDescriptor;
import diaspora.solar.object.fleet.JoinRendezvousAction;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.storyline.classic.AbstractClassicFactionController;
import diaspora.storyline.classic.ClassicFactionMerchandisePrices;
import diaspora.storyline.classic.FactionMarketQuote;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class EmpireClassicFactionController extends AbstractClassicFactionController {
	private final ClassicFactionMerchandisePrices merchandisePrices;

	
	@Override
	protected void preAssault() {
		super.preAssault();
		
		// The stored rival UID is removed whether or not war follows, so a rival gets only one
		// 1-in-20 chance of a declaration.
		String rivalUid = faction.removeAIStringValue(145);
		if(null != rivalUid) {
			if(0 == context.getRandomizer().nextInt(20)) {
				Faction rival = context.getFactionManager().getFactionByUID(rivalUid);
				if(null != rival) {
					declareWar(rival);
				}
			}
		}
		
		int cs = getConflictStage();
		if((0 == faction.getHostileMajorFactions().size()) && (cs >= 2)) {
			double ff = 0.0;
			long pwa = faction.getAIIntegerValue(133, 0L);
			// Value 133 counts assaults until war may be declared again; it drops by one each
			// eligible assault and never goes below zero.
			faction.putAIIntegerValue(133, Math.max(0L, pwa-1));

			// Higher conflict stages use a smaller factor, so less allied threat is needed to go
			// to war: stage 7 and up needs more than 0.75 of the target's threat, stages 2 to 4
			// need more than 1.5.
			if(cs >= 7) {
				ff = 0.75;
			} else if(cs >= 6) {
				ff = 1.0;
			} else if(cs >= 5) {
				ff = 1.25;
			} else {
				ff = 1.5;
			}
			
			if(pwa <= 0) {
				Group[] groups = null;
				if(cs >= 5) {
					groups = new Group[] {Group.Interior, Group.Outcast, Group.Federation};
				} else if(cs >= 4) {
					groups = new Group[] {Group.Interior, Group.Outcast};
				} else {
					groups = new Group[] {Group.Outcast};
				}
				
				List<FactionNeighbour> hoods = getHubNeighbours(groups);
				double at = faction.getAlliedThreat();
				double ht = 0.0;
				Faction troll = null;
				
				for(FactionNeighbour n : hoods) {
					Faction sn = n.getFaction();
					if(!faction.isAlliedWith(sn)) {
						// Each candidate's threat is its allied threat less what is already
						// hostile to it; the candidate with the lowest value is chosen, and on a
						// tie the first one found is kept.
						double nht = sn.getAlliedThreat() - sn.getAlliedHostileThreat();
						if((null == troll) || (nht < ht)) {
							ht = nht;
							troll = sn;
						}
					}
				}
				
				if((null != troll) && (at > ht * ff)) {
					declareWar(troll);
					// After a declaration the counter is set to between 4 and 8, since each
					// nextInt(3) adds 0 to 2.
					faction.putAIIntegerValue(133, 4 + context.getRandomizer().nextInt(3) + context.getRandomizer().nextInt(3));

					switch(troll.getGroup()) {
					case Interior:
					case Federation:
						// Only wars on Interior or Federation factions raise the storyline
						// counter; Outcast targets fall through the switch with no effect.
						context.getStoryline().incAIIntegerValue(15, 1L);
					}
				}
			}
		}
		
		// A faction that is no longer viable and not hostile to the player schedules one handover
		// task per fleet it owns.
		if((!isFactionViable()) && (!faction.isHostileTowardsPlayer())) {
			for(Fleet fleet : faction.getFleets()) {
				context.getTaskManager().scheduleRelative(new Runnable() {
					@Override
					public void run() {
						SolarModel sm = fleet.getSolarModel();
						if((!fleet.isDestroyed()) && (null != sm)) {
							Faction player = context.getFactionManager().getPlayerFaction();
							// Only fleets of a faction that still holds a positive opinion of the
							// player are handed over, and the opinion is read when the task runs,
							// not when it is scheduled.
							if(faction.getRelationTo(context.getFactionManager().getPlayerFaction()).getOpinion() > 0) {

								giveFleetToPlayer(fleet, sm, player, fleet.getName(), "Mayday Mayday Mayday! This is " + fleet.getName() + ". Our position is " + sm.getName() + ".\n\nOur government has collapsed; we are low on supplies and require immediate assistance\n\n");
							}
						}
					}
					
					@Override
					public String toString() {
						// Delay is a random fraction of 2^24 * 2^6 = 2^30 millans, so each fleet's
						// handover fires at its own time, spread up to 2^30 millans after this
						// assault.
						return fleet + " handover";
					}
				}, (long)(context.getRandomizer().nextDouble() * ((double)(1L<<24)) * ((double)(1L<<6))));
			}
		}
	}
	
	@Override
	protected void militaryJump(Fleet fleet, SolarModel destination) {
		fleet.asyncGeneralJump(destination, DEFAULT_TASK_CALLBACK, passiveRouteConstraint); 
	}
	
	@Override
	protected String getAssaultFleetName(Fleet assaulted, SolarModel destination) {
		return EmpireGroupStaticData.getRandomAssaultFleetName(context.getRandomizer());
	}

	@Override
	protected String getDefenceFleetName(Fleet assaulted, SolarModel destination) {
		return EmpireGroupStaticData.getRandomDefenceFleetName(context.getRandomizer());
	}

	@Override
	public void resetAssault(Fleet fleet) {
		ReentrantLock l = getLock();
		l.lock();
		try {
			if(null != fleet) {
				SolarModel sm = fleet.getSolarModel();
				super.resetAssault(fleet);
				// The system is read before the parent reset, so the seed check still uses the
				// system the fleet was in.
				if((null != sm) && (null == sm.getPrimarySovereign()) && (EmpireGroupStaticData.isMajorOutpostCandidate(sm) || EmpireGroupStaticData.isNavalBaseCandidate(sm))) {
					Fleet target = null;
					// A faction fleet with AI type 16, 22 or 23 already holds this system, so no
					// new seed is made.
					for(Fleet sf : sm.getFactionFleets(faction)) {
						Long fat = sf.getAIIntegerValue(100);
						if(null != fat) {
							switch(fat.intValue()) {
							case 16:
							case 22:
							case 23:
								target = sf;
								break;
							}
						}
					}
					
					if(null == target) {
						assaultSeedPrimary(sm, fleet);
					}
				}
			}
		} finally {
			l.unlock();
		}		
	}
	
	private Fleet createAssaultSeedFleet(Fleet assaulted) {
		int gacSlots = 2;
		int facSlots = 2;
		int dacSlots = 1;
		List<FleetMember> constituents = new LinkedList<FleetMember>();
		// The assaulting fleet's members are shuffled into a copy, so a random pick of up to two
		// IGA, two IFA and one IDA members moves into the seed.
		List<FleetMember> assaulterConstituents = new LinkedList<FleetMember>(assaulted.getConstituents());
		Collections.shuffle(assaulterConstituents);
		for(FleetMember fm : assaulterConstituents) {
			if(fm.getType().equals("IGA") && (gacSlots > 0)) {
				constituents.add(fm);
				gacSlots--;
			}
			if(fm.getType().equals("IFA") && (facSlots > 0)) {
				constituents.add(fm);
				facSlots--;
			}
			if(fm.getType().equals("IDA") && (dacSlots > 0)) {
				constituents.add(fm);
				dacSlots--;
			}
		}
		
		// With none of those member types present no fleet is created and null is returned, so
		// callers must check for it.
		if(constituents.size() > 0) {
			FleetDescriptor fd = new FleetDescriptor(context.getUIDManager().obtainFleetUID(), EmpireGroupStaticData.getRandomSeedFleetName(context.getRandomizer()));
			Fleet words = new Fleet(fd);
			words.init(context);
			
			for(FleetMember fm : constituents) {
				// Each chosen member's dock is emptied before it moves, so docked craft stay
				// behind with the assaulting fleet.
				fm.getDockModel().removeAll();
				fm.setFleet(words);
			}
			
			words.putAIIntegerValue(100, 15L);
			words.spawnFrom(assaulted);
			words.setDesignation(Designation.Habitat);
			orbitPrimary(words);
			return words;
		}
		
		return null;
	}

	private void assaultSeedPrimary(SolarModel sm, Fleet creator) {
		Orbitable pr = sm.getPrimaryOrbitable();
		if((null != pr)) {
			// Candidates are tried in a fixed order: naval base (type 16), then major outpost
			// (22), then minor outpost (23), and at most one seed is built.
			if(EmpireGroupStaticData.isNavalBaseCandidate(sm)) {
				Fleet nb = createAssaultSeedFleet(creator);
				if(null != nb) {
					nb.putAIIntegerValue(100, 16L);
					nb.putAIStringValue(120, pr.getUID());
					nb.buildOrbital(pr);
					nb.setName(nameFactory.getHubName(faction, sm));
					nb.setDesignation(Designation.Military);
					establishControl(nb);
				}
			} else if(EmpireGroupStaticData.isMajorOutpostCandidate(sm)) {
				Fleet op = createAssaultSeedFleet(creator);
				if(null != op) {
					op.putAIIntegerValue(100, 22L);
					op.putAIStringValue(120, pr.getUID());
					op.buildOrbital(pr);
					op.setName(nameFactory.getOutpostName(faction, sm));
					op.setDesignation(Designation.Military);
					establishControl(op);
				}
			} else if(EmpireGroupStaticData.isMinorOutpostCandidate(sm)) {
				Fleet op = createAssaultSeedFleet(creator);
				if(null != op) {
					op.putAIIntegerValue(100, 23L);
					op.putAIStringValue(120, pr.getUID());
					op.buildOrbital(pr);
					op.setName(nameFactory.getOutpostName(faction, sm));
					op.setDesignation(Designation.Military);
					establishControl(op);
				}
			}
		}
	}
	
	@Override
	protected int getDesiredNumberDefenceFleets() {
		// One defence fleet, plus one more for every five hub fleets, so 12 hub fleets give 3.
		return 1 + hubFleets.size() / 5;
	}
	
	@Override
	public boolean wouldJoinAlliance(Alliance alliance) {
		return false;
	}
	
	@Override
	public boolean checkSeedPrecondition(SolarModel sm) {
		return (!isNonPlayerOccupied(sm)) && (!isPlayerOccupied(sm))
				&& ((!faction.isPlayerHostile()) || (0.0 == getDesiredThreat(sm)))
				&& (isNeutralZoneDissolved() || (sm.getProportionalDistanceFromCentre() < 0.85));
	}
	
	@Override
	public FactionMarketQuote getQuote(FreightType type) {
		return merchandisePrices.getQuote(type);
	}
	
	@Override
	protected void updateWarWeariness() {
		long ww = faction.getAIIntegerValue(146, 0L);
		if(faction.getHostileMajorFactionCount() > 0) {
			if(context.getRandomizer().nextDouble() < 0.5) {
				// While at war with any major faction, weariness rises by one on half of the
				// updates on average.
				faction.putAIIntegerValue(146, ww + 1L);
			}
		} else if(ww > 0L) {
			// When at peace, weariness falls by two per update and can end at -1, because an odd
			// value below two is still reduced by two.
			faction.putAIIntegerValue(146, ww - 2L);
		}
	}
	
	
	private final class FactionTrafficTick implements Runnable {
		public FactionTrafficTick() {			
		}
		
		@Override
		public void run() {
			try {
				SolarModel ws = watchedSystem;
				if(null != ws) {
					List<Fleet> fleets = new LinkedList<Fleet>();
					for(Fleet hf : ws.getFactionFleets(faction)) {
						Long ft = hf.getAIIntegerValue(100);
						if(null != ft) {
							switch(ft.intValue()) {
							case 1:
							case 2:
							case 12:
							case 16:
							case 19:
							case 22:
							case 23:
								fleets.add(hf);							
							}
						}
					}
					
					if(fleets.size() > 1) {
						// The source is removed from the list before the destination is drawn, so
						// the two always differ; this is why at least two fleets are needed.
						Fleet source = fleets.remove(context.getRandomizer().nextInt(fleets.size()));
						Fleet destination = fleets.get(context.getRandomizer().nextInt(fleets.size()));
						
						LinkedList<FleetMember> tps = new LinkedList<FleetMember>();
						for(FleetMember sfm : source.getConstituents()) {
							// Only mobile Cargo or Habitat members with positive acceleration can
							// be moved, and one or two of them are moved at random.
							if(sfm.isMobile() && (sfm.getAcceleration() > 0.0)) {
								switch(sfm.getDesignation()) {
								case Cargo:
								case Habitat:
									tps.add(sfm);
									break;
								}
							}
						}
						
						Collections.shuffle(tps);
						List<FleetMember> tl = new LinkedList<FleetMember>();
						int ls = Math.min(tps.size(), 1 + context.getRandomizer().nextInt(2));
						for(int lc = 0; lc<ls; lc++) {
							tl.add(tps.removeFirst());
						}
						
						if(tl.size() > 0) {
							FleetDescriptor fd = new FleetDescriptor(context.getUIDManager().obtainFleetUID(), EmpireGroupStaticData.getRandomIntraSystemTransportFleetName(context.getRandomizer()));
							Fleet tf = new Fleet(fd);
							tf.init(context);
							
							for(FleetMember tfm : tl) {
								tfm.getDockModel().removeAll();
								tfm.setFleet(tf);
							}
							
							tf.putAIIntegerValue(100, 28L);
							tf.spawnFrom(source);
							tf.setDesignation(Designation.General);
							tf.rendezvous(destination, new JoinRendezvousAction(), DEFAULT_TASK_CALLBACK);
						}
					}
				}
			} finally {
				// The next tick is scheduled in the finally block so that traffic keeps running
				// even if a tick throws.
				long next = context.getClock().getTimeInMillans() + getLocalTrafficTickDurationMillans(); 
				context.getTaskManager().scheduleAbsolute(this, next);
			}
		}
	}
	
	private final class FleetSeedTick implements Runnable {
		private final Fleet fleet;
		private final int controlSN;
		
		public FleetSeedTick(Fleet fleet) {
			this.fleet = fleet;
			this.controlSN = fleet.getControlSN();
		}
		
		@Override
		public void run() {
			// If the fleet has been destroyed or its control number has changed since the tick was
			// made, the tick stops and does not reschedule itself.
			if((!fleet.isDestroyed()) && (fleet.getControlSN() == controlSN)) {
				try {
					dispatchSeed(fleet);
				} finally {
					long next = context.getClock().getTimeInMillans() + getSeedTickDurationMillans(); 
					fleet.putAIIntegerValue(112, next);
					context.getTaskManager().scheduleAbsolute(this, next);
				}
			}
		}
	}
	
	
	
	private static final class MobileHullTypeDesigns {
		private final String type;
		private final int minClassCount;
		private final int maxTypeCount;
		private final MobileHullDesign[] designs;
		
		public MobileHullTypeDesigns(String type, int minClassCount, int maxTypeCount, MobileHullDesign[] designs) {
			this.type = type;
			this.minClassCount = minClassCount;
			this.maxTypeCount = maxTypeCount;
			this.designs = designs;
		}
	}
	
	
	private final class FactionTreatyOpinionTick implements Runnable {
		public FactionTreatyOpinionTick() {
		}

		@Override
		public void run() {
			try {
				Faction player = context.getFactionManager().getPlayerFaction();
				FactionRelation relation = faction.getRelationTo(player);
				
				if(relation.isActiveTreaty(TreatyType.CulturalExchange)) {
					double pop = faction.getPopulation();
					// The counter in 144 is read and reset to zero each tick, so it covers only
					// the period since the last tick.
					long cs = faction.getAndSetAIIntegerValue(144, 0L);
					if((pop > 0.0) && (cs > 0)) {
						int cm = Math.max(0, relation.getOpinionModifier(OpinionModifierTrigger.CulturalInfluence));
						// The target doubles with each point of the modifier: population 100 with
						// modifier 3 gives a target of 800. The modifier rises above twice the
						// target, up to 20, and shrinks below the target.
						double tcs = pop * Math.pow(2.0, cm);
						if(cs > (tcs * 2.0)) {
							if(cm < 20) {
								if(context.getRandomizer().nextDouble() < 0.5) {
									relation.setOpinionModifier(OpinionModifierTrigger.CulturalInfluence, cm+1);
								}
							}
						} else if(cs < tcs){
							if(context.getRandomizer().nextDouble() < 0.5) {
								relation.shrinkOpinionModifier(OpinionModifierTrigger.CulturalInfluence, 1);
							}
						}
					} else {
						relation.shrinkOpinionModifier(OpinionModifierTrigger.CulturalInfluence, 1);						
					}
				} else {
					relation.shrinkOpinionModifier(OpinionModifierTrigger.CulturalInfluence, 1);
				}
				
				Treaty nap = relation.getActiveTreaty(TreatyType.NonAggressionPact);
				if(null != nap) {
					// Elapsed millans are divided by 2^32 to give days; every 16 days adds one
					// opinion point, up to a cap of 10.
					long daysNap = (context.getClock().getTimeInMillans() - nap.getCreationTimeMillans()) / 4294967296L;
					int v = (int) Math.min(10, daysNap / 16);
					relation.setOpinionModifier(OpinionModifierTrigger.NonAggressionPact, v);
				}
				
				if(faction.isAlliedWith(player)) {
					long sa = faction.getAIIntegerValue(138, 0L);
					sa = Math.max(sa, faction.getAIIntegerValue(138, 0L));
					// Each 8 days of alliance adds one point, up to a cap of 20.
					int v = (int) Math.min(20, ((context.getClock().getTimeInMillans() - sa) / 4294967296L) / 8);
					relation.setOpinionModifier(OpinionModifierTrigger.Alliance, v);
				}
				
			} finally {
				long next = context.getClock().getTimeInMillans() + getTreatyOpinionTickDurationMillans(); 
				faction.putAIIntegerValue(117, next);
				context.getTaskManager().scheduleAbsolute(this, next);
			}
		}
	}
}
