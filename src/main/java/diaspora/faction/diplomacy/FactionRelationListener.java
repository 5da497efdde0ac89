/*
 * Callbacks for a FactionRelation's opinion modifiers, treaties and influence. The image methods
 * pass whole collections or a single value; the updated methods also pass a before-and-after pair.
 */
package diaspora.faction.diplomacy;

import java.util.Collection;

public interface FactionRelationListener {

	public void opinionModifierImage(FactionRelation relation, Collection<OpinionModifier> immutableOpinionModifiers);

	public void opinionModifierUpdated(FactionRelation relation, Collection<OpinionModifier> immutableOpinionModifiers,
			int from, int dest);

	public void treatyImage(FactionRelation relation, Collection<Treaty> activeTreaties,
			Collection<PossibleTreaty> possibleTreaties);
	
	public void influenceImage(FactionRelation factionRelation, int influence);
	
	public void influenceUpdated(FactionRelation factionRelation, int oldInfluence, int newInfluence);
	
}
