package diaspora.solar.object.fleet;

import diaspora.solar.object.Orbitable;
import diaspora.solar.object.fleet.motion.NavigationalConfiguration;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class RelativeOrbitingConfiguration implements OrbitingConfiguration {
	/** Orbiting SolarObject */
	private final Orbitable orbiting;

	/**
	 * The epoch (in model time) at which Fleet is at orbitEntryTheta for this
	 * orbit
	 */
	private final long orbitEpoch;

	/**
	 * The period of the orbit for this Fleet (amount of time for one orbit)
	 */
	private final long orbitPeriod;

	/** Radius of orbit */
	private final double orbitRadius;

	/**
	 * The entry angle (theta) with which this Fleet enters orbit. The
	 * orbitEpoch corresponds to this angle.
	 */
	private final double orbitEntryTheta;
	
	/** Orbit geometry */
	private final Area orbit;
	
	/**
	 * Reused by drawSelf to avoid allocating an Area on each frame; this makes drawing not
	 * thread-safe.
	 */
	private final Area areaBuf = new Area();

	public RelativeOrbitingConfiguration(
			Orbitable orbiting,
			long orbitEpoch, 
			long orbitPeriod,
			double orbitRadius, 
			double orbitEntryTheta) {
		this.orbiting = orbiting;
		this.orbitEpoch = orbitEpoch;
		this.orbitPeriod = orbitPeriod;
		this.orbitRadius = orbitRadius;
		this.orbitEntryTheta = orbitEntryTheta;
		// The circle is centred on the origin, meaning the orbited object's frame once its
		// positional transform is applied.
		this.orbit = new Area(new Ellipse2D.Double(
				-orbitRadius,
				-orbitRadius,
				2*orbitRadius,
				2*orbitRadius));
	}
	
	public long getOrbitEpoch() {
		return orbitEpoch;
	}

	public long getOrbitPeriod() {
		return orbitPeriod;
	}

	public double getOrbitRadius() {
		return orbitRadius;
	}
	
	public double getOrbitEntryTheta() {
		return orbitEntryTheta;
	}
	
	public String getOrbitableUID() {
		return orbiting.getUID();
	}

	/**
	 * Angle of this Fleet on its orbit at the given time
	 */
	public double getOrbitalPosition(long time) {
		// Fraction of the current revolution. Example: epoch 100, period 40, time 150 gives 10 %
		// 40 / 40 = 0.25. Times before the epoch give a negative fraction. A zero period divides
		// by zero.
		double orbitalOffset = (double) ((time - orbitEpoch) % orbitPeriod) / orbitPeriod;
		// The angle decreases as time passes; 0.25 of a period takes a quarter turn (pi/2) off the
		// entry angle.
		return orbitEntryTheta - orbitalOffset * Math.PI * 2;
	}

	@Override
	public void getNavigationalConfiguration(long t, NavigationalConfiguration outputConfig) {
		AffineTransform at = orbiting.getPositionalTransform(t);
		Point2D.Double p = new Point2D.Double(0, 0);
		at.transform(p, p);
		AffineTransform nav = AffineTransform.getTranslateInstance(p.x, p.y);
		double orbitalPosition = getOrbitalPosition(t);
		nav.concatenate(AffineTransform.getTranslateInstance(
				orbitRadius * Math.cos(orbitalPosition),
				orbitRadius * Math.sin(orbitalPosition)));
		p.x = p.y = 0;
		nav.transform(p, p);
		outputConfig.setNullified(false);
		outputConfig.setX(p.x);
		outputConfig.setY(p.y);
		// Speed is the orbited object's orbital speed, not the fleet's speed around it.
		outputConfig.setSpeed(orbiting.getOrbitalConfiguration().getOrbitalSpeed());
		// Bearing is a right angle behind the orbital angle, matching the direction the angle
		// turns.
		outputConfig.setBearing(Fleet.normalizeAngle(orbitalPosition - Math.PI/2));
	}

	@Override
	public OrbitingConfiguration copy() {
		return new RelativeOrbitingConfiguration(orbiting, orbitEpoch, orbitPeriod, orbitRadius, orbitEntryTheta);
	}

	public RecoverableRelativeOrbitingConfiguration getRecoverableOrbitingConfiguration() {
		return new RecoverableRelativeOrbitingConfiguration(
				orbiting.getUID(),
				orbitEpoch,
				orbitPeriod,
				orbitRadius,
				orbitEntryTheta);
	}

	public Orbitable getOrbitable() {
		return orbiting;
	}

	/**
	 * Gets an AffineTransform to apply graphics in the orbited object's
	 * reference frame for the orbit
	 */
	private AffineTransform getOrbitTransform(long t) {
		return orbiting.getPositionalTransform(t);
	}
	
	@Override
	public void drawSelf(Graphics2D g, long model_time,
			double scale, Rectangle selectionRectBuf,
			Rectangle2D.Double selectionRect2DBuf) {
		// Nothing is drawn for a period of zero or less.
		if (orbitPeriod > 0) {
			AffineTransform orgTransform = g.getTransform();
			Stroke orgStroke = g.getStroke();
			
			g.transform(getOrbitTransform(model_time));
			// Dividing by scale keeps the line about 0.5 units wide on screen whatever the zoom.
			g.setStroke(new BasicStroke((float) (0.5 / scale)));
			
			//  Draw only the part of the orbit inside the selection rectangle
			try {
				// The selection rectangle is mapped back into orbit coordinates so the circle can
				// be clipped there.
				Shape clip = g.getTransform().createInverse().createTransformedShape(selectionRectBuf);
				areaBuf.reset();
				areaBuf.add(orbit);
				areaBuf.intersect(new Area(clip));
				g.draw(areaBuf);
			} catch (NoninvertibleTransformException e) {
				//  We should never get here
				g.draw(orbit);
			}
			
			//  Reset transform
			
			g.setStroke(orgStroke);
			// Graphics state is restored so later drawing is not offset by the orbit transform.
			g.setTransform(orgTransform);
		}
	}
	
	@Override
	public String getDescription() {
		return "orbiting " + orbiting.getName();
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("RelativeOrbitingConfiguration[");
		sb.append("orbiting=").append(orbiting);
		sb.append(",orbitEpoch=").append(orbitEpoch);
		sb.append(",orbitPeriod=").append(orbitPeriod);
		sb.append(",orbitEntryTheta=").append(orbitEntryTheta);
		sb.append(",orbitRadius=").append(orbitRadius);
		sb.append("]");
		return sb.toString();

	}
}
