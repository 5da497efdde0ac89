/*
 * Turns game state into a length-prefixed, big-endian byte stream. The structured write methods
 * descend from factions through fleets, members, installations, factories, agents and rule terms,
 * and all of them end in the primitive writers, which pass every byte through writeImpl so
 * outputSize counts them. Where an object may be one of several classes, an instanceof chain
 * writes a tag constant before that variant's fields and rejects unknown classes with
 * IllegalArgumentException. Collections carry an int count and many nullable values a one-byte
 * presence flag, so the call order inside each method is the format. Top-level sections do not
 * call each other; the caller orders them and then calls close().
 */
package diaspora.game;

import diaspora.agent.Agent;
import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.behaviour.BehaviourServiceBinding;
import diaspora.agent.belief.Belief;
import diaspora.agent.belief.BeliefSet;
import diaspora.agent.condition.Condition;
import diaspora.agent.condition.Conjunction;
import diaspora.agent.postcondition.BeliefChange;
import diaspora.agent.postcondition.BeliefChangeSet;
import diaspora.agent.predicate.AttitudeEqualsPredicate;
import diaspora.agent.predicate.DesignationEqualsPredicate;
import diaspora.agent.predicate.FactionEqualsPredicate;
import diaspora.agent.predicate.FleetEqualsPredicate;
import diaspora.agent.predicate.HasExportsOfTypesPredicate;
import diaspora.agent.predicate.HasExportsPredicate;
import diaspora.agent.predicate.HasTributePredicate;
import diaspora.agent.predicate.IsBehaviourTargetPredicate;
import diaspora.agent.predicate.IsFleetMemberOfPredicate;
import diaspora.agent.predicate.IsHostilePredicate;
import diaspora.agent.predicate.IsMobilePredicate;
import diaspora.agent.predicate.IsSystemMemberOfPredicate;
import diaspora.agent.predicate.IsTrackedPredicate;
import diaspora.agent.predicate.NumberEqualsPredicate;
import diaspora.agent.predicate.NumberGreaterThanEqualsPredicate;
import diaspora.agent.predicate.NumberGreaterThanPredicate;
import diaspora.agent.predicate.NumberLessThanEqualsPredicate;
import diaspora.agent.predicate.NumberLessThanPredicate;
import diaspora.agent.predicate.Predicate;
import diaspora.agent.predicate.StringEqualsPredicate;
import diaspora.agent.predicate.SystemEqualsPredicate;
import diaspora.agent.predicate.True;
import diaspora.agent.service.Service;
import diaspora.agent.task.AgentTask;
import diaspora.agent.task.AsteroidOrbitAgentTask;
import diaspora.agent.task.CelestialOrbitAgentTask;
import diaspora.agent.task.DeliverTributeAgentTask;
import diaspora.agent.task.ExchangeAgentTask;
import diaspora.agent.task.ExportAgentTask;
import diaspora.agent.task.ExportTypesAgentTask;
import diaspora.agent.task.FilamentOrbitAgentTask;
import diaspora.agent.task.GiveAgentTask;
import diaspora.agent.task.IdleAgentTask;
import diaspora.agent.task.ImportAgentTask;
import diaspora.agent.task.ImportTypesAgentTask;
import diaspora.agent.task.InterceptAgentTask;
import diaspora.agent.task.JumpToAgentTask;
import diaspora.agent.task.MoveToAgentTask;
import diaspora.agent.task.RearmAgentTask;
import diaspora.agent.task.RendezvousAgentTask;
import diaspora.agent.task.TakeAgentTask;
import diaspora.agent.task.TrackAgentTask;
import diaspora.agent.task.TransferLimitedPassengersAgentTask;
import diaspora.agent.task.TransferPassengersAgentTask;
import diaspora.agent.task.TransferSpeciesPassengersAgentTask;
import diaspora.agent.term.FleetList;
import diaspora.agent.term.SpeciesSet;
import diaspora.agent.term.SystemList;
import diaspora.agent.term.SystemTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.belief.AsteroidBeltTypeBeliefTerm;
import diaspora.agent.term.belief.AttitudeBeliefTerm;
import diaspora.agent.term.belief.DesignationBeliefTerm;
import diaspora.agent.term.belief.FactionBeliefTerm;
import diaspora.agent.term.belief.FleetBeliefTerm;
import diaspora.agent.term.belief.FleetListBeliefTerm;
import diaspora.agent.term.belief.FreightTypeBeliefTerm;
import diaspora.agent.term.belief.FreightTypeSetBeliefTerm;
import diaspora.agent.term.belief.ManifestBeliefTerm;
import diaspora.agent.term.belief.MiningResourceTypeBeliefTerm;
import diaspora.agent.term.belief.NumberBeliefTerm;
import diaspora.agent.term.belief.OrbitableBeliefTerm;
import diaspora.agent.term.belief.SpeciesBeliefTerm;
import diaspora.agent.term.belief.SpeciesSetBeliefTerm;
import diaspora.agent.term.belief.StringBeliefTerm;
import diaspora.agent.term.belief.SystemBeliefTerm;
import diaspora.agent.term.belief.SystemListBeliefTerm;
import diaspora.agent.term.client.FleetClient;
import diaspora.agent.term.constant.AsteroidBeltTypeConstant;
import diaspora.agent.term.constant.AttitudeConstant;
import diaspora.agent.term.constant.DesignationConstant;
import diaspora.agent.term.constant.FactionConstant;
import diaspora.agent.term.constant.FleetConstant;
import diaspora.agent.term.constant.FleetListConstant;
import diaspora.agent.term.constant.FreightTypeConstant;
import diaspora.agent.term.constant.FreightTypeSetConstant;
import diaspora.agent.term.constant.LocalSystemConstant;
import diaspora.agent.term.constant.ManifestConstant;
import diaspora.agent.term.constant.MiningResourceTypeConstant;
import diaspora.agent.term.constant.NumberConstant;
import diaspora.agent.term.constant.OrbitableConstant;
import diaspora.agent.term.constant.OurFactionConstant;
import diaspora.agent.term.constant.SpeciesConstant;
import diaspora.agent.term.constant.SpeciesSetConstant;
import diaspora.agent.term.constant.StringConstant;
import diaspora.agent.term.constant.SystemConstant;
import diaspora.agent.term.constant.SystemListConstant;
import diaspora.agent.term.constant.ThisFleetConstant;
import diaspora.agent.term.function.attitude.FactionAttitude;
import diaspora.agent.term.function.designation.FleetDesignation;
import diaspora.agent.term.function.faction.FleetFaction;
import diaspora.agent.term.function.fleet.GetFleet;
import diaspora.agent.term.function.fleetlist.ReverseFleetList;
import diaspora.agent.term.function.fleetlist.RotateFleetList;
import diaspora.agent.term.function.fleetlist.ShuffleFleetList;
import diaspora.agent.term.function.number.Add;
import diaspora.agent.term.function.number.BehaviourTargetCount;
import diaspora.agent.term.function.number.Divide;
import diaspora.agent.term.function.number.FleetThreat;
import diaspora.agent.term.function.number.FleetVolume;
import diaspora.agent.term.function.number.FreightLoad;
import diaspora.agent.term.function.number.FreightSpace;
import diaspora.agent.term.function.number.FreightTypeLoad;
import diaspora.agent.term.function.number.FreightTypeSpace;
import diaspora.agent.term.function.number.Max;
import diaspora.agent.term.function.number.Min;
import diaspora.agent.term.function.number.MiningOutputSpace;
import diaspora.agent.term.function.number.Multiply;
import diaspora.agent.term.function.number.NumberConditional;
import diaspora.agent.term.function.number.ReplenishmentsDays;
import diaspora.agent.term.function.number.SparesDays;
import diaspora.agent.term.function.number.Subtract;
import diaspora.agent.term.function.number.TributeTimeElapsedPct;
import diaspora.agent.term.function.orbitable.SystemPrimaryStar;
import diaspora.agent.term.function.system.FleetLocation;
import diaspora.agent.term.function.system.GetSystem;
import diaspora.agent.term.function.systemlist.ReverseSystemList;
import diaspora.agent.term.function.systemlist.RotateSystemList;
import diaspora.agent.term.function.systemlist.ShuffleSystemList;
import diaspora.agent.term.variable.global.AsteroidBeltTypeGlobalVariableTerm;
import diaspora.agent.term.variable.global.AttitudeGlobalVariableTerm;
import diaspora.agent.term.variable.global.DesignationGlobalVariableTerm;
import diaspora.agent.term.variable.global.FactionGlobalVariableTerm;
import diaspora.agent.term.variable.global.FleetGlobalVariableTerm;
import diaspora.agent.term.variable.global.FleetListGlobalVariableTerm;
import diaspora.agent.term.variable.global.FreightTypeGlobalVariableTerm;
import diaspora.agent.term.variable.global.FreightTypeSetGlobalVariableTerm;
import diaspora.agent.term.variable.global.ManifestGlobalVariableTerm;
import diaspora.agent.term.variable.global.MiningResourceTypeGlobalVariableTerm;
import diaspora.agent.term.variable.global.NumberGlobalVariableTerm;
import diaspora.agent.term.variable.global.OrbitableGlobalVariableTerm;
import diaspora.agent.term.variable.global.SpeciesGlobalVariableTerm;
import diaspora.agent.term.variable.global.SpeciesSetGlobalVariableTerm;
import diaspora.agent.term.variable.global.StringGlobalVariableTerm;
import diaspora.agent.term.variable.global.SystemGlobalVariableTerm;
import diaspora.agent.term.variable.global.SystemListGlobalVariableTerm;
import diaspora.agent.term.variable.system.AsteroidBeltTypeFactionVariableTerm;
import diaspora.agent.term.variable.system.AttitudeFactionVariableTerm;
import diaspora.agent.term.variable.system.DesignationFactionVariableTerm;
import diaspora.agent.term.variable.system.FactionFactionVariableTerm;
import diaspora.agent.term.variable.system.FleetFactionVariableTerm;
import diaspora.agent.term.variable.system.FleetListFactionVariableTerm;
import diaspora.agent.term.variable.system.FreightTypeFactionVariableTerm;
import diaspora.agent.term.variable.system.FreightTypeSetFactionVariableTerm;
import diaspora.agent.term.variable.system.ManifestFactionVariableTerm;
import diaspora.agent.term.variable.system.MiningResourceTypeFactionVariableTerm;
import diaspora.agent.term.variable.system.NumberFactionVariableTerm;
import diaspora.agent.term.variable.system.OrbitableFactionVariableTerm;
import diaspora.agent.term.variable.system.SpeciesFactionVariableTerm;
import diaspora.agent.term.variable.system.SpeciesSetFactionVariableTerm;
import diaspora.agent.term.variable.system.StringFactionVariableTerm;
import diaspora.agent.term.variable.system.SystemFactionVariableTerm;
import diaspora.agent.term.variable.system.SystemListFactionVariableTerm;
import diaspora.alliance.Alliance;
import diaspora.color.GeneralColours;
import diaspora.faction.Attitude;
import diaspora.faction.Faction;
import diaspora.faction.FactionColours;
import diaspora.faction.FactionGovernmentMetrics;
import diaspora.faction.FactionKnowledge;
import diaspora.faction.GovernmentMetric;
import diaspora.faction.Proficiency;
import diaspora.faction.ProficiencyLevel;
import diaspora.faction.diplomacy.FactionRelation;
import diaspora.faction.diplomacy.OpinionModifier;
import diaspora.faction.diplomacy.PendingLegislation;
import diaspora.faction.diplomacy.PossibleTreaty;
import diaspora.faction.diplomacy.Treaty;
import diaspora.faction.diplomacy.correspondence.Message;
import diaspora.faction.diplomacy.demand.ContainmentFactionDemandModel;
import diaspora.faction.diplomacy.demand.DefaultFactionDemandModel;
import diaspora.faction.diplomacy.demand.FactionDemand;
import diaspora.faction.diplomacy.demand.FactionDemandModel;
import diaspora.faction.diplomacy.demand.TributeFactionDemandModel;
import diaspora.faction.diplomacy.news.NewsItem;
import diaspora.faction.variable.definition.FactionVariableDefinition;
import diaspora.faction.variable.definition.FactionVariableDefinitionSet;
import diaspora.faction.variable.global.FactionGlobalVariable;
import diaspora.faction.variable.global.FactionGlobalVariableSet;
import diaspora.faction.variable.system.FactionSystemVariable;
import diaspora.faction.variable.system.FactionSystemVariableSet;
import diaspora.freight.CommodityFreightSubType;
import diaspora.freight.FreightItem;
import diaspora.freight.FreightStore;
import diaspora.freight.FreightStoreLimits;
import diaspora.freight.FreightSubType;
import diaspora.freight.FreightType;
import diaspora.freight.FreightTypeSet;
import diaspora.freight.LiveResourceFreightSubType;
import diaspora.freight.Manifest;
import diaspora.freight.ManifestItem;
import diaspora.freight.RawResourceFreightSubType;
import diaspora.freight.XenotechFreightSubType;
import diaspora.galactic.GalacticModelSaveData;
import diaspora.galactic.generator.GalaxyGeneratorKey;
import diaspora.galactic.object.DeepSpaceKey;
import diaspora.hardpoint.Emplacement;
import diaspora.hardpoint.HardpointModel;
import diaspora.hardpoint.MountingList;
import diaspora.installation.Installation;
import diaspora.installation.InstallationAccommodationModel;
import diaspora.installation.InstallationCargoBayModel;
import diaspora.installation.InstallationConstruction;
import diaspora.installation.InstallationDesign;
import diaspora.installation.InstallationDockModel;
import diaspora.installation.InstallationEquipmentBayModel;
import diaspora.installation.InstallationIndustrialModel;
import diaspora.installation.InstallationRealEstateModel;
import diaspora.installation.InstallationRecreationModel;
import diaspora.installation.InstallationResearchModel;
import diaspora.installation.InstallationShipyardModel;
import diaspora.installation.equipment.Equipment;
import diaspora.installation.equipment.EquipmentDesign;
import diaspora.installation.factory.AgricultureFactory;
import diaspora.installation.factory.ChemicalFactory;
import diaspora.installation.factory.ComponentFactory;
import diaspora.installation.factory.Factory;
import diaspora.installation.factory.FactoryBufferedTask;
import diaspora.installation.factory.FactoryDesign;
import diaspora.installation.factory.FactoryEfficiencyModel;
import diaspora.installation.factory.FactoryManufacturingTask;
import diaspora.installation.factory.FactorySpecializationTask;
import diaspora.installation.factory.FactoryTask;
import diaspora.installation.factory.FactoryUtilizationModel;
import diaspora.installation.factory.MaterialsFactory;
import diaspora.installation.factory.MunitionsFactory;
import diaspora.installation.factory.ProductFactory;
import diaspora.installation.factory.RefineryFactory;
import diaspora.installation.factory.ResourceExtractionFactory;
import diaspora.installation.factory.SupplyFactory;
import diaspora.installation.research.Facility;
import diaspora.installation.research.FacilityDesign;
import diaspora.installation.research.FacilityResearchTask;
import diaspora.installation.research.FacilitySpecializationTask;
import diaspora.installation.research.FacilityTask;
import diaspora.installation.research.IncrementalResearchFacility;
import diaspora.installation.research.XenoanalysisFacility;
import diaspora.renderer.Efficiency;
import diaspora.resource.ResourceType;
import diaspora.resource.ResourceZoneActivity;
import diaspora.resource.ResourceZoneManager;
import diaspora.settings.SettingsManager;
import diaspora.solar.PlayerRouteConstraint;
import diaspora.solar.ResourceBeltType;
import diaspora.solar.SolarModel;
import diaspora.solar.object.OrbitalConfiguration;
import diaspora.solar.object.fleet.AbsoluteOrbitingConfiguration;
import diaspora.solar.object.fleet.DeliverTributeRendezvousAction;
import diaspora.solar.object.fleet.ExportRendezvousAction;
import diaspora.solar.object.fleet.ExportTypesRendezvousAction;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetDescriptor;
import diaspora.solar.object.fleet.FreightRendezvousAction;
import diaspora.solar.object.fleet.ImportRendezvousAction;
import diaspora.solar.object.fleet.ImportTypesRendezvousAction;
import diaspora.solar.object.fleet.JoinRendezvousAction;
import diaspora.solar.object.fleet.OrbitingConfiguration;
import diaspora.solar.object.fleet.RearmRendezvousAction;
import diaspora.solar.object.fleet.RelativeOrbitingConfiguration;
import diaspora.solar.object.fleet.RendezvousAction;
import diaspora.solar.object.fleet.RescueRendezvousAction;
import diaspora.solar.object.fleet.TrackRendezvousAction;
import diaspora.solar.object.fleet.TransferInhabitantsRendezvousAction;
import diaspora.solar.object.fleet.TransferLimitedPassengersRendezvousAction;
import diaspora.solar.object.fleet.TransferPassengersRendezvousAction;
import diaspora.solar.object.fleet.TransferSpeciesPassengersRendezvousAction;
import diaspora.solar.object.fleet.engagement.DeploymentArea;
import diaspora.solar.object.fleet.member.Attribute;
import diaspora.solar.object.fleet.member.AttributeLevel;
import diaspora.solar.object.fleet.member.AttributeModel;
import diaspora.solar.object.fleet.member.BaseFleetMemberHullModel;
import diaspora.solar.object.fleet.member.DefaultFleetMember;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.FleetMemberHullModel;
import diaspora.solar.object.fleet.member.LightweightBaseFleetMember;
import diaspora.solar.object.fleet.member.LightweightMobileFleetMember;
import diaspora.solar.object.fleet.member.MobileFleetMemberHullModel;
import diaspora.solar.object.fleet.member.MobileHullConstruction;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.solar.object.fleet.member.MunitionModel;
import diaspora.solar.object.fleet.member.Skill;
import diaspora.solar.object.fleet.member.SkillLevel;
import diaspora.solar.object.fleet.member.SkillModel;
import diaspora.solar.object.fleet.member.StaticHullDesign;
import diaspora.solar.object.fleet.member.StationFleetMemberHullModel;
import diaspora.solar.object.fleet.motion.AnticlockwiseArcMotionSegment;
import diaspora.solar.object.fleet.motion.ClockwiseArcMotionSegment;
import diaspora.solar.object.fleet.motion.ConstantVelocityMotionSegment;
import diaspora.solar.object.fleet.motion.LinearMotionSegment;
import diaspora.solar.object.fleet.motion.MotionSegment;
import diaspora.solar.object.fleet.motion.NavigationalConfiguration;
import diaspora.solar.object.fleet.motion.TerminalMotionSegment;
import diaspora.solar.object.fleet.task.ArterialJumpTask;
import diaspora.solar.object.fleet.task.BuildBaseTask;
import diaspora.solar.object.fleet.task.BuildStationTask;
import diaspora.solar.object.fleet.task.EnterAsteroidFieldTask;
import diaspora.solar.object.fleet.task.FleetTask;
import diaspora.solar.object.fleet.task.GeneralJumpToDeepSpaceTask;
import diaspora.solar.object.fleet.task.GeneralJumpToSystemTask;
import diaspora.solar.object.fleet.task.InterceptTask;
import diaspora.solar.object.fleet.task.MoveToTask;
import diaspora.solar.object.fleet.task.PendingGeneralJumpToDeepSpaceTask;
import diaspora.solar.object.fleet.task.PendingGeneralJumpToSystemTask;
import diaspora.solar.object.fleet.task.PlanetaryLandingTask;
import diaspora.solar.object.fleet.task.RelativeOrbitTask;
import diaspora.solar.object.fleet.task.RendezvousTask;
import diaspora.solar.object.fleet.task.SchwarzschildJumpTask;
import diaspora.solar.object.fleet.task.StarOrbitTask;
import diaspora.solar.object.fleet.task.StopTask;
import diaspora.solar.object.fleet.task.TransfuseJumpToDeepSpaceTask;
import diaspora.solar.object.fleet.task.TransfuseJumpToSystemTask;
import diaspora.species.InhabitantDatum;
import diaspora.species.InhabitantLimit;
import diaspora.species.InhabitantLimits;
import diaspora.species.InhabitantModel;
import diaspora.species.Species;
import diaspora.storyline.Storyline;
import diaspora.storyline.classic.ClassicStoryline;
import diaspora.uid.UIDManager;
import diaspora.util.Pair;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import variable.VariableStore;

/**
 * The only per-instance state is the stream, the progress sink and the byte counter, and the
 * stream field is final, so one instance writes one stream. Nearly every method is protected and
 * non-final, so a subclass can replace the encoding of one kind of object without touching the
 * rest. writeFreightItems, writeFreightItem, writeFreightLimits and writeLimitPrices are final and
 * cannot be overridden.
 */
public abstract class AbstractEncoder {

    /**
     * These are the two bytes writeBoolean can emit. The presence flags written by writeString and
     * by every writeOptional method are these same bytes, so an absent value shows as 0 and a
     * present one as 1, followed by its payload.
     */
    private static final byte BOOLEAN_FALSE = 0;
    private static final byte BOOLEAN_TRUE = 1;

    /**
     * Subtype tags written by writeFreightItem after the type name and volume. The tag decides
     * what payload follows: nothing for a commodity, an int yield for raw, a group name string for
     * xenotech, and a species UID long for live.
     */
    private static final byte FREIGHT_SUBTYPE_COMMODITY = 0;
    private static final byte FREIGHT_SUBTYPE_RAW = 1;
    private static final byte FREIGHT_SUBTYPE_XENOTECH = 2;
    private static final byte FREIGHT_SUBTYPE_LIVE = 3;

    /**
     * Motion segment tags. Each one selects a fixed-length layout in writeMotionSegment; for
     * example MOTION_CONSTANT is followed by exactly 40 bytes, four doubles and one long, so the
     * segment costs 41 bytes with its tag.
     */
    private static final byte MOTION_ANTICLOCKWISE = 0;
    private static final byte MOTION_CLOCKWISE = 1;
    private static final byte MOTION_LINEAR = 2;
    private static final byte MOTION_CONSTANT = 3;
    private static final byte MOTION_TERMINAL = 4;

    /**
     * Tags for writeOrbitingConfiguration. ORBIT_NULL is written for a fleet whose orbiting
     * configuration is null and carries no payload, so such a fleet spends a single byte here.
     */
    private static final byte ORBIT_NULL = 0;
    private static final byte ORBIT_RELATIVE = 1;
    private static final byte ORBIT_ABSOLUTE = 2;

    /**
     * One-byte tags written by writeFleetTask. TASK_NULL serves both for a null or terminal task
     * and as the marker that ends a chain of linked tasks. These numbers are the identifiers that
     * appear in the output, so changing one changes the bytes produced for the same task.
     */
    private static final byte TASK_NULL = 0;
    private static final byte TASK_BUILD_BASE = 1;
    private static final byte TASK_BUILD_STATION = 2;
    private static final byte TASK_ASTEROID_ORBIT = 3;
    private static final byte TASK_INTERCEPT = 5;
    private static final byte TASK_MOVE = 6;
    private static final byte TASK_RELATIVE_ORBIT = 7;
    private static final byte TASK_RENDEZVOUS = 8;
    private static final byte TASK_STOP = 9;
    private static final byte TASK_ARTERIALJUMP = 10;
    private static final byte TASK_TRANSJUMP_DEEP = 11;
    private static final byte TASK_TRANSJUMP_SYSTEM = 12;
    private static final byte TASK_STAR_ORBIT = 14;
    private static final byte TASK_GENERALJUMP_DEEP = 15;
    private static final byte TASK_GENERALJUMP_SYSTEM = 16;
    private static final byte TASK_PLANETARY_LANDING = 17;
    private static final byte TASK_PENDING_GENERALJUMP_DEEP = 18;
    private static final byte TASK_PENDING_GENERALJUMP_SYSTEM = 19;
    private static final byte TASK_SCHWARZSCHILD_JUMP = 20;

