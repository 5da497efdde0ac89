package diaspora.solar.object.fleet.motion;

/**
 * A turn along an arc which runs anticlockwise on the screen.
 */
public class AnticlockwiseArcMotionSegment extends ArcMotionSegment {

	public AnticlockwiseArcMotionSegment(double x0, double y0, double radius, double theta0, double speed0,
			long startTimeInMillans, double extent, double acceleration) {
		super(x0, y0, radius, theta0, speed0, startTimeInMillans, extent, acceleration, -1);
	}

}
