package diaspora.solar.object.fleet.engagement;

import diaspora.hardpoint.EmplacementType;
import diaspora.solar.object.fleet.member.Skill;

/**
 * Strikes the target's hull with antimatter warheads.
 */
public class EffectAM extends EffectWeapon
{
	public EffectAM()
	{
		super(EmplacementType.AntiMatter, Skill.Barrage, "Antimatter");
	}
}
