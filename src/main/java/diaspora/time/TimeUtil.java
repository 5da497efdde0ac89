package diaspora.time;

/**
 * Formats game time. A year is 2^32 millans of 256 days, a day 2^24 millans, shown as 24 hours
 * of 60 minutes.
 */
public final class TimeUtil {
	public static final long MILLANS_PER_DAY = 1L << 24;
	public static final long MILLANS_PER_YEAR = 1L << 32;
	
	private TimeUtil() {
	}
	
	/**
	 * Formats a time or a duration in millans as "year Y day D hh:mm", for example
	 * "year 2 day 17 06:45". A negative duration gets a leading minus sign.
	 */
	public static String timeToString(long millans) {
		String sign = "";
		if (millans < 0) {
			sign = "-";
			millans = -millans;
		}
		long years = millans / MILLANS_PER_YEAR;
		long days = (millans % MILLANS_PER_YEAR) / MILLANS_PER_DAY;
		long minutes = ((millans % MILLANS_PER_DAY) * 24 * 60) / MILLANS_PER_DAY;
		return String.format("%syear %d day %d %02d:%02d", sign, years, days, minutes / 60, minutes % 60);
	}
}
