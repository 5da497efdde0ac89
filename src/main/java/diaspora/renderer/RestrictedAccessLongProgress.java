/*
 * Holds an immutable pair made of a value that may be null and a max that is always set; both
 * equality and ordering look at both fields.
 */
package diaspora.renderer;

import java.util.Objects;

public class RestrictedAccessLongProgress implements Comparable<RestrictedAccessLongProgress> {

    /**
     * A null value is the case that the renderer draws as a plain formatted max instead of a bar.
     */
    private final Long value;
    private final long max;

    public RestrictedAccessLongProgress(Long value, long max) {
        this.value = value;
        this.max = max;
    }

    public Long getValue() {
        return value;
    }

    public long getMax() {
        return max;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RestrictedAccessLongProgress) {
            RestrictedAccessLongProgress other = (RestrictedAccessLongProgress) o;

            return other.max == max && Objects.equals(other.value, value);
        }
        else {
            return false;
        }
    }

    @Override
    public int compareTo(RestrictedAccessLongProgress o) {

        // Max is the primary sort key, so (90, 50) sorts before (10, 100) whatever the values.
        int maxCompare = Long.compare(max, o.max);

        if (maxCompare != 0) {
            return maxCompare;
        }

        // When the max is equal, a non-null value sorts before a null one and two nulls tie; for
        // example, (5, 100) comes before (null, 100).
        if (value != null && o.value == null) {
            return -1;
        }
        else if (value == null && o.value != null) {
            return 1;
        }
        else if (value == null) {
            return 0;
        }

        return Long.compare(value, o.value);
    }
}
