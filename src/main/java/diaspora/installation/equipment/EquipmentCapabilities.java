/*
 * Accumulates module counts per equipment type through add, and reset clears them before the next
 * fit is added. Each query takes the hull volume, turns a module count into a strength with
 * getStrength, and scales it by the faction's proficiency level. Built counts give current values
 * and specified counts give designed ones; the property methods pair the two. Yield, targetting
 * and resistance multipliers come from proficiencies alone, and the hull class helpers depend only
 * on volume.
 */
package diaspora.installation.equipment;

import diaspora.faction.FactionKnowledge;
import diaspora.faction.Proficiency;
import diaspora.hardpoint.EmplacementType;
import diaspora.renderer.DoubleProperty;

import java.util.EnumMap;
import java.util.Map;

/**
 * What an equipment fit gives a hull: module totals per equipment type, built and specified,
 * turned into strengths by the share of the hull volume they take and by the owning faction's
 * proficiencies. Each module takes 30 units of hull volume.
 */
public class EquipmentCapabilities {

    private static final double MODULE_VOLUME = 30.0;

    /**
     * Types never added have no entry and read as zero through getModules.
     */
    private final Map<EquipmentType, Long> modules = new EnumMap<EquipmentType, Long>(EquipmentType.class);
    private final Map<EquipmentType, Long> specifiedModules = new EnumMap<EquipmentType, Long>(EquipmentType.class);
    /**
     * May be null, in which case proficiencies fall back to their type's initial level.
     */
    private FactionKnowledge factionKnowledge;

    public EquipmentCapabilities() {
    }

    public EquipmentCapabilities(FactionKnowledge factionKnowledge) {
        this.factionKnowledge = factionKnowledge;
    }

    /**
     * Faction knowledge is kept; only the module totals are cleared.
     */
    public void reset() {
        modules.clear();
        specifiedModules.clear();
    }

    public void setFactionKnowledge(FactionKnowledge factionKnowledge) {
        this.factionKnowledge = factionKnowledge;
    }

    /**
     * Adds built and specified modules of one equipment type.
     */
    public void add(EquipmentType type, long builtModules, long specified) {
        // Adds to any earlier total, so adding 3 and then 4 modules of one type leaves 7.
        modules.put(type, getModules(type) + builtModules);
        specifiedModules.put(type, getSpecifiedModules(type) + specified);
    }

    private long getModules(EquipmentType type) {
        Long m = modules.get(type);
        return m == null ? 0 : m;
    }

    private long getSpecifiedModules(EquipmentType type) {
        Long m = specifiedModules.get(type);
        return m == null ? 0 : m;
    }

    /**
     * The level of a proficiency; with no faction an untrained level: 1 for factors, 0 for
     * absolute values.
     */
    private double getProficiency(Proficiency proficiency) {
        if (factionKnowledge == null) {
            return proficiency.getType().getInitialLevel().doubleValue();
        }
        return factionKnowledge.get(proficiency).doubleValue();
    }

    /**
     * The share of the hull volume the modules take, scaled so a hull given over wholly to one
     * type scores 1000.
     */
    private static double getStrength(long typeModules, double volume) {
        // Guards against division by zero or a negative volume, and returns no strength for zero
        // modules.
        if (volume <= 0 || typeModules <= 0) {
            return 0;
        }
        // For example, 10 modules in a hull of volume 3,000 take 300 units, which gives a strength
        // of 100.
        return 1000.0 * typeModules * MODULE_VOLUME / volume;
    }

    public double getWarpAccelerationG(double volume, double warpBoost) {
        // With a strength of 100 the warp power is 10; the boost is added before the proficiency
        // factor is applied.
        final double power = EquipmentDesign.getWarpPower(getStrength(getModules(EquipmentType.WarpDrive), volume));
        return (power + warpBoost) * getProficiency(Proficiency.WarpAcceleration);
    }

    public DoubleProperty getWarpAccelerationGProperty(double volume, double warpBoost) {
        // The designed value uses specified modules with the same boost and proficiency as the
        // built value.
        final double designed = (EquipmentDesign.getWarpPower(getStrength(getSpecifiedModules(EquipmentType.WarpDrive), volume)) + warpBoost)
                * getProficiency(Proficiency.WarpAcceleration);
        return new DoubleProperty(getWarpAccelerationG(volume, warpBoost), designed);
    }

    /**
     * No range until the jump drive reaches its minimum size.
     */
    private double getJumpDriveRange(long jumpModules, double volume) {
        // The minimum is compared against the module count rather than the strength, so a large
        // hull with few jump modules gets no range.
        if (jumpModules < EquipmentType.JumpDrive.getMinSize()) {
            return 0;
        }
        // A strength of 100 gives 1.0 times the JumpRange proficiency.
        return getStrength(jumpModules, volume) / 100.0 * getProficiency(Proficiency.JumpRange);
    }

