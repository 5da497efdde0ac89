/*
 * Measures how busy a factory is, as the share of work time in work plus idle time, read from the
 * context clock in millans. startBatch adds each batch's length to the work total, and the gap
 * since the previous batch ended to the idle total. getUtilization divides work by work plus idle,
 * counting any gap still open. Both first call checkDiscount, which shrinks the totals
 * exponentially with age. init must run before either, since both read the clock through the
 * context.
 */
package diaspora.installation.factory;

import diaspora.DiasporaContext;
import diaspora.renderer.Utilization;

import java.util.concurrent.locks.ReentrantLock;

public class FactoryUtilizationModel {
	private final Utilization utilization;
	private DiasporaContext context;
	private long workDurationMillans;
	private long idleDurationMillans;
	private long lastWorkEndMillans;
	private final ReentrantLock lock = new ReentrantLock(false); 

	private long lastReductionMillans;
	/**
	 * This is 268,435,456 millans; each full interval that elapses halves the counters.
	 */
	private static final double DISCOUNT_INTERVAL = 256.0d * 1024.0d * 1024.0d;

	public FactoryUtilizationModel() {
		utilization = new Utilization(0.0d);
	}

	public void init(DiasporaContext context) {
		this.context = context;
		// Seeds the timestamps only on first use, so values restored through the setters are kept.
		if (lastWorkEndMillans == 0L) {
			lastWorkEndMillans = lastReductionMillans = context.getClock().getTimeInMillans();
		}
	}

	public void startBatch(long durationMillans) {
		lock.lock();
		try {
			long timeInMillans = context.getClock().getTimeInMillans();
			checkDiscount(timeInMillans);

			// An end time still in the future means a batch is running, so no idle gap is added.
			if (lastWorkEndMillans > 0L && lastWorkEndMillans < timeInMillans) {
				idleDurationMillans += (timeInMillans - lastWorkEndMillans);
			}
			workDurationMillans += durationMillans;
			lastWorkEndMillans = timeInMillans + durationMillans;
		} finally {
			lock.unlock();
		}
	}

	private void checkDiscount(long timeInMillans) {
		long discountElapsedTime = timeInMillans - lastReductionMillans;

		if (discountElapsedTime > DISCOUNT_INTERVAL) {
			// cool down the workDuration and idle duration counters while maintaining ratio:

			double divisor = Math.pow(2.0d, discountElapsedTime / DISCOUNT_INTERVAL);
			workDurationMillans /= divisor;
			idleDurationMillans /= divisor;

			if (lastWorkEndMillans > 0L && lastWorkEndMillans < timeInMillans) {
				long idleDuration = (timeInMillans - lastWorkEndMillans);
				idleDuration /= divisor;
				// Moves the last end time closer, so the open idle gap shrinks by the same factor.
				lastWorkEndMillans = timeInMillans - idleDuration;
			}

			lastReductionMillans = timeInMillans;
		}
	}

	public Utilization getUtilization() {
		lock.lock();
		try {
			long timeInMillans = context.getClock().getTimeInMillans();
			checkDiscount(timeInMillans);

			if (workDurationMillans == 0L) {
				utilization.setUtilization(0.0d);
			} else {
				double idleTotal = idleDurationMillans;
				if (lastWorkEndMillans > 0L && lastWorkEndMillans < timeInMillans) {
					idleTotal += (timeInMillans - lastWorkEndMillans);
				}
				// For example, work 300, idle 100 and an open gap of 100 give 300 / 500 = 0.6.
				utilization.setUtilization((double) workDurationMillans / (double) (workDurationMillans + idleTotal));
			}
			return utilization;
		} finally {
			lock.unlock();
		}
	}

	public long getWorkDurationMillans() {
		return workDurationMillans;
	}
	public void setWorkDurationMillans(long workDuration) {
		this.workDurationMillans = workDuration;
	}
	public long getIdleDurationMillans() {
		return idleDurationMillans;
	}
	public void setIdleDurationMillans(long idleDuration) {
		this.idleDurationMillans = idleDuration;
	}
	public long getLastWorkEndMillans() {
		return lastWorkEndMillans;
	}
	public void setLastWorkEndMillans(long lastWorkEnd) {
		this.lastWorkEndMillans = lastWorkEnd;
	}
	public long getLastReductionMillans() {
		return lastReductionMillans;
	}
	public void setLastReductionMillans(long lastReduction) {
		this.lastReductionMillans = lastReduction;
	}
}
