/*
 * Describes a hull design as a template: it caches combat figures derived from its installation
 * design and mountings, and builds fleet members from itself. The constructor computes mounting
 * abilities first, then installation capabilities, cached strengths, initiative and threat, and
 * finally the hardpoint limits. Later changes go through setInstallationDesign or
 * setFactionKnowledge, which recompute capabilities and threat, or through setMountings, which
 * recomputes only the mounting abilities. Each member it creates takes a name from a counter that
 * advances per member. Identity comes from the uid alone, while designEquals compares content.
 */
package diaspora.solar.object.fleet.member;

import diaspora.DiasporaContext;
import diaspora.faction.FactionKnowledge;
import diaspora.faction.StructureDesignView;
import diaspora.freight.FreightType;
import diaspora.hardpoint.Emplacement;
import diaspora.hardpoint.EmplacementType;
import diaspora.hardpoint.HardpointModel;
import diaspora.hardpoint.HardpointUtil;
import diaspora.hardpoint.MountingList;
import diaspora.info.InfoGenerator;
import diaspora.info.InfoPanel;
import diaspora.installation.Installation;
import diaspora.installation.InstallationDesign;
import diaspora.installation.InstallationEquipmentBayModel;
import diaspora.installation.equipment.EquipmentCapabilities;
import diaspora.installation.factory.Factory;
import diaspora.installation.factory.FactoryType;
import diaspora.resource.ResourceType;
import diaspora.solar.object.fleet.engagement.DeploymentArea;
import diaspora.swing.AbstractHistoryItem;

import java.util.LinkedList;
import java.util.List;

public class StaticHullDesign implements Comparable<StaticHullDesign>
{
    private final String uid;
    private final String typeClass;
    private String namePrefix;
    
    private InstallationDesign installationDesign;
    private MountingList mountings;
    private AttributeModel attributes;
    private Designation designation;
    private DeploymentArea deployment = DeploymentArea.Forward;
    
    /**
     * Counter behind member names and class IDs; starts at 1 and moves forward on every name
     * handed out.
     */
    private int nextClassID;
    
    /**
     * One accumulator, refilled from the installation's equipment designs on each recalculation;
     * the strength fields below cache values read from it for the current volume.
     */
    private final EquipmentCapabilities capabilities;
    private double armourStrength;
    private double deflectorFieldStrength;
    private double deflectorStabiliserBoost;
    private double epmAgencyBoost;
    private double epmStrength;
    private int combatInitiative;
    
    /**
     * Both hardpoint limits are set only in the constructor, from the installation design given
     * there; setInstallationDesign does not refresh them.
     */
    private int hardpointCountLimit;
    private long hardpointVolumeLimit;
    
    private long threatValue;
    
    private boolean removed;
    
    private StaticHullDesignInfoGenerator infoGenerator;
    
    public StaticHullDesign(String uid, String typeClass, String namePrefix, InstallationDesign installationDesign, 
                            MountingList mountings, AttributeModel attributes)
    {
        this.designation = Designation.None;
        this.nextClassID = 1;
        this.capabilities = new EquipmentCapabilities();
        this.removed = false;
        
        this.uid = uid;
        this.typeClass = typeClass;
        this.namePrefix = namePrefix;
        this.installationDesign = installationDesign;
        this.mountings = mountings;
        this.attributes = attributes;
        
        // Mounting abilities are computed before setInstallationDesign, which triggers the
        // capability and threat recalculation that reads the mountings.
        calcMountingsCapabilities();
        setInstallationDesign(installationDesign);
        
        long requiredVolume = installationDesign.getRequiredVolume();
        hardpointVolumeLimit = HardpointUtil.getHardpointVolume(installationDesign.getRealEstateModules());
        // One more than the hull class of the required volume, so a hull class of 3 allows 4
        // hardpoints.
        hardpointCountLimit = EquipmentCapabilities.getHullClass(requiredVolume) + 1;
        
        recalcThreat();
    }
    
    public void setFactionKnowledge(FactionKnowledge knowledge)
    {
        // Knowledge goes to the capabilities before recalculating, so the cached strengths,
        // initiative and threat reflect it.
        capabilities.setFactionKnowledge(knowledge);
        recalcCapabilities();
    }
    
    public double getSensorRangeParsecs()
    {
        // Returns the same value as getSEWRange.
        return mountings.getSEWRange();
    }
    
