package diaspora.solar.object.fleet.member;

import java.util.EnumMap;
import java.util.Random;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * The skills of one crew. A skill not yet used starts at level 50, and every check of a skill
 * counts toward its next level.
 */
public class DefaultSkillModel implements SkillModel
{
	/** The level of a skill the crew has never used. */
	protected static final int DEFAULT_LEVEL = 50;

	private static final Random RANDOM = new Random();

	protected final EnumMap<Skill, SkillLevel> skills;

	public DefaultSkillModel()
	{
		this(new EnumMap<Skill, SkillLevel>(Skill.class));
	}

	public DefaultSkillModel(final EnumMap<Skill, SkillLevel> skills)
	{
		this.skills = skills;
	}

	@Override
	public void init(final FleetMember member)
	{
		// skills do not depend on the member
	}

	/**
	 * The level of the skill, creating it at the default level when it is missing.
	 */
	protected SkillLevel getSkillLevel(final Skill skill)
	{
		SkillLevel level = skills.get(skill);
		if (level == null)
		{
			level = new SkillLevel(DEFAULT_LEVEL);
			skills.put(skill, level);
		}
		return level;
	}

	/**
	 * Called after every check of the skill.
	 */
	protected void learn(final Skill skill)
	{
		getSkillLevel(skill).learn();
	}

	/**
	 * Attributes of 10 each leave the level unchanged; each point above or below moves the
	 * mastery by one. Example: level 100 with attributes 18 and 18 gives 116.
	 */
	@Override
	public int getMasteryLevel(final Skill skill, final AttributeModel attributes)
	{
		return getSkillLevel(skill).getMasteryLevel()
				+ attributes.getLevel(skill.getPrimaryAttribute())
				+ attributes.getLevel(skill.getSecondaryAttribute()) - 20;
	}

	/**
	 * Success chance in percent: half of mastery plus modifier, kept within 5 and 95. A fifth of
	 * the successes are critical, and so are a fifth of the failures.
	 */
	private double getSuccessChance(final Skill skill, final AttributeModel attributes, final int modifier)
	{
		return Math.max(5.0, Math.min(95.0, (getMasteryLevel(skill, attributes) + modifier) / 2.0));
	}

	@Override
	public SkillCheckResult skillCheck(final Skill skill, final AttributeModel attributes, final int modifier)
	{
		final double chance = getSuccessChance(skill, attributes, modifier);
		final double roll = RANDOM.nextDouble() * 100.0;
		learn(skill);
		if (roll < chance)
		{
			return roll < chance / 5.0 ? SkillCheckResult.CriticalSuccess : SkillCheckResult.MarginalSuccess;
		}
		return roll >= 100.0 - (100.0 - chance) / 5.0 ? SkillCheckResult.CriticalFailure : SkillCheckResult.MarginalFailure;
	}

	@Override
	public double[] getExpectedSkillCheck(final Skill skill, final AttributeModel attributes, final int modifier)
	{
		final double chance = getSuccessChance(skill, attributes, modifier) / 100.0;
		return new double[] { chance * 0.8, chance * 0.2 };
	}

	@Override
	public EnumMap<Skill, SkillLevel> getSkills()
	{
		return skills;
	}

	@Override
	public TableModel getView()
	{
		return new AbstractTableModel()
		{
			private static final long serialVersionUID = 1L;

			private final Skill[] rows = skills.keySet().toArray(new Skill[0]);

			@Override
			public int getRowCount()
			{
				return rows.length;
			}

			@Override
			public int getColumnCount()
			{
				return 3;
			}

			@Override
			public String getColumnName(final int column)
			{
				switch (column)
				{
					case 0: return "Skill";
					case 1: return "Mastery";
					default: return "Progress";
				}
			}

			@Override
			public Class<?> getColumnClass(final int column)
			{
				return column == 0 ? String.class : Integer.class;
			}

			@Override
			public Object getValueAt(final int row, final int column)
			{
				final SkillLevel level = skills.get(rows[row]);
				switch (column)
				{
					case 0: return rows[row].toString();
					case 1: return Integer.valueOf(level.getMasteryLevel());
					default: return Integer.valueOf(level.getLearningProgress());
				}
			}
		};
	}
}
