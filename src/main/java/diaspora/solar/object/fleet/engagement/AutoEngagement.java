/*
 * Resolves an encounter between two fleets in one step, without simulating the fight. resolve()
 * measures each side's damage output and durability through Force and AutoEngagementEffectors, and
 * picks a winner or a stalemate. It then hands off to victoryFor, which destroys the loser, slows
 * or stops the survivor, possibly records a conquest claim and may apply proportional losses
 * through damageFleet. Diplomatic Hostilities and CombatConclusion events go out through the
 * faction manager, and each faction controller is notified at the end.
 */
package diaspora.solar.object.fleet.engagement;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.faction.diplomacy.CombatConclusionAttachment;
import diaspora.faction.diplomacy.DiplomaticEvent;
import diaspora.faction.diplomacy.DiplomaticEventType;
import diaspora.solar.SolarModel;
import diaspora.solar.SovereigntyClaim;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.FleetMember;

import java.util.Collections;
import java.util.List;

/**
 * Automates combat resolution when one fleet engages another.
 *
 */
public class AutoEngagement {
    /**
     * The two fleet fields have no fixed roles such as attacker or defender; resolve() treats them
     * symmetrically apart from tie-breaking.
     */
    private final Fleet fleet1;
    private final Fleet fleet2;
    private final DiasporaContext context;

    public AutoEngagement(final Fleet fleet1, final Fleet fleet2, final DiasporaContext context) {
        this.context = context;
        this.fleet1 = fleet1;
        this.fleet2 = fleet2;
    }

    /**
     * Multiplies rather than sets the speed, so a factor of 0 stops the fleet and 0.5 halves its
     * current speed.
     */
    private void adjustSpeed(final Fleet fleet, final double factor) {
        fleet.setSpeed(fleet.getSpeed() * factor);
        // Re-plan fleet
        fleet.replanTask();
    }

