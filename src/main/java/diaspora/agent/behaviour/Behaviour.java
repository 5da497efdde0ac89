/*
 * Represents one candidate activity of an agent. It holds a precondition, a task, utility,
 * switching-cost and tie-breaker terms, and a postcondition. tick() scores the behaviour, and
 * setState() starts or stops the matching FleetTask on the agent's managed fleet and reports the
 * change to the agent. The fleet task callbacks record the end time, drop the behaviour back to
 * Inactive and, on completion, write the postcondition into the agent's beliefs. Mutable state is
 * guarded by the ReentrantLock from BigLock.getLock(), so nested calls such as setState into
 * startTask can take it again on the same thread. init() must run first, because it sets the agent
 * and context used everywhere else.
 */
package diaspora.agent.behaviour;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.agent.Agent;
import diaspora.agent.condition.Condition;
import diaspora.agent.postcondition.BeliefChangeSet;
import diaspora.agent.task.AgentTask;
import diaspora.agent.task.IdleAgentTask;
import diaspora.agent.task.TaskEditor;
import diaspora.agent.term.NumberTerm;
import diaspora.agent.term.constant.ConstantTerm;
import diaspora.agent.term.constant.NumberConstant;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.task.FleetTask;
import diaspora.solar.object.fleet.task.FleetTaskCallback;

import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * TaskEditor lets the task be replaced through setTask, and FleetTaskCallback delivers the end of
 * a fleet task back to the behaviour that issued it.
 */
public class Behaviour implements TaskEditor, FleetTaskCallback {

    /**
     * Static data for the behaviour.
     */
    private final BehaviourDescriptor descriptor;
    /**
     * The precondition of the behaviour. Only when this condition holds can
     * the behaviour become active.
     */
    private Condition precondition = new Condition();
    /**
     * The task which is executed if the behaviour becomes active.
     */
    private AgentTask task = new IdleAgentTask();
    /**
     * The utility of the behaviour.
     */
    private NumberTerm utility = new NumberConstant(0d);
    /**
     * The switching cost associated with the behaviour.
     */
    private NumberTerm switchingCost = new NumberConstant(0d);
    /**
     * The tie breaker.
     */
    private NumberTerm tieBreaker = new NumberConstant(0d);
    /**
     * The postcondition of the behaviour.
     */
    private BeliefChangeSet postcondition = new BeliefChangeSet();
    /**
     * The controlling agent.
     */
    private Agent agent;
    /**
     * The state of the behaviour.
     */
    private BehaviourState state = BehaviourState.Inactive;
    /**
     * The context.
     */
    private DiasporaContext context;
    /**
     * The executing task.
     */
    private FleetTask executing = null;
    /**
     * The target of the fleet.
     */
    private Fleet target = null;
    /**
     * Score from the last tick(); null means the behaviour is currently not eligible (suspended,
     * precondition false, or a needed term evaluated to null).
     */
    private Double effectiveUtility = null;
    private Double effectiveTieBreaker = null;
    /**
     * Clock time at which a task last ended through a callback; stays 0 until the first one.
     */
    private long lastActiveTimeMillans = 0;
    /**
     * Only read by tick() and isSuspended(); setting it does not change the state field.
     */
    private boolean suspended;
    /**
     * Set from recoveredServiceBinding during recover(); getRootName() prefers its service name
     * when present.
     */
    private BehaviourServiceBinding serviceBinding = null;
    private RecoveredBehaviourServiceBinding recoveredServiceBinding = null;
    /**
     * True when the last tick() or setSuspended() changed the effective values; setState() uses it
     * to decide whether to fire an event when the state stays the same.
     */
    private boolean utilityChanged = false;

    public Behaviour(BehaviourDescriptor descriptor) {
        this(descriptor, BehaviourState.Inactive);
    }

    /**
     * Assigns the state directly instead of calling setState(), so no task is started and no event
     * fires; an Active behaviour built this way gets its fleet target back in recover().
     */
    public Behaviour(BehaviourDescriptor descriptor, BehaviourState state) {
        this.descriptor = descriptor;
        this.state = state;
    }

    public void setRecoveredServiceBinding(RecoveredBehaviourServiceBinding recoveredServiceBinding) {
        this.recoveredServiceBinding = recoveredServiceBinding;
    }

    public BehaviourServiceBinding getServiceBinding() {
        return serviceBinding;
    }

    public void setServiceBinding(BehaviourServiceBinding serviceBinding) {
        this.serviceBinding = serviceBinding;
    }

    public NumberTerm getUtility() {
        return utility;
    }

    public void setUtility(NumberTerm utility) {
        this.utility = utility;
    }

