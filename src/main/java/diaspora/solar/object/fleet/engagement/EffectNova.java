package diaspora.solar.object.fleet.engagement;

import diaspora.hardpoint.EmplacementType;
import diaspora.solar.object.fleet.member.Skill;

/**
 * Strikes the target's hull with nova missiles.
 */
public class EffectNova extends EffectWeapon
{
	public EffectNova()
	{
		super(EmplacementType.NovaEmission, Skill.Barrage, "Nova");
	}
}
