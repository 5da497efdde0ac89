package diaspora.faction.diplomacy.correspondence;

import diaspora.faction.Faction;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;

/**
 * A message sent to a faction, optionally about a fleet or a system. Only the read flag changes
 * after it is sent. Messages sort by time, oldest first.
 */
public class Message implements Comparable<Message> {
	private final long timestampMillans;
	private final Faction sender;
	private final String subject;
	private final String message;
	private final Fleet referenceFleet;
	private final SolarModel referenceSolarModel;
	private final boolean urgent;
	private volatile boolean read;

	public Message(long timestampMillans, Faction sender, String subject, String message, boolean urgent) {
		this(timestampMillans, sender, subject, message, null, null, urgent, false);
	}

	public Message(long timestampMillans, Faction sender, String subject, String message, Fleet referenceFleet,
			SolarModel referenceSolarModel, boolean urgent) {
		this(timestampMillans, sender, subject, message, referenceFleet, referenceSolarModel, urgent, false);
	}

	public Message(long timestampMillans, Faction sender, String subject, String message, Fleet referenceFleet,
			SolarModel referenceSolarModel, boolean urgent, boolean read) {
		this.timestampMillans = timestampMillans;
		this.sender = sender;
		this.subject = subject;
		this.message = message;
		this.referenceFleet = referenceFleet;
		this.referenceSolarModel = referenceSolarModel;
		this.urgent = urgent;
		this.read = read;
	}

	public long getTimestampMillans() {
		return timestampMillans;
	}

	public Faction getSender() {
		return sender;
	}

	public String getSubject() {
		return subject;
	}

	public String getMessage() {
		return message;
	}

	public Fleet getReferenceFleet() {
		return referenceFleet;
	}

	public SolarModel getReferenceSolarModel() {
		return referenceSolarModel;
	}

	/**
	 * The system the message is about: the reference system, else the system the reference fleet
	 * is in now, else null.
	 */
	public SolarModel getReferenceLocation() {
		if (referenceSolarModel != null) {
			return referenceSolarModel;
		}

		return (referenceFleet != null) ? referenceFleet.getSolarModel() : null;
	}

	public boolean isUrgent() {
		return urgent;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	@Override
	public int compareTo(Message other) {
		return Long.compare(timestampMillans, other.timestampMillans);
	}

	@Override
	public String toString() {
		return subject;
	}
}
