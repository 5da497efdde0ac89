package diaspora.agent.belief;

import java.util.List;

/**
 * Hears about changes of a {@link BeliefSet}. Every belief passed is a copy.
 */
public interface BeliefSetListener {

	/**
	 * Sent once on registration with all current beliefs.
	 */
	public void beliefImage(BeliefSet source, List<Belief> beliefs);

	public void beliefAdded(BeliefSet source, Belief belief);

	public void beliefUpdated(BeliefSet source, Belief belief);

	public void beliefRemoved(BeliefSet source, Belief belief);
}
