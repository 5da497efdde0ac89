/*
 * Meets another fleet and exchanges freight according to two manifest terms, one in and one out.
 * evaluate resolves the fleet and both manifests against the agent. Only a missing managed fleet
 * or target fleet stops it, because null manifests fall back to empty ones. The manifests become a
 * freight action carried by a rendezvous task with the target fleet.
 */
package diaspora.agent.task;

import diaspora.agent.Agent;
import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.term.FleetTerm;
import diaspora.agent.term.ManifestTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
import diaspora.agent.term.constant.FleetConstant;
import diaspora.agent.term.constant.ManifestConstant;
import diaspora.freight.Manifest;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FreightRendezvousAction;
import diaspora.solar.object.fleet.task.FleetTask;
import diaspora.solar.object.fleet.task.RendezvousTask;

/** Meets other fleet to exchange freight by the in and out manifests. */
public class RendezvousAgentTask extends AbstractAgentTask {
  public RendezvousAgentTask() {
    this(new Term[3]);
    terms[0] = new FleetConstant();
    terms[1] = new ManifestConstant();
    terms[2] = new ManifestConstant();
  }
  
  public RendezvousAgentTask(Term[] terms) {
    super(terms);
  }

  /**
   * Meets the fleet with empty in and out manifests, so nothing is exchanged.
   */
  public RendezvousAgentTask(FleetTerm fleet) {
    this(new Term[]{fleet, new ManifestConstant(), new ManifestConstant()});
  }

  public int getNumberOfTerms() {
    return 3;
  }

  public TermType getTermType(int i) {
    switch (i) {
      case 0:
        return TermType.Fleet;
      case 1:
        return TermType.Manifest;
      case 2:
        return TermType.Manifest;
    }
    return null;
  }
  
  public String toString() {
    // Only the fleet term is printed; the manifests appear as the literal words in and out, not as
    // their own terms.
    return String.format("%s( %s, in, out )", getName(), terms[0]);
  }

  public String getName() {
    return "Rendezvous";
  }
  
  public FleetTask evaluate(Agent context, Behaviour behaviour) {
    FleetTerm fleetTerm = (FleetTerm) terms[0];
    ManifestTerm inTerm = (ManifestTerm) terms[1];
    ManifestTerm outTerm = (ManifestTerm) terms[2];
    Fleet managing = context.getManaging();
    Fleet fleet = fleetTerm.evaluate(context);
    // Both manifests are evaluated before the null check, even on calls that then return null.
    Manifest in = inTerm.evaluate(context);
    Manifest out = outTerm.evaluate(context);
    if (managing == null || fleet == null) {
      return null;
    }
    else {
      // A null manifest becomes a new empty one, so a missing side means nothing moves that way
      // rather than no task at all.
      if (in == null) {
        in = new Manifest();
      }
      if (out == null) {
        out = new Manifest();
      }
      FreightRendezvousAction action = new FreightRendezvousAction(in, out);
      return new RendezvousTask(managing, this.context, behaviour, fleet, Fleet.RANGE, action);
    }
  }
  
  public Fleet getTarget(Agent context) {
    return ((FleetTerm) terms[0]).evaluate(context);
  }
}
