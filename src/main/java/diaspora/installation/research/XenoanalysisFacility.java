/*
 * Turns consumed xenotech freight into faction proficiency gains for a research facility. Each
 * proficiency the facility can specialize in has a fixed parameter set naming the xenotech freight
 * it needs. getMaterialProficiency and getComplexity reduce a batch of consumed freight to
 * volume-weighted figures, which the research task carries until researchComplete applies them.
 * researchComplete runs under the facility lock and rolls a skill check. It then either raises the
 * faction's knowledge toward the material's level or takes a single increment toward a static
 * ceiling, and finally clears the task and schedules the next one.
 */
package diaspora.installation.research;

import diaspora.faction.FactionKnowledge;
import diaspora.faction.Group;
import diaspora.faction.Proficiency;
import diaspora.faction.ProficiencyLevel;
import diaspora.freight.FreightItem;
import diaspora.freight.FreightSubType;
import diaspora.freight.FreightType;
import diaspora.freight.ManifestItem;
import diaspora.freight.XenotechFreightSubType;
import diaspora.solar.object.fleet.member.AttributeModel;
import diaspora.solar.object.fleet.member.Skill;
import diaspora.solar.object.fleet.member.SkillModel;
import diaspora.storyline.classic.factions.involved.InvolvedGroupStaticData;
import diaspora.util.StatisticsUtil;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Supplies the xenoanalysis-specific timings, parameter sets and formulas to the AbstractFacility
 * research flow.
 */
