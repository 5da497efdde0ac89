package diaspora.solar.object.fleet;
import diaspora.faction.Faction;
import diaspora.faction.FactionController;
import diaspora.faction.diplomacy.TreatyType;
import diaspora.freight.FreightStoreMarketListener;
import diaspora.galactic.action.GalacticPointAction;
import diaspora.galactic.object.GalacticObject;
import diaspora.resource.ResourceZone;
import diaspora.solar.PlayerRouteConstraint;
import diaspora.solar.action.SolarObjectAction;
import diaspora.solar.action.SolarPointAction;
import diaspora.solar.object.Orbitable;
import diaspora.solar.object.OrbitableStar;
import diaspora.solar.object.OrbitalResourceField;
import diaspora.solar.object.Planet;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.VisitablePlanet;
import diaspora.solar.object.fleet.member.FleetMemberListener;
import diaspora.solar.object.fleet.task.BuildBaseTask;
import diaspora.solar.object.fleet.task.BuildStationTask;
import diaspora.solar.object.fleet.task.DeepSpaceJumpTask;
import diaspora.solar.object.fleet.task.FleetTask;
import diaspora.solar.object.fleet.task.JumpTask;
import diaspora.solar.object.fleet.task.PlanetaryLandingTask;
import diaspora.solar.object.fleet.task.SchwarzschildJumpTask;
import diaspora.solar.object.fleet.task.SystemJumpTask;
import diaspora.time.DiasporaClock;
import diaspora.time.PauseLock;
import diaspora.util.StringUtil;
import java.awt.geom.Point2D;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Control class around a collection of vessels in an area of space
 */
public class Fleet extends SolarObject implements FleetMemberListener, GalacticObject, FreightStoreMarketListener {
    
    protected Faction faction;
    
    /**
     * Volatile, so a task set by one thread is seen by any other thread reading it. Null means the
     * fleet has no task.
     */
    protected volatile FleetTask task = null;
    
    /**
     * Mobility, acceleration and jump drive range read by the isValid checks of the move, jump and
     * join actions.
     */
    private final FleetCapabilities fleetCapabilities = new FleetCapabilities();
    
    /**
     * Passed to every general jump plan, both immediate and chained.
     */
    private PlayerRouteConstraint routeConstraint;
    
    
    /** Point action: jump to the given location in the entire galaxy */
    private final GalacticPointAction galacticPointGeneralJumpAction =
        new GalacticPointAction() {
        
        public String getName() {
            return "Jump (general)";
        }
        
        public boolean isValid() {
            // The fleet has to be mobile and have a jump drive range above zero.
            return fleetCapabilities.isMobile && fleetCapabilities.jumpDriveRange > 0;
        }
        
        // Only bit 1 of the modifiers is tested: when it is set and a task exists, the new jump is
        // planned from where the current plan will end and appended to it. Otherwise generalJump
        // replaces whatever the fleet was doing.
        public void act(Point2D.Double location, int modifiers, DiasporaClock clock) {
            // bit 1 of the modifiers chains the jump onto the current task
            if (task != null && (modifiers & 1) != 0) {
                JumpTask jt = task.getLastJumpTask();
                if (jt != null) {
                    if (jt instanceof SystemJumpTask) {
                        SystemJumpTask sjt = (SystemJumpTask) jt;
                        // Planning starts from the system the last queued jump arrives in, not the
                        // system the fleet is in now, so the chained jump begins where the
                        // previous one ends.
                        JumpTask nextJump = getGeneralJumpTask(sjt.getTarget(),
                                location, routeConstraint, null);
                        // If no route can be found, nothing is appended and the click has no
                        // effect. There is no fallback to an immediate jump.
                        if (nextJump != null) {
                            task.appendChainedTask(nextJump);
                            return;
                        }
                    } else if (jt instanceof DeepSpaceJumpTask) {
                        DeepSpaceJumpTask dsjt = (DeepSpaceJumpTask) jt;
                        // After a deep space jump there is no named system, so the model for that
                        // point of deep space is peeked from the galactic model and planning
                        // starts there.
                        JumpTask nextJump = getGeneralJumpTask(
                                context.getGalacticModel().peekDeepSpaceSolarModel(dsjt.getTarget()),
                                location, routeConstraint, null);
                        if (nextJump != null) {
                            task.appendChainedTask(nextJump);
                            return;
                        }
                    }
                    // TODO if we are jumping and *not* deep space jumping or in a system
                } else {
                    // we must be in a normal system, so can just append this general jump
                    JumpTask nextJump = getGeneralJumpTask(solarModel,
                                location, routeConstraint, null);
                    if (nextJump != null) {
                        task.appendChainedTask(nextJump);
                        return;
                    }
                }
            } else {
                generalJump(location);
            }
        }
    };
    