    /**
     * Rendezvous action tags, one byte each. Several actions, such as join, import, export and
     * rearm, write nothing after the tag, so for them the tag is the whole record.
     */
    private static final byte RENDEZVOUS_NULL = 0;
    private static final byte RENDEZVOUS_JOIN = 1;
    private static final byte RENDEZVOUS_FREIGHT = 2;
    private static final byte RENDEZVOUS_IMPORT = 3;
    private static final byte RENDEZVOUS_EXPORT = 4;
    private static final byte RENDEZVOUS_IMMIGRATE = 5;
    private static final byte RENDEZVOUS_EMIGRATE = 6;
    private static final byte RENDEZVOUS_REARM = 7;
    private static final byte RENDEZVOUS_DEPRECATED8 = 8;
    private static final byte RENDEZVOUS_DEPRECATED9 = 9;
    private static final byte RENDEZVOUS_IMPORT_TYPES = 10;
    private static final byte RENDEZVOUS_EXPORT_TYPES = 11;
    private static final byte RENDEZVOUS_TRANSFER_PAX = 12;
    private static final byte RENDEZVOUS_DELIVER_TRIBUTE = 13;
    private static final byte RENDEZVOUS_TRANSFER_LIM_PAX = 14;
    private static final byte RENDEZVOUS_TRACK = 15;
    private static final byte RENDEZVOUS_TRANSFER_INHABITANTS = 16;
    private static final byte RENDEZVOUS_TRANSFER_SPECIES_PAX = 17;
    private static final byte RENDEZVOUS_RESCUE = 18;

    /**
     * Hull model tags. Only HULL_MOBILE is followed by a type string and a volume long; the
     * station and base variants write a nullable resource type name in that position instead and
     * then share the same tail.
     */
    private static final byte HULL_MOBILE = 0;
    private static final byte HULL_STATION = 1;
    private static final byte HULL_BASE = 2;
    
    /**
     * Factory tags chosen in writeFactory by instanceof. All nine variants share the same leading
     * layout, and only the refinery and extraction variants append a trailing remainder field.
     */
    private static final byte FACTORY_AGRICULTURE = 0;
    private static final byte FACTORY_CHEMICAL = 1;
    private static final byte FACTORY_COMPONENT = 2;
    private static final byte FACTORY_MATERIALS = 3;
    private static final byte FACTORY_MUNITIONS = 4;
    private static final byte FACTORY_PRODUCT = 5;
    private static final byte FACTORY_REFINERY = 6;
    private static final byte FACTORY_EXTRACTION = 7;
    private static final byte FACTORY_SUPPLY = 8;

    /**
     * Factory task tags. FACTORYTASK_NULL marks a factory whose task is null and has no payload;
     * the other three are each followed by their own task fields.
     */
    private static final byte FACTORYTASK_NULL = 0;
    private static final byte FACTORYTASK_MANUFACTURE = 2;
    private static final byte FACTORYTASK_SPECIALIZE = 3;
    private static final byte FACTORYTASK_BUFFERED = 4;

    /**
     * Research facility tags. Both variants write an identical body after the tag, so the tag
     * alone records which class to rebuild.
     */
    private static final byte FACILITY_XENOANALYSIS = 0;
    private static final byte FACILITY_INCREMENTAL = 1;

    /**
     * Facility task tags. FACILITYTASK_NULL stands for a null task with no payload after it.
     */
    private static final byte FACILITYTASK_NULL = 0;
    private static final byte FACILITYTASK_RESEARCH = 2;
    private static final byte FACILITYTASK_SPECIALIZE = 3;

    /**
     * Term tags are ints, so writeTerm spends four bytes on every tag, and a nested expression
     * pays that for each node. For example, an Add of two number constants costs 4 bytes for the
     * Add tag, 4 for the array length, then 4 + 1 + 8 for each constant: 34 bytes in all.
     */
    private static final int TERM_NULL = 0;
    
    private static final int TERM_NUMBER_ADD = 1;
    private static final int TERM_NUMBER_DIVIDE = 2;
    private static final int TERM_NUMBER_FREIGHTLOAD = 3;
    private static final int TERM_NUMBER_FREIGHTSPACE = 4;
    private static final int TERM_NUMBER_FREIGHTTYPELOAD = 5;
    private static final int TERM_NUMBER_FREIGHTTYPESPACE = 6;
    private static final int TERM_NUMBER_BELIEF = 7;
    private static final int TERM_NUMBER_CONDITIONAL = 8;
    private static final int TERM_NUMBER_CONSTANT = 9;
    private static final int TERM_NUMBER_MAX = 10;
    private static final int TERM_NUMBER_MIN = 11;
    private static final int TERM_NUMBER_MULTIPLY = 12;
    private static final int TERM_NUMBER_SUBTRACT = 13;

    private static final int TERM_STRING_BELIEF = 14;
    private static final int TERM_STRING_CONSTANT = 15;
    
    private static final int TERM_FREIGHTTYPE_BELIEF = 16;
    private static final int TERM_FREIGHTTYPE_CONSTANT = 17;
    
    private static final int TERM_FLEET_BELIEF = 18;
    private static final int TERM_FLEET_CONSTANT = 19;
    private static final int TERM_FLEET_THIS = 20;
    
    private static final int TERM_SYSTEM_BELIEF = 21;
    private static final int TERM_SYSTEM_CONSTANT = 22;
    private static final int TERM_SYSTEM_LOCAL = 23;

    private static final int TERM_RESOURCETYPE_BELIEF = 24;
    private static final int TERM_RESOURCETYPE_CONSTANT = 25;
    
    private static final int TERM_ASTEROIDBELT_BELIEF = 26;
    private static final int TERM_ASTEROIDBELT_CONSTANT = 27;
    
    private static final int TERM_ORBITABLE_BELIEF = 28;
    private static final int TERM_ORBITABLE_CONSTANT = 29;
    
    private static final int TERM_MANIFEST_BELIEF = 30;
    private static final int TERM_MANIFEST_CONSTANT = 31;

    private static final int TERM_PREDICATE_TRUE = 32;
    private static final int TERM_PREDICATE_NUM_EQ = 33;
    private static final int TERM_PREDICATE_NUM_GTE = 34;
    private static final int TERM_PREDICATE_NUM_GT = 35;
    private static final int TERM_PREDICATE_NUM_LT = 36;
    private static final int TERM_PREDICATE_NUM_LTE = 37;
    private static final int TERM_PREDICATE_HASEXPORTS = 38;
    
    private static final int TERM_SYSTEM_LOCATION = 39;
    private static final int TERM_PREDICATE_SYS_EQ = 40;
    
    private static final int TERM_NUMBER_MININGOUTPUTSPACE = 41;

    private static final int TERM_PREDICATE_ATT_EQ = 42;
    private static final int TERM_PREDICATE_DES_EQ = 43;
    
    private static final int TERM_ATTITUDE_BELIEF = 44;
    private static final int TERM_ATTITUDE_CONSTANT = 45;
    
    private static final int TERM_DESIGNATION_BELIEF = 46;
    private static final int TERM_DESIGNATION_CONSTANT = 47;
    
    private static final int TERM_FACTION_CONSTANT = 48;
    private static final int TERM_FACTION_OURS = 49;
    private static final int TERM_FACTION_FLEET = 50;
    private static final int TERM_FACTION_BELIEF = 51;

    private static final int TERM_PREDICATE_ISMOBILE = 52;
    private static final int TERM_PREDICATE_FAC_EQ = 53;
    
    private static final int TERM_ATTITUDE_FACTION = 54;
    private static final int TERM_DESIGNATION_FLEET = 55;
    private static final int TERM_FLEET_CLIENT = 56;
    
    private static final int TERM_ORBITABLE_SYSPRIMARY = 57;
    
    private static final int TERM_NUMBER_SPARESDAYS = 58;
    
    private static final int TERM_PREDICATE_FLEET_EQ = 59;

    private static final int TERM_FREIGHTTYPESET_BELIEF = 60;
    private static final int TERM_FREIGHTTYPESET_CONSTANT = 61;
    private static final int TERM_PREDICATE_HASEXPORTS_TYPE = 62;
    
    private static final int TERM_FLEETLIST_CONSTANT = 63;
    private static final int TERM_FLEETLIST_BELIEF = 64;
    private static final int TERM_FLEET_GETFLEET = 65;
    private static final int TERM_FLEETLIST_REVERSELIST = 66;
    private static final int TERM_FLEETLIST_ROTATELIST = 67;
    private static final int TERM_FLEETLIST_SHUFFLELIST = 68;
    
    private static final int TERM_ASTEROIDBELT_FACTIONVAR = 69;
    private static final int TERM_ATTITUDE_FACTIONVAR = 70;
    private static final int TERM_DESIGNATION_FACTIONVAR = 71;
    private static final int TERM_FACTION_FACTIONVAR = 72;
    private static final int TERM_FLEET_FACTIONVAR = 73;
    private static final int TERM_FLEETLIST_FACTIONVAR = 74;
    private static final int TERM_FREIGHTTYPE_FACTIONVAR = 75;
    private static final int TERM_FREIGHTTYPESET_FACTIONVAR = 76;
    private static final int TERM_MANIFEST_FACTIONVAR = 77;
    private static final int TERM_RESOURCETYPE_FACTIONVAR = 78;
    private static final int TERM_NUMBER_FACTIONVAR = 79;
    private static final int TERM_ORBITABLE_FACTIONVAR = 80;
    private static final int TERM_STRING_FACTIONVAR = 81;
    private static final int TERM_SYSTEM_FACTIONVAR = 82;
    
    private static final int TERM_PREDICATE_ISFLEETMEMBEROF = 83;
    private static final int TERM_PREDICATE_HASTRIBUTEFOR = 84;

    private static final int TERM_ASTEROIDBELT_GLOBALVAR = 85;
    private static final int TERM_ATTITUDE_GLOBALVAR = 86;
    private static final int TERM_DESIGNATION_GLOBALVAR = 87;
    private static final int TERM_FACTION_GLOBALVAR = 88;
    private static final int TERM_FLEET_GLOBALVAR = 89;
    private static final int TERM_FLEETLIST_GLOBALVAR = 90;
    private static final int TERM_FREIGHTTYPE_GLOBALVAR = 91;
    private static final int TERM_FREIGHTTYPESET_GLOBALVAR = 92;
    private static final int TERM_MANIFEST_GLOBALVAR = 93;
    private static final int TERM_RESOURCETYPE_GLOBALVAR = 94;
    private static final int TERM_NUMBER_GLOBALVAR = 95;
    private static final int TERM_ORBITABLE_GLOBALVAR = 96;
    private static final int TERM_STRING_GLOBALVAR = 97;
    private static final int TERM_SYSTEM_GLOBALVAR = 98;
    
    private static final int TERM_NUMBER_TRIBUTETIMEELAPSED = 99;

    private static final int TERM_PREDICATE_ISSYSTEMMEMBEROF = 100;
    
    private static final int TERM_SYSTEMLIST_CONSTANT = 101;
    private static final int TERM_SYSTEMLIST_BELIEF = 102;
    private static final int TERM_SYSTEM_GETSYSTEM = 103;
    private static final int TERM_SYSTEMLIST_REVERSELIST = 104;
    private static final int TERM_SYSTEMLIST_ROTATELIST = 105;
    private static final int TERM_SYSTEMLIST_SHUFFLELIST = 106;
    private static final int TERM_SYSTEMLIST_FACTIONVAR = 107;
    private static final int TERM_SYSTEMLIST_GLOBALVAR = 108;
    
    private static final int TERM_PREDICATE_ISHOSTILE = 109;
    private static final int TERM_NUMBER_FLEETTHREAT = 110;
    private static final int TERM_PREDICATE_STR_EQ = 111;
    
    private static final int TERM_PREDICATE_ISBHRTARGET = 112;
    private static final int TERM_NUMBER_BHRTARGETCOUNT = 113;
    private static final int TERM_PREDICATE_ISTRACKED = 114;
    
    private static final int TERM_NUMBER_FLEETVOLUME = 115;
    private static final int TERM_NUMBER_REPLENISHMENTDAYS = 116;
    
    private static final int TERM_SPECIES_BELIEF = 117;
    private static final int TERM_SPECIES_CONSTANT = 118;
    private static final int TERM_SPECIES_FACTIONVAR = 119;
    private static final int TERM_SPECIES_GLOBALVAR = 120;
    
    private static final int TERM_SPECIESSET_BELIEF = 121;
    private static final int TERM_SPECIESSET_CONSTANT = 122;
    private static final int TERM_SPECIESSET_FACTIONVAR = 123;
    private static final int TERM_SPECIESSET_GLOBALVAR = 124;

    /**
     * Agent task tags. Every non-null agent task is followed only by its term array, so the tag is
     * the one thing that tells, for example, an import task from an export task with identical
     * terms.
     */
    private static final byte AGENTTASK_NULL = 0;
    
    private static final byte AGENTTASK_ASTEROID_ORBIT = 2;
    private static final byte AGENTTASK_CELESTIAL_ORBIT = 3;
    private static final byte AGENTTASK_GIVE = 4;
    private static final byte AGENTTASK_IDLE = 5;
    private static final byte AGENTTASK_MOVE = 6;
    private static final byte AGENTTASK_FILAMENT_ORBIT = 8;
    private static final byte AGENTTASK_EXCHANGE = 9;
    private static final byte AGENTTASK_TAKE = 10;
    private static final byte AGENTTASK_IMPORT = 11;
    private static final byte AGENTTASK_EXPORT = 12;
    private static final byte AGENTTASK_REARM = 13;
    private static final byte AGENTTASK_IMPORT_TYPES = 14;
    private static final byte AGENTTASK_EXPORT_TYPES = 15;
    private static final byte AGENTTASK_TRANSFER_PAX = 16;
    private static final byte AGENTTASK_DELIVER_TRIBUTE = 17;
    private static final byte AGENTTASK_JUMP = 18;
    private static final byte AGENTTASK_INTERCEPT = 19;
    private static final byte AGENTTASK_TRANSFER_LIM_PAX = 20;
    private static final byte AGENTTASK_RENDEZVOUS = 21;
    private static final byte AGENTTASK_TRACK = 22;
    private static final byte AGENTTASK_TRANSFER_SPECIES_PAX = 23;

    /**
     * Fleet member tags. They let full members, which carry a whole hull model, sit in the same
     * list as the two lightweight forms, which carry only a design or template ID and a few
     * numbers.
     */
    private static final byte FLEETMEMBER_DEFAULT = 0;
    private static final byte FLEETMEMBER_LIGHTWEIGHT_MOBILE = 1;
    private static final byte FLEETMEMBER_LIGHTWEIGHT_BASE = 2;
    
    /**
     * Demand model tags. They are written after the common demand header in writeFactionDemands
     * and pick which model-specific fields follow.
     */
    private static final byte DEMAND_DEFAULT = 0;
    private static final byte DEMAND_TRIBUTE = 1;
    private static final byte DEMAND_CONTAINMENT = 2;
    
    /**
     * The only storyline tag. writeStoryline throws for any storyline that is not a
     * ClassicStoryline, so this is the single value that can precede storyline data.
     */
    private static final byte STORYLINE_CLASSIC = 0;

    /**
     * Every byte reaches this stream through writeImpl. It is stored as given, without buffering,
     * and close() flushes and closes it.
     */
    protected final OutputStream outputStream;
    /**
     * Never null after construction, because the constructor substitutes a do-nothing dialog. The
     * bulk writers can therefore report progress without null checks.
     */
    protected final GameProgressDialog progressDialog;

    /**
     * Running count of bytes handed to writeImpl. Nothing in this class resets it, so it equals
     * the number of bytes this encoder has written so far; for example, it is 16 after a single
     * writeGalaxyGeneratorKey on a fresh encoder.
     */
    protected long outputSize = 0;

    /**
     * The stream is stored without wrapping, so each single-byte writeImpl call goes straight to
     * outputStream.write. A caller that wants buffering has to pass an already buffered stream.
     */
    public AbstractEncoder(final OutputStream outputStream, final GameProgressDialog progressDialog) {
        this.outputStream = outputStream;
        // When no dialog is supplied, an anonymous implementation with empty methods is used.
        // Progress calls in writeSpecies, writeAlliances and writeFactions then do nothing instead
        // of failing, and headless saves need no special path.
        if (progressDialog != null) {
            this.progressDialog = progressDialog;
        } else {
            this.progressDialog = new GameProgressDialog() {

                @Override
                public void updateProgress(final int progress) {}

                @Override
                public void initProgress(final int min, final int max) {}

                @Override
                public void appendProgressText(final String text) {}

                @Override
                public void destroy() {}

            };
        }
    }

    /**
     * Writes 16 bytes: the version as an int, the seed as a long and the total number of solar
     * systems as an int, in that order.
     */
    protected void writeGalaxyGeneratorKey(final GalaxyGeneratorKey key) throws IOException {
        writeInt(key.getVersion());
        writeLong(key.getSeed());
        writeInt(key.getTotalSolarSystems());
    }

    /**
     * Writes the ten next-UID counters as longs, 80 bytes in a fixed order. All ten have the same
     * type, so swapping two lines would silently exchange counters in the output without any error
     * here.
     */
    protected void writeUIDManager(final UIDManager uidManager) throws IOException {
        writeLong(uidManager.getNextFaction());
        writeLong(uidManager.getNextFleet());
        writeLong(uidManager.getNextShip());
        writeLong(uidManager.getNextAgent());
        writeLong(uidManager.getNextBehaviour());
        writeLong(uidManager.getNextService());
        writeLong(uidManager.getNextShipDesign());
        writeLong(uidManager.getNextStructureDesign());
        writeLong(uidManager.getNextAlliance());
        writeLong(uidManager.getNextSpecies());
    }

    /**
     * Writes the entry count, then for each recoverable zone its key string, the extracted amount
     * as a long and the current extraction rate as a double. Entries appear in the map's own
     * iteration order, so two saves of equal maps can differ byte for byte if that order differs.
     */
    protected void writeResourceZoneManager(final ResourceZoneManager resourceZoneManager) throws IOException {
        final Map<String, ResourceZoneActivity> map = resourceZoneManager.getRecoverableResourceZoneActivity();
        writeInt(map.size());
        for (final Map.Entry<String, ResourceZoneActivity> entry : map.entrySet()) {
            final ResourceZoneActivity activity = entry.getValue();
            writeString(entry.getKey());
            writeLong(activity.getExtracted());
            writeDouble(activity.getCurrentExtractionRate());
        }
    }

    /**
     * Writes six doubles and three ints, 60 bytes, in the order below. The flags and the two
     * hostility values are ints while every rate and factor is a double, so moving a line between
     * the two kinds changes the width of the record.
     */
    protected void writeSettingsManager(final SettingsManager settingsManager) throws IOException {
        writeDouble(settingsManager.getPlayerBuildRate());
        writeDouble(settingsManager.getAIBuildRate());
        writeDouble(settingsManager.getStorylineProgressionRate());
        writeInt(settingsManager.getFlags());
        writeDouble(settingsManager.getAISupportFactor());
        writeDouble(settingsManager.getAIInfluenceFactor());
        writeDouble(settingsManager.getResearchRate());
        writeInt(settingsManager.getInteriorHostility());
        writeInt(settingsManager.getOutcastHostility());
    }

    /**
     * The count is written before the items, so the sequence is length-prefixed. Progress is
     * reported after each species is fully written, so the dialog runs from 0 to size; for three
     * species it receives 1, 2 and 3.
     */
    protected void writeSpecies(final Collection<Species> speciesCollection) throws IOException {
        progressDialog.appendProgressText("Saving species...\n");
        progressDialog.initProgress(0, speciesCollection.size());

        int index = 0;

        writeInt(speciesCollection.size());
        for (final Species species : speciesCollection) {
            writeSpecies(species);
            progressDialog.updateProgress(++index);
        }
    }

    /**
     * The species UID is a long here, while factions and alliances use string UIDs. Other records,
     * such as faction dominant species, inhabitant models and live freight, refer to species by
     * this same long.
     */
    protected void writeSpecies(final Species species) throws IOException {
        writeLong(species.getUID());
        writeString(species.getName());
        // The type is stored by its name() text, so the output depends on that name rather than on
        // any ordinal position.
        writeString(species.getType().name());
        writeInt(species.getMaxAge());
        writeInt(species.getMinBreedingAge());
        writeInt(species.getMaxBreedingAge());
        writeInt(species.getMaxMalePartners());
        writeDouble(species.getPairingChance());
        writeInt(species.getOffspringMean());
        writeDouble(species.getOffspringStdDev());
        writeDouble(species.getOffspringMaleChance());
        writeInt(species.getFlags());
        // Colours and the variable store come last. writeVariableStore writes six context maps,
        // each with its own count, so this tail grows with the stored variables while everything
        // before it has a fixed shape.
        writeGeneralColours(species.getSpeciesColours());
        writeVariableStore(species.getVariableStore());
    }

    /**
     * This follows the same count, items and progress pattern as writeSpecies: one progress update
     * after each alliance is written.
     */
    protected void writeAlliances(final Collection<Alliance> allianceCollection) throws IOException {
        progressDialog.appendProgressText("Saving alliances...\n");
        progressDialog.initProgress(0, allianceCollection.size());

        int index = 0;

        writeInt(allianceCollection.size());
        for (final Alliance alliance : allianceCollection) {
            writeAlliance(alliance);
            progressDialog.updateProgress(++index);
        }
    }

    /**
     * Writes an alliance as its string UID, its name and its primary colour. Factions refer to an
     * alliance through the UID string written by writeFaction.
     */
    protected void writeAlliance(final Alliance alliance) throws IOException {
        writeString(alliance.getUID());
        writeString(alliance.getName());
        writeGeneralColours(alliance.getAllianceColours());
    }

    /**
     * A classic storyline writes only the string, integer, string-set and integer-map contexts.
     * The integer-list and double-list contexts that writeVariableStore adds are not part of this
     * record.
     */
    protected void writeStoryline(final Storyline storyline) throws IOException {
        if (storyline instanceof ClassicStoryline) {
            writeByte(STORYLINE_CLASSIC);
            writeAIStringContext(storyline.getAIStringContext());
            writeAIIntegerContext(storyline.getAIIntegerContext());
            writeAIStringSetContext(storyline.getAIStringSetContext());
            writeAIIntegerMapContext(storyline.getAIIntegerMapContext());
        } else {
            // Any other storyline class is rejected rather than written without a tag, so the
            // output never contains storyline data that carries no tag.
            throw new IllegalArgumentException("Cannot encode " + storyline.getClass());
        }
    }

    /**
     * This follows the count, items and progress pattern; each faction's fleets and agents are
     * written inside writeFaction, so one progress step can cover a large amount of output.
     */
    protected void writeFactions(final Collection<Faction> factionCollection) throws IOException {
        progressDialog.appendProgressText("Saving factions...\n");
        progressDialog.initProgress(0, factionCollection.size());

        int index = 0;

        writeInt(factionCollection.size());
        for (final Faction faction : factionCollection) {
            writeFaction(faction);
            progressDialog.updateProgress(++index);
        }
    }

    /**
     * Each entry writes two timestamps, four strings and three ints in that order. getType() is
     * stored by enum name, and the policy, summary and parameter strings may be null because
     * writeString encodes null as a single zero byte.
     */
    protected void writePendingLegislation(final Collection<PendingLegislation> legislationCollection) throws IOException {
        writeInt(legislationCollection.size());
        for (final PendingLegislation legislation : legislationCollection) {
            writeLong(legislation.getCreatedMillans());
            writeLong(legislation.getDeadlineMillans());
            writeString(legislation.getPolicy());
            writeString(legislation.getHeadlineSummary());
            writeString(legislation.getType().name());
            writeString(legislation.getParameter());
            writeInt(legislation.getResistance());
            writeInt(legislation.getProbability());
            writeInt(legislation.getInfluenceSpent());
        }
    }

