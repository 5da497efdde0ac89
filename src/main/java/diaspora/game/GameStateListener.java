package diaspora.game;

/**
 * Told each time the GameStatusManager is given a game state.
 */
public interface GameStateListener
{
	public void gameStateChanged(GameState gameState);
}
