/*
 * Defines how the human faction behaves in the classic storyline, which for most hooks means doing
 * nothing or answering null, false or an empty list. Only a few methods do real work. The daily
 * tick destroys any faction fleet that has no solar model. Ship designs come from a
 * HumanShipDesignFactory built once from the faction. Base hardpoint layouts are generated under
 * the global BigLock by alternating two emplacement types until a volume or count limit stops
 * them. The munition model and task callback are single fixed instances handed out to every
 * caller.
 */
package diaspora.storyline.classic.factions.human;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.agent.behaviour.Behaviour;
import diaspora.alliance.Alliance;
import diaspora.faction.Faction;
import diaspora.faction.FactionController;
import diaspora.faction.diplomacy.DiplomaticEvent;
import diaspora.faction.diplomacy.PendingLegislation;
import diaspora.faction.diplomacy.RelationSummary;
import diaspora.faction.diplomacy.demand.FactionDemand;
import diaspora.freight.FreightType;
import diaspora.galactic.object.Volume;
import diaspora.game.RecoveryYellowPages;
import diaspora.hardpoint.Emplacement;
import diaspora.hardpoint.EmplacementType;
import diaspora.hardpoint.HardpointModel;
import diaspora.hardpoint.HardpointStatus;
import diaspora.hardpoint.MountingList;
import diaspora.info.InfoPanel;
import diaspora.solar.RouteConstraint;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.DefaultSkillModel;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.InfiniteMunitionModel;
import diaspora.solar.object.fleet.member.LightweightBaseFleetMember;
import diaspora.solar.object.fleet.member.LightweightBaseTemplate;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.solar.object.fleet.member.MunitionModel;
import diaspora.solar.object.fleet.member.SkillModel;
import diaspora.solar.object.fleet.task.FleetTask;
import diaspora.solar.object.fleet.task.FleetTaskCallback;
import diaspora.solar.object.fleet.task.RecoverableTask;
import diaspora.storyline.classic.FactionMarketQuote;