    /** Point action: move to position */
    private final SolarPointAction moveAction = new SolarPointAction() {
            
        public String getName() {
            return "Move";
        }
        
        public boolean isValid() {
            // The fleet has to be mobile and able to accelerate.
            return fleetCapabilities.isMobile && fleetCapabilities.acceleration > 0;
        }
        
        public void act(Point2D.Double location, int modifiers, DiasporaClock clock) {
            moveTo(location.x, location.y, 0.0);
        }
    };
    
    /** Point action: stop */
    private final SolarPointAction stopAction = new SolarPointAction() {
            
        public String getName() {
            return "Stop";
        }
        
        public boolean isValid() {
            return true;
        }
        
        public void act(Point2D.Double location, int modifiers, DiasporaClock clock) {
            // The task is cleared as well as motion halted, so stop also drops any chained jumps
            // and follow-on tasks.
            setTask(null);
            stop();
        }
    };
    
    /** Object action: build station */
    private final SolarObjectAction buildOrbitalAction = new SolarObjectAction() {
        
        public String getName() {
            return "Build orbital station";
        }
        
        public boolean isValidTarget(int subObjectIndex, SolarObject object) {
            // Only sub-object index 0 is a valid target. The same rule holds for every object
            // action in this class.
            if (subObjectIndex != 0) {
                return false;
            }
            // Whether the object can hold a station and this fleet can build it is decided by
            // BuildStationTask.
            return BuildStationTask.canFleetAchieve(Fleet.this, object);
        }
        
        public void act(Point2D.Double location, int modifiers,
                SolarObject object, Object parameter, DiasporaClock clock) {
            
            // The two confirmations run in this order, and refusing either one stops the build
            // before anything is ordered.
            if (faction.occupationWillBreachContainmentDemand(solarModel)) {
                // OK_OPTION and YES_OPTION share the value 0 in Swing, so pressing OK passes this
                // test. Cancel or closing the dialog abandons the build.
                if (JOptionPane.showConfirmDialog(context.getFrameManager().getSolarFrame(),
                        "Occupying this system will breach demands placed upon you.\n" +
                        "This may have severe consequences, proceed?", "Confirm build",
                        JOptionPane.OK_CANCEL_OPTION)
                        != JOptionPane.YES_OPTION) {
                    return;
                }
            }
            List<Faction> factionOccupiers = getNonPlayerLocalOccupiers();
            if (factionOccupiers.size() > 0) {
                if (JOptionPane.showConfirmDialog(context.getFrameManager().getSolarFrame(),
                        StringUtil.listToString(factionOccupiers) + " occupy this system.\n" +
                        "This will be reduce relations, proceed?", "Confirm build",
                        JOptionPane.OK_CANCEL_OPTION)
                        != JOptionPane.YES_OPTION) {
                    return;
                }
            }
            
            // The resource field test comes first, so a field that is also Orbitable gets the
            // build typed by the chosen zone, not the plain orbital build.
            if (object instanceof OrbitalResourceField) {
                // The parameter is one of the ResourceZone entries that getParameters returned for
                // this field.
                ResourceZone resourceZone = (ResourceZone) parameter;
                buildOrbital((OrbitalResourceField) object, resourceZone.getType());
            } else if (object instanceof Orbitable) {
                buildOrbital((Orbitable) object);
            }
        }
        
        public List<Object> getParameters(int subObjectIndex, SolarObject object) {
            // For a resource field, each of its zones becomes a parameter, so the build is chosen
            // per zone.
            if (object instanceof OrbitalResourceField) {
                OrbitalResourceField orf = (OrbitalResourceField) object;
                List<Object> parameters = new LinkedList<Object>();
                for (ResourceZone resourceZone : orf.getResourceZones()) {
                    parameters.add(resourceZone);
                }
                return parameters;
            }
            // Targets other than resource fields offer no parameter choice.
            return null;
        }
    };
    