    /**
     * Every faction writes the common block up to the variable store, then, for the player faction
     * only, the designs, limits, sightings, treasury and message sections, and in all cases its
     * fleets and agents last. Because the middle block depends on isPlayerFaction, the same
     * faction data produces different lengths depending on that flag.
     */
    protected void writeFaction(final Faction faction) throws IOException {
        writeString(faction.getUID());
        writeLong(faction.getSeed());
        writeString(faction.getName());
        writeString(faction.getGroup().name());
        // The dominant species is recorded by its long UID, matching the UID written first by
        // writeSpecies(Species).
        writeLong(faction.getDominantSpeciesUID());
        writeString(faction.getGovernment().name());
        writeFactionColours(faction.getFactionColours());
        writeBoolean(faction.isDestroyed());
        // If getAllianceUID returns null, writeString emits one zero byte instead of a flagged
        // string.
        writeString(faction.getAllianceUID());
        writeFactionRelations(faction.getRelations());
        writeFactionKnowledge(faction.getFactionKnowledge());
        writeFactionVariableDefinitionSet(faction.getFactionVariableDefinitions());
        writeFactionGlobalVariableSet(faction.getFactionGlobalVariables());
        writeFactionSystemVariableSet(faction.getFactionSystemVariables());
        writeFactionGovernmentMetrics(faction.getGovernmentMetrics());
        writePendingLegislation(faction.getPendingLegislation());
        writeVariableStore(faction.getVariableStore());
        // These sections exist only for the player faction. Route constraints come first here
        // because each fleet's own record refers to a constraint only by name through
        // writeRouteConstraint.
        if (faction.isPlayerFaction()) {
            writeRouteConstraints(faction.getRouteConstraints());
            writeFreightStoreLimits(faction.getFreightStoreLimits());
            writeInhabitantLimits(faction.getInhabitantLimits());
            writeShipDesigns(faction.getShipDesignsList());
            writeStructureDesigns(faction.getStructureDesignsList());
            writeFleetSystemSightings(faction.getFleetSystemSightings());
            // The treasury is written as a BigInteger, a length prefix followed by
            // two's-complement bytes, so its size on disk grows with the amount.
            writeBigInteger(faction.getDrams());
            writeFactionDemands(faction.getDemandsList());
            writeFactionCorrespondence(faction.getMessagesList());
            writeFactionNews(faction.getNewsList());
        }
        // Fleets and agents are written for every faction, player or not, after all the
        // faction-level sections.
        writeFleets(faction);
        writeAgents(faction.getAgentsList());
    }

    /**
     * Writes the six context maps in a fixed order: string, integer, string set, integer map,
     * integer list, double list. Each map is count-prefixed, and a null map is written as count 0.
     */
    protected void writeVariableStore(final VariableStore variableStore) throws IOException {
        writeAIStringContext(variableStore.getAIStringContext());
        writeAIIntegerContext(variableStore.getAIIntegerContext());
        writeAIStringSetContext(variableStore.getAIStringSetContext());
        writeAIIntegerMapContext(variableStore.getAIIntegerMapContext());
        writeAIIntegerListContext(variableStore.getAIIntegerListContext());
        writeAIDoubleListContext(variableStore.getAIDoubleListContext());
    }

    /**
     * Only the primary colour is stored, as the 4-byte int from getRGB; any other colour the
     * object holds is not part of the output.
     */
    protected void writeGeneralColours(final GeneralColours colours) throws IOException {
        writeInt(colours.getPrimaryColor().getRGB());
    }

    /**
     * Same single-int layout as writeGeneralColours, taking the colour from a FactionColours
     * object.
     */
    protected void writeFactionColours(final FactionColours colours) throws IOException {
        writeInt(colours.getPrimaryColor().getRGB());
    }

    /**
     * The map is keyed by Fleet and SolarModel objects, but only their UID strings are written, so
     * the pair keeps its identity purely by UID. An entry costs its two strings and nothing else.
     */
    protected void writeFleetSystemSightings(final Map<Fleet, SolarModel> sightings) throws IOException {
        writeInt(sightings.size());
        for (final Map.Entry<Fleet, SolarModel> entry : sightings.entrySet()) {
            final Fleet fleet = entry.getKey();
            final SolarModel model = entry.getValue();
            writeString(fleet.getUID());
            writeString(model.getUID());
        }
    }

    /**
     * Each demand writes a common header (storyline int, three timestamps, faction UID, optional
     * fleet and system UIDs), then a model tag and that model's fields. The header is written
     * before the model check, so an unsupported model throws only after part of the demand is
     * already in the stream.
     */
    protected void writeFactionDemands(final List<FactionDemand> demandList) throws IOException {
        writeInt(demandList.size());
        for (final FactionDemand demand : demandList) {
            final Fleet fleet = demand.getReferenceFleet();
            final SolarModel solarModel = demand.getReferenceSolarModel();
            final FactionDemandModel demandModel = demand.getModel();
            writeInt(demand.getStorylineID());
            writeLong(demand.getCreatedMillans());
            writeLong(demand.getUpdatedMillans());
            writeLong(demand.getDeadlineMillans());
            writeString(demand.getFaction().getUID());
            // A missing reference fleet or system becomes a null string, one zero byte, so
            // optional references do not need a separate flag.
            writeString(fleet != null ? fleet.getUID() : null);
            writeString(solarModel != null ? solarModel.getUID() : null);
            // Default demands store their type name and message text. Tribute demands store a
            // freight type and two BigInteger quantities. Containment demands store two ints, the
            // occupied-system limit and the current count.
            if (demandModel instanceof DefaultFactionDemandModel) {
                writeByte(DEMAND_DEFAULT);
                writeString(demand.getType().name());
                writeString(demand.getMessage());
            } else if (demandModel instanceof TributeFactionDemandModel) {
                final TributeFactionDemandModel tributeDemandModel = (TributeFactionDemandModel) demandModel;
                writeByte(DEMAND_TRIBUTE);
                writeString(tributeDemandModel.getFreightType().name());
                writeBigInteger(tributeDemandModel.getInitialQuantity());
                writeBigInteger(tributeDemandModel.getRemainingQuantity());
            } else if (demandModel instanceof ContainmentFactionDemandModel) {
                final ContainmentFactionDemandModel containmentDemandModel = (ContainmentFactionDemandModel) demandModel;
                writeByte(DEMAND_CONTAINMENT);
                writeInt(containmentDemandModel.getOccupiedSystemLimit());
                writeInt(containmentDemandModel.getCurrentOccupied());
            } else {
                throw new IllegalArgumentException("Cannot encode " + demandModel.getClass());
            }
        }
    }

    /**
     * Each message writes its timestamp, sender UID, subject, body, urgent and read flags, then
     * two optional reference UIDs.
     */
    protected void writeFactionCorrespondence(final List<Message> correspondence) throws IOException {
        writeInt(correspondence.size());
        for (final Message message : correspondence) {
            final Fleet referenceFleet = message.getReferenceFleet();
            final SolarModel referenceSolarModel = message.getReferenceSolarModel();
            writeLong(message.getTimestampMillans());
            // The sender is dereferenced for its UID without a null check, so every message here
            // must have a sender, unlike the two reference fields below.
            writeString(message.getSender().getUID());
            writeString(message.getSubject());
            writeString(message.getMessage());
            writeBoolean(message.isUrgent());
            writeBoolean(message.isRead());
            writeString(referenceFleet != null ? referenceFleet.getUID() : null);
            writeString(referenceSolarModel != null ? referenceSolarModel.getUID() : null);
        }
    }

    /**
     * Each news item writes its fixed fields first and then the set of involved factions as a
     * count followed by UIDs. An item with no factions ends with the four bytes 00 00 00 00.
     */
    protected void writeFactionNews(final Collection<NewsItem> news) throws IOException {
        writeInt(news.size());
        for (final NewsItem item : news) {
            final Set<Faction> factions = item.getFactions();
            final SolarModel solarModel = item.getLocation();
            writeLong(item.getTimestampMillans());
            writeString(item.getCategory().name());
            writeString(item.getHeadline());
            writeString(item.getMessage());
            writeBoolean(item.isUrgent());
            writeBoolean(item.isRead());
            writeString(solarModel != null ? solarModel.getUID() : null);
            // The faction count is written after the location, so the variable-length part of each
            // item is always last.
            writeInt(factions.size());
            for (final Faction faction : factions) {
                writeString(faction.getUID());
            }
        }
    }

    /**
     * A null map and an empty map both produce 00 00 00 00, so they cannot be told apart in the
     * output. A non-empty map writes each int key followed by its string value.
     */
    protected void writeAIStringContext(final Map<Integer, String> stringContext) throws IOException {
        if (stringContext == null) {
            writeInt(0);
        } else {
            writeInt(stringContext.size());
            for (final Map.Entry<Integer, String> entry : stringContext.entrySet()) {
                writeInt(entry.getKey());
                writeString(entry.getValue());
            }
        }
    }

    /**
     * Same layout as the string context, but with a long value, always 8 bytes, after each int
     * key. A null or empty map again produces only a zero count.
     */
    protected void writeAIIntegerContext(final Map<Integer, Long> integerContext) throws IOException {
        if (integerContext == null) {
            writeInt(0);
        } else {
            writeInt(integerContext.size());
            for (final Map.Entry<Integer, Long> entry : integerContext.entrySet()) {
                writeInt(entry.getKey());
                writeLong(entry.getValue());
            }
        }
    }

    /**
     * Each key is followed by a nested count and that many strings; e.g. a map with key 3 mapped
     * to a two-element set writes int 1, int 3, int 2 and then the two strings.
     */
    protected void writeAIStringSetContext(final Map<Integer, Set<String>> stringSetContext) throws IOException {
        if (stringSetContext == null) {
            writeInt(0);
        } else {
            writeInt(stringSetContext.size());
            for (Map.Entry<Integer, Set<String>> entry : stringSetContext.entrySet()) {
                writeInt(entry.getKey());
                Set<String> validator = entry.getValue();
                writeInt(validator.size());
                for (String validatedElement : validator) {
                    writeString(validatedElement);
                }
            }
        }
    }

    /**
     * Inner values are written with writeOptionalLong, so a null value inside an inner map
     * survives as a zero flag byte, while a null outer map collapses to count 0.
     */
    protected void writeAIIntegerMapContext(final Map<Integer, Map<String, Long>> integerMapContext) throws IOException {
        if (integerMapContext == null) {
            writeInt(0);
        } else {
            writeInt(integerMapContext.size());
            for (Map.Entry<Integer, Map<String, Long>> entry : integerMapContext.entrySet()) {
                writeInt(entry.getKey());
                Map<String, Long> validator = entry.getValue();
                writeInt(validator.size());
                for (Map.Entry<String, Long> validatedElement : validator.entrySet()) {
                    writeString(validatedElement.getKey());
                    writeOptionalLong(validatedElement.getValue());
                }
            }
        }
    }

    /**
     * List elements go through writeOptionalLong, so a list may contain nulls, each costing one
     * byte, and its order is kept exactly as the list iterates.
     */
    protected void writeAIIntegerListContext(final Map<Integer, List<Long>> integerListContext) throws IOException {
        if (integerListContext == null) {
            writeInt(0);
        } else {
            writeInt(integerListContext.size());
            for (Map.Entry<Integer, List<Long>> entry : integerListContext.entrySet()) {
                writeInt(entry.getKey());
                List<Long> validator = entry.getValue();
                writeInt(validator.size());
                for (Long validatedElement : validator) {
                    writeOptionalLong(validatedElement);
                }
            }
        }
    }

    /**
     * Same as the integer-list context, with optional doubles; a non-null element costs 9 bytes
     * and a null element 1.
     */
    protected void writeAIDoubleListContext(final Map<Integer, List<Double>> doubleListContext) throws IOException {
        if (doubleListContext == null) {
            writeInt(0);
        } else {
            writeInt(doubleListContext.size());
            for (Map.Entry<Integer, List<Double>> entry : doubleListContext.entrySet()) {
                writeInt(entry.getKey());
                List<Double> validator = entry.getValue();
                writeInt(validator.size());
                for (Double validatedElement : validator) {
                    writeOptionalDouble(validatedElement);
                }
            }
        }
    }

    /**
     * Writes the scanned and detected system UID sets, then the sovereignty claims map and the
     * conquest claims map, in that fixed order.
     */
    protected void writeGalacticModelSaveData(final GalacticModelSaveData saveData) throws IOException {
        writeUIDs(saveData.getScannedSystemUIDs());
        writeUIDs(saveData.getDetectedSystemUIDs());
        writeClaims(saveData.getSovereigntyClaims());
        writeConquestClaims(saveData.getConquestClaims());
    }

    /**
     * Writes a two-level map: the outer count and keys, then for each key an inner count and its
     * string-to-long pairs. For example, a map with one outer key holding one claim worth 5 writes
     * int 1, the outer key, int 1, the inner key, and long 5.
     */
    protected void writeClaims(final Map<String, Map<String, Long>> map) throws IOException {
        writeInt(map.size());
        for (final Map.Entry<String, Map<String, Long>> entry : map.entrySet()) {
            writeString(entry.getKey());
            final Map<String, Long> claims = entry.getValue();
            writeInt(claims.size());
            for (final Map.Entry<String, Long> claim : claims.entrySet()) {
                writeString(claim.getKey());
                writeLong(claim.getValue());
            }
        }
    }

    /**
     * Unlike writeClaims, each key holds exactly one pair, so no inner count is written: the key,
     * then the pair's string, then its long.
     */
    protected void writeConquestClaims(final Map<String, Pair<String, Long>> map) throws IOException {
        writeInt(map.size());
        for (final Map.Entry<String, Pair<String, Long>> entry : map.entrySet()) {
            writeString(entry.getKey());
            final Pair<String, Long> claim = entry.getValue();
            writeString(claim.getKey());
            writeLong(claim.getValue());
        }
    }

    /**
     * Writes a count followed by each UID string, in the set's iteration order.
     */
    protected void writeUIDs(final Set<String> uidSet) throws IOException {
        writeInt(uidSet.size());
        for (final String uid : uidSet) {
            writeString(uid);
        }
    }

    /**
     * Writes a count and then alternating key and value strings; either may be null, since
     * writeString encodes null as a single zero byte.
     */
    protected void writeNamedObjects(final Map<String, String> objectMap) throws IOException {
        writeInt(objectMap.size());
        for (final Map.Entry<String, String> entry : objectMap.entrySet()) {
            writeString(entry.getKey());
            writeString(entry.getValue());
        }
    }

    /**
     * The faction is passed on because writeFleet chooses between the player and non-player
     * layouts by looking at the owning faction, not at the fleet itself.
     */
    protected void writeFleets(final Faction faction) throws IOException {
        final List<Fleet> fleets = faction.getFleets();
        writeInt(fleets.size());
        for (final Fleet fleet : fleets) {
            writeFleet(faction, fleet);
        }
    }

    /**
     * Writes the count followed by each agent's full record, including its beliefs, behaviours and
     * services.
     */
    protected void writeAgents(final List<Agent> agents) throws IOException {
        writeInt(agents.size());
        for (final Agent agent : agents) {
            writeAgent(agent);
        }
    }

    /**
     * Only the constraint's name is written; the full definitions are written once per player
     * faction by writeRouteConstraints. A fleet with no constraint writes a null string, one zero
     * byte.
     */
    protected void writeRouteConstraint(final PlayerRouteConstraint routeConstraint) throws IOException {
        writeString(routeConstraint == null ? null : routeConstraint.getName());
    }

    /**
     * The field order here is the fleet record. The descriptor, route constraint name, limit ID
     * and freight store come first, then position and motion, location, designation, orbit and
     * task chain, flags, members and AI contexts; a player or non-player tail follows.
     */
    protected void writeFleet(final Faction faction, final Fleet fleet) throws IOException {
        writeFleetDescriptor(fleet.getDescriptor());
        writeRouteConstraint(fleet.getRouteConstraint());
        writeString(fleet.getFreightStoreLimitID());
        writeFreightStore(fleet.getFreightStore());
        // The navigational configuration is a fixed 33-byte block, while the motion segment list
        // that follows is count-prefixed and may be empty.
        writeNavigationalConfiguration(fleet.getNavigationalConfiguration());
        writeMotionSegments(fleet.getMotionSegments());
        writeString(fleet.getSystemUID());
        writeString(fleet.getLinkedPlanetUID());
        writeDesignation(fleet.getDesignation());
        writeOrbitingConfiguration(fleet.getOrbitingConfiguration());
        // This can write several tasks in a row, because writeFleetTask follows each task's
        // chained task until it meets a null or terminal one.
        writeFleetTask(fleet.getTask());
        writeInt(fleet.getFlags());
        writeFleetMembers(fleet.getConstituents());
        writeAIStringContext(fleet.getAIStringContext());
        writeAIIntegerContext(fleet.getAIIntegerContext());
        writeAIStringSetContext(fleet.getAIStringSetContext());
        // Player fleets add inhabitants, supplies, the munitions and repair remainders, the
        // cultural factor, the spares time, the inhabitant-limit ID and luxuries. Other fleets add
        // only a single long, so the two tails differ greatly in size.
        if (faction.isPlayerFaction()) {
            writeInhabitantModels(fleet.getInhabitantModels());
            writeLong(fleet.getReplenishments());
            writeLong(fleet.getSpares());
            writeLong(fleet.getMunitionsNovaRemainder());
            writeLong(fleet.getMunitionsComplexNovaRemainder());
            writeLong(fleet.getMunitionsAntimatterRemainder());
            writeLong(fleet.getMunitionsCollapsedAntimatterRemainder());
            writeLong(fleet.getMunitionsMirrorFieldRemainder());
            writeLong(fleet.getMunitionsAblativeArmourRemainder());
            writeLong(fleet.getHullRepairRemainder());
            writeInt(fleet.getCulturalFactor());
            writeLong(fleet.getLastSparesTime());
            writeString(fleet.getInhabitantLimitsID());
            // Luxuries are keyed by freight type name with a long quantity; the count comes first,
            // so an empty map writes only 00 00 00 00.
            final Map<FreightType, Long> luxuries = fleet.getLuxuries();
            writeInt(luxuries.size());
            for (Map.Entry<FreightType, Long> luxuryEntry : luxuries.entrySet()) {
                writeString(luxuryEntry.getKey().name());
                writeLong(luxuryEntry.getValue());
            }
        } else {
            // The non-player tail is the tracked value alone, 8 bytes.
            writeLong(fleet.getTrackedDian());
        }
    }

    /**
     * Each model writes its species UID, max age, flags and its inhabitant data. The data list is
     * count-prefixed, so a model's size depends on how many age groups it holds.
     */
    protected void writeInhabitantModels(final Collection<InhabitantModel> inhabitantModels) throws IOException {
        writeInt(inhabitantModels.size());
        for (final InhabitantModel model : inhabitantModels) {
            writeLong(model.getSpeciesUID());
            writeInt(model.getMaxAge());
            writeInt(model.getFlags());
            writeInhabitants(model.getInhabitantData());
        }
    }

    /**
     * A null collection is written as count 0, the same as an empty one. Each datum is an int age
     * and two longs, 20 bytes.
     */
    protected void writeInhabitants(final Collection<InhabitantDatum> inhabitants) throws IOException {
        if (inhabitants == null) {
            writeInt(0);
        } else {
            writeInt(inhabitants.size());
            for (final InhabitantDatum inhabitantDatum : inhabitants) {
                writeInt(inhabitantDatum.getAge());
                writeLong(inhabitantDatum.getMale());
                writeLong(inhabitantDatum.getFemale());
            }
        }
    }

    /**
     * Writes the member count and then each member with its own tag, so a single fleet can mix
     * full and lightweight members.
     */
    protected void writeFleetMembers(final Collection<FleetMember> fleetMembers) throws IOException {
        writeInt(fleetMembers.size());
        for (final FleetMember fleetMember : fleetMembers) {
            writeFleetMember(fleetMember);
        }
    }

    /**
     * A full member writes a whole hull model, which can be large, while the lightweight forms
     * reference a design or template by ID and add only a few numbers. The docked-with UID is
     * optional for both mobile forms.
     */
    protected void writeFleetMember(final FleetMember fleetMember) throws IOException {
        if (fleetMember instanceof DefaultFleetMember) {
            final DefaultFleetMember defaultShip = (DefaultFleetMember) fleetMember;
            writeByte(FLEETMEMBER_DEFAULT);
            writeLong(defaultShip.getUID());
            writeString(defaultShip.getName());
            writeHullModel(defaultShip.getHullModel());
            writeOptionalLong(defaultShip.getDockedWithUID());
            writeDesignation(defaultShip.getDesignation());
            writeDeploymentArea(defaultShip.getDeploymentArea());
        } else if (fleetMember instanceof LightweightMobileFleetMember) {
            final LightweightMobileFleetMember lightweightShip = (LightweightMobileFleetMember) fleetMember;
            writeByte(FLEETMEMBER_LIGHTWEIGHT_MOBILE);
            writeLong(lightweightShip.getUID());
            // The lightweight mobile form points to a design UID instead of embedding a hull, and
            // adds only its docking reference and its damage.
            writeString(lightweightShip.getDesignUID());
            writeOptionalLong(lightweightShip.getDockedWithUID());
            writeLong(lightweightShip.getDamage());
        } else if (fleetMember instanceof LightweightBaseFleetMember) {
            // The lightweight base writes a template ID, current, damaged and desired module
            // counts, and a construction completion time, all as longs after the string.
            final LightweightBaseFleetMember lightweightBase = (LightweightBaseFleetMember) fleetMember;
            writeByte(FLEETMEMBER_LIGHTWEIGHT_BASE);
            writeLong(lightweightBase.getUID());
            writeString(lightweightBase.getTemplateID());
            writeLong(lightweightBase.getModules());
            writeLong(lightweightBase.getDamage());
            writeLong(lightweightBase.getDesiredModules());
            writeLong(lightweightBase.getConstructionCompletionTimeMillans());
        } else {
            throw new IllegalArgumentException("Cannot encode " + fleetMember.getClass());
        }
    }

    /**
     * All three hull variants end with the same five sections: installation, hardpoints,
     * munitions, attributes and skills. Only the mobile variant writes a type string and a volume;
     * station and base write a nullable resource type name instead.
     */
    protected void writeHullModel(final FleetMemberHullModel hullModel) throws IOException {
        if (hullModel instanceof MobileFleetMemberHullModel) {
            writeByte(HULL_MOBILE);
            writeString(hullModel.getType());
            writeString(hullModel.getTypeClass());
            writeLong(hullModel.getVolume());
            writeInstallation(hullModel.getInstallation());
            writeHardpoints(hullModel.getHardpoints());
            writeMunitionModel(hullModel.getMunitionModel());
            writeAttributes(hullModel.getAttributeModel());
            writeSkillModel(hullModel.getSkillModel());
        } else if (hullModel instanceof StationFleetMemberHullModel) {
            final StationFleetMemberHullModel stationHullModel = (StationFleetMemberHullModel) hullModel;
            writeByte(HULL_STATION);
            // The resource type may be null here, giving a null string, whereas writeFleetTask
            // dereferences the resource type of a BuildBaseTask directly.
            final ResourceType resourceType = stationHullModel.getResourceType();
            writeString(resourceType == null ? null : resourceType.name());
            writeString(hullModel.getTypeClass());
            writeInstallation(hullModel.getInstallation());
            writeHardpoints(hullModel.getHardpoints());
            writeMunitionModel(hullModel.getMunitionModel());
            writeAttributes(hullModel.getAttributeModel());
            writeSkillModel(hullModel.getSkillModel());
        } else if (hullModel instanceof BaseFleetMemberHullModel) {
            final BaseFleetMemberHullModel baseHullModel = (BaseFleetMemberHullModel) hullModel;
            writeByte(HULL_BASE);
            final ResourceType resourceType = baseHullModel.getResourceType();
            writeString(resourceType == null ? null : resourceType.name());
            writeString(hullModel.getTypeClass());
            writeInstallation(hullModel.getInstallation());
            writeHardpoints(hullModel.getHardpoints());
            writeMunitionModel(hullModel.getMunitionModel());
            writeAttributes(hullModel.getAttributeModel());
            writeSkillModel(hullModel.getSkillModel());
        } else {
            throw new IllegalArgumentException("Cannot encode " + hullModel.getClass());
        }
    }

    /**
     * Writes the nine installation sub-models in a fixed order. Real estate comes first and has
     * its own layout; the others begin with the same six module longs, and the equipment,
     * industrial, research and shipyard models then append their child lists.
     */
    protected void writeInstallation(final Installation installation) throws IOException {
        writeRealEstateModel(installation.getRealEstateModel());
        writeEquipmentModel(installation.getEquipmentBayModel());
        writeIndustrialModel(installation.getIndustrialModel());
        writeResearchModel(installation.getResearchModel());
        writeCargoBayModel(installation.getCargoBayModel());
        writeDockModel(installation.getDockModel());
        writeShipyardModel(installation.getShipyardModel());
        writeAccommodationModel(installation.getAccommodationModel());
        writeRecreationModel(installation.getRecreationModel());
    }

