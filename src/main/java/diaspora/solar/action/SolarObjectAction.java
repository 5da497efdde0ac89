package diaspora.solar.action;

import diaspora.solar.object.SolarObject;
import diaspora.time.DiasporaClock;

import java.awt.geom.Point2D;
import java.util.List;

/**
 * An order that takes a solar object as its target.
 */
public interface SolarObjectAction {
	public String getName();

	public boolean isValidTarget(int modifiers, SolarObject object);

	/**
	 * @return the choices offered for the target, or null when the action takes no parameter
	 */
	public List<Object> getParameters(int modifiers, SolarObject object);

	public void act(Point2D.Double location, int modifiers, SolarObject object, Object parameter, DiasporaClock clock);
}