    public Designation getDesignation()
    {
        return designation;
    }
    
    public void setDesignation(Designation designation)
    {
        this.designation = designation;
    }
    
    /**
     * Where members built to this design are placed in an engagement.
     */
    public DeploymentArea getDeployment()
    {
        return deployment;
    }
    
    public void setDeployment(DeploymentArea deployment)
    {
        this.deployment = deployment;
    }
    
    public AttributeModel getAttributeModel()
    {
        return attributes;
    }
    
    public String getUID()
    {
        return uid;
    }
    
    public String getTypeClass()
    {
        return typeClass;
    }
    
    public String getNamePrefix()
    {
        return namePrefix;
    }
    
    public MountingList getMountings()
    {
        return mountings;
    }
    
    public void setMountings(MountingList mountings)
    {
        this.mountings = mountings;
        // Only the mountings' abilities are refreshed here; the threat value keeps its old figure
        // until recalcCapabilities runs.
        calcMountingsCapabilities();
    }
    
    public void setNamePrefix(String namePrefix)
    {
        this.namePrefix = namePrefix;
    }
    
    public void setInstallationDesign(InstallationDesign installationDesign)
    {
        this.installationDesign = installationDesign;
        recalcCapabilities();
    }
    
    private void recalcCapabilities()
    {
        // Refills the shared capabilities from the current equipment designs; every read below
        // depends on this having run first.
        InstallationEquipmentBayModel.calcDesignCapabilities(capabilities, this.installationDesign.getEquipmentDesigns());
        
        long volume = getVolume();
        armourStrength = capabilities.getArmourStrength(volume);
        deflectorFieldStrength = capabilities.getDeflectorFieldStrength(volume);
        epmStrength = capabilities.getEPMStrength(volume);
        deflectorStabiliserBoost = capabilities.getDeflectorStabiliserBoost(volume);
        epmAgencyBoost = capabilities.getEPMAgencyBoost(volume);
        
        // Initiative is simply the hull class of the volume, so it changes only when the required
        // volume crosses a hull class boundary.
        combatInitiative = EquipmentCapabilities.getHullClass(volume);
        
        // Threat runs last because it reads the capabilities just refilled above.
        recalcThreat();
    }
    
    public long getVolume()
    {
        return installationDesign.getRequiredVolume();
    }
    
    public long getHullModules()
    {
        return installationDesign.getRealEstateModules();
    }
    
    public InstallationDesign getInstallationDesign()
    {
        return installationDesign;
    }
    
    public int getNextClassID()
    {
        return nextClassID;
    }
    
    public int getAndIncrementNextClassID()
    {
        // Post-increment: with the counter at 5 this returns 5 and leaves 6.
        return nextClassID++;
    }
    
    public void setNextClassID(int nextClassID)
    {
        this.nextClassID = nextClassID;
    }
    
