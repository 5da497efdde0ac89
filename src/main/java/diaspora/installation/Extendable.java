package diaspora.installation;

/**
 * Something built in modules whose target size the player can change.
 */
public interface Extendable {

	long getModules();

	long getSpecifiedModules();

	/**
	 * Changes the target size by the (possibly negative) delta.
	 *
	 * @return the new target size
	 */
	long incAndGetSpecifiedModules(long delta);
}
