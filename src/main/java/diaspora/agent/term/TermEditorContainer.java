package diaspora.agent.term;

/**
 * A component that shows terms in editors; popup actions ask it to redraw the editor they changed.
 */
public interface TermEditorContainer {

	/**
	 * Redraws the editor identified by termContext, as passed to the popup menu.
	 */
	public void refreshTermEditor(Object termContext);
}
