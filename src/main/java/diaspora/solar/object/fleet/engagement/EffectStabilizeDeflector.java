/*
 * Support effect that repairs deflector damage on the target participant after a
 * deflector-modulation check. The modifier is the targetting bonus of the source effector's
 * participant. A critical failure instead deals EPM damage to the source effector.
 * getExpectedEffect rates a use as the expected repair over the target's depleted capacity, capped
 * at 1.
 */
package diaspora.solar.object.fleet.engagement;

import diaspora.hardpoint.Emplacement;
import diaspora.solar.object.fleet.member.Skill;
import diaspora.solar.object.fleet.member.SkillCheckResult;

public class EffectStabilizeDeflector extends EffectFriendlySkilled
{
	public EffectStabilizeDeflector()
	{
		super(Skill.DeflectorModulation);
	}

	@Override
	public void effect(Participant e, Effector source, Participant t, double ammoMultiplier)
	{
		final Emplacement em = source.getEmplacement();
		SkillCheckResult result = checkEffect(e, source, t, 0);
		// Unlike the restore effect, EM yield is not applied: impact 8 with ammo 1.25 gives a base
		// of 10.
		long baseHit = (long)(em.getBaseImpact()*ammoMultiplier);
		switch (result)
		{
			case CriticalFailure:
			{
				// backfires!
				long hit = 1 + baseHit + (long)(RANDOM .nextDouble() * baseHit);
				source.incEPMDamage(hit);
				source.setLastResult(EffectorResult.Backfire, Long.toString(hit));
				return;
			}
			case CriticalSuccess:
			{
				long hit = 1 + 2*baseHit + (long)(RANDOM .nextDouble() * baseHit);
				t.decDeflectorDamage(hit);
				source.setLastResult(EffectorResult.Hit, Long.toString(hit));
				return;
			}
			case MarginalFailure:
				source.setLastResult(EffectorResult.Miss, null);
				return;
			case MarginalSuccess:
			{
				long hit = 1 + baseHit + (long)(RANDOM .nextDouble() * baseHit);
				t.decDeflectorDamage(hit);
				source.setLastResult(EffectorResult.Hit, Long.toString(hit));
				return;
			}
			default: return;
		}
	}

	@Override
	public double getExpectedEffect(Participant e, Effector source, Participant t, double ammoMultiplier)
	{
		final Emplacement em = source.getEmplacement();
		double[] expectedResult = getExpectedEffect(e, source, t, 0);
		long baseHit = (long)(em.getBaseImpact()*ammoMultiplier);
		double effectivePayload = 0;
		long targetResidualCapacity = t.getRemainingDeflectorCapacity();
		long targetMaximumCapacity = t.getDepletedDeflectorCapacity();
		
		// A target needs both remaining and depleted deflector capacity for a nonzero rating, and
		// the second test keeps the divisor positive.
		if (targetResidualCapacity > 0 && targetMaximumCapacity > 0)
		{
			for (int index = 0; index < expectedResult.length; ++index)
			{
				// each outcome adds one more base hit, plus the average random share
				effectivePayload += (1 + index*baseHit + (0.5*baseHit)) * expectedResult[index];
			}
			
			// The divisor is the depleted capacity, not the remaining one, so an expected 19
			// against 38 depleted gives 0.5.
			return Math.min(1, effectivePayload / targetMaximumCapacity);
		}
		else
		{
			return 0;
		}
	}

	@Override
	public String toString()
	{
		return "Stabilize";
	}
	
	@Override
	protected int getSkillModifier(Effector source, Participant target)
	{
		return source.getParticipant().getTargettingBonus();
	}
}
