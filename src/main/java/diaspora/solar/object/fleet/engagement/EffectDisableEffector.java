package diaspora.solar.object.fleet.engagement;

import diaspora.solar.object.fleet.member.Skill;

import java.util.Random;

/**
 * An electromagnetic strike at one effector of the target. It wears down the effector's EPM
 * field, and an effector whose field falls low is disabled.
 */
public class EffectDisableEffector implements Effect
{
	private final static Random RANDOM = new Random();

	private final Effector targetEffector;

	public EffectDisableEffector(final Effector targetEffector)
	{
		this.targetEffector = targetEffector;
	}

	public Effector getTargetEffector()
	{
		return targetEffector;
	}

	private long getPayload(final Participant e, final Effector source, final double ammoMultiplier)
	{
		return (long) (source.getEmplacement().getBaseImpact() * e.getEMYieldMultiplier() * ammoMultiplier);
	}

	@Override
	public void effect(final Participant e, final Effector source, final Participant t, final double ammoMultiplier)
	{
		final long baseHit = getPayload(e, source, ammoMultiplier);
		switch (e.checkShot(Skill.EM, t))
		{
			case CriticalSuccess:
			{
				// a critical hit strikes with twice the strength
				final long hit = 1 + baseHit + (long) (RANDOM.nextDouble() * baseHit);
				targetEffector.receiveEMHit(hit, 2);
				source.setLastResult(EffectorResult.Hit, Long.toString(hit));
				return;
			}
			case MarginalSuccess:
			{
				final long hit = 1 + baseHit + (long) (RANDOM.nextDouble() * baseHit);
				targetEffector.receiveEMHit(hit, 1);
				source.setLastResult(EffectorResult.Hit, Long.toString(hit));
				return;
			}
			default:
				source.setLastResult(EffectorResult.Miss, null);
				return;
		}
	}

	/**
	 * The expected share of the target effector's remaining EPM field the strike takes, at most
	 * 1; 0 when the effector is out of action already.
	 */
	@Override
	public double getExpectedEffect(final Participant e, final Effector source, final Participant t, final double ammoMultiplier)
	{
		switch (targetEffector.getState())
		{
			case Disabled:
			case Destroyed:
				return 0;
			default:
				break;
		}
		final double resistance = Math.max(0.01, t.getMember().getEPMResistanceMultiplier());
		final double payload = (1 + 1.5 * getPayload(e, source, ammoMultiplier)) / resistance;
		final double fraction = Math.min(1, payload / Math.max(1, targetEffector.getRemainingEPMCapacity()));
		return Math.min(1, e.getExpectedShot(Skill.EM, t) * fraction);
	}

	@Override
	public String toString()
	{
		return "Disable";
	}
}
