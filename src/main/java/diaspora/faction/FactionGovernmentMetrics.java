/*
 * Holds integer scores per government metric; an absent metric reads as zero for get and inc,
 * while isSet and size still tell unset metrics apart.
 */
package diaspora.faction;

import java.util.EnumMap;
import java.util.Map;

public class FactionGovernmentMetrics {
    
    private final EnumMap<GovernmentMetric, Integer> metrics;
    
    public FactionGovernmentMetrics() {
        this(new EnumMap<GovernmentMetric, Integer>(GovernmentMetric.class));
    }
    
    public FactionGovernmentMetrics(EnumMap<GovernmentMetric, Integer> metrics) {
        // The given map is kept as is, so getMetrics hands callers this same live map.
        this.metrics = metrics;
    }
    
    public Map<GovernmentMetric, Integer> getMetrics() {
        return metrics;
    }
    
    public void setMetrics(Map<GovernmentMetric, Integer> newMetrics) {
        // Merges rather than replaces, so metrics missing from newMetrics keep their scores.
        metrics.putAll(newMetrics);
    }
    
    public int get(GovernmentMetric m) {
        Integer value = metrics.get(m);
        return value == null ? 0 : value;
    }

    public void set(GovernmentMetric m, int score) {
        metrics.put(m, score);
    }
    
    public void inc(GovernmentMetric m, int diff) {
        // An unset metric starts from zero, so inc by 3 stores 3.
        metrics.put(m, get(m) + diff);
    }

    public int size() {
        return metrics.size();
    }

    public boolean isSet(GovernmentMetric metric) {
        return metrics.containsKey(metric);
    }

}
