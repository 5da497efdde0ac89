/*
 * Holds a timed facility job that, once finished, hands a pending proficiency specialization back
 * to the facility unless it was cancelled first. Progress is worked out from the caller's current
 * time against the stored duration and completion time. The description is rebuilt whenever the
 * specialization is set.
 */
package diaspora.installation.research;

import diaspora.faction.Proficiency;
import diaspora.renderer.TimeProgress;

public class FacilitySpecializationTask implements FacilityTask {

	private Proficiency pendingSpecialization;
	private long taskDurationMillans;
	private long completionTimeMillans;
	private String description;
	/**
	 * Only complete reads this flag, and nothing shown resets it once cancel sets it.
	 */
	private boolean cancelled = false;
	
	/**
	 * Leaves specialization and description null, so isValid is false until
	 * setPendingSpecialization is called.
	 */
	public FacilitySpecializationTask() {}

	public FacilitySpecializationTask(Proficiency proficiency, long taskDurationMillans, long completionTimeMillans) {
		this.setPendingSpecialization(proficiency);
		this.setTaskDurationMillans(taskDurationMillans);
		this.setCompletionTimeMillans(completionTimeMillans);
	}
	
	public Proficiency getPendingSpecialization() {
		return pendingSpecialization;
	}

	public void setPendingSpecialization(Proficiency pendingSpecialization) {
		this.pendingSpecialization = pendingSpecialization;
		// String concatenation turns a null proficiency into "Configuring [null]" rather than
		// failing.
		this.description = "Configuring ["+this.pendingSpecialization+"]";
	}

	@Override
	public TimeProgress getProgress(long currentTimeMillans) {
		return TimeProgress.getProgress(currentTimeMillans, this.taskDurationMillans, this.completionTimeMillans);
	}

	@Override
	public long getTaskDurationMillans() {
		return taskDurationMillans;
	}

	public void setTaskDurationMillans(long taskDurationMillans) {
		this.taskDurationMillans = taskDurationMillans;
	}

	@Override
	public long getCompletionTimeMillans() {
		return completionTimeMillans;
	}

	public void setCompletionTimeMillans(long completionTimeMillans) {
		this.completionTimeMillans = completionTimeMillans;
	}
	
	@Override
	public String getDescription() {
		return this.description;
	}

	public void cancel() {
		this.cancelled = true;
	}

	@Override
	public void complete(Facility f) {
		// A cancelled task finishes silently and never calls back into the facility.
		if(!this.cancelled) {
			f.specializationComplete(this);
		}
	}

	@Override
	public boolean isValid() {
		// Validity depends only on the specialization being set; the duration and completion time
		// are not checked.
		return this.pendingSpecialization != null;
	}
	
}