    /** Object action: build base on planet */
    private final SolarObjectAction buildBaseAction = new SolarObjectAction() {
        
        public String getName() {
            return "Build base station";
        }
        
        public boolean isValidTarget(int subObjectIndex, SolarObject object) {
            if (subObjectIndex != 0) {
                return false;
            }
            if (object instanceof VisitablePlanet) {
                Planet planet = (Planet) object;
                // Only visitable planets are offered, and BuildBaseTask decides whether this fleet
                // can build there.
                return BuildBaseTask.canFleetAchieve(Fleet.this, (Planet) object);
            }
            return false;
        }
        
        public void act(Point2D.Double location, int modifiers,
                SolarObject object, Object parameter, DiasporaClock clock) {
            if (faction.occupationWillBreachContainmentDemand(solarModel)) {
                if (JOptionPane.showConfirmDialog(context.getFrameManager().getSolarFrame(),
                        "Occupying this system will breach demands placed upon you.\n" +
                        "This may have severe consequences, proceed?", "Confirm build",
                        JOptionPane.OK_CANCEL_OPTION)
                        != JOptionPane.YES_OPTION) {
                    return;
                }
            }
            List<Faction> factionOccupiers = getNonPlayerLocalOccupiers();
            if (factionOccupiers.size() > 0) {
                if (JOptionPane.showConfirmDialog(context.getFrameManager().getSolarFrame(),
                        StringUtil.listToString(factionOccupiers) + " occupy this system.\n" +
                        "This will be reduce relations, proceed?", "Confirm build",
                        JOptionPane.OK_CANCEL_OPTION)
                        != JOptionPane.YES_OPTION) {
                    return;
                }
            }
            
            ResourceZone resourceZone = (ResourceZone) parameter;
            // Casts the target to Planet and the parameter to ResourceZone, relying on the target
            // having passed isValidTarget and the parameter coming from getParameters.
            buildBase(((Planet) object), resourceZone.getType());
        }
                
        public List<Object> getParameters(int subObjectIndex, SolarObject object) {
            // The cast assumes the object already passed isValidTarget, which accepts only
            // VisitablePlanet.
            VisitablePlanet visitablePlanet = (VisitablePlanet) object;
            List<Object> parameters = new LinkedList<Object>();
            for (ResourceZone resourceZone : visitablePlanet.getResourceZones()) {
                parameters.add(resourceZone);
            }
            return parameters;
        }
    };
    
    /** Object action: jump */
    private final SolarObjectAction schwarzschildJumpAction = new SolarObjectAction() {
        
        public String getName() {
            return "Schwarzschild Jump";
        }
        
        public boolean isValidTarget(int subObjectIndex, SolarObject object) {
            if (subObjectIndex != 0) {
                return false;
            }
            if (object instanceof OrbitableStar) {
                // Only stars are offered, and the task decides whether this fleet can make the
                // jump from that star.
                return SchwarzschildJumpTask.canFleetAchieve(Fleet.this, (OrbitableStar) object);
            }
            return false;
        }
        
        public void act(Point2D.Double location, int modifiers,
                SolarObject object, Object parameter, DiasporaClock clock) {
            schwarzschildJump((OrbitableStar) object);
        }
        
        public List<Object> getParameters(int subObjectIndex, SolarObject object) {
            return null;
        }
    };
    
