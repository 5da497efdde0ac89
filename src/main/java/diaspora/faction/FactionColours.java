package diaspora.faction;

import java.awt.Color;

/**
 * A faction's colours, all derived from one primary colour: the secondary colour for text drawn
 * over it, a faded colour for secondary strokes, and a translucent range colour for filled areas.
 * Only the primary colour is saved.
 */
public class FactionColours {
	private final Color primaryColor;
	private final Color secondaryColor;
	private final Color fadedColor;
	private final Color rangeColor;

	public FactionColours(Color primaryColor) {
		this.primaryColor = primaryColor;

		// Dark primaries get white text, light ones black. The weights are the usual luma ones.
		final int luma = (primaryColor.getRed() * 299 + primaryColor.getGreen() * 587 + primaryColor.getBlue() * 114) / 1000;
		this.secondaryColor = (luma < 128) ? Color.WHITE : Color.BLACK;
		this.fadedColor = new Color(primaryColor.getRed(), primaryColor.getGreen(), primaryColor.getBlue(), 128);
		this.rangeColor = new Color(primaryColor.getRed(), primaryColor.getGreen(), primaryColor.getBlue(), 32);
	}

	public Color getPrimaryColor() {
		return primaryColor;
	}

	public Color getSecondaryColor() {
		return secondaryColor;
	}

	public Color getFadedColor() {
		return fadedColor;
	}

	public Color getRangeColor() {
		return rangeColor;
	}
}
