/*
 * States an effector reports, each with a display label and two colors. Locked, Idle and Disabled
 * are stored by Effector; Depleted comes only from getState, and Destroyed can come from either.
 */
package diaspora.solar.object.fleet.engagement;

import java.awt.Color;

public enum EffectorState
{
	Locked("Locked", new Color(0, 240, 0), Color.BLACK),
	Idle("Idle", new Color(0, 50, 240), Color.WHITE),
	Disabled("Disabled", new Color(250, 250, 0), Color.BLACK),
	Depleted("Depleted", new Color(220, 180, 80), Color.BLACK),
	Destroyed("Destroyed", new Color(220, 20, 20), Color.WHITE);
	
	private final String description;
	private final Color primaryColor;
	private final Color secondaryColor;
	
	private EffectorState(String description, Color primary, Color secondary)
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
