package diaspora.color;

import java.awt.Color;

/**
 * The colours of an alliance, species or government: a primary colour, and a secondary colour,
 * black or white, that reads well on it.
 */
public class GeneralColours {
	private final Color primaryColor;
	private final Color secondaryColor;
	
	public GeneralColours(Color primaryColor) {
		this.primaryColor = primaryColor;
		// Perceived brightness, 0 to 255.
		int brightness = (primaryColor.getRed() * 299 + primaryColor.getGreen() * 587 + primaryColor.getBlue() * 114) / 1000;
		this.secondaryColor = brightness >= 128 ? Color.BLACK : Color.WHITE;
	}
	
	public Color getPrimaryColor() {
		return primaryColor;
	}
	
	public Color getSecondaryColor() {
		return secondaryColor;
	}
}
