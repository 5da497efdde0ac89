package diaspora.faction.diplomacy;

import diaspora.faction.Faction;

/**
 * Something one faction, the agent, did to another, the object, that other factions may judge.
 * The attachment carries details for some event types and is otherwise null.
 */
public class DiplomaticEvent {
	private final DiplomaticEventType type;
	private final Faction agent;
	private final Faction object;
	private final Object attachment;

	public DiplomaticEvent(DiplomaticEventType type, Faction agent, Faction object) {
		this(type, agent, object, null);
	}

	public DiplomaticEvent(DiplomaticEventType type, Faction agent, Faction object, Object attachment) {
		this.type = type;
		this.agent = agent;
		this.object = object;
		this.attachment = attachment;
	}

	public DiplomaticEventType getType() {
		return type;
	}

	public Faction getAgent() {
		return agent;
	}

	public Faction getObject() {
		return object;
	}

	public Object getAttachment() {
		return attachment;
	}

	@Override
	public String toString() {
		return type + " [" + agent + " -> " + object + "]";
	}
}
