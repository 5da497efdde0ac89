/*
 * Keeps each attribute's level in an EnumMap of mutable AttributeLevel objects. getLevel treats a
 * missing entry as level 1, and setLevel creates the entry, so a map supplied with gaps still
 * works. copy makes a deep copy of the levels, and equals compares the map with that of any
 * AttributeModel.
 */
package diaspora.solar.object.fleet.member;

import java.util.EnumMap;
import java.util.Map;

/**
 * The attributes of one design or member. A new model has every attribute at level 1.
 */
public class DefaultAttributeModel implements AttributeModel
{
	protected final EnumMap<Attribute, AttributeLevel> attributes;

	public DefaultAttributeModel()
	{
		attributes = new EnumMap<Attribute, AttributeLevel>(Attribute.class);
		for (final Attribute attribute : Attribute.values())
		{
			attributes.put(attribute, new AttributeLevel(1));
		}
	}

	public DefaultAttributeModel(final EnumMap<Attribute, AttributeLevel> attributes)
	{
		// The map is kept as given, not copied, so changes made through the caller's reference
		// show up here.
		this.attributes = attributes;
	}

	@Override
	public void init(final FleetMember member)
	{
		// attributes do not depend on the member
	}

	@Override
	public int getLevel(final Attribute attribute)
	{
		final AttributeLevel level = attributes.get(attribute);
		// Treating a missing entry as 1 matches the level the no-argument constructor gives every
		// attribute.
		return level == null ? 1 : level.getLevel();
	}

	@Override
	public void setLevel(final Attribute attribute, final int level)
	{
		final AttributeLevel attributeLevel = attributes.get(attribute);
		if (attributeLevel == null)
		{
			// A new entry starts with training progress 0.
			attributes.put(attribute, new AttributeLevel(level));
		}
		else
		{
			// The existing entry is changed in place, so its training progress is kept.
			attributeLevel.setLevel(level);
		}
	}

	@Override
	public int getAttributePoints()
	{
		int points = 0;
		for (final Attribute attribute : Attribute.values())
		{
			// Uses getLevel, so missing entries count as 1. A new model scores 5, and levels 3, 1,
			// 2, 1, 1 score 8.
			points += getLevel(attribute);
		}
		return points;
	}

	@Override
	public EnumMap<Attribute, AttributeLevel> getAttributes()
	{
		return attributes;
	}

	@Override
	public AttributeModel copy()
	{
		final EnumMap<Attribute, AttributeLevel> copy = new EnumMap<Attribute, AttributeLevel>(Attribute.class);
		for (final Map.Entry<Attribute, AttributeLevel> entry : attributes.entrySet())
		{
			// Each level is copied, so changing the copy never reaches this model.
			copy.put(entry.getKey(), entry.getValue().copy());
		}
		return new DefaultAttributeModel(copy);
	}

	@Override
	public AttributeView getView()
	{
		// Each call returns a new view, but every view reads the same map.
		return new AttributeView(this);
	}

	@Override
	public boolean equals(final Object o)
	{
		if (o instanceof AttributeModel)
		{
			// EnumMap.equals compares the entries using AttributeLevel.equals. A missing entry
			// therefore differs from an entry at level 1, even though getLevel returns 1 for both.
			return attributes.equals(((AttributeModel) o).getAttributes());
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		return attributes.hashCode();
	}
}