    public NumberTerm getTieBreaker() {
        return tieBreaker;
    }

    public void setTieBreaker(NumberTerm tieBreaker) {
        this.tieBreaker = tieBreaker;
    }

    public NumberTerm getSwitchingCost() {
        return switchingCost;
    }

    public void setSwitchingCost(NumberTerm switchingCost) {
        this.switchingCost = switchingCost;
    }
    
    /**
     * Null utility, switching cost or tie-breaker terms (possible through the setters) are
     * replaced with constant 0 so tick() and copy() can use them; precondition, task and
     * postcondition get no such default. Every part is then bound to the agent.
     */
    public void init(DiasporaContext context, Agent agent) {
        if (utility == null) {
            utility = new NumberConstant(0d);
        }
        if (switchingCost == null) {
            switchingCost = new NumberConstant(0d);
        }
        if (tieBreaker == null) {
            tieBreaker = new NumberConstant(0d);
        }
        this.context = context;
        this.agent = agent;
        precondition.init(agent);
        task.init(context, agent);
        utility.init(agent);
        switchingCost.init(agent);
        tieBreaker.init(agent);
        postcondition.init(agent);
    }

    public Agent getAgent() {
        return agent;
    }

    public BehaviourDescriptor getDescriptor() {
        return descriptor;
    }

    public String getUID() {
        return descriptor.getUID();
    }

    public String getName() {
        return descriptor.getName();
    }

    public void setName(String name) {
        descriptor.setName(name);
    }

    /**
     * A behaviour bound to a service reports the service name rather than its own descriptor name.
     */
    public String getRootName() {
        if (serviceBinding != null) {
            return serviceBinding.getService().getName();
        } else {
            return descriptor.getName();
        }
    }

    /**
     * Each part resolves its references against the pages first. The service binding is then
     * rebuilt and this behaviour re-registered as a client. An Active behaviour re-adds itself to
     * its target fleet the same way startTask() does, but issues no new fleet task.
     */
    public void recover(RecoveryYellowPages pages) {
        precondition.recover(pages);
        task.recover(pages);
        utility.recover(pages);
        switchingCost.recover(pages);
        tieBreaker.recover(pages);
        postcondition.recover(pages);
        
        if (recoveredServiceBinding != null) {
            serviceBinding = recoveredServiceBinding.recover(pages);
            if (serviceBinding != null) {
                serviceBinding.getService().addClientBehaviour(serviceBinding.getClient(), this);
            }
        }
        if (state == BehaviourState.Active) {
            target = task.getTarget(agent);
            if (target != null) {
                target.addBehaviourTarget(this);
            }
        }
    }

    /**
     * Null-safe comparison: two nulls count as equal, and a null never equals a value.
     */
    private static boolean equals(Double a, Double b) {
        if (a == null) {
            return b == null;
        } else if (b == null) {
            return false;
        } else {
            return a.equals(b);
        }
    }
    
    /**
     * Returns the effective utility, or null when the behaviour should not be chosen. Example:
     * with utility 5 and switching cost 2, an Active behaviour scores 7, while the same behaviour
     * when not Active scores 5. A switching cost therefore shifts the score of the behaviour that
     * is already running.
     */
    public Double tick() {
        final ReentrantLock lock = getLock();
        lock.lock();
        try {
            final Double oldEffectiveUtility = effectiveUtility;
            final Double oldEffectiveTieBreaker = effectiveTieBreaker;

            if (suspended) {
                effectiveUtility = null;
                effectiveTieBreaker = null;

            } else if (precondition.evaluate(agent)) {
                // The switching cost only applies to the behaviour that is already Active.
                if (state == BehaviourState.Active) {
                    // Evaluate switching cost
                    final Double utility = this.utility.evaluate(agent);
                    final Double switchingCost = this.switchingCost.evaluate(agent);
                    final Double tieBreaker = this.tieBreaker.evaluate(agent);
                    // A null tie-breaker alone does not void the result; only a null utility or
                    // switching cost does.
                    if (utility == null || switchingCost == null) {
                        effectiveUtility = null;
                        effectiveTieBreaker = null;
                    } else {
                        effectiveUtility = utility + switchingCost;
                        effectiveTieBreaker = tieBreaker;
                    }

                } else {
                    // Outside the Active state a null utility passes straight through as null.
                    effectiveUtility = utility.evaluate(agent);
                    effectiveTieBreaker = tieBreaker.evaluate(agent);
                }
            } else {
                effectiveUtility = null;
                effectiveTieBreaker = null;
            }

            // Either value counts. Example: utility 5.0 both times but tie-breaker 1.0 then 2.0
            // sets the flag to true.
            utilityChanged = !equals(oldEffectiveUtility, effectiveUtility) || !equals(oldEffectiveTieBreaker, effectiveTieBreaker);

            return effectiveUtility;
        } finally {
            lock.unlock();
        }
    }

