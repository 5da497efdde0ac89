/*
 * Contract for a fleet's orbit: it fills a NavigationalConfiguration for a time, copies itself,
 * and draws its orbit. It also converts to a recoverable form that names the orbited object by
 * UID.
 */
package diaspora.solar.object.fleet;

import diaspora.solar.object.fleet.motion.NavigationalConfiguration;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public interface OrbitingConfiguration {
	public void getNavigationalConfiguration(long t, NavigationalConfiguration outputConfig);
	public OrbitingConfiguration copy();
	public RecoverableOrbitingConfiguration getRecoverableOrbitingConfiguration();

	/**
	 * Called to draw this Fleet's orbiting information (orbit circle).
	 */
	public void drawSelf(Graphics2D g, long time, double scale, Rectangle selectionRect, Rectangle2D.Double selectionRect2DBuf);
	
	public String getDescription();
}
