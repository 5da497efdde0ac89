package diaspora.solar.object.fleet.member;

import java.util.EnumMap;

import javax.swing.table.TableModel;

/**
 * The skills of a member's crew. The mastery of a skill is its level adjusted by the two
 * attributes the skill draws on.
 */
public interface SkillModel
{
	/**
	 * Called once the member owning the model is built. Shared models ignore it.
	 */
	void init (FleetMember member);

	int getMasteryLevel (Skill skill, AttributeModel attributes);

	/**
	 * Rolls the skill; a positive modifier makes success likelier.
	 */
	SkillCheckResult skillCheck (Skill skill, AttributeModel attributes, int modifier);

	/**
	 * The chances of the successful results of skillCheck: index 0 is a marginal success, index
	 * 1 a critical success.
	 */
	double[] getExpectedSkillCheck (Skill skill, AttributeModel attributes, int modifier);

	EnumMap<Skill, SkillLevel> getSkills();

	/**
	 * A table of skill, mastery level and learning progress.
	 */
	TableModel getView();
}
