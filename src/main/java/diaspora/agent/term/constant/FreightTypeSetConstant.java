package diaspora.agent.term.constant;

import diaspora.agent.Agent;
import diaspora.agent.term.FreightTypeSetTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermEditor;
import diaspora.freight.FreightTypeSet;

import java.util.Map;

/**
 * Holds a fixed set of freight types; the no-arg form starts with an empty set.
 */
public class FreightTypeSetConstant extends AbstractConstant implements FreightTypeSetTerm {

	/** The value of this constant. */
	private FreightTypeSet value;
	
	/**
	 * Default constructor. The set will be empty.
	 */
	public FreightTypeSetConstant() {
		this(new FreightTypeSet());
	}

	/**
	 * Constructor.
	 * @param value the set to use for the value
	 */
	public FreightTypeSetConstant(FreightTypeSet value) {
		this.value = value;
	}
	
	/**
	 * @return the value
	 */
	public FreightTypeSet getValue() {
		return value;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(FreightTypeSet value) {
		this.value = value;
	}

	@Override
	public FreightTypeSet evaluate(Agent agent) {
		return value;
	}
	
	@Override
	public String toString() {
		// Returns null, not "null", when the set itself is null.
		return value == null ? null : value.toString();
	}

	@Override
	public Term copy() {
		// Copies the set so edits to the copy leave this one alone; throws if the value is null.
		return new FreightTypeSetConstant(value.copy());
	}
	
	@Override
	public final void prepareEditors(String path, Map<String, TermEditor> fleetEditors, StringBuilder html) {
		html.append("<a href=\"").append(path).append("\">freightTypes</a>");
	}
	
}
