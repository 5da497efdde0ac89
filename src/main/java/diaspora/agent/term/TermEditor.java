package diaspora.agent.term;

/**
 * Gives an editor access to one term slot: its declared type, its current term, and a way to
 * replace it.
 */
public interface TermEditor {

	public TermType getType();

	public Term get();

	public void set(Term term);
}
