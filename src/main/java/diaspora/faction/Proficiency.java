/*
 * Lists the research proficiencies. Each one has a display label, a ProficiencyType and the step
 * by which research raises it. toString returns the label, so name() must be used to get the
 * constant name, and Enum.valueOf accepts only that name, not the label. Factor proficiencies step
 * by BigDecimal.valueOf(1L,4), an unscaled 1 at scale 4, which is 0.0001. The four Absolute ones
 * step by 0.01.
 */
package diaspora.faction;

import java.math.BigDecimal;

public enum Proficiency {
	AntiMatterYield("AM Yield",ProficiencyType.Factor,BigDecimal.valueOf(1L,4)),
	EMYield("EM Yield",ProficiencyType.Factor,BigDecimal.valueOf(1L,4)),
	NovaYield("Nova Yield",ProficiencyType.Factor,BigDecimal.valueOf(1L,4)),
	DissociatorYield("PD Yield",ProficiencyType.Factor,BigDecimal.valueOf(1L,4)),
	ExtractionYield("Extraction Yield",ProficiencyType.Factor,BigDecimal.valueOf(1L,4)),

	EPMAgency("EPM Agency",ProficiencyType.Factor,BigDecimal.valueOf(1L,4)),
	EPMStrength("EPM Strength",ProficiencyType.Factor,BigDecimal.valueOf(1L,4)),

	DeflectorAntiMatterResistance("Deflector AM Resistance",ProficiencyType.Factor,BigDecimal.valueOf(1L,4)),
	DeflectorDissociatorResistance("Deflector PD Resistance",ProficiencyType.Factor,BigDecimal.valueOf(1L,4)),
	DeflectorNovaResistance("Deflector Nova Resistance",ProficiencyType.Factor,BigDecimal.valueOf(1L,4)),
	DeflectorStabilization("Deflector Stablization",ProficiencyType.Factor,BigDecimal.valueOf(1L,4)),
	DeflectorStrength("Deflector Strength",ProficiencyType.Factor,BigDecimal.valueOf(1L,4)),

	ArmourAntiMatterResistance("Armour AM Resistance",ProficiencyType.Factor,BigDecimal.valueOf(1L,4)),
	ArmourNovaResistance("Armour Nova Resistance",ProficiencyType.Factor,BigDecimal.valueOf(1L,4)),
	ArmourStrength("Armour Strength",ProficiencyType.Factor,BigDecimal.valueOf(1L,4)),

	HullAntiMatterResistance("Hull AM Resistance",ProficiencyType.Factor,BigDecimal.valueOf(1L,4)),
	HullDissociatorResistance("Hull PD Resistance",ProficiencyType.Factor,BigDecimal.valueOf(1L,4)),
	HullNovaResistance("Hull Nova Resistance",ProficiencyType.Factor,BigDecimal.valueOf(1L,4)),

	/**
	 * Absolute entries step a hundred times faster than the Factor ones above.
	 */
	Evasion("Evasion Modifier",ProficiencyType.Absolute,BigDecimal.valueOf(1L,2)),
	FleetCoordination("Fleet Coordination",ProficiencyType.Absolute,BigDecimal.valueOf(1L,2)),
	HullArchitecture("Hull Architecture",ProficiencyType.Absolute,BigDecimal.valueOf(1L,2)),
	Targetting("Targetting Modifier",ProficiencyType.Absolute,BigDecimal.valueOf(1L,2)),

	JumpRange("Jump Range",ProficiencyType.Factor,BigDecimal.valueOf(1L,4)),
	WarpAcceleration("Warp Acceleration",ProficiencyType.Factor,BigDecimal.valueOf(1L,4)),
	;

	private final String description;
	private final ProficiencyType type;
	/**
	 * Kept as a BigDecimal at the scale given above, so adding up steps keeps exact decimal
	 * amounts with no binary rounding.
	 */
	private final BigDecimal researchIncrement;

	private Proficiency(String description,ProficiencyType type,BigDecimal researchIncrement) {
		this.description = description;
		this.type = type;
		this.researchIncrement = researchIncrement;
	}

	public BigDecimal getResearchIncrement() {
		return researchIncrement;
	}

	public ProficiencyType getType() {
		return type;
	}

	/**
	 * Shows the label instead of the constant name, so string output and any lookup by name take
	 * different values.
	 */
	@Override
	public String toString() {
		return description;
	}
}
