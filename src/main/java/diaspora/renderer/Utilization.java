/*
 * Holds a mutable utilization number that orders by its value and equals another instance only
 * when the values are exactly equal.
 */
package diaspora.renderer;

public class Utilization implements Comparable<Utilization> {

    private double utilization=0;

    public Utilization() {
        this(0.0);
    }

    /**
     * The renderer reads this as a fraction, not a percent: 0.5 displays as 50%.
     */
    public Utilization(double utilizationPercent) {
        this.utilization = utilizationPercent;
    }


    public double getUtilization() {
        return utilization;
    }

    public void setUtilization(double utilization) {
        this.utilization = utilization;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Utilization) {
            Utilization pu = (Utilization)o;

            return pu.utilization==utilization;
        }
        else {
            return false;
        }
    }

    @Override
    public int compareTo(Utilization o) {

        // Double.compare gives a total order, so sorting a column of these never fails on odd
        // double values.
        return Double.compare(utilization, o.utilization);
    }
}
