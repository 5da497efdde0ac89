package diaspora.solar.object.fleet.motion;

import diaspora.solar.object.InterSystemLink;
import diaspora.solar.object.Orbitable;
import diaspora.solar.object.OrbitalConfiguration;

import java.awt.geom.Point2D;
import java.util.LinkedList;

/**
 * Plans the motion of fleets through a system as lists of motion segments. A fleet turns along an
 * arc as tight as its acceleration allows until it faces its destination, then flies straight,
 * speeding up and slowing down so as to arrive at the speed asked for. Every plan ends with a
 * terminal segment. Speeds are in pixels per millan, accelerations in pixels per millan squared.
 */
public final class MotionPlan {

	/**
	 * Attempts to converge a plan on a moving destination.
	 */
	private static final int MAX_ITERATIONS = 8;

	/**
	 * Turns smaller than this are not flown.
	 */
	private static final double MIN_TURN = 1e-6;

	private MotionPlan() {
	}

	/**
	 * Returns the angle of the vector (dx, dy) in [0, 2π); the bearing of a fleet moving along it.
	 */
	public static double getBearing(double dx, double dy) {
		return normalize(Math.atan2(dy, dx));
	}

	/**
	 * Returns an angle brought into [0, 2π).
	 */
	public static double normalize(double angle) {
		double result = angle % (2 * Math.PI);
		return result < 0 ? result + 2 * Math.PI : result;
	}

	/**
	 * Returns the time at which the planned motion is done: the end of the last segment which
	 * ends, or the given time when none does.
	 */
	public static long getETA(LinkedList segments, long timeInMillans) {
		long eta = timeInMillans;
		for (Object segment : segments) {
			long end = ((MotionSegment) segment).getEndTimeInMillans();
			if (end != Long.MAX_VALUE && end > eta) {
				eta = end;
			}
		}
		return eta;
	}

	/**
	 * Plans the motion to a point, arriving at the given speed.
	 * 
	 * @return the segments, or null when the fleet cannot move
	 */
	public static LinkedList<MotionSegment> getMotionSegmentsTo(double x, double y, double angle, double speed,
			double acceleration, double targetX, double targetY, double targetSpeed, long timeInMillans) {
		LinkedList<MotionSegment> segments = new LinkedList<MotionSegment>();
		double dx = targetX - x;
		double dy = targetY - y;
		if (dx == 0 && dy == 0) {
			// A zero-length segment first, so that the task still hears that the plan is done.
			long time = addLinear(segments, x, y, speed, angle, 0.0, speed, timeInMillans);
			segments.add(new TerminalMotionSegment(x, y, speed, acceleration, angle, time));
			return segments;
		}
		if (acceleration <= 0) {
			return null;
		}
		double heading = angle;
		long time = timeInMillans;
		if (speed > 0) {
			double desired = getBearing(dx, dy);
			double turn = normalize(desired - heading);
			if (turn > MIN_TURN && turn < 2 * Math.PI - MIN_TURN) {
				// Turning clockwise (bearing growing) when the target lies less than half a turn that
				// way; the tightest turn at this speed has radius v²/a.
				boolean clockwise = turn <= Math.PI;
				int direction = clockwise ? 1 : -1;
				double radius = speed * speed / acceleration;
				double centreX = x + radius * Math.cos(heading + direction * Math.PI / 2);
				double centreY = y + radius * Math.sin(heading + direction * Math.PI / 2);
				double toTargetX = targetX - centreX;
				double toTargetY = targetY - centreY;
				double centreDistance = Math.sqrt(toTargetX * toTargetX + toTargetY * toTargetY);
				if (centreDistance <= radius) {
					// The target lies inside the turn: stop first, then set out from rest.
					double stopDistance = speed * speed / (2 * acceleration);
					long stopTime = time + (long) Math.ceil(speed / acceleration);
					double stopX = x + stopDistance * Math.cos(heading);
					double stopY = y + stopDistance * Math.sin(heading);
					segments.add(new LinearMotionSegment(x, y, speed, time, stopX, stopY, 0.0, stopTime,
							-acceleration, stopDistance));
					LinkedList<MotionSegment> rest = getMotionSegmentsTo(stopX, stopY, heading, 0.0, acceleration,
							targetX, targetY, targetSpeed, stopTime);
					segments.addAll(rest);
					return segments;
				}
				double theta0 = normalize(heading - direction * Math.PI / 2);
				double phi = getBearing(toTargetX, toTargetY);
				double alpha = Math.acos(radius / centreDistance);
				double thetaQ = phi - direction * alpha;
				double extent = clockwise ? normalize(thetaQ - theta0) : normalize(theta0 - thetaQ);
				ArcMotionSegment arc = clockwise
						? new ClockwiseArcMotionSegment(centreX, centreY, radius, theta0, speed, time, extent, 0.0)
						: new AnticlockwiseArcMotionSegment(centreX, centreY, radius, theta0, speed, time, extent,
								0.0);
				segments.add(arc);
				x = centreX + radius * Math.cos(thetaQ);
				y = centreY + radius * Math.sin(thetaQ);
				time = arc.getEndTimeInMillans();
				heading = getBearing(targetX - x, targetY - y);
			}
		}
		addStraightSegments(segments, x, y, speed, acceleration, targetX, targetY, targetSpeed, time);
		return segments;
	}

