/*
 * Declares the operations a faction's controlling logic must provide, through which the rest of
 * the game drives and queries it: setup and recovery, periodic ticks, fleet arrival, departure and
 * combat notices, diplomacy and alliance questions, trade and aid figures, base and ship design
 * data, and player rescues. Implementations receive the DiasporaContext in init, and several
 * methods are passed it again as a parameter.
 */
package diaspora.faction;

import diaspora.DiasporaContext;
import diaspora.alliance.Alliance;
import diaspora.faction.diplomacy.DiplomaticEvent;
import diaspora.faction.diplomacy.PendingLegislation;
import diaspora.faction.diplomacy.RelationSummary;
import diaspora.faction.diplomacy.demand.FactionDemand;
import diaspora.freight.FreightType;
import diaspora.galactic.object.Volume;
import diaspora.game.RecoveryYellowPages;
import diaspora.hardpoint.MountingList;
import diaspora.info.InfoPanel;
import diaspora.solar.RouteConstraint;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.LightweightBaseFleetMember;
import diaspora.solar.object.fleet.member.LightweightBaseTemplate;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.solar.object.fleet.member.MunitionModel;
import diaspora.solar.object.fleet.member.SkillModel;
import diaspora.solar.object.fleet.task.FleetTaskCallback;
import diaspora.solar.object.fleet.task.RecoverableTask;
import diaspora.storyline.classic.FactionMarketQuote;

import java.math.BigInteger;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface FactionController
{
	public void init(DiasporaContext context);
	
	public void recover(RecoveryYellowPages rypa);
	
	public boolean isFactionViable();
	
	public void establishControl(Fleet startFleet);
	
	/**
	 * elapsedDays is a double, so one tick may cover a fraction of a day.
	 */
	public void dailyTick(double elapsedDays);
	
	public void yearlyTick();

	public FleetTaskCallback getTaskCallback(Fleet fleet, RecoverableTask task);
	
	public void factionFleetLeft(Fleet fleet, SolarModel location);
	
	public void factionFleetArrived(Fleet fleet, SolarModel location);
	
	/**
	 * Differs from factionFleetPostAICombat only in the role of the opposing fleet; both also
	 * carry a long accommodation value.
	 */
	public void factionFleetPostPlayerCombat(SolarModel solarModel, Fleet fleet, Fleet playerFleet, long accommodation);
	
	public void factionFleetPostAICombat(SolarModel solarModel, Fleet fleet, Fleet otherFleet, long accommodation);
	
	/**
	 * Receives the fleet and the list of intruders and returns a single Fleet.
	 */
	public Fleet queryInterdict(Fleet fleet, List<Fleet> intruders);
	
	public InfoPanel getInfoPanel(DiasporaContext context);

	/**
	 * Overload of getInfoPanel scoped to one fleet rather than the whole faction.
	 */
	public InfoPanel getInfoPanel(DiasporaContext context, Fleet fleet);

	public LightweightBaseTemplate getBaseTemplate(String name);

	public LightweightBaseFleetMember addOrbitalFleetMember(DiasporaContext context, Fleet obFleet);
	
	/**
	 * Like addOrbitalFleetMember, adds a member to obFleet and returns it as a
	 * LightweightBaseFleetMember.
	 */
	public LightweightBaseFleetMember addBaseFleetMember(DiasporaContext context, Fleet obFleet);
	
	public SkillModel createSkillModel();
	
	public Set<MobileHullDesign> getShipDesigns();
	
	public void seed(Volume volume, DiasporaContext context, Faction f);
	
	public MountingList getBaseMountingList(FleetMember fm);
	
	/**
	 * Receives both factions together with each side's RelationSummary, so an implementation can
	 * compare the two views of the relation.
	 */
	public void factionAttitudeChanged(
			Faction me, 
			Faction them, 
			RelationSummary mySummary, 
			RelationSummary theirSummary);
	
	public RouteConstraint getRouteConstraint(Fleet fleet);
	
	public MunitionModel getMunitionModel();
	
	public void processDiplomaticEvent(DiplomaticEvent event);
	
	public void addPlayerContestedSystem(SolarModel system);
	
	public void removePlayerContestedSystem(SolarModel system);

	public void playerMiningSystem(SolarModel system);
	
	public void playerDemandAdded(FactionDemand demand);
	
	public void playerDemandRemoved(FactionDemand demand);
	
	public boolean wouldJoinAlliance(Alliance alliance);
	
	public boolean wouldAcceptFactionInAlliance(Faction faction, Alliance alliance);

	/**
	 * Both this and incForeignAid take the source faction and a BigInteger delta, so accumulated
	 * totals are not bounded by the range of long.
	 */
	public void incTurnover(Faction source, BigInteger delta);

	public void incForeignAid(Faction source, BigInteger delta);
	
	public boolean isFactionDead();
	
	public void acceptRestitution(Faction faction);

	public void factionDestroyed(Faction faction);

	public boolean isSovereign(Fleet fleet);
	
	public boolean checkSeedPrecondition(SolarModel system);

	public FactionMarketQuote getQuote(FreightType type);
	
	/**
	 * Paired with getPossiblePendingLegislation, which returns the legislation candidates as a
	 * collection.
	 */
	public boolean canProposeLegislation();
	
	public Collection<PendingLegislation> getPossiblePendingLegislation();

	/**
	 * Asked when a player fleet meets one of this faction's fleets to rescue it.
	 */
	public boolean acceptPlayerRescue(Fleet fleet);

	/**
	 * Carries out a rescue that acceptPlayerRescue accepted.
	 */
	public void doRescue(Fleet fleet);
}