    /** Object action: planetaryLanding */
    private final SolarObjectAction planetaryLandingAction = new SolarObjectAction() {
        
        public String getName() {
            return "Land";
        }
        
        public boolean isValidTarget(int subObjectIndex, SolarObject object) {
            if (subObjectIndex != 0) {
                return false;
            }
            if (object instanceof VisitablePlanet) {
                Planet planet = (Planet) object;
                // Only visitable planets are offered, and the landing task decides whether this
                // fleet can land.
                return PlanetaryLandingTask.canFleetAcheive(Fleet.this, (Planet) object);
            }
            return false;
        }
        
        public void act(Point2D.Double location, int modifiers,
                SolarObject object, Object parameter, DiasporaClock clock) {
            planetaryLanding((Planet) object);
        }
        
        public List<Object> getParameters(int subObjectIndex, SolarObject object) {
            return null;
        }
    };
    
    /** Object action: import goods */
    private final GeneralObjectAction importAction = new GeneralObjectAction() {
        
        private final RendezvousAction action = new ImportRendezvousAction();
        
        public String getName() {
            return "Import";
        }
        
        protected boolean isValidGeneralTarget(int subObjectIndex,
                Object object) {
            if (subObjectIndex != 0) {
                return false;
            }
            Fleet targetFleet = null;
            if (object instanceof Fleet) {
                targetFleet = (Fleet) object;
            } else if (object instanceof Planet) {
                targetFleet = ((Planet) object).getLinkedFleet();
            }
            // A planet with no linked fleet gives null here, and trading with yourself is
            // excluded.
            if (targetFleet == null || targetFleet == Fleet.this) {
                return false;
            }
            // Fleets of the same faction can always trade. Any other faction needs an active trade
            // treaty with this one.
            if (targetFleet.getFaction() == faction) {
                return true;
            }
            return faction.getRelationTo(targetFleet.getFaction()).
                    isActiveTreaty(TreatyType.Trade);
        }
        
        protected void actGeneral(Point2D.Double location, int modifiers,
                Object object, Object parameter, DiasporaClock clock) {
            Fleet targetFleet = null;
            if (object instanceof Fleet) {
                targetFleet = (Fleet) object;
            } else if (object instanceof Planet) {
                targetFleet = ((Planet) object).getLinkedFleet();
            }
            // Validity was checked with the same resolution, so a target resolved from a planet is
            // its linked fleet.
            rendezvous(targetFleet, action);
        }
        
        protected List<Object> getGeneralParameters(int subObjectIndex,
                Object object) {
            return null;
        }
    };
    
    /** Object action: export goods */
    private final GeneralObjectAction exportAction = new GeneralObjectAction() {
        
        private final RendezvousAction action = new ExportRendezvousAction();
        
        public String getName() {
            return "Export";
        }
        
        protected boolean isValidGeneralTarget(int subObjectIndex,
                Object object) {
            if (subObjectIndex != 0) {
                return false;
            }
            Fleet targetFleet = null;
            if (object instanceof Fleet) {
                targetFleet = (Fleet) object;
            } else if (object instanceof Planet) {
                targetFleet = ((Planet) object).getLinkedFleet();
            }
            if (targetFleet == null || targetFleet == Fleet.this) {
                return false;
            }
            if (targetFleet.getFaction() == faction) {
                return true;
            }
            return faction.getRelationTo(targetFleet.getFaction()).
                    isActiveTreaty(TreatyType.Trade);
        }
        
        protected void actGeneral(Point2D.Double location, int modifiers,
                Object object, Object parameter, DiasporaClock clock) {
            Fleet targetFleet = null;
            if (object instanceof Fleet) {
                targetFleet = (Fleet) object;
            } else if (object instanceof Planet) {
                targetFleet = ((Planet) object).getLinkedFleet();
            }
            rendezvous(targetFleet, action);
        }
        
        protected List<Object> getGeneralParameters(int subObjectIndex,
                Object object) {
            return null;
        }
    };
    
