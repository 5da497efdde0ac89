package diaspora.game;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the current game state and tells its listeners whenever the state is set.
 */
public class GameStatusManager
{
	private final List<GameStateListener> listeners = new CopyOnWriteArrayList<>();
	private volatile GameState gameState = GameState.INITIALIZE;

	public GameState getGameState()
	{
		return gameState;
	}

	public void setGameState(final GameState gameState)
	{
		this.gameState = gameState;

		for (GameStateListener listener : listeners)
		{
			listener.gameStateChanged(gameState);
		}
	}

	public void addGameStateListener(final GameStateListener listener)
	{
		listeners.add(listener);
	}
}
