package diaspora.galactic.object;

import diaspora.command.ToolAction;
import diaspora.galactic.GalacticViewMode;
import diaspora.game.GameState;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.List;

/**
 * Anything that is drawn on, and can be picked from, the galactic view.
 */
public interface GalacticObject {
	/**
	 * @return the transform from galactic coordinates to this object's position
	 */
	public AffineTransform getGalacticPositionalTransform();

	/**
	 * Draws the parts that lie beneath every foreground object, such as links and routes.
	 */
	public void drawGalacticBackground(Graphics2D g, double zoom, GalacticViewMode viewMode);

	/**
	 * Draws the object itself. When anything drawn meets the clip (the pick rectangle in device
	 * space), the object and the fleets it exposes are added to the visibility list.
	 */
	public void drawGalacticForeground(Graphics2D g, double zoom, Rectangle clip, List<GalacticObject> visibilityList,
			GalacticViewMode viewMode, GalacticObject selected);

	public ToolAction[] getGalacticActions();

	public ToolAction[] getTabularActions();

	public void dailyTick();

	public double getGalacticX();

	public double getGalacticY();

	public String getGalacticPickName();

	public boolean isDestroyed();

	public String[] getDescription(GameState state);
}
