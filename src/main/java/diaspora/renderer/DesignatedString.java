package diaspora.renderer;

import diaspora.solar.object.fleet.member.Designation;

/**
 * A name or type carried with the designation of the fleet or member it belongs to, so that the
 * renderer can draw the text in the designation's colours. Orders by text, then designation.
 */
public class DesignatedString implements Comparable<DesignatedString> {
	private final String value;
	private final Designation designation;

	public DesignatedString(String value, Designation designation) {
		this.value = value;
		this.designation = designation;
	}

	public String getValue() {
		return value;
	}

	public Designation getDesignation() {
		return designation;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof DesignatedString) {
			DesignatedString other = (DesignatedString) o;
			return String.valueOf(value).equals(String.valueOf(other.value)) && designation == other.designation;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return String.valueOf(value).hashCode();
	}

	@Override
	public int compareTo(DesignatedString other) {
		int diff = String.valueOf(value).compareTo(String.valueOf(other.value));
		if (diff != 0 || designation == other.designation) {
			return diff;
		}
		// A missing designation sorts first.
		if (designation == null) {
			return -1;
		}
		if (other.designation == null) {
			return 1;
		}
		return designation.compareTo(other.designation);
	}

	@Override
	public String toString() {
		return value;
	}
}