public class XenoanalysisFacility extends AbstractFacility {
	/**
	 * Base durations handed to the base class through the two getters below; the research base is
	 * 32 times the specialization base.
	 */
	private static final long BASE_SPECIALIZATION_TIME_MILLANS = 0x800000L;
	private static final long BASE_RESEARCH_TIME_MILLANS = 0x10000000L;
	/**
	 * One parameter set per researchable proficiency, each asking for 14 of the xenotech freight
	 * type for that proficiency's area. These are instance fields, so every facility and every
	 * copy builds its own set. Only the second argument differs between entries, ranging from 2 to
	 * 4.
	 */
	private final ResearchInputParameters PARAMETERS_AMYield = new ResearchInputParameters(Proficiency.AntiMatterYield, 4, 1L, new ManifestItem(FreightType.XENOTECH_WEAPON_SYSTEMS, 14L));
	private final ResearchInputParameters PARAMETERS_NovaYield = new ResearchInputParameters(Proficiency.NovaYield, 4, 1L, new ManifestItem(FreightType.XENOTECH_WEAPON_SYSTEMS, 14L));
	private final ResearchInputParameters PARAMETERS_PDYield = new ResearchInputParameters(Proficiency.DissociatorYield, 4, 1L, new ManifestItem(FreightType.XENOTECH_WEAPON_SYSTEMS, 14L));
	private final ResearchInputParameters PARAMETERS_EMYield = new ResearchInputParameters(Proficiency.EMYield, 4, 1L, new ManifestItem(FreightType.XENOTECH_WEAPON_SYSTEMS, 14L));
	private final ResearchInputParameters PARAMETERS_Targetting = new ResearchInputParameters(Proficiency.Targetting, 4, 1L, new ManifestItem(FreightType.XENOTECH_COMMAND_SYSTEMS, 14L));
	private final ResearchInputParameters PARAMETERS_Evasion = new ResearchInputParameters(Proficiency.Evasion, 4, 1L, new ManifestItem(FreightType.XENOTECH_COMMAND_SYSTEMS, 14L));
	private final ResearchInputParameters PARAMETERS_FleetCoordination = new ResearchInputParameters(Proficiency.FleetCoordination, 4, 1L, new ManifestItem(FreightType.XENOTECH_COMMAND_SYSTEMS, 14L));
	private final ResearchInputParameters PARAMETERS_ArmourAMResistance = new ResearchInputParameters(Proficiency.ArmourAntiMatterResistance, 4, 1L, new ManifestItem(FreightType.XENOTECH_HULL_PLATING, 14L));
	private final ResearchInputParameters PARAMETERS_ArmourNovaResistance = new ResearchInputParameters(Proficiency.ArmourNovaResistance, 2, 1L, new ManifestItem(FreightType.XENOTECH_HULL_PLATING, 14L));
	private final ResearchInputParameters PARAMETERS_ArmourStrength = new ResearchInputParameters(Proficiency.ArmourStrength, 3, 1L, new ManifestItem(FreightType.XENOTECH_HULL_PLATING, 14L));
	private final ResearchInputParameters PARAMETERS_DeflectorAMResistance = new ResearchInputParameters(Proficiency.DeflectorAntiMatterResistance, 2, 1L, new ManifestItem(FreightType.XENOTECH_DEFLECTOR_FIELD_GENERATORS, 14L));
	private final ResearchInputParameters PARAMETERS_DeflectorPDResistance = new ResearchInputParameters(Proficiency.DeflectorDissociatorResistance, 2, 1L, new ManifestItem(FreightType.XENOTECH_DEFLECTOR_FIELD_GENERATORS, 14L));
	private final ResearchInputParameters PARAMETERS_DeflectorNovaResistance = new ResearchInputParameters(Proficiency.DeflectorNovaResistance, 4, 1L, new ManifestItem(FreightType.XENOTECH_DEFLECTOR_FIELD_GENERATORS, 14L));
	private final ResearchInputParameters PARAMETERS_DeflectorStrength = new ResearchInputParameters(Proficiency.DeflectorStrength, 3, 1L, new ManifestItem(FreightType.XENOTECH_DEFLECTOR_FIELD_GENERATORS, 14L));
	private final ResearchInputParameters PARAMETERS_DeflectorStablization = new ResearchInputParameters(Proficiency.DeflectorStabilization, 3, 1L, new ManifestItem(FreightType.XENOTECH_DEFLECTOR_FIELD_STABILISERS, 14L));
	private final ResearchInputParameters PARAMETERS_HullAMResistance = new ResearchInputParameters(Proficiency.HullAntiMatterResistance, 4, 1L, new ManifestItem(FreightType.XENOTECH_HULL_PLATING, 14L));
	private final ResearchInputParameters PARAMETERS_HullNovaResistance = new ResearchInputParameters(Proficiency.HullNovaResistance, 2, 1L, new ManifestItem(FreightType.XENOTECH_HULL_PLATING, 14L));
	private final ResearchInputParameters PARAMETERS_HullPDResistance = new ResearchInputParameters(Proficiency.HullDissociatorResistance, 2, 1L, new ManifestItem(FreightType.XENOTECH_HULL_PLATING, 14L));
	private final ResearchInputParameters PARAMETERS_HullArchitecture = new ResearchInputParameters(Proficiency.HullArchitecture, 3, 1L, new ManifestItem(FreightType.XENOTECH_HULL_PLATING, 14L));
	private final ResearchInputParameters PARAMETERS_EPMAgency = new ResearchInputParameters(Proficiency.EPMAgency, 4, 1L, new ManifestItem(FreightType.XENOTECH_EPM_SYSTEMS, 14L));
	private final ResearchInputParameters PARAMETERS_EPMStrength = new ResearchInputParameters(Proficiency.EPMStrength, 3, 1L, new ManifestItem(FreightType.XENOTECH_EPM_SYSTEMS, 14L));
	private final ResearchInputParameters PARAMETERS_JumpRange = new ResearchInputParameters(Proficiency.JumpRange, 4, 1L, new ManifestItem(FreightType.XENOTECH_JUMP_ACTUATORS, 14L));
	private final ResearchInputParameters PARAMETERS_WarpAcceleration = new ResearchInputParameters(Proficiency.WarpAcceleration, 3, 1L, new ManifestItem(FreightType.XENOTECH_WARP_INDUCTORS, 14L));
	private final ResearchInputParameters PARAMETERS_ExtractionYield = new ResearchInputParameters(Proficiency.ExtractionYield, 4, 1L, new ManifestItem(FreightType.XENOTECH_DREDGE_COMPONENTS, 14L));

	@Override
	protected long getBaseSpecializationTimeMillans() {
		return BASE_SPECIALIZATION_TIME_MILLANS;
	}

	@Override
	protected long getBaseResearchTimeMillans() {
		return BASE_RESEARCH_TIME_MILLANS;
	}

	@Override
	public FacilityType getFacilityType() {
		return FacilityType.Xenoanalysis;
	}

