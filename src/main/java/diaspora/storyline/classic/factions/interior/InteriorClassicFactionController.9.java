package diaspora.storyline.classic.factions.interior;
import diaspora.faction.Faction;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetDescriptor;
import diaspora.solar.object.fleet.JoinRendezvousAction;
import diaspora.solar.object.fleet.composition.DefaultFleetComposition;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.storyline.classic.AbstractClassicFactionController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

public class InteriorClassicFactionController extends AbstractClassicFactionController
{
    /**
     * This one instance is reused by every shipyard tick and refilled under the controller lock
     * before each use.
     */
    private final DefaultFleetComposition shipyardFleetComposition = new DefaultFleetComposition();

    /**
     * This is a recurring task that moves a few cargo or habitat ships between eligible fleets in
     * the watched system.
     */
    private final class FactionTrafficTick
            implements Runnable
    {
        public FactionTrafficTick()
        {
        }

        @Override
        public void run()
        {
            try
            {
                SolarModel model = watchedSystem;
                // With no watched system nothing happens, but the finally still reschedules, so
                // the traffic tick keeps polling.
                if(null == model) return;

                // Fleets are only collected while locked. The transfer below runs after unlocking,
                // on this snapshot.
                List<Fleet> eligibleFleets = new LinkedList<>();
                ReentrantLock lock = getLock();
                lock.lock();
                try
                {
                    for(Fleet fleet : model.getFactionFleets(faction))
                    {
                        Long general = fleet.getAIIntegerValue(100);
                        if(null != general)
                        {
                            switch(general.intValue())
                            {
                                case 1:
                                case 2:
                                case 12:
                                case 16:
                                case 19:
                                case 22:
                                case 23:
                                    eligibleFleets.add(fleet);
                                    break;
                            }
                        }
                    }
                }
                finally
                {
                    lock.unlock();
                }

                // move a few cargo/habitat ships from one eligible fleet to another
                if(eligibleFleets.size() > 1)
                {
                    // The origin is removed from the list before the destination is drawn, so a
                    // fleet never sends ships to itself. The size check above guarantees one
                    // candidate remains.
                    Fleet originFleet = eligibleFleets.remove(context.getRandomizer().nextInt(eligibleFleets.size()));
                    Fleet destFleet = eligibleFleets.get(context.getRandomizer().nextInt(eligibleFleets.size()));

                    LinkedList<FleetMember> constituents = new LinkedList<>();
                    for(FleetMember member : originFleet.getConstituents())
                    {
                        // Only mobile members with positive acceleration are taken, so the new
                        // fleet can actually travel.
                        if(member.isMobile() && member.getAcceleration() > 0)
                        {
                            switch(member.getDesignation())
                            {
                                case Cargo:
                                case Habitat:
                                    constituents.add(member);
                                    break;
                            }
                        }
                    }

                    Collections.shuffle(constituents);

                    List<FleetMember> transportFleetMembers = new LinkedList<>();
                    // This moves one or two ships, fewer if the origin has fewer candidates. An
                    // empty candidate list yields zero and builds no fleet.
                    int transportFleetSize = Math.min(constituents.size(), 1 + context.getRandomizer().nextInt(2));
                    for(int i = 0; i < transportFleetSize; i++)
                    {
                        transportFleetMembers.add(constituents.removeFirst());
                    }

                    if(transportFleetMembers.size() > 0)
                    {
                        FleetDescriptor fleetDescriptor = new FleetDescriptor(context.getUIDManager().obtainFleetUID(),
                                getRandomGeneralFleetName(context.getRandomizer()));
                        Fleet interSystemFleet = new Fleet(fleetDescriptor);
                        interSystemFleet.init(context);
                        for(FleetMember member : transportFleetMembers)
                        {
                            // Docked contents are cleared before a member is moved to the new
                            // fleet.
                            member.getDockModel().removeAll();
                            member.setFleet(interSystemFleet);
                        }

                        // The new fleet gets a value outside the eligible list above, so it is
                        // never picked as an origin or destination itself.
                        interSystemFleet.putAIIntegerValue(100, Long.valueOf(28L));
                        // The fleet is spawned from the origin after its members are reassigned.
                        interSystemFleet.spawnFrom(originFleet);
                        interSystemFleet.setDesignation(Designation.General);
                        interSystemFleet.rendezvous(destFleet, new JoinRendezvousAction(),
                                AbstractClassicFactionController.DEFAULT_TASK_CALLBACK);
                    }
                }
            }
            finally
            {
                // Rescheduling sits in finally so an exception in the transfer does not stop
                // future traffic ticks.
                long nextTickMillans = context.getClock().getTimeInMillans() + getLocalTrafficTickDurationMillans();
                context.getTaskManager().scheduleAbsolute(this, Long.valueOf(nextTickMillans));
            }
        }
    }

