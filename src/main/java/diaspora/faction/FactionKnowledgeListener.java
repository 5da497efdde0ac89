package diaspora.faction;

import java.util.Map;

/**
 * Callbacks for changes to a faction's proficiency levels. The image delivers every level when the
 * listener is added.
 */
public interface FactionKnowledgeListener {

	void factionKnowledgeImage(FactionKnowledge factionKnowledge, Map<Proficiency, ProficiencyLevel> proficiencyLevels);

	void factionProficiencyChanged(FactionKnowledge factionKnowledge, Proficiency proficiency, ProficiencyLevel newLevel);

}
