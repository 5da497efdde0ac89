package diaspora.storyline.classic.factions.interior;

import diaspora.faction.Faction;
import diaspora.resource.ResourceType;
import diaspora.solar.SolarModel;
import diaspora.solar.object.Orbitable;
import diaspora.solar.object.OrbitalResourceField;
import diaspora.solar.object.RockyPlanet;
import diaspora.solar.object.Satellite;
import diaspora.solar.object.fleet.ExportRendezvousAction;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.composition.DefaultFleetComposition;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.solar.object.fleet.task.FleetTaskCallback;
import diaspora.solar.object.fleet.task.RecoverableTask;
import diaspora.storyline.classic.AbstractClassicFactionController;
import diaspora.storyline.classic.DefaultAssaultInterceptAI;
import diaspora.storyline.classic.DefaultScoutInterceptAI;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

public class InteriorClassicFactionController extends AbstractClassicFactionController {
    /**
     * Holds role 13 fleets; entries are removed when such a fleet is removed from a system.
     */
    private final Set<Fleet> interSystemTransportFleets = new HashSet<>();

    private final List<MobileHullTypeDesigns> militaryInterdiction = new LinkedList<>();
    private final List<MobileHullDesign> extractionDesigns = new LinkedList<>();

    private boolean checkBeltBaseAncillaryFleet(Fleet fleet, int maxFleetSize, DefaultFleetComposition composition, AtomicLong remainingSupport) {
        // Extraction hulls (type TX) are capped at the smaller of the fleet size limit and 24.
        // With maxFleetSize 10 the cap is 10; with 40 it is 24. Returns true only when a hull was
        // actually built.
        if (composition.getMemberTypeCount("TX") < Math.min(maxFleetSize, 24)) {
            if (buildRandom(fleet, extractionDesigns, composition, remainingSupport)) {
                return true;
            }
        }
        return false;
    }

