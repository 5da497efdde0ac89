/*
 * Turns one service template into per-fleet behaviours for an agent. Each tick works out a set of
 * candidate fleets, either from the fleet list term or from the fleets of player-monitored systems
 * in the system list term. It then keeps one Behaviour per candidate other than the agent's
 * managing fleet, each built by binding every template term to that fleet. Behaviours whose bound
 * precondition holds are added to the agent and the rest are withdrawn, and the service state
 * follows from how many were added. init must run before tick or bindBehaviour, since both use the
 * agent and context, and shared state is guarded by the lock from BigLock.
 */
package diaspora.agent.service;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.agent.Agent;
import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.behaviour.BehaviourDescriptor;
import diaspora.agent.behaviour.BehaviourServiceBinding;
import diaspora.agent.condition.Condition;
import diaspora.agent.postcondition.BeliefChangeSet;
import diaspora.agent.task.AgentTask;
import diaspora.agent.task.IdleAgentTask;
import diaspora.agent.task.TaskEditor;
import diaspora.agent.term.FleetList;
import diaspora.agent.term.FleetListTerm;
import diaspora.agent.term.NumberTerm;
import diaspora.agent.term.SystemList;
import diaspora.agent.term.SystemListTerm;
import diaspora.agent.term.constant.FleetListConstant;
import diaspora.agent.term.constant.LocalSystemConstant;
import diaspora.agent.term.constant.NumberConstant;
import diaspora.agent.term.constant.SystemListConstant;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.locks.ReentrantLock;

public class Service implements TaskEditor {

	/**
	 * Holds the UID and name; setName writes through to it, and copy takes a new descriptor
	 * instead of sharing this one.
	 */
	private final ServiceDescriptor descriptor;

	/**
	 * Set only through setSuspended; while true, tick reports Suspended and builds no behaviours.
	 */
	private boolean suspended;

	/**
	 * Chooses which term getCandidateFleets reads: Systems reads systems, and any other value
	 * reads fleets.
	 */
	private ServiceType type = ServiceType.Systems;

	/**
	 * Defaults to a one-element list holding a LocalSystemConstant.
	 */
	private SystemListTerm systems = new SystemListConstant(new SystemList(new LocalSystemConstant()));

	private FleetListTerm fleets = new FleetListConstant();

	private Condition precondition = new Condition();

	private AgentTask task = new IdleAgentTask();

	/**
	 * Utility, switching cost and tie breaker start as the constant 0 and are bound per fleet into
	 * each behaviour.
	 */
	private NumberTerm utility = new NumberConstant(0d);

	private NumberTerm switchingCost = new NumberConstant(0d);

	private NumberTerm tieBreaker = new NumberConstant(0d);

	private BeliefChangeSet postcondition = new BeliefChangeSet();

	private Agent agent;

	/**
	 * Changed through setState so the agent hears of each transition; starts Inactive unless a
	 * constructor argument says otherwise.
	 */
	private ServiceState state;

	private DiasporaContext context;

	/**
	 * One bound behaviour per client fleet; tick adds, renames and prunes entries, and
	 * setSuspended empties the map.
	 */
	private Map<Fleet, Behaviour> behaviours = new HashMap<Fleet, Behaviour>();

	/**
	 * Reused scratch set for candidates; as a TreeSet it keeps fleets in natural order, so fleets
	 * must be comparable, and each refill overwrites what an earlier call returned.
	 */
	private final Set<Fleet> candidatePool = new TreeSet<Fleet>();

	public Service(ServiceDescriptor descriptor) {
		this(descriptor, ServiceState.Inactive);
	}

	public Service(ServiceDescriptor descriptor, ServiceState state) {
		this.descriptor = descriptor;
		this.state = state;
	}

	public ServiceType getType() {
		return this.type;
	}

	public void setType(ServiceType type) {
		this.type = type;
	}

	public SystemListTerm getSystems() {
		return this.systems;
	}

	public void setSystems(SystemListTerm term) {
		this.systems = term;
	}

	public FleetListTerm getFleets() {
		return this.fleets;
	}

	public void setFleets(FleetListTerm term) {
		this.fleets = term;
	}

	public NumberTerm getUtility() {
		return this.utility;
	}

