package diaspora.solar.object;

/**
 * Converts between metres and the units of the solar view, in which one unit is 10,000 km (so
 * 100 units make a gigametre).
 */
public final class SolarScale {
	private static final double METRES_PER_PIXEL = 1.0e7;

	private SolarScale() {
	}

	public static double metresToPixels(double metres) {
		return metres / METRES_PER_PIXEL;
	}

	public static double pixelsToMetres(double pixels) {
		return pixels * METRES_PER_PIXEL;
	}
}
