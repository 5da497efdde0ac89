/*
 * Represents one timed change of a factory's specialization. It holds the target FreightType, the
 * duration and the completion time, and reports progress through TimeProgress. On complete it
 * hands itself back to the factory's specializationComplete, unless cancel was called first.
 */
package diaspora.installation.factory;

import diaspora.freight.FreightType;
import diaspora.renderer.TimeProgress;

public class FactorySpecializationTask implements FactoryTask {

    private FreightType pendingSpecialization;
    private long taskDurationMillans;
    private long completionTimeMillans;
    private String description;
    private boolean cancelled = false;

    /**
     * Leaves every field unset, the description included, until the setters run.
     */
    public FactorySpecializationTask() {
    }

    public FactorySpecializationTask(FreightType pendingSpecialization, long taskDurationMillans, long completionTimeMillans) {
        setPendingSpecialization(pendingSpecialization);
        setTaskDurationMillans(taskDurationMillans);
        setCompletionTimeMillans(completionTimeMillans);
    }

    public FreightType getPendingSpecialization() {
        return pendingSpecialization;
    }

    public void setPendingSpecialization(FreightType pendingSpecialization) {
        this.pendingSpecialization = pendingSpecialization;
        // The description is rebuilt each time the target changes; a null target gives
        // "Configuring [null]".
        this.description = "Configuring [" + pendingSpecialization + "]";
    }

    @Override
    public TimeProgress getProgress(long timestamp) {
        return TimeProgress.getProgress(timestamp, taskDurationMillans, completionTimeMillans);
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
        return description;
    }

    /**
     * Cancellation is one-way: nothing resets the flag, and all it does is suppress the completion
     * callback.
     */
    public void cancel() {
        this.cancelled  = true;
    }

    @Override
    public void complete(Factory factory) {
        if(!this.cancelled) factory.specializationComplete(this);
    }

    @Override
    public boolean isValid() {
        // A task built with the no-argument constructor stays invalid until
        // setPendingSpecialization receives a non-null type.
        return pendingSpecialization != null;
    }

}