    /**
     * Unlike the other sub-models, real estate has no specified-modules field but adds damage and
     * a construction-suspended flag: six longs and a boolean, 49 bytes.
     */
    protected void writeRealEstateModel(final InstallationRealEstateModel realEstateModel) throws IOException {
        writeLong(realEstateModel.getModules());
        writeLong(realEstateModel.getAllocatedModules());
        writeLong(realEstateModel.getPendingModules());
        writeLong(realEstateModel.getPendingModulesConstructionTimeMillans());
        writeLong(realEstateModel.getPendingModulesCompletionTimeMillans());
        writeLong(realEstateModel.getDamage());
        writeBoolean(realEstateModel.isConstructionSuspended());
    }

    /**
     * Six module longs, then the equipment list, so this sub-model's size depends on how many
     * equipment items it holds.
     */
    protected void writeEquipmentModel(final InstallationEquipmentBayModel equipmentModel) throws IOException {
        writeLong(equipmentModel.getModules());
        writeLong(equipmentModel.getSpecifiedModules());
        writeLong(equipmentModel.getAllocatedModules());
        writeLong(equipmentModel.getPendingModules());
        writeLong(equipmentModel.getPendingModulesConstructionTimeMillans());
        writeLong(equipmentModel.getPendingModulesCompletionTimeMillans());
        writeEquipment(equipmentModel.getEquipment());
    }

    /**
     * Six module longs, 48 bytes, with no child list.
     */
    protected void writeDockModel(final InstallationDockModel dockModel) throws IOException {
        writeLong(dockModel.getModules());
        writeLong(dockModel.getSpecifiedModules());
        writeLong(dockModel.getAllocatedModules());
        writeLong(dockModel.getPendingModules());
        writeLong(dockModel.getPendingModulesConstructionTimeMillans());
        writeLong(dockModel.getPendingModulesCompletionTimeMillans());
    }

    /**
     * Same 48-byte layout as the dock model.
     */
    protected void writeCargoBayModel(final InstallationCargoBayModel cargoBayModel) throws IOException {
        writeLong(cargoBayModel.getModules());
        writeLong(cargoBayModel.getSpecifiedModules());
        writeLong(cargoBayModel.getAllocatedModules());
        writeLong(cargoBayModel.getPendingModules());
        writeLong(cargoBayModel.getPendingModulesConstructionTimeMillans());
        writeLong(cargoBayModel.getPendingModulesCompletionTimeMillans());
    }

    /**
     * Same 48-byte layout as the dock model.
     */
    protected void writeAccommodationModel(final InstallationAccommodationModel accommodationModel) throws IOException {
        writeLong(accommodationModel.getModules());
        writeLong(accommodationModel.getSpecifiedModules());
        writeLong(accommodationModel.getAllocatedModules());
        writeLong(accommodationModel.getPendingModules());
        writeLong(accommodationModel.getPendingModulesConstructionTimeMillans());
        writeLong(accommodationModel.getPendingModulesCompletionTimeMillans());
    }

    /**
     * Same 48-byte layout as the dock model.
     */
    protected void writeRecreationModel(final InstallationRecreationModel recreationModel) throws IOException {
        writeLong(recreationModel.getModules());
        writeLong(recreationModel.getSpecifiedModules());
        writeLong(recreationModel.getAllocatedModules());
        writeLong(recreationModel.getPendingModules());
        writeLong(recreationModel.getPendingModulesConstructionTimeMillans());
        writeLong(recreationModel.getPendingModulesCompletionTimeMillans());
    }

    /**
     * Six module longs, then every factory with its own tag, so this is where most of an
     * installation's variable size comes from.
     */
    protected void writeIndustrialModel(final InstallationIndustrialModel industrialModel) throws IOException {
        writeLong(industrialModel.getModules());
        writeLong(industrialModel.getSpecifiedModules());
        writeLong(industrialModel.getAllocatedModules());
        writeLong(industrialModel.getPendingModules());
        writeLong(industrialModel.getPendingModulesConstructionTimeMillans());
        writeLong(industrialModel.getPendingModulesCompletionTimeMillans());
        writeFactories(industrialModel.getFactories());
    }

    /**
     * Six module longs, then the facility list with a tag per facility.
     */
    protected void writeResearchModel(final InstallationResearchModel researchModel) throws IOException {
        writeLong(researchModel.getModules());
        writeLong(researchModel.getSpecifiedModules());
        writeLong(researchModel.getAllocatedModules());
        writeLong(researchModel.getPendingModules());
        writeLong(researchModel.getPendingModulesConstructionTimeMillans());
        writeLong(researchModel.getPendingModulesCompletionTimeMillans());
        writeFacilities(researchModel.getFacilities());
    }

    /**
     * Six module longs, then the hulls under construction, each of which embeds a full
     * installation design and installation.
     */
    protected void writeShipyardModel(final InstallationShipyardModel shipyardModel) throws IOException {
        writeLong(shipyardModel.getModules());
        writeLong(shipyardModel.getSpecifiedModules());
        writeLong(shipyardModel.getAllocatedModules());
        writeLong(shipyardModel.getPendingModules());
        writeLong(shipyardModel.getPendingModulesConstructionTimeMillans());
        writeLong(shipyardModel.getPendingModulesCompletionTimeMillans());
        writeConstructions(shipyardModel.getContents());
    }

    /**
     * Writes a count and then each construction in list order.
     */
    protected void writeConstructions(final List<MobileHullConstruction> constructions) throws IOException {
        writeInt(constructions.size());
        for (final MobileHullConstruction construction : constructions) {
            writeMobileHullConstruction(construction);
        }
    }

    /**
     * A construction stores its ship UID, type and class strings, name and volume, then its
     * installation construction, hardpoints, attributes, designation and deployment area. It has
     * no munition or skill model, unlike a finished mobile hull.
     */
    protected void writeMobileHullConstruction(final MobileHullConstruction construction) throws IOException {
        writeLong(construction.getShipUID());
        writeString(construction.getType());
        writeString(construction.getTypeClass());
        writeString(construction.getName());
        writeLong(construction.getVolume());
        writeInstallationConstruction(construction.getInstallationConstruction());
        writeHardpoints(construction.getHardpoints());
        writeAttributes(construction.getAttributeModel());
        writeDesignation(construction.getDesignation());
        writeDeploymentArea(construction.getDeployment());
    }

    /**
     * Writes the target design first and then the installation as currently built, so both the
     * planned and the current module counts are kept.
     */
    protected void writeInstallationConstruction(final InstallationConstruction installationConstruction) throws IOException {
        writeInstallationDesign(installationConstruction.getInstallationDesign());
        writeInstallation(installationConstruction.getInstallation());
    }

    /**
     * Writes a count and then each equipment item in list order.
     */
    protected void writeEquipment(final List<Equipment> equipment) throws IOException {
        writeInt(equipment.size());
        for (final Equipment e : equipment) {
            writeEquipmentItem(e);
        }
    }

    /**
     * Writes the equipment type name, six module longs and a suspension flag, so every item costs
     * 49 bytes plus its name.
     */
    protected void writeEquipmentItem(final Equipment equipment) throws IOException {
        writeString(equipment.getEquipmentType().name());
        writeLong(equipment.getModules());
        writeLong(equipment.getSpecifiedModules());
        writeLong(equipment.getAllocatedModules());
        writeLong(equipment.getPendingModules());
        writeLong(equipment.getPendingModulesConstructionTimeMillans());
        writeLong(equipment.getPendingModulesCompletionTimeMillans());
        writeBoolean(equipment.isConstructionSuspended());
    }

    /**
     * Writes a count and then each factory with its own tag.
     */
    protected void writeFactories(final List<Factory> factories) throws IOException {
        writeInt(factories.size());
        for (final Factory factory : factories) {
            writeFactory(factory);
        }
    }

    /**
     * Every factory class writes the same first thirteen fields: six module longs, the desired and
     * current specialization, the task, two suspension flags, and the efficiency and utilization
     * models. Only the leading tag and the optional trailing remainder tell them apart. The order
     * of the instanceof tests matters only if one of these classes extends another, because the
     * first match wins.
     */
    protected void writeFactory(final Factory factory) throws IOException {
        if (factory instanceof AgricultureFactory) {
            final AgricultureFactory agricultureFactory = (AgricultureFactory) factory;
            writeByte(FACTORY_AGRICULTURE);
            writeLong(agricultureFactory.getModules());
            writeLong(agricultureFactory.getSpecifiedModules());
            writeLong(agricultureFactory.getAllocatedModules());
            writeLong(agricultureFactory.getPendingModules());
            writeLong(agricultureFactory.getPendingModulesConstructionTimeMillans());
            writeLong(agricultureFactory.getPendingModulesCompletionTimeMillans());
            // The desired specialization is written before the current one; both may be absent, in
            // which case each costs one zero byte.
            writeSpecialization(agricultureFactory.getDesiredSpecialization());
            writeSpecialization(agricultureFactory.getSpecialization());
            // The task is tagged; a factory with no task writes FACTORYTASK_NULL and nothing more
            // for this field.
            writeFactoryTask(agricultureFactory.getTask());
            writeBoolean(agricultureFactory.isManufacturingSuspended());
            writeBoolean(agricultureFactory.isConstructionSuspended());
            writeEfficiencyModel(agricultureFactory.getEfficiencyModel());
            writeUtilizationModel(agricultureFactory.getUtilizationModel());
        } else if (factory instanceof ChemicalFactory) {
            final ChemicalFactory chemicalFactory = (ChemicalFactory) factory;
            writeByte(FACTORY_CHEMICAL);
            writeLong(chemicalFactory.getModules());
            writeLong(chemicalFactory.getSpecifiedModules());
            writeLong(chemicalFactory.getAllocatedModules());
            writeLong(chemicalFactory.getPendingModules());
            writeLong(chemicalFactory.getPendingModulesConstructionTimeMillans());
            writeLong(chemicalFactory.getPendingModulesCompletionTimeMillans());
            writeSpecialization(chemicalFactory.getDesiredSpecialization());
            writeSpecialization(chemicalFactory.getSpecialization());
            writeFactoryTask(chemicalFactory.getTask());
            writeBoolean(chemicalFactory.isManufacturingSuspended());
            writeBoolean(chemicalFactory.isConstructionSuspended());
            writeEfficiencyModel(chemicalFactory.getEfficiencyModel());
            writeUtilizationModel(chemicalFactory.getUtilizationModel());
        } else if (factory instanceof ComponentFactory) {
            final ComponentFactory componentFactory = (ComponentFactory) factory;
            writeByte(FACTORY_COMPONENT);
            writeLong(componentFactory.getModules());
            writeLong(componentFactory.getSpecifiedModules());
            writeLong(componentFactory.getAllocatedModules());
            writeLong(componentFactory.getPendingModules());
            writeLong(componentFactory.getPendingModulesConstructionTimeMillans());
            writeLong(componentFactory.getPendingModulesCompletionTimeMillans());
            writeSpecialization(componentFactory.getDesiredSpecialization());
            writeSpecialization(componentFactory.getSpecialization());
            writeFactoryTask(componentFactory.getTask());
            writeBoolean(componentFactory.isManufacturingSuspended());
            writeBoolean(componentFactory.isConstructionSuspended());
            writeEfficiencyModel(componentFactory.getEfficiencyModel());
            writeUtilizationModel(componentFactory.getUtilizationModel());
        } else if (factory instanceof MaterialsFactory) {
            final MaterialsFactory materialsFactory = (MaterialsFactory) factory;
            writeByte(FACTORY_MATERIALS);
            writeLong(materialsFactory.getModules());
            writeLong(materialsFactory.getSpecifiedModules());
            writeLong(materialsFactory.getAllocatedModules());
            writeLong(materialsFactory.getPendingModules());
            writeLong(materialsFactory.getPendingModulesConstructionTimeMillans());
            writeLong(materialsFactory.getPendingModulesCompletionTimeMillans());
            writeSpecialization(materialsFactory.getDesiredSpecialization());
            writeSpecialization(materialsFactory.getSpecialization());
            writeFactoryTask(materialsFactory.getTask());
            writeBoolean(materialsFactory.isManufacturingSuspended());
            writeBoolean(materialsFactory.isConstructionSuspended());
            writeEfficiencyModel(materialsFactory.getEfficiencyModel());
            writeUtilizationModel(materialsFactory.getUtilizationModel());
        } else if (factory instanceof MunitionsFactory) {
            final MunitionsFactory munitionsFactory = (MunitionsFactory) factory;
            writeByte(FACTORY_MUNITIONS);
            writeLong(munitionsFactory.getModules());
            writeLong(munitionsFactory.getSpecifiedModules());
            writeLong(munitionsFactory.getAllocatedModules());
            writeLong(munitionsFactory.getPendingModules());
            writeLong(munitionsFactory.getPendingModulesConstructionTimeMillans());
            writeLong(munitionsFactory.getPendingModulesCompletionTimeMillans());
            writeSpecialization(munitionsFactory.getDesiredSpecialization());
            writeSpecialization(munitionsFactory.getSpecialization());
            writeFactoryTask(munitionsFactory.getTask());
            writeBoolean(munitionsFactory.isManufacturingSuspended());
            writeBoolean(munitionsFactory.isConstructionSuspended());
            writeEfficiencyModel(munitionsFactory.getEfficiencyModel());
            writeUtilizationModel(munitionsFactory.getUtilizationModel());
        } else if (factory instanceof ProductFactory) {
            final ProductFactory productFactory = (ProductFactory) factory;
            writeByte(FACTORY_PRODUCT);
            writeLong(productFactory.getModules());
            writeLong(productFactory.getSpecifiedModules());
            writeLong(productFactory.getAllocatedModules());
            writeLong(productFactory.getPendingModules());
            writeLong(productFactory.getPendingModulesConstructionTimeMillans());
            writeLong(productFactory.getPendingModulesCompletionTimeMillans());
            writeSpecialization(productFactory.getDesiredSpecialization());
            writeSpecialization(productFactory.getSpecialization());
            writeFactoryTask(productFactory.getTask());
            writeBoolean(productFactory.isManufacturingSuspended());
            writeBoolean(productFactory.isConstructionSuspended());
            writeEfficiencyModel(productFactory.getEfficiencyModel());
            writeUtilizationModel(productFactory.getUtilizationModel());
        } else if (factory instanceof RefineryFactory) {
            final RefineryFactory refineryFactory = (RefineryFactory) factory;
            writeByte(FACTORY_REFINERY);
            writeLong(refineryFactory.getModules());
            writeLong(refineryFactory.getSpecifiedModules());
            writeLong(refineryFactory.getAllocatedModules());
            writeLong(refineryFactory.getPendingModules());
            writeLong(refineryFactory.getPendingModulesConstructionTimeMillans());
            writeLong(refineryFactory.getPendingModulesCompletionTimeMillans());
            writeSpecialization(refineryFactory.getDesiredSpecialization());
            writeSpecialization(refineryFactory.getSpecialization());
            writeFactoryTask(refineryFactory.getTask());
            writeBoolean(refineryFactory.isManufacturingSuspended());
            writeBoolean(refineryFactory.isConstructionSuspended());
            writeEfficiencyModel(refineryFactory.getEfficiencyModel());
            writeUtilizationModel(refineryFactory.getUtilizationModel());
            // The refinery alone appends its refining remainder, as an int, after the shared
            // fields.
            writeInt(refineryFactory.getRefiningRemainder());
        } else if (factory instanceof ResourceExtractionFactory) {
            final ResourceExtractionFactory resourceExtractionFactory = (ResourceExtractionFactory) factory;
            writeByte(FACTORY_EXTRACTION);
            writeLong(resourceExtractionFactory.getModules());
            writeLong(resourceExtractionFactory.getSpecifiedModules());
            writeLong(resourceExtractionFactory.getAllocatedModules());
            writeLong(resourceExtractionFactory.getPendingModules());
            writeLong(resourceExtractionFactory.getPendingModulesConstructionTimeMillans());
            writeLong(resourceExtractionFactory.getPendingModulesCompletionTimeMillans());
            writeSpecialization(resourceExtractionFactory.getDesiredSpecialization());
            writeSpecialization(resourceExtractionFactory.getSpecialization());
            writeFactoryTask(resourceExtractionFactory.getTask());
            writeBoolean(resourceExtractionFactory.isManufacturingSuspended());
            writeBoolean(resourceExtractionFactory.isConstructionSuspended());
            writeEfficiencyModel(resourceExtractionFactory.getEfficiencyModel());
            writeUtilizationModel(resourceExtractionFactory.getUtilizationModel());
            // Extraction appends its remainder as a double rather than an int, so its trailing
            // field is 8 bytes where the refinery's is 4.
            writeDouble(resourceExtractionFactory.getRemainder());
        } else if (factory instanceof SupplyFactory) {
            final SupplyFactory supplyFactory = (SupplyFactory) factory;
            writeByte(FACTORY_SUPPLY);
            writeLong(supplyFactory.getModules());
            writeLong(supplyFactory.getSpecifiedModules());
            writeLong(supplyFactory.getAllocatedModules());
            writeLong(supplyFactory.getPendingModules());
            writeLong(supplyFactory.getPendingModulesConstructionTimeMillans());
            writeLong(supplyFactory.getPendingModulesCompletionTimeMillans());
            writeSpecialization(supplyFactory.getDesiredSpecialization());
            writeSpecialization(supplyFactory.getSpecialization());
            writeFactoryTask(supplyFactory.getTask());
            writeBoolean(supplyFactory.isManufacturingSuspended());
            writeBoolean(supplyFactory.isConstructionSuspended());
            writeEfficiencyModel(supplyFactory.getEfficiencyModel());
            writeUtilizationModel(supplyFactory.getUtilizationModel());
        } else {
            // An unknown factory class fails here after nothing of its own has been written,
            // because the tag is written only inside a matching branch.
            throw new IllegalArgumentException("Cannot encode " + factory.getClass());
        }
    }

    /**
     * A manufacturing task writes its output item, duration and completion time. A specialization
     * task writes the pending specialization in place of the output. A buffered task writes only
     * its output item.
     */
    protected void writeFactoryTask(final FactoryTask factoryTask) throws IOException {
        if (factoryTask == null) {
            writeByte(FACTORYTASK_NULL);
        } else if (factoryTask instanceof FactoryManufacturingTask) {
            final FactoryManufacturingTask manufacturingTask = (FactoryManufacturingTask) factoryTask;
            writeByte(FACTORYTASK_MANUFACTURE);
            // The output is a full freight item, so this includes its subtype tag and subtype
            // payload.
            writeFreightItem(manufacturingTask.getOutput());
            writeLong(manufacturingTask.getTaskDurationMillans());
            writeLong(manufacturingTask.getCompletionTimeMillans());
        } else if (factoryTask instanceof FactorySpecializationTask) {
            final FactorySpecializationTask specializationTask = (FactorySpecializationTask) factoryTask;
            writeByte(FACTORYTASK_SPECIALIZE);
            writeSpecialization(specializationTask.getPendingSpecialization());
            writeLong(specializationTask.getTaskDurationMillans());
            writeLong(specializationTask.getCompletionTimeMillans());
        } else if (factoryTask instanceof FactoryBufferedTask) {
            final FactoryBufferedTask bufferedTask = (FactoryBufferedTask) factoryTask;
            writeByte(FACTORYTASK_BUFFERED);
            // The buffered task has no duration or completion time, so it is the shortest non-null
            // task record.
            writeFreightItem(bufferedTask.getOutput());
        } else {
            throw new IllegalArgumentException("Cannot encode " + factoryTask.getClass());
        }
    }

    /**
     * Writes two doubles for module usage, four timestamps or durations as longs, and the override
     * efficiency as an optional double, so a model without an override is 49 bytes and one with an
     * override is 57.
     */
    protected void writeEfficiencyModel(final FactoryEfficiencyModel efficiencyModel) throws IOException {
        final Efficiency override = efficiencyModel.getOverrideEfficiency();
        writeDouble(efficiencyModel.getModulesUsed());
        writeDouble(efficiencyModel.getModulesAvailable());
        writeLong(efficiencyModel.getWorkingDurationMillans());
        writeLong(efficiencyModel.getBlockedDurationMillans());
        writeLong(efficiencyModel.getBlockedStartMillans());
        writeLong(efficiencyModel.getLastReductionMillans());
        // A missing override object writes a zero flag; otherwise its numeric efficiency is
        // written with a one flag.
        writeOptionalDouble(override == null ? null : override.getEfficiency());
    }

    /**
     * Four longs, 32 bytes, with no optional parts.
     */
    protected void writeUtilizationModel(final FactoryUtilizationModel utilizationModel) throws IOException {
        writeLong(utilizationModel.getWorkDurationMillans());
        writeLong(utilizationModel.getIdleDurationMillans());
        writeLong(utilizationModel.getLastWorkEndMillans());
        writeLong(utilizationModel.getLastReductionMillans());
    }

    /**
     * A specialization is a presence flag followed by the type name. Because writeString adds its
     * own flag, a present value writes two 1 bytes in a row; e.g. a name "AB" becomes 01 01 00 00
     * 00 02 41 42.
     */
    protected void writeSpecialization(final FreightType type) throws IOException {
        if (type == null) {
            writeBoolean(false);
        } else {
            writeBoolean(true);
            writeString(type.name());
        }
    }

    /**
     * Writes a count and then each facility with its own tag.
     */
    protected void writeFacilities(final List<Facility> facilities) throws IOException {
        writeInt(facilities.size());
        for (final Facility facility : facilities) {
            writeFacility(facility);
        }
    }

    /**
     * Both facility variants write six module longs, the desired and current proficiency, the task
     * and a suspension flag; the leading tag alone tells them apart.
     */
    protected void writeFacility(final Facility facility) throws IOException {
        if (facility instanceof XenoanalysisFacility) {
            final XenoanalysisFacility xenoanalysisFacility = (XenoanalysisFacility) facility;
            writeByte(FACILITY_XENOANALYSIS);
            writeLong(xenoanalysisFacility.getModules());
            writeLong(xenoanalysisFacility.getSpecifiedModules());
            writeLong(xenoanalysisFacility.getAllocatedModules());
            writeLong(xenoanalysisFacility.getPendingModules());
            writeLong(xenoanalysisFacility.getPendingModulesConstructionTimeMillans());
            writeLong(xenoanalysisFacility.getPendingModulesCompletionTimeMillans());
            // As with factories, the desired value comes before the current one; each is flagged,
            // so a missing one costs one byte.
            writeProficiency(xenoanalysisFacility.getDesiredSpecialization());
            writeProficiency(xenoanalysisFacility.getSpecialization());
            writeFacilityTask(xenoanalysisFacility.getTask());
            writeBoolean(xenoanalysisFacility.isSuspended());
        } else if (facility instanceof IncrementalResearchFacility) {
            final IncrementalResearchFacility incrementalResearchFacility = (IncrementalResearchFacility) facility;
            writeByte(FACILITY_INCREMENTAL);
            writeLong(incrementalResearchFacility.getModules());
            writeLong(incrementalResearchFacility.getSpecifiedModules());
            writeLong(incrementalResearchFacility.getAllocatedModules());
            writeLong(incrementalResearchFacility.getPendingModules());
            writeLong(incrementalResearchFacility.getPendingModulesConstructionTimeMillans());
            writeLong(incrementalResearchFacility.getPendingModulesCompletionTimeMillans());
            writeProficiency(incrementalResearchFacility.getDesiredSpecialization());
            writeProficiency(incrementalResearchFacility.getSpecialization());
            writeFacilityTask(incrementalResearchFacility.getTask());
            writeBoolean(incrementalResearchFacility.isSuspended());
        } else {
            throw new IllegalArgumentException("Cannot encode " + facility.getClass());
        }
    }