	/**
	 * Adds the straight flight to the target, speeding up and then slowing down, and the terminal
	 * segment. When the distance is too short to reach the target speed, the fleet arrives as
	 * near to it as its acceleration allows.
	 */
	private static void addStraightSegments(LinkedList<MotionSegment> segments, double x, double y, double speed,
			double acceleration, double targetX, double targetY, double targetSpeed, long time) {
		double dx = targetX - x;
		double dy = targetY - y;
		double distance = Math.sqrt(dx * dx + dy * dy);
		double bearing = getBearing(dx, dy);
		double arrivalSpeed = targetSpeed;
		if (distance > 0) {
			double peakSpeed = Math.sqrt(acceleration * distance + (speed * speed + targetSpeed * targetSpeed) / 2);
			if (peakSpeed < speed) {
				// Too fast to slow down to the target speed in time.
				arrivalSpeed = Math.sqrt(Math.max(0.0, speed * speed - 2 * acceleration * distance));
				time = addLinear(segments, x, y, speed, bearing, distance, arrivalSpeed, time);
			} else if (peakSpeed < targetSpeed) {
				// Too short to speed up to the target speed.
				arrivalSpeed = Math.sqrt(speed * speed + 2 * acceleration * distance);
				time = addLinear(segments, x, y, speed, bearing, distance, arrivalSpeed, time);
			} else {
				double accelerating = (peakSpeed * peakSpeed - speed * speed) / (2 * acceleration);
				double midX = x + accelerating * Math.cos(bearing);
				double midY = y + accelerating * Math.sin(bearing);
				if (accelerating > 0) {
					time = addLinear(segments, x, y, speed, bearing, accelerating, peakSpeed, time);
				}
				if (distance - accelerating > 0) {
					time = addLinear(segments, midX, midY, peakSpeed, bearing, distance - accelerating, targetSpeed,
							time);
				}
			}
		}
		segments.add(new TerminalMotionSegment(targetX, targetY, arrivalSpeed, acceleration, bearing, time));
	}

	/**
	 * Adds one straight segment with a constant change of speed and returns its end time.
	 */
	private static long addLinear(LinkedList<MotionSegment> segments, double x, double y, double speed,
			double bearing, double distance, double endSpeed, long time) {
		double averageSpeed = (speed + endSpeed) / 2;
		long duration = Math.max(1L, (long) Math.ceil(distance / averageSpeed));
		double acceleration = (endSpeed - speed) / duration;
		segments.add(new LinearMotionSegment(x, y, speed, time, x + distance * Math.cos(bearing),
				y + distance * Math.sin(bearing), endSpeed, time + duration, acceleration, distance));
		return time + duration;
	}

	/**
	 * Plans the motion to a point keeping pace with a fleet: the fleet is met at the point, after
	 * which the planned fleet follows the other's speed and bearing.
	 */
	public static LinkedList<MotionSegment> getInterceptMotionSegments(double x, double y, double angle,
			double speed, double acceleration, double targetX, double targetY, double targetSpeed,
			double targetBearing, long timeInMillans) {
		LinkedList<MotionSegment> segments = getMotionSegmentsTo(x, y, angle, speed, acceleration, targetX, targetY,
				targetSpeed, timeInMillans);
		if (segments == null || targetSpeed <= 0) {
			return segments;
		}
		long eta = getETA(segments, timeInMillans);
		segments.removeLast();
		segments.add(new ConstantVelocityMotionSegment(targetX, targetY, targetSpeed, targetBearing, eta));
		return segments;
	}