    /** Object action: track object */
    private final GeneralObjectAction trackGeneralAction = new GeneralObjectAction() {
        
        private final RendezvousAction action = new TrackRendezvousAction();
        
        public String getName() {
            return "Track";
        }
        
        protected boolean isValidGeneralTarget(int subObjectIndex,
                Object object) {
            if (subObjectIndex != 0) {
                return false;
            }
            Fleet targetFleet = null;
            if (object instanceof Fleet) {
                targetFleet = (Fleet) object;
            } else if (object instanceof Planet) {
                targetFleet = ((Planet) object).getLinkedFleet();
            }
            if (targetFleet == null || targetFleet == Fleet.this) {
                return false;
            }
            // Only another faction's fleet can be tracked.
            return targetFleet.getFaction() != faction;
        }
        
        protected void actGeneral(Point2D.Double location, int modifiers,
                Object object, Object parameter, DiasporaClock clock) {
            Fleet targetFleet = null;
            if (object instanceof Fleet) {
                targetFleet = (Fleet) object;
            } else if (object instanceof Planet) {
                targetFleet = ((Planet) object).getLinkedFleet();
            }
            rendezvous(targetFleet, action);
        }
        
        protected List<Object> getGeneralParameters(int subObjectIndex,
                Object object) {
            return null;
        }
    };
    
    /** Object action: deliver tribute to another faction */
    private final GeneralObjectAction deliverTributeAction = new GeneralObjectAction() {
        
        private final RendezvousAction action = new DeliverTributeRendezvousAction();
        
        public String getName() {
            return "Deliver Tribute";
        }
        
        protected boolean isValidGeneralTarget(int subObjectIndex,
                Object object) {
            if (subObjectIndex != 0) {
                return false;
            }
            Fleet targetFleet = null;
            if (object instanceof Fleet) {
                targetFleet = (Fleet) object;
            } else if (object instanceof Planet) {
                targetFleet = ((Planet) object).getLinkedFleet();
            }
            
            if (targetFleet == null) {
                return false;
            }
            // Tribute goes only to another faction, and hostility in either direction blocks it,
            // before checking whether any tribute is owed to that fleet.
            if (targetFleet.getFaction() == faction) {
                return false;
            }
            if (faction.isHostileTowards(targetFleet.getFaction()) ||
                    targetFleet.getFaction().isHostileTowards(faction)) {
                return false;
            }
            return hasTributeFor(targetFleet);
        }
        
        protected void actGeneral(Point2D.Double location, int modifiers,
                Object object, Object parameter, DiasporaClock clock) {
            Fleet targetFleet = null;
            if (object instanceof Fleet) {
                targetFleet = (Fleet) object;
            } else if (object instanceof Planet) {
                targetFleet = ((Planet) object).getLinkedFleet();
            }
            rendezvous(targetFleet, action);
        }
        
        protected List<Object> getGeneralParameters(int subObjectIndex,
                Object object) {
            return null;
        }
    };
    
