/*
 * Raises a faction's level in one proficiency by one research increment at a time, stopping once a
 * limit read from InvolvedGroupStaticData is reached. A fixed table of ResearchInputParameters
 * covers each supported proficiency, with its freight recipe and an integer setting.
 * getResearchInputParameters hands these out by proficiency, and getComplexity reads the integer
 * back through the parameterless lookup. When a task ends, researchComplete takes the facility
 * lock and runs three crew skill checks. It weighs them against a chance that shrinks as the
 * faction moves past the HumanGroupStaticData baseline, then runs a trial-based test; a pass
 * writes the new level into the fleet faction's knowledge. Unless the facility is destroyed or has
 * no modules, the task is then cleared and the next one scheduled.
 */
package diaspora.installation.research;

import diaspora.faction.FactionKnowledge;
import diaspora.faction.Proficiency;
import diaspora.faction.ProficiencyLevel;
import diaspora.freight.FreightItem;
import diaspora.freight.FreightType;
import diaspora.freight.ManifestItem;
import diaspora.solar.object.fleet.member.AttributeModel;
import diaspora.solar.object.fleet.member.Skill;
import diaspora.solar.object.fleet.member.SkillCheckResult;
import diaspora.solar.object.fleet.member.SkillModel;
import diaspora.storyline.classic.factions.human.HumanGroupStaticData;
import diaspora.storyline.classic.factions.involved.InvolvedGroupStaticData;
import diaspora.util.StatisticsUtil;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Fills in the parts AbstractFacility leaves to subclasses: base times, the per-proficiency
 * parameter table, the target level, complexity and completion handling.
 */
public class IncrementalResearchFacility extends AbstractFacility {

	/**
	 * Base times in millans are powers of two: specialization is 2^23 = 8,388,608 and research is
	 * 2^27 = 134,217,728, sixteen times longer.
	 */
	private static final long BASE_SPECIALIZATION_TIME_MILLANS = 1L << 23;
	private static final long BASE_RESEARCH_TIME_MILLANS = 1L << 27;

	/**
	 * Each entry gives the proficiency, an integer of 2, 3 or 4, a constant 1L, and the freight
	 * items, always ending in two PRODUCTS_SCIENTIFIC. These are instance fields, so every
	 * facility, including one made by copy, builds its own set.
	 */
	private final ResearchInputParameters PARAMETERS_AMYield = new ResearchInputParameters(Proficiency.AntiMatterYield, 4, 1L,
			new ManifestItem(FreightType.PRODUCTS_WEAPON_SYSTEMS, 8L),
			new ManifestItem(FreightType.MUNITIONS_ANTIMATTER, 4L),
			new ManifestItem(FreightType.PRODUCTS_SCIENTIFIC, 2L));

	private final ResearchInputParameters PARAMETERS_NovaYield = new ResearchInputParameters(Proficiency.NovaYield, 4, 1L,
			new ManifestItem(FreightType.PRODUCTS_WEAPON_SYSTEMS, 8L),
			new ManifestItem(FreightType.MUNITIONS_NOVA, 4L),
			new ManifestItem(FreightType.PRODUCTS_SCIENTIFIC, 2L));

	/**
	 * Fields with PD in their name carry the Dissociator proficiencies, here and in
	 * DeflectorPDResistance and HullPDResistance.
	 */
	private final ResearchInputParameters PARAMETERS_PDYield = new ResearchInputParameters(Proficiency.DissociatorYield, 4, 1L,
			new ManifestItem(FreightType.PRODUCTS_WEAPON_SYSTEMS, 6L),
			new ManifestItem(FreightType.PRODUCTS_FIELD_PROJECTORS, 6L),
			new ManifestItem(FreightType.PRODUCTS_SCIENTIFIC, 2L));

	/**
	 * Same recipe and integer as the Dissociator entry above; only the proficiency differs.
	 */
	private final ResearchInputParameters PARAMETERS_EMYield = new ResearchInputParameters(Proficiency.EMYield, 4, 1L,
			new ManifestItem(FreightType.PRODUCTS_WEAPON_SYSTEMS, 6L),
			new ManifestItem(FreightType.PRODUCTS_FIELD_PROJECTORS, 6L),
			new ManifestItem(FreightType.PRODUCTS_SCIENTIFIC, 2L));