	public void setUtility(NumberTerm utility) {
		ReentrantLock lock = this.getLock();

		lock.lock();

		try {
			this.utility = utility;
		}
		finally {
			lock.unlock();
		}
	}

	public NumberTerm getSwitchingCost() {
		return this.switchingCost;
	}

	public void setSwitchingCost(NumberTerm switchingCost) {
		ReentrantLock lock = this.getLock();

		lock.lock();

		try {
			this.switchingCost = switchingCost;
		}
		finally {
			lock.unlock();
		}
	}

	public NumberTerm getTieBreaker() {
		return this.tieBreaker;
	}

	public void setTieBreaker(NumberTerm tieBreaker) {
		ReentrantLock lock = this.getLock();

		lock.lock();

		try {
			this.tieBreaker = tieBreaker;
		}
		finally {
			lock.unlock();
		}
	}

	/**
	 * Hands the agent to every term so each can evaluate against it later; only the task also gets
	 * the context. recover and copy touch the same eight parts.
	 */
	public void init(DiasporaContext context, Agent agent) {
		this.context = context;
		this.agent = agent;

		this.systems.init(agent);
		this.fleets.init(agent);
		this.precondition.init(agent);
		this.task.init(context, agent);
		this.utility.init(agent);
		this.switchingCost.init(agent);
		this.tieBreaker.init(agent);
		this.postcondition.init(agent);
	}

	/**
	 * Registers a behaviour for a fleet directly; tick still prunes it if the fleet is destroyed
	 * or leaves the candidates.
	 */
	public void addClientBehaviour(Fleet fleet, Behaviour behaviour) {
		ReentrantLock lock = this.getLock();

		lock.lock();

		try {
			this.behaviours.put(fleet, behaviour);
		}
		finally {
			lock.unlock();
		}
	}

	public void removeClientBehaviour(Fleet fleet) {
		ReentrantLock lock = this.getLock();

		lock.lock();

		try {
			this.behaviours.remove(fleet);
		}
		finally {
			lock.unlock();
		}
	}

	public ServiceDescriptor getDescriptor() {
		return this.descriptor;
	}

	public String getUID() {
		return this.descriptor.getUID();
	}

	public String getName() {
		return this.descriptor.getName();
	}

	public void setName(String name) {
		this.descriptor.setName(name);
	}

	/**
	 * Passes the recovery lookup to all eight parts, in the same order init uses.
	 */
	public void recover(RecoveryYellowPages recovery) {
		this.systems.recover(recovery);
		this.fleets.recover(recovery);
		this.precondition.recover(recovery);
		this.task.recover(recovery);
		this.utility.recover(recovery);
		this.switchingCost.recover(recovery);
		this.tieBreaker.recover(recovery);
		this.postcondition.recover(recovery);
	}

	/**
	 * Null-safe comparison: two nulls are equal, a single null is not, and otherwise Double.equals
	 * decides.
	 */
	private static boolean equals(Double a, Double b) {
		if(a == null) {
			return b == null;
		}
		else if(b == null) {
			return false;
		}
		else {
			return a.equals(b);
		}
	}

	/**
	 * Dispatches on type; the default branch sends anything but Systems to the fleet list.
	 */
	private Set<Fleet> getCandidateFleets() {
		switch(this.type) {
			case Fleets:
			default:
				return this.getFleetsCandidates();
			case Systems:
				return this.getSystemsCandidates();
		}
	}

	/**
	 * Evaluates the fleet list term against the agent and copies its non-null entries into the
	 * pool; a null list gives an empty pool.
	 */
	private Set<Fleet> getFleetsCandidates() {
		this.candidatePool.clear();

		FleetList systems = this.fleets.evaluate(this.agent);

		if(systems != null) { 
			for(int i = 0; i < systems.size(); i++) {
				Fleet fleet = systems.get(i);

				if(fleet != null) {
					this.candidatePool.add(fleet);
				}
			}		
		}

		return this.candidatePool;
	}

