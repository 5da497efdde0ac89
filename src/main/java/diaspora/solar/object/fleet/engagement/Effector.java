/*
 * Combat-time wrapper that binds one emplacement on a participant's hardpoint to a target and an
 * effect, and tracks its own EPM as a fraction. setTarget records a choice, and commitTargetting
 * drops it if the hardpoint fails or the target is destroyed. effect then spends ammunition and
 * applies the effect. Effects report back through setLastResult, receiveEMHit, receiveEPMRestore
 * and incEPMDamage, and getState merges the stored state with deployment and ammunition.
 */
package diaspora.solar.object.fleet.engagement;

import diaspora.hardpoint.Emplacement;
import diaspora.hardpoint.HardpointModel;
import diaspora.renderer.EffectorResultString;
import diaspora.renderer.LongFieldProgress;
import diaspora.renderer.LongProgress;

public class Effector implements Comparable<Effector>
{
	private final Participant participant;
	private final HardpointModel hardpoint;
	private final Emplacement emplacement;
	private EffectorState state = EffectorState.Idle;
	private EffectorResult lastResult = EffectorResult.None;
	private String resultDescription = null;
	private Participant target;
	private Effect effect;
	/**
	 * EPM left as a fraction, where 1 is full; damage and restore both clamp it to the range 0 to
	 * 1.
	 */
	private double epmRemaining = 1;
	/**
	 * While Disabled, the first restore that leaves EPM above zero sets this flag and the second
	 * one returns the effector to Idle.
	 */
	private boolean recoveringDisabled = false;
	/**
	 * A value at or below zero makes getState report Depleted while the participant is Forward or
	 * Retreating. It is refreshed whenever effect acquires ammunition.
	 */
	private double ammoImpactMultiplier = 0;
	
	public Effector(Participant participant, HardpointModel hardpoint, Emplacement emplacement)
	{
		this.participant = participant;
		this.hardpoint = hardpoint;
		this.emplacement = emplacement;
		this.ammoImpactMultiplier = emplacement.checkAmmunition(participant.getMember());
	}
	
	public boolean isOffensive()
	{
		switch (emplacement.getType())
		{
			case NovaEmission:
			case AntiMatter:
			case ElectroMagnetic:
			case PhysicalDissociator:
				return true;
			default:
				return false;
		}
	}
	
	public boolean isSupport()
	{
		switch (emplacement.getType())
		{
			case ElectroMagneticProtection:
			case DeflectorStabiliser:
				return true;
			default:
				return false;
		}
	}

	private double getEffectorEPMStrength()
	{
		// Member strength 2 with hardpoint volume 30 gives 2 + 3² = 11.
		return participant.getMember().getEPMStrength() + Math.pow(hardpoint.getVolume()/10d, 2);
	}
	
	private double getDesiredEffectorEPMStrength()
	{
		return participant.getMember().getDesiredEPMStrength() + Math.pow(hardpoint.getVolume()/10d, 2);
	}

	public void incEPMDamage(long damage)
	{
		// With strength 11 the divisor is 1100, so damage 550 removes half of the EPM.
		double divisor = getEffectorEPMStrength()*100;
		if (divisor <= 0)
			epmRemaining = 0;
		else
			this.epmRemaining = Math.max(0, this.epmRemaining - (damage/divisor));
	}
	
	public void decEPMDamage(double recovery)
	{
		if (this.epmRemaining < 1)
		{
			double divisor = getEffectorEPMStrength()*100;
			if (divisor <= 0)
				epmRemaining = 0;
			else
				this.epmRemaining = Math.min(1, this.epmRemaining + 10*(recovery/divisor));
			
			if (this.epmRemaining > 0 && this.state == EffectorState.Disabled)
			{
				if (recoveringDisabled)
				{
					this.state = EffectorState.Idle;
					this.recoveringDisabled = false;
				}
				else
				{
					this.recoveringDisabled = true;
				}
			}
		}
	}
	
	public LongFieldProgress getEPM()
	{
		// The maximum is the larger of the actual and desired strength, so a shortfall shows as
		// unfilled bar. At strength 11 and half EPM, current is 55000 and the third value passed
		// is 5.
		long max = (long)(getEffectorEPMStrength()*10000);
		max = (long)Math.max(max, getDesiredEffectorEPMStrength()*10000);
		long current = (long)((long)(getEffectorEPMStrength()*10000) * epmRemaining);
		return new LongFieldProgress(current, max, current/10000);
	}

	public long getRemainingEPMCapacity()
	{
		// Uses the same strength * 100 scale as incEPMDamage; at strength 11 and a quarter EPM,
		// 275 remain and 825 are restorable.
		return (long)(getEffectorEPMStrength()*100*epmRemaining);
	}
	
	public long getRestorableEPMCapacity()
	{
		return (long)(getEffectorEPMStrength()*100*(1-epmRemaining));
	}
	
	public Participant getParticipant()
	{
		return participant;
	}
	
	public HardpointModel getHardpoint()
	{
		return hardpoint;
	}
	
	public Emplacement getEmplacement()
	{
		return emplacement;
	}
	
	public void setState(EffectorState state)
	{
		this.state = state;		
	}

