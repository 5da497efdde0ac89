package diaspora.solar.object.fleet;

import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

/**
 * Chooses how a fleet is drawn: mobile fleets as diamonds, static ones as squares, larger as the
 * fleet's volume grows by each factor of a hundred.
 */
public final class FleetDrawPropertiesFactory {

	private static final int SIZES = 5;

	private static final FleetDrawProperties[] MOBILE = new FleetDrawProperties[SIZES];
	private static final FleetDrawProperties[] STATIC = new FleetDrawProperties[SIZES];

	static {
		for (int i = 0; i < SIZES; i++) {
			double r = 4.0 + i;
			Path2D.Double diamond = new Path2D.Double();
			diamond.moveTo(r, 0);
			diamond.lineTo(0, r);
			diamond.lineTo(-r, 0);
			diamond.lineTo(0, -r);
			diamond.closePath();
			MOBILE[i] = new FleetDrawProperties(diamond, getLabelOffset(r));
			double s = r * 0.8;
			Path2D.Double square = new Path2D.Double();
			square.moveTo(s, s);
			square.lineTo(-s, s);
			square.lineTo(-s, -s);
			square.lineTo(s, -s);
			square.closePath();
			STATIC[i] = new FleetDrawProperties(square, getLabelOffset(r));
		}
	}

	private FleetDrawPropertiesFactory() {
	}

	/**
	 * The label is drawn at 0.8 scale, to the right of the icon.
	 */
	private static Point2D.Double getLabelOffset(double r) {
		return new Point2D.Double((r + 3.0) / 0.8, 4.0);
	}

	public static FleetDrawProperties getFleetDrawProperties(Fleet fleet) {
		double volume = Math.max(1.0, fleet.getVolume());
		int size = Math.min(SIZES - 1, (int) (Math.log10(volume) / 2));
		return fleet.isMobile() ? MOBILE[size] : STATIC[size];
	}
}
