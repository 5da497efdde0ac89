package diaspora.faction;

import java.math.BigDecimal;
import java.util.Map;

/**
 * What a faction knows: its level in each proficiency. A proficiency never set stands at its
 * type's initial level.
 */
public interface FactionKnowledge {

	ProficiencyLevel get(Proficiency proficiency);

	void set(Proficiency proficiency, BigDecimal level);

	void set(Proficiency proficiency, double level);

	void set(Proficiency proficiency, long level);

	/**
	 * Returns a copy holding the proficiencies that were set.
	 */
	Map<Proficiency, ProficiencyLevel> getProficiencies();

	void addFactionKnowledgeListener(FactionKnowledgeListener listener);

	void removeFactionKnowledgeListener(FactionKnowledgeListener listener);

}
