package diaspora.galactic.action;

import diaspora.galactic.object.GalacticObject;
import diaspora.time.DiasporaClock;

import java.awt.geom.Point2D;
import java.util.List;

/**
 * An order that takes a galactic object as its target.
 */
public interface GalacticObjectAction {
	public String getName();

	public boolean isValidTarget(int modifiers, GalacticObject object);

	/**
	 * @return the choices offered for the target, or null when the action takes no parameter
	 */
	public List<Object> getParameters(int modifiers, GalacticObject object);

	public void act(Point2D.Double location, int modifiers, GalacticObject object, Object actionParameter, DiasporaClock clock);
}