	private final ResearchInputParameters PARAMETERS_Targetting = new ResearchInputParameters(Proficiency.Targetting, 4, 1L,
			new ManifestItem(FreightType.PRODUCTS_CONTROL_SYSTEMS, 6L),
			new ManifestItem(FreightType.PRODUCTS_SENSORS, 6L),
			new ManifestItem(FreightType.PRODUCTS_SCIENTIFIC, 2L));

	/**
	 * Identical to the Targetting entry apart from the proficiency.
	 */
	private final ResearchInputParameters PARAMETERS_Evasion = new ResearchInputParameters(Proficiency.Evasion, 4, 1L,
			new ManifestItem(FreightType.PRODUCTS_CONTROL_SYSTEMS, 6L),
			new ManifestItem(FreightType.PRODUCTS_SENSORS, 6L),
			new ManifestItem(FreightType.PRODUCTS_SCIENTIFIC, 2L));

	private final ResearchInputParameters PARAMETERS_FleetCoordination = new ResearchInputParameters(Proficiency.FleetCoordination, 4, 1L,
			new ManifestItem(FreightType.PRODUCTS_CONTROL_SYSTEMS, 6L),
			new ManifestItem(FreightType.PRODUCTS_COMMUNICATIONS, 4L),
			new ManifestItem(FreightType.PRODUCTS_SENSORS, 2L),
			new ManifestItem(FreightType.PRODUCTS_SCIENTIFIC, 2L));

	private final ResearchInputParameters PARAMETERS_ArmourAMResistance = new ResearchInputParameters(Proficiency.ArmourAntiMatterResistance, 4, 1L,
			new ManifestItem(FreightType.PRODUCTS_PREFAB, 8L),
			new ManifestItem(FreightType.MUNITIONS_ANTIMATTER, 2L),
			new ManifestItem(FreightType.SUPPLIES_HULL_REPAIR, 2L),
			new ManifestItem(FreightType.PRODUCTS_SCIENTIFIC, 2L));

	/**
	 * Same recipe as ArmourAMResistance with nova munitions instead of antimatter, and a lower
	 * integer of 2.
	 */
	private final ResearchInputParameters PARAMETERS_ArmourNovaResistance = new ResearchInputParameters(Proficiency.ArmourNovaResistance, 2, 1L,
			new ManifestItem(FreightType.PRODUCTS_PREFAB, 8L),
			new ManifestItem(FreightType.MUNITIONS_NOVA, 2L),
			new ManifestItem(FreightType.SUPPLIES_HULL_REPAIR, 2L),
			new ManifestItem(FreightType.PRODUCTS_SCIENTIFIC, 2L));

	private final ResearchInputParameters PARAMETERS_ArmourStrength = new ResearchInputParameters(Proficiency.ArmourStrength, 3, 1L,
			new ManifestItem(FreightType.PRODUCTS_PREFAB, 8L),
			new ManifestItem(FreightType.PRODUCTS_FIELD_PROJECTORS, 2L),
			new ManifestItem(FreightType.SUPPLIES_HULL_REPAIR, 2L),
			new ManifestItem(FreightType.PRODUCTS_SCIENTIFIC, 2L));

	private final ResearchInputParameters PARAMETERS_DeflectorAMResistance = new ResearchInputParameters(Proficiency.DeflectorAntiMatterResistance, 2, 1L,
			new ManifestItem(FreightType.PRODUCTS_FIELD_PROJECTORS, 6L),
			new ManifestItem(FreightType.MUNITIONS_ANTIMATTER, 2L),
			new ManifestItem(FreightType.PRODUCTS_POWER_SUPPLIES, 2L),
			new ManifestItem(FreightType.PRODUCTS_CONTROL_SYSTEMS, 2L),
			new ManifestItem(FreightType.PRODUCTS_SCIENTIFIC, 2L));