    private Installation createNewInstallation(ResourceType type)
    {
        // All of the design's real estate modules are allocated to the new installation at once.
        Installation installation = installationDesign.createNewInstallation();
        installation.getRealEstateModel().setAllocatedModules(installationDesign.getRealEstateModules());
        // With a null type no factory is specialised; otherwise only Extraction factories are
        // touched.
        if (type != null)
        {
            for (Factory factory : installation.getIndustrialModel().getFactories())
            {
                if (factory.getFactoryType() == FactoryType.Extraction)
                {
                    // Maps each raw resource to its matching raw freight; resource types without a
                    // case reach default and leave the factory's specialisation unchanged.
                    switch (type)
                    {
                        case E_FILAMENTS:
                            factory.updateDesiredSpecialization(FreightType.RAW_E_FILAMENTS);
                            break;
                            
                        case MERCHANDISE_GEMSTONES:
                            factory.updateDesiredSpecialization(FreightType.RAW_GEMSTONES);
                            break;
                            
                        case MERCHANDISE_MINERALS_ORNAMENTAL:
                            factory.updateDesiredSpecialization(FreightType.RAW_MINERALS_ORNAMENTAL);
                            break;
                            
                        case K_FILAMENTS:
                            factory.updateDesiredSpecialization(FreightType.RAW_K_FILAMENTS);
                            break;
                            
                        case METALS_FERROUS:
                            factory.updateDesiredSpecialization(FreightType.RAW_METALS_FERROUS);
                            break;
                            
                        case METALS_NONFERROUS:
                            factory.updateDesiredSpecialization(FreightType.RAW_METALS_NONFERROUS);
                            break;
                            
                        case METALS_PRECIOUS:
                            factory.updateDesiredSpecialization(FreightType.RAW_METALS_PRECIOUS);
                            break;
                            
                        case METALS_RARE:
                            factory.updateDesiredSpecialization(FreightType.RAW_METALS_RARE);
                            break;
                            
                        case METALS_SUPERHEAVY:
                            factory.updateDesiredSpecialization(FreightType.RAW_METALS_SUPERHEAVY);
                            break;
                            
                        case MINERALS_INDUSTRIAL:
                            factory.updateDesiredSpecialization(FreightType.RAW_INDUSTRIAL);
                            break;
                            
                        case MINERALS_INORGANIC:
                            factory.updateDesiredSpecialization(FreightType.RAW_COMPOUNDS_INORGANIC);
                            break;
                            
                        case MINERALS_ORGANIC:
                            factory.updateDesiredSpecialization(FreightType.RAW_COMPOUNDS_ORGANIC);
                            break;
                            
                        case Q_FILAMENTS:
                            factory.updateDesiredSpecialization(FreightType.RAW_Q_FILAMENTS);
                            break;
                            
                        case WATER:
                            factory.updateDesiredSpecialization(FreightType.RAW_WATER);
                            break;
                            
                        default:
                            break;
                    }
                }
            }
        }
        return installation;
    }
    
    public DefaultFleetMember createNewBaseFleetMember(long memberId, SkillModel skillModel, ResourceType type)
    {
        // Each member gets its own mounting list from copyPending, along with its own munition
        // supply and attribute copy.
        MountingList list = mountings.copyPending();
        Installation installation = createNewInstallation(type);
        BaseFleetMemberHullModel hullModel = new BaseFleetMemberHullModel(type, typeClass, installation, list, 
                                                                           new MunitionSupply(), attributes.copy(), skillModel);
        // getNextName advances the design's counter, so every created member consumes one class
        // ID.
        DefaultFleetMember member = new DefaultFleetMember(memberId, getNextName(), hullModel);
        member.setDesignation(this.designation);
        member.setDeploymentArea(this.deployment);
        return member;
    }
    
    public DefaultFleetMember createNewStationFleetMember(long memberId, SkillModel skillModel, ResourceType type)
    {
        MountingList list = mountings.copyPending();
        Installation installation = createNewInstallation(type);
        // Identical to createNewBaseFleetMember except that a station hull model is built instead
        // of a base one.
        StationFleetMemberHullModel hullModel = new StationFleetMemberHullModel(type, typeClass, installation, list, 
                                                                           new MunitionSupply(), attributes.copy(), skillModel);
        DefaultFleetMember member = new DefaultFleetMember(memberId, getNextName(), hullModel);
        member.setDesignation(this.designation);
        member.setDeploymentArea(this.deployment);
        return member;
    }
    
    // Prefix followed by the class ID in base 36, zero-padded to four characters
    private final String getNextName()
    {
        // Base 36 after incrementing past the current ID: ID 46 gives "1A", padded to "001A", so
        // the name is the prefix plus "001A". From 1679616 upward the suffix is five characters,
        // because %4s pads but never truncates.
        String suffix = Integer.toString(nextClassID++, 36).toUpperCase();
        suffix = String.format("%4s", suffix).replace(' ', '0');
        return String.format("%s %s", namePrefix, suffix);
    }
    
    @Override
    public int compareTo(StaticHullDesign hullDesign)
    {
        // Ordering, equals and hashCode all use only the uid, so two designs with identical
        // content but different uids are distinct.
        return uid.compareTo(hullDesign.uid);
    }
    
    @Override
    public boolean equals(Object o)
    {
        if (o instanceof StaticHullDesign)
        {
            StaticHullDesign design = (StaticHullDesign) o;
            return uid.equals(design.uid);
        }
        return false;
    }
    
    @Override
    public int hashCode()
    {
        return uid.hashCode();
    }
    
