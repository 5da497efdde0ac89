/*
 * Tracks how fully a factory uses its modules over time and turns that history into one Efficiency
 * value. The value weighs average module utilisation by the share of time spent working rather
 * than blocked. startBatch adds each batch's modules and working duration and closes any open
 * block, setBlockedStartMillans opens a block, and getEfficiency combines the totals. startBatch,
 * setBlockedStartMillans, getEfficiency and setEfficiency all run under one lock, and startBatch
 * and getEfficiency first age the durations through checkDiscount using the context clock, so init
 * must come before either.
 */
package diaspora.installation.factory;

import diaspora.DiasporaContext;
import diaspora.renderer.Efficiency;

import java.util.concurrent.locks.ReentrantLock;

public class FactoryEfficiencyModel {

    private final Efficiency efficiency = new Efficiency(0D); // Last efficiency value calculated.
    /**
     * When set, getEfficiency returns this as it is and skips both discounting and calculation.
     */
    private Efficiency overrideEfficiency = null;
    private DiasporaContext context; // Parent Policy's Diaspora context.
    private double modulesUsed; // Total number of modules used over the whole history of running.
    private double modulesAvailable; // Total number of modules available over the whole history of
                                     // running. Note that this gets updated only when a batch is
                                     // started.
    private long workingDurationMillans; // Total time spent working.
    private long blockedDurationMillans; // Total time blocked.
    private long blockedStartMillans; // The start of the current block, if any, in millans. Equals
                                      // 0L if not blocked.
    private final ReentrantLock lock = new ReentrantLock(false); // Prevents two numbers being
                                                                 // inconsistent at any one time.
                                                                 // Mostly for efficiency getter.
    private long lastReductionMillans; // Time at which the durations were last discounted.
    /**
     * 0x10000000 = 268,435,456 millans, kept as a double so that dividing a long interval by it
     * gives a fractional count of intervals.
     */
    private static final double DISCOUNT_INTERVAL = 0x10000000;

    public void init(DiasporaContext context) {
        this.context = context;
    }

    public void startBatch(long modulesUsed, long modulesAvailable, long durationMillans) {
        lock.lock();
        try {
            long currentTimeMillans = context.getClock().getTimeInMillans();

            checkDiscount(currentTimeMillans);
            // A block still open when a batch starts is closed here: its elapsed span moves into
            // the blocked total and the start resets to 0L, the not-blocked marker.
            if(blockedStartMillans > 0L && blockedStartMillans < currentTimeMillans) {
                blockedDurationMillans += currentTimeMillans - blockedStartMillans;
                blockedStartMillans = 0L;
            }
            workingDurationMillans += durationMillans;
            this.modulesUsed += modulesUsed;
            this.modulesAvailable += modulesAvailable;
        }
        finally {
            lock.unlock();
        }
    }

    // Halves the accumulated durations once per elapsed discount interval, so older history weighs less.
    private void checkDiscount(long currentTimeMillans) {
        // Because interval/DISCOUNT_INTERVAL is a double, the decay is continuous: an interval of
        // 1.5 × 2^28 divides by 2^1.5 ≈ 2.83, and 3 × 2^28 divides by 8. An interval exactly equal
        // to DISCOUNT_INTERVAL triggers nothing, and module totals are never discounted.
        long interval = currentTimeMillans - lastReductionMillans;
        if(interval > DISCOUNT_INTERVAL) {
            double discount = Math.pow(2D, interval/DISCOUNT_INTERVAL);
            workingDurationMillans = (long) (workingDurationMillans / discount);
            blockedDurationMillans = (long) (blockedDurationMillans / discount);

            // An open block is shortened by the same factor so its pending span ages like the
            // totals: a block begun 800 millans ago under a discount of 8 becomes one begun 100
            // millans ago.
            if(blockedStartMillans > 0L && blockedStartMillans < currentTimeMillans) {
                blockedStartMillans = currentTimeMillans - (long) ((currentTimeMillans - blockedStartMillans) / discount);
            }

            lastReductionMillans = currentTimeMillans;
        }
    }

    public void setBlockedStartMillans(long timestamp) {
        lock.lock();
        try {
            // Keeps the earliest start: with a block open at 500, a call with 300 moves it to 300,
            // and a later call with 700 is ignored.
            if((blockedStartMillans == 0L) || (timestamp < blockedStartMillans)) {
                blockedStartMillans = timestamp;
            }
        }
        finally {
            lock.unlock();
        }
    }

    public Efficiency getEfficiency() {
        lock.lock();
        try {
            if(overrideEfficiency != null) {
                return overrideEfficiency;
            }

            long currentTimeMillans = context.getClock().getTimeInMillans();
            checkDiscount(currentTimeMillans);

            // Worked example: 30 modules used of 40 available gives utilisation 0.75. With 600
            // millans working and 200 blocked, counting any still-open block, efficiency is 0.75 ×
            // 600 / 800 = 0.5625.
            if((modulesAvailable != 0D) && (workingDurationMillans != 0L)) {
                double totalBlockDurationMillans = blockedDurationMillans;
                if((blockedStartMillans > 0L) && (blockedStartMillans < currentTimeMillans)) {
                    totalBlockDurationMillans += currentTimeMillans - blockedStartMillans;
                }

                double averageUtilisation = modulesUsed / modulesAvailable;
                efficiency.setEfficiency((averageUtilisation * workingDurationMillans) / (workingDurationMillans + totalBlockDurationMillans));
            }
            else {
                // With no batch history, the result is 1.0 only when no blocked time is recorded
                // and no block is open; otherwise it is 0.0.
                if((blockedDurationMillans <= 0L) && (blockedStartMillans <= 0L)) {
                    efficiency.setEfficiency(1D);// i.e. 100% efficient if that's the case...
                }
                else {
                    efficiency.setEfficiency(0D);
                }
            }
            // The same Efficiency instance is updated in place and returned on every call.
            return efficiency;
        }
        finally {
            lock.unlock();
        }
    }

    public void setEfficiency(Efficiency efficiency) {
        lock.lock();
        try {
            overrideEfficiency = efficiency;
        }
        finally {
            lock.unlock();
        }
    }

    public long getLastReductionMillans() {
        return lastReductionMillans;
    }

    public double getModulesUsed() {
        return modulesUsed;
    }

    public double getModulesAvailable() {
        return modulesAvailable;
    }

    public long getWorkingDurationMillans() {
        return workingDurationMillans;
    }

    public long getBlockedDurationMillans() {
        return blockedDurationMillans;
    }

    public long getBlockedStartMillans() {
        return blockedStartMillans;
    }

    public Efficiency getOverrideEfficiency() {
        return overrideEfficiency;
    }

    public void setModulesUsed(double modulesUsed) {
        this.modulesUsed = modulesUsed;
    }

    public void setModulesAvailable(double modulesAvailable) {
        this.modulesAvailable = modulesAvailable;
    }

    public void setWorkingDurationMillans(long workingDurationMillans) {
        this.workingDurationMillans = workingDurationMillans;
    }

    public void setBlockedDurationMillans(long blockedDurationMillans) {
        this.blockedDurationMillans = blockedDurationMillans;
    }

    public void setLastReductionMillans(long lastReductionMillans) {
        this.lastReductionMillans = lastReductionMillans;
    }

}