	@Override
	public Facility copy() {
		// The copy carries module counts and both specializations but not the current task, so a
		// copy starts with no research in progress.
		XenoanalysisFacility clone = new XenoanalysisFacility();
		clone.setModules(modules);
		clone.setSpecifiedModules(specifiedModules);
		clone.setAllocatedModules(allocatedModules);
		clone.setDesiredSpecialization(desiredSpecialization);
		clone.setSpecialization(getSpecialization());
		return clone;
	}

	@Override
	protected ResearchInputParameters getResearchInputParameters(Proficiency proficiency) {
		// Switching on a null enum throws NullPointerException in Java, so null is answered before
		// the switch.
		if (proficiency == null)
			return null;
		switch(proficiency) {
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
		// Proficiencies missing from this switch get null, which the methods below treat as
		// nothing to research: zero material proficiency and complexity 1.
		default:
			return null;
		}
	}

	@Override
	protected BigDecimal getMaterialProficiency(long trials, List<FreightItem> consumedItems) {
		// Uses the base class's no-argument overload, so the result follows whatever
		// specialization the base class resolves, not a value passed in here.
		ResearchInputParameters params = getResearchInputParameters();
		if (params == null)
			return BigDecimal.ZERO;
		BigDecimal avgProficiency = BigDecimal.ZERO;
		long volume = 0L;
		Proficiency proficiency = params.getSpecialization();
		// Only xenotech items add knowledge, but every item adds to the volume divisor. So 10
		// units at group knowledge 2 plus 10 units of other freight give 20 / 20 = 1, not 2.
		for (FreightItem freightItem : consumedItems) {
			FreightSubType subType = freightItem.getSubType();
			volume = volume + freightItem.getVolume();
			if (subType != null && subType instanceof XenotechFreightSubType) {
				Group group = ((XenotechFreightSubType)subType).getGroup();
				// Each item contributes its group's knowledge of the specialization, weighted by
				// the item's volume.
				avgProficiency = avgProficiency.add(context.getStoryline().getGroupFactionKnowledge(group).get(proficiency).get().multiply(BigDecimal.valueOf(freightItem.getVolume())));
			}
		}
		try {
			// When no volume was consumed, there is no material to measure, so the result is zero.
			if (volume == 0L)
				return BigDecimal.ZERO;
			// BigDecimal.divide without a MathContext throws ArithmeticException when the quotient
			// does not terminate. For example, 1 / 3 falls through to the catch and returns a
			// double-based 0.333…
			return avgProficiency.divide(BigDecimal.valueOf(volume));
		} catch (ArithmeticException e) {
			return BigDecimal.valueOf(avgProficiency.doubleValue() / volume);
		}
	}

	/**
	 * Per-trial chance of one incremental step when the material's level does not exceed the
	 * faction's. The chance is 0.5 divided by the number of whole increments between them. With
	 * faction 1.0, material 0.7 and increment 0.1, steps = 3 and the chance is about 0.167. The
	 * only caller runs when material is at most the faction level, so steps is never negative.
	 */
	private double getIncrementalResearchSuccessChance(ProficiencyLevel factionProficiency, BigDecimal materialProficiency) {
		BigDecimal researchIncrement = factionProficiency.getProficiency().getResearchIncrement();
		// longValue truncates, so a gap of 2.5 increments counts as 2 steps.
		long steps = factionProficiency.get().subtract(materialProficiency).divide(researchIncrement).longValue();
		double chance = 0.5;
		if (steps == 0)
			return chance;
		return chance / steps;
	}

	@Override
	protected double getComplexity(long trials, List<FreightItem> consumedItems) {
		ResearchInputParameters params = getResearchInputParameters();
		if (params == null)
			return 1;
		// Volume-weighted average of each xenotech group's technical complexity, divided by total
		// volume as in getMaterialProficiency. For example, 10 units at complexity 3 plus 10 units
		// of other freight give 30 / 20 = 1.5.
		double complexity = 0;
		long volume = 0L;
		Proficiency proficiency = params.getSpecialization();
		for (FreightItem freightItem : consumedItems) {
			FreightSubType subType = freightItem.getSubType();
			volume = volume + freightItem.getVolume();
			if (subType != null && subType instanceof XenotechFreightSubType) {
				Group group = ((XenotechFreightSubType)subType).getGroup();
				complexity = complexity + group.getTechnicalComplexity() * freightItem.getVolume();
			}
		}
		// Floored at 1, so the complexity divisor in researchComplete can only lower the chance,
		// never raise it.
		return Math.max(1D, complexity / volume);
	}