	private final ResearchInputParameters PARAMETERS_DeflectorPDResistance = new ResearchInputParameters(Proficiency.DeflectorDissociatorResistance, 2, 1L,
			new ManifestItem(FreightType.PRODUCTS_FIELD_PROJECTORS, 6L),
			new ManifestItem(FreightType.PRODUCTS_POWER_SUPPLIES, 4L),
			new ManifestItem(FreightType.PRODUCTS_CONTROL_SYSTEMS, 2L),
			new ManifestItem(FreightType.PRODUCTS_SCIENTIFIC, 2L));

	private final ResearchInputParameters PARAMETERS_DeflectorNovaResistance = new ResearchInputParameters(Proficiency.DeflectorNovaResistance, 4, 1L,
			new ManifestItem(FreightType.PRODUCTS_FIELD_PROJECTORS, 6L),
			new ManifestItem(FreightType.MUNITIONS_NOVA, 2L),
			new ManifestItem(FreightType.PRODUCTS_POWER_SUPPLIES, 2L),
			new ManifestItem(FreightType.PRODUCTS_CONTROL_SYSTEMS, 2L),
			new ManifestItem(FreightType.PRODUCTS_SCIENTIFIC, 2L));

	private final ResearchInputParameters PARAMETERS_DeflectorStrength = new ResearchInputParameters(Proficiency.DeflectorStrength, 3, 1L,
			new ManifestItem(FreightType.PRODUCTS_FIELD_PROJECTORS, 6L),
			new ManifestItem(FreightType.PRODUCTS_POWER_SUPPLIES, 4L),
			new ManifestItem(FreightType.PRODUCTS_CONTROL_SYSTEMS, 2L),
			new ManifestItem(FreightType.PRODUCTS_SCIENTIFIC, 2L));

	/**
	 * Identical to DeflectorStrength apart from the proficiency.
	 */
	private final ResearchInputParameters PARAMETERS_DeflectorStablization = new ResearchInputParameters(Proficiency.DeflectorStabilization, 3, 1L,
			new ManifestItem(FreightType.PRODUCTS_FIELD_PROJECTORS, 6L),
			new ManifestItem(FreightType.PRODUCTS_POWER_SUPPLIES, 4L),
			new ManifestItem(FreightType.PRODUCTS_CONTROL_SYSTEMS, 2L),
			new ManifestItem(FreightType.PRODUCTS_SCIENTIFIC, 2L));

	/**
	 * Matches the ArmourAMResistance recipe item for item.
	 */
	private final ResearchInputParameters PARAMETERS_HullAMResistance = new ResearchInputParameters(Proficiency.HullAntiMatterResistance, 4, 1L,
			new ManifestItem(FreightType.PRODUCTS_PREFAB, 8L),
			new ManifestItem(FreightType.MUNITIONS_ANTIMATTER, 2L),
			new ManifestItem(FreightType.SUPPLIES_HULL_REPAIR, 2L),
			new ManifestItem(FreightType.PRODUCTS_SCIENTIFIC, 2L));

	private final ResearchInputParameters PARAMETERS_HullNovaResistance = new ResearchInputParameters(Proficiency.HullNovaResistance, 2, 1L,
			new ManifestItem(FreightType.PRODUCTS_PREFAB, 8L),
			new ManifestItem(FreightType.MUNITIONS_NOVA, 2L),
			new ManifestItem(FreightType.SUPPLIES_HULL_REPAIR, 2L),
			new ManifestItem(FreightType.PRODUCTS_SCIENTIFIC, 2L));

	/**
	 * Same freight as ArmourStrength, but with the integer 2 instead of 3.
	 */
	private final ResearchInputParameters PARAMETERS_HullPDResistance = new ResearchInputParameters(Proficiency.HullDissociatorResistance, 2, 1L,
			new ManifestItem(FreightType.PRODUCTS_PREFAB, 8L),
			new ManifestItem(FreightType.PRODUCTS_FIELD_PROJECTORS, 2L),
			new ManifestItem(FreightType.SUPPLIES_HULL_REPAIR, 2L),
			new ManifestItem(FreightType.PRODUCTS_SCIENTIFIC, 2L));

