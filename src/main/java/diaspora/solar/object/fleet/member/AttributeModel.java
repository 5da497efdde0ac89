package diaspora.solar.object.fleet.member;

import java.util.EnumMap;

/**
 * The attributes of a member's crew, or of the crews a design will get.
 */
public interface AttributeModel
{
	/**
	 * Called once the member owning the model is built. Shared models ignore it.
	 */
	void init (FleetMember member);

	/**
	 * Attributes without an entry count as level 1.
	 */
	int getLevel (Attribute attribute);

	void setLevel (Attribute attribute, int level);

	/**
	 * The sum of every attribute's level; designs may spend at most 60.
	 */
	int getAttributePoints();

	EnumMap<Attribute, AttributeLevel> getAttributes();

	/**
	 * A changeable copy, also of a shared model.
	 */
	AttributeModel copy();

	AttributeView getView();
}