	@Override
	public void researchComplete(FacilityResearchTask researchTask) {
		// The lock guards task, the insufficiency markers and the knowledge update, so two
		// completions cannot interleave.
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			// Returns without clearing or rescheduling the task.
			if (isDestroyed() || modules == 0)
				return;
			long trials= researchTask.getTrials();
			BigDecimal materialProficiency = researchTask.getMaterialProficiency();
			double complexity = researchTask.getComplexity();
			// No trials, or postResearch returning false, ends the task with no knowledge change
			// but still schedules a successor.
			if (trials == 0L || !postResearch()) {
				// clear the current research task and queue a new task.
				task = null;
				fireTaskUpdated();
				lastInsufficientConstructionFreightStoreSequenceNumber = -1;
				lastInsufficientResearchFreightStoreSequenceNumber = -1;
				scheduleTask();
				return;
			}
			ProficiencyLevel factionProficiency = getFactionProficiency(getSpecialization());
			Skill skill = getFacilityType().getSkill();
			AttributeModel attributeModel = installation.getInstallationContainer().getAttributeModel();
			SkillModel skillModel = installation.getInstallationContainer().getSkillModel();
			// Mastery is floored at 1 so that a zero level cannot wipe out the chance in the first
			// branch.
			int lvl = Math.max(1, skillModel.getMasteryLevel(skill, attributeModel));
			double successModifier;
			// The skill check scales the chance: critical failure sets it to 0, marginal failure
			// to a tenth, and any other result leaves it whole. A critical success also doubles
			// the trial count.
			switch(skillModel.skillCheck(skill, attributeModel, 0)) {
			case CriticalFailure:
				successModifier = 0D;
				break;
			case CriticalSuccess:
				successModifier = 1D;
				trials = trials * 2;
				break;
			case MarginalFailure:
				successModifier = 0.1D;
				break;
			default:
				successModifier = 1D;
				break;
			}
			BigDecimal researchIncrement = factionProficiency.getProficiency().getResearchIncrement();
			// When the material is ahead of the faction, the faction can gain several increments
			// at once. The gain is capped by the gap in whole increments and by getTestResult. For
			// example, material 1.5, faction 1.0 and increment 0.1 allow at most 5 steps, and lvl
			// 5 with complexity 2 gives a per-trial chance of 5 / 2 / 500 = 0.005.
			if (materialProficiency.compareTo(factionProficiency.get()) > 0) {
				long d = Math.min(materialProficiency.subtract(factionProficiency.get()).divide(researchIncrement).longValue(),StatisticsUtil.getTestResult(trials, (lvl * successModifier) / complexity / 500D));
				if (d > 0) {
					FactionKnowledge factionKnowledge = installation.getInstallationContainer().getFleetMember().getFleet().getFaction().getFactionKnowledge();
					// stripTrailingZeros keeps the stored value from gaining scale with each added
					// increment.
					BigDecimal result = factionProficiency.get().add(researchIncrement.multiply(BigDecimal.valueOf(d))).stripTrailingZeros();
					factionKnowledge.set(factionProficiency.getProficiency(), result);
				}
			} else {
				// Otherwise, progress is at most one increment per task, and only while the
				// faction is below the static knowledge level held for the specialization.
				BigDecimal groupProficiency = InvolvedGroupStaticData.factionKnowledge.get(getSpecialization()).get();
				if (factionProficiency.get().compareTo(groupProficiency) < 0) {
					long d = StatisticsUtil.getTestResult(trials, (getIncrementalResearchSuccessChance(factionProficiency, materialProficiency) * successModifier) / complexity);
					if (d > 0) {
						installation.getInstallationContainer().getFleetMember().getFleet().getFaction().getFactionKnowledge().set(factionProficiency.getProficiency(), factionProficiency.get().add(researchIncrement).stripTrailingZeros());
					}
				}
			}
			// Same teardown as the early-exit path: the task is cleared, the update is fired, both
			// insufficiency markers go back to -1, and the next task is scheduled.
			task = null;
			fireTaskUpdated();
			lastInsufficientConstructionFreightStoreSequenceNumber = -1;
			lastInsufficientResearchFreightStoreSequenceNumber = -1;
			scheduleTask();
		} finally {
			lock.unlock();
		}
	}

}
