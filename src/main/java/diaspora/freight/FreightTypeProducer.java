/*
 * Single-method callback, usable as a lambda, taking one FreightType.
 */
package diaspora.freight;

public interface FreightTypeProducer {
	void checkBuffer(FreightType type);
}
