/*
 * Represents one fleet's side of an engagement. It wraps every undocked fleet member as a
 * participant, sorts them into forward, rear, retreating and second-line lists, and keeps a
 * per-turn budget of deployment points. initTurn must run first each turn: it resets the counters,
 * sets the point budget and rolls the command check. The check methods then spend points, the
 * setPending methods move participants into pending states, and commitDeploymentManoeuvres settles
 * those states. The effector commit methods fire every effector of one emplacement type across all
 * participants.
 */
package diaspora.solar.object.fleet.engagement;

import diaspora.faction.Group;
import diaspora.faction.Proficiency;
import diaspora.hardpoint.EmplacementType;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.Skill;
import diaspora.solar.object.fleet.member.SkillCheckResult;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class Force {
	
	private final Fleet fleet;
	private final List<Participant> participants = new LinkedList<Participant>();
	private final ParticipantView participantView;
	private final EffectorView effectorView;
	private final Random randomizer;

	/**
	 * Holds Forward participants and also PendingForward ones, because setPendingForward adds them
	 * here before they are committed; Abandoned fleets put their Disabled ships here too.
	 */
	private List<Participant> forward = new LinkedList<Participant>();
	private List<Participant> retreating = new LinkedList<Participant>();
	private List<Participant> rear = new LinkedList<Participant>();
	/**
	 * Filled only in the constructor, with non-Abandoned participants that have offensive
	 * effectors, and never changed afterwards.
	 */
	private List<Participant> secondLine = new LinkedList<Participant>();
	
	/**
	 * Rebuilt by initTurn each turn; spentDeploymentPoints is reset to 0 there and raised by the
	 * check methods.
	 */
	private int maxDeploymentPoints = 0;
	private int spentDeploymentPoints = 0;
	private int standardDeploymentPoints = 0;
	private int rolloverDeploymentPoints = 0;
	
	private final long initialThreat;
	private final int fleetCoordination;
	
	/**
	 * -1 means no turn has been initialised yet, so the first initTurn grants no rollover points.
	 */
	private int previousTurn = -1;
	/**
	 * These counters are reset by initTurn and recounted from the participants' deployments there.
	 */
	private int activeForward = 0;
	private int survivingOffence = 0;
	private int pendingForward = 0;
	private int pendingRetreat = 0;
	private int forwardThreat = 0;
	
	public Force(Fleet fleet, Random randomizer) {
		this.fleet = fleet;
		this.randomizer = randomizer;
		
		for(FleetMember m : fleet.getConstituents())
			if(m.getDockedWith()==null)
				participants.add(new Participant(m));
		
		for(Participant p : participants) {
			// Abandoned ships start Disabled in the forward list, so checkDeploy and
			// checkInterdict reject them, since those accept only Rear or Retreating.
			if(fleet.getFaction().getGroup() == Group.Abandoned) {
				forward.add(p);
				p.setDeployment(DeploymentArea.Disabled);
			} else {
				rear.add(p);
				if(p.hasOffensiveEffectors())
					secondLine.add(p);
			}
		}
		
		this.participantView = new ParticipantView(participants);
		this.effectorView = new EffectorView();
		// Computed once, after the participants exist, as the sum over all participants whatever
		// their deployment.
		this.initialThreat = this.getActiveThreat();
		this.fleetCoordination = fleet.getFaction().getFactionKnowledge().get(Proficiency.FleetCoordination).intValue();
	}
	
	public long getInitialThreat() {
		return this.initialThreat;
	}
	
	/**
	 * Retreating participants may rejoin the front for free. A Rear participant needs enough
	 * points and a free coordination slot: with coordination 3, 2 active and 1 pending forward, it
	 * is refused. Points are spent on success, so a caller that drops the move must refund them.
	 */
	public boolean checkDeploy(Participant p) {
		if(p.getDeployment()==DeploymentArea.Retreating)
			return true;
		if(p.getDeployment()!=DeploymentArea.Rear)
			return false;
		if(this.spentDeploymentPoints+p.getDeploymentCost() > maxDeploymentPoints || activeForward+pendingForward >= fleetCoordination)
			return false;
		this.spentDeploymentPoints += p.getDeploymentCost();
		return true;
	}
	
	/**
	 * Capped by the defender's forward slots but paid from this force's points; unlike
	 * checkDeploy, Retreating ships pay the full cost here.
	 */
	public boolean checkInterdict(Force defender, Participant p) {
		switch(p.getDeployment()) {
		case Rear:
		case Retreating:
			if(this.spentDeploymentPoints+p.getDeploymentCost() > maxDeploymentPoints || defender.activeForward+defender.pendingForward >= defender.fleetCoordination)
				return false;
			this.spentDeploymentPoints += p.getDeploymentCost();
			return true;
		default:
			// disabled ships and ships already defending cannot intercept
			return false;
		}
	}
	
	/**
	 * Refunds only while the participant is still PendingForward, so it must run before
	 * undoPending moves it back to Rear.
	 */
	public void refundDeploy(Participant p) {
		if(p.getDeployment()==DeploymentArea.PendingForward)
			this.spentDeploymentPoints -= p.getDeploymentCost();
	}
	
	private int getRetreatCost(Participant p) {
		return p.getDeploymentCost();
	}
	
	public boolean checkRetreat(Participant p) {
		if(p.getDeployment()!=DeploymentArea.Forward)
			return false;
		int cost = this.getRetreatCost(p);
		// At least one forward ship must stay: with 2 active forward and 1 retreat already
		// pending, 2-1 is not above 1, so the retreat is refused.
		if(this.spentDeploymentPoints+cost > maxDeploymentPoints || activeForward-pendingRetreat<=1)
			return false;
		this.spentDeploymentPoints += cost;
		return true;
	}
	
	public void refundPendingRetreat(Participant p) {
		if(p.getDeployment()==DeploymentArea.PendingRetreat)
			this.spentDeploymentPoints -= this.getRetreatCost(p);
	}
	
	public void refund(Participant p) {
		switch(p.getDeployment()) {
			case PendingRetreat:
				this.spentDeploymentPoints -= this.getRetreatCost(p);
				break;
			case PendingForward:
				this.spentDeploymentPoints -= p.getDeploymentCost();
				break;
		}
	}
	
	/**
	 * Moves the participant back to its previous list but returns no points; call refund first,
	 * while the state is still pending.
	 */
	public void undoPending(Participant p) {
		switch(p.getDeployment()) {
		case PendingRetreat:
			retreating.remove(p);
			this.pendingRetreat--;
			p.setDeployment(DeploymentArea.Forward);
			forward.add(p);
			break;
		case PendingForward:
			forward.remove(p);
			this.pendingForward--;
			p.setDeployment(DeploymentArea.Rear);
			rear.add(p);
			break;
		}
	}
	
	/**
	 * Only participants in the forward list qualify; activeForward is not lowered here, because
	 * initTurn recounts it from Forward deployments.
	 */
	public void setPendingRetreat(Participant p) {
		if(!forward.remove(p))
			return;
		p.setDeployment(DeploymentArea.PendingRetreat);
		this.pendingRetreat++;
		retreating.add(p);
	}
	
	public void setPendingForward(Participant p) {
		// A Retreating participant goes straight back to Forward, counted as active with its
		// threat added, with no pending step; anyone else must come from the rear list.
		if(p.getDeployment()==DeploymentArea.Retreating) {
			retreating.remove(p);
			p.setDeployment(DeploymentArea.Forward);
			this.forwardThreat += p.getActiveThreatValue();
			this.activeForward++;
			forward.add(p);
		} else {
			if(!rear.remove(p))
				return;
			p.setDeployment(DeploymentArea.PendingForward);
			this.pendingForward++;
			forward.add(p);
		}
	}
	
	/**
	 * Retreating takes two commits: PendingRetreat becomes Retreating, which is already in the
	 * retreating list, and only the next commit moves it to Rear. PendingForward participants
	 * become Forward and raise activeForward.
	 */
	public void commitDeploymentManoeuvres() {
		for(Participant p : participants) {
			switch(p.getDeployment()) {
				case Retreating:
					retreating.remove(p);
					p.setDeployment(DeploymentArea.Rear);
					rear.add(p);
					break;
				case PendingRetreat:
					p.setDeployment(DeploymentArea.Retreating);
					break;
				case PendingForward:
					activeForward++;
					p.setDeployment(DeploymentArea.Forward);
					break;
			}
		}
		this.pendingForward = 0;
		this.pendingRetreat = 0;
	}
	
	public void commitEPM() {
		for(Participant p : participants)
			for(Effector e : p.getEffectors())
				if(e.getEmplacement().getType()==EmplacementType.ElectroMagneticProtection)
					e.effect();
	}
	
	public void commitDeflectorStabilizer() {
		for(Participant p : participants)
			for(Effector e : p.getEffectors())
				if(e.getEmplacement().getType()==EmplacementType.DeflectorStabiliser)
					e.effect();
	}
	
	/**
	 * Because |= does not short-circuit, every matching effector fires; the result is true if any
	 * effect call returned true. The next three methods work the same way.
	 */
	public boolean commitEM() {
		boolean ret = false;
		for(Participant p : participants)
			for(Effector e : p.getEffectors())
				if(e.getEmplacement().getType()==EmplacementType.ElectroMagnetic)
					ret |= e.effect();
		return ret;
	}
	
	public boolean commitNova() {
		boolean ret = false;
		for(Participant p : participants)
			for(Effector e : p.getEffectors())
				if(e.getEmplacement().getType()==EmplacementType.NovaEmission)
					ret |= e.effect();
		return ret;
	}
	
	public boolean commitAM() {
		boolean ret = false;
		for(Participant p : participants)
			for(Effector e : p.getEffectors())
				if(e.getEmplacement().getType()==EmplacementType.AntiMatter)
					ret |= e.effect();
		return ret;
	}
	
	public boolean commitPD() {
		boolean ret = false;
		for(Participant p : participants)
			for(Effector e : p.getEffectors())
				if(e.getEmplacement().getType()==EmplacementType.PhysicalDissociator)
					ret |= e.effect();
		return ret;
	}
	
	/**
	 * Runs for every effector, whatever its emplacement type.
	 */
	public void commitTargetting() {
		for(Participant p : participants)
			for(Effector e : p.getEffectors())
				e.commitTargetting();
	}
	
	public void initTurn(int turn) {
		// initialise turn setup variables
		this.activeForward = 0;
		this.pendingForward = 0;
		this.pendingRetreat = 0;
		this.survivingOffence = 0;
		this.forwardThreat = 0;
		
		// refresh deployment points
		this.standardDeploymentPoints = 1 + turn / 4;
		this.rolloverDeploymentPoints = 0;
		// Consecutive turn: with 3 max and 1 spent, 2 roll over. Skip from turn 7 to turn 10:
		// min(4, 1+9/4) = 3. Going back to an earlier or equal turn gives no rollover.
		if(previousTurn>=0) {
			if(turn==previousTurn+1) {
				// unspent DP of the previous turn roll over, up to 4
				this.rolloverDeploymentPoints = Math.min(4, this.maxDeploymentPoints-this.spentDeploymentPoints);
			} else if(turn>previousTurn+1) {
				// turns were skipped: roll over the standard DP of the previous turn, up to 4
				this.rolloverDeploymentPoints = Math.min(4, 1 + (turn-1) / 4);
			}
		}
		this.maxDeploymentPoints = this.standardDeploymentPoints + this.rolloverDeploymentPoints;
		this.spentDeploymentPoints = 0;
		
		// determine fleet leader
		int bestMasteryLevel = Integer.MIN_VALUE;
		// If no participant is active, this stays CriticalFailure and
		// costs 2 points. On a tie, the first participant keeps the lead.
		SkillCheckResult bestResult = SkillCheckResult.CriticalFailure;
		// Only participants with an active deployment take the command check, and the one with the
		// highest Command mastery supplies the result.
		for(Participant p : participants) {
			if(p.getDeployment().isActive()) {
				SkillCheckResult r = p.getMember().getSkillModel().skillCheck(Skill.Command, p.getMember().getAttributeModel(), 0);
				int lvl = p.getMember().getSkillModel().getMasteryLevel(Skill.Command, p.getMember().getAttributeModel());
				if(bestResult==null || lvl>bestMasteryLevel) {
					bestResult = r;
					bestMasteryLevel = lvl;
				}
			}
			p.checkIntegrity();
			// Counts Forward deployments only; pending ones are counted when
			// commitDeploymentManoeuvres makes them Forward.
			if(p.getDeployment()==DeploymentArea.Forward) {
				activeForward++;
				this.forwardThreat += p.getActiveThreatValue();
			}
			// Counts active participants that want to be forward, wherever they are now.
			if(p.getDesiredDeployment()==DeploymentArea.Forward && p.isActive())
				this.survivingOffence++;
		}
		
		// adjust deployment points based on command skill check
		switch(bestResult) {
		case MarginalFailure:
			this.maxDeploymentPoints = Math.max(0, this.maxDeploymentPoints-1);
			break;
		case CriticalFailure:
			this.maxDeploymentPoints = Math.max(0, this.maxDeploymentPoints-2);
			break;
		case CriticalSuccess:
			this.maxDeploymentPoints += 2;
			break;
		}
		this.previousTurn = turn;
	}
	
	public Fleet getFleet() {
		return this.fleet;
	}
	
	/**
	 * These getters return the internal lists themselves, so callers that change them change the
	 * force.
	 */
	public List<Participant> getParticipants() {
		return participants;
	}
	
	public List<Participant> getForward() {
		return forward;
	}
	
	public List<Participant> getRetreating() {
		return retreating;
	}
	
	public List<Participant> getSecondLine() {
		return secondLine;
	}
	
	public List<Participant> getRear() {
		return rear;
	}
	
	public ParticipantView getParticipantView() {
		return participantView;
	}
	
	public EffectorView getEffectorView() {
		return effectorView;
	}

	public int getMaxDeploymentPoints() {
		return maxDeploymentPoints;
	}
	
	public int getStandardDeploymentPoints() {
		return standardDeploymentPoints;
	}
	
	public int getRolloverDeploymentPoints() {
		return rolloverDeploymentPoints;
	}
	
	public int getRemainingDeploymentPoints() {
		return this.maxDeploymentPoints-this.spentDeploymentPoints;
	}
	
	public int getSpentDeploymentPoints() {
		return spentDeploymentPoints;
	}

	/**
	 * Rear manoeuvres this turn: every active forward ship but one may pull back.
	 */
	public int getMaxRetreat() {
		// Example: 3 active forward ships allow 2 retreats; 0 active forward also gives 0.
		return Math.max(0, this.activeForward-1);
	}
	
	public int getSpentRetreat() {
		return this.pendingRetreat;
	}
	
	public int getRemainingRetreat() {
		return this.getMaxRetreat()-this.getSpentRetreat();
	}

	/**
	 * Sums all participants, unlike forwardThreat, which covers only the forward ships counted in
	 * initTurn.
	 */
	public long getActiveThreat() {
		long ret = 0;
		for(Participant p : participants)
			ret += p.getActiveThreatValue();
		return ret;
	}
	
	public int getActiveForward() {
		return this.activeForward;
	}
	
	public int getForwardThreat() {
		return this.forwardThreat;
	}
	
	public int getPendingForward() {
		return this.pendingForward;
	}
	
	public int getPendingRetreat() {
		return this.pendingRetreat;
	}
	
	public boolean hasActiveForward() {
		return this.getActiveForward()>0;
	}
	
	public int getSurvivingOffence() {
		return this.survivingOffence;
	}
	
	public boolean hasSurvivingOffensive() {
		return this.getSurvivingOffence() > 0;
	}
	
	public int getFleetCoordination() {
		return this.fleetCoordination;
	}
	
	/**
	 * Abandoned fleets never deploy, so they cost nothing.
	 */
	public int getTotalDeploymentCost() {
		if(this.fleet.getFaction().getGroup()==Group.Abandoned)
			return 0;
		int ret = 0;
		for(Participant p : participants)
			ret += p.getDeploymentCost();
		return ret;
	}
	
	/**
	 * Abandoned fleets contribute an empty set of effectors.
	 */
	public AutoEngagementEffectors getAutoEngagementEffectors() {
		AutoEngagementEffectors ret = new AutoEngagementEffectors();
		if(this.fleet.getFaction().getGroup()==Group.Abandoned)
			return ret;
		for(Participant p : participants)
			p.addAutoEngagementEffectors(ret);
		return ret;
	}
	
	public double getDamageCapacity() {
		double ret = 0.0;
		for(Participant p : participants)
			ret += p.getDamageCapacity();
		return ret;
	}
}
