package diaspora.solar.object.fleet.motion;

/**
 * A turn along an arc which runs clockwise on the screen.
 */
public class ClockwiseArcMotionSegment extends ArcMotionSegment {

	public ClockwiseArcMotionSegment(double x0, double y0, double radius, double theta0, double speed0,
			long startTimeInMillans, double extent, double acceleration) {
		super(x0, y0, radius, theta0, speed0, startTimeInMillans, extent, acceleration, 1);
	}

}
