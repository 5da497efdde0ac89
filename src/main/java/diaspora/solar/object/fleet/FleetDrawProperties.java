package diaspora.solar.object.fleet;

import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

/**
 * How a fleet is drawn: the icon, in screen pixels around the fleet's position, and where its
 * label goes relative to it.
 */
public class FleetDrawProperties {

	private final Path2D.Double shape;
	private final Point2D.Double labelOffset;

	public FleetDrawProperties(Path2D.Double shape, Point2D.Double labelOffset) {
		this.shape = shape;
		this.labelOffset = labelOffset;
	}

	public Path2D.Double getShape() {
		return shape;
	}

	public Point2D.Double getLabelOffset() {
		return labelOffset;
	}
}
