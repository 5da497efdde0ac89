/*
 * Lists the crew skills in three groups: combat, construction and industry, and research. Each
 * constant fixes a primary and a secondary attribute when it is created, and the two getters
 * return them. Because saves hold the constant's name, renaming a constant would stop older saves
 * from finding it.
 */
package diaspora.solar.object.fleet.member;

/**
 * A skill of a member's crew. Each skill draws on two attributes, which raise or lower its
 * mastery. Saves hold the constant's name.
 */
public enum Skill
{
	// combat
	Command(Attribute.Planning, Attribute.Prediction),
	Barrage(Attribute.Perception, Attribute.Prediction),
	Evasion(Attribute.Reaction, Attribute.Prediction),
	DeflectorModulation(Attribute.Reaction, Attribute.Perception),
	/**
	 * EM and PD draw on the same pair in the same order, while DeflectorModulation uses the same
	 * two attributes in the opposite order. Its primary therefore differs from theirs.
	 */
	EM(Attribute.Perception, Attribute.Reaction),
	EPM(Attribute.Reaction, Attribute.Planning),
	PD(Attribute.Perception, Attribute.Reaction),

	// construction and industry
	Construction(Attribute.Planning, Attribute.Creativity),
	ResourceExtraction(Attribute.Planning, Attribute.Perception),
	Refining(Attribute.Planning, Attribute.Perception),
	ChemicalEngineering(Attribute.Planning, Attribute.Creativity),
	Agriculture(Attribute.Planning, Attribute.Prediction),
	MaterialsScience(Attribute.Creativity, Attribute.Perception),
	ComponentFabrication(Attribute.Planning, Attribute.Perception),
	ProductAssembly(Attribute.Planning, Attribute.Creativity),
	Logistics(Attribute.Planning, Attribute.Prediction),
	OrdnanceFabrication(Attribute.Planning, Attribute.Perception),

	// research
	ResearchOperations(Attribute.Planning, Attribute.Creativity),
	Xenoanalysis(Attribute.Perception, Attribute.Creativity),
	GeneralMathematics(Attribute.Prediction, Attribute.Creativity),
	AppliedPhysics(Attribute.Perception, Attribute.Creativity),
	SystemsEngineering(Attribute.Planning, Attribute.Prediction);

	/**
	 * The first attribute given to each constant is its primary, the second its secondary.
	 */
	private final Attribute primary;
	private final Attribute secondary;

	private Skill(final Attribute primary, final Attribute secondary)
	{
		this.primary = primary;
		this.secondary = secondary;
	}

	public Attribute getPrimaryAttribute()
	{
		return primary;
	}

	public Attribute getSecondaryAttribute()
	{
		return secondary;
	}
}
