/*
 * Runs a decision-making agent: while it manages a fleet and is not suspended, each tick picks one
 * behaviour by highest utility and then gives every behaviour and service a display state.
 * Behaviours, services, the managed fleet and the flags are guarded by the shared BigLock. Because
 * that lock is reentrant, locked methods such as addAgentListener can call other locked getters.
 * The expected order is to construct the agent, add behaviours, services and beliefs, and then
 * call init, which initialises those parts and registers the agent with the agent manager. recover
 * reattaches a saved fleet after loading, and destroy unregisters the agent. Changes are announced
 * to AgentListeners, and an inner info generator feeds the properties view.
 */
package diaspora.agent;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.behaviour.BehaviourDescriptor;
import diaspora.agent.behaviour.BehaviourState;
import diaspora.agent.belief.Belief;
import diaspora.agent.belief.BeliefSet;
import diaspora.agent.belief.BeliefSetViewPanel;
import diaspora.agent.service.Service;
import diaspora.agent.service.ServiceDescriptor;
import diaspora.agent.service.ServiceState;
import diaspora.command.ToolAction;
import diaspora.faction.Faction;
import diaspora.game.RecoveryYellowPages;
import diaspora.info.InfoGenerator;
import diaspora.info.InfoPanel;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.swing.AbstractHistoryItem;
import diaspora.uid.Identifiable;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.SwingUtilities;

public class Agent implements Comparable<Agent>, Identifiable {
    private final AgentDescriptor descriptor;
    private final BeliefSet beliefSet;

    private final List<Behaviour> behaviours = new ArrayList<Behaviour>();
    private final List<Service> services = new ArrayList<Service>();
    /**
     * Position in behaviours of the behaviour chosen on the last tick, or -1 for none;
     * removeBehaviour shifts it so it keeps pointing at the same behaviour.
     */
    private int activeBehaviourIndex = -1;

    private DiasporaContext context;

    private Faction faction;
    private ToolAction propertiesAction;
    /**
     * Fleet this agent currently controls; null means idle, and tick then activates no behaviour.
     */
    private Fleet managing = null;
    /**
     * Read only by recover; getFleetUID reports the managed fleet's UID rather than this value.
     */
    private String fleetUID = null;

    /**
     * Copy-on-write so the fire methods can iterate without the lock while listeners are added or
     * removed; adding a listener twice keeps it once.
     */
    private final CopyOnWriteArraySet<AgentListener> listeners = new CopyOnWriteArraySet<AgentListener>();
    /**
     * Created lazily by getInfoGenerator; while it is null, rename and destroy refreshes are
     * skipped.
     */
    private AgentInfoGenerator infoGenerator;

    private final Random random = new Random();

    private boolean suspended = false;
    /**
     * Set once by destroy and never cleared; the info generator reports it through isRemoved.
     */
    private boolean destroyed = false;

    public Agent(AgentDescriptor descriptor) {
        this(descriptor, new BeliefSet());
    }

