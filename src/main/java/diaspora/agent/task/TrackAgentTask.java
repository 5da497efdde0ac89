/*
 * Agent task that sends the agent's managed fleet to meet the fleet named by its single fleet
 * term, using a track action at rendezvous.
 */
package diaspora.agent.task;

import diaspora.agent.Agent;
import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.term.FleetTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
import diaspora.agent.term.constant.FleetConstant;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.TrackRendezvousAction;
import diaspora.solar.object.fleet.task.FleetTask;
import diaspora.solar.object.fleet.task.RendezvousTask;

/** Meets a foreign fleet so that it stays tracked for a while. */
public class TrackAgentTask extends AbstractAgentTask {
  /**
   * Starts with a single editable fleet constant as the fleet to track.
   */
  public TrackAgentTask() {
    // Delegates for the array, then fills the slot so that a new task has an editable fleet
    // constant.
    this(new Term[1]);
    terms[0] = new FleetConstant();
  }
  
  public TrackAgentTask(Term[] terms) {
    super(terms);
  }

  public TrackAgentTask(FleetTerm fleet) {
    this(new Term[]{fleet});
  }

  public int getNumberOfTerms() {
    return 1;
  }

  /**
   * Any index other than 0 yields null.
   */
  public TermType getTermType(int i) {
    switch (i) {
      case 0:
        return TermType.Fleet;
    }
    return null;
  }
  
  public String toString() {
    return String.format("%s( %s )", getName(), terms[0]);
  }

  public String getName() {
    return "Track";
  }

  public FleetTask evaluate(Agent context, Behaviour behaviour) {
    FleetTerm fleetTerm = (FleetTerm) terms[0];
    Fleet managing = context.getManaging();
    Fleet fleet = fleetTerm.evaluate(context);
    
    // With no managed fleet, or a term that resolves to no fleet, there is no fleet task to run.
    if (managing == null || fleet == null) {
      return null;
    }
    else {
      // this.context is the task's inherited field, not the agent parameter of the same name.
      return new RendezvousTask(managing, this.context, behaviour, fleet, Fleet.RANGE, new TrackRendezvousAction());
    }
  }
  
  /**
   * Evaluates the term again without the managed-fleet check, so the result may be null.
   */
  public Fleet getTarget(Agent context) {
    return ((FleetTerm) terms[0]).evaluate(context);
  }
}
