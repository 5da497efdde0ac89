package diaspora.resource;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.game.RecoveryYellowPages;
import diaspora.time.TimeUtil;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Keeps the extraction done in each resource zone. Once a period, a zone that gave more than its
 * maximum daily extraction has its extraction rate modifier lowered, and a zone worked within its
 * limit recovers toward 1.0.
 */
public class ResourceZoneManager {

    /**
     * Length of one extraction period.
     */
    private static final long PERIOD_MILLANS = TimeUtil.MILLANS_PER_DAY;

    /**
     * Activity by zone uid.
     */
    private final Map<String, ResourceZoneActivity> activityMap = new TreeMap<>();
    private final Map<String, ResourceZone> zones = new TreeMap<>();
    private DiasporaContext context;
    private boolean recovered = false;

    private final Runnable periodTicker = new Runnable() {
        @Override
        public void run() {
            final ReentrantLock lock = BigLock.getLock();
            lock.lock();
            try {
                for (final Map.Entry<String, ResourceZoneActivity> entry : activityMap.entrySet()) {
                    final ResourceZone zone = zones.get(entry.getKey());
                    if (zone == null) {
                        continue;
                    }
                    final ResourceZoneActivity activity = entry.getValue();
                    // Over-extraction aims at max/extracted, e.g. twice the maximum aims at 0.5;
                    // the rate moves half way toward its aim each period.
                    final double target = activity.getExtracted() <= zone.getMaxDailyExtraction() ? 1.0
                            : (double) zone.getMaxDailyExtraction() / activity.getExtracted();
                    final double rate = (activity.getCurrentExtractionRate() + target) / 2.0;
                    activity.setCurrentExtractionRate(rate);
                    activity.setExtracted(0);
                    zone.setExtractionRateModifier(rate);
                }
                scheduleTick();
            } finally {
                lock.unlock();
            }
        }
    };

    public void init(DiasporaContext context) {
        this.context = context;
    }

    /**
     * Finds the zones of the recovered activity, gives them their saved extraction rates and starts
     * the periodic update. Runs once.
     */
    public void recover(RecoveryYellowPages yellowPages) {
        final ReentrantLock lock = BigLock.getLock();
        lock.lock();
        try {
            if (recovered) {
                return;
            }
            recovered = true;
            for (final Map.Entry<String, ResourceZoneActivity> entry : activityMap.entrySet()) {
                final ResourceZone zone = yellowPages.getResourceZone(entry.getKey());
                if (zone != null) {
                    zone.setExtractionRateModifier(entry.getValue().getCurrentExtractionRate());
                    zones.put(entry.getKey(), zone);
                }
            }
            scheduleTick();
        } finally {
            lock.unlock();
        }
    }

    private void scheduleTick() {
        final long next = (context.getClock().getTimeInMillans() & ~(PERIOD_MILLANS - 1)) + PERIOD_MILLANS;
        context.getTaskManager().scheduleAbsolute(periodTicker, next);
    }

    /**
     * Records units taken from the zone.
     */
    public void extract(ResourceZone zone, long units) {
        final ReentrantLock lock = BigLock.getLock();
        lock.lock();
        try {
            ResourceZoneActivity activity = activityMap.get(zone.getUID());
            if (activity == null) {
                activity = new ResourceZoneActivity(zone.getExtractionRateModifier(), 0);
                activityMap.put(zone.getUID(), activity);
            }
            zones.put(zone.getUID(), zone);
            activity.incExtracted(units);
        } finally {
            lock.unlock();
        }
    }

    /**
     * A copy of the activity by zone uid, for saving.
     */
    public Map<String, ResourceZoneActivity> getRecoverableResourceZoneActivity() {
        final ReentrantLock lock = BigLock.getLock();
        lock.lock();
        try {
            final Map<String, ResourceZoneActivity> copy = new TreeMap<>();
            for (final Map.Entry<String, ResourceZoneActivity> entry : activityMap.entrySet()) {
                final ResourceZoneActivity activity = entry.getValue();
                copy.put(entry.getKey(), new ResourceZoneActivity(activity.getCurrentExtractionRate(), activity.getExtracted()));
            }
            return copy;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Use only when loading, before recover.
     */
    public void setRecoveredActivityMap(Map<String, ResourceZoneActivity> activities) {
        activityMap.clear();
        activityMap.putAll(activities);
    }
}
