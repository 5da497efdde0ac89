package diaspora.renderer;

/**
 * A comparable efficiency value, where 1 means full efficiency.
 */
public class Efficiency implements Comparable<Efficiency> {
	/**
	 * Full efficiency is 1, so values are fractions, not percentages.
	 */
	private double efficiency = 0;
	
	public Efficiency() {
		this(0);
	}
	
	public Efficiency(double efficiency) {
		this.efficiency = efficiency;
	}
	
	/**
	 * @return the efficiency
	 */
	public double getEfficiency() {
		return efficiency;
	}

	/**
	 * @param efficiency the efficiency to set
	 */
	public void setEfficiency(double efficiency) {
		this.efficiency = efficiency;
	}
	
	/**
	 * equals is overridden but hashCode is not, so equal instances may hash differently.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof Efficiency) {
			return ((Efficiency)o).efficiency==efficiency;
		} else return false;
	}

	@Override
	public int compareTo(Efficiency other) {
		// Double.compare orders NaN above all other values and puts -0.0 before 0.0.
		return Double.compare(efficiency, other.efficiency);
	}

}
