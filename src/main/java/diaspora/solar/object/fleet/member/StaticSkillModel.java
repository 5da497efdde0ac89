package diaspora.solar.object.fleet.member;

import java.util.EnumMap;

/**
 * Skills shared by every member of an AI faction. They never change: checks teach nothing, and
 * skills missing from the map count at the default level.
 */
public class StaticSkillModel extends DefaultSkillModel
{
	public StaticSkillModel(final EnumMap<Skill, SkillLevel> skills)
	{
		super(skills);
	}

	@Override
	protected SkillLevel getSkillLevel(final Skill skill)
	{
		final SkillLevel level = skills.get(skill);
		return level == null ? new SkillLevel(DEFAULT_LEVEL) : level;
	}

	@Override
	protected void learn(final Skill skill)
	{
		// static skills do not improve
	}
}