    /**
     * A research task writes trials, material proficiency, complexity, duration and completion
     * time; a specialization task writes the pending proficiency, duration and completion time.
     */
    protected void writeFacilityTask(final FacilityTask facilityTask) throws IOException {
        if (facilityTask == null) {
            writeByte(FACILITYTASK_NULL);
        } else if (facilityTask instanceof FacilityResearchTask) {
            final FacilityResearchTask researchTask = (FacilityResearchTask) facilityTask;
            writeByte(FACILITYTASK_RESEARCH);
            writeLong(researchTask.getTrials());
            // Proficiency is a BigDecimal, written as its unscaled BigInteger followed by its
            // scale, so its length varies with precision.
            writeBigDecimal(researchTask.getMaterialProficiency());
            writeDouble(researchTask.getComplexity());
            writeLong(researchTask.getTaskDurationMillans());
            writeLong(researchTask.getCompletionTimeMillans());
        } else if (facilityTask instanceof FacilitySpecializationTask) {
            final FacilitySpecializationTask specializationTask = (FacilitySpecializationTask) facilityTask;
            writeByte(FACILITYTASK_SPECIALIZE);
            writeProficiency(specializationTask.getPendingSpecialization());
            writeLong(specializationTask.getTaskDurationMillans());
            writeLong(specializationTask.getCompletionTimeMillans());
        } else {
            throw new IllegalArgumentException("Cannot encode " + facilityTask.getClass());
        }
    }

    /**
     * Same presence-flag-then-name layout as writeSpecialization, for Proficiency values.
     */
    protected void writeProficiency(final Proficiency proficiency) throws IOException {
        if (proficiency == null) {
            writeBoolean(false);
        } else {
            writeBoolean(true);
            writeString(proficiency.name());
        }
    }

    /**
     * Six longs, 48 bytes, one per munition kind, in this fixed order.
     */
    protected void writeMunitionModel(final MunitionModel munitionModel) throws IOException {
        writeLong(munitionModel.getNova());
        writeLong(munitionModel.getComplexNova());
        writeLong(munitionModel.getAntimatter());
        writeLong(munitionModel.getCollapsedAntimatter());
        writeLong(munitionModel.getMirrorField());
        writeLong(munitionModel.getAblativeArmour());
    }

    /**
     * An EnumMap iterates in the declaration order of its enum keys, so skills are always written
     * in that order no matter how they were inserted. Each entry is the name plus two ints.
     */
    protected void writeSkillModel(final SkillModel skillModel) throws IOException {
        final EnumMap<Skill, SkillLevel> skills = skillModel.getSkills();
        writeInt(skills.size());
        for (Map.Entry<Skill, SkillLevel> entry : skills.entrySet()) {
            writeString(entry.getKey().name());
            writeInt(entry.getValue().getMasteryLevel());
            writeInt(entry.getValue().getLearningProgress());
        }
    }

    /**
     * Writes the task's tag and fields, then recurses into its chained task, so a chain A then B
     * writes A's record, B's record and a final TASK_NULL byte. The first instanceof match wins,
     * so a subclass must be tested before any class it extends.
     */
    protected void writeFleetTask(final FleetTask task) throws IOException {
        // Terminal tasks are written as TASK_NULL, the same as null, so a finished task and its
        // chain are both dropped from the output.
        if (task == null || task.isTerminal()) {
            writeByte(TASK_NULL);
            // Returning here skips the chained-task write at the end; without it, a null task
            // would be dereferenced for its chain.
            return;
        } else if (task instanceof BuildBaseTask) {
            final BuildBaseTask buildPlanetaryBaseTask = (BuildBaseTask) task;
            writeByte(TASK_BUILD_BASE);
            writeString(buildPlanetaryBaseTask.getBehaviourUID());
            writeString(buildPlanetaryBaseTask.getPlanetUID());
            // The build-base resource type is dereferenced for its name without a null check,
            // unlike the station branch just below, which accepts null.
            writeString(buildPlanetaryBaseTask.getResourceType().name());
        } else if (task instanceof BuildStationTask) {
            final BuildStationTask buildStationTask = (BuildStationTask) task;
            writeByte(TASK_BUILD_STATION);
            final ResourceType resourceType = buildStationTask.getResourceType();
            writeString(buildStationTask.getBehaviourUID());
            writeString(buildStationTask.getTargetUID());
            writeString(resourceType == null ? null : resourceType.name());
        } else if (task instanceof EnterAsteroidFieldTask) {
            final EnterAsteroidFieldTask enterAsteroidFieldTask = (EnterAsteroidFieldTask) task;
            writeByte(TASK_ASTEROID_ORBIT);
            writeString(enterAsteroidFieldTask.getBehaviourUID());
            writeString(enterAsteroidFieldTask.getFieldUID());
            // The orbital configuration is flagged, so an absent one costs one byte; when present
            // it adds a double radius and a long period.
            writeOrbitalConfiguration(enterAsteroidFieldTask.getOrbitalConfiguration());
            writeLong(enterAsteroidFieldTask.getArrivalTime());
        } else if (task instanceof RendezvousTask) {
            final RendezvousTask rendezvousTask = (RendezvousTask) task;
            writeByte(TASK_RENDEZVOUS);
            writeString(rendezvousTask.getBehaviourUID());
            writeString(rendezvousTask.getTargetUID());
            writeDouble(rendezvousTask.getRange());
            // The nested action has its own tag space; a null action writes RENDEZVOUS_NULL.
            writeRendezvousAction(rendezvousTask.getAction());
        } else if (task instanceof InterceptTask) {
            final InterceptTask interceptTask = (InterceptTask) task;
            writeByte(TASK_INTERCEPT);
            writeString(interceptTask.getBehaviourUID());
            writeString(interceptTask.getTargetUID());
            writeDouble(interceptTask.getRange());
        } else if (task instanceof MoveToTask) {
            final MoveToTask moveToTask = (MoveToTask) task;
            writeByte(TASK_MOVE);
            writeString(moveToTask.getBehaviourUID());
            writeDouble(moveToTask.getTargetX());
            writeDouble(moveToTask.getTargetY());
            writeDouble(moveToTask.getTargetSpeed());
        } else if (task instanceof RelativeOrbitTask) {
            final RelativeOrbitTask orbitTask = (RelativeOrbitTask) task;
            writeByte(TASK_RELATIVE_ORBIT);
            writeString(orbitTask.getBehaviourUID());
            writeString(orbitTask.getOrbitableUID());
            writeLong(orbitTask.getArrivalTime());
        } else if (task instanceof StopTask) {
            final StopTask stopTask = (StopTask) task;
            writeByte(TASK_STOP);
            writeString(stopTask.getBehaviourUID());
        } else if (task instanceof ArterialJumpTask) {
            final ArterialJumpTask arterialJumpTask = (ArterialJumpTask) task;
            writeByte(TASK_ARTERIALJUMP);
            writeString(arterialJumpTask.getBehaviourUID());
            writeString(arterialJumpTask.getLinkUID());
            writeLong(arterialJumpTask.getArrivalTime());
            // The onward route is written as a count followed by system UIDs; the arrival time
            // comes before the route here, whereas the general-jump tasks below write it after
            // their waypoints.
            writeInt(arterialJumpTask.getOnwardRoute().size());
            for (SolarModel model : arterialJumpTask.getOnwardRoute()) {
                writeString(model.getUID());
            }
        } else if (task instanceof TransfuseJumpToDeepSpaceTask) {
            final TransfuseJumpToDeepSpaceTask transfuseJumpToDeepSpaceTask = (TransfuseJumpToDeepSpaceTask) task;
            writeByte(TASK_TRANSJUMP_DEEP);
            writeString(transfuseJumpToDeepSpaceTask.getBehaviourUID());
            // Both the next hop and the final target are deep-space keys, 24 bytes each, with no
            // presence flags, so both must be non-null.
            writeDeepSpaceKey(transfuseJumpToDeepSpaceTask.getNext());
            writeDeepSpaceKey(transfuseJumpToDeepSpaceTask.getTarget());
            writeLong(transfuseJumpToDeepSpaceTask.getArrivalTime());
        } else if (task instanceof TransfuseJumpToSystemTask) {
            final TransfuseJumpToSystemTask transfuseJumpToSystemTask = (TransfuseJumpToSystemTask) task;
            writeByte(TASK_TRANSJUMP_SYSTEM);
            writeString(transfuseJumpToSystemTask.getBehaviourUID());
            // The intermediate deep-space stop is optional, flagged by one byte, while the target
            // system is a plain UID string.
            writeOptionalDeepSpaceKey(transfuseJumpToSystemTask.getIntermediate());
            writeString(transfuseJumpToSystemTask.getTargetUID());
            writeLong(transfuseJumpToSystemTask.getArrivalTime());
        } else if (task instanceof StarOrbitTask) {
            final StarOrbitTask starOrbitTask = (StarOrbitTask) task;
            writeByte(TASK_STAR_ORBIT);
            writeString(starOrbitTask.getBehaviourUID());
            writeString(starOrbitTask.getStarUID());
            writeOrbitalConfiguration(starOrbitTask.getOrbitalConfiguration());
            writeLong(starOrbitTask.getArrivalTime());
        } else if (task instanceof GeneralJumpToSystemTask) {
            final GeneralJumpToSystemTask generalJumpToSystemTask = (GeneralJumpToSystemTask) task;
            writeByte(TASK_GENERALJUMP_SYSTEM);
            writeString(generalJumpToSystemTask.getBehaviourUID());
            writeString(generalJumpToSystemTask.getTargetUID());
            // Waypoints are written as a count and their system UIDs, and then the arrival time,
            // so the arrival long sits at the end of the task record.
            writeInt(generalJumpToSystemTask.getWaypoints().size());
            for (SolarModel waypoint : generalJumpToSystemTask.getWaypoints()) {
                writeString(waypoint.getUID());
            }
            writeLong(generalJumpToSystemTask.getArrivalTime());
        } else if (task instanceof GeneralJumpToDeepSpaceTask) {
            final GeneralJumpToDeepSpaceTask generalJumpToDeepSpaceTask = (GeneralJumpToDeepSpaceTask) task;
            writeByte(TASK_GENERALJUMP_DEEP);
            writeString(generalJumpToDeepSpaceTask.getBehaviourUID());
            writeDeepSpaceKey(generalJumpToDeepSpaceTask.getTarget());
            writeInt(generalJumpToDeepSpaceTask.getWaypoints().size());
            for (SolarModel waypoint : generalJumpToDeepSpaceTask.getWaypoints()) {
                writeString(waypoint.getUID());
            }
            writeLong(generalJumpToDeepSpaceTask.getArrivalTime());
        } else if (task instanceof PlanetaryLandingTask) {
            final PlanetaryLandingTask planetaryLandingTask = (PlanetaryLandingTask) task;
            writeByte(TASK_PLANETARY_LANDING);
            writeString(planetaryLandingTask.getBehaviourUID());
            writeString(planetaryLandingTask.getPlanetUID());
        } else if (task instanceof PendingGeneralJumpToSystemTask) {
            final PendingGeneralJumpToSystemTask pendingGeneralJumpToSystemTask = (PendingGeneralJumpToSystemTask) task;
            writeByte(TASK_PENDING_GENERALJUMP_SYSTEM);
            writeString(pendingGeneralJumpToSystemTask.getBehaviourUID());
            writeString(pendingGeneralJumpToSystemTask.getTargetUID());
        } else if (task instanceof PendingGeneralJumpToDeepSpaceTask) {
            final PendingGeneralJumpToDeepSpaceTask pendingGeneralJumpToDeepSpaceTask = (PendingGeneralJumpToDeepSpaceTask) task;
            writeByte(TASK_PENDING_GENERALJUMP_DEEP);
            writeString(pendingGeneralJumpToDeepSpaceTask.getBehaviourUID());
            writeDeepSpaceKey(pendingGeneralJumpToDeepSpaceTask.getTarget());
        } else if (task instanceof SchwarzschildJumpTask) {
            final SchwarzschildJumpTask schwarzschildJumpTask = (SchwarzschildJumpTask) task;
            writeByte(TASK_SCHWARZSCHILD_JUMP);
            writeString(schwarzschildJumpTask.getBehaviourUID());
        } else {
            // An unrecognised task class is rejected before anything is written for it.
            throw new IllegalArgumentException("Cannot encode " + task.getClass());
        }
        // The recursion depth equals the length of the task chain, since each level writes one
        // task before descending.
        writeFleetTask(task.getChainedTask());
    }

    /**
     * Writes a flag byte, then, only when the key is present, the 24-byte key body.
     */
    protected void writeOptionalDeepSpaceKey(final DeepSpaceKey deepSpaceKey) throws IOException {
        if (deepSpaceKey != null) {
            writeBoolean(true);
            writeDeepSpaceKey(deepSpaceKey);
        } else {
            writeBoolean(false);
        }
    }

    /**
     * Two doubles and a long, 24 bytes, with no flag; the caller must pass a non-null key, or use
     * writeOptionalDeepSpaceKey.
     */
    protected void writeDeepSpaceKey(final DeepSpaceKey deepSpaceKey) throws IOException {
        writeDouble(deepSpaceKey.getX());
        writeDouble(deepSpaceKey.getY());
        writeLong(deepSpaceKey.getSeed());
    }

    /**
     * The tag alone encodes join, import, export, inhabitant transfer, rearm, passenger transfer,
     * tribute delivery, track and rescue. Freight writes two manifests, the type-based import and
     * export write a freight type set, limited passengers write two ages, and species passengers
     * write a species set.
     */
    protected void writeRendezvousAction(final RendezvousAction rendezvousAction) throws IOException {
        if (rendezvousAction == null) {
            writeByte(RENDEZVOUS_NULL);
        } else if (rendezvousAction instanceof JoinRendezvousAction) {
            writeByte(RENDEZVOUS_JOIN);
        } else if (rendezvousAction instanceof FreightRendezvousAction) {
            final FreightRendezvousAction freightRendezvousAction = (FreightRendezvousAction) rendezvousAction;
            writeByte(RENDEZVOUS_FREIGHT);
            writeManifest(freightRendezvousAction.getInCargo());
            writeManifest(freightRendezvousAction.getOutCargo());
        } else if (rendezvousAction instanceof ImportRendezvousAction) {
            writeByte(RENDEZVOUS_IMPORT);
        } else if (rendezvousAction instanceof ExportRendezvousAction) {
            writeByte(RENDEZVOUS_EXPORT);
        } else if (rendezvousAction instanceof TransferInhabitantsRendezvousAction) {
            writeByte(RENDEZVOUS_TRANSFER_INHABITANTS);
        } else if (rendezvousAction instanceof RearmRendezvousAction) {
            writeByte(RENDEZVOUS_REARM);
        } else if (rendezvousAction instanceof ImportTypesRendezvousAction) {
            final ImportTypesRendezvousAction importTypesRendezvousAction = (ImportTypesRendezvousAction) rendezvousAction;
            writeByte(RENDEZVOUS_IMPORT_TYPES);
            writeFreightTypeSet(importTypesRendezvousAction.getTypes());
        } else if (rendezvousAction instanceof ExportTypesRendezvousAction) {
            final ExportTypesRendezvousAction exportTypesRendezvousAction = (ExportTypesRendezvousAction) rendezvousAction;
            writeByte(RENDEZVOUS_EXPORT_TYPES);
            writeFreightTypeSet(exportTypesRendezvousAction.getTypes());
        } else if (rendezvousAction instanceof TransferPassengersRendezvousAction) {
            writeByte(RENDEZVOUS_TRANSFER_PAX);
        } else if (rendezvousAction instanceof DeliverTributeRendezvousAction) {
            writeByte(RENDEZVOUS_DELIVER_TRIBUTE);
        } else if (rendezvousAction instanceof TransferLimitedPassengersRendezvousAction) {
            final TransferLimitedPassengersRendezvousAction transferLimitedPassengersRendezvousAction = (TransferLimitedPassengersRendezvousAction) rendezvousAction;
            writeByte(RENDEZVOUS_TRANSFER_LIM_PAX);
            writeInt(transferLimitedPassengersRendezvousAction.getMinAge());
            writeInt(transferLimitedPassengersRendezvousAction.getMaxAge());
        } else if (rendezvousAction instanceof TrackRendezvousAction) {
            writeByte(RENDEZVOUS_TRACK);
        } else if (rendezvousAction instanceof TransferSpeciesPassengersRendezvousAction) {
            final TransferSpeciesPassengersRendezvousAction transferSpeciesPassengersRendezvousAction = (TransferSpeciesPassengersRendezvousAction) rendezvousAction;
            writeByte(RENDEZVOUS_TRANSFER_SPECIES_PAX);
            writeSpeciesSet(transferSpeciesPassengersRendezvousAction.getSpecies());
        } else if (rendezvousAction instanceof RescueRendezvousAction) {
            writeByte(RENDEZVOUS_RESCUE);
        } else {
            throw new IllegalArgumentException("Cannot encode " + rendezvousAction.getClass());
        }
    }

    /**
     * A null manifest writes one zero byte. Otherwise a one byte, the item count, and each item's
     * type name and volume follow; e.g. two items give 01, 00 00 00 02, then two name-and-long
     * pairs.
     */
    protected void writeManifest(final Manifest manifest) throws IOException {
        if (manifest == null) {
            writeBoolean(false);
        } else {
            writeBoolean(true);
            final List<ManifestItem> items = manifest.getItems();
            writeInt(items.size());
            for (ManifestItem item : items) {
                writeString(item.getType().name());
                writeLong(item.getVolume());
            }
        }
    }

    /**
     * A null set writes one zero byte; otherwise a flag, the count and each type name in the set's
     * iteration order.
     */
    protected void writeFreightTypeSet(final FreightTypeSet freightTypeSet) throws IOException {
        if (freightTypeSet == null) {
            writeBoolean(false);
        } else {
            writeBoolean(true);
            final Set<FreightType> types = freightTypeSet.getTypes();
            writeInt(types.size());
            for (FreightType type : types) {
                writeString(type.name());
            }
        }
    }

    /**
     * Species are stored by their long UIDs, 8 bytes each, behind a presence flag and a count.
     */
    protected void writeSpeciesSet(final Set<Species> speciesSet) throws IOException {
        if (speciesSet == null) {
            writeBoolean(false);
        } else {
            writeBoolean(true);
            writeInt(speciesSet.size());
            for (Species species : speciesSet) {
                writeLong(species.getUID());
            }
        }
    }

    /**
     * This overload produces the same bytes as the Set overload above, reading the species from
     * the term's set, so both forms are interchangeable in the output.
     */
    protected void writeSpeciesSet(final SpeciesSet speciesSet) throws IOException {
        if (speciesSet == null) {
            writeBoolean(false);
        } else {
            writeBoolean(true);
            final Set<Species> species = speciesSet.getSpecies();
            writeInt(species.size());
            for (Species s : species) {
                writeLong(s.getUID());
            }
        }
    }

    /**
     * Null entries inside the list are kept as null strings, one zero byte each, so the list
     * length and positions survive.
     */
    protected void writeFleetList(final FleetList fleetList) throws IOException {
        if (fleetList == null) {
            writeBoolean(false);
        } else {
            writeBoolean(true);
            final List<Fleet> list = fleetList.getFleets();
            writeInt(list.size());
            for (Fleet f : list) {
                writeString(f == null ? null : f.getUID());
            }
        }
    }

    /**
     * Each system term is reduced to a single string: the literal "local", a system UID, or null
     * for any other kind of term.
     */
    protected void writeSystemList(final SystemList systemList) throws IOException {
        if (systemList == null) {
            writeBoolean(false);
        } else {
            writeBoolean(true);
            final List<SystemTerm> list = systemList.getSystems();
            writeInt(list.size());
            for (SystemTerm system : list) {
                // LocalSystemConstant is tested before SystemConstant, so a term that matches both
                // is stored as the literal rather than as a UID.
                if (system instanceof LocalSystemConstant) {
                    writeString("local");
                } else if (system instanceof SystemConstant) {
                    writeString(((SystemConstant) system).getSystemUID());
                } else {
                    // Other system term kinds, such as belief or variable terms, lose their
                    // content here and become a null string.
                    writeString(null);
                }
            }
        }
    }

    /**
     * A present configuration writes a flag, the radius as a double and the period as a long, 17
     * bytes in all; an absent one writes one byte.
     */
    protected void writeOrbitalConfiguration(final OrbitalConfiguration orbitalConfiguration) throws IOException {
        if (orbitalConfiguration == null) {
            writeBoolean(false);
        } else {
            writeBoolean(true);
            writeDouble(orbitalConfiguration.getOrbitalRadius());
            writeLong(orbitalConfiguration.getOrbitalPeriod());
        }
    }

    /**
     * Both orbit kinds write a UID, an epoch and a period. The relative kind then writes radius
     * before entry angle, while the absolute kind writes entry angle before radius and adds a
     * speed, so the two are not the same layout with a field added.
     */
    protected void writeOrbitingConfiguration(final OrbitingConfiguration orbitingConfiguration) throws IOException {
        if (orbitingConfiguration == null) {
            writeByte(ORBIT_NULL);
        } else if (orbitingConfiguration instanceof RelativeOrbitingConfiguration) {
            final RelativeOrbitingConfiguration relativeOrbitingConfiguration = (RelativeOrbitingConfiguration) orbitingConfiguration;
            writeByte(ORBIT_RELATIVE);
            writeString(relativeOrbitingConfiguration.getOrbitableUID());
            writeLong(relativeOrbitingConfiguration.getOrbitEpoch());
            writeLong(relativeOrbitingConfiguration.getOrbitPeriod());
            writeDouble(relativeOrbitingConfiguration.getOrbitRadius());
            writeDouble(relativeOrbitingConfiguration.getOrbitEntryTheta());
        } else if (orbitingConfiguration instanceof AbsoluteOrbitingConfiguration) {
            final AbsoluteOrbitingConfiguration absoluteOrbitingConfiguration = (AbsoluteOrbitingConfiguration) orbitingConfiguration;
            writeByte(ORBIT_ABSOLUTE);
            writeString(absoluteOrbitingConfiguration.getOrbitingUID());
            writeLong(absoluteOrbitingConfiguration.getOrbitEpoch());
            writeLong(absoluteOrbitingConfiguration.getOrbitPeriod());
            writeDouble(absoluteOrbitingConfiguration.getOrbitEntryTheta());
            writeDouble(absoluteOrbitingConfiguration.getOrbitRadius());
            writeDouble(absoluteOrbitingConfiguration.getOrbitSpeed());
        } else {
            throw new IllegalArgumentException("Cannot encode " + orbitingConfiguration.getClass());
        }
    }

    /**
     * A null list is written as count 0, the same as an empty list.
     */
    protected void writeMotionSegments(final List<MotionSegment> motionSegments) throws IOException {
        if (motionSegments == null) {
            writeInt(0);
        } else {
            writeInt(motionSegments.size());
            for (MotionSegment motionSegment : motionSegments) {
                writeMotionSegment(motionSegment);
            }
        }
    }

