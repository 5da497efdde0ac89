package diaspora.installation;

/**
 * Thrown when a hull cannot be queued in a shipyard.
 */
public class InstallationShipyardOverflowException extends Exception {

	private static final long serialVersionUID = 1L;

	public InstallationShipyardOverflowException(final String message) {
		super(message);
	}
}