    public boolean designEquals(StaticHullDesign design)
    {
        // Compares content and ignores the uid, deployment, class counter and removed flag, so a
        // copy made under a new uid still counts as design-equal.
        return typeClass.equals(design.typeClass)
                && namePrefix.equals(design.namePrefix)
                && (designation == design.designation)
                && installationDesign.designEquals(design.installationDesign)
                && mountings.designEquals(design.mountings)
                && attributes.equals(design.attributes);
    }
    
    @Override
    public String toString()
    {
        // For example a type class with a required volume of 5000 reads "<type class> (5000 SCU)".
        return typeClass + " (" + installationDesign.getRequiredVolume() + " SCU)";
    }
    
    public InfoGenerator getInfoGenerator(DiasporaContext context, FactionKnowledge factionKnowledge)
    {
        // Created once and cached; later calls return the first generator even if a different
        // context or knowledge is passed.
        if (this.infoGenerator != null)
        {
            return this.infoGenerator;
        }
        
        this.infoGenerator = new StaticHullDesignInfoGenerator(this, context, factionKnowledge);
        return this.infoGenerator;
    }
    
    private List<InfoPanel> getInfoPanels(DiasporaContext context, FactionKnowledge factionKnowledge)
    {
        // A fresh list holding one structure design view is built on every call.
        List<InfoPanel> panels = new LinkedList<>();
        panels.add(new StructureDesignView(context, this, factionKnowledge));
        return panels;
    }
    
    public void setAttributeModel(AttributeModel attributes)
    {
        this.attributes = attributes;
    }
    
    private void recalcThreat()
    {
        long threat = 0L;
        Emplacement emp;
        // Only AntiMatter, ElectroMagnetic, NovaEmission and PhysicalDissociator emplacements add
        // their base impact; empty hardpoints and other types add nothing.
        for (HardpointModel hardpoint : mountings)
        {
            emp = hardpoint.getEmplacement();
            if (emp != null)
            {
                switch (emp.getType())
                {
                    case AntiMatter:
                    case ElectroMagnetic:
                    case NovaEmission:
                    case PhysicalDissociator:
                        threat += emp.getBaseImpact();
                        break;
                        
                    default:
                        break;
                }
            }
        }
        
        double weaponFactor = Math.sqrt(threat);
        
        long volume = installationDesign.getRequiredVolume();
        double vitalsTotal = capabilities.getArmourStrength(volume)
                           + capabilities.getDeflectorFieldStrength(volume)
                           + capabilities.getEPMStrength(volume);
        
        // Worked example: base impacts totalling 100 give a weapon factor of 10, and vitals of 320
        // give sqrt(320 / 80) = 2, so the product is 20.
        double defenceFactor = Math.sqrt(vitalsTotal / 80.0);
        
        // The hull class is a floor, so a design with no counted weapons still rates at its hull
        // class rather than zero.
        threatValue = Math.max(EquipmentCapabilities.getHullClass(volume), (long) (weaponFactor * defenceFactor));
    }
    
    public long getThreat()
    {
        return threatValue;
    }
    
    private void calcMountingsCapabilities()
    {
        mountings.calcAbilities();
    }
    
    public int getCombatInitiative()
    {
        return combatInitiative;
    }
    
    public long getCargoCapacity()
    {
        // Twenty units per cargo module; 3 cargo modules give 60.
        return installationDesign.getCargoModules() * 20L;
    }
    
    public double getSEWRange()
    {
        return mountings.getSEWRange();
    }
    
    public double getArmourStrength()
    {
        return armourStrength;
    }
    
    public double getDeflectorFieldStrength()
    {
        return deflectorFieldStrength;
    }
    
    public double getDeflectorStabiliserBoost()
    {
        return deflectorStabiliserBoost;
    }
    
    public double getEPMAgencyBoost()
    {
        return epmAgencyBoost;
    }
    
    public double getAntiMatterYieldMultiplier()
    {
        return capabilities.getAntiMatterYieldMultiplier();
    }
    
    public double getNovaYieldMultiplier()
    {
        return capabilities.getNovaYieldMultiplier();
    }
    
    public double getDissociatorYieldMultiplier()
    {
        return capabilities.getDissociatorYieldMultiplier();
    }
    
    public double getEMYieldMultiplier()
    {
        return capabilities.getEMYieldMultiplier();
    }
    
    public int getTargettingBonus()
    {
        return capabilities.getTargettingBonus();
    }
    
    public int getEvasionBonus()
    {
        return capabilities.getEvasionBonus();
    }
    
