package diaspora.faction.diplomacy.correspondence;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;

/**
 * Saved form of a message that holds UIDs instead of object references, in the order the encoder
 * writes them. It is turned back into a Message once the referenced objects exist.
 */
public class RecoveredMessage {
	private final long timestampMillans;
	private final String senderUID;
	private final String subject;
	private final String message;
	private final boolean urgent;
	private final boolean read;
	private final String referenceFleetUID;
	private final String referenceSolarModelUID;

	public RecoveredMessage(long timestampMillans, String senderUID, String subject, String message, boolean urgent,
			boolean read, String referenceFleetUID, String referenceSolarModelUID) {
		this.timestampMillans = timestampMillans;
		this.senderUID = senderUID;
		this.subject = subject;
		this.message = message;
		this.urgent = urgent;
		this.read = read;
		this.referenceFleetUID = referenceFleetUID;
		this.referenceSolarModelUID = referenceSolarModelUID;
	}

	/**
	 * References that no longer resolve are left null; the message itself is always kept.
	 */
	public Message recover(DiasporaContext context, RecoveryYellowPages yp) {
		final Faction sender = (senderUID != null) ? yp.getFaction(senderUID) : null;
		final Fleet fleet = (referenceFleetUID != null) ? yp.getFleet(referenceFleetUID) : null;
		final SolarModel solarModel = (referenceSolarModelUID != null) ? yp.getSolarModel(referenceSolarModelUID) : null;

		return new Message(timestampMillans, sender, subject, message, fleet, solarModel, urgent, read);
	}
}