	private final ResearchInputParameters PARAMETERS_HullArchitecture = new ResearchInputParameters(Proficiency.HullArchitecture, 3, 1L,
			new ManifestItem(FreightType.PRODUCTS_PREFAB, 6L),
			new ManifestItem(FreightType.PRODUCTS_WARP_INDUCTOR, 2L),
			new ManifestItem(FreightType.PRODUCTS_POWER_SUPPLIES, 2L),
			new ManifestItem(FreightType.PRODUCTS_CONTROL_SYSTEMS, 2L),
			new ManifestItem(FreightType.PRODUCTS_SCIENTIFIC, 2L));

	private final ResearchInputParameters PARAMETERS_EPMAgency = new ResearchInputParameters(Proficiency.EPMAgency, 4, 1L,
			new ManifestItem(FreightType.PRODUCTS_CONTROL_SYSTEMS, 6L),
			new ManifestItem(FreightType.PRODUCTS_FIELD_PROJECTORS, 4L),
			new ManifestItem(FreightType.PRODUCTS_POWER_SUPPLIES, 2L),
			new ManifestItem(FreightType.PRODUCTS_SCIENTIFIC, 2L));

	/**
	 * Same freight as EPMAgency, with 3 instead of 4.
	 */
	private final ResearchInputParameters PARAMETERS_EPMStrength = new ResearchInputParameters(Proficiency.EPMStrength, 3, 1L,
			new ManifestItem(FreightType.PRODUCTS_CONTROL_SYSTEMS, 6L),
			new ManifestItem(FreightType.PRODUCTS_FIELD_PROJECTORS, 4L),
			new ManifestItem(FreightType.PRODUCTS_POWER_SUPPLIES, 2L),
			new ManifestItem(FreightType.PRODUCTS_SCIENTIFIC, 2L));

	private final ResearchInputParameters PARAMETERS_JumpRange = new ResearchInputParameters(Proficiency.JumpRange, 4, 1L,
			new ManifestItem(FreightType.PRODUCTS_JUMP_ACTUATOR, 6L),
			new ManifestItem(FreightType.PRODUCTS_POWER_SUPPLIES, 4L),
			new ManifestItem(FreightType.PRODUCTS_CONTROL_SYSTEMS, 2L),
			new ManifestItem(FreightType.PRODUCTS_SCIENTIFIC, 2L));

	private final ResearchInputParameters PARAMETERS_WarpAcceleration = new ResearchInputParameters(Proficiency.WarpAcceleration, 3, 1L,
			new ManifestItem(FreightType.PRODUCTS_WARP_INDUCTOR, 6L),
			new ManifestItem(FreightType.PRODUCTS_POWER_SUPPLIES, 4L),
			new ManifestItem(FreightType.PRODUCTS_CONTROL_SYSTEMS, 2L),
			new ManifestItem(FreightType.PRODUCTS_SCIENTIFIC, 2L));

