/*
 * Sends the agent's managed fleet to meet the fleet given by its single term, with a rearm action
 * attached to the rendezvous. evaluate returns null when either fleet is missing, and getTarget
 * evaluates the same term again on each call.
 */
package diaspora.agent.task;

import diaspora.agent.Agent;
import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.term.FleetTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
import diaspora.agent.term.constant.FleetConstant;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.RearmRendezvousAction;
import diaspora.solar.object.fleet.task.FleetTask;
import diaspora.solar.object.fleet.task.RendezvousTask;

/** Meets a fleet to rearm. */
public class RearmAgentTask extends AbstractAgentTask {
  public RearmAgentTask() {
    this(new Term[1]);
    terms[0] = new FleetConstant();
  }
  
  public RearmAgentTask(Term[] terms) {
    super(terms);
  }

  public int getNumberOfTerms() {
    return 1;
  }

  public TermType getTermType(int i) {
    switch (i) {
      case 0:
        return TermType.Fleet;
    }
    // Indices other than 0 have no term type.
    return null;
  }
  
  public String toString() {
    return String.format("%s( %s )", getName(), terms[0]);
  }

  public String getName() {
    return "Rearm";
  }

  public FleetTask evaluate(Agent context, Behaviour behaviour) {
    FleetTerm fleetTerm = (FleetTerm) terms[0];
    Fleet managing = context.getManaging();
    Fleet fleet = fleetTerm.evaluate(context);
    if (managing == null || fleet == null) {
      return null;
    }
    else {
      // Unlike the freight rendezvous tasks, the rearm action is built without arguments.
      return new RendezvousTask(managing, this.context, behaviour, fleet, Fleet.RANGE, 
          new RearmRendezvousAction());
    }
  }

  public Fleet getTarget(Agent context) {
    return ((FleetTerm) terms[0]).evaluate(context);
  }
}
