package diaspora.hardpoint;

/**
 * Relates hull size to the volume available for hardpoints.
 */
public final class HardpointUtil {

	private HardpointUtil() {
	}

	/**
	 * The hardpoint volume a hull of the given real estate modules can carry; it grows as the
	 * two-thirds power of the modules, like a surface with the hull's volume. E.g. 1,000,000
	 * modules carry 10,000.
	 */
	public static long getHardpointVolume(long modules) {
		if (modules <= 0) {
			return 0;
		}
		long root = Math.round(Math.cbrt(modules));
		if (root * root * root == modules) {
			return root * root;
		}
		return (long) Math.pow(modules, 2.0 / 3.0);
	}

	/**
	 * The fewest real estate modules whose hardpoint volume holds the given volume; the inverse of
	 * getHardpointVolume.
	 */
	public static long getMinimumHullModules(long hardpointVolume) {
		if (hardpointVolume <= 0) {
			return 0;
		}
		long modules = (long) Math.ceil(Math.pow(hardpointVolume, 1.5));
		// Rounding in the power can leave the result one short.
		while (getHardpointVolume(modules) < hardpointVolume) {
			modules++;
		}
		return modules;
	}
}
