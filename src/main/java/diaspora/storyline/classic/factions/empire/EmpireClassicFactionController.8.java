package diaspora.storyline.classic.factions.empire;
import diaspora.faction.Faction;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.composition.DefaultFleetComposition;
import diaspora.storyline.classic.AbstractClassicFactionController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

public class EmpireClassicFactionController extends AbstractClassicFactionController {

    private final DefaultFleetComposition shipyardFleetComposition = new DefaultFleetComposition();

    private final class FleetScoutTick implements Runnable {

        private final Fleet fleet;
        private final int controlSN;

        public FleetScoutTick(Fleet fleet) {
            this.fleet = fleet;
            this.controlSN = fleet.getControlSN();
        }

        @Override
        public void run() {
            // A changed control serial means another controller or task took over this fleet since
            // the tick was created, so this stale tick does nothing and does not reschedule
            // itself, which ends the chain.
            if (fleet.isDestroyed() == false && fleet.getControlSN() == controlSN) {
                try {
                    // Slot 111 holds the UID of the system the fleet was last sent to; while that
                    // travel is still active the tick skips routing and only reschedules.
                    if (fleet.getAIStringValue(111) != null) {
                        if (fleet.hasActiveTravelTask() == true) {
                            return;
                        }
                    }

                    Long ml = fleet.getAIIntegerValue(108);
                    if (ml != null) {
                        // The deadline in slot 108 is set on the first jump only, while the slot
                        // is empty; once it passes, the scout drops it and heads for the home
                        // system in slot 109 rather than picking another neighbour.
                        if (context.getClock().getTimeInMillans() > ml) {
                            fleet.removeAIIntegerValue(108);

                            String homeModelUID = fleet.getAIStringValue(109);
                            if (homeModelUID != null) {
                                SolarModel solarModel = context.getGalacticModel().getSolarModelByUID(homeModelUID);
                                if (solarModel != null) {
                                    // If the fleet is already home, it records no new target and
                                    // makes no jump, but still returns, so it skips the random
                                    // wander for this tick.
                                    if (fleet.getSolarModel() != solarModel) {
                                        fleet.putAIStringValue(111, solarModel.getUID());

                                        fleet.sacrificeForJump();
                                        fleet.generalJump(solarModel, DEFAULT_TASK_CALLBACK, passiveRouteConstraint);
                                    }

                                    return;
                                }
                            }

                        }
                    }

                    // About 30% of ticks the scout stays in its current system and orbits at
                    // random instead of moving.
                    if (context.getRandomizer().nextInt(100) < 30) {
                        orbitRandom(fleet);

                    } else {
                        // This copy is filtered in place, so the adjacency collection owned by the
                        // solar model is never modified.
                        ArrayList<SolarModel> aiAdjList = new ArrayList(fleet.getSolarModel().getAIAdjacentModels());
                        Set<String> falseRouteSystems = context.getStoryline().getAIStringSetValues(3);

                        Iterator<SolarModel> iter = aiAdjList.iterator();
                        while (iter.hasNext() == true) {
                            SolarModel sm = iter.next();
                            // While the neutral zone holds, only systems with a proportional
                            // distance from centre below 1.0 are eligible; once it dissolves,
                            // every adjacent system passes this gate.
                            if (isNeutralZoneDissolved() == true || sm.getProportionalDistanceFromCentre() < 1.0d) {
                                // When the faction is hostile to the player, systems listed in
                                // storyline set 3 are excluded from scouting.
                                if (faction.isHostileTowardsPlayer() == true) {
                                    if (falseRouteSystems.contains(sm.getUID()) == true) {
                                        iter.remove();
                                        continue;
                                    }
                                }

                                for (Faction occFaction : sm.getOccupyingFactions()) {
                                    // Occupation by the player faction, or by this faction, never
                                    // excludes a system; any other occupier hostile to this
                                    // faction does.
                                    if (occFaction != faction && occFaction.isPlayerFaction() == false) {
                                        if (occFaction.isHostileTowards(faction) == true) {
                                            iter.remove();
                                            break;
                                        }
                                    }
                                }
                            } else {
                                iter.remove();
                            }
                        }

                        String previousUID = fleet.getAIStringValue(107);
                        // Slot 107 stops the scout from simply bouncing back to where it came
                        // from, but only when another choice exists, so a dead end can still be
                        // left by its only route.
                        if (previousUID != null && aiAdjList.size() > 1) {
                            SolarModel previousModel = context.getGalacticModel().getSolarModelByUID(previousUID);
                            if (previousModel != null) {
                                aiAdjList.remove(previousModel);
                            }
                        }

                        if (aiAdjList.size() > 0) {
                            SolarModel target = aiAdjList.get(context.getRandomizer().nextInt(aiAdjList.size()));

                            // The current system is stored in slot 107 before the jump, because
                            // after the jump the fleet may report a different solar model.
                            fleet.putAIStringValue(107, fleet.getSolarModel().getUID());
                            fleet.putAIStringValue(111, target.getUID());

                            fleet.sacrificeForJump();
                            fleet.generalJump(target, DEFAULT_TASK_CALLBACK, passiveRouteConstraint);

                            if (ml == null) {
                                // The deadline is now plus 2^33 ms (8589934592), roughly 99.4 days
                                // of game time.
                                fleet.putAIIntegerValue(108, context.getClock().getTimeInMillans() + 8589934592l);
                            }


                        } else {
                            orbitRandom(fleet);
                        }
                    }
                } finally {
                    // Rescheduling sits in finally so the scout loop survives every early return
                    // inside the try, including the one that waits on an active travel task, and
                    // any exception thrown by the routing logic.
                    long nextExecMills = context.getClock().getTimeInMillans() + getScoutTickDurationMillans();
                    fleet.putAIIntegerValue(105, nextExecMills);

                    context.getTaskManager().scheduleAbsolute(this, nextExecMills);
                }
            }
        }
    }

