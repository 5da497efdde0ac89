/*
 * Serialises an agent to a stream as an application marker and a format version, then the agent's
 * descriptor name, belief set, behaviours and services, and last the faction variable definitions
 * those behaviours or services reference. persistAgent sets the write order.
 * getDependentFactionVariables builds the last section by asking isAgentDependent about each of
 * the faction's definitions, so the output carries only the definitions this agent needs and not
 * the faction's full set.
 */
package diaspora.game;

import diaspora.agent.Agent;
import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.service.Service;
import diaspora.faction.Faction;
import diaspora.faction.variable.definition.FactionVariableDefinition;
import diaspora.faction.variable.definition.FactionVariableDefinitionSet;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An encoder to serialise an {@link Agent}
 * 
 */
public class AgentEncoder extends AbstractEncoder
{

    private static final int APPLICATION = 11133207;

    private static final int VERSION = 4;

    public AgentEncoder(OutputStream outputStream)
    {
        super(outputStream, null);
    }

    public void persistAgent(Faction faction, Agent agent) throws IOException
    {
        // Encoder data
        writeInt(APPLICATION);
        // The writes below define the stream layout, so a reader has to consume the fields in
        // exactly this order.
        writeInt(VERSION);

        // Agent data
        writeString(agent.getDescriptor().getName());

        writeBeliefSet(agent.getBeliefSet());

        writeBehaviours(agent.getBehaviours());
        writeServices(agent.getServices());
        // The definitions go last, after the behaviours and services they were filtered against.
        writeFactionVariableDefinitionSet(getDependentFactionVariables(faction, agent));
    }

    /**
     * Collects the faction variable definitions that the agent's behaviours or services depend on.
     */
    protected FactionVariableDefinitionSet getDependentFactionVariables(Faction faction, Agent agent)
    {
        FactionVariableDefinitionSet dependentDefinitions = new FactionVariableDefinitionSet();

        for (FactionVariableDefinition factionVariableDefinition : faction.getFactionVariableDefinitions().getDefinitions())
        {
            if (isAgentDependent(agent, factionVariableDefinition))
            {
                // Only the key and type are added to the new set, not the definition object
                // itself.
                dependentDefinitions.add(factionVariableDefinition.getKey(), factionVariableDefinition.getType());
            }
        }

        return dependentDefinitions;
    }

    /**
     * Checks whether any behaviour or service of the agent depends on the given faction variable.
     */
    protected boolean isAgentDependent(Agent agent, FactionVariableDefinition factionVariableDefinition)
    {
        String key = factionVariableDefinition.getKey();

        for (Behaviour behaviour : agent.getBehaviours())
        {
            if (behaviour.dependsFactionVariable(key))
            {
                // Returns at the first match, so a key used by both a behaviour and a service is
                // still added only once by the caller.
                return true;
            }
        }

        for (Service service : agent.getServices())
        {
            if (service.dependsFactionVariable(key))
            {
                return true;
            }
        }

        return false;
    }
}