    final private ReentrantLock getLock() {
        return BigLock.getLock();
    }

    /**
     * Clears the cached scores and forces utilityChanged, so the next setState() with an unchanged
     * state still notifies the agent.
     */
    public void setSuspended(boolean suspended) {
        final ReentrantLock lock = getLock();
        lock.lock();
        try {
            this.suspended = suspended;
            effectiveUtility = null;
            effectiveTieBreaker = null;
            utilityChanged = true;
        } finally {
            lock.unlock();
        }
    }

    public boolean isSuspended() {
        final ReentrantLock lock = getLock();
        lock.lock();
        try {
            return suspended;
        } finally {
            lock.unlock();
        }
    }

    public void setPrecondition(Condition precondition) {
        final ReentrantLock lock = getLock();
        lock.lock();
        try {
            this.precondition = precondition;
        } finally {
            lock.unlock();
        }
    }

    public Condition getPrecondition() {
        final ReentrantLock lock = getLock();
        lock.lock();
        try {
            return precondition;
        } finally {
            lock.unlock();
        }
    }

    public void setPostcondition(BeliefChangeSet postcondition) {
        final ReentrantLock lock = getLock();
        lock.lock();
        try {
            this.postcondition = postcondition;
        } finally {
            lock.unlock();
        }
    }