    /**
     * Each kind has a fixed size: an arc is five doubles, a long and two doubles (64 bytes);
     * linear is 80 bytes; constant velocity 40; terminal 48; each is preceded by a one-byte tag.
     */
    protected void writeMotionSegment(final MotionSegment motionSegment) throws IOException {
        if (motionSegment instanceof AnticlockwiseArcMotionSegment) {
            final AnticlockwiseArcMotionSegment anticlockwiseArcMotionSegment = (AnticlockwiseArcMotionSegment) motionSegment;
            writeByte(MOTION_ANTICLOCKWISE);
            writeDouble(anticlockwiseArcMotionSegment.getX0());
            writeDouble(anticlockwiseArcMotionSegment.getY0());
            writeDouble(anticlockwiseArcMotionSegment.getRadius());
            writeDouble(anticlockwiseArcMotionSegment.getTheta0());
            writeDouble(anticlockwiseArcMotionSegment.getSpeed0());
            writeLong(anticlockwiseArcMotionSegment.getStartTimeInMillans());
            writeDouble(anticlockwiseArcMotionSegment.getExtent());
            writeDouble(anticlockwiseArcMotionSegment.getAcceleration());
        } else if (motionSegment instanceof ClockwiseArcMotionSegment) {
            final ClockwiseArcMotionSegment clockwiseArcMotionSegment = (ClockwiseArcMotionSegment) motionSegment;
            writeByte(MOTION_CLOCKWISE);
            writeDouble(clockwiseArcMotionSegment.getX0());
            writeDouble(clockwiseArcMotionSegment.getY0());
            writeDouble(clockwiseArcMotionSegment.getRadius());
            writeDouble(clockwiseArcMotionSegment.getTheta0());
            writeDouble(clockwiseArcMotionSegment.getSpeed0());
            writeLong(clockwiseArcMotionSegment.getStartTimeInMillans());
            writeDouble(clockwiseArcMotionSegment.getExtent());
            writeDouble(clockwiseArcMotionSegment.getAcceleration());
        } else if (motionSegment instanceof LinearMotionSegment) {
            final LinearMotionSegment linearMotionSegment = (LinearMotionSegment) motionSegment;
            // The linear segment stores both endpoints with their speeds and times, plus
            // acceleration and distance: three doubles, a long, three doubles, a long and two
            // doubles.
            writeByte(MOTION_LINEAR);
            writeDouble(linearMotionSegment.getX0());
            writeDouble(linearMotionSegment.getY0());
            writeDouble(linearMotionSegment.getSpeed0());
            writeLong(linearMotionSegment.getStartTimeInMillans());
            writeDouble(linearMotionSegment.getX1());
            writeDouble(linearMotionSegment.getY1());
            writeDouble(linearMotionSegment.getSpeed1());
            writeLong(linearMotionSegment.getEndTimeInMillans());
            writeDouble(linearMotionSegment.getAcceleration());
            writeDouble(linearMotionSegment.getDistance());
        } else if (motionSegment instanceof ConstantVelocityMotionSegment) {
            final ConstantVelocityMotionSegment constantVelocityMotionSegment = (ConstantVelocityMotionSegment) motionSegment;
            writeByte(MOTION_CONSTANT);
            writeDouble(constantVelocityMotionSegment.getX0());
            writeDouble(constantVelocityMotionSegment.getY0());
            writeDouble(constantVelocityMotionSegment.getSpeed());
            writeDouble(constantVelocityMotionSegment.getBearing());
            writeLong(constantVelocityMotionSegment.getStartTimeInMillans());
        } else if (motionSegment instanceof TerminalMotionSegment) {
            final TerminalMotionSegment terminalMotionSegment = (TerminalMotionSegment) motionSegment;
            writeByte(MOTION_TERMINAL);
            writeDouble(terminalMotionSegment.getX0());
            writeDouble(terminalMotionSegment.getY0());
            writeDouble(terminalMotionSegment.getSpeed());
            writeDouble(terminalMotionSegment.getAcceleration());
            writeDouble(terminalMotionSegment.getBearing());
            writeLong(terminalMotionSegment.getStartTimeInMillans());
        } else {
            throw new IllegalArgumentException("Cannot encode " + motionSegment.getClass());
        }
    }

    /**
     * Four doubles and a boolean, 33 bytes, with no tag or flags.
     */
    protected void writeNavigationalConfiguration(final NavigationalConfiguration navigationalConfiguration) throws IOException {
        writeDouble(navigationalConfiguration.getX());
        writeDouble(navigationalConfiguration.getY());
        writeDouble(navigationalConfiguration.getBearing());
        writeDouble(navigationalConfiguration.getSpeed());
        writeBoolean(navigationalConfiguration.isNullified());
    }

    /**
     * Only the proficiency map is written for faction knowledge.
     */
    protected void writeFactionKnowledge(final FactionKnowledge factionKnowledge) throws IOException {
        writeProficiencies(factionKnowledge.getProficiencies());
    }

    /**
     * Each entry is the proficiency name followed by its level as a BigDecimal, so entries vary in
     * length.
     */
    protected void writeProficiencies(final Map<Proficiency, ProficiencyLevel> proficiencies) throws IOException {
        writeInt(proficiencies.size());
        for (final Map.Entry<Proficiency, ProficiencyLevel> entry : proficiencies.entrySet()) {
            writeString(entry.getKey().name());
            writeBigDecimal(entry.getValue().get());
        }
    }

    /**
     * Writes the description, the capacity long, the alerts flag, then the count-prefixed item
     * list.
     */
    protected void writeFreightStore(final FreightStore freightStore) throws IOException {
        writeString(freightStore.getDescription());
        writeLong(freightStore.getCapacity());
        writeBoolean(freightStore.isAlertsPacified());
        writeFreightItems(freightStore.getItems());
    }

    /**
     * Final, so every freight list uses exactly this count-then-items form.
     */
    protected final void writeFreightItems(final List<FreightItem> items) throws IOException {
        writeInt(items.size());
        for (final FreightItem freightItem : items) {
            writeFreightItem(freightItem);
        }
    }

    /**
     * Adds a presence flag in front of writeFreightItem for callers whose item may be null.
     */
    protected void writeOptionalFreightItem(final FreightItem freightItem) throws IOException {
        if (freightItem == null) {
            writeBoolean(false);
        } else {
            writeBoolean(true);
            writeFreightItem(freightItem);
        }
    }

    /**
     * Writes the type name and volume, then a subtype tag and its payload. Final, so the freight
     * item layout cannot be changed by a subclass; an unrecognised subtype is rejected after the
     * name and volume are already written.
     */
    protected final void writeFreightItem(final FreightItem freightItem) throws IOException {
        writeString(freightItem.getType().name());
        writeLong(freightItem.getVolume());
        final FreightSubType subType = freightItem.getSubType();
        if (subType instanceof CommodityFreightSubType) {
            writeByte(FREIGHT_SUBTYPE_COMMODITY);
        } else if (subType instanceof RawResourceFreightSubType) {
            final RawResourceFreightSubType rawResourceFreightSubType = (RawResourceFreightSubType) subType;
            writeByte(FREIGHT_SUBTYPE_RAW);
            writeInt(rawResourceFreightSubType.getYield());
        } else if (subType instanceof XenotechFreightSubType) {
            final XenotechFreightSubType xenotechFreightSubType = (XenotechFreightSubType) subType;
            writeByte(FREIGHT_SUBTYPE_XENOTECH);
            writeString(xenotechFreightSubType.getGroup().name());
        } else if (subType instanceof LiveResourceFreightSubType) {
            final LiveResourceFreightSubType resourceFreightSubType = (LiveResourceFreightSubType) subType;
            writeByte(FREIGHT_SUBTYPE_LIVE);
            writeLong(resourceFreightSubType.getSpeciesUID());
        } else {
            throw new IllegalArgumentException("Cannot encode " + subType.getClass());
        }
    }

    /**
     * Writes the descriptor as just its UID and name strings.
     */
    protected void writeFleetDescriptor(final FleetDescriptor fleetDescriptor) throws IOException {
        writeString(fleetDescriptor.getUID());
        writeString(fleetDescriptor.getName());
    }

    /**
     * Writes the agent's descriptor, fleet UID, the active behaviour index as an int, and the
     * suspended flag, then its beliefs, behaviours and services in that order.
     */
    protected void writeAgent(final Agent agent) throws IOException {
        writeString(agent.getDescriptor().getUID());
        writeString(agent.getDescriptor().getName());
        writeString(agent.getFleetUID());
        writeInt(agent.getActiveBehaviourIndex());
        writeBoolean(agent.isSuspended());
        writeBeliefSet(agent.getBeliefSet());
        writeBehaviours(agent.getBehaviours());
        writeServices(agent.getServices());
    }

    /**
     * Each service writes its descriptor, suspension flag, state and type names, then five terms
     * (systems, fleets, utility, switching cost and tie-breaker), its precondition, its task and
     * its postcondition.
     */
    protected void writeServices(final List<Service> services) throws IOException {
        writeInt(services.size());
        for (final Service service : services) {
            writeString(service.getDescriptor().getUID());
            writeString(service.getDescriptor().getName());
            writeBoolean(service.isSuspended());
            writeString(service.getState().name());
            writeString(service.getType().name());
            // The systems and fleets selections are written as general terms, so they go through
            // the same tagged encoding as any expression, and a null one becomes TERM_NULL.
            writeTerm(service.getSystems());
            writeTerm(service.getFleets());
            writeTerm(service.getUtility());
            writeTerm(service.getSwitchingCost());
            writeTerm(service.getTieBreaker());
            writeCondition(service.getPrecondition());
            writeAgentTask(service.getTask());
            writeBeliefChangeSet(service.getPostcondition());
        }
    }

    /**
     * A behaviour shares a service's layout except that it has no systems or fleets terms and ends
     * with an optional service binding.
     */
    protected void writeBehaviours(final List<Behaviour> behaviours) throws IOException {
        writeInt(behaviours.size());
        for (final Behaviour behaviour : behaviours) {
            writeString(behaviour.getDescriptor().getUID());
            writeString(behaviour.getDescriptor().getName());
            writeBoolean(behaviour.isSuspended());
            writeString(behaviour.getState().name());
            writeTerm(behaviour.getUtility());
            writeTerm(behaviour.getSwitchingCost());
            writeTerm(behaviour.getTieBreaker());
            writeCondition(behaviour.getPrecondition());
            writeAgentTask(behaviour.getTask());
            writeBeliefChangeSet(behaviour.getPostcondition());
            // The binding is written last so that a behaviour without one ends with a single zero
            // byte.
            writeServiceBinding(behaviour.getServiceBinding());
        }
    }

    /**
     * A binding is stored as two UID strings, for the service and the client, behind a presence
     * flag.
     */
    protected void writeServiceBinding(final BehaviourServiceBinding behaviourServiceBinding) throws IOException {
        if (behaviourServiceBinding == null) {
            writeBoolean(false);
        } else {
            writeBoolean(true);
            writeString(behaviourServiceBinding.getService().getUID());
            writeString(behaviourServiceBinding.getClient().getUID());
        }
    }

    /**
     * A condition is a count of conjunctions, each a count of predicates, each written as a term;
     * e.g. one conjunction holding one True predicate gives int 1, int 1, then the 5-byte term, 13
     * bytes. An empty condition writes 00 00 00 00.
     */
    protected void writeCondition(final Condition condition) throws IOException {
        final List<Conjunction> conjunctions = condition.getConjunctions();
        writeInt(conjunctions.size());
        for (final Conjunction conjunction : conjunctions) {
            final List<Predicate> predicates = conjunction.getPredicates();
            writeInt(predicates.size());
            for (Predicate predicate : predicates) {
                writeTerm(predicate);
            }
        }
    }

    /**
     * Every non-null task writes only its tag and its term array, so adding a task class needs a
     * new tag and a branch here but no new field layout. A null task writes AGENTTASK_NULL.
     */
    protected void writeAgentTask(final AgentTask task) throws IOException {
        if (task == null) {
            writeByte(AGENTTASK_NULL);
        } else if (task instanceof AsteroidOrbitAgentTask) {
            final AsteroidOrbitAgentTask asteroidOrbitAgentTask = (AsteroidOrbitAgentTask) task;
            writeByte(AGENTTASK_ASTEROID_ORBIT);
            writeTerms(asteroidOrbitAgentTask.getTerms());
        } else if (task instanceof CelestialOrbitAgentTask) {
            final CelestialOrbitAgentTask celestialOrbitAgentTask = (CelestialOrbitAgentTask) task;
            writeByte(AGENTTASK_CELESTIAL_ORBIT);
            writeTerms(celestialOrbitAgentTask.getTerms());
        } else if (task instanceof GiveAgentTask) {
            final GiveAgentTask giveAgentTask = (GiveAgentTask) task;
            writeByte(AGENTTASK_GIVE);
            writeTerms(giveAgentTask.getTerms());
        } else if (task instanceof IdleAgentTask) {
            final IdleAgentTask idleAgentTask = (IdleAgentTask) task;
            writeByte(AGENTTASK_IDLE);
            writeTerms(idleAgentTask.getTerms());
        } else if (task instanceof MoveToAgentTask) {
            final MoveToAgentTask moveToAgentTask = (MoveToAgentTask) task;
            writeByte(AGENTTASK_MOVE);
            writeTerms(moveToAgentTask.getTerms());
        } else if (task instanceof FilamentOrbitAgentTask) {
            final FilamentOrbitAgentTask filamentOrbitAgentTask = (FilamentOrbitAgentTask) task;
            writeByte(AGENTTASK_FILAMENT_ORBIT);
            writeTerms(filamentOrbitAgentTask.getTerms());
        } else if (task instanceof ExchangeAgentTask) {
            final ExchangeAgentTask exchangeAgentTask = (ExchangeAgentTask) task;
            writeByte(AGENTTASK_EXCHANGE);
            writeTerms(exchangeAgentTask.getTerms());
        } else if (task instanceof TakeAgentTask) {
            final TakeAgentTask takeAgentTask = (TakeAgentTask) task;
            writeByte(AGENTTASK_TAKE);
            writeTerms(takeAgentTask.getTerms());
        } else if (task instanceof ImportAgentTask) {
            final ImportAgentTask importAgentTask = (ImportAgentTask) task;
            writeByte(AGENTTASK_IMPORT);
            writeTerms(importAgentTask.getTerms());
        } else if (task instanceof ExportAgentTask) {
            final ExportAgentTask exportAgentTask = (ExportAgentTask) task;
            writeByte(AGENTTASK_EXPORT);
            writeTerms(exportAgentTask.getTerms());
        } else if (task instanceof RearmAgentTask) {
            final RearmAgentTask rearmAgentTask = (RearmAgentTask) task;
            writeByte(AGENTTASK_REARM);
            writeTerms(rearmAgentTask.getTerms());
        } else if (task instanceof ImportTypesAgentTask) {
            final ImportTypesAgentTask importTypesAgentTask = (ImportTypesAgentTask) task;
            writeByte(AGENTTASK_IMPORT_TYPES);
            writeTerms(importTypesAgentTask.getTerms());
        } else if (task instanceof ExportTypesAgentTask) {
            final ExportTypesAgentTask exportTypesAgentTask = (ExportTypesAgentTask) task;
            writeByte(AGENTTASK_EXPORT_TYPES);
            writeTerms(exportTypesAgentTask.getTerms());
        } else if (task instanceof TransferPassengersAgentTask) {
            final TransferPassengersAgentTask transferPassengersAgentTask = (TransferPassengersAgentTask) task;
            writeByte(AGENTTASK_TRANSFER_PAX);
            writeTerms(transferPassengersAgentTask.getTerms());
        } else if (task instanceof DeliverTributeAgentTask) {
            final DeliverTributeAgentTask deliverTributeAgentTask = (DeliverTributeAgentTask) task;
            writeByte(AGENTTASK_DELIVER_TRIBUTE);
            writeTerms(deliverTributeAgentTask.getTerms());
        } else if (task instanceof JumpToAgentTask) {
            final JumpToAgentTask jumpToAgentTask = (JumpToAgentTask) task;
            writeByte(AGENTTASK_JUMP);
            writeTerms(jumpToAgentTask.getTerms());
        } else if (task instanceof InterceptAgentTask) {
            final InterceptAgentTask interceptAgentTask = (InterceptAgentTask) task;
            writeByte(AGENTTASK_INTERCEPT);
            writeTerms(interceptAgentTask.getTerms());
        } else if (task instanceof TransferLimitedPassengersAgentTask) {
            final TransferLimitedPassengersAgentTask transferLimitedPassengersAgentTask = (TransferLimitedPassengersAgentTask) task;
            writeByte(AGENTTASK_TRANSFER_LIM_PAX);
            writeTerms(transferLimitedPassengersAgentTask.getTerms());
        } else if (task instanceof RendezvousAgentTask) {
            final RendezvousAgentTask rendezvousAgentTask = (RendezvousAgentTask) task;
            writeByte(AGENTTASK_RENDEZVOUS);
            writeTerms(rendezvousAgentTask.getTerms());
        } else if (task instanceof TrackAgentTask) {
            final TrackAgentTask trackAgentTask = (TrackAgentTask) task;
            writeByte(AGENTTASK_TRACK);
            writeTerms(trackAgentTask.getTerms());
        } else if (task instanceof TransferSpeciesPassengersAgentTask) {
            final TransferSpeciesPassengersAgentTask transferSpeciesPassengersAgentTask = (TransferSpeciesPassengersAgentTask) task;
            writeByte(AGENTTASK_TRANSFER_SPECIES_PAX);
            writeTerms(transferSpeciesPassengersAgentTask.getTerms());
        } else {
            throw new IllegalArgumentException("Cannot encode " + task.getClass());
        }
    }

    /**
     * The map key itself is not written; each belief's own key, type name and term are, so a
     * belief is reconstructed from its own fields.
     */
    protected void writeBeliefSet(final BeliefSet beliefSet) throws IOException {
        final Map<String, Belief> beliefs = beliefSet.getBeliefs();
        writeInt(beliefs.size());
        for (final Map.Entry<String, Belief> entry : beliefs.entrySet()) {
            final Belief belief = entry.getValue();
            writeString(belief.getKey());
            writeString(belief.getType().name());
            writeTerm(belief.getTerm());
        }
    }

    /**
     * Each modifier writes its trigger name, the int modifier and a timestamp long.
     */
    protected void writeOpinionModifiers(final Collection<OpinionModifier> opinionModifiers) throws IOException {
        writeInt(opinionModifiers.size());
        for (final OpinionModifier opinionModifier : opinionModifiers) {
            writeString(opinionModifier.getTrigger().name());
            writeInt(opinionModifier.getModifier());
            writeLong(opinionModifier.getLastChangedMillans());
        }
    }

    /**
     * Each treaty writes its type name and creation time.
     */
    protected void writeActiveTreaties(final Collection<Treaty> activeTreaties) throws IOException {
        writeInt(activeTreaties.size());
        for (final Treaty treaty : activeTreaties) {
            writeString(treaty.getType().name());
            writeLong(treaty.getCreationTimeMillans());
        }
    }

    /**
     * Each possible treaty writes its type name and a cost as a BigInteger.
     */
    protected void writePossibleTreaties(final Collection<PossibleTreaty> possibleTreaties) throws IOException {
        writeInt(possibleTreaties.size());
        for (final PossibleTreaty possibleTreaty : possibleTreaties) {
            writeString(possibleTreaty.getType().name());
            writeBigInteger(possibleTreaty.getCostDrams());
        }
    }

    /**
     * Each relation writes the target faction's UID, two ints, and then three count-prefixed
     * lists: opinion modifiers, active treaties and possible treaties.
     */
    protected void writeFactionRelations(final Collection<FactionRelation> factionRelations) throws IOException {
        writeInt(factionRelations.size());
        for (final FactionRelation factionRelation : factionRelations) {
            writeString(factionRelation.getTarget().getUID());
            writeInt(factionRelation.getFlags());
            writeInt(factionRelation.getInfluence());
            writeOpinionModifiers(factionRelation.getOpinionModifiers());
            writeActiveTreaties(factionRelation.getActiveTreaties());
            writePossibleTreaties(factionRelation.getPossibleTreaties());
        }
    }

    /**
     * Each definition writes its key and type name; the global and system variable sets below
     * refer to a definition only by that key.
     */
    protected void writeFactionVariableDefinitionSet(final FactionVariableDefinitionSet factionVariableDefinitionSet) throws IOException {
        final Collection<FactionVariableDefinition> definitions = factionVariableDefinitionSet.getDefinitions();
        writeInt(definitions.size());
        for (final FactionVariableDefinition variableDefinition : definitions) {
            writeString(variableDefinition.getKey());
            writeString(variableDefinition.getType().name());
        }
    }

    /**
     * The map key is not written; each variable is identified by its definition key string and
     * followed by its value term.
     */
    protected void writeFactionGlobalVariableSet(final FactionGlobalVariableSet factionGlobalVariableSet) throws IOException {
        final Map<?, FactionGlobalVariable> factionGlobalVariables = factionGlobalVariableSet.getFactionGlobalVariables();
        writeInt(factionGlobalVariables.size());
        for (final Map.Entry<?, FactionGlobalVariable> entry : factionGlobalVariables.entrySet()) {
            final FactionGlobalVariable factionGlobalVariable = entry.getValue();
            writeString(factionGlobalVariable.getKey().getDefinition().getKey());
            writeTerm(factionGlobalVariable.getTerm());
        }
    }

    /**
     * A system variable adds its system term between the definition key and the value term, so one
     * definition can appear once per system.
     */
    protected void writeFactionSystemVariableSet(final FactionSystemVariableSet factionSystemVariableSet) throws IOException {
        final Map<?, FactionSystemVariable> factionSystemVariables = factionSystemVariableSet.getFactionSystemVariables();
        writeInt(factionSystemVariables.size());
        for (final Map.Entry<?, FactionSystemVariable> entry : factionSystemVariables.entrySet()) {
            final FactionSystemVariable factionSystemVariable = entry.getValue();
            writeString(factionSystemVariable.getKey().getDefinition().getKey());
            writeTerm(factionSystemVariable.getKey().getSystem());
            writeTerm(factionSystemVariable.getTerm());
        }
    }

    /**
     * Each metric writes its name and an int value.
     */
    protected void writeFactionGovernmentMetrics(final FactionGovernmentMetrics factionGovernmentMetrics) throws IOException {
        final Map<GovernmentMetric, Integer> metrics = factionGovernmentMetrics.getMetrics();
        writeInt(metrics.size());
        for (final Map.Entry<GovernmentMetric, Integer> entry : metrics.entrySet()) {
            writeString(entry.getKey().name());
            writeInt(entry.getValue());
        }
    }

    /**
     * As in writeBeliefSet, the map key is skipped in favour of each change's own key, followed by
     * its term.
     */
    protected void writeBeliefChangeSet(final BeliefChangeSet beliefChangeSet) throws IOException {
        final Map<String, BeliefChange> changes = beliefChangeSet.getChanges();
        writeInt(changes.size());
        for (final Map.Entry<String, BeliefChange> entry : changes.entrySet()) {
            final BeliefChange change = entry.getValue();
            writeString(change.getKey());
            writeTerm(change.getTerm());
        }
    }

    /**
     * Writes the array length as an int and then each element through writeTerm, so an empty array
     * costs 4 bytes and nested arrays recurse.
     */
    protected void writeTerms(final Term[] terms) throws IOException {
        writeInt(terms.length);
        for (Term term : terms) {
            writeTerm(term);
        }
    }

