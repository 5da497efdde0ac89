package diaspora.faction;

import diaspora.DiasporaContext;
import diaspora.solar.object.fleet.Fleet;

import java.util.List;

/**
 * Wizard-mode tab listing one AI fleet's AI values by key: its strings, integers and string sets.
 */
@SuppressWarnings("serial")
public class FactionFleetAIContextViewPanel extends FactionAIContextViewPanel {
	private final Fleet fleet;

	public FactionFleetAIContextViewPanel(DiasporaContext context, Faction faction, Fleet fleet) {
		super("Fleet AI Context", faction);

		this.fleet = fleet;
	}

	@Override
	protected void addRows(List<Object[]> rows) {
		addRows(rows, "String", fleet.getAIStringContext());
		addRows(rows, "Integer", fleet.getAIIntegerContext());
		addRows(rows, "String Set", fleet.getAIStringSetContext());
	}
}
