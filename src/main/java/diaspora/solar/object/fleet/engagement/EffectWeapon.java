package diaspora.solar.object.fleet.engagement;

import diaspora.hardpoint.Emplacement;
import diaspora.hardpoint.EmplacementType;
import diaspora.solar.object.fleet.member.Skill;

import java.util.Random;

/**
 * Base of the effects that harm the target's hull. The shooter rolls its skill against the
 * target's evasion: a marginal success lands the payload, a critical success lands it twice.
 */
public abstract class EffectWeapon implements Effect
{
	protected final static Random RANDOM = new Random();

	private final EmplacementType type;
	private final Skill skill;
	private final String name;

	protected EffectWeapon(final EmplacementType type, final Skill skill, final String name)
	{
		this.type = type;
		this.skill = skill;
		this.name = name;
	}

	/**
	 * Base impact times the shooter's yield and the munition's impact.
	 */
	private long getPayload(final Participant e, final Effector source, final double ammoMultiplier)
	{
		final Emplacement em = source.getEmplacement();
		return (long) (em.getBaseImpact() * e.getYieldMultiplier(type) * ammoMultiplier);
	}

	@Override
	public void effect(final Participant e, final Effector source, final Participant t, final double ammoMultiplier)
	{
		final long baseHit = getPayload(e, source, ammoMultiplier);
		switch (e.checkShot(skill, t))
		{
			case CriticalSuccess:
			{
				final long hit = 1 + 2 * baseHit + (long) (RANDOM.nextDouble() * baseHit);
				source.setLastResult(EffectorResult.Hit, Long.toString(t.receiveHit(type, hit)));
				return;
			}
			case MarginalSuccess:
			{
				final long hit = 1 + baseHit + (long) (RANDOM.nextDouble() * baseHit);
				source.setLastResult(EffectorResult.Hit, Long.toString(t.receiveHit(type, hit)));
				return;
			}
			default:
				source.setLastResult(EffectorResult.Miss, null);
				return;
		}
	}

	/**
	 * The expected hull damage as a share of what the target can take, at most 1.
	 */
	@Override
	public double getExpectedEffect(final Participant e, final Effector source, final Participant t, final double ammoMultiplier)
	{
		final double capacity = t.getDamageCapacity();
		if (capacity <= 0)
		{
			return 0;
		}
		final long payload = 1 + (long) (1.5 * getPayload(e, source, ammoMultiplier));
		final double damage = e.getExpectedShot(skill, t) * t.getExpectedHullDamage(type, payload);
		return Math.min(1, damage / capacity);
	}

	@Override
	public String toString()
	{
		return name;
	}
}
