/*
 * Reports a failed load, with overloads for Exception and for Error.
 */
package diaspora.game;

public interface GameLoadCallback
{
	public void loadFailed( Exception e );
	public void loadFailed( Error e );
}
