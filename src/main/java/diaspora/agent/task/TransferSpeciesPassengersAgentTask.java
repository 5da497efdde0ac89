/*
 * Agent task that, when evaluated, has the managed fleet meet another fleet and transfer the
 * passengers of a chosen set of species. It holds two terms, a fleet term at index 0 and a
 * species-set term at index 1, and getTermType reports those types to editors. evaluate resolves
 * both terms against the agent, then builds a RendezvousTask using Fleet.RANGE and an action made
 * from the species.
 */
package diaspora.agent.task;

import diaspora.agent.Agent;
import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.term.FleetTerm;
import diaspora.agent.term.SpeciesSet;
import diaspora.agent.term.SpeciesSetTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
import diaspora.agent.term.constant.FleetConstant;
import diaspora.agent.term.constant.SpeciesSetConstant;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.TransferSpeciesPassengersRendezvousAction;
import diaspora.solar.object.fleet.task.FleetTask;
import diaspora.solar.object.fleet.task.RendezvousTask;
import diaspora.species.Species;

import java.util.Set;

public class TransferSpeciesPassengersAgentTask extends AbstractAgentTask {

	/**
	 * Fills both slots with constants after the array is passed up, so the two indices getTermType
	 * describes each hold a term from the start.
	 */
	public TransferSpeciesPassengersAgentTask() {
		this(new Term[2]);
		terms[0] = new FleetConstant();
		terms[1] = new SpeciesSetConstant();
	}

	public TransferSpeciesPassengersAgentTask(Term[] terms) {
		super(terms);
	}

	/**
	 * A plain Set of species is wrapped in a SpeciesSet, which copies it into its own sorted set.
	 */
	public TransferSpeciesPassengersAgentTask(FleetTerm fleetTerm, Set<Species> s) {
		this(fleetTerm, new SpeciesSet(s));
	}

	public TransferSpeciesPassengersAgentTask(FleetTerm fleetTerm, SpeciesSet speciesSet) {
		super(new Term[] { fleetTerm, new SpeciesSetConstant(speciesSet) });
	}

	@Override
	public int getNumberOfTerms() {
		return 2;
	}

	@Override
	public TermType getTermType(int index) {
		switch (index) {
		case 0:
			return TermType.Fleet;
		case 1:
			return TermType.SpeciesSet;
		default:
			// Any index other than 0 or 1 has no type and yields null.
			return null;
		}
	}

	@Override
	public String toString() {
		return String.format("%s( %s, %s )", getName(), terms[0], terms[1]);
	}

	@Override
	public String getName() {
		return "TransferPassengers";
	}

	@Override
	public FleetTask evaluate(Agent agent, Behaviour behaviour) {
		// These casts assume the array still holds a FleetTerm at 0 and a SpeciesSetTerm at 1; a
		// term of another type at either index throws ClassCastException here.
		FleetTerm fleetTerm = (FleetTerm) terms[0];
		SpeciesSetTerm speciesSetTerm = (SpeciesSetTerm) terms[1];
		Fleet managing = agent.getManaging();
		Fleet fleet = fleetTerm.evaluate(agent);
		SpeciesSet speciesSet = speciesSetTerm.evaluate(agent);
		// Returns no fleet task when the agent manages no fleet, the target fleet does not resolve
		// or the species set is missing. An empty species set is not caught here.
		if (managing == null || fleet == null || speciesSet == null) {
			return null;
		}
		// getSpecies hands over a sorted copy, so later edits to the term's set do not change the
		// action built now.
		return new RendezvousTask(managing, context, behaviour, fleet, Fleet.RANGE,
				TransferSpeciesPassengersRendezvousAction.fromSpecies(speciesSet.getSpecies()));
	}

	@Override
	public Fleet getTarget(Agent agent) {
		// Resolves only the fleet term and does not check whether the agent manages a fleet.
		return ((FleetTerm) terms[0]).evaluate(agent);
	}
}
