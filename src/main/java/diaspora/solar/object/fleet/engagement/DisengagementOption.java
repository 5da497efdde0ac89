package diaspora.solar.object.fleet.engagement;

/**
 * What the engagement panel's end button does in the current state of the fight.
 */
public enum DisengagementOption
{
	/** No opposing member is left fighting: take the loot. */
	PlayerWin,
	/** No friendly member is left fighting: every friendly member is lost. */
	PlayerLoss,
	/** Both sides are out, or the opponent wants to stop. */
	Stalemate,
	/** The opponent is not hostile, so the player may simply leave. */
	Disengage,
	/** Leave, losing every disabled friendly member. */
	Retreat,
	/** Give up, losing every friendly member. */
	Capitulate;
}