    public void resolve() {
        if (fleet1.isDestroyed() || fleet2.isDestroyed()) return;

        final SolarModel solarModel = fleet1.getSolarModel();
        // Read before anything is destroyed so that victoryFor can detect a change of primary
        // sovereign caused by this battle.
        final Faction previousSovereign = solarModel.getPrimarySovereign();

        // Clear intercept
        fleet1.clearIntercept(fleet2);
        // Intercepts are cleared before the hostility check, so even non-hostile fleets stop
        // intercepting each other.
        fleet2.clearIntercept(fleet1);

        final Faction faction1 = fleet1.getFaction();
        final Faction faction2 = fleet2.getFaction();

        // Volumes and sovereignty flags are captured before combat; damageFleet and destroy()
        // change them later.
        final double initialVolume1 = fleet1.getVolume();
        final boolean sovereign1 = fleet1.isSovereign();
        final double initialVolume2 = fleet2.getVolume();
        final boolean sovereign2 = fleet2.isSovereign();
        
        // Pre-combat accommodation is passed to the controllers at the end, since losses alter the
        // current totals.
        final long fleet1Accommodation = fleet1.getTotalAccommodation();
        final long fleet2Accommodation = fleet2.getTotalAccommodation();

        // Combat happens if either faction is hostile towards the other; only mutual non-hostility
        // ends resolution here.
        if (!faction1.isHostileTowards(faction2) && !faction2.isHostileTowards(faction1)) return;

        final Force force1 = new Force(fleet1, context.getRandomizer());
        final Force force2 = new Force(fleet2, context.getRandomizer());

        final AutoEngagementEffectors effectors1 = force1.getAutoEngagementEffectors();
        final AutoEngagementEffectors effectors2 = force2.getAutoEngagementEffectors();

        // Damage each side can deal against the other's effectors, not raw firepower.
        final double effectiveDamage1 = effectors1.getDamageVersus(effectors2);
        final double effectiveDamage2 = effectors2.getDamageVersus(effectors1);

        final double damageCapacity1 = force1.getDamageCapacity();
        final double damageCapacity2 = force2.getDamageCapacity();

        // Determine the victor
        if (effectiveDamage1 > 0 && effectiveDamage2 > 0) {
            // Calculate survival factor (time each side needs to destroy the other)
            final double survivalFactor1 = damageCapacity2 / effectiveDamage1;
            // Each value is the time a fleet needs to destroy its opponent. For example,
            // capacities 100 and 50 with damages 25 and 20 give 50/25 = 2 for fleet 1 and 100/20 =
            // 5 for fleet 2.
            final double survivalFactor2 = damageCapacity1 / effectiveDamage2;

            context.getFactionManager().dispatchDiplomaticEvent(new DiplomaticEvent(DiplomaticEventType.Hostilities, fleet1.getFaction(), fleet2.getFaction()));
            context.getFactionManager().dispatchDiplomaticEvent(new DiplomaticEvent(DiplomaticEventType.Hostilities, fleet2.getFaction(), fleet1.getFaction()));

            // The faster killer wins, and a tie goes to fleet 2. In the example, 2 < 5, so fleet 1
            // wins.
            if (survivalFactor1 < survivalFactor2) {
                // Fleet 1 defeats fleet 2
                victoryFor(solarModel, fleet2, previousSovereign, fleet1, survivalFactor1, effectiveDamage2, damageCapacity1,
                           initialVolume1, sovereign2, sovereign1);
            } else {
                // Fleet 2 defeats fleet 1
                victoryFor(solarModel, fleet1, previousSovereign, fleet2, survivalFactor2, effectiveDamage1, damageCapacity2,
                           initialVolume2, sovereign1, sovereign2);
            }
        } else if (effectiveDamage1 > 0) {
            // Fleet 1 defeats fleet 2
            victoryFor(solarModel, fleet2, previousSovereign, fleet1, 0.5);
            // When only one side can do damage, hostility is recorded in one direction only. The
            // winner scores 1.0 and the loser 0.0, because the winner takes no losses.
            context.getFactionManager().dispatchDiplomaticEvent(new DiplomaticEvent(DiplomaticEventType.Hostilities, fleet1.getFaction(), fleet2.getFaction()));
            context.getFactionManager().dispatchDiplomaticEvent(new DiplomaticEvent(DiplomaticEventType.CombatConclusion, fleet1.getFaction(), fleet2.getFaction(), new CombatConclusionAttachment(solarModel, 1.0, sovereign2)));
            context.getFactionManager().dispatchDiplomaticEvent(new DiplomaticEvent(DiplomaticEventType.CombatConclusion, fleet2.getFaction(), fleet1.getFaction(), new CombatConclusionAttachment(solarModel, 0.0, sovereign1)));
        } else if (effectiveDamage2 > 0) {
            // Fleet 2 defeats fleet 1
            victoryFor(solarModel, fleet1, previousSovereign, fleet2, 0.5);
            context.getFactionManager().dispatchDiplomaticEvent(new DiplomaticEvent(DiplomaticEventType.Hostilities, fleet2.getFaction(), fleet1.getFaction()));
            context.getFactionManager().dispatchDiplomaticEvent(new DiplomaticEvent(DiplomaticEventType.CombatConclusion, fleet2.getFaction(), fleet1.getFaction(), new CombatConclusionAttachment(solarModel, 1.0, sovereign1)));
            context.getFactionManager().dispatchDiplomaticEvent(new DiplomaticEvent(DiplomaticEventType.CombatConclusion, fleet1.getFaction(), fleet2.getFaction(), new CombatConclusionAttachment(solarModel, 0.0, sovereign2)));
        } else {
            // Neither side can inflict damage
            // Fleets become immobile
            adjustSpeed(fleet1, 0);
            // Stalemate: both fleets are stopped and re-planned, and no diplomatic events are
            // sent.
            adjustSpeed(fleet2, 0);
        }
        
        // Reached after every combat outcome, including stalemate, but not after the early
        // returns.
        faction1.getFactionController().factionFleetPostAICombat(solarModel, fleet1, fleet2, fleet1Accommodation);
        faction2.getFactionController().factionFleetPostAICombat(solarModel, fleet2, fleet1, fleet2Accommodation);
    }

