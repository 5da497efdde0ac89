package diaspora.faction;

import java.awt.Color;

/**
 * The faction alert types.
 */
public enum FactionAlertType {
	/**
	 * Each alert type pairs a primary color with a secondary color. Every type uses black as its
	 * secondary color.
	 */
	Intrusion(new Color(255, 50, 50), Color.BLACK),
	FreightLimit(new Color(250, 240, 20), Color.BLACK),
	Supplies(new Color(220, 130, 20), Color.BLACK),
	JumpDrive(new Color(30, 250, 250), Color.BLACK);
	/** The associated primary color. */
	private final Color primaryColor;
	/** The associated secondary color. */
	private final Color secondaryColor;
	/**
	 * Constructor.
	 * @param primaryColor the primary color
	 * @param secondaryColor the secondary color
	 */
	private FactionAlertType(Color primaryColor, Color secondaryColor) {
		this.primaryColor = primaryColor;
		this.secondaryColor = secondaryColor;
	}
	/** @return the primary color. */
	public Color getPrimaryColor() {
		return primaryColor;
	}
	/** @return the secondary color. */
	public Color getSecondaryColor() {
		return secondaryColor;
	}
}
