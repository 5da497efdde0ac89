package diaspora.agent.term.constant;

import diaspora.agent.Agent;
import diaspora.agent.term.FactionTerm;
import diaspora.agent.term.Term;
import diaspora.faction.Faction;
import diaspora.game.RecoveryYellowPages;

/**
 * Keeps the faction UID alongside the faction so the reference survives save and recovery;
 * setValue keeps the two in step.
 */
public class FactionConstant extends AbstractConstant implements FactionTerm {
	
	/** The UID of the faction */
	private String factionUID;

	/** The recovered value of this constant. */
	private Faction value;
	
	/**
	 * Convenience method that creates a {@link FactionConstant} from a {@link Faction}.
	 * @param faction the faction
	 * @return the {@link FactionTerm}. This will not be recovered.
	 */
	public static FactionConstant getFactionConstant(Faction faction) {
		FactionConstant value = new FactionConstant();
		if (faction != null) {
			value.setValue(faction);
		}
		return value;
	}
	
	/**
	 * No-arg constructor. This term will have a null faction.
	 */
	public FactionConstant() { }
	
	/**
	 * Constructor.
	 * @param factionUID the UID of the faction. This term will need to be recovered to get the
	 * referenced faction.
	 */
	public FactionConstant(String factionUID) {
		this.factionUID = factionUID;
	}
	
	/**
	 * @return the value (the faction)
	 */
	public Faction getValue() {
		return value;
	}

	/**
	 * @param value
	 *            the value to set (the faction)
	 */
	public void setValue(Faction value) {
		this.value = value;
		if (value != null) {
			// The UID follows the faction so a later recover() finds the same faction again.
			factionUID = value.getUID();
		} else {
			factionUID = null;
		}
	}
	
	/**
	 * @return the UID of the faction to use for recovery
	 */
	public String getFactionUID() {
		return factionUID;
	}

	/**
	 * @param factionUID the UID of the faction to use for recovery
	 */
	public void setFactionUID(String factionUID) {
		// Sets only the UID; the faction stays unchanged until recover() runs.
		this.factionUID = factionUID;
	}

	@Override
	public void recover(RecoveryYellowPages yellowPages) {
		if (factionUID == null) {
			value = null;
		} else {
			// A UID that no longer resolves is dropped, so the term reads as empty rather than
			// pointing at a missing faction.
			value = yellowPages.getFaction(factionUID);
			if (value == null) {
				factionUID = null;
			}
		}
	}

	@Override
	public Faction evaluate(Agent agent) {
		return value;
	}

	@Override
	public String toString() {
		// Returns null, not "null", when there is no faction.
		return value == null ? null : value.getName();
	}

	@Override
	public Term copy() {
		// The copy shares the faction object and takes its UID from it.
		return getFactionConstant(value);
	}
	
	@Override
	public void clearVariables() {
		// Clears the UID too, so a later recover() will not bring the faction back.
		setValue(null);
	}

}
