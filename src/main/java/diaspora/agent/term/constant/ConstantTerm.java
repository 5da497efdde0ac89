package diaspora.agent.term.constant;

import diaspora.agent.term.Term;

/**
 * A term holding a fixed value. Beliefs and faction variables store their values as constants.
 */
public interface ConstantTerm extends Term {
}
