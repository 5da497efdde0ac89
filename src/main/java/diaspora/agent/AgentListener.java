/*
 * Groups an agent's change events: the managed fleet and agent state, then behaviours and
 * services, each of which has add, remove, whole-list and state events. Implementers can leave
 * empty the groups they do not show.
 */
package diaspora.agent;

import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.behaviour.BehaviourState;
import diaspora.agent.service.Service;
import diaspora.agent.service.ServiceState;
import diaspora.solar.object.fleet.Fleet;

import java.util.List;

/**
 * Hears about changes of an {@link Agent}. A new listener first receives agentImage with the
 * current state.
 */
public interface AgentListener {
    /**
     * Fleet, behaviours and services give the full current state at once, so a listener can build
     * its view without querying the agent.
     */
    public void agentImage(Agent agent, Fleet fleet, List<Behaviour> behaviours, List<Service> services);

    public void agentManagingChanged(Agent agent, Fleet oldFleet, Fleet newFleet);

    public void agentStateChanged(Agent agent, AgentState oldState, AgentState newState);

    public void behaviourAdded(Agent agent, Behaviour behaviour);

    public void behaviourRemoved(Agent agent, Behaviour behaviour);

    public void behavioursChanged(Agent agent, List<Behaviour> behaviours);

    public void behaviourStateChanged(Agent agent, Behaviour behaviour, BehaviourState oldState,
                                      BehaviourState newState, Double utility);

    public void serviceAdded(Agent agent, Service service);

    public void serviceRemoved(Agent agent, Service service);

    public void servicesChanged(Agent agent, List<Service> services);

    public void serviceStateChanged(Agent agent, Service service, ServiceState oldState, ServiceState newState);
}
