/*
 * Works like the plain export task but limits the exported freight to a set of types. Term 0 gives
 * the importer fleet and term 1 the freight type set, which is handed to the rendezvous action.
 * Both terms must produce values, or no task results.
 */
package diaspora.agent.task;

import diaspora.agent.Agent;
import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.term.FleetTerm;
import diaspora.agent.term.FreightTypeSetTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
import diaspora.agent.term.constant.FleetConstant;
import diaspora.agent.term.constant.FreightTypeSetConstant;
import diaspora.freight.FreightTypeSet;
import diaspora.solar.object.fleet.ExportTypesRendezvousAction;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.task.FleetTask;
import diaspora.solar.object.fleet.task.RendezvousTask;

public class ExportTypesAgentTask extends AbstractAgentTask {

	public ExportTypesAgentTask(){
		this(new Term[2]);
		// Default terms are constants in the same order as getTermType: the fleet first, then the
		// type set.
		terms[0] = new FleetConstant(); terms[1] = new FreightTypeSetConstant();
	}

	public ExportTypesAgentTask(Term[] terms){
		super(terms);
	}

	@Override
	public int getNumberOfTerms(){
		return 2;
	}

	@Override
	public TermType getTermType(int i){
		switch(i){
			case 0:
				return TermType.Fleet;
			case 1:
				return TermType.FreightTypeSet;
			default:
				return null;
		}
	}

	@Override
	public String toString(){
		return String.format("%s( %s, %s )", getName(), terms[0], terms[1]);
	}

	@Override
	public String getName(){
		// Returns the same name as ExportAgentTask, so the name and the toString output show the
		// same label. Only the second argument in toString tells the two apart.
		return "Export";
	}

	@Override
	public FleetTask evaluate(Agent agent, Behaviour behaviour){
		Fleet fleet = agent.getManaging();
		Fleet importer = ((FleetTerm)terms[0]).evaluate(agent);
		// The type set is evaluated even when the fleet or importer has already come out null; all
		// three are checked together afterwards.
		FreightTypeSet types = ((FreightTypeSetTerm)terms[1]).evaluate(agent);

		if(fleet == null || importer == null || types == null)
			return null;

		// The evaluated type set is passed into the rendezvous action, which is built anew on each
		// evaluation.
		return new RendezvousTask(fleet, context, behaviour, importer, Fleet.RANGE, new ExportTypesRendezvousAction(types));
	}

	@Override
	public Fleet getTarget(Agent agent){
		return ((FleetTerm)terms[0]).evaluate(agent);
	}
}
