/*
 * Outcomes an effector records after each use, each with a display label, a primary color and a
 * black or white secondary color. Effects set them through setLastResult.
 */
package diaspora.solar.object.fleet.engagement;

import java.awt.Color;

public enum EffectorResult
{
	None("None", new Color(160, 160, 160), Color.BLACK),
	Backfire("Backfire", new Color(225, 0, 0), Color.WHITE),
	Miss("Miss", new Color(250, 250, 0), Color.BLACK),
	Hit("Hit", new Color(0, 240, 0), Color.BLACK);
	
	private final String description;
	private final Color primaryColor;
	private final Color secondaryColor;
	
	private EffectorResult(String description, Color primary, Color secondary)
	{
		this.description = description;
		this.primaryColor = primary;
		this.secondaryColor = secondary;
	}

	public Color getPrimaryColor()
	{
		return primaryColor;
	}

	public Color getSecondaryColor()
	{
		return secondaryColor;
	}
	
	@Override
	public String toString()
	{
		return description;
	}
}
