package diaspora.solar.object.fleet.member;

import java.util.EnumMap;

/**
 * Attributes shared by every member of an AI faction; they never change.
 */
public class StaticAttributeModel extends DefaultAttributeModel
{
	public StaticAttributeModel(final EnumMap<Attribute, AttributeLevel> attributes)
	{
		super(attributes);
	}

	@Override
	public void setLevel(final Attribute attribute, final int level)
	{
		throw new UnsupportedOperationException("static attributes cannot change");
	}
}