	/**
	 * Evaluates the system list and takes fleets only from systems whose volume is
	 * player-monitored; a null list gives an empty pool.
	 */
	private Set<Fleet> getSystemsCandidates() {
		SystemList systems = this.systems.evaluate(this.agent);

		if(systems != null) { 
			// With exactly one system, the set from model.getFleets() is returned as it is,
			// skipping the pool; a single monitored system with fleets A and B yields exactly that
			// set.
			if(systems.size() == 1) {
				SolarModel model = systems.get(this.agent, 0);

				if(model != null && model.getVolume().isPlayerMonitored()) {
					return model.getFleets();
				}
				else {
					this.candidatePool.clear();

					return this.candidatePool;
				}
			}
			else {
				// With several systems, or none, the pool is cleared and filled from each
				// monitored model; a fleet listed by two systems becomes one set element.
				this.candidatePool.clear();

				for(int i = 0; i < systems.size(); i++) {
					SolarModel model = systems.get(this.agent, i);

					if(model != null && model.getVolume().isPlayerMonitored()) {
						this.candidatePool.addAll(model.getFleets());
					}
				}

				return this.candidatePool;
			}
		}
		else {
			this.candidatePool.clear();

			return this.candidatePool;
		}

	}

	/**
	 * Refreshes this service's behaviours for the current tick while holding the lock.
	 */
	public void tick() {
		ReentrantLock lock = this.getLock();

		lock.lock();

		try {
			// Suspension skips all bookkeeping; setSuspended has already withdrawn the existing
			// behaviours.
			if(this.suspended) {
				this.setState(ServiceState.Suspended);

				return;
			}

			int activeBehaviours = 0;
			Set<Fleet> candidates = this.getCandidateFleets();
			// No candidates: every behaviour is withdrawn and forgotten, activeBehaviours stays 0,
			// and the state becomes Inactive.
			if(candidates.size() == 0) {
				for(Behaviour behaviour : this.behaviours.values()) {
					this.agent.removeBehaviour(behaviour);
				}

				this.behaviours.clear();
			}
			else {
				// Iterator.remove drops stale entries during the walk; removing through the map
				// itself here would throw ConcurrentModificationException.
				Iterator<Entry<Fleet, Behaviour>> it = this.behaviours.entrySet().iterator();

				while(it.hasNext()) {
					Entry<Fleet, Behaviour> entry = it.next();

					Fleet key = entry.getKey();
					Behaviour value = entry.getValue();

					if(key.isDestroyed() || !candidates.contains(key)) {
						this.agent.removeBehaviour(value);
						it.remove();
					}
				}

				// update or instantiate
				for(Fleet fleet : candidates) {
					// The agent's own managing fleet is skipped here, so no behaviour is bound for
					// it.
					if(fleet != this.agent.getManaging()) {
						Behaviour behaviour = this.behaviours.get(fleet);

						if(behaviour == null) {
							// New candidate: bind a behaviour from the template and remember it.
							behaviour = this.bindBehaviour(fleet);

							this.behaviours.put(fleet, behaviour);
						}
						else {
							// Existing behaviour: refresh its name, since the service or fleet
							// name may have changed since it was bound.
							behaviour.setName(this.descriptor.getName() + " [" + fleet.getName() + "]");
						}
					}
				}

				// Each behaviour's bound precondition decides whether the agent holds it. Example:
				// candidates A, B and managing fleet M with prior entries A and C gives C dropped,
				// A renamed, B bound and M skipped; if only A's precondition holds, the count is 1
				// and the state becomes Active.
				for(Behaviour behaviour : this.behaviours.values()) {				
					if(behaviour.getPrecondition().evaluate(this.agent)) {
						this.agent.addBehaviour(behaviour);
						activeBehaviours++;
					}
					else {
						this.agent.removeBehaviour(behaviour);
					}
				}
			}

			// Active needs at least one behaviour whose precondition held this tick.
			if(activeBehaviours > 0) {
				this.setState(ServiceState.Active);
			}
			else {
				this.setState(ServiceState.Inactive);
			}
		}
		finally {
			lock.unlock();
		}
	}

	/**
	 * Every locked method here takes this lock; because it is reentrant, tick can call setState,
	 * which locks again, while already holding it.
	 */
	private final ReentrantLock getLock() {
		return BigLock.getLock();
	}

	/**
	 * Both directions withdraw and discard all behaviours, so resuming starts from an empty map
	 * and the next tick binds them again.
	 */
	public void setSuspended(boolean suspended) {
		ReentrantLock lock = this.getLock();

		lock.lock();

		try {
			this.suspended = suspended;

			for(Behaviour behaviour : this.behaviours.values()) {
				this.agent.removeBehaviour(behaviour);
			}

			this.behaviours.clear();
		}
		finally {
			lock.unlock();
		}
	}

