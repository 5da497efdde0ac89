/*
 * Picks a fleet task that takes the agent's managed fleet to the system given by its single term.
 * When the fleet is already in that system, it gets its idle task instead of a jump.
 */
package diaspora.agent.task;

import diaspora.agent.Agent;
import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.term.SystemTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
import diaspora.agent.term.constant.SystemConstant;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.task.FleetTask;

/** Jumps to a different system; idles if already there. */
public class JumpToAgentTask extends AbstractAgentTask {
  public JumpToAgentTask() {
    this(new Term[1]);
    terms[0] = new SystemConstant();
  }
  
  public JumpToAgentTask(Term[] terms) {
    super(terms);
  }

  public int getNumberOfTerms() {
    return 1;
  }

  public TermType getTermType(int i) {
    switch (i) {
      case 0:
        return TermType.System;
    }
    return null;
  }
  
  public String toString() {
    return String.format("%s( %s )", getName(), terms[0]);
  }

  public String getName() {
    return "JumpTo";
  }
  
  public FleetTask evaluate(Agent context, Behaviour behaviour) {
    SystemTerm systemTerm = (SystemTerm) terms[0];
    Fleet managing = context.getManaging();
    SolarModel system = systemTerm.evaluate(context);
    if (managing == null || system == null) {
      return null;
    }
    else {
      // Systems are compared by identity, so only the very same model object counts as already
      // being there.
      if (managing.getSolarModel() == system) {
        return managing.getIdleTask(behaviour);
      }
      else {
        // The second argument is null here, whereas MoveToAgentTask passes its move task in that
        // place.
        return managing.calculateGeneralJump(system, null, behaviour);
      }
    }
  }

  /**
   * The term is a system, not a fleet, so there is no target fleet to report.
   */
  public Fleet getTarget(Agent context) {
    return null;
  }
}
