package diaspora.solar;

import diaspora.game.GameState;

import java.util.Set;

/**
 * Anything that can be picked on the solar view.
 */
public interface Pickable {
	public String getName();

	public SolarModel getSolarModel();

	/**
	 * @return true if the object stays visible in systems the player does not monitor
	 */
	public boolean isAlwaysVisible();

	public boolean isDestroyed();

	public void setPicked(boolean picked);

	public String[] getDescription(GameState state);

	/**
	 * @return the remarks joined into one string, or null when there are none
	 */
	public String getAllRemarks();

	public Set<String> getRemarks();
}