    /**
     * This is a per-fleet recurring task that wanders the fleet between adjacent systems and later
     * sends it to its exit system.
     */
    private final class FleetScoutTick
            implements Runnable
    {
        private final Fleet fleet;
        private final int controlSN;

        public FleetScoutTick(Fleet fleet)
        {
            this.fleet = fleet;
            this.controlSN = fleet.getControlSN();
        }

        @Override
        public void run()
        {
            // Both checks return before the try block, so the finally below never runs and this
            // scout tick is not rescheduled.
            if(fleet.isDestroyed()) return;

            if(fleet.getControlSN() != controlSN) return;

            try
            {
                String destinationUID = fleet.getAIStringValue(111);
                // A fleet with a recorded destination that is still travelling is left alone, but
                // it is still rescheduled by the finally block.
                if(null != destinationUID && fleet.hasActiveTravelTask()) return;

                Long doJump = fleet.getAIIntegerValue(108);
                // A jump deadline that has passed sends the fleet to its exit system once. The
                // deadline is removed first, so a missing or unknown exit does not retry it.
                if(null != doJump && context.getClock().getTimeInMillans() > doJump.longValue())
                {
                    fleet.removeAIIntegerValue(108);
                    String exitUID = fleet.getAIStringValue(109);
                    if(null != exitUID)
                    {
                        SolarModel exitModel = context.getGalacticModel().getSolarModelByUID(exitUID);
                        if(null != exitModel)
                        {
                            if(exitModel == fleet.getSolarModel())
                            {
                                // already at the exit system
                                return;
                            }
                            else
                            {
                                fleet.putAIStringValue(111, exitModel.getUID());
                                // sacrificeForJump runs before every generalJump here and below,
                                // so the fleet is prepared before the jump is requested.
                                fleet.sacrificeForJump();
                                fleet.generalJump(exitModel,
                                        AbstractClassicFactionController.DEFAULT_TASK_CALLBACK, passiveRouteConstraint);

                                return; // short-circuit
                            }
                        }
                    }
                }

                // With nextInt(100) < 30, values 0 to 29 give a 30 percent chance.
                if(context.getRandomizer().nextInt(100) < 30)
                {
                    // 30% of time just orbit
                    orbitRandom(fleet);
                }
                else
                {
                    ArrayList<SolarModel> destinations = new ArrayList<>(fleet.getSolarModel().getAIAdjacentModels());

                    Set<String> restrictedZones = context.getStoryline().getAIStringSetValues(3);
                    Iterator<SolarModel> iterator = destinations.iterator();
                    while(iterator.hasNext())
                    {
                        SolarModel model = iterator.next();
                        // Systems at proportional distance 1.0 or beyond are excluded until the
                        // neutral zone is dissolved.
                        if(!isNeutralZoneDissolved() && model.getProportionalDistanceFromCentre() >= 1.0)
                        {
                            // neutral zone not dissolved and moving into
                            // the buffer zone
                            iterator.remove();
                            continue;
                        }
                        // Restricted zones only apply while the faction is hostile to the player.
                        if(faction.isHostileTowardsPlayer() && restrictedZones.contains(model.getUID()))
                        {
                            iterator.remove();
                            continue;
                        }
                        for(Faction occupier : model.getOccupyingFactions())
                        {
                            // don't enter a zone occupied by
                            // a faction hostile to us
                            if(occupier == faction || occupier.isPlayerFaction()) continue;

                            if(occupier.isHostileTowards(faction))
                            {
                                iterator.remove();
                                break;
                            }
                        }
                    }

                    String lastModelUID = fleet.getAIStringValue(107);
                    // The previous system is dropped only when another choice remains, so a dead
                    // end still allows a return trip.
                    if(null != lastModelUID && destinations.size() > 1)
                    {
                        SolarModel lastModel = context.getGalacticModel().getSolarModelByUID(lastModelUID);
                        if(null != lastModel)
                        {
                            destinations.remove(lastModel);
                        }
                    }

                    if(destinations.size() > 0)
                    {
                        SolarModel destination =
                                destinations.get(context.getRandomizer().nextInt(destinations.size()));

                        // The current system is recorded before jumping so the next tick can avoid
                        // going straight back.
                        fleet.putAIStringValue(107, fleet.getSolarModel().getUID());
                        fleet.putAIStringValue(111, destination.getUID());
                        fleet.sacrificeForJump();
                        fleet.generalJump(destination,
                                AbstractClassicFactionController.DEFAULT_TASK_CALLBACK, passiveRouteConstraint);

                        // only set the jump time if none is pending
                        if(null == doJump)
                        {
                            // A deadline that is already set is kept, so repeated wandering cannot
                            // postpone the exit jump.
                            fleet.putAIIntegerValue(108,
                                    Long.valueOf(context.getClock().getTimeInMillans() + 8589934592L));
                        }
                    }
                    else
                    {
                        // nowhere to go
                        orbitRandom(fleet);
                    }
                }

            }
            finally
            {
                long nextTickMillans = context.getClock().getTimeInMillans() + getScoutTickDurationMillans();
                // The next scout time is stored on the fleet, and it is set even when the tick
                // body threw.
                fleet.putAIIntegerValue(105, Long.valueOf(nextTickMillans));

                context.getTaskManager().scheduleAbsolute(this, Long.valueOf(nextTickMillans));
            }
        }
    }
    
