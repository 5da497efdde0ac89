/*
 * Provides the term storage and term-level behaviour that every concrete agent task here shares,
 * leaving each subclass to supply its name, term count and types, and its evaluate logic. init
 * stores the context and agent and passes the agent to each term. Dependency queries, renaming and
 * clearing are applied to every term in the array. getTerm and setTerm hold the global lock from
 * BigLock. copy and bindFleetClient build a new instance of the same runtime class by reflection
 * through its public Term[] constructor, then initialise it with this task's context and agent.
 */
package diaspora.agent.task;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.agent.Agent;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermEditor;
import diaspora.agent.term.TermType;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.object.fleet.Fleet;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public abstract class AbstractAgentTask implements AgentTask {
	/**
	 * Editors write back into this array in place through setTerm. prepareEditors reads slots up
	 * to getNumberOfTerms, so the array must be at least that long.
	 */
	protected final Term[] terms;
	/**
	 * Set only by init; until then it is null, and the context handed to copies is null as well.
	 */
	protected DiasporaContext context;
	protected Agent agent;

	protected AbstractAgentTask(Term[] terms){
		this.terms = terms;
	}

	@Override
	public Term[] getTerms() {
		return terms;
	}

	@Override
	public void init(DiasporaContext context, Agent agent) {
		this.context = context;
		this.agent = agent;
		// Each term is given the agent. Copies made by copy or bindFleetClient go through this
		// same step with the stored context and agent.
		for(Term t : terms)
			t.init(agent);
	}

	@Override
	public void recover(RecoveryYellowPages pages) {
		for(Term t : terms)
			t.recover(pages);
	}

	@Override
	public boolean depends(String name) {
		// Returns true at the first term that depends on the name; an empty term array gives
		// false.
		for(int i=0;i < terms.length; i++)
			if(terms[i].depends(name))
				return true;
		return false;
	}

	@Override
	public boolean dependsFactionVariable(String name) {
		for(int i=0;i < terms.length; i++)
			if(terms[i].dependsFactionVariable(name))
				return true;
		return false;
	}

	@Override
	public void renameFactionVariable(String oldName, String newName) {
		for(int i=0;i < terms.length; i++)
			terms[i].renameFactionVariable(oldName, newName);
	}

	@Override
	public void clearVariables() {
		for(int i=0;i < terms.length; i++)
			terms[i].clearVariables();
	}

	@Override
	public Term getTerm(final int i){
		// The lock comes from BigLock, so reads and writes of term slots are serialised with
		// whatever else holds that shared lock.
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return terms[i];
		} finally { lock.unlock(); }
	}

	@Override
	public void setTerm(final int i, final Term term){
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			terms[i] = term;
		} finally { lock.unlock(); }
	}

	private ReentrantLock getLock(){
		return BigLock.getLock();
	}

	@Override
	public final void prepareEditors(String prefix, final Map<String, TermEditor> map, final StringBuilder content){
		content.append("<html><a href=\""+prefix+"\">");
		content.append(getName());
		content.append("</a>(");
		// The loop is bounded by the subclass's declared term count, not by the array length. With
		// prefix "t" and two terms, the editors are stored under "t0" and "t1", and each key is
		// passed on as the prefix for that term's own editors.
		int n_t = getNumberOfTerms();
		if(n_t > 0) content.append(" ");
		for(int i=0;i<n_t;i++){
			// The index is captured per iteration, so each editor reads and writes its own slot
			// through the locked getTerm and setTerm, and asks the subclass for that slot's type.
			final int index = i;
			TermEditor editor = new TermEditor(){
				@Override
				public void set(Term term){
					setTerm(index, term);
				}
				@Override
				public TermType getType(){
					return getTermType(index);
				}
				@Override
				public Term get(){
					return getTerm(index);
				}
			};
			String sub_prefix = prefix+i;
			map.put(sub_prefix, editor);
			terms[i].prepareEditors(sub_prefix, map, content);
			if(i < n_t-1) content.append(", ");
		}
		if(n_t > 0) content.append(" ");
		content.append(")</html>");
	}

	@Override
	public AgentTask copy() {
		try {
			// getConstructor finds only a public constructor taking exactly Term[]. A subclass
			// without one fails here and falls into the catch.
			Constructor<? extends AgentTask> cons = this.getClass().getConstructor(Term[].class);
			Term[] new_terms = new Term[terms.length];
			for(int i=0;i < new_terms.length; i++)
				new_terms[i] = terms[i].copy();
			// The cast to Object makes the array the single constructor argument rather than
			// having it spread as varargs.
			AgentTask out = cons.newInstance((Object)new_terms);
			out.init(context, agent);
			return out;
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public AgentTask bindFleetClient(Fleet client) {
		try {
			Constructor<? extends AgentTask> cons = this.getClass().getConstructor(Term[].class);
			Term[] new_terms = new Term[terms.length];
			for(int i=0;i < new_terms.length; i++)
				new_terms[i] = terms[i].bindFleetClient(client);
			AgentTask out = cons.newInstance((Object)new_terms);
			out.init(context, agent);
			return out;
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
