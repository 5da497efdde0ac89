package diaspora.solar.object.fleet.task;

import diaspora.DiasporaContext;
import diaspora.solar.SolarModel;
import diaspora.solar.object.Orbitable;
import diaspora.solar.object.OrbitableStar;
import diaspora.solar.object.fleet.Fleet;

/**
 * A jump task whose final destination is a system.
 */
public abstract class SystemJumpTask extends JumpTask {

	public SystemJumpTask(Fleet fleet, DiasporaContext context, FleetTaskCallback callback, FleetTask chainedTask) {
		super(fleet, context, callback, chainedTask);
	}

	/**
	 * Returns the system at the end of the jump.
	 */
	public abstract SolarModel getTarget();

	/**
	 * Returns a task which puts the fleet in orbit of the system's primary orbitable once it has
	 * arrived, reporting to this task's callback, or null when the system has none.
	 */
	protected FleetTask getOrbitTask(SolarModel model) {
		if (model == null) {
			return null;
		}
		Orbitable orbitable = model.getPrimaryOrbitable();
		if (orbitable == null) {
			return null;
		}
		if (orbitable instanceof OrbitableStar) {
			return new StarOrbitTask(fleet, context, callback, (OrbitableStar) orbitable, null);
		}
		return new RelativeOrbitTask(fleet, context, callback, orbitable, null);
	}

}
