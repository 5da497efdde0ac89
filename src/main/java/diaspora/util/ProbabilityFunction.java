package diaspora.util;

/**
 * A probability that depends on one value, such as the chance of death at a given age.
 */
public interface ProbabilityFunction {
	public double p(double x);
}
