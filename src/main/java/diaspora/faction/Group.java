/*
 * Each faction group holds colours, a technical complexity figure, a major flag and a GroupType.
 * Switches on the constant decide diplomacy and capture chance. Human is the only Player group,
 * and Privateer, Abandoned and Independent are the Convenience groups.
 */
package diaspora.faction;

import java.awt.Color;

public enum Group {
	/**
	 * The arguments are, in order, colours, technical complexity, the major flag and the type. The
	 * first seven groups are major; Roamer and the three Convenience groups are not.
	 */
	Human(new FactionColours(new Color(0x00FF80)),1,true,GroupType.Player),
	Involved(new FactionColours(new Color(0x78DCDC)),1000,true,GroupType.Standard),
	Federation(new FactionColours(new Color(0x9191FF)),100,true,GroupType.Standard),
	Empire(new FactionColours(new Color(0x9664E1)),100,true,GroupType.Standard),
	Interior(new FactionColours(new Color(0xD25ADC)),50,true,GroupType.Standard),
	Aegis(new FactionColours(new Color(0x3CA0C8)),1000,true,GroupType.Standard),
	Outcast(new FactionColours(new Color(0xA06E5A)),10,true,GroupType.Standard),
	Roamer(new FactionColours(new Color(0x50A050)),10,false,GroupType.Standard),
	Privateer(new FactionColours(new Color(0x646464)),10,false,GroupType.Convenience),
	Abandoned(new FactionColours(new Color(0xE6E6E6)),10,false,GroupType.Convenience),
	Independent(new FactionColours(new Color(0xB4B4A0)),10,false,GroupType.Convenience),
	;
	
	private final FactionColours factionColor;
	private final double technicalComplexity;
	private final boolean major;
	private final GroupType type;
	
	private Group(FactionColours factionColor,
			double technicalComplexity,boolean major,GroupType type) {
		this.factionColor = factionColor;
		this.technicalComplexity = technicalComplexity;
		this.major = major;
		this.type = type;
	}

	public GroupType getType() {
		return type;
	}

	/**
	 * Convenience groups hold what belongs to no real faction, and have no dominant species.
	 */
	public boolean isConvenienceFaction() {
		return type == GroupType.Convenience;
	}

	public FactionColours getGroupColours() {
		return factionColor;
	}

	public Color getPrimaryColor() {
		return factionColor.getPrimaryColor();
	}
	
	public Color getSecondaryColor() {
		return factionColor.getSecondaryColor();
	}

	public double getTechnicalComplexity() {
		return technicalComplexity;
	}

	public boolean isMajorFaction() {
		return major;
	}
	
    /**
     * Only Aegis, Privateer and Abandoned answer false. Every other group, Independent included,
     * reaches the final return true.
     */
    public boolean isDiplomatic() {
        switch( this ) {
            case Aegis:
            case Privateer:
            case Abandoned:
                return false;
        }
        return true;
    }
    
    /**
     * Values run from 0 up to 1.00 for Abandoned. Independent is not listed in the switch and
     * falls through to the final return, so it gets 0, like Aegis, Involved and Human.
     */
    public double getCaptureChance() {
        switch( this ) {
            case Aegis:
                return 0;
            case Privateer:
                return 0.15;
            case Abandoned:
                return 1.00;
            case Outcast:
                return 0.02;
            case Empire:
                return 0.005;
            case Federation:
                return 0.005;
            case Interior:
                return 0.015;
            case Involved:
                return 0;
            case Roamer:
                return 0.05;
            case Human:
                return 0;
        }
        return 0;
    }	
}