    /**
     * Writes a four-byte tag and then that term's payload, recursing through writeTerms or
     * writeTerm for sub-expressions. The first instanceof match wins, so a subclass branch has to
     * come before any branch for a class it extends.
     */
    protected void writeTerm(final Term term) throws IOException {
        // A null term is written as tag 0 alone, four zero bytes; many callers, such as utility
        // and tie-breaker, rely on this for absent expressions.
        if (term == null) {
            writeInt(TERM_NULL);
        } else if (term instanceof Add) {
            final Add a = (Add) term;
            writeInt(TERM_NUMBER_ADD);
            writeTerms(a.getTerms());
        } else if (term instanceof Divide) {
            final Divide d = (Divide) term;
            writeInt(TERM_NUMBER_DIVIDE);
            writeTerms(d.getTerms());
        } else if (term instanceof FreightLoad) {
            final FreightLoad l = (FreightLoad) term;
            writeInt(TERM_NUMBER_FREIGHTLOAD);
            writeTerms(l.getTerms());
        } else if (term instanceof FreightSpace) {
            final FreightSpace s = (FreightSpace) term;
            writeInt(TERM_NUMBER_FREIGHTSPACE);
            writeTerms(s.getTerms());
        } else if (term instanceof FreightTypeLoad) {
            final FreightTypeLoad l = (FreightTypeLoad) term;
            writeInt(TERM_NUMBER_FREIGHTTYPELOAD);
            writeTerms(l.getTerms());
        } else if (term instanceof FreightTypeSpace) {
            final FreightTypeSpace s = (FreightTypeSpace) term;
            writeInt(TERM_NUMBER_FREIGHTTYPESPACE);
            writeTerms(s.getTerms());
        } else if (term instanceof NumberBeliefTerm) {
            final NumberBeliefTerm nbt = (NumberBeliefTerm) term;
            writeInt(TERM_NUMBER_BELIEF);
            writeString(nbt.getKey());
        } else if (term instanceof NumberConditional) {
            final NumberConditional nct = (NumberConditional) term;
            writeInt(TERM_NUMBER_CONDITIONAL);
            writeTerms(nct.getTerms());
        } else if (term instanceof NumberConstant) {
            final NumberConstant nct = (NumberConstant) term;
            writeInt(TERM_NUMBER_CONSTANT);
            writeOptionalDouble(nct.getValue());
        } else if (term instanceof Max) {
            final Max max = (Max) term;
            writeInt(TERM_NUMBER_MAX);
            writeTerms(max.getTerms());
        } else if (term instanceof Min) {
            final Min min = (Min) term;
            writeInt(TERM_NUMBER_MIN);
            writeTerms(min.getTerms());
        } else if (term instanceof Multiply) {
            final Multiply m = (Multiply) term;
            writeInt(TERM_NUMBER_MULTIPLY);
            writeTerms(m.getTerms());
        } else if (term instanceof Subtract) {
            final Subtract su = (Subtract) term;
            writeInt(TERM_NUMBER_SUBTRACT);
            writeTerms(su.getTerms());
        } else if (term instanceof StringBeliefTerm) {
            final StringBeliefTerm stringBeliefTerm = (StringBeliefTerm) term;
            writeInt(TERM_STRING_BELIEF);
            writeString(stringBeliefTerm.getKey());
        } else if (term instanceof StringConstant) {
            final StringConstant constant = (StringConstant) term;
            writeInt(TERM_STRING_CONSTANT);
            writeString(constant.getValue());
        } else if (term instanceof FreightTypeBeliefTerm) {
            final FreightTypeBeliefTerm freightTypeBeliefTerm = (FreightTypeBeliefTerm) term;
            writeInt(TERM_FREIGHTTYPE_BELIEF);
            writeString(freightTypeBeliefTerm.getKey());
        } else if (term instanceof FreightTypeConstant) {
            // Enum-valued constants write the enum name or a null string, so a constant without a
            // value still round-trips its tag.
            final FreightTypeConstant freightTypeConstant = (FreightTypeConstant) term;
            writeInt(TERM_FREIGHTTYPE_CONSTANT);
            final FreightType value = freightTypeConstant.getValue();
            writeString(value == null ? null : value.name());
        } else if (term instanceof FleetBeliefTerm) {
            final FleetBeliefTerm fleetBeliefTerm = (FleetBeliefTerm) term;
            writeInt(TERM_FLEET_BELIEF);
            writeString(fleetBeliefTerm.getKey());
        } else if (term instanceof FleetConstant) {
            final FleetConstant fleetConstant = (FleetConstant) term;
            writeInt(TERM_FLEET_CONSTANT);
            writeString(fleetConstant.getFleetUID());
        } else if (term instanceof ThisFleetConstant) {
            writeInt(TERM_FLEET_THIS);
        } else if (term instanceof SystemBeliefTerm) {
            final SystemBeliefTerm systemBeliefTerm = (SystemBeliefTerm) term;
            writeInt(TERM_SYSTEM_BELIEF);
            writeString(systemBeliefTerm.getKey());
        } else if (term instanceof SystemConstant) {
            final SystemConstant systemConstant = (SystemConstant) term;
            writeInt(TERM_SYSTEM_CONSTANT);
            writeString(systemConstant.getSystemUID());
        } else if (term instanceof LocalSystemConstant) {
            writeInt(TERM_SYSTEM_LOCAL);
        } else if (term instanceof MiningResourceTypeBeliefTerm) {
            final MiningResourceTypeBeliefTerm miningResourceTypeBeliefTerm = (MiningResourceTypeBeliefTerm) term;
            writeInt(TERM_RESOURCETYPE_BELIEF);
            writeString(miningResourceTypeBeliefTerm.getKey());
        } else if (term instanceof MiningResourceTypeConstant) {
            final MiningResourceTypeConstant miningResourceTypeConstant = (MiningResourceTypeConstant) term;
            writeInt(TERM_RESOURCETYPE_CONSTANT);
            final ResourceType value = miningResourceTypeConstant.getValue();
            writeString(value == null ? null : value.name());
        } else if (term instanceof AsteroidBeltTypeBeliefTerm) {
            final AsteroidBeltTypeBeliefTerm asteroidBeltTypeBeliefTerm = (AsteroidBeltTypeBeliefTerm) term;
            writeInt(TERM_ASTEROIDBELT_BELIEF);
            writeString(asteroidBeltTypeBeliefTerm.getKey());
        } else if (term instanceof AsteroidBeltTypeConstant) {
            final AsteroidBeltTypeConstant asteroidBeltTypeConstant = (AsteroidBeltTypeConstant) term;
            writeInt(TERM_ASTEROIDBELT_CONSTANT);
            final ResourceBeltType value = asteroidBeltTypeConstant.getValue();
            writeString(value == null ? null : value.name());
        } else if (term instanceof OrbitableBeliefTerm) {
            final OrbitableBeliefTerm orbitableBeliefTerm = (OrbitableBeliefTerm) term;
            writeInt(TERM_ORBITABLE_BELIEF);
            writeString(orbitableBeliefTerm.getKey());
        } else if (term instanceof OrbitableConstant) {
            final OrbitableConstant orbitableConstant = (OrbitableConstant) term;
            writeInt(TERM_ORBITABLE_CONSTANT);
            writeString(orbitableConstant.getSystemUID());
            writeString(orbitableConstant.getOrbitableUID());
        } else if (term instanceof ManifestBeliefTerm) {
            final ManifestBeliefTerm manifestBeliefTerm = (ManifestBeliefTerm) term;
            writeInt(TERM_MANIFEST_BELIEF);
            writeString(manifestBeliefTerm.getKey());
        } else if (term instanceof ManifestConstant) {
            final ManifestConstant manifestConstant = (ManifestConstant) term;
            writeInt(TERM_MANIFEST_CONSTANT);
            writeManifest(manifestConstant.getValue());
        } else if (term instanceof True) {
            final True trueTerm = (True) term;
            writeInt(TERM_PREDICATE_TRUE);
            writeBoolean(trueTerm.isNegation());
        } else if (term instanceof NumberEqualsPredicate) {
            final NumberEqualsPredicate nep = (NumberEqualsPredicate) term;
            writeInt(TERM_PREDICATE_NUM_EQ);
            writeBoolean(nep.isNegation());
            writeTerms(nep.getTerms());
        } else if (term instanceof NumberGreaterThanEqualsPredicate) {
            final NumberGreaterThanEqualsPredicate nep = (NumberGreaterThanEqualsPredicate) term;
            writeInt(TERM_PREDICATE_NUM_GTE);
            writeBoolean(nep.isNegation());
            writeTerms(nep.getTerms());
        } else if (term instanceof NumberGreaterThanPredicate) {
            final NumberGreaterThanPredicate nep = (NumberGreaterThanPredicate) term;
            writeInt(TERM_PREDICATE_NUM_GT);
            writeBoolean(nep.isNegation());
            writeTerms(nep.getTerms());
        } else if (term instanceof NumberLessThanEqualsPredicate) {
            final NumberLessThanEqualsPredicate nep = (NumberLessThanEqualsPredicate) term;
            writeInt(TERM_PREDICATE_NUM_LTE);
            writeBoolean(nep.isNegation());
            writeTerms(nep.getTerms());
        } else if (term instanceof NumberLessThanPredicate) {
            final NumberLessThanPredicate nep = (NumberLessThanPredicate) term;
            writeInt(TERM_PREDICATE_NUM_LT);
            writeBoolean(nep.isNegation());
            writeTerms(nep.getTerms());
        } else if (term instanceof HasExportsPredicate) {
            final HasExportsPredicate exp = (HasExportsPredicate) term;
            writeInt(TERM_PREDICATE_HASEXPORTS);
            writeBoolean(exp.isNegation());
            writeTerms(exp.getTerms());
        } else if (term instanceof FleetLocation) {
            final FleetLocation l = (FleetLocation) term;
            writeInt(TERM_SYSTEM_LOCATION);
            writeTerms(l.getTerms());
        } else if (term instanceof SystemEqualsPredicate) {
            final SystemEqualsPredicate sep = (SystemEqualsPredicate) term;
            writeInt(TERM_PREDICATE_SYS_EQ);
            writeBoolean(sep.isNegation());
            writeTerms(sep.getTerms());
        } else if (term instanceof MiningOutputSpace) {
            final MiningOutputSpace mos = (MiningOutputSpace) term;
            writeInt(TERM_NUMBER_MININGOUTPUTSPACE);
            writeTerms(mos.getTerms());
        } else if (term instanceof FactionConstant) {
            final FactionConstant facCon = (FactionConstant) term;
            writeInt(TERM_FACTION_CONSTANT);
            writeString(facCon.getFactionUID());
        } else if (term instanceof OurFactionConstant) {
            writeInt(TERM_FACTION_OURS);
        } else if (term instanceof FleetFaction) {
            final FleetFaction ff = (FleetFaction) term;
            writeInt(TERM_FACTION_FLEET);
            writeTerms(ff.getTerms());
        } else if (term instanceof FactionBeliefTerm) {
            final FactionBeliefTerm facBel = (FactionBeliefTerm) term;
            writeInt(TERM_FACTION_BELIEF);
            writeString(facBel.getKey());
        } else if (term instanceof IsFleetMemberOfPredicate) {
            final IsFleetMemberOfPredicate ifmo = (IsFleetMemberOfPredicate) term;
            writeInt(TERM_PREDICATE_ISFLEETMEMBEROF);
            writeBoolean(ifmo.isNegation());
            writeTerms(ifmo.getTerms());
        } else if (term instanceof IsMobilePredicate) {
            final IsMobilePredicate im = (IsMobilePredicate) term;
            writeInt(TERM_PREDICATE_ISMOBILE);
            writeBoolean(im.isNegation());
            writeTerms(im.getTerms());
        } else if (term instanceof FactionEqualsPredicate) {
            final FactionEqualsPredicate fep = (FactionEqualsPredicate) term;
            writeInt(TERM_PREDICATE_FAC_EQ);
            writeBoolean(fep.isNegation());
            writeTerms(fep.getTerms());
        } else if (term instanceof HasTributePredicate) {
            final HasTributePredicate htp = (HasTributePredicate) term;
            writeInt(TERM_PREDICATE_HASTRIBUTEFOR);
            writeBoolean(htp.isNegation());
            writeTerms(htp.getTerms());
        } else if (term instanceof AttitudeBeliefTerm) {
            final AttitudeBeliefTerm attitudeBeliefTerm = (AttitudeBeliefTerm) term;
            writeInt(TERM_ATTITUDE_BELIEF);
            writeString(attitudeBeliefTerm.getKey());
        } else if (term instanceof AttitudeConstant) {
            final AttitudeConstant attitudeConstant = (AttitudeConstant) term;
            writeInt(TERM_ATTITUDE_CONSTANT);
            final Attitude value = attitudeConstant.getValue();
            writeString(value == null ? null : value.name());
        } else if (term instanceof DesignationBeliefTerm) {
            final DesignationBeliefTerm designationBeliefTerm = (DesignationBeliefTerm) term;
            writeInt(TERM_DESIGNATION_BELIEF);
            writeString(designationBeliefTerm.getKey());
        } else if (term instanceof DesignationConstant) {
            final DesignationConstant designationConstant = (DesignationConstant) term;
            writeInt(TERM_DESIGNATION_CONSTANT);
            final Designation value = designationConstant.getValue();
            writeString(value == null ? null : value.name());
        } else if (term instanceof DesignationEqualsPredicate) {
            final DesignationEqualsPredicate dep = (DesignationEqualsPredicate) term;
            writeInt(TERM_PREDICATE_DES_EQ);
            writeBoolean(dep.isNegation());
            writeTerms(dep.getTerms());
        } else if (term instanceof AttitudeEqualsPredicate) {
            final AttitudeEqualsPredicate aep = (AttitudeEqualsPredicate) term;
            writeInt(TERM_PREDICATE_ATT_EQ);
            writeBoolean(aep.isNegation());
            writeTerms(aep.getTerms());
        } else if (term instanceof FleetDesignation) {
            final FleetDesignation fp = (FleetDesignation) term;
            writeInt(TERM_DESIGNATION_FLEET);
            writeTerms(fp.getTerms());
        } else if (term instanceof FactionAttitude) {
            final FactionAttitude fa = (FactionAttitude) term;
            writeInt(TERM_ATTITUDE_FACTION);
            writeTerms(fa.getTerms());
        } else if (term instanceof FleetClient) {
            writeInt(TERM_FLEET_CLIENT);
        } else if (term instanceof SystemPrimaryStar) {
            final SystemPrimaryStar sps = (SystemPrimaryStar) term;
            writeInt(TERM_ORBITABLE_SYSPRIMARY);
            writeTerms(sps.getTerms());
        } else if (term instanceof SparesDays) {
            final SparesDays sd = (SparesDays) term;
            writeInt(TERM_NUMBER_SPARESDAYS);
            writeTerms(sd.getTerms());
        } else if (term instanceof FleetEqualsPredicate) {
            final FleetEqualsPredicate fep = (FleetEqualsPredicate) term;
            writeInt(TERM_PREDICATE_FLEET_EQ);
            writeBoolean(fep.isNegation());
            writeTerms(fep.getTerms());
        } else if (term instanceof FreightTypeSetBeliefTerm) {
            final FreightTypeSetBeliefTerm freightTypeSetBeliefTerm = (FreightTypeSetBeliefTerm) term;
            writeInt(TERM_FREIGHTTYPESET_BELIEF);
            writeString(freightTypeSetBeliefTerm.getKey());
        } else if (term instanceof FreightTypeSetConstant) {
            final FreightTypeSetConstant freightTypeSetConstant = (FreightTypeSetConstant) term;
            writeInt(TERM_FREIGHTTYPESET_CONSTANT);
            writeFreightTypeSet(freightTypeSetConstant.getValue());
        } else if (term instanceof HasExportsOfTypesPredicate) {
            final HasExportsOfTypesPredicate heotp = (HasExportsOfTypesPredicate) term;
            writeInt(TERM_PREDICATE_HASEXPORTS_TYPE);
            writeBoolean(heotp.isNegation());
            writeTerms(heotp.getTerms());
        } else if (term instanceof FleetListConstant) {
            final FleetListConstant fleetListConstant = (FleetListConstant) term;
            writeInt(TERM_FLEETLIST_CONSTANT);
            writeFleetList(fleetListConstant.getValue());
        } else if (term instanceof FleetListBeliefTerm) {
            final FleetListBeliefTerm fleetListBeliefTerm = (FleetListBeliefTerm) term;
            writeInt(TERM_FLEETLIST_BELIEF);
            writeString(fleetListBeliefTerm.getKey());
        } else if (term instanceof GetFleet) {
            final GetFleet getFleet = (GetFleet) term;
            writeInt(TERM_FLEET_GETFLEET);
            writeTerms(getFleet.getTerms());
        } else if (term instanceof ReverseFleetList) {
            final ReverseFleetList reverseList = (ReverseFleetList) term;
            writeInt(TERM_FLEETLIST_REVERSELIST);
            writeTerms(reverseList.getTerms());
        } else if (term instanceof RotateFleetList) {
            final RotateFleetList rotateList = (RotateFleetList) term;
            writeInt(TERM_FLEETLIST_ROTATELIST);
            writeTerms(rotateList.getTerms());
        } else if (term instanceof ShuffleFleetList) {
            final ShuffleFleetList shuffleList = (ShuffleFleetList) term;
            writeInt(TERM_FLEETLIST_SHUFFLELIST);
            writeTerms(shuffleList.getTerms());
        } else if (term instanceof AsteroidBeltTypeFactionVariableTerm) {
            final AsteroidBeltTypeFactionVariableTerm factionVariableTerm = (AsteroidBeltTypeFactionVariableTerm) term;
            writeInt(TERM_ASTEROIDBELT_FACTIONVAR);
            writeString(factionVariableTerm.getKey());
            writeTerm(factionVariableTerm.getSystem());
        } else if (term instanceof AttitudeFactionVariableTerm) {
            final AttitudeFactionVariableTerm factionVariableTerm = (AttitudeFactionVariableTerm) term;
            writeInt(TERM_ATTITUDE_FACTIONVAR);
            writeString(factionVariableTerm.getKey());
            writeTerm(factionVariableTerm.getSystem());
        } else if (term instanceof DesignationFactionVariableTerm) {
            final DesignationFactionVariableTerm factionVariableTerm = (DesignationFactionVariableTerm) term;
            writeInt(TERM_DESIGNATION_FACTIONVAR);
            writeString(factionVariableTerm.getKey());
            writeTerm(factionVariableTerm.getSystem());
        } else if (term instanceof FactionFactionVariableTerm) {
            final FactionFactionVariableTerm factionVariableTerm = (FactionFactionVariableTerm) term;
            writeInt(TERM_FACTION_FACTIONVAR);
            writeString(factionVariableTerm.getKey());
            writeTerm(factionVariableTerm.getSystem());
        } else if (term instanceof FleetFactionVariableTerm) {
            final FleetFactionVariableTerm factionVariableTerm = (FleetFactionVariableTerm) term;
            writeInt(TERM_FLEET_FACTIONVAR);
            writeString(factionVariableTerm.getKey());
            writeTerm(factionVariableTerm.getSystem());
        } else if (term instanceof FleetListFactionVariableTerm) {
            final FleetListFactionVariableTerm factionVariableTerm = (FleetListFactionVariableTerm) term;
            writeInt(TERM_FLEETLIST_FACTIONVAR);
            writeString(factionVariableTerm.getKey());
            writeTerm(factionVariableTerm.getSystem());
        } else if (term instanceof FreightTypeFactionVariableTerm) {
            final FreightTypeFactionVariableTerm factionVariableTerm = (FreightTypeFactionVariableTerm) term;
            writeInt(TERM_FREIGHTTYPE_FACTIONVAR);
            writeString(factionVariableTerm.getKey());
            writeTerm(factionVariableTerm.getSystem());
        } else if (term instanceof FreightTypeSetFactionVariableTerm) {
            final FreightTypeSetFactionVariableTerm factionVariableTerm = (FreightTypeSetFactionVariableTerm) term;
            writeInt(TERM_FREIGHTTYPESET_FACTIONVAR);
            writeString(factionVariableTerm.getKey());
            writeTerm(factionVariableTerm.getSystem());
        } else if (term instanceof ManifestFactionVariableTerm) {
            final ManifestFactionVariableTerm factionVariableTerm = (ManifestFactionVariableTerm) term;
            writeInt(TERM_MANIFEST_FACTIONVAR);
            writeString(factionVariableTerm.getKey());
            writeTerm(factionVariableTerm.getSystem());
        } else if (term instanceof MiningResourceTypeFactionVariableTerm) {
            final MiningResourceTypeFactionVariableTerm factionVariableTerm = (MiningResourceTypeFactionVariableTerm) term;
            writeInt(TERM_RESOURCETYPE_FACTIONVAR);
            writeString(factionVariableTerm.getKey());
            writeTerm(factionVariableTerm.getSystem());
        } else if (term instanceof NumberFactionVariableTerm) {
            final NumberFactionVariableTerm factionVariableTerm = (NumberFactionVariableTerm) term;
            writeInt(TERM_NUMBER_FACTIONVAR);
            writeString(factionVariableTerm.getKey());
            writeTerm(factionVariableTerm.getSystem());
        } else if (term instanceof OrbitableFactionVariableTerm) {
            final OrbitableFactionVariableTerm factionVariableTerm = (OrbitableFactionVariableTerm) term;
            writeInt(TERM_ORBITABLE_FACTIONVAR);
            writeString(factionVariableTerm.getKey());
            writeTerm(factionVariableTerm.getSystem());
        } else if (term instanceof StringFactionVariableTerm) {
            final StringFactionVariableTerm factionVariableTerm = (StringFactionVariableTerm) term;
            writeInt(TERM_STRING_FACTIONVAR);
            writeString(factionVariableTerm.getKey());
            writeTerm(factionVariableTerm.getSystem());
        } else if (term instanceof SystemFactionVariableTerm) {
            final SystemFactionVariableTerm factionVariableTerm = (SystemFactionVariableTerm) term;
            writeInt(TERM_SYSTEM_FACTIONVAR);
            writeString(factionVariableTerm.getKey());
            writeTerm(factionVariableTerm.getSystem());
        } else if (term instanceof AsteroidBeltTypeGlobalVariableTerm) {
            final AsteroidBeltTypeGlobalVariableTerm globalVariableTerm = (AsteroidBeltTypeGlobalVariableTerm) term;
            writeInt(TERM_ASTEROIDBELT_GLOBALVAR);
            writeString(globalVariableTerm.getKey());
        } else if (term instanceof AttitudeGlobalVariableTerm) {
            final AttitudeGlobalVariableTerm globalVariableTerm = (AttitudeGlobalVariableTerm) term;
            writeInt(TERM_ATTITUDE_GLOBALVAR);
            writeString(globalVariableTerm.getKey());
        } else if (term instanceof DesignationGlobalVariableTerm) {
            final DesignationGlobalVariableTerm globalVariableTerm = (DesignationGlobalVariableTerm) term;
            writeInt(TERM_DESIGNATION_GLOBALVAR);
            writeString(globalVariableTerm.getKey());
        } else if (term instanceof FactionGlobalVariableTerm) {
            final FactionGlobalVariableTerm globalVariableTerm = (FactionGlobalVariableTerm) term;
            writeInt(TERM_FACTION_GLOBALVAR);
            writeString(globalVariableTerm.getKey());
        } else if (term instanceof FleetGlobalVariableTerm) {
            final FleetGlobalVariableTerm globalVariableTerm = (FleetGlobalVariableTerm) term;
            writeInt(TERM_FLEET_GLOBALVAR);
            writeString(globalVariableTerm.getKey());
        } else if (term instanceof FleetListGlobalVariableTerm) {
            final FleetListGlobalVariableTerm globalVariableTerm = (FleetListGlobalVariableTerm) term;
            writeInt(TERM_FLEETLIST_GLOBALVAR);
            writeString(globalVariableTerm.getKey());
        } else if (term instanceof FreightTypeGlobalVariableTerm) {
            final FreightTypeGlobalVariableTerm globalVariableTerm = (FreightTypeGlobalVariableTerm) term;
            writeInt(TERM_FREIGHTTYPE_GLOBALVAR);
            writeString(globalVariableTerm.getKey());
        } else if (term instanceof FreightTypeSetGlobalVariableTerm) {
            final FreightTypeSetGlobalVariableTerm globalVariableTerm = (FreightTypeSetGlobalVariableTerm) term;
            writeInt(TERM_FREIGHTTYPESET_GLOBALVAR);
            writeString(globalVariableTerm.getKey());
        } else if (term instanceof ManifestGlobalVariableTerm) {
            final ManifestGlobalVariableTerm globalVariableTerm = (ManifestGlobalVariableTerm) term;
            writeInt(TERM_MANIFEST_GLOBALVAR);
            writeString(globalVariableTerm.getKey());
        } else if (term instanceof MiningResourceTypeGlobalVariableTerm) {
            final MiningResourceTypeGlobalVariableTerm globalVariableTerm = (MiningResourceTypeGlobalVariableTerm) term;
            writeInt(TERM_RESOURCETYPE_GLOBALVAR);
            writeString(globalVariableTerm.getKey());
        } else if (term instanceof NumberGlobalVariableTerm) {
            final NumberGlobalVariableTerm globalVariableTerm = (NumberGlobalVariableTerm) term;
            writeInt(TERM_NUMBER_GLOBALVAR);
            writeString(globalVariableTerm.getKey());
        } else if (term instanceof OrbitableGlobalVariableTerm) {
            final OrbitableGlobalVariableTerm globalVariableTerm = (OrbitableGlobalVariableTerm) term;
            writeInt(TERM_ORBITABLE_GLOBALVAR);
            writeString(globalVariableTerm.getKey());
        } else if (term instanceof StringGlobalVariableTerm) {
            final StringGlobalVariableTerm globalVariableTerm = (StringGlobalVariableTerm) term;
            writeInt(TERM_STRING_GLOBALVAR);
            writeString(globalVariableTerm.getKey());
        } else if (term instanceof SystemGlobalVariableTerm) {
            final SystemGlobalVariableTerm globalVariableTerm = (SystemGlobalVariableTerm) term;
            writeInt(TERM_SYSTEM_GLOBALVAR);
            writeString(globalVariableTerm.getKey());
        } else if (term instanceof TributeTimeElapsedPct) {
            final TributeTimeElapsedPct tributeTimeElapsedPct = (TributeTimeElapsedPct) term;
            writeInt(TERM_NUMBER_TRIBUTETIMEELAPSED);
            writeTerms(tributeTimeElapsedPct.getTerms());
        } else if (term instanceof IsSystemMemberOfPredicate) {
            final IsSystemMemberOfPredicate isSystemMemberOfPredicate = (IsSystemMemberOfPredicate) term;
            writeInt(TERM_PREDICATE_ISSYSTEMMEMBEROF);
            writeBoolean(isSystemMemberOfPredicate.isNegation());
            writeTerms(isSystemMemberOfPredicate.getTerms());
        } else if (term instanceof SystemListConstant) {
            final SystemListConstant systemListConstant = (SystemListConstant) term;
            writeInt(TERM_SYSTEMLIST_CONSTANT);
            writeSystemList(systemListConstant.getValue());
        } else if (term instanceof SystemListBeliefTerm) {
            final SystemListBeliefTerm systemListBeliefTerm = (SystemListBeliefTerm) term;
            writeInt(TERM_SYSTEMLIST_BELIEF);
            writeString(systemListBeliefTerm.getKey());
        } else if (term instanceof GetSystem) {
            final GetSystem getSystem = (GetSystem) term;
            writeInt(TERM_SYSTEM_GETSYSTEM);
            writeTerms(getSystem.getTerms());
        } else if (term instanceof ReverseSystemList) {
            final ReverseSystemList reverseList = (ReverseSystemList) term;
            writeInt(TERM_SYSTEMLIST_REVERSELIST);
            writeTerms(reverseList.getTerms());
        } else if (term instanceof RotateSystemList) {
            final RotateSystemList rotateList = (RotateSystemList) term;
            writeInt(TERM_SYSTEMLIST_ROTATELIST);
            writeTerms(rotateList.getTerms());
        } else if (term instanceof ShuffleSystemList) {
            final ShuffleSystemList shuffleList = (ShuffleSystemList) term;
            writeInt(TERM_SYSTEMLIST_SHUFFLELIST);
            writeTerms(shuffleList.getTerms());
        } else if (term instanceof SystemListFactionVariableTerm) {
            final SystemListFactionVariableTerm factionVariableTerm = (SystemListFactionVariableTerm) term;
            writeInt(TERM_SYSTEMLIST_FACTIONVAR);
            writeString(factionVariableTerm.getKey());
            writeTerm(factionVariableTerm.getSystem());
        } else if (term instanceof SystemListGlobalVariableTerm) {
            final SystemListGlobalVariableTerm globalVariableTerm = (SystemListGlobalVariableTerm) term;
            writeInt(TERM_SYSTEMLIST_GLOBALVAR);
            writeString(globalVariableTerm.getKey());
        } else if (term instanceof IsHostilePredicate) {
            final IsHostilePredicate hp = (IsHostilePredicate) term;
            writeInt(TERM_PREDICATE_ISHOSTILE);
            writeBoolean(hp.isNegation());
            writeTerms(hp.getTerms());
        } else if (term instanceof FleetThreat) {
            final FleetThreat fleetThreat = (FleetThreat) term;
            writeInt(TERM_NUMBER_FLEETTHREAT);
            writeTerms(fleetThreat.getTerms());
        } else if (term instanceof StringEqualsPredicate) {
            final StringEqualsPredicate stringEqualsPredicate = (StringEqualsPredicate) term;
            writeInt(TERM_PREDICATE_STR_EQ);
            writeBoolean(stringEqualsPredicate.isNegation());
            writeTerms(stringEqualsPredicate.getTerms());
        } else if (term instanceof IsBehaviourTargetPredicate) {
            final IsBehaviourTargetPredicate behaviourTargetPredicate = (IsBehaviourTargetPredicate) term;
            writeInt(TERM_PREDICATE_ISBHRTARGET);
            writeBoolean(behaviourTargetPredicate.isNegation());
            writeTerms(behaviourTargetPredicate.getTerms());
        } else if (term instanceof BehaviourTargetCount) {
            final BehaviourTargetCount behaviourTargetCount = (BehaviourTargetCount) term;
            writeInt(TERM_NUMBER_BHRTARGETCOUNT);
            writeTerms(behaviourTargetCount.getTerms());
        } else if (term instanceof IsTrackedPredicate) {
            final IsTrackedPredicate isTrackedPredicate = (IsTrackedPredicate) term;
            writeInt(TERM_PREDICATE_ISTRACKED);
            writeBoolean(isTrackedPredicate.isNegation());
            writeTerms(isTrackedPredicate.getTerms());
        } else if (term instanceof FleetVolume) {
            final FleetVolume fleetVolume = (FleetVolume) term;
            writeInt(TERM_NUMBER_FLEETVOLUME);
            writeTerms(fleetVolume.getTerms());
        } else if (term instanceof ReplenishmentsDays) {
            final ReplenishmentsDays replenishmentsDays = (ReplenishmentsDays) term;
            writeInt(TERM_NUMBER_REPLENISHMENTDAYS);
            writeTerms(replenishmentsDays.getTerms());
        } else if (term instanceof SpeciesBeliefTerm) {
            final SpeciesBeliefTerm speciesBeliefTerm = (SpeciesBeliefTerm) term;
            writeInt(TERM_SPECIES_BELIEF);
            writeString(speciesBeliefTerm.getKey());
        } else if (term instanceof SpeciesConstant) {
            final SpeciesConstant speciesConstant = (SpeciesConstant) term;
            writeInt(TERM_SPECIES_CONSTANT);
            final Species value = speciesConstant.getValue();
            writeLong(value == null ? -1 : value.getUID());
        } else if (term instanceof SpeciesFactionVariableTerm) {
            final SpeciesFactionVariableTerm factionVariableTerm = (SpeciesFactionVariableTerm) term;
            writeInt(TERM_SPECIES_FACTIONVAR);
            writeString(factionVariableTerm.getKey());
            writeTerm(factionVariableTerm.getSystem());
        } else if (term instanceof SpeciesGlobalVariableTerm) {
            final SpeciesGlobalVariableTerm globalVariableTerm = (SpeciesGlobalVariableTerm) term;
            writeInt(TERM_SPECIES_GLOBALVAR);
            writeString(globalVariableTerm.getKey());
        } else if (term instanceof SpeciesSetBeliefTerm) {
            final SpeciesSetBeliefTerm speciesSetBeliefTerm = (SpeciesSetBeliefTerm) term;
            writeInt(TERM_SPECIESSET_BELIEF);
            writeString(speciesSetBeliefTerm.getKey());
        } else if (term instanceof SpeciesSetConstant) {
            final SpeciesSetConstant speciesSetConstant = (SpeciesSetConstant) term;
            writeInt(TERM_SPECIESSET_CONSTANT);
            writeSpeciesSet(speciesSetConstant.getValue());
        } else if (term instanceof SpeciesSetFactionVariableTerm) {
            final SpeciesSetFactionVariableTerm factionVariableTerm = (SpeciesSetFactionVariableTerm) term;
            writeInt(TERM_SPECIESSET_FACTIONVAR);
            writeString(factionVariableTerm.getKey());
            writeTerm(factionVariableTerm.getSystem());
        } else if (term instanceof SpeciesSetGlobalVariableTerm) {
            final SpeciesSetGlobalVariableTerm globalVariableTerm = (SpeciesSetGlobalVariableTerm) term;
            writeInt(TERM_SPECIESSET_GLOBALVAR);
            writeString(globalVariableTerm.getKey());
        } else {
            // Unknown term classes are rejected before their tag is written, so no partial term
            // record is left for them.
            throw new IllegalArgumentException("Cannot encode " + term.getClass());
        }
    }