    /**
     * The sovereign1 parameter carries the defeated side's sovereignty flag and sovereign2 carries
     * the survivor's, so each event's attachment holds the opponent's flag.
     */
    private void victoryFor(final SolarModel solarModel, final Fleet defeated, final Faction previousSovereign,
                            final Fleet survivor, final double survivalFactor, final double effectiveDamage1, final double damageCapacity1,
                            final double initialVolume1, final boolean sovereign1, final boolean sovereign2) {
        // A speed factor of 0.0 leaves a survivor of a two-sided fight immobile.
        victoryFor(solarModel, defeated, previousSovereign, survivor, 0.0);
        // The loss factor reduces to the ratio of the survival factors, so it lies in (0, 1]. In
        // the example, 2 × 20 / 100 = 0.4, and it is exactly 1 on a tie.
        damageFleet(survivor, survivalFactor * effectiveDamage1 / damageCapacity1);

        context.getFactionManager().dispatchDiplomaticEvent(new DiplomaticEvent(DiplomaticEventType.CombatConclusion, survivor.getFaction(), defeated.getFaction(), new CombatConclusionAttachment(solarModel, 1.0, sovereign1)));
        // The defeated side's score is the fraction of the survivor's starting volume destroyed.
        // For example, going from 1000 to 600 scores 0.4.
        context.getFactionManager().dispatchDiplomaticEvent(new DiplomaticEvent(DiplomaticEventType.CombatConclusion, defeated.getFaction(), survivor.getFaction(), new CombatConclusionAttachment(solarModel, 1.0 - survivor.getVolume() / initialVolume1, sovereign2)));
    }

    private void victoryFor(final SolarModel solarModel, final Fleet defeated, final Faction previousSovereign, final Fleet survivor,
                            final double speedFactor) {
        // Destruction must come before re-reading the sovereign, so that a change of sovereign is
        // visible.
        defeated.destroy();
        adjustSpeed(survivor, speedFactor);

        final Faction currentSovereign = solarModel.getPrimarySovereign();
        // A conquest claim is recorded only when a sovereign existed before and the sovereign has
        // now changed. A system with no prior sovereign never yields a claim.
        if (previousSovereign != null && currentSovereign != previousSovereign) {
            // Conquest
            solarModel.setConquestClaim(new SovereigntyClaim(survivor.getFaction(), context.getClock().getTimeInMillans()));
        }
    }

    private void damageFleet(final Fleet fleet, final double lossFactor) {
        final double totalDestroyedVolume = fleet.getVolume() * lossFactor;
        double destroyedVolume = 0;
        final List<FleetMember> fleetMembers = fleet.getConstituents();
        // Shuffles the list returned by getConstituents, randomising which members are destroyed
        // outright.
        Collections.shuffle(fleetMembers);
        for (final FleetMember fleetMember : fleetMembers) {
            final double memberVolume = fleetMember.getVolume();
            // The test is made per member, so after a large member is only damaged, a later
            // smaller one can still be destroyed.
            if (memberVolume + destroyedVolume < totalDestroyedVolume) {
                // Destroy
                fleetMember.destroy();
                destroyedVolume += memberVolume;
            } else {
                // Damage
                final double damagePercentage = Math.min(lossFactor * 100, 10 + context.getRandomizer().nextInt(15));
                final double damageVolume = (long) (memberVolume * damagePercentage / 100);
                // Apply damage in 50 increments
                for (int i = 0; i < 50; i++) {
                    // Damage is split into 50 calls of at least 1 each, so a member whose damage
                    // truncates to 0 still receives 50 points.
                    fleetMember.receiveDamage(Math.max(1, (long)(damageVolume / 50)));
                }
            }
        }
    }
}
