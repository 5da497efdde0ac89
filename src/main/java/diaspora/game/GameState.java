package diaspora.game;

/**
 * The state of the game: INITIALIZE while the player picks a starting system, ACTIVE while the
 * game is played.
 */
public enum GameState
{
	INITIALIZE,
	ACTIVE;
}
