/*
 * Holds one research round as a FacilityTask: the number of trials, the material proficiency as a
 * BigDecimal, the complexity, and the round's duration and completion time. Progress comes from
 * TimeProgress over those two times. Completing the round hands the whole task to the facility's
 * researchComplete so the facility can read the trial data back.
 */
package diaspora.installation.research;

import diaspora.renderer.TimeProgress;

import java.math.BigDecimal;

/**
 * A round of research trials toward a proficiency level: the number of trials, the level the
 * materials allow, and how hard the proficiency is.
 */
public class FacilityResearchTask implements FacilityTask {

	private final long trials;
	private final BigDecimal materialProficiency;
	private final double complexity;
	private final long taskDurationMillans;
	private final long completionTimeMillans;

	public FacilityResearchTask(long trials, BigDecimal materialProficiency, double complexity,
			long taskDurationMillans, long completionTimeMillans) {
		this.trials = trials;
		this.materialProficiency = materialProficiency;
		this.complexity = complexity;
		this.taskDurationMillans = taskDurationMillans;
		this.completionTimeMillans = completionTimeMillans;
	}

	public long getTrials() {
		return trials;
	}

	public BigDecimal getMaterialProficiency() {
		return materialProficiency;
	}

	public double getComplexity() {
		return complexity;
	}

	@Override
	public TimeProgress getProgress(long timestamp) {
		return TimeProgress.getProgress(timestamp, taskDurationMillans, completionTimeMillans);
	}

	@Override
	public long getTaskDurationMillans() {
		return taskDurationMillans;
	}

	@Override
	public long getCompletionTimeMillans() {
		return completionTimeMillans;
	}

	@Override
	public String getDescription() {
		return "Researching [" + trials + " trials]";
	}

	@Override
	public void complete(Facility facility) {
		facility.researchComplete(this);
	}

	@Override
	public boolean isValid() {
		// Only the material proficiency is checked; zero trials or a zero duration still count as
		// valid.
		return materialProficiency != null;
	}
}
