/*
 * Has the managed fleet meet another fleet and take a chosen volume of one freight type. evaluate
 * resolves the fleet, freight type and volume terms. It builds an in manifest holding just that
 * type and volume plus an empty out manifest, and wraps them in a freight rendezvous task. Any
 * missing input or a volume that is not positive yields no task.
 */
package diaspora.agent.task;

import diaspora.agent.Agent;
import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.term.FleetTerm;
import diaspora.agent.term.FreightTypeTerm;
import diaspora.agent.term.NumberTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
import diaspora.agent.term.constant.FleetConstant;
import diaspora.agent.term.constant.FreightTypeConstant;
import diaspora.agent.term.constant.NumberConstant;
import diaspora.freight.FreightType;
import diaspora.freight.Manifest;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FreightRendezvousAction;
import diaspora.solar.object.fleet.task.FleetTask;
import diaspora.solar.object.fleet.task.RendezvousTask;

/** Takes cargo of specified type and volume from another fleet. */
public class TakeAgentTask extends AbstractAgentTask {
  public TakeAgentTask() {
    this(new Term[3]);
    terms[0] = new FleetConstant();
    terms[1] = new FreightTypeConstant();
    terms[2] = new NumberConstant();
  }
  
  public TakeAgentTask(Term[] terms) {
    super(terms);
  }

  public int getNumberOfTerms() {
    return 3;
  }

  public TermType getTermType(int i) {
    switch (i) {
      case 0:
        return TermType.Fleet;
      case 1:
        return TermType.FreightType;
      case 2:
        return TermType.Number;
    }
    return null;
  }
  
  public String toString() {
    return String.format("%s( %s, %s, %s )", getName(), terms[0], terms[1], terms[2]);
  }

  public String getName() {
    return "Take";
  }
  
  public FleetTask evaluate(Agent context, Behaviour behaviour) {
    FleetTerm fleetTerm = (FleetTerm) terms[0];
    FreightTypeTerm freightTypeTerm = (FreightTypeTerm) terms[1];
    NumberTerm volumeTerm = (NumberTerm) terms[2];
    Fleet managing = context.getManaging();
    Fleet fleet = fleetTerm.evaluate(context);
    FreightType type = freightTypeTerm.evaluate(context);
    Double volume = volumeTerm.evaluate(context);
    // Writing !(volume > 0) also rejects NaN, since NaN > 0 is false, along with zero and negative
    // volumes.
    if (managing == null || fleet == null || type == null || volume == null || !(volume > 0)) {
      return null;
    }
    else {
      Manifest in = new Manifest();
      // longValue drops the fraction, so 2.7 becomes 2, and 0.5, which passed the check, becomes
      // 0.
      in.setVolume(type, volume.longValue());
      // Out is left empty, so only the in manifest names any freight.
      Manifest out = new Manifest();
      
      FreightRendezvousAction action = new FreightRendezvousAction(in, out);
      return new RendezvousTask(managing, this.context, behaviour, fleet, Fleet.RANGE, action);
    }
  }
  
  /**
   * Evaluates the fleet term again, giving the fleet that cargo would be taken from.
   */
  public Fleet getTarget(Agent context) {
    return ((FleetTerm) terms[0]).evaluate(context);
  }
}
