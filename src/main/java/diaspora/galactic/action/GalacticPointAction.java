package diaspora.galactic.action;

import diaspora.time.DiasporaClock;

import java.awt.geom.Point2D;

/**
 * An order that takes a point of the galactic view as its target.
 */
public interface GalacticPointAction {
	public String getName();

	public boolean isValid();

	public void act(Point2D.Double location, int modifiers, DiasporaClock clock);
}