	/**
	 * Plans the slowing down of a fleet to a stop along its bearing.
	 */
	public static LinkedList<MotionSegment> getLinearDecelerationSegment(double x, double y, double angle,
			double speed, double acceleration, long timeInMillans) {
		LinkedList<MotionSegment> segments = new LinkedList<MotionSegment>();
		long time = timeInMillans;
		// A fleet at rest still gets a (zero-length) segment: the fleet tells its task that the
		// plan is done only when a segment ends before the terminal one.
		double distance = 0.0;
		if (speed > 0 && acceleration > 0) {
			distance = speed * speed / (2 * acceleration);
		}
		time = addLinear(segments, x, y, speed, angle, distance, 0.0, time);
		x += distance * Math.cos(angle);
		y += distance * Math.sin(angle);
		segments.add(new TerminalMotionSegment(x, y, 0.0, acceleration, angle, time));
		return segments;
	}

	/**
	 * Plans the motion to an arterial link, arriving at rest where the link will be on arrival.
	 */
	public static LinkedList<MotionSegment> getJumpMotionPlan(double x, double y, double angle, double speed,
			double acceleration, InterSystemLink link, long timeInMillans) {
		LinkedList<MotionSegment> segments = null;
		long eta = timeInMillans;
		for (int i = 0; i < MAX_ITERATIONS; i++) {
			Point2D.Double gate = new Point2D.Double(0, 0);
			link.getPositionalTransform(eta).transform(gate, gate);
			segments = getMotionSegmentsTo(x, y, angle, speed, acceleration, gate.x, gate.y, 0.0, timeInMillans);
			if (segments == null) {
				return null;
			}
			long newEta = getETA(segments, timeInMillans);
			if (Math.abs(newEta - eta) <= 1) {
				break;
			}
			eta = newEta;
		}
		return segments;
	}

	/**
	 * Plans the motion onto an orbit around the centre of the system, such as that of an asteroid
	 * field, arriving at the orbit's speed at the nearest point of the orbit.
	 */
	public static LinkedList<MotionSegment> getMiningMotionPlan(double x, double y, double angle, double speed,
			double acceleration, OrbitalConfiguration orbitalConfiguration, long timeInMillans) {
		double radius = orbitalConfiguration.getOrbitalRadius();
		double theta = (x == 0 && y == 0) ? angle : getBearing(x, y);
		return getMotionSegmentsTo(x, y, angle, speed, acceleration, radius * Math.cos(theta),
				radius * Math.sin(theta), orbitalConfiguration.getOrbitalSpeed(), timeInMillans);
	}

	/**
	 * Plans the motion onto an orbit around a moving orbitable, arriving at the orbit's speed at
	 * the point of the orbit nearest to the fleet, where the orbitable will be on arrival.
	 */
	public static LinkedList<MotionSegment> getOrbitMotionPlan(double x, double y, double angle, double speed,
			double acceleration, Orbitable orbitable, long timeInMillans) {
		OrbitalConfiguration orbitalConfiguration = orbitable.getOrbitalConfiguration();
		double radius = orbitalConfiguration.getOrbitalRadius();
		LinkedList<MotionSegment> segments = null;
		long eta = timeInMillans;
		for (int i = 0; i < MAX_ITERATIONS; i++) {
			Point2D.Double centre = new Point2D.Double(0, 0);
			orbitable.getPositionalTransform(eta).transform(centre, centre);
			double theta = (x == centre.x && y == centre.y) ? angle : getBearing(x - centre.x, y - centre.y);
			segments = getMotionSegmentsTo(x, y, angle, speed, acceleration, centre.x + radius * Math.cos(theta),
					centre.y + radius * Math.sin(theta), orbitalConfiguration.getOrbitalSpeed(), timeInMillans);
			if (segments == null) {
				return null;
			}
			long newEta = getETA(segments, timeInMillans);
			if (Math.abs(newEta - eta) <= 1) {
				break;
			}
			eta = newEta;
		}
		return segments;
	}

}
