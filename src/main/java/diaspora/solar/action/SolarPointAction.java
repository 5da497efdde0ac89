package diaspora.solar.action;

import diaspora.time.DiasporaClock;

import java.awt.geom.Point2D;

/**
 * An order that takes a point of the solar view as its target.
 */
public interface SolarPointAction {
	public String getName();

	public boolean isValid();

	public void act(Point2D.Double location, int modifiers, DiasporaClock clock);
}
