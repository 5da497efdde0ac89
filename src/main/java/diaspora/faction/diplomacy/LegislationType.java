/*
 * Lists the kinds of legislation, each with a display label; toString returns that label, so
 * anything printing a type shows the arrow-marked text instead of the constant name.
 */
package diaspora.faction.diplomacy;

public enum LegislationType {
	
	IncreaseParticipation("Participation ↑"),
	DecreaseParticipation("Participation ↓"),
	
	IncreaseIndividualFreedom("Individual Freedom ↑"),
	DecreaseIndividualFreedom("Individual Freedom ↓"),
	
	IncreaseRuleOfLaw("Rule Of Law ↑"),
	DecreaseRuleOfLaw("Rule Of Law ↓"),
	
	IncreaseSecularism("Secularism ↑"),
	DecreaseSecularism("Secularism ↓"),
	
	ReformGovernment("Reform Government"),
	
	Peace("Peace");
	
	private String text;
	
	private LegislationType(String text) {
		this.text = text;
	}
	
	@Override
	public String toString() {
		return text;
	}
}
