package diaspora.solar.object.fleet.member;

/**
 * A trait of a member's crew. Skills draw on two attributes each. Saves hold the constant's name.
 */
public enum Attribute
{
	Perception,
	Reaction,
	Prediction,
	Planning,
	Creativity;
}
