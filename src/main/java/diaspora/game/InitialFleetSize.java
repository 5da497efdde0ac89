/*
 * Choices for a fleet's starting size; ordinals follow declaration order.
 */
package diaspora.game;

public enum InitialFleetSize
{
	Eccentric,
	Minimal,
	Scant,
	Meagre,
	Adequate,
	Ample,
	Considerable;
}
