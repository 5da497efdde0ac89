package diaspora.command;

import diaspora.solar.SolarModel;

/**
 * Something the player can give commands to: it offers actions for the system view and for the
 * info windows that show it.
 */
public interface Commandable {
	public String getName();
	
	/**
	 * The system the object is in.
	 */
	public SolarModel getSolarModel();
	
	/**
	 * Actions offered when the object is picked in the system view.
	 */
	public ToolAction[] getSolarActions();
	
	/**
	 * Actions shown on the toolbar of info windows about the object.
	 */
	public ToolAction[] getInfoActions();
}