import java.math.BigInteger;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class HumanClassicFactionController implements FactionController {
	private final Faction faction;
	private final HumanShipDesignFactory shipDesignFactory;
	/**
	 * Assigned by init.
	 */
	private DiasporaContext context;
	
	/**
	 * One shared instance is returned for every fleet and task, so its methods keep no per-task
	 * state; every notification is ignored and getBehaviour answers null.
	 */
	private static final FleetTaskCallback DEFAULT_TASK_CALLBACK = new FleetTaskCallback() {
		public void taskInterrupted(FleetTask task) {}
		public void taskComplete(FleetTask task) {}
		public void taskFailed(FleetTask task) {}
		public Behaviour getBehaviour() {return null;}
		public void recover(FleetTask task) {}
	};
	
	/**
	 * Built once with the controller, so every getMunitionModel call returns this same object.
	 */
	private final MunitionModel munitionModel = new InfiniteMunitionModel(1d, 1d, false, false);
	
	public HumanClassicFactionController(Faction faction) {
		this.faction = faction;
		this.shipDesignFactory = new HumanShipDesignFactory(faction);
	}

	@Override
	public void init(DiasporaContext context) {
		this.context = context;
	}
	@Override
	public void recover(RecoveryYellowPages yp) {
		// do nothing
	}
	@Override
	public void yearlyTick() {
		// do nothing
	}
	@Override
	public void dailyTick(double timeScalar) {
		// A fleet whose getSolarModel returns null is destroyed on this tick; fleets that still
		// have a solar model are left as they are.
		for (Fleet fleet : faction.getFleets()) {
			fleet.getTask();
			SolarModel container = fleet.getSolarModel();
			if (container == null) {
				fleet.destroy();
			}
		}
	}

	@Override public FleetTaskCallback getTaskCallback(Fleet fleet, RecoverableTask task) { return DEFAULT_TASK_CALLBACK;}
	@Override public void factionFleetLeft(Fleet fleet, SolarModel container) {}
	@Override public void factionFleetArrived(Fleet fleet, SolarModel container) {}
	@Override public Fleet queryInterdict(Fleet interdictor, List<Fleet> fleets) { return null; }
	@Override public void factionFleetPostPlayerCombat(SolarModel model, Fleet ours,
			Fleet theirs, long accommodation) {}
	@Override
	public void factionFleetPostAICombat(SolarModel model, Fleet ours,
			Fleet theirs, long accommodation) {}

	@Override
	public InfoPanel getInfoPanel(DiasporaContext context) {
		return null;
	}
	@Override
	public InfoPanel getInfoPanel(DiasporaContext context, Fleet fleet) {
		return null;
	}
	@Override
	public void establishControl(Fleet fleet) {
		
	}
	@Override
	public void seed(Volume volume, DiasporaContext context, Faction faction) {
		// do nothing
	}

	@Override
	public LightweightBaseTemplate getBaseTemplate(String name) {
		return null;
	}
	@Override
	public LightweightBaseFleetMember addOrbitalFleetMember(DiasporaContext context, Fleet fleet) {
		return null;
	}
	@Override
	public LightweightBaseFleetMember addBaseFleetMember(DiasporaContext context, Fleet fleet) {
		return null;
	}

	@Override
	public SkillModel createSkillModel() {
		return new DefaultSkillModel();
	}
	@Override
	public Set<MobileHullDesign> getShipDesigns() {
		return shipDesignFactory.getShipDesigns();
	}
	/**
	 * Hands back the program-wide BigLock rather than a per-controller lock, so mounting
	 * generation serialises with any other code that takes it; being reentrant, a thread that
	 * already holds it can call in without deadlocking.
	 */
	private final ReentrantLock getLock() {
		return BigLock.getLock();
	}
	@Override
	public MountingList getBaseMountingList(FleetMember member) {
		// The lock is taken before the member's limits are read and is released in the finally
		// block, so an exception during generation cannot leave it held.
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			long volumeSpecified = member.getHardpointVolumeLimit();
			int count = member.getHardpointCountLimit();
			
			MountingList ret = new MountingList();
			
			// Manufacturing and Extraction members get half their hardpoint volume, by long
			// division that rounds down: a limit of 1001 becomes 500. Every other designation
			// keeps the full limit.
			switch (member.getDesignation()) {
			case Manufacturing:
			case Extraction:
				// preserve cargo space on ships that have it
				volumeSpecified /= 2;
				break;
			default:
				// fill up the hardpoints
			}
			
			
			// Each emplacement carries a count of 4, so a mounting of size 50 asks for 200 of
			// volume.
			int emplacementSize = 50;
			
			// Mountings go in pairs, NovaEmission then AntiMatter at the same size, and the size
			// doubles after each full pair. If NovaEmission fits but AntiMatter does not, the loop
			// stops with that NovaEmission already added, so the list can end on an odd mounting.
			while (tryAddMounting(ret, EmplacementType.NovaEmission, emplacementSize, 4, volumeSpecified, count)) {
				if (tryAddMounting(ret, EmplacementType.AntiMatter, emplacementSize, 4, volumeSpecified, count)) {
					// The size runs 50, 100, ..., 51200, then min(100000, 102400) = 100000, and
					// after a pair at 100000 it returns to 50. Each emplacement asks for at most
					// 400000 of volume, so size * count stays well within int.
					if (emplacementSize >= 100000) {
						emplacementSize = 50;
					} else {
						emplacementSize = Math.min(100000, emplacementSize*2);
					}
				} else {
					// give up; everything is full
					break;
				}
			}
			
			return ret;
		} finally {
			lock.unlock();
		}
	}
	
	private static boolean tryAddMounting(
			MountingList list,
			EmplacementType type,
			int size,
			int count,
			long volumeLimit,
			int countLimit) {
		// The first check rejects a mounting that would push the list past countLimit; with
		// countLimit 0 nothing is ever added. The second rejects one whose size * count, added to
		// the list's specified volume, exceeds volumeLimit. Example with a limit of 1000: if the
		// list reports 800 and the next size-100 mounting needs 400, the total 1200 is refused and
		// false stops the caller.
		if (list.size() + 1 > countLimit) {
			return false;
		} else if (list.getSpecifiedVolume() + (size * count) > volumeLimit) {
			return false;
		} else {
			list.add(new HardpointModel(new Emplacement(type, size, count), HardpointStatus.Active));
			return true;
		}
	}

	@Override
	public void factionAttitudeChanged(
			Faction ours,
			Faction theirs,
			RelationSummary ourSummary,
			RelationSummary theirSummary) {
		// we don't care
	}
	@Override public RouteConstraint getRouteConstraint(Fleet fleet) {return null;}
	@Override public MunitionModel getMunitionModel() {return munitionModel;}
	@Override public void processDiplomaticEvent(DiplomaticEvent event) {}
	@Override public void addPlayerContestedSystem(SolarModel model) {}
	@Override public void removePlayerContestedSystem(SolarModel model) {}
	@Override public void playerMiningSystem(SolarModel model) {}
	@Override public void playerDemandAdded(FactionDemand demand) {}
	@Override public void playerDemandRemoved(FactionDemand demand) {}
	@Override public void incTurnover(Faction faction, BigInteger amount) {}
	@Override public void incForeignAid(Faction faction, BigInteger amount) {}
	/**
	 * The faction is never reported dead and is always reported viable, whatever state its fleets
	 * are in.
	 */
	@Override public boolean isFactionDead() {return false;}
	@Override public void acceptRestitution(Faction restitutor) {}
	@Override public void factionDestroyed(Faction faction) {}
	@Override public boolean isSovereign(Fleet fleet) {return false;}
	@Override public boolean isFactionViable() {return true;}
	@Override public boolean wouldJoinAlliance(Alliance alliance) {return false;}
	@Override
	public boolean wouldAcceptFactionInAlliance(Faction acceptor,
			Alliance alliance) {
		return false;
	}
	/**
	 * Seeding is always declined, which matches seed being a no-op.
	 */
	@Override public boolean checkSeedPrecondition(SolarModel model) {return false;}
	@Override
	public FactionMarketQuote getQuote(FreightType freightType) {
		return null;
	}
	@Override
	public boolean canProposeLegislation() {
		return false;
	}
	@Override
	public Collection<PendingLegislation> getPossiblePendingLegislation() {
		return Collections.emptyList();
	}
	@Override
	public boolean acceptPlayerRescue(Fleet fleet) {
		return false;
	}
	@Override
	public void doRescue(Fleet fleet) {
		
	}
}
