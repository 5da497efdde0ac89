package diaspora.solar;

/**
 * Geometry helpers for orbits.
 */
public final class SolarUtil {
	private SolarUtil() {
	}

	/**
	 * For an ellipse of the given width and height (the width being the major axis), gives the
	 * distance from the left vertex to the nearer focus, a - sqrt(a^2 - b^2). A circle gives half
	 * its width, so its focus is the centre.
	 */
	public static double getEllipseFocalPoint(int width, int height) {
		final double a = width / 2.0;
		final double b = height / 2.0;
		return a - Math.sqrt(a * a - b * b);
	}
}