	public void setTarget(Participant target, Effect effect)
	{
		// An inoperative hardpoint clears the target and the effect and forces Disabled, whatever
		// target is passed.
		if (!isHardpointOperative())
		{
			this.target = null;
			this.effect = null;
			this.state = EffectorState.Disabled;
		}
		else if (target == null)
		{
			this.target = null;
			this.effect = null;
			this.state = EffectorState.Idle;
		}
		else if (target == this.target)
		{
			// same target, only the effect changes
			this.effect = effect;
		}
		else
		{
			this.target = target;
			this.effect = effect;
			this.state = EffectorState.Locked;
			participant.getMember().getFleet().getFaction().setHostileTowards(target.getMember().getFleet().getFaction());
		}
	}
	
	public double getAmmunitionImpactMultipler()
	{
		return emplacement.checkAmmunition(participant.getMember());
	}

	private boolean isHardpointOperative()
	{
		switch (hardpoint.getStatus())
		{
			case Active:
			case Repairing:
				return !hardpoint.isDisabled();
			default:
				return false;
		}
	}

	/**
	 * Returns true for any operative Locked effector, even when nothing was applied. An empty
	 * acquisition stores a zero multiplier, so getState later reports Depleted.
	 */
	public boolean effect()
	{
		if (isHardpointOperative())
		{
			switch (getState())
			{
				case Locked:
					if (target != null && effect != null)
					{
						ammoImpactMultiplier = emplacement.acquireAmmunition(participant.getMember());
						
						if (ammoImpactMultiplier > 0)
						{
							effect.effect(participant, this, target, ammoImpactMultiplier);
						}
					}
					return true;
				default:
					setLastResult(EffectorResult.None, null);
					return false;
			}
		}
		
		return false;
	}

	public void commitTargetting()
	{
		if (!isHardpointOperative())
		{
			this.state = EffectorState.Disabled;
			this.target = null;
		}
		
		// A destroyed target clears the lock and leaves this effector Idle, as a cleared lock does.
		if (target != null && target.getDeployment() == DeploymentArea.Destroyed)
		{
			this.state = EffectorState.Idle;
			this.target = null;
		}
		
		// This switch goes through getState, so a Disabled deployment also drops the target while
		// the stored state is left alone.
		switch (getState())
		{
			case Disabled:
				this.target = null;
				break;
			default:
				break;
		}
	}

	public EffectorState getState()
	{
		// Disabled and Destroyed deployments override the stored state. Outside Forward and
		// Retreating, only support emplacements show their stored state, and all others read Idle.
		switch (participant.getDeployment())
		{
			case Forward:
			case Retreating:
				if (ammoImpactMultiplier <= 0)
					return EffectorState.Depleted;
				else
					return state;
			case Disabled:
				return EffectorState.Disabled;
			case Destroyed:
				return EffectorState.Destroyed;
			default:
				switch (emplacement.getType())
				{
					case DeflectorStabiliser:
					case ElectroMagneticProtection:
						return state;
					default:
						return EffectorState.Idle;
				}
		}
	}
	
	public Participant getTarget()
	{
		return target;
	}

	public Effect getEffect()
	{
		return effect;
	}

	public EffectorResultString getResultString()
	{
		// A description such as 25 is shown as "[25]".
		if (resultDescription == null)
		{
			return new EffectorResultString(lastResult.toString(), "", lastResult);
		}
		else
		{
			return new EffectorResultString(lastResult.toString(), String.format("[%s]", resultDescription), lastResult);
		}
	}	

	@Override
	public int compareTo(Effector other)
	{
		// Ordering and equality both go by emplacement only.
		return this.emplacement.compareTo(other.emplacement);
	}
	
	@Override
	public boolean equals(Object other)
	{
		if (other instanceof Effector)
			return ((Effector)other).emplacement.equals(this.emplacement);
		else
			return false;
	}

	public void setLastResult(EffectorResult result, String resultDescription)
	{
		this.lastResult = result;
		this.resultDescription = resultDescription;
	}

	@Override
	public String toString()
	{
		return this.emplacement.toString();
	}

	public void receiveEMHit(long ePayload, double strengthModifier)
	{
		if (participant.getMember().isDestroyed()) return;
		
		long shieldablePayload = 0;
		
		if (ePayload > 0)
		{
			// With s = 2 and field strength 5, 10 is shieldable: a payload of 30 deals 15 EPM
			// damage and 20 gets through.
			double s = participant.getMember().getEPMResistanceMultiplier() / strengthModifier;
			
			shieldablePayload = (long)(s * getEPM().getFieldStrength());
			incEPMDamage((long)(ePayload / s));
			ePayload = ePayload - shieldablePayload;
		}
		
		if (ePayload > 0)
		{
			// Only a payload that exceeds the shield can disable, and only below a quarter EPM;
			// this also resets the two-step recovery.
			if (epmRemaining < (0.25))
			{
				state = EffectorState.Disabled;
				recoveringDisabled = false;
			}
		}
	}
	
	public void receiveEPMRestore(long epmPayload)
	{
		if (participant.getMember().isDestroyed()) return;
		
		if (epmPayload > 0)
		{
			decEPMDamage(epmPayload);
		}
	}
	
	public long getThreatValue()
	{
		switch (participant.getDeployment())
		{
			case Disabled:
			case Destroyed:
				return 0;
			default:
				switch (state)
				{
					case Destroyed:
						return 0;
					default:
						// An effector with zero impact still counts as a threat of 1.
						return 1 + emplacement.getBaseImpact();
				}
		}
	}

	public LongProgress getIntegrity()
	{
		return hardpoint.getIntegrity();
	}

}
