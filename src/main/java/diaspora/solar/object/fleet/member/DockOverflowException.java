package diaspora.solar.object.fleet.member;

/**
 * Thrown when a member cannot be added to a dock, because the dock is destroyed, too small or
 * full.
 */
public class DockOverflowException extends Exception
{
	private static final long serialVersionUID = 1L;

	public DockOverflowException(final String message)
	{
		super(message);
	}
}