	/**
	 * The only recipe that uses heavy machinery; every other entry draws on weapons, control,
	 * field, prefab, drive or power products.
	 */
	private final ResearchInputParameters PARAMETERS_ExtractionYield = new ResearchInputParameters(Proficiency.ExtractionYield, 4, 1L,
			new ManifestItem(FreightType.PRODUCTS_HEAVY_MACHINERY, 6L),
			new ManifestItem(FreightType.PRODUCTS_FIELD_PROJECTORS, 6L),
			new ManifestItem(FreightType.PRODUCTS_SCIENTIFIC, 2L));

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected long getBaseSpecializationTimeMillans() {
		return BASE_SPECIALIZATION_TIME_MILLANS;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected long getBaseResearchTimeMillans() {
		return BASE_RESEARCH_TIME_MILLANS;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public FacilityType getFacilityType() {
		return FacilityType.Incremental;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Facility copy() {
		// Module counts plus desired and current specialization are passed to the new facility;
		// the current task is not.
		IncrementalResearchFacility facility = new IncrementalResearchFacility();
		facility.setModules(modules);
		facility.setSpecifiedModules(specifiedModules);
		facility.setAllocatedModules(allocatedModules);
		facility.setDesiredSpecialization(desiredSpecialization);
		facility.setSpecialization(getSpecialization());
		return facility;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ResearchInputParameters getResearchInputParameters(Proficiency proficiency) {
		// Null yields null, as does any proficiency the switch does not list.
		if (proficiency == null) {
			return null;
		}

		// Each case returns this facility's own field, so repeated calls hand out the same object.
		switch (proficiency) {
		case AntiMatterYield:
			return PARAMETERS_AMYield;
		case ArmourAntiMatterResistance:
			return PARAMETERS_ArmourAMResistance;
		case ArmourNovaResistance:
			return PARAMETERS_ArmourNovaResistance;
		case ArmourStrength:
			return PARAMETERS_ArmourStrength;
		case DeflectorAntiMatterResistance:
			return PARAMETERS_DeflectorAMResistance;
		case DeflectorNovaResistance:
			return PARAMETERS_DeflectorNovaResistance;
		case DeflectorDissociatorResistance:
			return PARAMETERS_DeflectorPDResistance;
		case DeflectorStrength:
			return PARAMETERS_DeflectorStrength;
		case DeflectorStabilization:
			return PARAMETERS_DeflectorStablization;
		case DissociatorYield:
			return PARAMETERS_PDYield;
		case EMYield:
			return PARAMETERS_EMYield;
		case EPMAgency:
			return PARAMETERS_EPMAgency;
		case EPMStrength:
			return PARAMETERS_EPMStrength;
		case Evasion:
			return PARAMETERS_Evasion;
		case ExtractionYield:
			return PARAMETERS_ExtractionYield;
		case FleetCoordination:
			return PARAMETERS_FleetCoordination;
		case HullAntiMatterResistance:
			return PARAMETERS_HullAMResistance;
		case HullNovaResistance:
			return PARAMETERS_HullNovaResistance;
		case HullDissociatorResistance:
			return PARAMETERS_HullPDResistance;
		case HullArchitecture:
			return PARAMETERS_HullArchitecture;
		case JumpRange:
			return PARAMETERS_JumpRange;
		case NovaYield:
			return PARAMETERS_NovaYield;
		case Targetting:
			return PARAMETERS_Targetting;
		case WarpAcceleration:
			return PARAMETERS_WarpAcceleration;
		default:
			return null;
		}
	}

	/**
	 * Per-trial base chance of raising a level. It counts how many research increments the given
	 * level sits above the human baseline for the same proficiency, truncated by longValue. Zero
	 * gives 0.5; otherwise 0.5 / n^0.85, so n = 1 still gives 0.5, n = 2 about 0.277 and n = 4
	 * about 0.154.
	 */
	private double getResearchSuccessChance(ProficiencyLevel level) {
		BigDecimal baseProficiency = HumanGroupStaticData.factionKnowledge.get(level.getProficiency()).get();
		BigDecimal researchIncrement = level.getProficiency().getResearchIncrement();
		// BigDecimal.divide without a MathContext throws ArithmeticException when the quotient has
		// no exact decimal form, so the gap must be something the increment divides exactly.
		long increments = level.get().subtract(baseProficiency).divide(researchIncrement).longValue();

		double baseChance = 0.5;
		// Handled apart because Math.pow(0, 0.85) is 0, and dividing by it would return infinity.
		if (increments == 0) {
			return baseChance;
		}

		// the chance falls off with each increment beyond the base level
		return baseChance / Math.pow(increments, 0.85);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected BigDecimal getMaterialProficiency(long trials, List<FreightItem> freight) {
		ResearchInputParameters researchInputParameters = getResearchInputParameters();

		// No parameters or no specialization gives zero, which no faction level is below, so
		// researchComplete then makes no attempt.
		if (researchInputParameters == null) {
			return BigDecimal.ZERO;
		}

		Proficiency specialization = researchInputParameters.getSpecialization();
		if (specialization == null) {
			return BigDecimal.ZERO;
		}

		// While the faction's current level is below this limit, the target is one increment
		// higher; at or above it, the limit itself is returned. Example: limit 1.0, increment 0.1,
		// current 0.7 gives 0.8, with stripTrailingZeros turning 0.80 into 0.8; current 1.0 gives
		// 1.0.
		BigDecimal limit = InvolvedGroupStaticData.factionKnowledge.get(specialization).get();
		BigDecimal currentLevel = getFactionProficiency(getSpecialization()).get();
		BigDecimal researchIncrement = specialization.getResearchIncrement();
		if (currentLevel.compareTo(limit) < 0) {
			return currentLevel.add(researchIncrement).stripTrailingZeros();
		}

		return limit;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected double getComplexity(long trials, List<FreightItem> freight) {
		ResearchInputParameters researchInputParameters = getResearchInputParameters();
		// Without parameters the complexity is 1.0, which leaves the chance in researchComplete
		// undivided.
		if (researchInputParameters == null) {
			return 1.0;
		}

		return researchInputParameters.getComplexity();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void researchComplete(FacilityResearchTask task) {
		// All state changes below happen under the facility lock, which the finally block releases
		// even when an exception escapes.
		ReentrantLock lock = getLock();
		lock.lock();
		try {

			// A destroyed or empty facility leaves here with its task still set and nothing
			// rescheduled.
			if (isDestroyed() || modules == 0) {
				return;
			}

			long trials = task.getTrials();
			// With no trials, or when postResearch returns false, no knowledge is gained. The task
			// is still cleared and the next one scheduled, in the same order as the normal ending.
			if (trials == 0L || !postResearch()) {
				super.task = null;
				fireTaskUpdated();
				lastInsufficientConstructionFreightStoreSequenceNumber = -1;
				lastInsufficientResearchFreightStoreSequenceNumber = -1;

				scheduleTask();
				return;
			}

			AttributeModel attributeModel = installation.getInstallationContainer().getAttributeModel();
			SkillModel skillModel = installation.getInstallationContainer().getSkillModel();

			// Three crew checks feed getSuccessModifier; their product runs from 0 up to 1.5^3 =
			// 3.375.
			SkillCheckResult mathResult = skillModel.skillCheck(Skill.GeneralMathematics, attributeModel, 0);
			SkillCheckResult physicsResult = skillModel.skillCheck(Skill.AppliedPhysics, attributeModel, 0);
			SkillCheckResult systemsResult = skillModel.skillCheck(Skill.SystemsEngineering, attributeModel, 0);

			double skillModifier = 1.0 * getSuccessModifier(mathResult) * getSuccessModifier(physicsResult) * getSuccessModifier(systemsResult);
			// Any check that lands outside the three graded results makes the product 0, so this
			// task cannot raise the level.
			if (skillModifier > 0) {
				BigDecimal materialProficiency = task.getMaterialProficiency();
				double complexity = task.getComplexity();

				ProficiencyLevel factionProficiency = getFactionProficiency(getSpecialization());

				// An attempt is made only when the task's target lies above the faction's current
				// level, so a task already at the limit changes nothing.
				if (factionProficiency.get().compareTo(materialProficiency) < 0) {
					// The per-trial chance is the base chance times the skill product divided by
					// complexity. For example, 0.5 × (1.5 × 1.0 × 0.5) / 4 = 0.09375. Progress
					// needs getTestResult over all trials to return a value above zero.
					if (StatisticsUtil.getTestResult(trials, (getResearchSuccessChance(factionProficiency) * skillModifier) / complexity) > 0L) {
						// The new level is written to the faction that owns the fleet holding this
						// installation's container.
						FactionKnowledge factionKnowledge = installation.getInstallationContainer().getFleetMember().getFleet().getFaction().getFactionKnowledge();

						if (materialProficiency.compareTo(factionProficiency.get()) > 0) {
							factionKnowledge.set(factionProficiency.getProficiency(), materialProficiency);
						}
					}
				}
			}

			// The normal ending matches the early exit: clear the task, notify listeners, reset
			// both sequence markers to -1, and schedule the next task.
			super.task = null;
			fireTaskUpdated();
			lastInsufficientConstructionFreightStoreSequenceNumber = -1;
			lastInsufficientResearchFreightStoreSequenceNumber = -1;

			scheduleTask();
		}
		finally {
			lock.unlock();
		}
	}

	/**
	 * Turns a skill check into a multiplier: 1.5 for CriticalSuccess, 1.0 for MarginalSuccess, 0.5
	 * for MarginalFailure, and 0.0 for any other result.
	 */
	private static double getSuccessModifier(SkillCheckResult result) {
		switch (result) {
		case CriticalSuccess:
			return 1.5;
		case MarginalSuccess:
			return 1.0;
		case MarginalFailure:
			return 0.5;
		default:
			return 0.0;

		}
	}

}