    /** Object action: rescue another controlled fleet */
    private final GeneralObjectAction rescueGeneralAction = new GeneralObjectAction() {
        
        private final RendezvousAction action = new RescueRendezvousAction();
        
        public String getName() {
            return "Rescue";
        }
        
        protected boolean isValidGeneralTarget(int subObjectIndex,
                Object object) {
            if (subObjectIndex != 0) {
                return false;
            }
            Fleet targetFleet = null;
            Object targetParameter = null;
            // Only fleets can be rescued. Planets are not resolved to linked fleets here.
            if (object instanceof Fleet) {
                targetFleet = (Fleet) object;
            }
            
            if (targetFleet == null) {
                return false;
            }
            if (targetFleet.getFaction() == faction) {
                return false;
            }
            FactionController factionController = targetFleet.getFaction().getFactionController();
            // A faction without a controller never accepts rescue. Otherwise its controller
            // decides for this particular fleet.
            if (factionController == null) {
                return false;
            }
            return factionController.acceptPlayerRescue(targetFleet);
        }
        
        protected void actGeneral(Point2D.Double location, int modifiers,
                Object object, Object parameter, DiasporaClock clock) {
            Fleet targetFleet = null;
            if (object instanceof Fleet) {
                targetFleet = (Fleet) object;
            }
            rendezvous(targetFleet, action);
        }
        
        protected List<Object> getGeneralParameters(int subObjectIndex,
                Object object) {
            return null;
        }
    };
    
    
    /** Object action: rearm with another controlled fleet */
    private final GeneralObjectAction rearmAction = new GeneralObjectAction() {
    
        private final RendezvousAction action = new RearmRendezvousAction();
    
        public String getName() {
            return "Rearm";
        }
    
        protected boolean isValidGeneralTarget(int subObjectIndex,
                Object object) {
            if (subObjectIndex != 0) {
                return false;
            }
            
            // The direct fleet is excluded here. A planet's linked fleet is checked separately
            // below, because it may be this fleet.
            if (object == Fleet.this) {
                return false;
            }
            
            if (object instanceof Fleet) {
                return ((Fleet) object).getFaction() == faction;
            } else if (object instanceof Planet) {
                Fleet targetFleet =((Planet) object).getLinkedFleet();
                // A planet counts only through its linked fleet, which must exist, differ from
                // this fleet and belong to the same faction.
                return targetFleet != null && targetFleet != Fleet.this &&
                        targetFleet.getFaction() == faction;
            }
            return false;
        }
    
        protected void actGeneral(Point2D.Double location, int modifiers,
                Object object, Object parameter, DiasporaClock clock) {
            Fleet targetFleet = null;
            if (object instanceof Fleet) {
                targetFleet = (Fleet) object;
            } else if (object instanceof Planet) {
                targetFleet = ((Planet) object).getLinkedFleet();
            }
            rendezvous(targetFleet, action);
        }
    
        protected List<Object> getGeneralParameters(int subObjectIndex,
                Object object) {
            return null;
        }
    };
    
    /** Object action: transfer goods to another controlled fleet */
    private final GeneralObjectAction transferAction = new GeneralObjectAction() {

        // One lock instance per action, so the clock release matches the pause taken by this
        // action.
        private final PauseLock pauseLock = new PauseLock("rendezvous");
        
        public String getName() {
            return "Transfer Freight";
        }
        
        protected boolean isValidGeneralTarget(int subObjectIndex,
                Object object) {
            if (subObjectIndex != 0) {
                return false;
            }
            
            if (object == Fleet.this) {
                return false;
            }
            
            if (object instanceof Fleet) {
                return ((Fleet) object).getFaction() == faction;
            } else if (object instanceof Planet) {
                Fleet targetFleet =((Planet) object).getLinkedFleet();
                return targetFleet != null && targetFleet != Fleet.this &&
                        targetFleet.getFaction() == faction;
            }
            return false;
        }
        
        protected void actGeneral(Point2D.Double location, int modifiers,
                Object object, Object parameter, DiasporaClock clock) {
            Fleet targetFleet = null;
            if (object instanceof Fleet) {
                targetFleet = (Fleet) object;
            } else if (object instanceof Planet) {
                targetFleet = ((Planet) object).getLinkedFleet();
            }
            if (targetFleet != null) {
                // The clock is paused before the freight dialog is built and released in finally,
                // so neither a cancel nor an exception from the dialog or the rendezvous call
                // leaves the game paused.
                context.getClock().pause(pauseLock);
                try {
                    FreightRendezvousActionDialog dialog =
                            new FreightRendezvousActionDialog(
                            context.getFrameManager().getSolarFrame(),
                            Fleet.this, targetFleet, context);
                    dialog.pack();
                    dialog.setVisible(true);
                    // A cancelled dialog orders nothing. Otherwise the dialog supplies the
                    // rendezvous action that carries the freight chosen in it.
                    if (!dialog.isCanceled()) {
                        rendezvous(targetFleet, dialog.getRendezvousAction());
                    }
                } finally {
                    context.getClock().release(pauseLock);
                }
            }
        }
        
        protected List<Object> getGeneralParameters(int subObjectIndex,
                Object object) {
            return null;
        }
    };
    
