/*
 * Turns two agent terms, a fleet and a set of freight types, into a rendezvous fleet task for the
 * agent's managed fleet. evaluate reads the managed fleet from the agent and evaluates both terms
 * against it, returning null if any of the three is missing. Otherwise the task meets the target
 * fleet and carries an import action built from the freight types. getTarget evaluates the same
 * fleet term, so it reports the fleet that evaluate would meet.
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
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.ImportTypesRendezvousAction;
import diaspora.solar.object.fleet.task.FleetTask;
import diaspora.solar.object.fleet.task.RendezvousTask;

/** Imports freight of specified types from another fleet. */
public class ImportTypesAgentTask extends AbstractAgentTask {
  /**
   * Fills both slots with constants whose kinds match what getTermType reports for indices 0 and
   * 1.
   */
  public ImportTypesAgentTask() {
    this(new Term[2]);
    terms[0] = new FleetConstant();
    terms[1] = new FreightTypeSetConstant();
  }
  
  public ImportTypesAgentTask(Term[] terms) {
    super(terms);
  }

  public int getNumberOfTerms() {
    return 2;
  }

  public TermType getTermType(int i) {
    switch (i) {
      case 0:
        return TermType.Fleet;
      case 1:
        return TermType.FreightTypeSet;
    }
    // Any index other than 0 or 1 has no term type.
    return null;
  }
  
  public String toString() {
    return String.format("%s( %s, %s )", getName(), terms[0], terms[1]);
  }

  public String getName() {
    return "Import";
  }
  
  public FleetTask evaluate(Agent context, Behaviour behaviour) {
    Fleet managing = context.getManaging();
    Fleet fleet = ((FleetTerm) terms[0]).evaluate(context);
    FreightTypeSet freightTypes = ((FreightTypeSetTerm) terms[1]).evaluate(context);
    // A null result means no task is produced this time; nothing partial is built.
    if (managing == null || fleet == null || freightTypes == null) {
      return null;
    }
    else {
      return new RendezvousTask(managing, this.context, behaviour, fleet, Fleet.RANGE, 
          new ImportTypesRendezvousAction(freightTypes));
    }
  }

  public Fleet getTarget(Agent context) {
    return ((FleetTerm) terms[0]).evaluate(context);
  }
}
