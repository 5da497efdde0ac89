/*
 * A one-argument number function that evaluates its fleet term and returns that fleet's volume as
 * a Double, or null when the fleet term yields null.
 */
package diaspora.agent.term.function.number;

import diaspora.agent.Agent;
import diaspora.agent.term.FleetTerm;
import diaspora.agent.term.NumberTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
import diaspora.agent.term.function.AbstractFunction;
import diaspora.solar.object.fleet.Fleet;

public class FleetVolume extends AbstractFunction implements NumberTerm {

	public FleetVolume() {

	}

	public FleetVolume(FleetTerm fleet) {
		setTerms(new Term[] { fleet });

	}

	@Override
	public Double evaluate(Agent a) {
		// The cast expects terms[0] to be a FleetTerm, the type that getTermType declares.
		Fleet fleet = ((FleetTerm) terms[0]).evaluate(a);
		if (fleet == null)
			return null;
		return (double) fleet.getVolume();
	}

	@Override
	public String toString() {
		return String.format("FleetVolume( %s )", terms[0]);
	}

	@Override
	public String getName() {
		return "FleetVolume";
	}

	@Override
	public int getNumberOfTerms() {
		return 1;
	}

	@Override
	public TermType getTermType(int index) {
		// Every index gives Fleet, because the single argument is the only one.
		return TermType.Fleet;
	}

}