    /** Object action: transfer inhabitants to another controlled fleet */
    private final GeneralObjectAction transferInhabitantsAction = new GeneralObjectAction() {
        
        public String getName() {
            return "Transfer Inhabitants";
        }
        
        protected boolean isValidGeneralTarget(int subObjectIndex,
                Object object) {
            if (subObjectIndex != 0) {
                return false;
            }
            
            // if there is no accommodation, can't move inhabitants
            if (getTotalAccommodation() == 0) {
                return false;
            }
            
            if (object == Fleet.this) {
                return false;
            }
            
            if (object instanceof Fleet) {
                Fleet targetFleet = (Fleet) object;
                // if the fleet has accommodation, we can transfer inhabitants to it
                return targetFleet.getFaction() == faction &&
                        targetFleet.getTotalAccommodation() > 0;
            } else if (object instanceof Planet) {
                Fleet targetFleet =((Planet) object).getLinkedFleet();
                return targetFleet != null && targetFleet != Fleet.this &&
                        targetFleet.getFaction() == faction &&
                        targetFleet.getTotalAccommodation() > 0;
            }
            return false;
        }
        
        protected void actGeneral(Point2D.Double location, int modifiers,
                Object object, Object parameter, DiasporaClock clock) {
            Fleet targetFleet = null;
            if (object instanceof Fleet) {
                targetFleet = (Fleet) object;
            } else if (object instanceof Planet) {
                targetFleet = ((Planet) object).getLinkedFleet();
            }
            if (targetFleet != null) {
                // Each transfer order gets its own action instance, so any state it holds is not
                // shared between transfers.
                rendezvous(targetFleet, new TransferInhabitantsRendezvousAction());
            }
        }
        
        protected List<Object> getGeneralParameters(int subObjectIndex,
                Object object) {
            return null;
        }
    };
    
    /** Object action: join another controlled fleet */
    private final GeneralObjectAction joinAction = new GeneralObjectAction() {
        
        private final RendezvousAction action = new JoinRendezvousAction();
        
        public String getName() {
            return "Join";
        }
        
        protected boolean isValidGeneralTarget(int subObjectIndex,
                Object object) {
            if (subObjectIndex != 0) {
                return false;
            }
            
            // Only a mobile fleet can join another. Everything else follows the same rules as
            // rearm and transfer.
            if (!fleetCapabilities.isMobile) {
                return false;
            }
            
            if (object == Fleet.this) {
                return false;
            }
            
            if (object instanceof Fleet) {
                return ((Fleet) object).getFaction() == faction;
            } else if (object instanceof Planet) {
                Fleet targetFleet =((Planet) object).getLinkedFleet();
                return targetFleet != null && targetFleet != Fleet.this &&
                        targetFleet.getFaction() == faction;
            }
            return false;
        }
        
        protected void actGeneral(Point2D.Double location, int modifiers,
                Object object, Object parameter, DiasporaClock clock) {
            Fleet targetFleet = null;
            if (object instanceof Fleet) {
                targetFleet = (Fleet) object;
            } else if (object instanceof Planet) {
                targetFleet = ((Planet) object).getLinkedFleet();
            }
            rendezvous(targetFleet, action);
        }
        
        protected List<Object> getGeneralParameters(int subObjectIndex,
                Object object) {
            return null;
        }
    };
    
    
}
