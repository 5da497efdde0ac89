/*
 * Lands a fleet on a planet by linking each to the other, with the check and the linking done
 * later on the Swing event thread. start and replan both queue the same attempt. The task ends
 * when the link is made and fails when the planet already has a linked fleet. No chained task is
 * passed to the superclass, so nothing follows a landing.
 */
package diaspora.solar.object.fleet.task;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.solar.SolarModel;
import diaspora.solar.object.Planet;
import diaspora.solar.object.fleet.Fleet;

import javax.swing.SwingUtilities;

public class PlanetaryLandingTask
        extends AbstractFleetTask {

    private final Planet planet;

    /**
     * True only for a mobile fleet and a planet with no linked fleet yet; land checks occupancy
     * again when it actually runs.
     */
    public static boolean canFleetAcheive(Fleet fleet, Planet planet) {
        return planet.getLinkedFleet() == null && fleet.isMobile();
    }

    public PlanetaryLandingTask(Fleet fleet,
            DiasporaContext context,
            FleetTaskCallback callback,
            Planet planet) {

        super(fleet, context, callback, null);

        this.planet = planet;
    }

    @Override
    public void start() {
        land();
    }

    @Override
    public void replan() {
        land();
    }

    private void land() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                Faction landerFaction = fleet.getFaction();
                Fleet alreadyLanded = planet.getLinkedFleet();

                // Both occupied cases fail, whatever the faction of the fleet already there; only
                // a free planet is landed on.
                if (alreadyLanded != null && alreadyLanded.getFaction() != landerFaction) {
                    fail();
                } else {
                    if (alreadyLanded == null) {
                        Fleet linkedFleet = fleet;
                        // Both sides of the link are set before endTask is called, so fleet and
                        // planet agree from then on.
                        fleet.setLinkedPlanet(planet);
                        planet.setLinkedFleet(fleet);
                        endTask();
                    } else {
                        fail();
                    }
                }
            }
        });
    }

    @Override
    public void dispose() {
        // NOOP
    }

    @Override
    public String getDescription() {
        return "land on " + planet.getName();
    }

    @Override
    public void lastMotionSegmentsComplete(long timeMillans, long scheduledComplete) {
    }

    @Override
    public RecoverableTask getRecoverableTask() {
        return new RecoverablePlanetaryLandingTask(
                getBehaviourUID(), planet.getUID(),
                null == chainedTask ? null : chainedTask.getRecoverableTask());
    }

    public String getPlanetUID() {
        return planet.getUID();
    }

    @Override
    public void inhabitantTick() { }

    @Override
    public SolarModel getDestination() {
        return planet.getSolarModel();
    }

}
