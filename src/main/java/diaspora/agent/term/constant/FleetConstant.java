package diaspora.agent.term.constant;

import diaspora.agent.Agent;
import diaspora.agent.term.FleetTerm;
import diaspora.faction.Faction;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.object.fleet.Fleet;

/**
 * A term representing a fleet term that does not change. This will either be a fixed term from
 * the rules editor, or a variable that has had its value evaluated and turned into a constant.
 * This is a recoverable class.
 */
public class FleetConstant extends AbstractConstant implements FleetTerm {

	/** The UID of the fleet. It needs to be recovered to get the actual fleet. */
	private String fleetUID;
	
	/** The recovered value of this constant. */
	private Fleet value;
	
	/**
	 * Convenience method to turn a fleet into a constant.
	 * @param fleet the fleet
	 * @return a {@link FleetConstant} wrapping the fleet
	 */
	public static FleetConstant getFleetConstant(Fleet fleet) {
		FleetConstant value = new FleetConstant();
		if (fleet != null) {
			value.setValue(fleet);
		}
		return value;
	}
	
	/**
	 * Default constructor. The fleet named by this term will be null.
	 */
	public FleetConstant() { }
	
	/**
	 * Constructor.
	 * @param uid the UID of the fleet. This object will need to be recovered to get the actual
	 * fleet.
	 */
	public FleetConstant(String uid) {
		fleetUID = uid;
	}
	
	/**
	 * @return the value
	 */
	public Fleet getValue() {
		return value;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(Fleet value) {
		this.value = value;
		if (value != null) {
			// The UID follows the fleet so a later recover() finds the same fleet again.
			fleetUID = value.getUID();
		} else {
			fleetUID = null;
		}
	}

	/**
	 * @return the UID of the fleet to use for recovery
	 */
	public String getFleetUID() {
		return fleetUID;
	}

	/**
	 * @param fleetUID the UID of the fleet that this term represents
	 */
	public void setFleetUID(String fleetUID) {
		// Sets only the UID; the fleet stays unchanged until recover() runs.
		this.fleetUID = fleetUID;
	}
	
	@Override
	public void recover(RecoveryYellowPages yellowPages) {
		if (fleetUID == null) {
			value = null;
		} else {
			value = yellowPages.getFleet(fleetUID);
			// A UID that no longer resolves is dropped, so the term reads as empty from then on.
			if (value == null) {
				fleetUID = null;
			}
		}
	}

	@Override
	public Fleet evaluate(Agent agent) {
		// A destroyed fleet is dropped on first evaluation and stays null afterwards, although
		// fleetUID still holds its UID until setValue or recover.
		if (value != null && value.isDestroyed()) { 
			value = null;
		}
		return value;
	}

	@Override
	public String toString() {
		if (value == null) {
			return null;
		} else {
			Faction faction = value.getFaction();
			// Non-player fleets get their faction in brackets, e.g. a fleet shown as "Scout"
			// becomes "Scout (Rebels)".
			if (faction != null && !faction.isPlayerFaction()) {
				return String.format("%s (%s)", value.toString(), faction.getName());
			} else {
				return value.toString();
			}
		}
	}

	@Override
	public FleetConstant copy() {
		return getFleetConstant(value);
	}
	
	@Override
	public void clearVariables() {
		// Clears the UID too, so a later recover() will not bring the fleet back.
		setValue(null);
	}
}
