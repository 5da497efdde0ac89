/*
 * Decodes one agent stored under version 4, reusing AbstractDecoder13's readers with no progress
 * dialog. It reads a name string, then beliefs, behaviours, services and faction variable
 * definitions, in that order, and wraps them in an EncodedAgent.
 */
package diaspora.game;

import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.belief.BeliefSet;
import diaspora.agent.service.Service;
import diaspora.faction.variable.definition.FactionVariableDefinitionSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class AgentDecoder4 extends AbstractDecoder13 implements AgentDecoderImpl {

	public AgentDecoder4(InputStream in) {
		super(in, null);
	}

	@Override
	public EncodedAgent readEncodedAgent() throws IOException {
		final String name = readString();
		final BeliefSet beliefSet = readBeliefSet();
		final List<Behaviour> behaviours = readBehaviours();
		final List<Service> services = readServices();
		final FactionVariableDefinitionSet factionVariableDefinitions = readFactionVariableDefinitionSet();
		return new EncodedAgent(name, beliefSet, behaviours, services, factionVariableDefinitions);
	}
}