	public boolean isSuspended() {
		ReentrantLock lock = this.getLock();

		lock.lock();

		try {
			return this.suspended;
		}
		finally {
			lock.unlock();
		}
	}

	public void setPrecondition(Condition precondition) {
		ReentrantLock lock = this.getLock();

		lock.lock();

		try {
			this.precondition = precondition;
		}
		finally {
			lock.unlock();
		}
	}

	public Condition getPrecondition() {
		ReentrantLock lock = this.getLock();

		lock.lock();

		try {
			return this.precondition;
		}
		finally {
			lock.unlock();
		}
	}

	public void setPostcondition(BeliefChangeSet postcondition) {
		ReentrantLock lock = this.getLock();

		lock.lock();

		try {
			this.postcondition = postcondition;
		}
		finally {
			lock.unlock();
		}
	}

	public BeliefChangeSet getPostcondition() {
		ReentrantLock lock = this.getLock();

		lock.lock();

		try {
			return this.postcondition;
		}
		finally {
			lock.unlock();
		}
	}

	@Override
	public void setTask(AgentTask task) {
		ReentrantLock lock = this.getLock();

		lock.lock();

		try {
			this.task = task;
		}
		finally {
			lock.unlock();
		}
	}

	public AgentTask getTask() {
		ReentrantLock lock = this.getLock();

		lock.lock();

		try {
			return this.task;
		}
		finally {
			lock.unlock();
		}
	}

	/**
	 * Fires the agent's state-change event only on an actual transition, passing the old and new
	 * state; needs init to have set the agent.
	 */
	public void setState(ServiceState state) {
		ReentrantLock lock = this.getLock();

		lock.lock();

		try {
			ServiceState oldState = this.state;

			if(this.state != state) {
				this.state = state;

				this.agent.fireServiceStateChanged(this, oldState, state);
			}
		}
		finally {
			lock.unlock();
		}
	}

	/**
	 * Withdraws each behaviour from the agent; the map and the state are left as they are.
	 */
	public void destroy() {
		for(Behaviour behaviour : this.behaviours.values()) {
			this.agent.removeBehaviour(behaviour);
		}
	}

	public ServiceState getState() {
		ReentrantLock lock = this.getLock();

		lock.lock();

		try {
			return this.state;
		}
		finally {
			lock.unlock();
		}
	}

	@Override
	public String toString() {
		return this.descriptor.getName();
	}

	/**
	 * Builds a service with the given descriptor, Inactive state, copies of all eight parts, and
	 * the same context and agent. Behaviours and the suspended flag are not carried over, since
	 * the new instance starts with its own defaults.
	 */
	public Service copy(ServiceDescriptor descriptor) {
		Service clone = new Service(descriptor);

		clone.type = this.type;
		clone.systems = (SystemListTerm) this.systems.copy();
		clone.fleets = (FleetListTerm) this.fleets.copy();
		clone.precondition = this.precondition.copy();
		clone.task = this.task.copy();
		clone.utility = (NumberTerm) this.utility.copy();
		clone.switchingCost = (NumberTerm) this.switchingCost.copy();
		clone.tieBreaker = (NumberTerm) this.tieBreaker.copy();
		clone.postcondition = this.postcondition.copy();

		clone.init(this.context, this.agent);

		return clone;
	}

	/**
	 * Creates a behaviour named "Service [Fleet]" with a fresh UID from the context, binds each
	 * template part to the fleet, and links it back to this service and fleet before init. tick
	 * calls this for each new candidate.
	 */
	public Behaviour bindBehaviour(Fleet fleet) {
		Behaviour behaviour = new Behaviour(new BehaviourDescriptor(this.context.getUIDManager().obtainBehaviourUID(), this.descriptor.getName() + " [" + fleet.getName() + "]"));

		behaviour.setPrecondition(this.precondition.bindFleetClient(fleet));
		behaviour.setTask(this.task.bindFleetClient(fleet));
		behaviour.setUtility((NumberTerm) this.utility.bindFleetClient(fleet));
		behaviour.setSwitchingCost((NumberTerm) this.switchingCost.bindFleetClient(fleet));
		behaviour.setTieBreaker((NumberTerm) this.tieBreaker.bindFleetClient(fleet));
		behaviour.setPostcondition(this.postcondition.bindFleetClient(fleet));
		behaviour.setServiceBinding(new BehaviourServiceBinding(this, fleet));

		behaviour.init(this.context, this.agent);

		return behaviour;
	}