    /**
     * Each constraint is written under its map key, which is also the name used by
     * writeRouteConstraint when a fleet refers to it.
     */
    protected void writeRouteConstraints(final Map<String, PlayerRouteConstraint> routeConstraints) throws IOException {
        writeInt(routeConstraints.size());
        for (final Map.Entry<String, PlayerRouteConstraint> entry : routeConstraints.entrySet()) {
            writeString(entry.getKey());
            writePlayerRouteConstraint(entry.getValue());
        }
    }

    /**
     * Writes the flags int, then the whitelist and the blacklist as count-prefixed UID sets, in
     * that order.
     */
    protected void writePlayerRouteConstraint(final PlayerRouteConstraint routeConstraint) throws IOException {
        writeInt(routeConstraint.getFlags());
        writeConstraintSystems(routeConstraint.getWhitelist());
        writeConstraintSystems(routeConstraint.getBlacklist());
    }

    /**
     * Writes a count and the UIDs in the set's iteration order.
     */
    protected void writeConstraintSystems(final Set<String> constraintSystems) throws IOException {
        writeInt(constraintSystems.size());
        for (final String uid : constraintSystems) {
            writeString(uid);
        }
    }

    /**
     * Only the values are iterated, so the map keys are not written; each value's own name,
     * written first by the overload below, identifies it.
     */
    protected void writeFreightStoreLimits(final Map<String, FreightStoreLimits> freightStoreLimits) throws IOException {
        writeInt(freightStoreLimits.size());
        for (final FreightStoreLimits storeLimits : freightStoreLimits.values()) {
            writeFreightStoreLimits(storeLimits);
        }
    }

    /**
     * Writes the name, then four freight limit maps and two price maps in a fixed order; all six
     * are count-prefixed with per-entry optional values.
     */
    protected void writeFreightStoreLimits(final FreightStoreLimits freightStoreLimits) throws IOException {
        writeString(freightStoreLimits.getName());
        writeFreightLimits(freightStoreLimits.getPersistenceLimits());
        writeFreightLimits(freightStoreLimits.getPersistenceImportThresholds());
        writeFreightLimits(freightStoreLimits.getPersistenceExportThresholds());
        writeFreightLimits(freightStoreLimits.getPersistenceAlertThresholds());
        writeLimitPrices(freightStoreLimits.getPersistenceImportLimitPrices());
        writeLimitPrices(freightStoreLimits.getPersistenceExportLimitPrices());
    }

    /**
     * Each entry is a freight key string and an optional int, so a key mapped to null is kept as a
     * single zero byte.
     */
    protected final void writeFreightLimits(final Map<String, Integer> freightLimits) throws IOException {
        writeInt(freightLimits.size());
        for (final Map.Entry<String, Integer> entry : freightLimits.entrySet()) {
            writeString(entry.getKey());
            writeOptionalInt(entry.getValue());
        }
    }

    /**
     * As with freight store limits, only the values are written and each carries its own name.
     */
    protected void writeInhabitantLimits(final Map<String, InhabitantLimits> inhabitantLimits) throws IOException {
        writeInt(inhabitantLimits.size());
        for (final InhabitantLimits limits : inhabitantLimits.values()) {
            writeInhabitantLimits(limits);
        }
    }

    protected void writeInhabitantLimits(final InhabitantLimits inhabitantLimits) throws IOException {
        writeString(inhabitantLimits.getName());
        // The limits are taken through getLimitsCopy, and the count and elements both come from
        // that single collection, so they match.
        final Collection<InhabitantLimit> limits = inhabitantLimits.getLimitsCopy();
        writeInt(limits.size());
        for (final InhabitantLimit limit : limits) {
            writeInhabitantLimit(limit);
        }
    }

    /**
     * Each limit is a species UID long and two ints, 16 bytes.
     */
    protected void writeInhabitantLimit(final InhabitantLimit inhabitantLimit) throws IOException {
        writeLong(inhabitantLimit.getSpeciesUID());
        writeInt(inhabitantLimit.getBPLimit());
        writeInt(inhabitantLimit.getFlags());
    }

    /**
     * Each entry is a key string and an optional long price, so null prices survive as a zero
     * byte.
     */
    protected final void writeLimitPrices(final Map<String, Long> limitPrices) throws IOException {
        writeInt(limitPrices.size());
        for (final Map.Entry<String, Long> entry : limitPrices.entrySet()) {
            writeString(entry.getKey());
            writeOptionalLong(entry.getValue());
        }
    }

    /**
     * Writes a count and then each ship design in list order.
     */
    protected void writeShipDesigns(final List<MobileHullDesign> shipDesigns) throws IOException {
        writeInt(shipDesigns.size());
        for (final MobileHullDesign shipDesign : shipDesigns) {
            writeMobileHullDesign(shipDesign);
        }
    }

    /**
     * Writes a count and then each structure design in list order.
     */
    protected void writeStructureDesigns(final List<StaticHullDesign> structureDesigns) throws IOException {
        writeInt(structureDesigns.size());
        for (final StaticHullDesign structureDesign : structureDesigns) {
            writeStaticHullDesign(structureDesign);
        }
    }

    /**
     * Six module counts as longs, then factory, facility and equipment designs as count-prefixed
     * lists.
     */
    protected void writeInstallationDesign(final InstallationDesign installationDesign) throws IOException {
        writeLong(installationDesign.getVacantRealEstateModules());
        writeLong(installationDesign.getCargoModules());
        writeLong(installationDesign.getDockModules());
        writeLong(installationDesign.getShipyardModules());
        writeLong(installationDesign.getAccommodationModules());
        writeLong(installationDesign.getRecreationModules());
        writeFactoryDesigns(installationDesign.getFactoryDesigns());
        writeFacilityDesigns(installationDesign.getFacilityDesigns());
        writeEquipmentDesigns(installationDesign.getEquipmentDesigns());
    }

    /**
     * A factory design's specialization is a plain nullable string, not the flagged form of
     * writeSpecialization, so a missing one costs one byte and a present one does not get a second
     * flag.
     */
    protected void writeFactoryDesigns(final List<FactoryDesign> factoryDesigns) throws IOException {
        writeInt(factoryDesigns.size());
        for (final FactoryDesign factoryDesign : factoryDesigns) {
            writeString(factoryDesign.getFactoryType().name());
            writeLong(factoryDesign.getModules());
            final FreightType specialization = factoryDesign.getSpecialization();
            writeString(specialization == null ? null : specialization.name());
        }
    }

    /**
     * Same nullable-string form for the facility design's proficiency specialization.
     */
    protected void writeFacilityDesigns(final List<FacilityDesign> facilityDesigns) throws IOException {
        writeInt(facilityDesigns.size());
        for (final FacilityDesign facilityDesign : facilityDesigns) {
            writeString(facilityDesign.getType().name());
            writeLong(facilityDesign.getModules());
            final Proficiency specialization = facilityDesign.getSpecialization();
            writeString(specialization == null ? null : specialization.name());
        }
    }

    /**
     * Each equipment design writes its type name and module count.
     */
    protected void writeEquipmentDesigns(final List<EquipmentDesign> equipmentDesigns) throws IOException {
        writeInt(equipmentDesigns.size());
        for (final EquipmentDesign equipmentDesign : equipmentDesigns) {
            writeString(equipmentDesign.getType().name());
            writeLong(equipmentDesign.getModules());
        }
    }

    /**
     * Each hardpoint writes its optional emplacement, duration, completion time, status name and
     * damage, in that order.
     */
    protected void writeHardpoints(final MountingList mountingList) throws IOException {
        writeInt(mountingList.size());
        for (final HardpointModel hardpoint : mountingList) {
            writeEmplacement(hardpoint.getEmplacement());
            writeLong(hardpoint.getTaskDurationMillans());
            writeLong(hardpoint.getCompletionTimeMillans());
            writeString(hardpoint.getStatus().name());
            writeLong(hardpoint.getDamage());
        }
    }

    /**
     * As with skills, EnumMap iteration follows the enum's declaration order; each attribute
     * writes its name, level and training progress.
     */
    protected void writeAttributes(final AttributeModel attributeModel) throws IOException {
        final EnumMap<Attribute, AttributeLevel> attributes = attributeModel.getAttributes();
        writeInt(attributes.size());
        for (Map.Entry<Attribute, AttributeLevel> entry : attributes.entrySet()) {
            writeString(entry.getKey().name());
            writeInt(entry.getValue().getLevel());
            writeInt(entry.getValue().getTrainingProgress());
        }
    }

    /**
     * A present emplacement writes a flag, its type name, its unit size and its unit count; an
     * absent one writes a zero byte.
     */
    protected void writeEmplacement(final Emplacement emplacement) throws IOException {
        if (emplacement == null) {
            writeBoolean(false);
        } else {
            writeBoolean(true);
            writeString(emplacement.getType().name());
            writeInt(emplacement.getUnitSize());
            writeInt(emplacement.getUnits());
        }
    }

    /**
     * The designation is dereferenced for its name, so it must not be null; writeString then adds
     * its own presence flag anyway.
     */
    protected void writeDesignation(final Designation designation) throws IOException {
        writeString(designation.name());
    }

    /**
     * Same rule as writeDesignation: a non-null enum written by name.
     */
    protected void writeDeploymentArea(final DeploymentArea deploymentArea) throws IOException {
        writeString(deploymentArea.name());
    }

    /**
     * A ship design writes UID, type, class and name prefix, the installation design, mountings,
     * attributes, the next class ID int, designation and deployment.
     */
    protected void writeMobileHullDesign(final MobileHullDesign mobileHullDesign) throws IOException {
        writeString(mobileHullDesign.getUID());
        writeString(mobileHullDesign.getType());
        writeString(mobileHullDesign.getTypeClass());
        writeString(mobileHullDesign.getNamePrefix());
        writeInstallationDesign(mobileHullDesign.getInstallationDesign());
        writeHardpoints(mobileHullDesign.getMountings());
        writeAttributes(mobileHullDesign.getAttributeModel());
        writeInt(mobileHullDesign.getNextClassID());
        writeDesignation(mobileHullDesign.getDesignation());
        writeDeploymentArea(mobileHullDesign.getDeployment());
    }

    /**
     * A structure design has no type string, so its layout is the ship design's layout with that
     * one field removed.
     */
    protected void writeStaticHullDesign(final StaticHullDesign staticHullDesign) throws IOException {
        writeString(staticHullDesign.getUID());
        writeString(staticHullDesign.getTypeClass());
        writeString(staticHullDesign.getNamePrefix());
        writeInstallationDesign(staticHullDesign.getInstallationDesign());
        writeHardpoints(staticHullDesign.getMountings());
        writeAttributes(staticHullDesign.getAttributeModel());
        writeInt(staticHullDesign.getNextClassID());
        writeDesignation(staticHullDesign.getDesignation());
        writeDeploymentArea(staticHullDesign.getDeployment());
    }

    // PRIMITIVES

    protected void writeString(final String string) throws IOException {
        // A null string costs one byte, 00, while an empty string costs five, 01 00 00 00 00, so
        // null and empty stay distinct.
        if (string == null) {
            writeBoolean(false);
        } else {
            writeBoolean(true);
            // The length counts chars, which is also the number of bytes that follow because each
            // char becomes one byte.
            writeInt(string.length());
            // Each char is stored as a single (truncated) byte
            for (int i=0;i<string.length();i++) {
                // The cast keeps only the low 8 bits, so a char 0x263A is written as 0x3A, and two
                // strings that differ only in high bits produce the same bytes.
                writeByte((byte)string.charAt(i));
            }
        }
    }

    /**
     * Counts first and then writes; OutputStream.write(int) keeps only the low 8 bits of its
     * argument, so every caller may pass an unmasked value. If the write throws, the count has
     * already been increased.
     */
    protected void writeImpl(final int i) throws IOException {
        outputSize++;
        outputStream.write(i);
    }

    /**
     * One byte, BOOLEAN_TRUE or BOOLEAN_FALSE.
     */
    protected void writeBoolean(final boolean b) throws IOException {
        writeImpl(b ? BOOLEAN_TRUE : BOOLEAN_FALSE);
    }

    /**
     * One byte, passed on unchanged to writeImpl.
     */
    protected void writeByte(final byte b) throws IOException {
        writeImpl(b);
    }

    /**
     * Big-endian: the high byte first, then the low byte; e.g. -2 (0xFFFE) is written as FF FE.
     */
    protected void writeShort(final short s) throws IOException {
        writeImpl(s >> 8);
        writeImpl(s);
    }

    /**
     * Big-endian, four bytes, each shift leaving writeImpl to keep the low 8 bits; e.g. 258
     * becomes 00 00 01 02.
     */
    protected void writeInt(final int i) throws IOException {
        writeImpl(i >> 24);
        writeImpl(i >> 16);
        writeImpl(i >> 8);
        writeImpl(i);
    }

    /**
     * Big-endian, eight bytes; the explicit byte casts give the same result as the unmasked shifts
     * in writeInt, since write keeps only the low 8 bits either way.
     */
    protected void writeLong(final long l) throws IOException {
        writeImpl((byte) (l >> 56));
        writeImpl((byte) (l >> 48));
        writeImpl((byte) (l >> 40));
        writeImpl((byte) (l >> 32));
        writeImpl((byte) (l >> 24));
        writeImpl((byte) (l >> 16));
        writeImpl((byte) (l >> 8));
        writeImpl((byte) l);
    }

    /**
     * Writes a length prefix taken from the array length through a byte cast, then the
     * two's-complement bytes; e.g. 300 has toByteArray {0x01, 0x2C} and is written as 00 00 00 02
     * 01 2C.
     */
    protected void writeBigInteger(final BigInteger n) throws IOException {
        final byte[] bytes = n.toByteArray();
        writeInt((byte) bytes.length);
        for (byte b : bytes) {
            writeImpl(b);
        }
    }

    /**
     * The unscaled value comes first and the scale int second; e.g. 12.34 has unscaled value 1234
     * and scale 2, written as 00 00 00 02 04 D2 then 00 00 00 02.
     */
    protected void writeBigDecimal(final BigDecimal n) throws IOException {
        writeBigInteger(n.unscaledValue());
        writeInt(n.scale());
    }

    /**
     * Uses the raw bit pattern, so NaN payloads are kept as they are rather than collapsed to one
     * NaN; e.g. 1.0 becomes 3F F0 00 00 00 00 00 00.
     */
    protected void writeDouble(final double d) throws IOException {
        writeLong(Double.doubleToRawLongBits(d));
    }

    /**
     * A flag byte, then the same 8 raw bits that writeDouble would produce.
     */
    protected void writeOptionalDouble(final Double d) throws IOException {
        if (d == null) {
            writeBoolean(false);
        } else {
            writeBoolean(true);
            writeLong(Double.doubleToRawLongBits(d));
        }
    }

    /**
     * The raw float bits as a big-endian int; e.g. 1.0f becomes 3F 80 00 00.
     */
    protected void writeFloat(final float f) throws IOException {
        writeInt(Float.floatToRawIntBits(f));
    }

    /**
     * A flag byte and then the value as 8 big-endian bytes, or just 00 for null.
     */
    protected void writeOptionalLong(final Long l) throws IOException {
        if (l == null) {
            writeBoolean(false);
        } else {
            writeBoolean(true);
            writeLong(l);
        }
    }

    /**
     * A flag byte and then 4 bytes, or just 00 for null.
     */
    protected void writeOptionalInt(final Integer i) throws IOException {
        if (i == null) {
            writeBoolean(false);
        } else {
            writeBoolean(true);
            writeInt(i);
        }
    }

    /**
     * A flag byte and then 2 bytes, or just 00 for null.
     */
    protected void writeOptionalShort(final Short s) throws IOException {
        if (s == null) {
            writeBoolean(false);
        } else {
            writeBoolean(true);
            writeShort(s);
        }
    }

    /**
     * A flag byte and then the byte itself, or just 00 for null.
     */
    protected void writeOptionalByte(final Byte b) throws IOException {
        if (b == null) {
            writeBoolean(false);
        } else {
            writeBoolean(true);
            writeByte(b);
        }
    }

    /**
     * Flushes before closing so buffered data in a wrapped stream reaches its target. The stream
     * passed to the constructor is closed here, so the encoder owns it from then on.
     */
    public void close() throws IOException {
        outputStream.flush();
        outputStream.close();
    }

}
