/*
 * Holds one manufacturing batch as a FactoryTask: the output item, the length of the task and the
 * time it ends. Progress comes from TimeProgress over those two times. Completing the task passes
 * the whole task, not just its output, to the factory's manufacturingComplete.
 */
package diaspora.installation.factory;

import diaspora.freight.FreightItem;
import diaspora.renderer.TimeProgress;

/**
 * Making one batch of output; the output is handed to the factory when the time is up.
 */
public class FactoryManufacturingTask implements FactoryTask {

    private final FreightItem output;
    private final long taskDurationMillans;
    private final long completionTimeMillans;

    public FactoryManufacturingTask(FreightItem output, long taskDurationMillans, long completionTimeMillans) {
        this.output = output;
        this.taskDurationMillans = taskDurationMillans;
        this.completionTimeMillans = completionTimeMillans;
    }

    public FreightItem getOutput() {
        return output;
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
        return "Manufacturing [" + output.getType() + "]";
    }

    @Override
    public void complete(Factory factory) {
        factory.manufacturingComplete(this);
    }

    @Override
    public boolean isValid() {
        // Validity rests only on the output being present; the duration and the completion time
        // are not checked.
        return output != null;
    }
}
