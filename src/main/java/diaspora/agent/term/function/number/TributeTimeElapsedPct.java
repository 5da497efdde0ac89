/*
 * Asks the evaluating agent's own faction for the percentage of tribute time elapsed relative to
 * the faction given by the single sub-term. The result is truncated to a whole number but kept as
 * a Double. A null faction or a null percentage gives null.
 */
package diaspora.agent.term.function.number;

import diaspora.agent.Agent;
import diaspora.agent.term.FactionTerm;
import diaspora.agent.term.NumberTerm;
import diaspora.agent.term.TermType;
import diaspora.agent.term.function.AbstractFunction;
import diaspora.faction.Faction;

/**
 * Return the percentage of tribute time elapsed between the agent's faction and the given faction,
 * truncated to a whole number.
 */
public class TributeTimeElapsedPct extends AbstractFunction implements NumberTerm {
    @Override
    public Double evaluate(Agent agent) {
        FactionTerm factionTerm = (FactionTerm) terms[0];
        Faction faction = factionTerm.evaluate(agent);
        if (faction == null) return null;
        Double tributeTimeElapsed = agent.getFaction().getTributeTimeElapsedPercent(faction);
        // intValue truncates toward zero, so 42.9 becomes 42.0 and -0.7 becomes 0.0.
        return tributeTimeElapsed == null ? null : Double.valueOf(tributeTimeElapsed.intValue());
    }

    @Override
    public String toString() {
        // The doubled percent sign makes the format string print a literal %.
        return String.format("TributeTimeElapsed%%( %s )", terms[0]);
    }

    @Override
    public String getName() {
        return "TributeTimeElapsed%";
    }

    @Override
    public int getNumberOfTerms() {
        return 1;
    }

    @Override
    public TermType getTermType(int position) {
        return TermType.Faction;
    }
}
