package diaspora.solar.object;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * A label collected while the objects of a system are drawn, and painted after all of them.
 */
public class LabelProperties {
	private final AffineTransform transform;
	private final Color color;
	private final String label;

	public LabelProperties(AffineTransform transform, Color color, String label) {
		this.transform = transform;
		this.color = color;
		this.label = label;
	}

	/**
	 * Draws the label at its transform and restores the graphics transform afterwards.
	 */
	public void drawSelf(Graphics2D g) {
		AffineTransform saved = g.getTransform();
		g.setTransform(transform);
		g.setColor(color);
		g.drawString(label, 0, 0);
		g.setTransform(saved);
	}
}
