package diaspora.installation.factory;

import diaspora.renderer.TimeProgress;

/**
 * A timed piece of work a Factory is doing; on completion it reports back to the factory.
 */
public interface FactoryTask {

    TimeProgress getProgress(long timestamp);

    long getTaskDurationMillans();

    long getCompletionTimeMillans();

    String getDescription();

    void complete(Factory factory);

    /**
     * A factory refuses an invalid task.
     */
    boolean isValid();
}
