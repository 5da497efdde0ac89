package diaspora.faction;

/**
 * A neighbouring faction and the number of adjacencies between its systems and ours. Neighbours
 * sort with the most adjacencies first, and by faction on a tie.
 */
public class FactionNeighbour implements Comparable<FactionNeighbour> {
	private final Faction faction;
	private int adjacency = 0;

	public FactionNeighbour(Faction faction) {
		this.faction = faction;
	}

	public Faction getFaction() {
		return faction;
	}

	public int getAdjacency() {
		return adjacency;
	}

	public void incAdjacency() {
		adjacency++;
	}

	@Override
	public int compareTo(FactionNeighbour other) {
		if (adjacency != other.adjacency) {
			return (adjacency > other.adjacency) ? -1 : 1;
		}

		return faction.compareTo(other.faction);
	}

	@Override
	public String toString() {
		return faction.getName() + " (" + adjacency + ")";
	}
}
