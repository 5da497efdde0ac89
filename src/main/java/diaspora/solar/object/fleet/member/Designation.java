package diaspora.solar.object.fleet.member;

import java.awt.Color;

/**
 * The role of a fleet or of one of its members, with a display name and the two colours a fleet
 * of that role is drawn in. Saves hold the constant's name.
 */
public enum Designation
{
	None("None", new Color(160, 160, 160), Color.BLACK),
	General("General", new Color(240, 240, 240), Color.BLACK),
	Military("Military", new Color(220, 20, 20), Color.WHITE),
	Cargo("Cargo", new Color(0, 50, 240), Color.WHITE),
	Habitat("Habitat", new Color(0, 240, 0), Color.BLACK),
	Extraction("Extraction", new Color(220, 180, 80), Color.BLACK),
	Manufacturing("Manufacturing", new Color(200, 10, 200), Color.WHITE);

	private final String description;
	private final Color primaryColor;
	private final Color secondaryColor;

	private Designation(final String description, final Color primaryColor, final Color secondaryColor)
	{
		this.description = description;
		this.primaryColor = primaryColor;
		this.secondaryColor = secondaryColor;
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
}