    public double getJumpDriveRange(double volume) {
        return getJumpDriveRange(getModules(EquipmentType.JumpDrive), volume);
    }

    public DoubleProperty getJumpDriveRangeProperty(double volume) {
        // The built range and the range the specified modules would give, both through the
        // minimum-size check.
        return new DoubleProperty(getJumpDriveRange(volume), getJumpDriveRange(getSpecifiedModules(EquipmentType.JumpDrive), volume));
    }

    public double getArmourStrength(double volume) {
        return getStrength(getModules(EquipmentType.Armour), volume) * getProficiency(Proficiency.ArmourStrength);
    }

    public double getDesiredArmourStrength(double volume) {
        return getStrength(getSpecifiedModules(EquipmentType.Armour), volume) * getProficiency(Proficiency.ArmourStrength);
    }

    public double getDeflectorFieldStrength(double volume) {
        return getStrength(getModules(EquipmentType.DeflectorField), volume) * getProficiency(Proficiency.DeflectorStrength);
    }

    public double getDesiredDeflectorFieldStrength(double volume) {
        return getStrength(getSpecifiedModules(EquipmentType.DeflectorField), volume) * getProficiency(Proficiency.DeflectorStrength);
    }

    public double getDeflectorStabiliserBoost(double volume) {
        return getStrength(getModules(EquipmentType.DeflectorStabliser), volume) * getProficiency(Proficiency.DeflectorStabilization);
    }

    public double getEPMStrength(double volume) {
        return getStrength(getModules(EquipmentType.EPMShell), volume) * getProficiency(Proficiency.EPMStrength);
    }

    public double getDesiredEPMStrength(double volume) {
        return getStrength(getSpecifiedModules(EquipmentType.EPMShell), volume) * getProficiency(Proficiency.EPMStrength);
    }

    public double getEPMAgencyBoost(double volume) {
        return getStrength(getModules(EquipmentType.EPMAgency), volume) * getProficiency(Proficiency.EPMAgency);
    }

    public double getAntiMatterYieldMultiplier() {
        return getProficiency(Proficiency.AntiMatterYield);
    }

    public double getNovaYieldMultiplier() {
        return getProficiency(Proficiency.NovaYield);
    }

    public double getDissociatorYieldMultiplier() {
        return getProficiency(Proficiency.DissociatorYield);
    }

    public double getEMYieldMultiplier() {
        return getProficiency(Proficiency.EMYield);
    }

    public int getTargettingBonus() {
        // The proficiency is truncated towards zero when cast to int.
        return (int) getProficiency(Proficiency.Targetting);
    }

    public int getEvasionBonus() {
        return (int) getProficiency(Proficiency.Evasion);
    }

    public double getEPMResistanceMultiplier() {
        // Uses the same EPMStrength proficiency that scales the EPM shell strength.
        return getProficiency(Proficiency.EPMStrength);
    }

    /**
     * The deflector's resistance to a weapon type; types without a proficiency are not resisted.
     */
    public double getDeflectorResistanceMultiplier(EmplacementType type) {
        switch (type) {
        case AntiMatter:
            return getProficiency(Proficiency.DeflectorAntiMatterResistance);
        case PhysicalDissociator:
            return getProficiency(Proficiency.DeflectorDissociatorResistance);
        case NovaEmission:
            return getProficiency(Proficiency.DeflectorNovaResistance);
        default:
            return 1.0;
        }
    }

    public double getArmourResistanceMultiplier(EmplacementType type) {
        // Armour has no dissociator case, so dissociator weapons get the default 1.0.
        switch (type) {
        case AntiMatter:
            return getProficiency(Proficiency.ArmourAntiMatterResistance);
        case NovaEmission:
            return getProficiency(Proficiency.ArmourNovaResistance);
        default:
            return 1.0;
        }
    }

    public double getHullResistanceMultiplier(EmplacementType type) {
        switch (type) {
        case AntiMatter:
            return getProficiency(Proficiency.HullAntiMatterResistance);
        case PhysicalDissociator:
            return getProficiency(Proficiency.HullDissociatorResistance);
        case NovaEmission:
            return getProficiency(Proficiency.HullNovaResistance);
        default:
            return 1.0;
        }
    }

    /**
     * The size class of a hull: one class per factor of ten in volume above 100, so 1,000 is
     * class 1 and 1,000,000 class 4.
     */
    public static int getHullClass(double volume) {
        // Besides classing 100 to 999 as 0, this stops volumes below 100 from giving a negative
        // class.
        if (volume < 1000) {
            return 0;
        }
        // For example, 50,000 has a log10 of about 4.7, which floors to 4, giving class 2.
        return (int) Math.floor(Math.log10(volume)) - 2;
    }

    public static String hullClassToString(double volume) {
        return "Class " + getHullClass(volume);
    }
}
