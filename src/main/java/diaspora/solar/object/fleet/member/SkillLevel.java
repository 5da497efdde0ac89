package diaspora.solar.object.fleet.member;

/**
 * The mastery of one skill, with the learning gathered toward the next level. A level of 50 is
 * ordinary competence.
 */
public class SkillLevel
{
	private int masteryLevel;
	private int learningProgress;

	public SkillLevel(final int masteryLevel)
	{
		this(masteryLevel, 0);
	}

	public SkillLevel(final int masteryLevel, final int learningProgress)
	{
		this.masteryLevel = masteryLevel;
		this.learningProgress = learningProgress;
	}

	public int getMasteryLevel()
	{
		return masteryLevel;
	}

	public int getLearningProgress()
	{
		return learningProgress;
	}

	/**
	 * One use of the skill. The mastery rises by one once the uses reach the current mastery, so
	 * higher levels take longer.
	 */
	public void learn()
	{
		learningProgress++;
		if (learningProgress >= masteryLevel)
		{
			learningProgress = 0;
			masteryLevel++;
		}
	}
}
