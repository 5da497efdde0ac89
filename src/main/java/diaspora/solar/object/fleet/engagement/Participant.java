package diaspora.solar.object.fleet.engagement;

import diaspora.hardpoint.Emplacement;
import diaspora.hardpoint.EmplacementType;
import diaspora.hardpoint.HardpointModel;
import diaspora.renderer.LongFieldProgress;
import diaspora.renderer.LongProgress;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.Skill;
import diaspora.solar.object.fleet.member.SkillCheckResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One fleet member taking part in an engagement. It holds the member's area, the area it would
 * like to be in, its effectors and the damage its deflector field and armour have taken during
 * the fight. Hits pass through the deflector field first, then the armour, and what remains hurts
 * the hull.
 */
public class Participant
{
	private final FleetMember member;
	private final List<Effector> effectors = new ArrayList<Effector>();
	private DeploymentArea deployment = DeploymentArea.Rear;
	private DeploymentArea desiredDeployment;
	private long deflectorDamage = 0;
	private long armourDamage = 0;

	public Participant(final FleetMember member)
	{
		this.member = member;
		this.desiredDeployment = member.getDeploymentArea();
		for (final HardpointModel hardpoint : member.getHardpoints())
		{
			final Emplacement emplacement = hardpoint.getEmplacement();
			if (emplacement != null)
			{
				final Effector effector = new Effector(this, hardpoint, emplacement);
				if (effector.isOffensive() || effector.isSupport())
				{
					effectors.add(effector);
				}
			}
		}
		Collections.sort(effectors);
	}

	public FleetMember getMember()
	{
		return member;
	}

	public List<Effector> getEffectors()
	{
		return effectors;
	}

	public DeploymentArea getDeployment()
	{
		return deployment;
	}

	public void setDeployment(final DeploymentArea deployment)
	{
		this.deployment = deployment;
	}

	public DeploymentArea getDesiredDeployment()
	{
		return desiredDeployment;
	}

	/**
	 * Replaces the member's own wish for the rest of the engagement.
	 */
	public void overrideDesiredDeployment(final DeploymentArea desiredDeployment)
	{
		this.desiredDeployment = desiredDeployment;
	}

	public boolean isActive()
	{
		return deployment.isActive() && !member.isDestroyed();
	}