    private final class FleetShipyardTick implements Runnable {

        private final Fleet fleet;
        private final int controlSN;

        public FleetShipyardTick(Fleet fleet) {
            this.fleet = fleet;
            this.controlSN = fleet.getControlSN();
        }

        @Override
        public void run() {
            // Wall-clock time is measured only to log slow ticks; game scheduling uses the context
            // clock.
            long st = System.currentTimeMillis();

            final ReentrantLock mutex = getLock();

            // Every shipyard tick shares the controller lock and shipyardFleetComposition, so that
            // scratch composition must only be filled and read while the lock is held.
            mutex.lock();
            try {
                if (fleet.isDestroyed() == true || fleet.getControlSN() != controlSN) {
                    return;
                }

                // A fleet with no solar model returns without rescheduling, so its shipyard tick
                // chain ends here.
                if (fleet.getSolarModel() == null) {
                    return;
                }

                fleet.getFleetComposition(shipyardFleetComposition);
                if (shipyardFleetComposition.getTotalShipyardCapacity() > 0) {
                    // Building is only considered with more than 10000 units of free freight
                    // space; otherwise reserve slot 103 is left untouched.
                    if (fleet.getFreightStore().getAvailableCapacity() > 10000l) {

                        Long reserve = fleet.getAIIntegerValue(103);
                        if (reserve == null) {
                            reserve = 0l;
                        }
                        // A missing or negative stored reserve is treated as zero, so growth
                        // always starts from at least 1.
                        if (reserve < 0l) {
                            reserve = 0l;
                        }

                        // The reserve grows by 1 plus reserve times the build rate. For example,
                        // reserve 100 at build rate 0.05 gives base 6 and reserve 106.
                        long base = (long) (1.0d + reserve * context.getSettingsManager().getBuildRate());
                        reserve += base;

                        // The reserve is capped at one thirtieth of total shipyard capacity; for
                        // example, capacity 3000 caps it at 100.
                        long maxReserve = (shipyardFleetComposition.getTotalShipyardCapacity() / 30);
                        if (reserve > maxReserve) {
                            reserve = maxReserve;
                        }

                        // Any headroom left below the cap can be filled from the faction-wide
                        // assistance pool in slot 150, taking at most one tick's base growth.
                        long remainingSpaceForAssistance = maxReserve - reserve;
                        if (remainingSpaceForAssistance > 0) {
                            long maxResourceAssistance = Math.min(remainingSpaceForAssistance, base);

                            long reservedForAssistance = faction.getAIIntegerValue(150, 0l);
                            if (maxResourceAssistance > 0 && reservedForAssistance > 0) {
                                long resourceAssistance = Math.min(reservedForAssistance, maxResourceAssistance);

                                // The amount is taken from the faction pool before being added to
                                // this fleet, so the pool never pays out more than it holds.
                                faction.incAIIntegerValue(150, -resourceAssistance);

                                if (resourceAssistance > 0) {
                                    reserve += resourceAssistance;
                                }
                            }
                        }


                        // The check methods draw build costs from this shared counter; whatever
                        // they leave becomes the stored reserve.
                        AtomicLong al = new AtomicLong(reserve);

                        boolean assetAvailable = false;

                        // Slot 100 picks the fleet profile; a missing or unlisted profile builds
                        // nothing, so the reserve is reset to zero below.
                        Long fleetProfile = fleet.getAIIntegerValue(100);
                        if (fleetProfile != null) {
                            int scale = getFleetScale(fleet);

                            // Within each profile the checks run in priority order and stop at the
                            // first one that reports an asset available; reordering them changes
                            // which fleet type gets built.
                            switch (fleetProfile.intValue()) {
                                case 1:
                                    assetAvailable |= checkExistingBuild(fleet, scale, shipyardFleetComposition, al);
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkBasicBaseDefenceFleet(fleet, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkGeneralAncillaryFleet(fleet, scale, shipyardFleetComposition, al);
                                    }

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkGuardFleet(fleet, shipyardFleetComposition, al);
                                    }

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkInterSystemTransportFleet(fleet, scale, shipyardFleetComposition, al);
                                    }

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkTackleFleet(fleet, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkInterdictionFleet(fleet, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkScoutFleet(fleet, scale, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        // The last argument scales base defence to a fraction of
                                        // the system's AI support: a quarter here, half for
                                        // profiles 22, 23 and 16, a third for 2, and a thirtieth
                                        // for 12.
                                        assetAvailable |= checkBaseDefenceFleet(fleet, shipyardFleetComposition, fleet.getSolarModel().getAISupport() / 4, al);
                                    }
                                    break;

                                case 22:
                                case 23:
                                    assetAvailable |= checkOutpostPrimaryFleet(fleet, scale, shipyardFleetComposition, al);
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkExistingBuild(fleet, scale, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkBasicBaseDefenceFleet(fleet, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkGeneralAncillaryFleet(fleet, scale, shipyardFleetComposition, al);
                                    }

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkGuardFleet(fleet, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkInterSystemTransportFleet(fleet, scale, shipyardFleetComposition, al);
                                    }

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkTackleFleet(fleet, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkInterdictionFleet(fleet, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkScoutFleet(fleet, scale, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkBaseDefenceFleet(fleet, shipyardFleetComposition, fleet.getSolarModel().getAISupport() / 2, al);
                                    }
                                    break;

                                case 16:
                                    assetAvailable |= checkNavalBasePrimaryFleet(fleet, scale, shipyardFleetComposition, al);
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkExistingBuild(fleet, scale, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkBasicBaseDefenceFleet(fleet, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkGeneralAncillaryFleet(fleet, scale, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkGuardFleet(fleet, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkInterSystemTransportFleet(fleet, scale, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkTackleFleet(fleet, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkInterdictionFleet(fleet, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkScoutFleet(fleet, scale, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkBaseDefenceFleet(fleet, shipyardFleetComposition, fleet.getSolarModel().getAISupport() / 2, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkBasicExportFleet(fleet, shipyardFleetComposition, al);
                                    }
                                    break;

                                case 19:
                                    assetAvailable |= checkExistingBuild(fleet, scale, shipyardFleetComposition, al);
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkBasicBaseDefenceFleet(fleet, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkGeneralAncillaryFleet(fleet, scale, shipyardFleetComposition, al);
                                    }

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkGuardFleet(fleet, shipyardFleetComposition, al);
                                    }

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkInterSystemTransportFleet(fleet, scale, shipyardFleetComposition, al);
                                    }

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkTackleFleet(fleet, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkInterdictionFleet(fleet, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkScoutFleet(fleet, scale, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkBaseDefenceFleet(fleet, shipyardFleetComposition, fleet.getSolarModel().getAISupport() / 4, al);
                                    }
                                    break;

                                case 12:
                                    assetAvailable |= checkFilamentBasePrimaryFleet(fleet, scale, shipyardFleetComposition, al);

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkExistingBuild(fleet, scale, shipyardFleetComposition, al);
                                    }

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkBasicBaseDefenceFleet(fleet, shipyardFleetComposition, al);
                                    }

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkFilamentBaseAncillaryFleet(fleet, scale, shipyardFleetComposition, al);
                                    }

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkGeneralAncillaryFleet(fleet, scale, shipyardFleetComposition, al);
                                    }

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkGuardFleet(fleet, shipyardFleetComposition, al);
                                    }

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkInterSystemTransportFleet(fleet, scale, shipyardFleetComposition, al);
                                    }

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkTackleFleet(fleet, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkInterdictionFleet(fleet, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkScoutFleet(fleet, scale, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkBaseDefenceFleet(fleet, shipyardFleetComposition, fleet.getSolarModel().getAISupport() / 30, al);
                                    }
                                    break;

                                case 2:
                                    assetAvailable |= checkExistingBuild(fleet, scale, shipyardFleetComposition, al);

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkBeltBasePrimaryFleet(fleet, scale, shipyardFleetComposition, al);
                                    }

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkBasicBaseDefenceFleet(fleet, shipyardFleetComposition, al);
                                    }

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkBeltBaseAncillaryFleet(fleet, scale, shipyardFleetComposition, al);
                                    }

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkGeneralAncillaryFleet(fleet, scale, shipyardFleetComposition, al);
                                    }

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkGuardFleet(fleet, shipyardFleetComposition, al);
                                    }

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkInterSystemTransportFleet(fleet, scale, shipyardFleetComposition, al);
                                    }

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkTackleFleet(fleet, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkInterdictionFleet(fleet, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkScoutFleet(fleet, scale, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkBaseDefenceFleet(fleet, shipyardFleetComposition, fleet.getSolarModel().getAISupport() / 3, al);
                                    }
                                    break;
                            }
                        }

                        // If nothing could be built, the saved reserve drops to zero, so the
                        // reserve only builds up while some build remains possible.
                        if (assetAvailable == false) {
                            al.set(0l);
                        }
                        fleet.putAIIntegerValue(103, al.get());
                    }
                }

                // This runs only when the fleet is still valid, so an early return above stops the
                // shipyard chain for good.
                long nextExecMills = context.getClock().getTimeInMillans() + getShipyardTickDurationMillans();
                fleet.putAIIntegerValue(102, nextExecMills);

                context.getTaskManager().scheduleAbsolute(this, nextExecMills);

            } finally {
                // Unlocking comes first so the slow-tick log below runs without holding the
                // controller lock.
                mutex.unlock();

                long duration = System.currentTimeMillis() - st;
                // Ticks taking longer than one second of wall-clock time are printed to stdout in
                // seconds.
                if (duration > 1000l) {
                    System.out.printf("%s/%s long duration shipyard tick %.2fs%n", faction, fleet, (double) duration / 1000.0d);
                }
            }
        }
    }
}
