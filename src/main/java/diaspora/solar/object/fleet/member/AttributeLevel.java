/*
 * Mutable holder of one attribute's level and its training progress. Only the level can change
 * after construction. equals and hashCode use both fields, which lets whole attribute maps be
 * compared.
 */
package diaspora.solar.object.fleet.member;

/**
 * The level of one attribute, with the training gathered toward the next level.
 */
public class AttributeLevel
{
	private int level;
	private int trainingProgress;

	public AttributeLevel(final int level)
	{
		this(level, 0);
	}

	public AttributeLevel(final int level, final int trainingProgress)
	{
		this.level = level;
		this.trainingProgress = trainingProgress;
	}

	public int getLevel()
	{
		return level;
	}

	public void setLevel(final int level)
	{
		this.level = level;
	}

	public int getTrainingProgress()
	{
		return trainingProgress;
	}

	public AttributeLevel copy()
	{
		// Returns an independent instance, so changing the copy's level leaves this one unchanged.
		return new AttributeLevel(level, trainingProgress);
	}

	@Override
	public boolean equals(final Object o)
	{
		if (o instanceof AttributeLevel)
		{
			final AttributeLevel other = (AttributeLevel) o;
			return level == other.level && trainingProgress == other.trainingProgress;
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		// For example, level 2 with progress 5 hashes to 67.
		return 31 * level + trainingProgress;
	}
}
