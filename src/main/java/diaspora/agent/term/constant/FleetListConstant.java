package diaspora.agent.term.constant;

import diaspora.agent.Agent;
import diaspora.agent.term.FleetList;
import diaspora.agent.term.FleetListTerm;
import diaspora.agent.term.Term;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.object.fleet.Fleet;

import java.util.List;

/**
 * Fleets may be given directly or as UIDs that recover() resolves and appends, in order.
 */
public class FleetListConstant extends AbstractConstant implements FleetListTerm {
	
	/** The UIDs of the fleets. */
	private List<String> uids;
	
	/** The value of this constant. */
	private FleetList value;
	
	/**
	 * Default constructor. The list will be empty.
	 */
	public FleetListConstant() {
		this(new FleetList());
	}

	/**
	 * Constructor.
	 * @param uids the UIDs of the fleets. These will need to be recovered to get the actual fleet.
	 */
	public FleetListConstant(List<String> uids) {
		this.uids = uids;
		// Starts empty; recover() fills it from the UIDs.
		this.value = new FleetList();
	}
	
	/**
	 * Constructor.
	 * @param value the fleets in the term
	 */
	public FleetListConstant(FleetList value) {
		// No UIDs are kept here, so recover() adds nothing to this list.
		this.value = value;
	}

	/**
	 * @return the value
	 */
	public FleetList getValue() {
		return value;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(FleetList value) {
		this.value = value;
	}
	
	@Override
	public void recover(RecoveryYellowPages yellowPages) {
		if (uids != null) {
			for (String uid : uids) {
				if (uid != null) {
					// A UID that no longer resolves still adds a null entry, keeping positions
					// aligned with the UID list.
					value.add(yellowPages.getFleet(uid));
				} else {
					// Null UIDs also add a null entry so positions stay aligned.
					value.add((Fleet) null);
				}
			}
		}
	}

	@Override
	public FleetList evaluate(Agent agent) {
		return value;
	}

	@Override
	public String toString() {
		return value == null ? null : value.toString();
	}

	@Override
	public Term copy() {
		// Copies the list so the copy can be cleared or changed without affecting this one; throws
		// if the value is null.
		return new FleetListConstant(value.copy());
	}
	
	@Override
	public void clearVariables() {
		if (value != null) {
			// Empties the list in place, which anyone holding the evaluated list also sees.
			value.clear();
		}
	}
	
}
