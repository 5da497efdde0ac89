package diaspora.installation.research;

import diaspora.renderer.TimeProgress;

/**
 * A timed piece of work a Facility is doing; on completion it reports back to the facility.
 */
public interface FacilityTask {

	TimeProgress getProgress(long timestamp);

	long getTaskDurationMillans();

	long getCompletionTimeMillans();

	String getDescription();

	void complete(Facility facility);

	/**
	 * A facility refuses an invalid task.
	 */
	boolean isValid();
}
