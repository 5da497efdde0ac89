package diaspora.faction;

import java.awt.Color;

/**
 * How one faction stands towards another. The constants run from the least to the most pressing,
 * so a system shows the attitude with the highest ordinal among the factions present.
 */
public enum Attitude {
	Unseen(new Color(160, 160, 160), Color.BLACK),
	Allied(new Color(60, 200, 60), Color.BLACK),
	Neutral(new Color(90, 150, 255), Color.BLACK),
	Unregulated(new Color(250, 200, 40), Color.BLACK),
	Hostile(new Color(255, 50, 50), Color.BLACK);

	private final Color primaryColor;
	private final Color secondaryColor;

	private Attitude(Color primaryColor, Color secondaryColor) {
		this.primaryColor = primaryColor;
		this.secondaryColor = secondaryColor;
	}

	public Color getPrimaryColor() {
		return primaryColor;
	}

	public Color getSecondaryColor() {
		return secondaryColor;
	}
}