	/**
	 * Binds the current utility into every existing behaviour so a changed utility term reaches
	 * behaviours already bound; the following rebind methods do the same for their own part.
	 */
	public void rebindUtility() {
		for(Entry<Fleet, Behaviour> entry : this.behaviours.entrySet()) {
			Behaviour behaviour = entry.getValue();
			Fleet fleet = entry.getKey();

			behaviour.setUtility((NumberTerm) this.utility.bindFleetClient(fleet));
		}
	}

	public void rebindSwitchingCost() {
		for(Entry<Fleet, Behaviour> entry : this.behaviours.entrySet()) {
			Behaviour behaviour = entry.getValue();
			Fleet fleet = entry.getKey();

			behaviour.setSwitchingCost((NumberTerm) this.switchingCost.bindFleetClient(fleet));
		}
	}

	public void rebindPrecondition() {
		for(Entry<Fleet, Behaviour> entry : this.behaviours.entrySet()) {
			Behaviour behaviour = entry.getValue();
			Fleet fleet = entry.getKey();

			behaviour.setPrecondition(this.precondition.bindFleetClient(fleet));
		}
	}

	public void rebindPostcondition() {
		for(Entry<Fleet, Behaviour> entry : this.behaviours.entrySet()) {
			Behaviour behaviour = entry.getValue();
			Fleet fleet = entry.getKey();

			behaviour.setPostcondition(this.postcondition.bindFleetClient(fleet));
		}
	}

	public void rebindTask() {
		for(Entry<Fleet, Behaviour> entry : this.behaviours.entrySet()) {
			Behaviour behaviour = entry.getValue();
			Fleet fleet = entry.getKey();

			behaviour.setTask(this.task.bindFleetClient(fleet));
		}
	}

	/**
	 * True if any of the eight parts references the faction; evaluation stops at the first match.
	 */
	public boolean depends(String factionUID) {
		return this.precondition.depends(factionUID) || 
				this.task.depends(factionUID) ||
				this.utility.depends(factionUID) ||
				this.switchingCost.depends(factionUID) || 
				this.tieBreaker.depends(factionUID) || 
				this.postcondition.depends(factionUID) || 
				this.systems.depends(factionUID) ||
				this.fleets.depends(factionUID);
	}

	/**
	 * True if any of the eight parts references the faction variable, checked in the same order as
	 * depends.
	 */
	public boolean dependsFactionVariable(String factionVariableUID) {
		return this.precondition.dependsFactionVariable(factionVariableUID) || 
				this.task.dependsFactionVariable(factionVariableUID) ||
				this.utility.dependsFactionVariable(factionVariableUID) ||
				this.switchingCost.dependsFactionVariable(factionVariableUID) || 
				this.tieBreaker.dependsFactionVariable(factionVariableUID) || 
				this.postcondition.dependsFactionVariable(factionVariableUID) || 
				this.systems.dependsFactionVariable(factionVariableUID) ||
				this.fleets.dependsFactionVariable(factionVariableUID);
	}

	/**
	 * Renames the variable in all eight parts.
	 */
	public void renameFactionVariable(String oldUID, String newUID) {
		this.precondition.renameFactionVariable(oldUID, newUID);
		this.task.renameFactionVariable(oldUID, newUID);
		this.utility.renameFactionVariable(oldUID, newUID);
		this.switchingCost.renameFactionVariable(oldUID, newUID);
		this.tieBreaker.renameFactionVariable(oldUID, newUID);
		this.postcondition.renameFactionVariable(oldUID, newUID);
		this.systems.renameFactionVariable(oldUID, newUID);
		this.fleets.renameFactionVariable(oldUID, newUID);
	}

	/**
	 * Clears variables in all eight parts.
	 */
	public void clearVariables() {
		this.precondition.clearVariables();
		this.task.clearVariables();
		this.utility.clearVariables();
		this.switchingCost.clearVariables();
		this.tieBreaker.clearVariables();
		this.postcondition.clearVariables();
		this.systems.clearVariables();
		this.fleets.clearVariables();
	}
}
