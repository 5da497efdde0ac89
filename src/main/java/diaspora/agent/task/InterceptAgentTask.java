/*
 * Builds an intercept fleet task that sends the agent's managed fleet after the fleet given by its
 * single term. evaluate and getTarget each evaluate that term against the agent on every call, so
 * the target can differ from one call to the next.
 */
package diaspora.agent.task;

import diaspora.agent.Agent;
import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.term.FleetTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
import diaspora.agent.term.constant.FleetConstant;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.task.FleetTask;
import diaspora.solar.object.fleet.task.InterceptTask;

/** Intercepts a fleet. */
public class InterceptAgentTask extends AbstractAgentTask {
  public InterceptAgentTask() {
    this(new Term[1]);
    terms[0] = new FleetConstant();
  }
  
  public InterceptAgentTask(Term[] terms) {
    super(terms);
  }

  /**
   * Wraps a single fleet term as the one-element term array.
   */
  public InterceptAgentTask(FleetTerm fleet) {
    this(new Term[]{fleet});
  }

  public int getNumberOfTerms() {
    return 1;
  }

  public TermType getTermType(int i) {
    switch (i) {
      case 0:
        return TermType.Fleet;
    }
    // Only index 0 has a term type; any other index gives null.
    return null;
  }
  
  public String toString() {
    return String.format("%s( %s )", getName(), terms[0]);
  }

  public String getName() {
    return "Intercept";
  }

  public FleetTask evaluate(Agent context, Behaviour behaviour) {
    FleetTerm fleetTerm = (FleetTerm) terms[0];
    Fleet managing = context.getManaging();
    Fleet fleet = fleetTerm.evaluate(context);
    
    // Without a managed fleet or a resolvable target there is nothing to intercept, so no task is
    // returned.
    if (managing == null || fleet == null) {
      return null;
    }
    else {
      return new InterceptTask(managing, this.context, behaviour, fleet, Fleet.RANGE);
    }
  }
  
  public Fleet getTarget(Agent context) {
    return ((FleetTerm) terms[0]).evaluate(context);
  }
}
