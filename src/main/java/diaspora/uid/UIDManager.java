/*
 * Each obtain method reads its counter and increments it under the instance lock, so two callers
 * never get the same value from one counter. Faction, fleet, agent, behaviour, service and
 * alliance ids are the kind's word joined to the number, while ship and species ids are the bare
 * number. The getters and setters expose the counters so they can be saved and restored, and a
 * counter set at or below a value already handed out makes the next obtain repeat an old id.
 */
package diaspora.uid;

/**
 * Hands out the unique ids of factions, fleets, ships, agents, behaviours, services, ship and
 * structure designs, alliances and species. Each kind has its own counter, saved with the game so
 * that a loaded game goes on with fresh ids.
 */
public class UIDManager {
	/**
	 * Every counter starts at 1, so the first id of each kind carries 1, for example "faction1".
	 */
	private long nextFaction = 1;
	private long nextFleet = 1;
	private long nextShip = 1;
	private long nextAgent = 1;
	private long nextBehaviour = 1;
	private long nextService = 1;
	private long nextShipDesign = 1;
	private long nextStructureDesign = 1;
	private long nextAlliance = 1;
	private long nextSpecies = 1;
	
	/**
	 * Post-increment returns the old value: with nextFaction at 3 this gives "faction3" and leaves
	 * the counter at 4.
	 */
	public synchronized String obtainFactionUID() {
		return "faction" + nextFaction++;
	}
	
	public synchronized String obtainFleetUID() {
		return "fleet" + nextFleet++;
	}
	
	/**
	 * Returns a plain long, not a prefixed string, so ship 5 and species 5 are told apart only by
	 * which counter they came from.
	 */
	public synchronized long obtainShipUID() {
		return nextShip++;
	}
	
	public synchronized String obtainAgentUID() {
		return "agent" + nextAgent++;
	}
	
	public synchronized String obtainBehaviourUID() {
		return "behaviour" + nextBehaviour++;
	}
	
	public synchronized String obtainServiceUID() {
		return "service" + nextService++;
	}
	
	public synchronized String obtainAllianceUID() {
		return "alliance" + nextAlliance++;
	}
	
	public synchronized long obtainSpeciesUID() {
		return nextSpecies++;
	}
	
	public synchronized long getNextFaction() {
		return nextFaction;
	}
	
	/**
	 * Replaces the counter outright with no check against ids already issued.
	 */
	public synchronized void setNextFaction(long nextFaction) {
		this.nextFaction = nextFaction;
	}
	
	public synchronized long getNextFleet() {
		return nextFleet;
	}
	
	public synchronized void setNextFleet(long nextFleet) {
		this.nextFleet = nextFleet;
	}
	
	public synchronized long getNextShip() {
		return nextShip;
	}
	
	public synchronized void setNextShip(long nextShip) {
		this.nextShip = nextShip;
	}
	
	public synchronized long getNextAgent() {
		return nextAgent;
	}
	
	public synchronized void setNextAgent(long nextAgent) {
		this.nextAgent = nextAgent;
	}
	
	public synchronized long getNextBehaviour() {
		return nextBehaviour;
	}
	
	public synchronized void setNextBehaviour(long nextBehaviour) {
		this.nextBehaviour = nextBehaviour;
	}
	
	public synchronized long getNextService() {
		return nextService;
	}
	
	public synchronized void setNextService(long nextService) {
		this.nextService = nextService;
	}
	
	public synchronized long getNextShipDesign() {
		return nextShipDesign;
	}
	
	public synchronized void setNextShipDesign(long nextShipDesign) {
		this.nextShipDesign = nextShipDesign;
	}
	
	public synchronized long getNextStructureDesign() {
		return nextStructureDesign;
	}
	
	public synchronized void setNextStructureDesign(long nextStructureDesign) {
		this.nextStructureDesign = nextStructureDesign;
	}
	
	public synchronized long getNextAlliance() {
		return nextAlliance;
	}
	
	public synchronized void setNextAlliance(long nextAlliance) {
		this.nextAlliance = nextAlliance;
	}
	
	public synchronized long getNextSpecies() {
		return nextSpecies;
	}
	
	public synchronized void setNextSpecies(long nextSpecies) {
		this.nextSpecies = nextSpecies;
	}
}
