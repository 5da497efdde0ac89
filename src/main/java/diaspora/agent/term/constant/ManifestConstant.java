package diaspora.agent.term.constant;

import diaspora.agent.Agent;
import diaspora.agent.term.ManifestTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermEditor;
import diaspora.freight.Manifest;

import java.util.Map;

/**
 * Holds a fixed manifest; the no-arg form starts with an empty manifest.
 */
public class ManifestConstant extends AbstractConstant implements ManifestTerm {

	/** The value of this constant. */
	private Manifest value;
	
	/**
	 * Default constructor. The manifest will be empty.
	 */
	public ManifestConstant() {
		this(new Manifest());
	}
	
	/**
	 * Constructor.
	 * @param value the value
	 */
	public ManifestConstant(Manifest value) {
		this.value = value;
	}
	
	/**
	 * @return the value
	 */
	public Manifest getValue() {
		return value;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(Manifest value) {
		this.value = value;
	}

	@Override
	public Manifest evaluate(Agent agent) {
		return value;
	}
	
	@Override
	public String toString() {
		return value == null ? null : value.toString();
	}

	@Override
	public Term copy() {
		// Copies the manifest so edits to the copy leave this one alone; throws if the value is
		// null.
		return new ManifestConstant(value.copy());
	}
	

	@Override
	public final void prepareEditors(String path, Map<String, TermEditor> fleetEditors, StringBuilder html) {
		html.append("<a href=\"").append(path).append("\">manifest</a>");
	}
}
