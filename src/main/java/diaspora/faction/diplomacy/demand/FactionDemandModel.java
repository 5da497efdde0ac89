package diaspora.faction.diplomacy.demand;

/**
 * What a demand asks for: its type and the message shown for it.
 */
public interface FactionDemandModel {

	FactionDemandType getType();

	String getMessage();

}