    private boolean checkFilamentBaseAncillaryFleet(Fleet fleet, int maxFleetSize, DefaultFleetComposition composition, AtomicLong remainingSupport) {
        // The same rule as for belt bases, but with a ceiling of 6, so filament bases keep smaller
        // extraction fleets.
        if (composition.getMemberTypeCount("TX") < Math.min(maxFleetSize, 6)) {
            if (buildRandom(fleet, extractionDesigns, composition, remainingSupport)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates a new interdiction fleet when the system has none and extends the existing one
     * otherwise. A fleet with no solar model never builds.
     */
    private boolean checkInterdictionFleet(Fleet fleet, DefaultFleetComposition composition, AtomicLong remainingSupport) {
        SolarModel solarModel = fleet.getSolarModel();
        if (solarModel != null) {
            Fleet assaultFleet = getInterdictionFleet(fleet.getSolarModel());
            if (assaultFleet == null) {
                return (createInterdictionFleet(fleet, composition, solarModel.getAISupport()));
            } else {
                return (checkInterdictionFleet(fleet, composition, assaultFleet, solarModel.getAISupport(), remainingSupport));
            }
        }
        return false;
    }

    private boolean createInterdictionFleet(Fleet fleet, DefaultFleetComposition composition, long fleetSupport) {
        // No interdiction fleet is started unless shipyard capacity reaches 500000.
        if (composition.getMaxShipyardCapacity() < 500000L) {
            return false;
        } else {
            return (createBattleFleet(fleet, composition, fleetSupport, militaryInterdiction, 10
                    , getRandomMilitaryFleetName(fleet.getSolarModel(), context.getRandomizer())));
        }
    }

    private boolean checkInterdictionFleet(Fleet fleet, DefaultFleetComposition composition, Fleet assault, long fleetSupport, AtomicLong remainingSupport) {
        // An existing interdiction fleet is grown against a quarter of the system AI support. With
        // support 2000, the budget is 500.
        return checkBattleFleet(fleet, composition, assault, militaryInterdiction, fleetSupport / 4, 11);
    }

    @Override
    public FleetTaskCallback getTaskCallback(Fleet fleet, RecoverableTask task) {
        return DEFAULT_TASK_CALLBACK;
    }

    @Override
    public FleetTaskCallback getDefaultTaskCallback(Fleet fleet) {
        return DEFAULT_TASK_CALLBACK;
    }

    @Override
    public void factionFleetLeft(Fleet fleet, SolarModel solarModel) {
        // The listener is dropped only once the last faction fleet has left the system; an arrival
        // with certain roles adds it back.
        if (solarModel.getFactionFleets(faction).size() == 0) {
            solarModel.removeSolarModelListener(aiSolarModelListener);
        }
    }

    @Override
    public void factionFleetArrived(Fleet fleet, SolarModel solarModel) {
        // Arrival handling is deferred to the task manager rather than done on the calling thread,
        // and the lock is taken inside the task so the caller never blocks on it.
        context.getTaskManager().execute(new Runnable() {
            @Override
            public void run() {
                ReentrantLock lock = getLock();
                lock.lock();
                try {
                    factionFleetArrivedImpl(fleet, solarModel);
                } finally {
                    lock.unlock();
                }

            }
        });
    }

    /**
     * Runs only under the controller lock, taken by the task queued in factionFleetArrived, so
     * role dispatch never overlaps checkOffence or resetScout on another thread. Every branch that
     * matches value 111 against this system clears it before acting, so a later arrival here is
     * not handled as reaching the target again.
     */
    private void factionFleetArrivedImpl(Fleet fleet, SolarModel solarModel) {
        checkForPlayer(solarModel);
        // AI value 100 holds the fleet role, 111 the system the fleet is heading for
        Long aiRole = fleet.getAIIntegerValue(100);
        String aiLink = fleet.getAIStringValue(109);
        String aiTarget = fleet.getAIStringValue(111);
        if (aiRole != null) {
            switch (aiRole.intValue()) {
                case 7:
                    if (aiTarget != null && aiTarget.equals(solarModel.getUID())) {
                        fleet.removeAIStringValue(111);
                        orbitRandom(fleet);
                    }
                    solarModel.addSolarModelListener(aiSolarModelListener);
                    checkOffence(solarModel);
                    break;
                case 8:
                    solarModel.addSolarModelListener(aiSolarModelListener);
                    if (aiTarget != null && aiTarget.equals(solarModel.getUID())) {
                        fleet.removeAIStringValue(111);
                        // Value 109 is compared with this system: when it names this system the
                        // fleet holds orbit and runs the offence check, otherwise it starts an
                        // assault here. A null 109 always takes the assault branch.
                        if (Objects.equals(aiLink, solarModel.getUID())) {
                            orbitPrimary(fleet);
                            checkOffence(solarModel);
                        } else {
                            beginAssault(fleet, solarModel);
                        }
                    } else {
                        checkOffence(solarModel);
                    }
                    break;
                case 34:
                    solarModel.addSolarModelListener(aiSolarModelListener);
                    if (aiTarget != null && aiTarget.equals(solarModel.getUID())) {
                        fleet.removeAIStringValue(111);
                        orbitPrimary(fleet);
                        checkFactionDefence(fleet);
                    } else {
                        checkFactionDefence(fleet);
                    }
                    break;
                case 15:
                    if (aiTarget != null && aiTarget.equals(solarModel.getUID())) {
                        fleet.removeAIStringValue(111);
                        seed(fleet, solarModel);
                    }
                    break;
                case 13:
                    if (aiTarget != null && aiTarget.equals(solarModel.getUID())) {
                        fleet.removeAIStringValue(111);
                        // With no transport target in this system, the fleet falls back to
                        // orbiting the primary.
                        Fleet target = getTransportTarget(solarModel);
                        if (target != null) {
                            fleet.rendezvous(target, new ExportRendezvousAction(), TRANSPORT_TASK_CALLBACK);
                        } else {
                            orbitPrimary(fleet);
                        }
                    }
                    break;
            }
        }
    }

    private boolean trySeedBelt(Fleet fleet, SolarModel solarModel, String systemName, OrbitalResourceField field, Set<String> seeded) {
        if (field != null && !seeded.contains(field.getUID())) {
            // Value 120 records the UID of the object being built on. The field is skipped when
            // its UID is already in the seeded set, so one belt is never claimed twice.
            fleet.putAIStringValue(120, field.getUID());
            fleet.buildOrbital(field, null);
            return true;
        }
        return false;
    }

    private void seed(Fleet fleet, SolarModel solarModel) {
        if (!isNonPlayerOccupied(solarModel) && !isPlayerOccupied(solarModel)) {
            // Value 109 is set only when the system has no player or non-player occupant; the else
            // branch reads it back to jump to the last system seeded from, and does nothing when
            // it is null or no longer resolves.
            fleet.putAIStringValue(109, solarModel.getUID());
            Orbitable primary = solarModel.getPrimaryOrbitable();
            Set<String> seeded = getSeededObjects(solarModel);
            String systemName = nameFactory.getSystemName(faction, solarModel);
            OrbitalResourceField filamentField = solarModel.getFilamentField();
            // The search order sets priority: filament field, then inner and outer asteroid
            // fields, then the primary, then rocky planets, then satellites, and the first
            // unseeded match wins. Every branch past the primary also requires a filament field,
            // so a system without one only ever gets its primary built on, or the fleet just
            // orbits.
            if (filamentField != null && trySeedBelt(fleet, solarModel, systemName, filamentField, seeded)) {
                return;
            } else if (filamentField != null && trySeedBelt(fleet, solarModel, systemName, solarModel.getInnerAsteroidField(), seeded)) {
                return;
            } else if (filamentField != null && trySeedBelt(fleet, solarModel, systemName, solarModel.getOuterAsteroidField(), seeded)) {
                return;
            } else if (primary != null && !seeded.contains(primary.getUID())) {
                if (InteriorGroupStaticData.isHubCandidate(solarModel)) {
                    fleet.putAIStringValue(120, primary.getUID());
                    fleet.buildOrbital(solarModel.getPrimaryOrbitable());
                    return;
                } else if (InteriorGroupStaticData.isMajorOutpostCandidate(solarModel)) {
                    fleet.putAIStringValue(120, primary.getUID());
                    fleet.buildOrbital(solarModel.getPrimaryOrbitable());
                    return;
                } else if (InteriorGroupStaticData.isMinorOutpostCandidate(solarModel)) {
                    fleet.putAIStringValue(120, primary.getUID());
                    fleet.buildOrbital(solarModel.getPrimaryOrbitable());
                    return;
                }
            }
            for (RockyPlanet planet : solarModel.getRockyPlanets()) {
                if (filamentField != null && planet.getLinkedFleet() == null && !seeded.contains(planet.getUID())) {
                    if (InteriorGroupStaticData.isPlanetSeedCandidate(planet)) {
                        fleet.putAIStringValue(120, planet.getUID());
                        fleet.buildBase(planet, ResourceType.MINERALS_INDUSTRIAL);
                        return;
                    } else if (InteriorGroupStaticData.isPlanetMineCandidate(planet)) {
                        fleet.putAIStringValue(120, planet.getUID());
                        fleet.buildBase(planet, ResourceType.MINERALS_INDUSTRIAL);
                        return;
                    }
                }
            }
            for (Satellite satellite : solarModel.getSatellites()) {
                if (filamentField != null && InteriorGroupStaticData.isSatelliteSeedCandidate(satellite) && satellite.getLinkedFleet() == null && !seeded.contains(satellite.getUID())) {
                    fleet.putAIStringValue(120, satellite.getUID());
                    fleet.buildBase(satellite, ResourceType.MINERALS_INDUSTRIAL);
                    return;
                }
            }
            orbitPrimary(fleet);
        } else {
            String aiModelID = fleet.getAIStringValue(109);
            if (aiModelID != null) {
                SolarModel aiModel = context.getGalacticModel().getSolarModelByUID(aiModelID);
                if (aiModel != null) {
                    fleet.generalJump(aiModel, DEFAULT_TASK_CALLBACK, passiveRouteConstraint);
                }
            }
        }
    }

    @Override
    public void factionFleetPostPlayerCombat(SolarModel solarModel, Fleet fleet, Fleet playerFleet, long support) {
        // A surviving fleet is reset. A destroyed fleet of roles 1, 2, 16, 22 or 23 yields
        // refugees sized by the support value and triggers an armistice check; a destroyed role 7
        // fleet whose target system still holds player fleets has that system UID added to
        // storyline set 3.
        if (fleet.isDestroyed()) {
            Long aiRole = fleet.getAIIntegerValue(100);
            if (aiRole != null) {
                switch (aiRole.intValue()) {
                    case 1:
                    case 2:
                    case 16:
                    case 22:
                    case 23:
                        createRefugees(solarModel, support);
                        checkPlayerArmistice();
                        break;
                    case 7:
                        String target = fleet.getAIStringValue(111);
                        if (target != null) {
                            SolarModel targetModel = context.getGalacticModel().getSolarModelByUID(target);
                            if (targetModel != null) {
                                if (targetModel.hasPlayerFleets()) {
                                    context.getStoryline().addAIStringSetValue(3, target);
                                }
                            }

                        }
                        break;
                }
            }
        } else {
            resetFleet(fleet);
        }
    }

    @Override
    public void factionFleetPostAICombat(SolarModel solarModel, Fleet defender, Fleet attacker, long support) {
        // Same handling as after player combat, except there is no armistice check and role 7
        // losses are not recorded.
        if (defender.isDestroyed()) {
            Long aiRole = defender.getAIIntegerValue(100);
            if (aiRole != null) {
                switch (aiRole.intValue()) {
                    case 1:
                    case 2:
                    case 16:
                    case 22:
                    case 23:
                        createRefugees(solarModel, support);
                        break;
                }
            }
        } else {
            resetFleet(defender);
        }
    }

    /**
     * Returns the first role 8 fleet of this faction in the system other than the one given, or
     * null if there is none.
     */
    private Fleet getAssaultExcept(SolarModel solarModel, Fleet except) {
        for (Fleet assaultFleet : solarModel.getFactionFleets(faction)) {
            if (assaultFleet == except) continue;
            Long aiRole = assaultFleet.getAIIntegerValue(100);
            if (aiRole != null) {
                switch (aiRole.intValue()) {
                    case 8:
                        return assaultFleet;
                }
            }
        }
        return null;
    }

    @Override
    protected final void checkOffence(SolarModel solarModel) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            checkForPlayer(solarModel);
            // AI controllers are attached only while hostiles are present, and only to fleets
            // without an active AI, so repeated calls never stack a second AI on one fleet.
            if (solarModel.hasHostileFleets(faction)) {
                for (Fleet fleet : solarModel.getFactionFleets(faction)) {
                    Long aiRole = fleet.getAIIntegerValue(100);
                    if (aiRole != null) {
                        switch (aiRole.intValue()) {
                            case 7:
                                if (fleet.getActiveAI() == null) {
                                    DefaultScoutInterceptAI ai = new DefaultScoutInterceptAI(this, context, faction, fleet);
                                    fleet.setActiveAI(context.getAIManager().addAI(ai));
                                }
                                break;
                            case 8:
                                if (fleet.getActiveAI() == null) {
                                    DefaultAssaultInterceptAI ai = new DefaultAssaultInterceptAI(this, context, faction, fleet);
                                    fleet.setActiveAI(context.getAIManager().addAI(ai));
                                }
                                break;
                        }
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void factionFleetRemoved(Faction faction, Fleet fleet, SolarModel solarModel) {
        super.factionFleetRemoved(faction, fleet, solarModel);
        Long aiRole = fleet.getAIIntegerValue(100);
        // A null role is mapped to 0 so the switch never unboxes null; only role 13 fleets are
        // tracked in the transport set.
        switch (aiRole == null ? 0 : aiRole.intValue()) {
            case 13:
                interSystemTransportFleets.remove(fleet);
                break;
        }
    }

    @Override
    public void resetScout(Fleet fleet) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            // Destroyed fleets and fleets that cannot jump are left alone instead of being sent to
            // a random orbit.
            if (fleet.isDestroyed() || !fleet.isJumpCapable()) return;
            orbitRandom(fleet);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns a value from baseSupport up to just under twice baseSupport. With baseSupport 100
     * and a draw of 0.5, the result is 150.
     */
    private static final long getRandomModules(long baseSupport, Random random) {
        return (long) (baseSupport + (random.nextDouble() * baseSupport));
    }
}