    /**
     * This is a per-fleet recurring task that grows build demand and runs the first build check
     * that triggers for the fleet's kind.
     */
    private final class FleetShipyardTick
            implements Runnable
    {
        private final Fleet fleet;
        private final int controlSN;

        public FleetShipyardTick(Fleet fleet)
        {
            this.fleet = fleet;
            this.controlSN = fleet.getControlSN();
        }

        @Override
        public void run()
        {
            // Wall-clock time is measured here, not game time, because the report is about
            // processing cost.
            long start = System.currentTimeMillis();

            ReentrantLock lock = getLock();
            lock.lock();
            try
            {
                // prevent a build from beginning after we've been
                // destroyed
                if(fleet.isDestroyed())
                {
                    // The following returns happen before rescheduling, so a destroyed,
                    // re-controlled or system-less fleet gets no further shipyard ticks from this
                    // instance.
                    return;
                }

                // The serial number captured at construction no longer matching means another
                // controller owns the fleet, so this tick stops quietly.
                if(fleet.getControlSN() != controlSN)
                {
                    return;
                }

                if(null == fleet.getSolarModel())
                {
                    return;
                }

                // The shared composition object is refilled for this fleet on every tick. Reading
                // it is only consistent while the lock taken above is held.
                fleet.getFleetComposition(shipyardFleetComposition);
                // A fleet with no shipyard, or with 10000 or less free freight capacity, skips
                // building entirely and keeps its stored delta unchanged.
                if(shipyardFleetComposition.getTotalShipyardCapacity() > 0 &&
                        fleet.getFreightStore().getAvailableCapacity() > 10000L)
                {
                    Long existingBuild = fleet.getAIIntegerValue(103);
                    long buildDelta =
                            existingBuild == null ? 0L : existingBuild.longValue();
                    // A negative stored value would turn demand negative and shrink the delta, so
                    // it is treated as no prior build.
                    if(buildDelta < 0L)
                    {
                        buildDelta = 0L; // clamp negative values
                    }

                    // Demand grows with the previous delta, so it compounds tick over tick. With a
                    // stored 100 and a build rate of 0.5, demand is (long)(1 + 50) = 51 and the
                    // delta becomes 151. The leading 1 means a fresh fleet with no stored value
                    // still gets demand 1.
                    long demand = (long)(1.0 + buildDelta * context.getSettingsManager().getBuildRate());
                    buildDelta += demand;

                    // baseline 1/30th demand of available shipyard capacity
                    long capacityDemand =
                            shipyardFleetComposition.getTotalShipyardCapacity() / 30L;

                    // The delta is capped at the capacity baseline. With 3000 shipyard capacity
                    // the cap is 100, so the 151 above becomes 100 and nothing is left to draw
                    // from the pool.
                    if(buildDelta > capacityDemand)
                    {
                        buildDelta = capacityDemand;
                    }

                    // Only the headroom under the cap may pull from the faction pool. With 9000
                    // capacity (cap 300) and a delta of 151, the headroom is 149 and the build
                    // effort is min(149, 51) = 51.
                    long availableDemand = capacityDemand - buildDelta;
                    if(availableDemand > 0L)
                    {
                        long buildEffort = Math.min(availableDemand, demand);

                        long factionPool = faction.getAIIntegerValue(150, 0L);

                        // draw extra build effort from the faction pool
                        if(buildEffort > 0L && factionPool > 0L)
                        {
                            // The pool is debited by no more than it holds, so it never goes
                            // negative from this draw. A pool of 20 against an effort of 51 takes
                            // 20 and lifts the delta to 171, which may now exceed the capacity
                            // cap.
                            long demandFromPool = Math.min(factionPool, buildEffort);
                            faction.incAIIntegerValue(150, -demandFromPool);

                            if(demandFromPool > 0)
                            {
                                buildDelta += demandFromPool;
                            }
                        }
                    }

                    // This is held in an AtomicLong so each check can read and replace the running
                    // demand. Whatever value the last check leaves is what is stored back below.
                    AtomicLong hullDemand = new AtomicLong(buildDelta);
                    boolean triggered = false;
                    Long general = fleet.getAIIntegerValue(100);
                    if(null != general)
                    {
                        int fleetSupport = getFleetScale(fleet);
                        switch(general.intValue())
                        {
                            // Each case runs its checks in priority order and stops at the first
                            // that reports a build. Reordering them changes which fleet type a
                            // shipyard favours.
                            case 1:
                                // check for existing builds first
                                triggered |=
                                        checkExistingBuild(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                if(!triggered)
                                {
                                    triggered |=
                                            checkBasicBaseDefenceFleet(fleet, shipyardFleetComposition, hullDemand);
                                }

                                if(!triggered)
                                {
                                    triggered |=
                                            checkGeneralAncillaryFleet(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                }

                                if(!triggered)
                                {
                                    triggered |=
                                            checkGuardFleet(fleet, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    triggered |=
                                            checkInterSystemTransportFleet(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    triggered |=
                                            checkTackleFleet(fleet, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    triggered |=
                                            checkInterdictionFleet(fleet, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    triggered |=
                                            checkScoutFleet(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    // Only the divisor of the system's AI support differs between
                                    // the cases, and it sets how much base defence each kind of
                                    // fleet aims for.
                                    triggered |=
                                            checkBaseDefenceFleet(fleet, shipyardFleetComposition,
                                                    fleet.getSolarModel().getAISupport() / 4L, hullDemand);
                                }
                                break;

                            case 2:
                                // check for existing builds first
                                triggered |=
                                        checkExistingBuild(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                if(!triggered)
                                {
                                    triggered |=
                                            checkBasicBaseDefenceFleet(fleet, shipyardFleetComposition, hullDemand);
                                }

                                if(!triggered)
                                {
                                    triggered |=
                                            checkBeltBaseAncillaryFleet(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                }

                                if(!triggered)
                                {
                                    triggered |=
                                            checkGeneralAncillaryFleet(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                }

                                if(!triggered)
                                {
                                    triggered |=
                                            checkGuardFleet(fleet, shipyardFleetComposition, hullDemand);
                                }
                                
                                if(!triggered)
                                {
                                    triggered |=
                                            checkInterSystemTransportFleet(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                }

                                if(!triggered)
                                {
                                    triggered |=
                                            checkTackleFleet(fleet, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    triggered |=
                                            checkInterdictionFleet(fleet, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    triggered |=
                                            checkScoutFleet(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    triggered |=
                                            checkBaseDefenceFleet(fleet, shipyardFleetComposition,
                                                    fleet.getSolarModel().getAISupport() / 3L, hullDemand);
                                }
                                break;

                            case 12:
                                // check for existing builds first
                                triggered |=
                                        checkExistingBuild(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                if(!triggered)
                                {
                                    triggered |=
                                            checkBasicBaseDefenceFleet(fleet, shipyardFleetComposition, hullDemand);
                                }

                                if(!triggered)
                                {
                                    triggered |=
                                            checkFilamentBaseAncillaryFleet(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                }

                                if(!triggered)
                                {
                                    triggered |=
                                            checkGeneralAncillaryFleet(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                }

                                if(!triggered)
                                {
                                    triggered |=
                                            checkGuardFleet(fleet, shipyardFleetComposition, hullDemand);
                                }

                                if(!triggered)
                                {
                                    triggered |=
                                            checkInterSystemTransportFleet(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                }
                                
                                if(!triggered)
                                {
                                    triggered |=
                                            checkTackleFleet(fleet, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    triggered |=
                                            checkInterdictionFleet(fleet, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    triggered |=
                                            checkScoutFleet(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    triggered |=
                                            checkBaseDefenceFleet(fleet, shipyardFleetComposition,
                                                    fleet.getSolarModel().getAISupport() / 30L, hullDemand);
                                }
                                break;

                            case 16:
                                // check for existing builds first
                                triggered |=
                                        checkExistingBuild(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                if(!triggered)
                                {
                                    triggered |=
                                            checkBasicBaseDefenceFleet(fleet, shipyardFleetComposition, hullDemand);
                                }

                                if(!triggered)
                                {
                                    triggered |=
                                            checkGeneralAncillaryFleet(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                }

                                if(!triggered)
                                {
                                    triggered |=
                                            checkGuardFleet(fleet, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    triggered |=
                                            checkInterSystemTransportFleet(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    triggered |=
                                            checkTackleFleet(fleet, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    triggered |=
                                            checkInterdictionFleet(fleet, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    triggered |=
                                            checkScoutFleet(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    triggered |=
                                            checkBaseDefenceFleet(fleet, shipyardFleetComposition,
                                                    fleet.getSolarModel().getAISupport() / 2L, hullDemand);
                                }
                                // Only case 16 falls through to an export fleet, and only once
                                // every other check has declined.
                                if(!triggered)
                                {
                                    triggered |=
                                            checkBasicExportFleet(fleet, shipyardFleetComposition, hullDemand);
                                }
                                break;
                            case 22:
                            case 23:
                                // check for existing builds first
                                triggered |=
                                        checkExistingBuild(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                if(!triggered)
                                {
                                    triggered |=
                                            checkBasicBaseDefenceFleet(fleet, shipyardFleetComposition, hullDemand);
                                }

                                if(!triggered)
                                {
                                    triggered |=
                                            checkGeneralAncillaryFleet(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                }

                                if(!triggered)
                                {
                                    triggered |=
                                            checkGuardFleet(fleet, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    triggered |=
                                            checkInterSystemTransportFleet(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    triggered |=
                                            checkTackleFleet(fleet, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    triggered |=
                                            checkInterdictionFleet(fleet, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    triggered |=
                                            checkScoutFleet(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    triggered |=
                                            checkBaseDefenceFleet(fleet, shipyardFleetComposition,
                                                    fleet.getSolarModel().getAISupport() / 2L, hullDemand);
                                }
                                break;
                            // Any other value stores the grown delta without triggering, so the
                            // reset below sets it to 0.
                            default:
                        }
                    }

                    // no build triggered, so reset the delta so that
                    // it doesn't keep growing
                    if(!triggered)
                    {
                        hullDemand.set(0L);
                    }

                    fleet.putAIIntegerValue(103, Long.valueOf(hullDemand.get()));
                }

                long nextTickMillans =
                        context.getClock().getTimeInMillans() + getShipyardTickDurationMillans();
                // The next tick time is stored on the fleet as well as scheduled, so the pending
                // time can be read back from the fleet.
                fleet.putAIIntegerValue(102, Long.valueOf(nextTickMillans));

                context.getTaskManager().scheduleAbsolute(this, Long.valueOf(nextTickMillans));
            }
            finally
            {
                // The duration check runs after the lock is released, so printing never extends
                // the time the lock is held.
                lock.unlock();

                long duration = System.currentTimeMillis() - start;
                // Ticks longer than a second are reported, including time spent waiting for the
                // lock.
                if(duration > 1000L)
                {
                    System.out.printf("%s/%s long duration shipyard tick %.2fs%n",
                            faction, fleet, duration / 1000d);
                }
            }
        }

    }
}
