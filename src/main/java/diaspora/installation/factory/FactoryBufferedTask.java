package diaspora.installation.factory;

import diaspora.freight.FreightItem;
import diaspora.renderer.TimeProgress;

/**
 * Finished output that did not fit into the freight store; the factory keeps offering it to the
 * store until it is all stored. Its work is already done, so it shows as complete.
 */
public class FactoryBufferedTask implements FactoryTask {

    private final FreightItem output;

    public FactoryBufferedTask(FreightItem output) {
        this.output = output;
    }

    /**
     * The part of the output still waiting; storing it reduces its volume.
     */
    public FreightItem getOutput() {
        return output;
    }

    @Override
    public TimeProgress getProgress(long timestamp) {
        return TimeProgress.getProgress(timestamp, 0, timestamp);
    }

    @Override
    public long getTaskDurationMillans() {
        return 0;
    }

    @Override
    public long getCompletionTimeMillans() {
        return 0;
    }

    @Override
    public String getDescription() {
        return "Awaiting storage [" + output.getType() + "]";
    }

    @Override
    public void complete(Factory factory) {
        factory.checkBuffer(this, true);
    }

    @Override
    public boolean isValid() {
        return output != null;
    }
}
