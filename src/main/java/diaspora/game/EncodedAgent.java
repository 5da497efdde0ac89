package diaspora.game;

import diaspora.agent.Agent;
import diaspora.agent.AgentDescriptor;
import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.belief.BeliefSet;
import diaspora.agent.service.Service;
import diaspora.faction.Faction;
import diaspora.faction.variable.definition.FactionVariableDefinition;
import diaspora.faction.variable.definition.FactionVariableDefinitionSet;

import java.util.List;

/**
 * Encoded agent.
 */
public class EncodedAgent {
    /**
     * Agent name.
     */
    private final String name;

    /**
     * Agent belief set.
     */
    private final BeliefSet beliefSet;

    /**
     * Agent behaviours.
     */
    private final List<Behaviour> behaviours;

    /**
     * Agent services.
     */
    private final List<Service> services;

    /**
     * Agent faction variables.
     */
    private final FactionVariableDefinitionSet variableDefinitionSet;

    /**
     * Constructor.
     *
     * @param name                 Agent name.
     * @param beliefSet            Agent belief set.
     * @param behaviours           Agent behaviours.
     * @param services             Agent services.
     * @param variableDefinitionSet Faction variable definitions.
     */
    public EncodedAgent(String name, BeliefSet beliefSet, List<Behaviour> behaviours, List<Service> services, FactionVariableDefinitionSet variableDefinitionSet) {
        this.name = name;
        this.beliefSet = beliefSet;
        this.behaviours = behaviours;
        this.services = services;
        this.variableDefinitionSet = variableDefinitionSet;
    }

    /**
     * Create an agent.
     *
     * @param faction Owner faction.
     * @param uid     Agent UID.
     * @return Agent.
     */
    public Agent create(Faction faction, String uid) {
        FactionVariableDefinitionSet definitionSet = faction.getFactionVariableDefinitions();
        for (FactionVariableDefinition definition : variableDefinitionSet.getDefinitions()) {
            try {
                // add throws IllegalArgumentException when the key already exists in the faction
                // set.
                definitionSet.add(definition.getKey(), definition.getType());
            } catch (IllegalArgumentException ex) {
                // Unique name required.
                int suffix = 1;
                // The loop ends only when an add succeeds.
                for (; ; ++suffix) {
                    String key = String.format("%s%d", definition.getKey(), suffix);
                    try {
                        definitionSet.add(key, definition.getType());
                        // Renaming happens only after the new key is registered, so references
                        // never point at an absent variable.
                        renameFactionVariable(definition.getKey(), key);
                        break;
                    } catch (IllegalArgumentException ex2) {
                        // Ignore.
                    }
                }
            }
        }

        Agent agent = new Agent(new AgentDescriptor(uid, name), beliefSet);
        agent.setBehaviours(behaviours);
        agent.setServices(services);

        return agent;
    }

    /**
     * Rename a faction variable.
     *
     * @param oldKey Old key.
     * @param newKey New key.
     */
    private void renameFactionVariable(String oldKey, String newKey) {
        for (Behaviour behaviour : behaviours) {
            behaviour.renameFactionVariable(oldKey, newKey);
        }
        for (Service service : services) {
            service.renameFactionVariable(oldKey, newKey);
        }
    }
}
