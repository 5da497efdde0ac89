/*
 * Holds one pending piece of legislation: fixed timing, text, type, parameter and resistance. It
 * also holds a mutable probability and a running total of influence spent, which the influence
 * dialog changes. It derives deadline progress from the game clock and a proposal cost that falls
 * as probability rises.
 */
package diaspora.faction.diplomacy;

import diaspora.DiasporaContext;
import diaspora.renderer.DeadlineProgress;

public class PendingLegislation {
	
	private final long createdMillans;
	private final long deadlineMillans;
	private final String policy;
	private final String headlineSummary;
	private final LegislationType type;
	private final String parameter;
	private final int resistance;
	
	private int probability;
	/**
	 * Running total, grown by incInfluenceSpent each time influence is applied.
	 */
	private int influenceSpent;
	
	public PendingLegislation(long createdMillans,
			long deadlineMillans,
			String policy,
			String headlineSummary,
			LegislationType type,
			String parameter,
			int resistance,
			int probability) {
		// Legislation built this way starts with no influence spent.
		this(createdMillans, deadlineMillans, policy, headlineSummary, type, parameter,
			resistance, probability, 0);
	}
	
	public PendingLegislation(long createdMillans,
			long deadlineMillans,
			String policy,
			String headlineSummary,
			LegislationType type,
			String parameter,
			int resistance,
			int probability,
			int influenceSpent) {
		
		this.createdMillans = createdMillans;
		this.deadlineMillans = deadlineMillans;
		this.policy = policy;
		this.headlineSummary = headlineSummary;
		this.type = type;
		this.parameter = parameter;
		this.resistance = resistance;
		this.probability = probability;
		this.influenceSpent = influenceSpent;
	}
	
	public int getProbability() {
		return probability;
	}
	
	public void setProbability(int probability) {
		this.probability = probability;
	}
	
	public String getPolicy() {
		return policy;
	}
	
	public String getHeadlineSummary() {
		return headlineSummary;
	}
	
	public LegislationType getType() {
		return type;
	}
	
	public String getParameter() {
		return parameter;
	}
	
	public int getInfluenceSpent() {
		return influenceSpent;
	}
	
	public void setInfluenceSpent(int influenceSpent) {
		this.influenceSpent = influenceSpent;
	}
	
	public void incInfluenceSpent(int influenceSpent) {
		this.influenceSpent += influenceSpent;
	}
	
	public int getResistance() {
		return resistance;
	}
	
	public long getCreatedMillans() {
		return createdMillans;
	}
	
	public long getDeadlineMillans() {
		return deadlineMillans;
	}
	
	public DeadlineProgress getDeadlineProgress(DiasporaContext context) {
		// A deadline of 0 yields null, so no progress is reported.
		if (deadlineMillans == 0) {
			return null;
		}
		// Progress is measured over the span from creation to deadline, at the current clock time.
		return DeadlineProgress.getProgress(context.getClock().getTimeInMillans(),
			deadlineMillans - createdMillans, deadlineMillans);
	}
	
	public int getProposalCost() {
		// Costs 500 plus 20 for each point below 100: probability 75 gives 1000, 100 gives 500, 0
		// gives 2500.
		return 500 + (20 * (100 - probability));
	}
}
