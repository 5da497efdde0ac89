/*
 * Wraps a SystemList and passes init, recover and clearVariables on to each SystemTerm it holds.
 * evaluate ignores the agent and returns the wrapped list itself, not a copy.
 */
package diaspora.agent.term.constant;

import diaspora.agent.Agent;
import diaspora.agent.term.SystemList;
import diaspora.agent.term.SystemListTerm;
import diaspora.agent.term.SystemTerm;
import diaspora.agent.term.Term;
import diaspora.game.RecoveryYellowPages;

public class SystemListConstant extends AbstractConstant implements SystemListTerm {
	private SystemList value;

	private Agent agent;

	public SystemListConstant() {
		this(new SystemList());
	}

	public SystemListConstant(SystemList value) {
		this.value = value;
	}

	public SystemList getValue() {
		return value;
	}

	public void setValue(SystemList value) {
		this.value = value;
	}

	@Override
	public void init(Agent a) {
		this.agent = a;
		// getSystems returns a snapshot taken under the lock, so each term's init runs after that
		// lock is released.
		for (SystemTerm term : this.value.getSystems()) {
			term.init(a);
		}
	}

	@Override
	public void recover(RecoveryYellowPages yellowPages) {
		for (SystemTerm term : this.value.getSystems()) {
			term.recover(yellowPages);
		}
	}

	@Override
	public SystemList evaluate(Agent agent) {
		return value;
	}

	@Override
	public String toString() {
		return value == null ? null : value.toString();
	}

	@Override
	public Term copy() {
		// The copied list shares its SystemTerm objects with this one, as SystemList.copy does.
		return new SystemListConstant(this.value.copy());
	}

	@Override
	public void clearVariables() {
		if (this.value != null)
			this.value.clearVariables();
	}
}
