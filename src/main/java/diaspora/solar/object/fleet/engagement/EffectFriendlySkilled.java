/*
 * Base for effects decided by a check against one fixed skill. Subclasses supply a situational
 * modifier, and checkEffect and getExpectedEffect add it to the caller's modifier. They pass the
 * sum and the acting participant's attribute model to that participant's skill model. RANDOM is
 * shared by every subclass for rolling payload sizes.
 */
package diaspora.solar.object.fleet.engagement;

import diaspora.solar.object.fleet.member.Skill;
import diaspora.solar.object.fleet.member.SkillCheckResult;

import java.util.Random;

public abstract class EffectFriendlySkilled implements Effect
{
	protected final static Random RANDOM = new Random();
	
	private static SkillCheckResult SkillCheck(Participant p, Skill skill, int modifier)
	{
		return p.getMember().getSkillModel().skillCheck(skill, p.getMember().getAttributeModel(), modifier);
	}
	
	private static double[] getExpectedSkillCheck(Participant p, Skill skill, int modifier)
	{
		return p.getMember().getSkillModel().getExpectedSkillCheck(skill, p.getMember().getAttributeModel(), modifier);
	}
	
	private final Skill skill;
	
	public EffectFriendlySkilled(Skill skill)
	{
		this.skill = skill;
	}

	abstract protected int getSkillModifier(Effector source, Participant target);
	
	protected SkillCheckResult checkEffect(Participant e, Effector source, Participant t, int skillMod)
	{
		// The caller's modifier and the subclass modifier simply add, so 0 plus 25 checks at 25.
		int mod = skillMod + getSkillModifier(source, t);
		return SkillCheck(e, skill, mod);
	}

	protected double[] getExpectedEffect(Participant e, Effector source, Participant t, int skillMod)
	{
		int mod = skillMod + getSkillModifier(source, t);
		return getExpectedSkillCheck(e, skill, mod);
	}
}
