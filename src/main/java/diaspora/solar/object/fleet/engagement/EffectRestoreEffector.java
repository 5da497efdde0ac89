/*
 * Support effect that uses an EPM skill check to restore electromagnetic protection on one chosen
 * effector. effect rolls the check and, on a success, sends a randomized payload to that effector.
 * getExpectedEffect rates a use from 0 to 1 as the expected restored amount divided by the
 * target's restorable capacity.
 */
package diaspora.solar.object.fleet.engagement;

import diaspora.hardpoint.Emplacement;
import diaspora.solar.object.fleet.member.Skill;
import diaspora.solar.object.fleet.member.SkillCheckResult;

public class EffectRestoreEffector extends EffectFriendlySkilled
{
	private final Effector targetEffector;

	public EffectRestoreEffector(Effector targetEffector)
	{
		super(Skill.EPM);
		this.targetEffector = targetEffector;
	}

	public Effector getTargetEffector()
	{
		return targetEffector;
	}

	@Override
	protected int getSkillModifier(Effector source, Participant target)
	{
		double ec = source.getEmplacement().getWeaponClass();
		double tc = targetEffector.getEmplacement().getWeaponClass();
		
		if (ec > tc)
		{
			// effectors with a lesser class than this one are more difficult to restore
			if (tc == 0) return 0;
			
			// A source of class 3 on a target of class 2 gives (1.5 - 1) * 50 = 25, and class 4 on
			// class 1 gives 150. The zero check keeps the division defined.
			return (int)((ec/tc - 1) * 50);
		}
		else
			return 0;
	}

	@Override
	public void effect(Participant e, Effector source, Participant t, double ammoMultiplier)
	{
		final Emplacement em = source.getEmplacement();
		SkillCheckResult result = checkEffect(e, source, t, 0);
		// The base is impact times EM yield times ammo multiplier, truncated, so 10 * 1.5 * 1
		// gives 15.
		long baseHit = (long)(em.getBaseImpact()*e.getEMYieldMultiplier()*ammoMultiplier);
		switch (result)
		{
			case CriticalFailure:
				// backfires!
				source.receiveEMHit(
					1 + baseHit
					+(long)(RANDOM .nextDouble() * baseHit)
					, 1);
				source.setLastResult(EffectorResult.Backfire, null);
				return;
			case CriticalSuccess:
			{
				// With base 15 a critical success restores 31 to 45, since the random share is 0
				// to 14.
				long hit = 1 + 2*baseHit + (long)(RANDOM .nextDouble() * baseHit);
				targetEffector.receiveEPMRestore(hit);
				source.setLastResult(EffectorResult.Hit, Long.toString(hit));
				return;
			}
			case MarginalFailure:
				source.setLastResult(EffectorResult.Miss, null);
				return;
			case MarginalSuccess:
			{
				// A marginal success pays one base less than a critical one, 16 to 30 for base 15.
				long hit = 1 + baseHit + (long)(RANDOM .nextDouble() * baseHit);
				targetEffector.receiveEPMRestore(hit);
				source.setLastResult(EffectorResult.Hit, Long.toString(hit));
				return;
			}
			default: return;
		}
	}

	@Override
	public String toString()
	{
		return "Restore";
	}

	@Override
	public double getExpectedEffect(Participant e, Effector source, Participant t, double ammoMultiplier)
	{
		final Emplacement em = source.getEmplacement();
		double[] expectedResult = getExpectedEffect(e, source, t, 0);
		long baseHit = (long)(em.getBaseImpact()*e.getEMYieldMultiplier()*ammoMultiplier);
		double effectivePayload = 0;
		long targetResidualCapacity = targetEffector.getRestorableEPMCapacity();
		
		// A target with no missing EPM gives 0, which also keeps the divisor positive.
		if (targetResidualCapacity > 0)
		{
			// Index i of the expected array is weighted as an outcome paying 1 + i * base + base /
			// 2. With base 10 and weights 0.2, 0.3, 0.5 the sum is 1.2 + 4.8 + 13 = 19, and 19
			// against 40 restorable gives 0.475.
			for (int index = 0; index < expectedResult.length; ++index)
			{
				// each outcome adds one more base hit, plus the average random share
				effectivePayload += (1 + index*baseHit + (0.5*baseHit)) * expectedResult[index];
			}
			
			return Math.min(1, effectivePayload / targetResidualCapacity);
		}
		else
		{
			return 0;
		}
	}
}