    public BeliefChangeSet getPostcondition() {
        final ReentrantLock lock = getLock();
        lock.lock();
        try {
            return postcondition;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void setTask(AgentTask task) {
        final ReentrantLock lock = getLock();
        lock.lock();
        try {
            this.task = task;
        } finally {
            lock.unlock();
        }
    }

    public AgentTask getTask() {
        final ReentrantLock lock = getLock();
        lock.lock();
        try {
            return task;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Same state: an Active behaviour re-issues its task only when the managed fleet has no task,
     * and the agent is told only if the score changed. New state: the field is updated, the task
     * is started or stopped, and the agent is always notified with the previous state, new state
     * and current effective utility.
     */
    public void setState(BehaviourState state) {
        final ReentrantLock lock = getLock();
        lock.lock();
        try {
            final BehaviourState previousState = this.state;

            if (this.state == state) {
                switch (state) {
                    case Active:
                        final Fleet managing = agent.getManaging();
                        if (task != null && managing != null && managing.getTask() == null) {
                            startTask();
                        }
                        break;
                }
                if (utilityChanged) {
                    agent.fireBehaviourStateChanged(this, previousState, state, effectiveUtility);
                }
            } else {
                // The new state is stored before startTask() or stopTask() runs, so callbacks
                // reached from those calls already see it.
                this.state = state;
                switch (state) {
                    case Active:
                        startTask();
                        break;
                    case Inactive:
                    case Pending:
                    case Suspended:
                        stopTask();
                        break;
                }

                agent.fireBehaviourStateChanged(this, previousState, state, effectiveUtility);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Does nothing when the fleet's current or last task already belongs to this behaviour, which
     * avoids issuing a duplicate. If task.evaluate returns null, no fleet task or target is set,
     * but the state stays Active.
     */
    final private void startTask() {
        final ReentrantLock lock = getLock();
        lock.lock();
        try {
            final Fleet managing = agent.getManaging();
            if (task != null && managing != null) {

                final FleetTask oldTask = managing.getCurrentOrLastTask();
                if (oldTask == null || oldTask.getBehaviour() != this) {

                    executing = task.evaluate(agent, this);

                    if (executing != null) {
                        managing.setTask(executing);
                        target = task.getTarget(agent);
                        if (target != null) {
                            target.addBehaviourTarget(this);
                        }
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Unregisters the fleet target and clears the fleet task only when that task belongs to this
     * behaviour, so a task issued by another behaviour is left running.
     */
    final private void stopTask() {
        final ReentrantLock lock = getLock();
        lock.lock();
        try {
            if (target != null) {
                target.removeBehaviourTarget(this);
                target = null;
            }
            final Fleet managing = agent.getManaging();
            if (managing != null) {
                final FleetTask task = managing.getTask();
                if (task != null && task.getBehaviour() == this) {
                    managing.setTask(null);
                }
            }
            executing = null;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Releases the fleet target and any fleet task this behaviour owns; the state field is not
     * changed.
     */
    public void destroy() {
        stopTask();
    }

    public BehaviourState getState() {
        final ReentrantLock lock = getLock();
        lock.lock();
        try {
            return state;
        } finally {
            lock.unlock();
        }
    }

    public Double getEffectiveUtility() {
        final ReentrantLock lock = getLock();
        lock.lock();
        try {
            return effectiveUtility;
        } finally {
            lock.unlock();
        }
    }

    public Double getEffectiveTieBreaker() {
        final ReentrantLock lock = getLock();
        lock.lock();
        try {
            return effectiveTieBreaker;
        } finally {
            lock.unlock();
        }
    }

    public long getLastActiveTimeMillans() {
        final ReentrantLock lock = getLock();
        lock.lock();
        try {
            return lastActiveTimeMillans;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Order matters: the end time is recorded, then setState(Inactive) runs stopTask() and fires
     * the event, and only then are the postcondition's concrete values written into the belief
     * set, overwriting existing keys.
     */
    @Override
    public void taskComplete(FleetTask task) {
        final ReentrantLock lock = getLock();
        lock.lock();
        try {
            lastActiveTimeMillans = context.getClock().getTimeInMillans();
            setState(BehaviourState.Inactive);
            for (Map.Entry<String, ConstantTerm> change : postcondition.getConcreteChanges(agent).entrySet()) {
                agent.getBeliefSet().put(change.getKey(), change.getValue());
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Same as completion but applies no postcondition, so beliefs are unchanged.
     */
    @Override
    public void taskFailed(FleetTask task) {
        final ReentrantLock lock = getLock();
        lock.lock();
        try {
            lastActiveTimeMillans = context.getClock().getTimeInMillans();
            setState(BehaviourState.Inactive);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Handled like a failure: the time is recorded and the behaviour goes Inactive without
     * touching beliefs.
     */
    @Override
    public void taskInterrupted(FleetTask task) {
        final ReentrantLock lock = getLock();
        lock.lock();
        try {
            lastActiveTimeMillans = context.getClock().getTimeInMillans();
            setState(BehaviourState.Inactive);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public String toString() {
        return descriptor.getName();
    }

    /**
     * Copies every term and condition, then binds the copy to this behaviour's context and agent.
     * The copy starts Inactive and is not suspended, and it has no service binding or running
     * task.
     */
    public Behaviour copy(BehaviourDescriptor descriptor) {
        Behaviour behaviour = new Behaviour(descriptor);
        behaviour.precondition = precondition.copy();
        behaviour.task = task.copy();
        behaviour.utility = (NumberTerm) utility.copy();
        behaviour.tieBreaker = (NumberTerm) tieBreaker.copy();
        behaviour.switchingCost = (NumberTerm) switchingCost.copy();
        behaviour.postcondition = postcondition.copy();
        behaviour.init(context, agent);
        return behaviour;
    }

    /**
     * True if the variable is referenced by any part of the behaviour; the checks stop at the
     * first match.
     */
    public boolean depends(String variable) {
        return precondition.depends(variable) || task.depends(variable) || utility.depends(variable) || tieBreaker.depends(variable) || switchingCost.depends(variable) || postcondition.depends(variable);
    }

    @Override
    public Behaviour getBehaviour() {
        return this;
    }

    /**
     * Only restores the reference to the running fleet task; it does not assign the task to the
     * fleet or change the state.
     */
    @Override
    public void recover(FleetTask executing) {
        this.executing = executing;
    }

    /**
     * Same check as depends(), but for faction variables.
     */
    public boolean dependsFactionVariable(String variable) {
        return precondition.dependsFactionVariable(variable) || task.dependsFactionVariable(variable)
                || utility.dependsFactionVariable(variable) || tieBreaker.dependsFactionVariable(variable)
                || switchingCost.dependsFactionVariable(variable)
                || postcondition.dependsFactionVariable(variable);
    }

    /**
     * Applies the rename to every part so that all references stay consistent.
     */
    public void renameFactionVariable(String name, String copy) {
        precondition.renameFactionVariable(name, copy);
        task.renameFactionVariable(name, copy);
        utility.renameFactionVariable(name, copy);
        tieBreaker.renameFactionVariable(name, copy);
        switchingCost.renameFactionVariable(name, copy);
        postcondition.renameFactionVariable(name, copy);
    }

    /**
     * Forwards the clear to every part in turn.
     */
    public void clearVariables() {
        precondition.clearVariables();
        task.clearVariables();
        utility.clearVariables();
        tieBreaker.clearVariables();
        switchingCost.clearVariables();
        postcondition.clearVariables();
    }
}
