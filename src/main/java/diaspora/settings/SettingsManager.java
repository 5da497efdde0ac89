/*
 * Holds game settings as plain fields, and each setting has a getter and a recover method that
 * restores a saved value silently. Only setBuildRate and setFlags take the shared big lock, change
 * a value and tell every registered listener the old and new values. The other setters assign
 * directly. Adding and removing listeners takes the same lock, so registration and notification
 * never overlap.
 */
package diaspora.settings;

import diaspora.BigLock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class SettingsManager {
    
    /**
     * Copy-on-write, so a notification loop iterates a snapshot; a listener added or removed
     * during notification is not seen by that loop.
     */
    private final List<SettingsListener> listeners = new CopyOnWriteArrayList<>();
    private double buildRate = 1.0;
    private int flags = 0;
    private double aiSupportFactor = 1.0;
    private int aiHostility = 1;
    private double aiBuildRate = 1.0;
    private double storylineProgressionRate = 1.0;
    private double aiInfluenceFactor = 1.0;
    private double researchRate = 1.0;
    private int interiorHostility = 1;
    private int outcastHostility = 1;
    
    /**
     * Restores a loaded value without notifying listeners, as do the other recover methods.
     */
    public void recoverAISupportFactor(double aiSupportFactor) {
        this.aiSupportFactor = aiSupportFactor;
    }
    
    public void setAISupportFactor(double aiSupportFactor) {
        this.aiSupportFactor = aiSupportFactor;
    }
    
    public double getAISupportFactor() {
        return aiSupportFactor;
    }
    
    public void recoverBuildRate(double buildRate) {
        this.buildRate = buildRate;
    }
    
    /**
     * Notifies only when the value actually differs, so setting 1.0 when it is already 1.0 fires
     * nothing. The lock is held while listeners run, and because it is reentrant a listener on the
     * same thread may call back in without deadlock.
     */
    public void setBuildRate(double buildRate) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            if (buildRate != this.buildRate) {
                double old = this.buildRate;
                // Assigned before notifying, so listeners that read getBuildRate see the new
                // value.
                this.buildRate = buildRate;
                for (SettingsListener listener : listeners)
                    listener.buildRateChanged(this, old, buildRate);
            }
        } finally {
            lock.unlock();
        }
    }
    
    public double getBuildRate() {
        return buildRate;
    }
    
    /**
     * The player's build rate is the build rate set through setBuildRate; saves store it under
     * this name.
     */
    public void recoverPlayerBuildRate(double playerBuildRate) {
        recoverBuildRate(playerBuildRate);
    }
    
    /**
     * Same value as getBuildRate; there is no separate player field.
     */
    public double getPlayerBuildRate() {
        return getBuildRate();
    }
    
    public void recoverAIBuildRate(double aiBuildRate) {
        this.aiBuildRate = aiBuildRate;
    }
    
    public double getAIBuildRate() {
        return aiBuildRate;
    }
    
    public void recoverStorylineProgressionRate(double storylineProgressionRate) {
        this.storylineProgressionRate = storylineProgressionRate;
    }
    
    public double getStorylineProgressionRate() {
        return storylineProgressionRate;
    }
    
    public void recoverAIInfluenceFactor(double aiInfluenceFactor) {
        this.aiInfluenceFactor = aiInfluenceFactor;
    }
    
    public double getAIInfluenceFactor() {
        return aiInfluenceFactor;
    }
    
    public void recoverResearchRate(double researchRate) {
        this.researchRate = researchRate;
    }
    
    public double getResearchRate() {
        return researchRate;
    }
    
    public void recoverInteriorHostility(int interiorHostility) {
        this.interiorHostility = interiorHostility;
    }
    
    public int getInteriorHostility() {
        return interiorHostility;
    }
    
    public void recoverOutcastHostility(int outcastHostility) {
        this.outcastHostility = outcastHostility;
    }
    
    public int getOutcastHostility() {
        return outcastHostility;
    }
    
    public void recoverAIHostility(int aiHostility) {
        this.aiHostility = aiHostility;
    }
    
    public void setAIHostility(int aiHostility) {
        this.aiHostility = aiHostility;
    }
    
    public int getAIHostility() {
        return aiHostility;
    }
    
    public void recoverFlags(int flags) {
        this.flags = flags;
    }
    
    /**
     * Same pattern as setBuildRate: it notifies only on a change, under the lock, with the old and
     * new bit sets.
     */
    public void setFlags(int flags) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            if (flags != this.flags) {
                int old = this.flags;
                this.flags = flags;
                for (SettingsListener listener : listeners)
                    listener.flagsChanged(this, old, flags);
            }
        } finally {
            lock.unlock();
        }
    }
    
    public int getFlags() {
        return flags;
    }
    
    /**
     * True if any bit of the mask is set: with flags 4, isFlag(6) is true since 4 & 6 = 4.
     */
    public boolean isFlag(int flag) {
        return (flags & flag) != 0;
    }
    
    public void setFlag(int flag) {
        // Unlike setFlags, changes bits in place with no lock and no listener notice.
        flags |= flag;
    }
    
    public void resetFlag(int flag) {
        // Clears the mask bits: resetFlag(4) on flags 6 gives 6 & ~4 = 2.
        flags &= ~flag;
    }
    
    public void addSettingsListener(SettingsListener listener) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            listeners.add(listener);
        } finally {
            lock.unlock();
        }
    }
    
    public void removeSettingsListener(SettingsListener listener) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            listeners.remove(listener);
        } finally {
            lock.unlock();
        }
    }
    
    /**
     * All locking goes through the program-wide lock from BigLock rather than a per-instance one.
     */
    private ReentrantLock getLock() {
        return BigLock.getLock();
    }
}
