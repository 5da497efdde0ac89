/*
 * Star that fleets can orbit, using the orbit data from its initial configuration. Orbit entry
 * uses the star's origin as centre, circular speed 2πr/T, and the normalised bearing to the
 * fleet's coordinates minus a quarter turn. Table actions depend on game state and star type; only
 * type-Q stars in an active game add the uuid, jump and receive actions.
 */
package diaspora.solar.object;

import diaspora.command.ToolAction;
import diaspora.galactic.generator.StarInitialConfiguration;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.motion.MotionPlan;

import java.awt.geom.Point2D;

public class OrbitableStar extends Star implements Orbitable {
	protected final StarInitialConfiguration configuration;
	
	public OrbitableStar(StarInitialConfiguration configuration) {
		super(configuration);
		this.configuration = configuration;
	}
	/* (non-Javadoc)
	 * @see diaspora.solar.object.Orbitable#getOrbitalConfiguration()
	 */
	@Override
	public OrbitalConfiguration getOrbitalConfiguration() {
		return configuration.getOrbitalConfiguration();
	}

	/* (non-Javadoc)
	 * @see diaspora.solar.object.Orbitable#getOrbitalEntryParameters(double, double, long)
	 */
	@Override
	public OrbitalEntryParameters getOrbitalEntryParameters(double x,
			double y, long time) {
		double bearing = MotionPlan.getBearing(x, y);
		OrbitalConfiguration orbitalConfiguration = configuration.getOrbitalConfiguration();
		// For example, an orbital radius of 10 and a period of 100 give 2π·10/100 ≈ 0.628.
		double speed = 2 * Math.PI * orbitalConfiguration.getOrbitalRadius() / orbitalConfiguration.getOrbitalPeriod();
		// Unlike InterSystemLink, the centre is the fixed point (0, 0) and no speed of the star's
		// own is added.
		return new OrbitalEntryParameters(speed, new Point2D.Double(0, 0), Fleet.normalizeAngle(bearing - (Math.PI / 2.0)));
	}

	@Override
	public ToolAction[] getTabularActions() {
		// Outside an active game every star offers only locate and track.
		switch (context.getGameStatusManager().getGameState()) {
		case ACTIVE:
			switch (getStarType()) {
			case Q:
				return new ToolAction[] { locateAction, trackAction, orbitAction, uuidAction, jumpAction, receiveAction };
			default:
				return new ToolAction[] { locateAction, trackAction, orbitAction };
			}
		default:
			return new ToolAction[] { locateAction, trackAction };
		}
	}
}
