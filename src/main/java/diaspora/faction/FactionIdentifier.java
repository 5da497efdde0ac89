package diaspora.faction;

/**
 * Stands for a faction in table cells: renderers draw it in the faction's colours and row sorters
 * order it by the faction's current name.
 */
public class FactionIdentifier implements Comparable<FactionIdentifier> {
	private final Faction faction;

	public FactionIdentifier(Faction faction) {
		this.faction = faction;
	}

	public Faction getFaction() {
		return faction;
	}

	public String getName() {
		return faction.getName();
	}

	public FactionColours getFactionColours() {
		return faction.getFactionColours();
	}

	@Override
	public int compareTo(FactionIdentifier other) {
		final int result = getName().compareTo(other.getName());
		return (result != 0) ? result : faction.compareTo(other.faction);
	}

	@Override
	public String toString() {
		return getName();
	}
}
