package diaspora.util;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Random trials for whole populations at once.
 */
public final class StatisticsUtil {
	/** Up to this many trials each one is drawn; above it the normal approximation is used. */
	private static final long DIRECT_TRIALS = 64;
	
	private StatisticsUtil() {
	}
	
	/**
	 * The number of successes in the given number of independent trials that each succeed with
	 * the given probability: a binomial draw, between 0 and trials. Probabilities outside 0..1
	 * count as 0 or 1.
	 */
	public static long getTestResult(long trials, double probability) {
		if (trials <= 0 || probability <= 0.0) {
			return 0L;
		}
		if (probability >= 1.0) {
			return trials;
		}
		ThreadLocalRandom random = ThreadLocalRandom.current();
		if (trials <= DIRECT_TRIALS) {
			long successes = 0;
			for (long i = 0; i < trials; i++) {
				if (random.nextDouble() < probability) {
					successes++;
				}
			}
			return successes;
		}
		double mean = trials * probability;
		// Rare successes or rare failures follow a Poisson count.
		if (mean < 30.0) {
			return Math.min(trials, poisson(mean, random));
		}
		double failures = trials * (1.0 - probability);
		if (failures < 30.0) {
			return Math.max(0L, trials - poisson(failures, random));
		}
		double deviation = Math.sqrt(mean * (1.0 - probability));
		long result = Math.round(mean + random.nextGaussian() * deviation);
		return Math.max(0L, Math.min(trials, result));
	}
	
	private static long poisson(double mean, ThreadLocalRandom random) {
		double limit = Math.exp(-mean);
		double product = random.nextDouble();
		long count = 0;
		while (product > limit) {
			count++;
			product *= random.nextDouble();
		}
		return count;
	}
}