    public double getEPMResistanceMultiplier()
    {
        return capabilities.getEPMResistanceMultiplier();
    }
    
    public double getDeflectorResistanceMultiplier(EmplacementType damageType)
    {
        return capabilities.getDeflectorResistanceMultiplier(damageType);
    }
    
    public double getArmourResistanceMultiplier(EmplacementType damageType)
    {
        return capabilities.getArmourResistanceMultiplier(damageType);
    }
    
    public double getHullResistanceMultiplier(EmplacementType damageType)
    {
        return capabilities.getHullResistanceMultiplier(damageType);
    }
    
    public double getEPMStrength()
    {
        return epmStrength;
    }
    
    public long getInhabitantCapacity()
    {
        // Five inhabitants per accommodation module, so 4 modules house 20.
        return installationDesign.getAccommodationModules() * 5L;
    }
    
    public long getDockCapacity()
    {
        // Dock and shipyard capacity use the same 20-per-module rate as cargo.
        return installationDesign.getDockModules() * 20L;
    }
    
    public long getShipyardCapacity()
    {
        return installationDesign.getShipyardModules() * 20L;
    }
    
    public int getHardpointCountLimit()
    {
        return hardpointCountLimit;
    }
    
    public long getHardpointVolumeLimit()
    {
        return hardpointVolumeLimit;
    }
    
    public void setRemoved(boolean removed)
    {
        this.removed = removed;
    }
    
    public boolean isRemoved()
    {
        return this.removed;
    }
    
    /**
     * The copy starts with class ID 1 and is not marked removed, whatever this design's state is;
     * only the designation and deployment are carried over.
     */
    public StaticHullDesign copy(String uid)
    {
        // The copy passes through the constructor, so its capabilities, threat and hardpoint
        // limits are recomputed; its capabilities hold no faction knowledge until
        // setFactionKnowledge is called on it.
        StaticHullDesign copy = new StaticHullDesign(uid, typeClass, namePrefix, installationDesign.copy(), mountings.copy(), 
                                                     attributes.copy());
        copy.setDesignation(this.designation);
        copy.setDeployment(this.deployment);
        return copy;
    }
    
    public long getMaintenance()
    {
        long instMaint = installationDesign.getBaseMaintenance();
        long mountMaint = getMountings().getSpecifiedMaintenance();
        
        // Half the installation's base maintenance is raised to the power 1.1, truncated, and
        // added to the mountings' maintenance. A base of 200 gives 100^1.1 ≈ 158.49, so 158 is
        // added. Halving is done in floating point, so odd bases are not rounded down first.
        return (long) Math.pow(instMaint / 2d, 1.1) + mountMaint;
    }
    
    public double getMaintenanceSCU()
    {
        // Maintenance expressed in SCU at 2048 per SCU, so a maintenance of 4096 reads 2.0.
        return getMaintenance() / 2048.0;
    }
    
    /**
     * Adapts a design to the info panel history: its name is the type class and cannot be edited,
     * it has no parent, and its removed state mirrors the design's.
     */
    static private final class StaticHullDesignInfoGenerator extends AbstractHistoryItem implements InfoGenerator
    {
        private final StaticHullDesign design;
        private final DiasporaContext context;
        private final FactionKnowledge factionKnowledge;
        
        public StaticHullDesignInfoGenerator(StaticHullDesign design, DiasporaContext context, FactionKnowledge factionKnowledge)
        {
            this.design = design;
            this.context = context;
            this.factionKnowledge = factionKnowledge;
        }
        
        @Override
        public Object getSource()
        {
            return design;
        }
        
        @Override
        public List<InfoPanel> getPanels()
        {
            // Delegates to the design's private panel builder, so every request yields a new panel
            // list.
            return design.getInfoPanels(context, factionKnowledge);
        }
        
        @Override
        public String getName()
        {
            return design.getTypeClass();
        }
        
        @Override
        public void setName(String name)
        {
            
        }
        
        @Override
        public boolean isNameEditable()
        {
            return false;
        }
        
        @Override
        public boolean isRemoved()
        {
            // Reads the design's flag live, so setRemoved on the design shows up here without
            // further updates.
            return design.isRemoved();
        }
        
        @Override
        public String getParentName()
        {
            return null;
        }

        @Override
        public void showParent()
        {

        }
    }
}
