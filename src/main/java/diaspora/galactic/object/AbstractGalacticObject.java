/*
 * Keeps a fixed galactic position and the shared context for galactic objects. The coordinates are
 * final, so objects built on it never move, and subclasses load their icons through the shared
 * loader.
 */
package diaspora.galactic.object;

import diaspora.DiasporaContext;
import diaspora.IconLoader;

import javax.swing.ImageIcon;

/**
 * Base of the galactic objects that sit at a fixed galactic position.
 */
public abstract class AbstractGalacticObject implements GalacticObject {
	protected final double x;
	protected final double y;
	protected final DiasporaContext context;

	public AbstractGalacticObject(double x, double y, DiasporaContext context) {
		this.x = x;
		this.y = y;
		this.context = context;
	}

	public double getGalacticX() {
		return x;
	}

	public double getGalacticY() {
		return y;
	}

	protected ImageIcon getIcon(String resource) {
		return IconLoader.getIcon(resource);
	}
}
