/*
 * Decodes lists of agent services and behaviours from the save stream, each as a count followed by
 * fixed-order records. Every record is read completely, including terms, condition, task and
 * postcondition, before its state names are turned into enum values. A bad name therefore only
 * changes that one field and never desynchronises later records. Unknown state or type names fall
 * back to defaults, and generic terms are cast to the specific term kinds the setters expect.
 */
package diaspora.game;

import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.behaviour.BehaviourDescriptor;
import diaspora.agent.behaviour.BehaviourState;
import diaspora.agent.behaviour.RecoveredBehaviourServiceBinding;
import diaspora.agent.condition.Condition;
import diaspora.agent.postcondition.BeliefChangeSet;
import diaspora.agent.service.Service;
import diaspora.agent.service.ServiceDescriptor;
import diaspora.agent.service.ServiceState;
import diaspora.agent.service.ServiceType;
import diaspora.agent.task.AgentTask;
import diaspora.agent.term.FleetListTerm;
import diaspora.agent.term.NumberTerm;
import diaspora.agent.term.SystemListTerm;
import diaspora.agent.term.Term;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class AbstractDecoder12 extends AbstractDecoder11 {

    public AbstractDecoder12(InputStream inStream,GameProgressDialog progressDialog) {
        super(inStream,progressDialog);
    }
        
    @Override
    protected List<Service> readServices() throws IOException {
        List<Service> services = new LinkedList<Service>();
        // A zero or negative count returns an empty list.
        int serviceCount = readInt();
        for (int i = 0; i < serviceCount; i++) {
            String serviceName = readString();
            String serviceCategory = readString();
            boolean suspended = readBoolean();
            String servicePrivateStateEncoding = readString();
            String serviceTypeEncoding = readString();
            Term serviceSystems = readTerm();
            Term serviceFleets = readTerm();
            Term serviceUtility = readTerm();
            Term serviceSwitchingCost = readTerm();
            Term serviceTieBreaker = readTerm();
            Condition servicePrecondition = readCondition();
            AgentTask serviceTask = readAgentTask();
            BeliefChangeSet servicePostcondition = readBeliefChangeSet();
            
            // Inactive is used when the stored state name matches no ServiceState constant.
            ServiceState privateState = ServiceState.Inactive;
            try {
                privateState = ServiceState.valueOf(servicePrivateStateEncoding);
            } catch (IllegalArgumentException ex) {}
            
            // Systems is the default type for unrecognised type names.
            ServiceType serviceType = ServiceType.Systems;
            try {
                serviceType = ServiceType.valueOf(serviceTypeEncoding);
            } catch (IllegalArgumentException ex) {}
            
            Service service = new Service(new ServiceDescriptor(serviceName,serviceCategory),privateState);
            service.setSuspended(suspended);
            service.setType(serviceType);
            // The stream must hold a system-list term here, a fleet-list term next and number
            // terms for the last three, or the cast throws ClassCastException; a null term passes
            // through the casts unchanged.
            service.setSystems((SystemListTerm)serviceSystems);
            service.setFleets((FleetListTerm)serviceFleets);
            service.setUtility((NumberTerm)serviceUtility);
            service.setSwitchingCost((NumberTerm)serviceSwitchingCost);
            service.setTieBreaker((NumberTerm)serviceTieBreaker);
            service.setPrecondition(servicePrecondition);
            service.setTask(serviceTask);
            service.setPostcondition(servicePostcondition);
            // Services are appended in stream order, so the list keeps the saved order.
            services.add(service);
        }
        return services;
    }
    
    @Override
    protected List<Behaviour> readBehaviours() throws IOException {
        List<Behaviour> behaviours = new LinkedList<Behaviour>();
        // Behaviour records follow the service layout without the type name and the systems and
        // fleets terms, and add a recovered service binding at the end.
        int behaviourCount = readInt();
        for (int i = 0; i < behaviourCount; i++) {
            String behaviourName = readString();
            String behaviourCategory = readString();
            boolean suspended = readBoolean();
            String privateStateName = readString();
            Term serviceUtility = readTerm();
            Term serviceSwitchingCost = readTerm();
            Term serviceTieBreaker = readTerm();
            Condition servicePrecondition = readCondition();
            AgentTask serviceTask = readAgentTask();
            BeliefChangeSet servicePostcondition = readBeliefChangeSet();
            RecoveredBehaviourServiceBinding recoveredServiceBinding = readServiceBinding();
            
            // Falls back to Inactive for names matching no BehaviourState constant.
            BehaviourState privateState = BehaviourState.Inactive;
            try {
                privateState = BehaviourState.valueOf(privateStateName);
            } catch (IllegalArgumentException ex) {}
            
            Behaviour behaviour = new Behaviour(new BehaviourDescriptor(behaviourName,behaviourCategory),privateState);
            behaviour.setSuspended(suspended);
            // Same cast rule as for services: these three terms must be number terms or null.
            behaviour.setUtility((NumberTerm)serviceUtility);
            behaviour.setSwitchingCost((NumberTerm)serviceSwitchingCost);
            behaviour.setTieBreaker((NumberTerm)serviceTieBreaker);
            behaviour.setPrecondition(servicePrecondition);
            behaviour.setTask(serviceTask);
            behaviour.setPostcondition(servicePostcondition);
            behaviour.setRecoveredServiceBinding(recoveredServiceBinding);
            // Appended in stream order, matching the saved sequence.
            behaviours.add(behaviour);
        }
        return behaviours;
    }
    
}
