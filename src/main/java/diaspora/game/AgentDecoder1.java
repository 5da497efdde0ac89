/*
 * Decodes one agent record by reading its parts in sequence through the version 1 base decoder's
 * read helpers and bundling them into an EncodedAgent.
 */
package diaspora.game;

import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.belief.BeliefSet;
import diaspora.agent.service.Service;
import diaspora.faction.variable.definition.FactionVariableDefinitionSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Agent decoder version 1.
 */
public class AgentDecoder1 extends AbstractDecoder1 implements AgentDecoderImpl {
    /**
     * Constructor.
     *
     * @param inputStream Input stream.
     */
    public AgentDecoder1(InputStream inputStream) {
        // No progress dialog is passed; the null goes straight to the base decoder.
        super(inputStream, null);
    }

    @Override
    public EncodedAgent readEncodedAgent() throws IOException {
        // The five reads depend on stream order: name, beliefs, behaviours, services, then faction
        // variable definitions.
        String name = readString();
        BeliefSet beliefSet = readBeliefSet();
        List<Behaviour> behaviours = readBehaviours();
        List<Service> services = readServices();
        FactionVariableDefinitionSet definitionSet = readFactionVariableDefinitionSet();

        // Definitions travel with the agent so EncodedAgent.create can merge them into the owning
        // faction's set and rename clashing keys.
        return new EncodedAgent(name, beliefSet, behaviours, services, definitionSet);
    }
}
