package diaspora.resource;

/**
 * Extraction from one resource zone: the amount taken in the current period and the extraction
 * rate modifier the zone works at.
 */
public class ResourceZoneActivity {
    private double currentExtractionRate;
    private long extracted;

    public ResourceZoneActivity(double currentExtractionRate, long extracted) {
        this.currentExtractionRate = currentExtractionRate;
        this.extracted = extracted;
    }

    public double getCurrentExtractionRate() {
        return currentExtractionRate;
    }

    public void setCurrentExtractionRate(double currentExtractionRate) {
        this.currentExtractionRate = currentExtractionRate;
    }

    public long getExtracted() {
        return extracted;
    }

    public void setExtracted(long extracted) {
        this.extracted = extracted;
    }

    public void incExtracted(long units) {
        this.extracted += units;
    }
}
