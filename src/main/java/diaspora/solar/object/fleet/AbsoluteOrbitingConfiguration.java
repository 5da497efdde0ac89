/*
 * Describes a circular orbit around a SolarObject whose angle depends only on the time elapsed
 * since an epoch. For a given time it works out the angle, then a point on the circle, the speed
 * and a bearing along the circle, and writes them into a NavigationalConfiguration supplied by the
 * caller. The circle is built once as an Area centred on the origin. When drawing, it is clipped
 * to the visible region through a reused scratch Area. The settings can be copied, or turned into
 * a recoverable form that refers to the orbited object by its UID.
 */
package diaspora.solar.object.fleet;

import diaspora.solar.object.SolarObject;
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
import java.awt.geom.Rectangle2D;

public class AbsoluteOrbitingConfiguration implements OrbitingConfiguration
{

    private final SolarObject orbiting;

    private final long orbitEpoch;

    private final long orbitPeriod;

    private final double orbitEntryTheta;

    private final double orbitRadius;

    private final double orbitSpeed;

    /**
     * The full orbit circle, centred on the same origin that the positions in
     * getNavigationalConfiguration are measured from.
     */
    private final Area orbit;

    /**
     * Scratch area shared by every drawSelf call on this instance; it is rebuilt on each draw.
     */
    private final Area areaBuf = new Area();


    public AbsoluteOrbitingConfiguration(
            final SolarObject orbiting,
            final long orbitEpoch,
            final long orbitPeriod,
            final double orbitAngle,
            final double orbitRadius,
            final double orbitSpeed)
    {
        this.orbiting = orbiting;
        this.orbitEpoch = orbitEpoch;
        this.orbitPeriod = orbitPeriod;
        this.orbitEntryTheta = orbitAngle;
        this.orbitRadius = orbitRadius;
        this.orbitSpeed = orbitSpeed;

        // The bounding box starts at -radius on both axes and is 2*radius wide and high, which
        // gives a circle centred on (0,0).
        this.orbit = new Area(new Ellipse2D.Double(
                -orbitRadius, -orbitRadius, 2d * orbitRadius, 2d * orbitRadius));
    }


    public SolarObject getOrbiting()
    {
        return orbiting;
    }

    public String getOrbitingUID()
    {
        // Returns null when no orbited object is set.
        return orbiting == null ? null : orbiting.getUID();
    }

    public long getOrbitEpoch()
    {
        return orbitEpoch;
    }

    public long getOrbitPeriod()
    {
        return orbitPeriod;
    }

    public double getOrbitEntryTheta()
    {
        return orbitEntryTheta;
    }

    public double getOrbitRadius()
    {
        return orbitRadius;
    }

    public double getOrbitSpeed()
    {
        return orbitSpeed;
    }


    /**
     * The angle in radians is the entry angle plus the fraction of the current period elapsed
     * since the epoch, times 2π. Example: epoch 100, period 40 and time 130 give progress 30,
     * fraction 0.75 and angle theta + 1.5π. The result is not normalized. For times before the
     * epoch, Java's % gives a negative remainder, so the angle falls below theta. A period of zero
     * makes the long % throw ArithmeticException.
     */
    public double getOrbitalPosition(long time)
    {
        double orbitProgress = (time - orbitEpoch) % orbitPeriod;
        double orbitRevolutions = orbitProgress / (double)orbitPeriod;
        return orbitEntryTheta + orbitRevolutions * Math.PI * 2;
    }

    /**
     * Fills navConf in place rather than returning a new object. The bearing is the orbit angle
     * plus π/2, the direction of increasing angle along the circle. Example: angle 0 gives
     * position (radius, 0) and bearing π/2.
     */
    public void getNavigationalConfiguration(long time, NavigationalConfiguration navConf)
    {
        double orbitAngle = getOrbitalPosition(time);

        double x = orbitRadius * Math.cos(orbitAngle);
        double y = orbitRadius * Math.sin(orbitAngle);
        navConf.setX(x);
        navConf.setY(y);
        navConf.setSpeed(orbitSpeed);
        double bearing = Fleet.normalizeAngle(orbitAngle + Math.PI / 2);
        navConf.setBearing(bearing);
        navConf.setNullified(false);
    }

    @Override
    public OrbitingConfiguration copy()
    {
        // The copy holds the same SolarObject reference; only the numeric settings are passed
        // again.
        return new AbsoluteOrbitingConfiguration(
                orbiting, orbitEpoch, orbitPeriod, orbitEntryTheta, orbitRadius, orbitSpeed);
    }

    @Override
    public RecoverableOrbitingConfiguration getRecoverableOrbitingConfiguration() {
        // Stores the orbited object by UID only, and calls getUID directly, so orbiting must be
        // non-null here.
        return new RecoverableAbsoluteOrbitingConfiguration(
                orbiting.getUID(), orbitEpoch, orbitPeriod, orbitEntryTheta, orbitRadius, orbitSpeed);
    }

    private AffineTransform getOrbitTransform(long time)
    {
        return AffineTransform.getTranslateInstance(0d, 0d);
    }

    public void drawSelf(Graphics2D g2d, long time, double scale, Rectangle viewableArea, Rectangle2D.Double worldview)
    {
        // A period that is zero or negative skips drawing entirely.
        if (orbitPeriod > 0) {
            AffineTransform origTrans = g2d.getTransform();
            Stroke origStroke = g2d.getStroke();
            g2d.transform(getOrbitTransform(time));
            // The stroke width is given in the current user units; at scale 2 it is 0.25.
            g2d.setStroke(new BasicStroke((float) (0.5 / scale)));
            try {
                // Maps the on-screen viewableArea back into user coordinates through the inverse
                // of the current transform, so only the visible part of the orbit is drawn.
                Shape area = g2d.getTransform().createInverse().createTransformedShape(viewableArea);
                // The reset is needed because the scratch area still holds the previous draw's
                // clipped shape; then the full circle is added again before clipping.
                areaBuf.reset();
                areaBuf.add(orbit);
                areaBuf.intersect(new Area(area));
                g2d.draw(areaBuf);
            }
            catch (NoninvertibleTransformException e) {
                g2d.draw(orbit);
            }
            // Restores the stroke and transform so the caller's Graphics2D state is unchanged
            // afterwards.
            g2d.setStroke(origStroke);
            g2d.setTransform(origTrans);
        }
    }

    public String getDescription()
    {
        return "orbiting " + orbiting.getName();
    }

    public String toString()
    {
        StringBuilder sb = new StringBuilder("AbsoluteOrbitingConfiguration[");
        sb.append("orbiting=").append(orbiting);
        sb.append(",orbitEpoch=").append(orbitEpoch);
        sb.append(",orbitPeriod=").append(orbitPeriod);
        sb.append(",orbitEntryTheta=").append(orbitEntryTheta);
        sb.append(",orbitRadius=").append(orbitRadius);
        sb.append(",orbitSpeed=").append(orbitSpeed);
        sb.append("]");
        return sb.toString();
    }

}
