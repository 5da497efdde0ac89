package diaspora.agent.task;

import diaspora.agent.Agent;
import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.term.NumberTerm;
import diaspora.agent.term.SystemTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
import diaspora.agent.term.constant.NumberConstant;
import diaspora.agent.term.constant.SystemConstant;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.task.FleetTask;
import diaspora.solar.object.fleet.task.MoveToTask;

/** Moves the fleet to an x, y point in a system; coordinates are scaled by 100. */
public class MoveToAgentTask extends AbstractAgentTask {
  /**
   * Default terms are a system and two numbers, x then y, all editable constants.
   */
  public MoveToAgentTask() {
    this(new Term[3]);
    terms[0] = new SystemConstant();
    terms[1] = new NumberConstant();
    terms[2] = new NumberConstant();
  }
  
  public MoveToAgentTask(Term[] terms) {
    super(terms);
  }

  public int getNumberOfTerms() {
    return 3;
  }

  public TermType getTermType(int i) {
    switch (i) {
      case 0:
        return TermType.System;
      case 1:
        return TermType.Number;
      case 2:
        return TermType.Number;
    }
    return null;
  }
  
  public String toString() {
    return String.format("%s( %s, %s, %s )", getName(), terms[0], terms[1], terms[2]);
  }

  public String getName() {
    return "MoveTo";
  }
  
  /**
   * Returns null if there is no managed fleet or any of the three terms evaluates to null, or if
   * the system is another one and the fleet cannot jump there.
   */
  public FleetTask evaluate(Agent context, Behaviour behaviour) {
    SystemTerm systemTerm = (SystemTerm) terms[0];
    NumberTerm xTerm = (NumberTerm) terms[1];
    NumberTerm yTerm = (NumberTerm) terms[2];
    Fleet managing = context.getManaging();
    SolarModel system = systemTerm.evaluate(context);
    Double x = xTerm.evaluate(context);
    Double y = yTerm.evaluate(context);
    if (managing == null || system == null || x == null || y == null) {
      return null;
    }
    else {
      // Term values are multiplied by 100 into model coordinates. For example, x = 1.5 becomes
      // 150. The final argument is 0 as passed.
      FleetTask task = new MoveToTask(managing, this.context, behaviour, 100d * x, 100d * y, 0d);
      // Systems are compared by identity; another system is reached by a jump first.
      if (system == managing.getSolarModel()) {
        return task;
      }
      return managing.calculateGeneralJump(system, task, behaviour);
    }
  }

  /**
   * No fleet is targeted; the destination is a point.
   */
  public Fleet getTarget(Agent context) {
    return null;
  }
}
