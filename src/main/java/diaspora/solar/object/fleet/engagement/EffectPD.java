package diaspora.solar.object.fleet.engagement;

import diaspora.hardpoint.EmplacementType;
import diaspora.solar.object.fleet.member.Skill;

/**
 * Strikes the target's hull with a physical dissociator.
 */
public class EffectPD extends EffectWeapon
{
	public EffectPD()
	{
		super(EmplacementType.PhysicalDissociator, Skill.PD, "Dissociate");
	}
}
