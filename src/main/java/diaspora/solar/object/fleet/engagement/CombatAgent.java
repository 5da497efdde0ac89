/*
 * Automates one force's side of a fleet engagement: act moves ships between the rear and forward
 * areas, tries to drag opposing ships back into the fight, and aims effectors. The flags set
 * through the accessors choose which of these steps act runs and in what order, while
 * checkDisengagement separately sets the flag that desiresDisengage reports. Movement is only
 * requested through the Force's check and pending calls. Targetting works on Threat and Friend
 * wrappers built fresh on each call, whose expected damage and restore totals are shared by all
 * effectors, so later picks shy away from targets already covered.
 */
package diaspora.solar.object.fleet.engagement;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class CombatAgent
{
	/**
	 * One instance of each effect is shared by every agent; chooseTarget both scores candidates
	 * with it and installs it as the chosen effector's effect.
	 */
	private static final EffectNova EFFECT_NOVA = new EffectNova();
	private static final EffectAM EFFECT_AM = new EffectAM();
	private static final EffectPD EFFECT_PD = new EffectPD();
	private static final EffectStabilizeDeflector EFFECT_STABILIZE_DEFLECTOR = new EffectStabilizeDeflector();
	/**
	 * Caps the candidate groups chooseDeployment builds, since the number of affordable subsets
	 * can double with each extra rear ship.
	 */
	private static final int MAX_DEPLOYMENT_SETS = 1024;

	private final Force force;
	private final Force opposingForce;
	private final boolean playerAgent;
	/**
	 * Recomputed from scratch by checkDisengagement and reported by desiresDisengage.
	 */
	private boolean desireDisengage;
	@SuppressWarnings("unused")
	private int lastTurnHullDamageCaused;
	private boolean autoDeploy;
	private boolean autoShuffle;
	private boolean autoTarget;
	private boolean fullAuto;
	private boolean shootToKill;
	private boolean allIn;
	private int hullIntegrityRetreatThreshold;

	/**
	 * Orders ships by adjusted threat per unit volume, highest first, with ascending member UID
	 * breaking ties so the order is total and repeatable; threat 200 in volume 50 (4.0) sorts
	 * ahead of threat 300 in volume 100 (3.0).
	 */
	private static final Comparator<Participant> adjustedThreatComparator =
		new Comparator<Participant>()
	{
		@Override
		public int compare(final Participant ship1, final Participant ship2)
		{
			final double stv1 =
				((double)ship1.getAdjustedThreatValue())/
				((double)ship1.getVolume());

			final double stv2 =
				((double)ship2.getAdjustedThreatValue())/
				((double)ship2.getVolume());

			if(stv1 > stv2)
			{
				return -1;
			}
			else if(stv1 < stv2)
			{
				return 1;
			}
			else
			{
				final long uid1 = ship1.getMember().getUID();
				final long uid2 = ship2.getMember().getUID();

				return Long.compare(uid1, uid2);
			}
		}
	};

	private static final Comparator<Participant> threatComparator =
		new Comparator<Participant>()
	{
		@Override
		public int compare(final Participant ship1, final Participant ship2)
		{
			final double stv1 =
				((double)ship1.getTargettingThreatValue())/
				((double)ship1.getVolume());

			final double stv2 =
				((double)ship2.getTargettingThreatValue())/
				((double)ship2.getVolume());

			if(stv1 > stv2)
			{
				return -1;
			}
			else if(stv1 < stv2)
			{
				return 1;
			}
			else
			{
				final long uid1 = ship1.getMember().getUID();
				final long uid2 = ship2.getMember().getUID();

				return Long.compare(uid1, uid2);
			}
		}
	};

	/**
	 * Orders by targetting threat alone, highest first, with the same UID tie-break;
	 * chooseInterdiction uses it reversed, so it tries the lowest-threat ships first and breaks
	 * ties by descending UID.
	 */
	private static final Comparator<Participant> rawThreatComparator =
		new Comparator<Participant>()
	{
		@Override
		public int compare(final Participant ship1, final Participant ship2)
		{
			final double stv1 = ship1.getTargettingThreatValue();
			final double stv2 = ship2.getTargettingThreatValue();

			if(stv1 > stv2)
			{
				return -1;
			}
			else if(stv1 < stv2)
			{
				return 1;
			}
			else
			{
				final long uid1 = ship1.getMember().getUID();
				final long uid2 = ship2.getMember().getUID();

				return Long.compare(uid1, uid2);
			}
		}
	};

	/**
	 * Puts the dearest ships first, ties by ascending UID, so chooseDeployment weighs expensive
	 * ships before the group cap can cut anything off.
	 */
	private static final Comparator<Participant> deploymentCostComparator =
		new Comparator<Participant>()
	{
		@Override
		public int compare(final Participant ship1, final Participant ship2)
		{
			final int stv1 = ship1.getDeploymentCost();
			final int stv2 = ship2.getDeploymentCost();

			if(stv1 > stv2)
			{
				return -1;
			}
			else if(stv1 < stv2)
			{
				return 1;
			}
			else
			{
				final long uid1 = ship1.getMember().getUID();
				final long uid2 = ship2.getMember().getUID();

				return Long.compare(uid1, uid2);
			}
		}
	};

	public void setShootToKill(final boolean shootToKill)
	{
		this.shootToKill = shootToKill;
	}

	public boolean isShootToKill()
	{
		return this.shootToKill;
	}

	public void setAllIn(final boolean allIn)
	{
		this.allIn = allIn;
	}

	public boolean isAllIn()
	{
		return this.allIn;
	}

	/**
	 * Besides storing the threshold, marks every participant already below it as wanting the rear,
	 * wherever it is deployed; chooseRetreat repeats the test only for forward ships. The mark
	 * makes desireForwardPosition false unless all-in or the last-offense rule applies.
	 */
	public void setHullIntegrityRetreatThreshold(final int threshold)
	{
		this.hullIntegrityRetreatThreshold = threshold;

		for(final Participant p:this.force.getParticipants())
		{
			if(p.getIntegrity().getAsPercent() < threshold)
			{
				p.overrideDesiredDeployment(DeploymentArea.Rear);
			}
		}
	}

	public int getHullIntegrityRetreatThreshold()
	{
		return this.hullIntegrityRetreatThreshold;
	}

	public void setAutoDeploy(final boolean autoDeploy)
	{
		this.autoDeploy = autoDeploy;
	}

	public boolean isAutoDeploy()
	{
		return this.autoDeploy;
	}

	/**
	 * When on, automatic play also pulls ships back from the forward area.
	 */
	public void setAutoShuffle(final boolean autoShuffle)
	{
		this.autoShuffle = autoShuffle;
	}

	public boolean isAutoShuffle()
	{
		return this.autoShuffle;
	}

	public void setAutoTarget(final boolean autoTarget)
	{
		this.autoTarget = autoTarget;
	}

	public boolean isAutoTarget()
	{
		return this.autoTarget;
	}

	public void setFullAuto(final boolean fullAuto)
	{
		this.fullAuto = fullAuto;
	}

	public boolean isFullAuto()
	{
		return this.fullAuto;
	}

	/**
	 * Under shoot-to-kill, opposing ships are pulled forward before own ships advance and retreat;
	 * otherwise own retreats are weighed first, then advances, then interdiction. Full auto
	 * enables every step whatever the single flags say, and targetting runs after the deployment
	 * requests.
	 */
	public void act(final int tick)
	{
		if(this.fullAuto || this.autoDeploy)
		{
			if(this.shootToKill)
			{
				this.chooseInterdiction();
				this.chooseAdvance();
				if(this.fullAuto || this.autoShuffle)
				{
					this.chooseRetreat();
				}
			}
			else
			{
				if(this.fullAuto || this.autoShuffle)
				{
					this.chooseRetreat();
				}
				this.chooseAdvance();
				this.chooseInterdiction();
			}
		}

		if(this.fullAuto || this.autoTarget)
		{
			this.chooseTargetting();
		}
	}

	/**
	 * Wants disengagement when the force started with no threat, never when the opponent did, and
	 * otherwise only after losing more than half its threat while losing over twice the opponent's
	 * share.
	 */
	public final void checkDisengagement(final int tick)
	{
		this.desireDisengage = false;

		final double initialThreat = this.force.getInitialThreat();
		final double oInitialThreat = this.opposingForce.getInitialThreat();

		if(initialThreat <= 0)
		{
			desireDisengage = true;

			return;
		}

		if(oInitialThreat <= 0)
		{
			desireDisengage = false;

			return;
		}

		// Fraction of the starting threat lost so far: initial 1000 with 300 still active gives
		// 0.7.
		final double currentRatio =
			1.0 - (this.force.getActiveThreat()/initialThreat);

		final double oCurrentRatio =
			1.0 - (this.opposingForce.getActiveThreat()/oInitialThreat);

		if(currentRatio > 0.5)
		{
			// An opponent that has lost nothing, or gained threat, leaves no ratio to take, so
			// heavy own losses alone decide.
			if(oCurrentRatio <= 0)
			{
				desireDisengage = true;

				return;
			}

			// Continuing the example, an opponent at 640 of 800 has lost 0.2, and 0.7/0.2 = 3.5
			// exceeds 2.0, so the force disengages; at 400 of 800 the ratio is 1.4 and it stays.
			final double strengthRatio = currentRatio/oCurrentRatio;

			if(strengthRatio > 2.0)
			{
				desireDisengage = true;

				return;
			}
		}
	}

	/**
	 * True if the ship is marked for the forward area, if all-in is set, or if it carries
	 * offensive effectors while the force has no surviving offensive ship, so a last armed ship is
	 * sent forward even against a rear mark.
	 */
	public boolean desireForwardPosition(final Participant ship)
	{
		return ship.getDesiredDeployment() == DeploymentArea.Forward ||
			   this.allIn ||
			   (!this.force.hasSurvivingOffensive() &&
			   ship.hasOffensiveEffectors());
	}

	public final void chooseAdvance()
	{
		// Works on a copy so sorting leaves the force's rear list untouched; ships with the most
		// adjusted threat per volume reach checkDeploy first.
		final List<Participant> options = new LinkedList<Participant>(this.force.getRear());

		options.sort(CombatAgent.adjustedThreatComparator);

		for(final Participant rearShip:options)
		{
			if(this.desireForwardPosition(rearShip))
			{
				if(this.force.checkDeploy(rearShip))
				{
					this.force.setPendingForward(rearShip);
				}
			}
		}
	}

	/**
	 * Deploys the best affordable group of rear ships that want to go forward: of every group
	 * whose cost fits the remaining deployment points, the one whose effectors add up to the most.
	 * The dearest ships are weighed first, and at most MAX_DEPLOYMENT_SETS groups are kept.
	 */
	public final void chooseDeployment()
	{
		// Only rear ships that want to go forward are candidates.
		final List<Participant> options = new LinkedList<Participant>();

		for(final Participant rearShip:this.force.getRear())
		{
			if(this.desireForwardPosition(rearShip))
			{
				options.add(rearShip);
			}
		}

		options.sort(CombatAgent.deploymentCostComparator);

		final int budget = this.force.getRemainingDeploymentPoints();
		final List<DeploymentSet> sets = new LinkedList<DeploymentSet>();

		// The empty group is always present, so sets.get(0) below never fails, and when nothing is
		// affordable or no group has positive utility it wins and nothing is deployed.
		sets.add(new DeploymentSet());

		for(final Participant option:options)
		{
			// Iterates a snapshot because sets grows inside the loop, which also keeps a ship out
			// of groups made in its own pass. With budget 10, A cost 6 utility 8, B 5/5, C 4/4:
			// after A the groups are {}, {A}; B adds {B} but not {A,B} (cost 11); C adds {C},
			// {A,C}, {B,C}, and {A,C} wins with 12.
			for(final DeploymentSet set:new LinkedList<DeploymentSet>(sets))
			{
				// Once the cap is reached no group is added, so cheaper ships weighed later only
				// join groups built before then.
				if(sets.size() >= CombatAgent.MAX_DEPLOYMENT_SETS)
				{
					break;
				}

				if(set.cost + option.getDeploymentCost() <= budget)
				{
					final DeploymentSet extended = new DeploymentSet(set);

					extended.add(option);
					sets.add(extended);
				}
			}
		}

		// Highest utility first; the sort is stable, so among equal utilities the group built
		// earliest wins.
		Collections.sort(sets);

		// Each ship of the winning group must still pass checkDeploy.
		for(final Participant ship:sets.get(0).deployments)
		{
			if(this.force.checkDeploy(ship))
			{
				this.force.setPendingForward(ship);
			}
		}
	}

	/**
	 * Pulls forward ships back only while the force matches or beats the opponent both overall and
	 * in the forward area, and only while its forward line would still outweigh the opponent's
	 * without the ship.
	 */
	public final void chooseRetreat()
	{
		final double hTVS = this.force.getActiveThreat();
		final double hFVS = this.force.getForwardThreat();
		final double oTVS = this.opposingForce.getActiveThreat();
		final double oFVS = this.opposingForce.getForwardThreat();

		// Only consider retreats while not outmatched overall or in the forward area
		if(hTVS < oTVS || hFVS < oFVS)
		{
			return;
		}

		final List<Participant> options = new LinkedList<Participant>(this.force.getForward());

		options.sort(CombatAgent.adjustedThreatComparator);

		for(final Participant forwardShip:options)
		{
			// Marking a damaged ship for the rear before the test below lets it retreat in this
			// same call, unless all-in or the last-offense rule keeps it wanting forward.
			if(forwardShip.getIntegrity().getAsPercent() < this.hullIntegrityRetreatThreshold)
			{
				forwardShip.overrideDesiredDeployment(DeploymentArea.Rear);
			}

			// Forward threat is read again for each ship: with own forward 900, opposing forward
			// 600 and a ship worth 200, 700 > 600 so it may retreat; a ship worth 350 would leave
			// 550 and stays.
			if((this.force.getForwardThreat() - forwardShip.getActiveThreatValue() > oFVS) &&
			   !this.desireForwardPosition(forwardShip))
			{
				if(this.force.checkRetreat(forwardShip))
				{
					this.force.setPendingRetreat(forwardShip);
				}
			}
		}
	}

	public final void chooseInterdiction()
	{
		// Try to pull one retreating opposing ship back to the forward area.
		final LinkedList<Participant> healths = new LinkedList<Participant>();

		healths.addAll(this.opposingForce.getRetreating());

		if(healths.size() > 0)
		{
			// Reversed, the order tries the weakest retreating ship first, and the loop stops at
			// the first one checkInterdict allows, so at most one is pulled back here.
			healths.sort(CombatAgent.rawThreatComparator.reversed());

			for(final Participant oParticipant:healths)
			{
				if(this.force.checkInterdict(this.opposingForce, oParticipant))
				{
					this.opposingForce.setPendingForward(oParticipant);

					break;
				}
			}
		}

		// With no opposing ship forward, try to pull one in from the rear.
		if(!this.opposingForce.hasActiveForward())
		{
			// Runs even after a retreating ship was just interdicted, so one call can request up
			// to two opposing ships forward.
			final LinkedList<Participant> targets = new LinkedList<Participant>();

			targets.addAll(this.opposingForce.getRear());

			targets.sort(CombatAgent.rawThreatComparator.reversed());

			for(final Participant oParticipant:targets)
			{
				if(this.force.checkInterdict(this.opposingForce, oParticipant))
				{
					this.opposingForce.setPendingForward(oParticipant);

					break;
				}
			}
		}
	}

	public final void chooseTargetting()
	{
		/* Assigns a target to every usable effector of the force's
		 * active ships, weighing expected effect against threat.
		 */

		this.selectTargets();
	}

	/**
	 * Candidate weapon shot: the threat, the effect to apply, its expected damage and the utility
	 * that ranks it. Orders by utility, highest first, and equals compares utility alone to match;
	 * under the stable sort equal utilities keep list order, so the earlier threat wins.
	 */
	private final static class Target implements Comparable<Target>
	{
		private final Threat threat;
		private final Effect effect;
		private final double damage;
		private final double utility;

		public Target(final Threat threat, final Effect effect, final double damage, final double utility)
		{
			this.threat = threat;
			this.effect = effect;
			this.damage = damage;
			this.utility = utility;
		}

		@Override
		public int compareTo(final Target that)
		{
			if(this.utility < that.utility)
			{
				return 1;
			}
			else if(this.utility > that.utility)
			{
				return -1;
			}

			return 0;
		}

		@Override
		public boolean equals(final Object o)
		{
			if(o instanceof Target)
			{
				return ((Target)o).utility == this.utility;
			}

			return false;
		}
	}

	/**
	 * Same ranking as Target, for an ElectroMagneticProtection effector restoring one effector of
	 * a friendly ship.
	 */
	private final static class EPMTarget implements Comparable<EPMTarget>
	{
		private final Friend friend;
		private final FriendEffector effector;
		private final double restore;
		private final double utility;

		public EPMTarget(final Friend friend, final FriendEffector effector, final double restore, final double utility)
		{
			this.friend = friend;
			this.effector = effector;
			this.restore = restore;
			this.utility = utility;
		}

		@Override
		public int compareTo(final EPMTarget that)
		{
			if(this.utility < that.utility)
			{
				return 1;
			}
			else if(this.utility > that.utility)
			{
				return -1;
			}

			return 0;
		}

		@Override
		public boolean equals(final Object o)
		{
			if(o instanceof EPMTarget)
			{
				return ((EPMTarget)o).utility == this.utility;
			}

			return false;
		}
	}

	/**
	 * Same ranking as Target, for an ElectroMagnetic shot at one effector of an opposing ship.
	 */
	private final static class EMTarget implements Comparable<EMTarget>
	{
		private final Threat threat;
		private final ThreatEffector effector;
		private final double damage;
		private final double utility;

		public EMTarget(final Threat threat, final ThreatEffector effector, final double damage, final double utility)
		{
			this.threat = threat;
			this.effector = effector;
			this.damage = damage;
			this.utility = utility;
		}

		@Override
		public int compareTo(final EMTarget that)
		{
			if(this.utility < that.utility)
			{
				return 1;
			}
			else if(this.utility > that.utility)
			{
				return -1;
			}

			return 0;
		}

		@Override
		public boolean equals(final Object o)
		{
			if(o instanceof EMTarget)
			{
				return ((EMTarget)o).utility == this.utility;
			}

			return false;
		}
	}

	/**
	 * Same ranking as Target, for a deflector stabiliser aimed at a friendly ship.
	 */
	private final static class FriendTarget implements Comparable<FriendTarget>
	{
		private final Friend friend;
		private final Effect effect;
		private final double restore;
		private final double utility;

		public FriendTarget(final Friend friend, final Effect effect, final double restore, final double utility)
		{
			this.friend = friend;
			this.effect = effect;
			this.restore = restore;
			this.utility = utility;
		}

		@Override
		public int compareTo(final FriendTarget that)
		{
			if(this.utility < that.utility)
			{
				return 1;
			}
			else if(this.utility > that.utility)
			{
				return -1;
			}

			return 0;
		}

		@Override
		public boolean equals(final Object o)
		{
			if(o instanceof FriendTarget)
			{
				return ((FriendTarget)o).utility == this.utility;
			}

			return false;
		}
	}

	/**
	 * Wraps one opposing ship for a single selectTargets call; expectedDamage totals the damage
	 * earlier effectors were assigned against it and drives the overkill discount in chooseTarget.
	 */
	private final static class Threat
	{
		private final Participant participant;
		private final long threat;
		private final List<ThreatEffector> effectors = new LinkedList<ThreatEffector>();
		private double expectedDamage;

		public Threat(final Participant participant)
		{
			this.participant = participant;

			this.threat = participant.getTargettingThreatValue();

			this.expectedDamage = 0;

			for(final Effector effector:this.participant.getEffectors())
			{
				this.effectors.add(new ThreatEffector(effector));
			}
		}

		@Override
		public String toString()
		{
			return this.participant.toString();
		}
	}

	/**
	 * Per-effector view of an opposing ship; disableEffect is built once per wrapper and becomes
	 * the shooter's effect if this effector is picked.
	 */
	private final static class ThreatEffector
	{
		private final Effector effector;
		private double expectedDamage;
		private final EffectDisableEffector disableEffect;

		public ThreatEffector(final Effector effector)
		{
			this.effector = effector;
			this.expectedDamage = 0;
			this.disableEffect = new EffectDisableEffector(this.effector);
		}
	}

	/**
	 * Friendly counterpart of Threat; expectedRestore totals the stabilisation already assigned to
	 * the ship.
	 */
	private final static class Friend
	{
		private final Participant participant;
		private final long threat;
		private final List<FriendEffector> effectors = new LinkedList<FriendEffector>();
		private double expectedRestore;

		public Friend(final Participant participant)
		{
			this.participant = participant;

			this.threat = participant.getTargettingThreatValue();

			this.expectedRestore = 0;

			for(final Effector effector:this.participant.getEffectors())
			{
				this.effectors.add(new FriendEffector(effector));
			}
		}
	}

	/**
	 * Friendly counterpart of ThreatEffector, totalling restore from ElectroMagneticProtection
	 * effectors aimed at this effector.
	 */
	private final static class FriendEffector
	{
		private final Effector effector;
		private double expectedRestore;
		private final EffectRestoreEffector restoreEffect;

		public FriendEffector(final Effector effector)
		{
			this.effector = effector;
			this.expectedRestore = 0;
			this.restoreEffect = new EffectRestoreEffector(this.effector);
		}
	}

	/**
	 * Wrappers are rebuilt on every call, so expected totals only spread effectors within one
	 * call. Support effectors on all active ships choose friends before any weapon is aimed, and
	 * weapons on forward ships choose before those on retreating ships, which then see the damage
	 * already committed.
	 */
	private final void selectTargets()
	{
		final List<Friend> friends = new LinkedList<Friend>();

		for(final Participant ship:this.force.getParticipants())
		{
			if(ship.isActive())
			{
				final Friend effector = new Friend(ship);

				friends.add(effector);
			}
		}

		final List<Threat> threats = new LinkedList<Threat>();

		// Opposing ships are targets while forward, pending retreat or retreating, disabled ones
		// only under shoot-to-kill, and rear, pending forward or destroyed ones never.
		for(final Participant ship:this.opposingForce.getParticipants())
		{
			switch(ship.getDeployment())
			{
				case Forward:
				case Retreating:
				case PendingRetreat:
				{
					final Threat threat = new Threat(ship);

					threats.add(threat);

					break;
				}
				case Disabled:
				{
					if(this.shootToKill)
					{
						final Threat threat = new Threat(ship);

						threats.add(threat);
					}

					break;
				}
				default:
				{
					break;
				}
			}
		}

		/** Identify active force ships **/
		for(final Participant ship:this.force.getParticipants())
		{
			if(ship.isActive())
			{
				/** Iterate over all effectors of each active ship **/
				for(final Effector effector:ship.getEffectors())
				{
					switch(effector.getState())
					{
						case Destroyed:
						case Disabled:
						case Depleted:
						{
							//no target choices
							break;
						}
						default:
						{
							// Only the two support types are handled here; weapons are aimed
							// later, and only from forward or retreating ships.
							switch(effector.getEmplacement().getType())
							{
								case ElectroMagneticProtection:
								{
									this.chooseEPMTarget(ship, effector, friends);

									break;
								}
								case DeflectorStabiliser:
								{
									this.chooseDeflectorTarget(ship, effector, friends);

									break;
								}
								default:
								{
									break;
								}
							}

							break;
						}
					}
				}
			}
		}

		/** Choose which effectors will fire on which targets given every effect **/
		for(final Participant ship:this.force.getForward())
		{
			this.selectTarget(ship, threats);
		}

		for(final Participant ship:this.force.getRetreating())
		{
			this.selectTarget(ship, threats);
		}

	}

	/**
	 * Destroyed, disabled or depleted effectors get no setTarget call, so they keep whatever
	 * target they had.
	 */
	private void selectTarget(final Participant ship, final List<Threat> threats)
	{
		for(final Effector effector:ship.getEffectors())
		{
			switch(effector.getState())
			{
				case Destroyed:
				case Disabled:
				case Depleted:
				{
					//no target choices
					break;
				}
				default:
				{
					switch(effector.getEmplacement().getType())
					{
						case NovaEmission:
						{
							this.chooseNovaTarget(ship, effector, threats);

							break;
						}
						case AntiMatter:
						{
							this.chooseAMTarget(ship, effector, threats);

							break;
						}
						case ElectroMagnetic:
						{
							this.chooseEMTarget(ship, effector, threats);

							break;
						}
						case PhysicalDissociator:
						{
							this.choosePDTarget(ship, effector, threats);
							break;
						}
						default:
						{
							break;
						}
					}

					break;
				}
			}
		}
	}

	private final void chooseNovaTarget(final Participant ship,
										final Effector effector, final List<Threat> options)
	{
		this.chooseTarget(ship, effector, CombatAgent.EFFECT_NOVA, options);
	}

	private final void chooseAMTarget(final Participant ship,
			final Effector effector, final List<Threat> options)
	{
		this.chooseTarget(ship, effector, CombatAgent.EFFECT_AM, options);
	}

	private final void choosePDTarget(final Participant ship,
			final Effector effector, final List<Threat> options)
	{
		this.chooseTarget(ship, effector, CombatAgent.EFFECT_PD, options);
	}

	/**
	 * Scores every effector of every active friendly ship and restores the one this effector is
	 * worth most on.
	 */
	private final void chooseEPMTarget(final Participant ship,
			final Effector effector, final List<Friend> friends)
	{
		final LinkedList<EPMTarget> choices = new LinkedList<EPMTarget>();

		for(final Friend friend:friends)
		{
			for(final FriendEffector fEffector:friend.effectors)
			{
				final double restore = fEffector.restoreEffect.getExpectedEffect(ship,
					effector, friend.participant, effector.getAmmunitionImpactMultipler());

				// Expected restore times the target effector's threat value: 0.4 on an effector
				// worth 50 scores 20, or 40 if this effector already restores that same effector.
				double utility = restore*fEffector.effector.getThreatValue();

				if(effector.getTarget() == friend.participant)
				{
					final Effect effect = effector.getEffect();

					if(effect != null)
					{
						if(effect instanceof EffectRestoreEffector)
						{
							final EffectRestoreEffector targetted = (EffectRestoreEffector)effect;

							if(targetted.getTargetEffector() == fEffector.effector)
							{
								utility *= 2.0;
							}
						}
					}
				}

				// Once earlier picks expect at least 1.0 restore here, utility drops a
				// hundredfold, steering later effectors elsewhere without ruling this one out.
				if(fEffector.expectedRestore >= 1.0)
				{
					utility /= 100.0;
				}

				// Only positive candidates are kept, so when nothing can be restored the target is
				// cleared below.
				if(utility > 0.0)
				{
					final EPMTarget eval = new EPMTarget(friend, fEffector, restore, utility);

					choices.add(eval);
				}
			}
		}

		Collections.sort(choices);

		if(choices.size() > 0)
		{
			final EPMTarget choice = choices.getFirst();

			effector.setTarget(choice.friend.participant, choice.effector.restoreEffect);

			choice.effector.expectedRestore += choice.restore;
		}
		else
		{
			effector.setTarget(null, null);
		}
	}

	/**
	 * Works like chooseEPMTarget, but over opposing effectors and with a disable effect.
	 */
	private final void chooseEMTarget(final Participant ship,
			final Effector effector, final List<Threat> options)
	{
		final LinkedList<EMTarget> choices = new LinkedList<EMTarget>();

		for(final Threat threat:options)
		{
			for(final ThreatEffector tEffector:threat.effectors)
			{
				/** Expected Effect as applied **/
				final double damage = tEffector.disableEffect.getExpectedEffect(ship,
					effector, threat.participant, effector.getAmmunitionImpactMultipler());

				double utility = damage*tEffector.effector.getThreatValue();

				if(effector.getTarget() == threat.participant)
				{
					final Effect effect = effector.getEffect();

					if(effect != null)
					{
						if(effect instanceof EffectDisableEffector)
						{
							final EffectDisableEffector targetted = (EffectDisableEffector)effect;

							if(targetted.getTargetEffector() == tEffector.effector)
							{
								utility *= 2.0;
							}
						}
					}
				}

				if(tEffector.expectedDamage >= 1.0)
				{
					utility /= 100.0;
				}

				// Unlike the friendly choosers, zero utility is kept, so a target is set whenever
				// any threat has an effector.
				final EMTarget eval = new EMTarget(threat, tEffector, damage, utility);

				choices.add(eval);
			}
		}

		Collections.sort(choices);

		if(choices.size() > 0)
		{
			final EMTarget choice = choices.getFirst();

			effector.setTarget(choice.threat.participant, choice.effector.disableEffect);

			choice.effector.expectedDamage += choice.damage;
		}
		else
		{
			effector.setTarget(null, null);
		}
	}

	/**
	 * Shared chooser for NovaEmission, AntiMatter and PhysicalDissociator effectors: scores every
	 * threat with the given effect and installs it against the best one.
	 */
	private final void chooseTarget(final Participant ship,
			final Effector effector, final Effect effect, final List<Threat> options)
	{
		final LinkedList<Target> choices = new LinkedList<Target>();

		for(final Threat option:options)
		{
			/** Expected Effect as applied **/
			final double damage = effect.getExpectedEffect(ship,
				effector, option.participant , effector.getAmmunitionImpactMultipler());

			// Damage 0.3 on a ship with targetting threat 400 scores 120; staying on the current
			// target doubles it to 240.
			double utility = damage*option.participant.getTargettingThreatValue();

			if(effector.getTarget() == option.participant)
			{
				utility *= 2.0;
			}

			// This discount starts only above 1.0 expected damage, whereas the effector-level
			// choosers apply theirs at 1.0 or more.
			if(option.expectedDamage > 1.0)
			{
				utility /= 100.0;
			}

			final Target eval = new Target(option, effect, damage, utility);

			choices.add(eval);
		}

		Collections.sort(choices);

		if(choices.size() > 0)
		{
			final Target choice = choices.getFirst();

			effector.setTarget(choice.threat.participant, choice.effect);

			choice.threat.expectedDamage += choice.damage;
		}
		else
		{
			effector.setTarget(null, null);
		}
	}

	/**
	 * Scores each active friendly ship with the shared stabilise effect, where damage stands for
	 * the expected restore.
	 */
	private final void chooseDeflectorTarget(final Participant ship,
			final Effector effector, final List<Friend> options)
	{
		final LinkedList<FriendTarget> choices = new LinkedList<FriendTarget>();

		for(final Friend option:options)
		{
			/** Expected Effect as applied **/
			final double damage = CombatAgent.EFFECT_STABILIZE_DEFLECTOR.getExpectedEffect(ship,
				effector, option.participant, effector.getAmmunitionImpactMultipler());

			double utility = damage*option.participant.getTargettingThreatValue();

			if(effector.getTarget() == option.participant)
			{
				utility *= 2.0;
			}

			if(option.expectedRestore > 1.0)
			{
				utility /= 100.0;
			}

			final FriendTarget eval = new FriendTarget(option,
				CombatAgent.EFFECT_STABILIZE_DEFLECTOR, damage, utility);

			// Candidates without positive utility are dropped, clearing the target if none remain.
			if(utility > 0.0)
			{
				choices.add(eval);
			}
		}

		Collections.sort(choices);

		if(choices.size() > 0)
		{
			final FriendTarget choice = choices.getFirst();

			effector.setTarget(choice.friend.participant, choice.effect);

			choice.friend.expectedRestore += choice.restore;
		}
		else
		{
			effector.setTarget(null, null);
		}
	}

	/**
	 * Automatic deployment, shuffling and targetting start on, while full auto, shoot-to-kill and
	 * all-in start off.
	 */
	public CombatAgent(final Force force, final Force opposingForce)
	{
		this.desireDisengage = false;
		this.lastTurnHullDamageCaused = 0;
		this.autoDeploy = true;
		this.autoShuffle = true;
		this.autoTarget = true;
		this.fullAuto = false;
		this.shootToKill = false;
		this.allIn = false;
		// Set directly rather than through setHullIntegrityRetreatThreshold, so no ship is marked
		// for the rear here.
		this.hullIntegrityRetreatThreshold = 0;

		this.force = force;
		this.opposingForce = opposingForce;

		this.playerAgent = this.force.getFleet().getFaction().isPlayerFaction();
	}

	public boolean desiresDisengage()
	{
		return this.desireDisengage;
	}

	/**
	 * One candidate group for chooseDeployment: its ships, their total deployment cost, and a
	 * utility that sums units times unit size over all their effectors.
	 */
	private static final class DeploymentSet implements Comparable<DeploymentSet>
	{
		private final List<Participant> deployments;
		private int utility;
		private int cost;

		public DeploymentSet()
		{
			this.deployments = new LinkedList<Participant>();
			this.utility = 0;
			this.cost = 0;
		}

		/**
		 * Copies the ship list so extending the copy leaves the group it came from unchanged.
		 */
		public DeploymentSet(final DeploymentSet that)
		{
			this.deployments = new LinkedList<Participant>();
			this.deployments.addAll(that.deployments);
			this.utility = that.utility;
			this.cost = that.cost;
		}

		public void add(final Participant participant)
		{
			this.deployments.add(participant);

			for(final Effector e:participant.getEffectors())
			{
				this.utility += e.getEmplacement().getUnits()*e.getEmplacement().getUnitSize();
			}

			this.cost += participant.getDeploymentCost();
		}

		@Override
		public boolean equals(final Object o)
		{
			if(o instanceof DeploymentSet)
			{
				final DeploymentSet that = (DeploymentSet)o;

				return this.deployments.equals(that.deployments);
			}

			return false;
		}

		@Override
		public int compareTo(final DeploymentSet that)
		{
			// Arguments are swapped so higher utility sorts first.
			return Integer.compare(that.utility, this.utility);
		}
	}
}
