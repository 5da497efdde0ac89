/*
 * Turns the storyline's four AI context maps into rows for a wizard-mode table. addRows adds one
 * row for each map entry, in a fixed order: strings, then integers, then string sets, then integer
 * maps. Each row holds the key, a type label and the text that the storyline's constants make of
 * the value.
 */
package diaspora.storyline;

import diaspora.DiasporaContext;
import diaspora.faction.FactionAIContextViewPanel;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Wizard-mode tab listing the storyline's own AI values by key: its strings, integers, string sets
 * and integer maps, each value shown as the storyline's constants read it.
 */
@SuppressWarnings("serial")
public class StorylineAIContextViewPanel extends FactionAIContextViewPanel {
	private final DiasporaContext context;

	public StorylineAIContextViewPanel(DiasporaContext context) {
		super("Storyline AI Context", null);

		this.context = context;
	}

	@Override
	protected void addRows(List<Object[]> rows) {
		// The storyline is read from the context on each call rather than kept in a field, so the
		// rows follow whichever storyline the context holds at that moment.
		final Storyline storyline = context.getStoryline();
		final StorylineConstants constants = storyline.getConstants();

		// getTagValue is overloaded, and the value type of each map picks the overload, so each of
		// the four loops calls a different one.
		for (Map.Entry<Integer, String> entry : storyline.getAIStringContext().entrySet()) {
			rows.add(new Object[] {entry.getKey(), "String",
					constants.getTagValue(entry.getKey(), entry.getValue(), context)});
		}
		for (Map.Entry<Integer, Long> entry : storyline.getAIIntegerContext().entrySet()) {
			rows.add(new Object[] {entry.getKey(), "Integer",
					constants.getTagValue(entry.getKey(), entry.getValue(), context)});
		}
		for (Map.Entry<Integer, Set<String>> entry : storyline.getAIStringSetContext().entrySet()) {
			rows.add(new Object[] {entry.getKey(), "String Set",
					constants.getTagValue(entry.getKey(), entry.getValue(), context)});
		}
		for (Map.Entry<Integer, Map<String, Long>> entry : storyline.getAIIntegerMapContext().entrySet()) {
			rows.add(new Object[] {entry.getKey(), "Integer Map",
					constants.getTagValue(entry.getKey(), entry.getValue(), context)});
		}
	}
}