	public boolean hasOffensiveEffectors()
	{
		for (final Effector effector : effectors)
		{
			if (effector.isOffensive())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Larger hulls cost more points to move: the hull class, at least 1.
	 */
	public int getDeploymentCost()
	{
		return Math.max(1, member.getHullClass());
	}

	public long getVolume()
	{
		return Math.max(1, member.getVolume());
	}

	/**
	 * Marks a destroyed member Destroyed, and a damaged one whose crew loses heart Disabled.
	 */
	public void checkIntegrity()
	{
		if (member.isDestroyed())
		{
			deployment = DeploymentArea.Destroyed;
		}
		else if (deployment.isActive() && member.getDamage() > 0 && !member.checkSoulIntegrity())
		{
			deployment = DeploymentArea.Disabled;
		}
	}

	/**
	 * Hull left against hull built.
	 */
	public LongProgress getIntegrity()
	{
		return new LongProgress(Math.max(0, member.getVolume() - member.getDamage()), member.getVolume());
	}

	/**
	 * The member's threat while it can still fight, else 0.
	 */
	public long getActiveThreatValue()
	{
		return isActive() ? member.getThreatValue() : 0;
	}

	/**
	 * The threat scaled by the share of hull left, so damaged ships count for less.
	 */
	public long getAdjustedThreatValue()
	{
		return (long) (getActiveThreatValue() * getIntegrity().getAsPercent() / 100.0);
	}

	/**
	 * The worth of the effectors still working, plus 1 so that unarmed ships can be targetted too.
	 */
	public long getTargettingThreatValue()
	{
		long threat = 1;
		for (final Effector effector : effectors)
		{
			threat += effector.getThreatValue();
		}
		return threat;
	}

	/**
	 * How much damage the member can take before it is lost: its remaining hull, deflector field
	 * and armour. A disabled member can still be shot to pieces.
	 */
	public double getDamageCapacity()
	{
		if (member.isDestroyed())
		{
			return 0;
		}
		return Math.max(0, member.getVolume() - member.getDamage()) + getRemainingDeflectorCapacity()
				+ getRemainingArmour();
	}

	public void addAutoEngagementEffectors(final AutoEngagementEffectors autoEngagementEffectors)
	{
		if (!isActive())
		{
			return;
		}
		for (final Effector effector : effectors)
		{
			final Emplacement emplacement = effector.getEmplacement();
			final double ammo = effector.getAmmunitionImpactMultipler();
			if (ammo > 0)
			{
				autoEngagementEffectors.add(emplacement.getType(),
						emplacement.getBaseImpact() * getYieldMultiplier(emplacement.getType()) * ammo);
			}
		}
	}

	public double getEMYieldMultiplier()
	{
		return member.getEMYieldMultiplier();
	}

	/**
	 * The member's yield multiplier for the given weapon; 1 for other emplacements.
	 */
	public double getYieldMultiplier(final EmplacementType type)
	{
		switch (type)
		{
			case AntiMatter:
				return member.getAntiMatterYieldMultiplier();
			case NovaEmission:
				return member.getNovaYieldMultiplier();
			case PhysicalDissociator:
				return member.getDissociatorYieldMultiplier();
			case ElectroMagnetic:
				return member.getEMYieldMultiplier();
			default:
				return 1;
		}
	}

	public int getTargettingBonus()
	{
		return member.getTargettingBonus();
	}

	/**
	 * How hard the member is to hit: its evasion bonus, and for a ship that can move, a quarter
	 * of its evasion mastery.
	 */
	public int getEvasion()
	{
		if (member.getAccelerationInG() > 0)
		{
			return member.getEvasionBonus()
					+ member.getSkillModel().getMasteryLevel(Skill.Evasion, member.getAttributeModel()) / 4;
		}
		return member.getEvasionBonus();
	}

	/**
	 * Rolls a shot with the given skill against the target's evasion.
	 */
	public SkillCheckResult checkShot(final Skill skill, final Participant target)
	{
		return member.getSkillModel().skillCheck(skill, member.getAttributeModel(),
				getTargettingBonus() - target.getEvasion());
	}

	/**
	 * The expected number of payloads a shot lands: a critical success lands two.
	 */
	public double getExpectedShot(final Skill skill, final Participant target)
	{
		final double[] chances = member.getSkillModel().getExpectedSkillCheck(skill, member.getAttributeModel(),
				getTargettingBonus() - target.getEvasion());
		return chances[0] + 2 * chances[1];
	}

	//////////////////////// deflector field ////////////////////////

	private long getDeflectorCapacity()
	{
		return (long) (member.getDeflectorFieldStrength() * 100);
	}

	public long getRemainingDeflectorCapacity()
	{
		return Math.max(0, getDeflectorCapacity() - deflectorDamage);
	}

	/**
	 * The part of the field that is used up and could be restored.
	 */
	public long getDepletedDeflectorCapacity()
	{
		return Math.min(deflectorDamage, getDeflectorCapacity());
	}

	public void decDeflectorDamage(final long restore)
	{
		deflectorDamage = Math.max(0, deflectorDamage - restore);
	}

	public LongFieldProgress getDeflector()
	{
		final long max = (long) (member.getDesiredDeflectorFieldStrength() * 100);
		final long current = getRemainingDeflectorCapacity();
		return new LongFieldProgress(current, Math.max(max, getDeflectorCapacity()), current / 100);
	}

	//////////////////////// hits ////////////////////////

	/**
	 * The hull damage a payload would do now, after the field and the armour.
	 */
	public long getExpectedHullDamage(final EmplacementType type, final long payload)
	{
		final long passed = payload - getDeflectorAbsorbed(type, payload);
		return getHullDamage(type, passed - getArmourAbsorbed(type, passed));
	}

	/**
	 * As an effector's EPM field does, the deflector field stops as much of a blow as its strength
	 * now (a hundredth of what is left of it), times its resistance to the weapon.
	 */
	private long getDeflectorAbsorbed(final EmplacementType type, final long payload)
	{
		final double deflectorResistance = Math.max(0.01, member.getDeflectorResistanceMultiplier(type));
		return Math.min(payload, (long) (getRemainingDeflectorCapacity() / 100 * deflectorResistance));
	}

	private long getRemainingArmour()
	{
		return Math.max(0, (long) member.getArmourStrength() - armourDamage);
	}

	/**
	 * The armour left stops as much of what passes the field as its strength, times its
	 * resistance to the weapon.
	 */
	private long getArmourAbsorbed(final EmplacementType type, final long payload)
	{
		final double armourResistance = Math.max(0.01, member.getArmourResistanceMultiplier(type));
		return Math.min(payload, (long) (getRemainingArmour() * armourResistance));
	}

	private long getHullDamage(final EmplacementType type, final long payload)
	{
		return (long) (payload / Math.max(0.01, member.getHullResistanceMultiplier(type)));
	}

	/**
	 * Applies a payload and returns the hull damage done. The field is worn down by the whole blow,
	 * the armour by what it stops; a depleted field is renewed by a mirror field, and armour worn
	 * through by an ablative layer, when the member has one.
	 */
	public long receiveHit(final EmplacementType type, final long payload)
	{
		if (member.isDestroyed() || payload <= 0)
		{
			return 0;
		}
		final double deflectorResistance = Math.max(0.01, member.getDeflectorResistanceMultiplier(type));
		final long passed = payload - getDeflectorAbsorbed(type, payload);
		deflectorDamage = Math.min(getDeflectorCapacity(), deflectorDamage + (long) (payload / deflectorResistance));
		if (getRemainingDeflectorCapacity() == 0 && getDeflectorCapacity() > 0 && member.generateMirrorField())
		{
			deflectorDamage = 0;
		}

		final long stopped = getArmourAbsorbed(type, passed);
		armourDamage += (long) (stopped / Math.max(0.01, member.getArmourResistanceMultiplier(type)));
		if (getRemainingArmour() == 0 && (long) member.getArmourStrength() > 0 && member.installAblativeArmour())
		{
			armourDamage = 0;
		}

		final long hullDamage = getHullDamage(type, passed - stopped);
		if (hullDamage <= 0)
		{
			return 0;
		}
		member.receiveDamage(hullDamage);
		if (member.isDestroyed())
		{
			deployment = DeploymentArea.Destroyed;
		}
		return hullDamage;
	}

	@Override
	public String toString()
	{
		return member.getName();
	}
}