    public Agent(AgentDescriptor descriptor, BeliefSet beliefSet) {
        this.descriptor = descriptor;
        this.beliefSet = beliefSet;

        // On a rename, the info view refresh is posted to the Swing event thread and only happens
        // if an info generator already exists.
        descriptor.addAgentDescriptorListener(new AgentDescriptorListener() {

            public void nameChanged(AgentDescriptor descriptor, String oldName, String newName) {
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        if (infoGenerator != null) {
                            infoGenerator.fireUpdated();
                        }
                    }
                });
            }
        });
    }

    public void setFleetUID(String uid) {
        fleetUID = uid;
    }

    /**
     * Returns null while idle, whatever was passed to setFleetUID.
     */
    public String getFleetUID() {
        return managing == null ? null : managing.getUID();
    }

    /**
     * Call this only after behaviours and services have been added, because it initialises just
     * the ones present now. Until it runs, propertiesAction is null, so getActions returns an
     * array whose only element is null.
     */
    public void init(final DiasporaContext context, Faction faction) {
        this.context = context;
        this.faction = faction;

        propertiesAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_information.png"), "properties for agent") {

            public void actionPerformed(ActionEvent e) {
                context.getFrameManager().getAgentFrame().showInfo(Agent.this.getInfoGenerator());
            }
        };

        context.getAgentManager().addAgent(this);

        beliefSet.init(this);

        for (Behaviour behaviour : behaviours) {
            behaviour.init(context, this);
        }

        for (Service service : services) {
            service.init(context, this);
        }
    }

    /**
     * Marks the agent removed, tells the managed fleet to drop its agent, schedules an info
     * refresh on the Swing thread and unregisters from the agent manager, all while holding the
     * BigLock.
     */
    public void destroy() {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            destroyed = true;

            if (managing != null) {
                managing.setAgent(null);
            }

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (infoGenerator != null) {
                        infoGenerator.fireUpdated();
                    }
                }
            });

            context.getAgentManager().removeAgent(this);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Replaces the list wholesale without notifying listeners or initialising the new behaviours.
     * It also leaves activeBehaviourIndex as it was; getActiveBehaviourName bounds-checks it and
     * the next running tick recomputes it.
     */
    public void setBehaviours(List<Behaviour> behaviours) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            this.behaviours.clear();
            this.behaviours.addAll(behaviours);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns a snapshot copy, so callers can iterate it while the real list changes.
     */
    public List<Behaviour> getBehaviours() {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            return new ArrayList<Behaviour>(behaviours);
        } finally {
            lock.unlock();
        }
    }

    public void setServices(List<Service> services) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            this.services.clear();
            this.services.addAll(services);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Snapshot copy, as in getBehaviours.
     */
    public List<Service> getServices() {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            return new ArrayList<Service>(services);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Not locked. Looks up the fleet stored in fleetUID and hands it this agent, then lets
     * beliefs, behaviours and services recover, in that order. A UID with no matching fleet is
     * simply skipped.
     */
    public void recover(RecoveryYellowPages recoveryPages) {
        if (fleetUID != null) {
            Fleet fleet = recoveryPages.getFleet(fleetUID);
            if (fleet != null) {
                fleet.setAgent(this);
            }
        }

        beliefSet.recover(recoveryPages);
        for (Behaviour behaviour : behaviours) {
            behaviour.recover(recoveryPages);
        }

        for (Service service : services) {
            service.recover(recoveryPages);
        }
    }

    /**
     * Listeners are notified even when the old and new fleet are the same object; AgentLink calls
     * this to keep fleet and agent in step.
     */
    public final void setManaging(Fleet managing) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            Fleet oldFleet = this.managing;
            this.managing = managing;

            for (AgentListener listener : listeners) {
                listener.agentManagingChanged(this, oldFleet, this.managing);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * A behaviour already present (by equals) is ignored, so no duplicate behaviourAdded event is
     * sent.
     */
    public final void addBehaviour(Behaviour behaviour) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            if (!behaviours.contains(behaviour)) {
                behaviours.add(behaviour);

                for (AgentListener listener : listeners) {
                    listener.behaviourAdded(this, behaviour);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    public final void removeBehaviour(Behaviour behaviour) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            // The index is taken before removal so the active index can be adjusted. For example,
            // with [A, B, C] and C active at 2, removing A makes the index 1, still pointing at C.
            // Removing C makes it -1. Removing an absent behaviour gives index -1, remove returns
            // false and nothing happens.
            int index = behaviours.indexOf(behaviour);
            if (behaviours.remove(behaviour)) {
                if (index == activeBehaviourIndex) {
                    activeBehaviourIndex = -1;
                } else if (index < activeBehaviourIndex) {
                    activeBehaviourIndex--;
                }
                for (AgentListener listener : listeners) {
                    listener.behaviourRemoved(this, behaviour);
                }

                // The behaviour is destroyed only after listeners have been told, and only if it
                // was actually in the list.
                behaviour.destroy();
            }
        } finally {
            lock.unlock();
        }
    }

    public final void addService(Service service) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            // No duplicate check here, unlike addBehaviour: each call appends the service and
            // fires serviceAdded.
            services.add(service);

            for (AgentListener listener : listeners) {
                listener.serviceAdded(this, service);
            }
        } finally {
            lock.unlock();
        }
    }

    public final void removeService(Service service) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            if (services.remove(service)) {
                for (AgentListener listener : listeners) {
                    listener.serviceRemoved(this, service);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    public AgentDescriptor getDescriptor() {
        return descriptor;
    }

    public String getName() {
        return descriptor.getName();
    }

    public String getUID() {
        return descriptor.getUID();
    }

    public Faction getFaction() {
        return faction;
    }

    public final Fleet getManaging() {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            return managing;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Both this and getDesignation come from the managed fleet, so both are null while the agent
     * is idle.
     */
    public final SolarModel getSolarModel() {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            if (managing == null) {
                return null;
            }
            return managing.getSolarModel();
        } finally {
            lock.unlock();
        }
    }

    public final Designation getDesignation() {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            if (managing == null) {
                return null;
            }
            return managing.getDesignation();
        } finally {
            lock.unlock();
        }
    }

    private final ReentrantLock getLock() {
        return BigLock.getLock();
    }

    /**
     * The new listener at once receives agentImage with the current fleet and snapshot lists.
     * Holding the lock across the add and the image means no change can fall between the two.
     * getBehaviours and getServices take the same reentrant lock again.
     */
    public final void addAgentListener(AgentListener listener) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            listeners.add(listener);
            listener.agentImage(this, managing, getBehaviours(), getServices());
        } finally {
            lock.unlock();
        }
    }

    public final void removeAgentListener(AgentListener listener) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            listeners.remove(listener);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Identity equality, whereas compareTo orders by descriptor UID; two distinct agents with the
     * same UID compare as 0 but are not equal.
     */
    public boolean equals(Object o) {
        return this == o;
    }

    public int compareTo(Agent o) {
        if (this == o) {
            return 0;
        }
        return descriptor.getUID().compareTo(o.getDescriptor().getUID());
    }

    public String toString() {
        return descriptor.getName();
    }

    public ToolAction[] getActions() {
        return new ToolAction[]{propertiesAction};
    }

    /**
     * Selection and state refresh happen under one lock hold. millans is not used in the body.
     */
    public void tick(long millans) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            // With no fleet, or with the agent suspended, nothing is ticked and no behaviour is
            // active, but the state updates below still run.
            if (managing == null || suspended) {
                activeBehaviourIndex = -1;
            } else {
                // Calculate active behaviour
                for (Service service : services) {
                    // Services tick first, before any behaviour utility is computed.
                    service.tick();
                }

                // activeIndex and maxUtility hold the best candidate so far; firstActivated is
                // that candidate's last-active time and is used to break ties.
                int activeIndex = -1;
                Double maxUtility = null;
                long firstActivated = Long.MAX_VALUE;
                // Example: utilities [0.5, 0.8, 0.8] with index 2 active last tick. At i=0, 0.5 is
                // taken. At i=1, 0.8 replaces it. At i=2, 0.8 ties and i is the previously active
                // index, so the result is 2.
                for (int i = 0; i < behaviours.size(); i++) {
                    Behaviour behaviour = behaviours.get(i);
                    long lastActive = behaviour.getLastActiveTimeMillans();

                    if (!behaviour.isSuspended()) {
                        // Suspended behaviours are not ticked at all, and a null utility means the
                        // behaviour is not a candidate this tick.
                        Double utility = behaviour.tick();

                        if (utility != null) {
                            // A strictly higher utility always wins and resets the tie reference
                            // time.
                            if (maxUtility == null || utility > maxUtility) {
                                activeIndex = i;
                                maxUtility = utility;
                                firstActivated = lastActive;
                            } else if (utility.equals(maxUtility)) {
                                // On a tie, the behaviour that was active last tick is kept, so
                                // equal utilities do not make the choice switch.
                                if (i == activeBehaviourIndex) {
                                    activeIndex = i;
                                } else if (activeBehaviourIndex >= 0 && activeIndex == activeBehaviourIndex) {
                                    // Do nothing
                                } else if (lastActive < firstActivated) {
                                    activeIndex = i;
                                    firstActivated = lastActive;
                                }
                            }
                        }
                    }
                }

                // This stays -1 if every behaviour was suspended or returned null.
                activeBehaviourIndex = activeIndex;
            }

            // Update states
            for (int i = 0; i < behaviours.size(); i++) {
                Behaviour behaviour = behaviours.get(i);
                behaviour.getState();
                BehaviourState newState;
                // Priority order: agent suspension, then the behaviour's own suspension, then
                // being the chosen index; a non-null effective utility that lost the selection
                // becomes Pending.
                if (suspended) {
                    newState = BehaviourState.AgentSuspended;
                } else if (behaviour.isSuspended()) {
                    newState = BehaviourState.Suspended;
                } else if (activeBehaviourIndex == i) {
                    newState = BehaviourState.Active;
                } else if (behaviour.getEffectiveUtility() != null) {
                    newState = BehaviourState.Pending;
                } else {
                    newState = BehaviourState.Inactive;
                }

                behaviour.setState(newState);
            }

            // Services get a state here only while a suspension applies; otherwise this loop
            // leaves their state unchanged.
            for (Service service : services) {
                if (suspended) {
                    service.setState(ServiceState.AgentSuspended);
                } else if (service.isSuspended()) {
                    service.setState(ServiceState.Suspended);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Runs without the lock; the copy-on-write set iterates a snapshot, so listeners added or
     * removed during delivery do not affect this round.
     */
    public final void fireBehaviourStateChanged(Behaviour behaviour,
                                                BehaviourState oldState,
                                                BehaviourState newState,
                                                Double utility) {
        for (AgentListener listener : listeners) {
            listener.behaviourStateChanged(this, behaviour, oldState, newState, utility);
        }
    }

    public void fireServiceStateChanged(Service service, ServiceState oldState, ServiceState newState) {
        for (AgentListener listener : listeners) {
            listener.serviceStateChanged(this, service, oldState, newState);
        }
    }

    public BeliefSet getBeliefSet() {
        return beliefSet;
    }

    /**
     * Lazy and unlocked: the same generator is returned on later calls and is what the rename and
     * destroy refreshes update.
     */
    public InfoGenerator getInfoGenerator() {
        if (infoGenerator != null) {
            return infoGenerator;
        }
        infoGenerator = new AgentInfoGenerator(this);
        return infoGenerator;
    }

    /**
     * Used by the info generator; the panels appear in this order: agent, behaviours, services,
     * beliefs.
     */
    private List<InfoPanel> getInfoPanels() {
        List<InfoPanel> result = new LinkedList<InfoPanel>();
        result.add(new AgentViewPanel(this.context, this));
        result.add(new AgentBehaviourViewPanel(context, this));
        result.add(new AgentServiceViewPanel(context, this));
        result.add(new BeliefSetViewPanel(context, this));
        return result;
    }

    public int getActiveBehaviourIndex() {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            return activeBehaviourIndex;
        } finally {
            lock.unlock();
        }
    }

    /**
     * There is no range check; getActiveBehaviourName tolerates out-of-range values, and the next
     * running tick overwrites the index.
     */
    public void setActiveBehaviourIndex(int index) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            activeBehaviourIndex = index;
        } finally {
            lock.unlock();
        }
    }

    private final String getInfoFrameTitle() {
        return "[Agent]: " + getName();
    }

    public void setName(String name) {
        descriptor.setName(name);
    }

    /**
     * Builds a fresh agent whose services and behaviours are copies with newly obtained UIDs and
     * whose beliefs repeat this agent's predicate, type and term.
     */
    public Agent copy(AgentDescriptor descriptor) {
        Agent copy = new Agent(descriptor);

        for (Service service : services) {
            copy.addService(service.copy(new ServiceDescriptor(context.getUIDManager().obtainServiceUID(), service.getName())));
        }

        for (Behaviour behaviour : behaviours) {
            // Behaviours with a service binding are not copied.
            if (behaviour.getServiceBinding() == null) {
                copy.addBehaviour(behaviour.copy(new BehaviourDescriptor(context.getUIDManager().obtainBehaviourUID(), behaviour.getName())));
            }
        }

        for (Map.Entry<String, Belief> entry : beliefSet.getBeliefs().entrySet()) {
            String predicate = entry.getKey();
            Belief belief = entry.getValue();
            copy.getBeliefSet().add(predicate, belief.getType(), belief.getTerm());
        }

        // init must come last so the copied behaviours and services get initialised and the copy
        // is registered with the agent manager.
        copy.init(context, faction);
        return copy;
    }

    /**
     * Services are searched before behaviours, and the first match's name is returned; null if
     * nothing depends on b1.
     */
    public String depends(String b1) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            for (Service s : services) {
                if (s.depends(b1)) {
                    return s.getName();
                }
            }

            for (Behaviour behaviour : behaviours) {
                if (behaviour.depends(b1)) {
                    return behaviour.getName();
                }
            }
            return null;
        } finally {
            lock.unlock();
        }
    }

    public String dependsFactionVariable(String variable) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            for (Service s : services) {
                if (s.dependsFactionVariable(variable)) {
                    return s.getName();
                }
            }

            for (Behaviour behaviour : behaviours) {
                if (behaviour.dependsFactionVariable(variable)) {
                    return behaviour.getName();
                }
            }
            return null;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Not locked; clears the beliefs first, then services, then behaviours.
     */
    public void clearVariables() {
        beliefSet.clearVariables();
        for (Service service : services) {
            service.clearVariables();
        }
        for (Behaviour behaviour : behaviours) {
            behaviour.clearVariables();
        }
    }

    /**
     * Listeners fire only when the derived state changes. For example, suspending an agent that is
     * already suspended sends nothing, and unsuspending an agent with no fleet reports Suspended
     * to Idle.
     */
    public void setSuspended(boolean suspended) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            AgentState oldState = getState();
            this.suspended = suspended;
            AgentState newState = getState();

            if (oldState != newState) {
                for (AgentListener listener : listeners) {
                    listener.agentStateChanged(this, oldState, newState);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    public boolean isSuspended() {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            return suspended;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Suspension takes precedence over having no fleet, so a suspended idle agent reports
     * Suspended.
     */
    public AgentState getState() {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            if (suspended) {
                return AgentState.Suspended;
            }

            if (managing == null) {
                return AgentState.Idle;
            }

            return AgentState.Active;
        } finally {
            lock.unlock();
        }
    }

    public String getActiveBehaviourName() {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            if (activeBehaviourIndex < 0 || activeBehaviourIndex >= behaviours.size()) {
                return null;
            }
            // The index is kept in step with the behaviour list when behaviours are removed; a
            // replaced list is checked against its size above.
            return behaviours.get(activeBehaviourIndex).getName();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Adapts the agent to the info view: panels and names come from the agent, renames go through
     * Agent.setName, and isRemoved reflects destroy. It has no parent, so getParentName returns
     * null and showParent does nothing.
     */
    private static final class AgentInfoGenerator extends AbstractHistoryItem implements InfoGenerator {
        private final Agent agent;

        public AgentInfoGenerator(Agent agent) {
            this.agent = agent;
        }

        public Object getSource() {
            return agent;
        }

        public List<InfoPanel> getPanels() {
            return agent.getInfoPanels();
        }

        public String getName() {
            return agent.getName();
        }

        public boolean isRemoved() {
            return agent.destroyed;
        }

        public void setName(String name) {
            agent.setName(name);
        }

        public boolean isNameEditable() {
            return true;
        }

        public String getParentName() {
            return null;
        }

        public void showParent() {
        }
    }
}
