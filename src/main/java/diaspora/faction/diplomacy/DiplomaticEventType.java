package diaspora.faction.diplomacy;

/**
 * The kinds of diplomatic event dispatched to every faction controller.
 */
public enum DiplomaticEventType {
	/**
	 * The agent traded with the object.
	 */
	Commerce,
	/**
	 * The agent gave aid to the object.
	 */
	ForeignAid,
	/**
	 * The agent opened fire on the object.
	 */
	Hostilities,
	/**
	 * A combat between the agent and the object ended; the attachment is a
	 * CombatConclusionAttachment.
	 */
	CombatConclusion,
	/**
	 * The agent broke a neutral zone; there is no object.
	 */
	ViolationNeutralZone,
}
