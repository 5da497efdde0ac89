/*
 * Lists the areas a participant can occupy during an engagement, each with a display label and a
 * primary and secondary colour for drawing it. isActive counts every area except Disabled and
 * Destroyed.
 */
package diaspora.solar.object.fleet.engagement;

import java.awt.Color;

public enum DeploymentArea
{
	Forward("Forward",new Color(0, 240, 0),Color.BLACK),
	PendingForward("Pending Forward",new Color(20, 240, 240),Color.BLACK),
	PendingRetreat("Pending Retreat",new Color(200, 150, 200),Color.WHITE),
	Retreating("Retreating",new Color(200, 10, 200),Color.WHITE),
	Rear("Rear",new Color(0, 50, 240),Color.WHITE),
	Disabled("Disabled",new Color(250, 250, 0),Color.BLACK),
	Destroyed("Destroyed",new Color(220, 20, 20),Color.WHITE);

	private final String description;
	private final Color primaryColor;
	private final Color secondaryColor;

	private DeploymentArea(final String description, final Color primaryColor, final Color secondColor)
	{
		this.description = description;
		this.primaryColor = primaryColor;
		this.secondaryColor = secondColor;
	}

	public Color getPrimaryColor()
	{
		return this.primaryColor;
	}

	public Color getSecondaryColor()
	{
		return this.secondaryColor;
	}

	@Override
	public String toString()
	{
		return this.description;
	}

	/**
	 * Pending and retreating areas count as active, so only the two knocked-out areas give false.
	 */
	public boolean isActive()
	{
		switch(this)
		{
			case Disabled:
			case Destroyed:
			{
				return false;
			}
			default:
			{
				return true;
			}
		}
	}
}
