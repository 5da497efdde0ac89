/*
 * An immutable value with its limit, used as table cell data and ordered first by limit, then by
 * value.
 */
package diaspora.renderer;

public class LongProgress implements Comparable<LongProgress> {
    private final long value;
    private final long max;

    public LongProgress(long value, long max) {
        this.value = value;
        this.max = max;
    }

    public long getValue() {
        return this.value;
    }

    public long getMax() {
        return this.max;
    }

    public int getAsPercent() {
        // Example: value 50 with max 200 gives 5000.0 / 200 = 25, and value 300 gives 150, because
        // the result is not capped. With max 0 the double division does not throw.
        return (int) ((value * 100.0) / this.max);
    }

    @Override
    public boolean equals(Object that) {
        if(that instanceof LongProgress) {
            LongProgress lp = (LongProgress) that;
            return lp.max == max && lp.value == value;
        } else {
            return false;
        }
    }

    public int compareTo(LongProgress that) {
        int diff = Long.compare(max, that.max);
        if(diff != 0) {
            return diff;
        } else {
            return Long.compare(value, that.value);
        }
    }
}
