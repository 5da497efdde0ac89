package diaspora.agent.term;

/**
 * Something holding a fixed number of typed term slots, such as a function, a predicate or an
 * agent task.
 */
public interface TermParameterized {

	public int getNumberOfTerms();

	/**
	 * The type a term in slot i must have.
	 */
	public TermType getTermType(int i);

	public Term getTerm(int i);

	public void setTerm(int i, Term term);

	public Term[] getTerms();
}
