package diaspora.installation;

/**
 * The load and capacity of a member's shipyard, as shown in fleet tables.
 */
public interface ShipyardSummary {

	long getShipyardLoad();

	long getShipyardCapacity();
}
