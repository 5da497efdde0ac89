/*
 * Immutable holder for an interior faction's base name, full name and government, all fixed by the
 * constructor and exposed through getters.
 */
package diaspora.storyline.classic.factions.interior;

import diaspora.faction.Government;

public class InteriorFactionDescriptor {
	private final String baseName, fullName;
	private final Government government;
	
	public InteriorFactionDescriptor(String baseName, String fullName, Government government) {
		super();
		this.baseName = baseName;
		this.fullName = fullName;
		this.government = government;
	}
	
	public String getBaseName() {
		return baseName;
	}
	public String getFullName() {
		return fullName;
	}
	public Government getGovernment() {
		return government;
	}
	
}
