/*
 * Rebuilds saved game state from a binary stream by reading fields in one fixed order, so each
 * read method consumes exactly the bytes its writer produced and leaves the stream at the next
 * field. The primitive readers at the end decode big-endian ints and longs, one-byte booleans,
 * length-prefixed byte strings and flag-prefixed optional values, and every higher reader is built
 * from them. Top-level readers such as readAlliances, readFactions and readStoryline descend
 * through factions, fleets, hull models, installations, agents and recursive term trees, and a
 * byte or int type code chooses the variant in each switch. The only shared state is the stream
 * position and the progress dialog, so callers must invoke readers in the order the data was
 * written, and entries with unknown enum names are mostly dropped only after their bytes are read,
 * keeping later fields aligned.
 */
package diaspora.game;

import diaspora.agent.Agent;
import diaspora.agent.AgentDescriptor;
import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.behaviour.BehaviourDescriptor;
import diaspora.agent.behaviour.BehaviourState;
import diaspora.agent.behaviour.RecoveredBehaviourServiceBinding;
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
import diaspora.agent.service.ServiceDescriptor;
import diaspora.agent.service.ServiceState;
import diaspora.agent.service.ServiceType;
import diaspora.agent.task.AgentTask;
import diaspora.agent.task.AsteroidOrbitAgentTask;
import diaspora.agent.task.CelestialOrbitAgentTask;
import diaspora.agent.task.DeliverTributeAgentTask;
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
import diaspora.agent.task.TransferLimitedPassengersAgentTask;
import diaspora.agent.task.TransferPassengersAgentTask;
import diaspora.agent.term.NumberTerm;
import diaspora.agent.term.SystemList;
import diaspora.agent.term.SystemTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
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
import diaspora.agent.term.belief.StringBeliefTerm;
import diaspora.agent.term.belief.SystemBeliefTerm;
import diaspora.agent.term.belief.SystemListBeliefTerm;
import diaspora.agent.term.client.FleetClient;
import diaspora.agent.term.constant.AsteroidBeltTypeConstant;
import diaspora.agent.term.constant.AttitudeConstant;
import diaspora.agent.term.constant.ConstantTerm;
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
import diaspora.agent.term.function.number.FreightLoad;
import diaspora.agent.term.function.number.FreightSpace;
import diaspora.agent.term.function.number.FreightTypeLoad;
import diaspora.agent.term.function.number.FreightTypeSpace;
import diaspora.agent.term.function.number.Max;
import diaspora.agent.term.function.number.Min;
import diaspora.agent.term.function.number.MiningOutputSpace;
import diaspora.agent.term.function.number.Multiply;
import diaspora.agent.term.function.number.NumberConditional;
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
import diaspora.agent.term.variable.system.StringFactionVariableTerm;
import diaspora.agent.term.variable.system.SystemFactionVariableTerm;
import diaspora.agent.term.variable.system.SystemListFactionVariableTerm;
import diaspora.alliance.Alliance;
import diaspora.color.GeneralColours;
import diaspora.faction.Attitude;
import diaspora.faction.DefaultFactionKnowledge;
import diaspora.faction.Faction;
import diaspora.faction.FactionColours;
import diaspora.faction.FactionController;
import diaspora.faction.FactionGovernmentMetrics;
import diaspora.faction.FactionKnowledge;
import diaspora.faction.Government;
import diaspora.faction.Group;
import diaspora.faction.Proficiency;
import diaspora.faction.ProficiencyLevel;
import diaspora.faction.diplomacy.DefaultFactionRelation;
import diaspora.faction.diplomacy.FactionRelation;
import diaspora.faction.diplomacy.PendingLegislation;
import diaspora.faction.diplomacy.OpinionModifier;
import diaspora.faction.diplomacy.OpinionModifierTrigger;
import diaspora.faction.diplomacy.PossibleTreaty;
import diaspora.faction.diplomacy.Treaty;
import diaspora.faction.diplomacy.TreatyType;
import diaspora.faction.diplomacy.correspondence.RecoveredMessage;
import diaspora.faction.diplomacy.demand.AbstractFactionDemandModel;
import diaspora.faction.diplomacy.demand.ContainmentFactionDemandModel;
import diaspora.faction.diplomacy.demand.DefaultFactionDemandModel;
import diaspora.faction.diplomacy.demand.FactionDemandType;
import diaspora.faction.diplomacy.demand.RecoveredFactionDemand;
import diaspora.faction.diplomacy.demand.TributeFactionDemandModel;
import diaspora.faction.variable.definition.FactionVariableDefinition;
import diaspora.faction.variable.definition.FactionVariableDefinitionSet;
import diaspora.faction.variable.global.FactionGlobalVariable;
import diaspora.faction.variable.global.FactionGlobalVariableKey;
import diaspora.faction.variable.global.FactionGlobalVariableSet;
import diaspora.faction.variable.system.FactionSystemVariable;
import diaspora.faction.variable.system.FactionSystemVariableKey;
import diaspora.faction.variable.system.FactionSystemVariableSet;
import diaspora.freight.FreightItem;
import diaspora.freight.FreightStore;
import diaspora.freight.FreightStoreLimits;
import diaspora.freight.FreightSubType;
import diaspora.freight.FreightType;
import diaspora.freight.LiveResourceFreightSubType;
import diaspora.freight.FreightTypeSet;
import diaspora.freight.Manifest;
import diaspora.freight.ManifestItem;
import diaspora.freight.RawResourceFreightSubType;
import diaspora.freight.XenotechFreightSubType;
import diaspora.galactic.GalacticModelSaveData;
import diaspora.galactic.generator.GalaxyGeneratorKey;
import diaspora.galactic.object.DeepSpaceKey;
import diaspora.hardpoint.Emplacement;
import diaspora.hardpoint.EmplacementType;
import diaspora.hardpoint.HardpointModel;
import diaspora.hardpoint.HardpointStatus;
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
import diaspora.installation.equipment.DefaultEquipment;
import diaspora.installation.equipment.Equipment;
import diaspora.installation.equipment.EquipmentDesign;
import diaspora.installation.equipment.EquipmentType;
import diaspora.installation.factory.AgricultureFactory;
import diaspora.installation.factory.ChemicalFactory;
import diaspora.installation.factory.ComponentFactory;
import diaspora.installation.factory.Factory;
import diaspora.installation.factory.FactoryBatchEfficiency;
import diaspora.installation.factory.FactoryBufferedTask;
import diaspora.installation.factory.FactoryDesign;
import diaspora.installation.factory.FactoryEfficiencyModel;
import diaspora.installation.factory.FactoryManufacturingTask;
import diaspora.installation.factory.FactorySpecializationTask;
import diaspora.installation.factory.FactoryTask;
import diaspora.installation.factory.FactoryType;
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
import diaspora.installation.research.FacilityType;
import diaspora.installation.research.IncrementalResearchFacility;
import diaspora.installation.research.XenoanalysisFacility;
import diaspora.resource.ResourceType;
import diaspora.resource.ResourceZoneActivity;
import diaspora.resource.ResourceZoneManager;
import diaspora.settings.SettingsManager;
import diaspora.solar.PlayerRouteConstraint;
import diaspora.solar.ResourceBeltType;
import diaspora.solar.object.OrbitalConfiguration;
import diaspora.solar.object.fleet.DeliverTributeRendezvousAction;
import diaspora.solar.object.fleet.EmigrateRendezvousAction;
import diaspora.solar.object.fleet.ExportRendezvousAction;
import diaspora.solar.object.fleet.ExportTypesRendezvousAction;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetDescriptor;
import diaspora.solar.object.fleet.FreightRendezvousAction;
import diaspora.solar.object.fleet.ImmigrateRendezvousAction;
import diaspora.solar.object.fleet.ImportRendezvousAction;
import diaspora.solar.object.fleet.ImportTypesRendezvousAction;
import diaspora.species.InhabitantDatum;
import diaspora.species.Species;
import diaspora.solar.object.fleet.JoinRendezvousAction;
import diaspora.solar.object.fleet.RearmRendezvousAction;
import diaspora.solar.object.fleet.RecoverableAbsoluteOrbitingConfiguration;
import diaspora.solar.object.fleet.RecoverableOrbitingConfiguration;
import diaspora.solar.object.fleet.RecoverableRelativeOrbitingConfiguration;
import diaspora.solar.object.fleet.RendezvousAction;
import diaspora.solar.object.fleet.TransferLimitedPassengersRendezvousAction;
import diaspora.solar.object.fleet.TransferPassengersRendezvousAction;
import diaspora.solar.object.fleet.member.Attribute;
import diaspora.solar.object.fleet.member.AttributeLevel;
import diaspora.solar.object.fleet.member.AttributeModel;
import diaspora.solar.object.fleet.member.BaseFleetMemberHullModel;
import diaspora.solar.object.fleet.member.DefaultAttributeModel;
import diaspora.solar.object.fleet.member.DefaultFleetMember;
import diaspora.solar.object.fleet.member.DefaultSkillModel;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.FleetMemberHullModel;
import diaspora.solar.object.fleet.member.LightweightBaseFleetMember;
import diaspora.solar.object.fleet.member.LightweightBaseTemplate;
import diaspora.solar.object.fleet.member.LightweightMobileFleetMember;
import diaspora.solar.object.fleet.member.MobileFleetMemberHullModel;
import diaspora.solar.object.fleet.member.MobileHullConstruction;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.solar.object.fleet.member.MunitionSupply;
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
import diaspora.solar.object.fleet.task.RecoverableArterialJumpTask;
import diaspora.solar.object.fleet.task.RecoverableBuildBaseTask;
import diaspora.solar.object.fleet.task.RecoverableBuildStationTask;
import diaspora.solar.object.fleet.task.RecoverableEnterAsteroidFieldTask;
import diaspora.solar.object.fleet.task.RecoverableGeneralJumpToDeepSpaceTask;
import diaspora.solar.object.fleet.task.RecoverableGeneralJumpToSystemTask;
import diaspora.solar.object.fleet.task.RecoverableInterceptTask;
import diaspora.solar.object.fleet.task.RecoverableMoveToTask;
import diaspora.solar.object.fleet.task.RecoverablePendingGeneralJumpToDeepSpaceTask;
import diaspora.solar.object.fleet.task.RecoverablePendingGeneralJumpToSystemTask;
import diaspora.solar.object.fleet.task.RecoverablePlanetaryLandingTask;
import diaspora.solar.object.fleet.task.RecoverableRelativeOrbitTask;
import diaspora.solar.object.fleet.task.RecoverableRendezvousTask;
import diaspora.solar.object.fleet.task.RecoverableSchwarzschildJumpTask;
import diaspora.solar.object.fleet.task.RecoverableStarOrbitTask;
import diaspora.solar.object.fleet.task.RecoverableStopTask;
import diaspora.solar.object.fleet.task.RecoverableTask;
import diaspora.solar.object.fleet.task.RecoverableTransfuseJumpToDeepSpaceTask;
import diaspora.solar.object.fleet.task.RecoverableTransfuseJumpToSystemTask;
import diaspora.storyline.Storyline;
import diaspora.storyline.classic.ClassicStoryline;
import diaspora.uid.UIDManager;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import variable.VariableStore;

/**
 * Reads input streams and builds objects representing the game state.<p>
 * Fleet tasks are saved as single linked lists. The first entry 
 * represents the current task. Subsequent tasks follow the 
 * chain in logical order.
 */
public class AbstractDecoder1 {

    /**
     * Boolean flags take one byte. readBoolean accepts only these two values and throws
     * IllegalArgumentException for any other. Because every string and optional value starts with
     * such a flag, this check also guards them.
     */
    protected static final byte BOOLEAN_FALSE              = 0x00;
    protected static final byte BOOLEAN_TRUE               = 0x01;
    
    /**
     * Subtype tag that follows a freight item's amount. It decides the extra payload
     * readFreightItem reads: nothing for a commodity, an int for raw, a Group name for xenotech
     * and a long for live.
     */
    protected static final byte FREIGHT_SUBTYPE_COMMODITY  = 0x00;
    protected static final byte FREIGHT_SUBTYPE_RAW        = 0x01;
    protected static final byte FREIGHT_SUBTYPE_XENOTECH   = 0x02;
    protected static final byte FREIGHT_SUBTYPE_LIVE       = 0x03;

    /**
     * Motion segment tags. Each selects a fixed-size record in readMotionSegment, from 40 to 80
     * bytes after the tag, so a wrong tag shifts every later field.
     */
    protected static final byte MOTION_ANTICLOCKWISE       = 0x00;
    protected static final byte MOTION_CLOCKWISE           = 0x01;
    protected static final byte MOTION_LINEAR              = 0x02;
    protected static final byte MOTION_CONSTANT            = 0x03;
    protected static final byte MOTION_TERMINAL            = 0x04;

    /**
     * Orbiting configuration tags. ORBIT_NULL means the fleet has no orbit and no further bytes
     * follow the tag.
     */
    protected static final byte ORBIT_NULL                 = 0x00;
    protected static final byte ORBIT_RELATIVE             = 0x01;
    protected static final byte ORBIT_ABSOLUTE             = 0x02;

    /**
     * Fleet task codes for readFleetTask. No case handles 0x04 or 0x0d, so those bytes reach the
     * default branch and throw. TASK_NULL also ends every linked task chain.
     */
    protected static final byte TASK_NULL                  = 0x00;
    protected static final byte TASK_BUILD_BASE            = 0x01;
    protected static final byte TASK_BUILD_STATION         = 0x02;
    protected static final byte TASK_ASTEROID_ORBIT        = 0x03;
    protected static final byte TASK_INTERCEPT             = 0x05;
    protected static final byte TASK_MOVE                  = 0x06;
    protected static final byte TASK_RELATIVE_ORBIT        = 0x07;
    protected static final byte TASK_RENDEZVOUS            = 0x08;
    protected static final byte TASK_STOP                  = 0x09;
    protected static final byte TASK_ARTERIALJUMP          = 0x0a;
    protected static final byte TASK_TRANSJUMP_DEEP        = 0x0b;
    protected static final byte TASK_TRANSJUMP_SYSTEM      = 0x0c;
    protected static final byte TASK_STAR_ORBIT            = 0x0e;
    protected static final byte TASK_GENERALJUMP_DEEP      = 0x0f;
    protected static final byte TASK_GENERALJUMP_SYSTEM    = 0x10;
    protected static final byte TASK_PLANETARY_LANDING     = 0x11;
    protected static final byte TASK_PENDING_GENERALJUMP_DEEP   = 0x12;
    protected static final byte TASK_PENDING_GENERALJUMP_SYSTEM = 0x13;
    protected static final byte TASK_SCHWARZSCHILD_JUMP    = 0x14;
    
    /**
     * Rendezvous action codes. The two deprecated values have no case in readRendezvousAction, so
     * reading either one throws like any other unknown code.
     */
    protected static final byte RENDEZVOUS_NULL            = 0x00;
    protected static final byte RENDEZVOUS_JOIN            = 0x01;
    protected static final byte RENDEZVOUS_FREIGHT         = 0x02;
    protected static final byte RENDEZVOUS_IMPORT          = 0x03;
    protected static final byte RENDEZVOUS_EXPORT          = 0x04;
    protected static final byte RENDEZVOUS_IMMIGRATE       = 0x05;
    protected static final byte RENDEZVOUS_EMIGRATE        = 0x06;
    protected static final byte RENDEZVOUS_REARM           = 0x07;
    protected static final byte RENDEZVOUS_DEPRECATED8     = 0x08;
    protected static final byte RENDEZVOUS_DEPRECATED9     = 0x09;
    protected static final byte RENDEZVOUS_IMPORT_TYPES    = 0x0a;
    protected static final byte RENDEZVOUS_EXPORT_TYPES    = 0x0b;
    protected static final byte RENDEZVOUS_TRANSFER_PAX    = 0x0c;
    protected static final byte RENDEZVOUS_DELIVER_TRIBUTE = 0x0d;
    protected static final byte RENDEZVOUS_TRANSFER_LIM_PAX= 0x0e;
    
    /**
     * Hull layout tags for readHullModel. Base and station share one layout that begins with a
     * resource type name, while mobile begins with model and class UIDs.
     */
    protected static final byte HULL_MOBILE                = 0x00;
    protected static final byte HULL_STATION               = 0x01;
    protected static final byte HULL_BASE                  = 0x02;    

    /**
     * Factory type tags. All nine variants share the same leading fields, and only refinery and
     * extraction append a trailing remainder.
     */
    protected static final byte FACTORY_AGRICULTURE        = 0x00;
    protected static final byte FACTORY_CHEMICAL           = 0x01;
    protected static final byte FACTORY_COMPONENT          = 0x02;
    protected static final byte FACTORY_MATERIALS          = 0x03;
    protected static final byte FACTORY_MUNITIONS          = 0x04;
    protected static final byte FACTORY_PRODUCT            = 0x05;
    protected static final byte FACTORY_REFINERY           = 0x06;
    protected static final byte FACTORY_EXTRACTION         = 0x07;
    protected static final byte FACTORY_SUPPLY             = 0x08;

    /**
     * Factory task codes. 0x01 has no case and throws, and FACTORYTASK_NULL yields no task and
     * reads nothing more.
     */
    protected static final byte FACTORYTASK_NULL                = 0x00;
    protected static final byte FACTORYTASK_MANUFACTURE         = 0x02;
    protected static final byte FACTORYTASK_SPECIALIZE          = 0x03;
    protected static final byte FACTORYTASK_BUFFERED            = 0x04;

    /**
     * Facility tags. Both kinds are read with an identical field layout and differ only in the
     * class built.
     */
    protected static final byte FACILITY_XENOANALYSIS      = 0x00;
    protected static final byte FACILITY_INCREMENTAL       = 0x01;

    /**
     * Facility task codes. As with factory tasks, 0x01 has no case and throws.
     */
    protected static final byte FACILITYTASK_NULL                = 0x00;
    protected static final byte FACILITYTASK_RESEARCH            = 0x02;
    protected static final byte FACILITYTASK_SPECIALIZE          = 0x03;
    
    /**
     * Term codes are written as four-byte ints, unlike the one-byte codes used for tasks, actions
     * and hulls. TERM_NULL decodes to null with no payload, which is how absent nested terms are
     * stored inside term arrays and faction variable terms.
     */
    protected static final int TERM_NULL                        = 0;
    protected static final int TERM_NUMBER_ADD                  = 1;
    protected static final int TERM_NUMBER_DIVIDE               = 2;
    protected static final int TERM_NUMBER_FREIGHTLOAD          = 3;
    protected static final int TERM_NUMBER_FREIGHTSPACE         = 4;
    protected static final int TERM_NUMBER_FREIGHTTYPELOAD      = 5;
    protected static final int TERM_NUMBER_FREIGHTTYPESPACE     = 6;
    protected static final int TERM_NUMBER_BELIEF               = 7;
    protected static final int TERM_NUMBER_CONDITIONAL          = 8;
    protected static final int TERM_NUMBER_CONSTANT             = 9;
    protected static final int TERM_NUMBER_MAX                  = 10;
    protected static final int TERM_NUMBER_MIN                  = 11;
    protected static final int TERM_NUMBER_MULTIPLY             = 12;
    protected static final int TERM_NUMBER_SUBTRACT             = 13;
    protected static final int TERM_STRING_BELIEF               = 14;
    protected static final int TERM_STRING_CONSTANT             = 15;
    protected static final int TERM_FREIGHTTYPE_BELIEF          = 16;
    protected static final int TERM_FREIGHTTYPE_CONSTANT        = 17; 
    protected static final int TERM_FLEET_BELIEF                = 18;
    protected static final int TERM_FLEET_CONSTANT              = 19;
    protected static final int TERM_FLEET_THIS                  = 20;
    protected static final int TERM_SYSTEM_BELIEF               = 21;
    protected static final int TERM_SYSTEM_CONSTANT             = 22;
    protected static final int TERM_SYSTEM_LOCAL                = 23;
    protected static final int TERM_RESOURCETYPE_BELIEF         = 24;
    protected static final int TERM_RESOURCETYPE_CONSTANT       = 25;
    protected static final int TERM_ASTEROIDBELT_BELIEF         = 26;
    protected static final int TERM_ASTEROIDBELT_CONSTANT       = 27;
    protected static final int TERM_ORBITABLE_BELIEF            = 28;
    protected static final int TERM_ORBITABLE_CONSTANT          = 29;
    protected static final int TERM_MANIFEST_BELIEF             = 30;
    protected static final int TERM_MANIFEST_CONSTANT           = 31;
    protected static final int TERM_PREDICATE_TRUE              = 32;
    protected static final int TERM_PREDICATE_NUM_EQ            = 33;
    protected static final int TERM_PREDICATE_NUM_GTE           = 34;
    protected static final int TERM_PREDICATE_NUM_GT            = 35;
    protected static final int TERM_PREDICATE_NUM_LT            = 36;
    protected static final int TERM_PREDICATE_NUM_LTE           = 37;
    protected static final int TERM_PREDICATE_HASEXPORTS        = 38;
    protected static final int TERM_SYSTEM_LOCATION             = 39;
    protected static final int TERM_PREDICATE_SYS_EQ            = 40;
    protected static final int TERM_NUMBER_MININGOUTPUTSPACE    = 41;
    protected static final int TERM_PREDICATE_ATT_EQ            = 42;
    protected static final int TERM_PREDICATE_DES_EQ            = 43;
    protected static final int TERM_ATTITUDE_BELIEF             = 44;
    protected static final int TERM_ATTITUDE_CONSTANT           = 45;
    protected static final int TERM_DESIGNATION_BELIEF          = 46;
    protected static final int TERM_DESIGNATION_CONSTANT        = 47;
    protected static final int TERM_FACTION_CONSTANT            = 48;
    protected static final int TERM_FACTION_OURS                = 49;
    protected static final int TERM_FACTION_FLEET               = 50;
    protected static final int TERM_FACTION_BELIEF              = 51;
    protected static final int TERM_PREDICATE_ISMOBILE          = 52;
    protected static final int TERM_PREDICATE_FAC_EQ            = 53;
    protected static final int TERM_ATTITUDE_FACTION            = 54;   
    protected static final int TERM_DESIGNATION_FLEET           = 55;  
    protected static final int TERM_FLEET_CLIENT                = 56;   
    protected static final int TERM_ORBITABLE_SYSPRIMARY        = 57;
    protected static final int TERM_NUMBER_SPARESDAYS           = 58; 
    protected static final int TERM_PREDICATE_FLEET_EQ          = 59;
    protected static final int TERM_FREIGHTTYPESET_BELIEF       = 60;  
    protected static final int TERM_FREIGHTTYPESET_CONSTANT     = 61;    
    protected static final int TERM_PREDICATE_HASEXPORTS_TYPE   = 62;  
    protected static final int TERM_FLEETLIST_CONSTANT          = 63;   
    protected static final int TERM_FLEETLIST_BELIEF            = 64;  
    protected static final int TERM_FLEET_GETFLEET              = 65;   
    protected static final int TERM_FLEETLIST_REVERSELIST       = 66;  
    protected static final int TERM_FLEETLIST_ROTATELIST        = 67; 
    protected static final int TERM_FLEETLIST_SHUFFLELIST       = 68;  
    protected static final int TERM_ASTEROIDBELT_FACTIONVAR     = 69;
    protected static final int TERM_ATTITUDE_FACTIONVAR         = 70;
    protected static final int TERM_DESIGNATION_FACTIONVAR      = 71;
    protected static final int TERM_FACTION_FACTIONVAR          = 72;
    protected static final int TERM_FLEET_FACTIONVAR            = 73;
    protected static final int TERM_FLEETLIST_FACTIONVAR        = 74;
    protected static final int TERM_FREIGHTTYPE_FACTIONVAR      = 75;
    protected static final int TERM_FREIGHTTYPESET_FACTIONVAR   = 76;
    protected static final int TERM_MANIFEST_FACTIONVAR         = 77;
    protected static final int TERM_RESOURCETYPE_FACTIONVAR     = 78;
    protected static final int TERM_NUMBER_FACTIONVAR           = 79;
    protected static final int TERM_ORBITABLE_FACTIONVAR        = 80;
    protected static final int TERM_STRING_FACTIONVAR           = 81;
    protected static final int TERM_SYSTEM_FACTIONVAR           = 82; 
    protected static final int TERM_PREDICATE_ISFLEETMEMBEROF   = 83; 
    protected static final int TERM_PREDICATE_HASTRIBUTEFOR     = 84; 
    protected static final int TERM_ASTEROIDBELT_GLOBALVAR      = 85;
    protected static final int TERM_ATTITUDE_GLOBALVAR          = 86;
    protected static final int TERM_DESIGNATION_GLOBALVAR       = 87;
    protected static final int TERM_FACTION_GLOBALVAR           = 88;
    protected static final int TERM_FLEET_GLOBALVAR             = 89;
    protected static final int TERM_FLEETLIST_GLOBALVAR         = 90;
    protected static final int TERM_FREIGHTTYPE_GLOBALVAR       = 91;
    protected static final int TERM_FREIGHTTYPESET_GLOBALVAR    = 92;
    protected static final int TERM_MANIFEST_GLOBALVAR          = 93;
    protected static final int TERM_RESOURCETYPE_GLOBALVAR      = 94;
    protected static final int TERM_NUMBER_GLOBALVAR            = 95;
    protected static final int TERM_ORBITABLE_GLOBALVAR         = 96;
    protected static final int TERM_STRING_GLOBALVAR            = 97;
    protected static final int TERM_SYSTEM_GLOBALVAR            = 98; 
    protected static final int TERM_NUMBER_TRIBUTETIMEELAPSED   = 99;
    protected static final int TERM_PREDICATE_ISSYSTEMMEMBEROF  = 100;
    protected static final int TERM_SYSTEMLIST_CONSTANT         = 101;
    protected static final int TERM_SYSTEMLIST_BELIEF           = 102;  
    protected static final int TERM_SYSTEM_GETSYSTEM            = 103;
    protected static final int TERM_SYSTEMLIST_REVERSELIST      = 104;
    protected static final int TERM_SYSTEMLIST_ROTATELIST       = 105;
    protected static final int TERM_SYSTEMLIST_SHUFFLELIST      = 106;
    protected static final int TERM_SYSTEMLIST_FACTIONVAR       = 107;
    protected static final int TERM_SYSTEMLIST_GLOBALVAR        = 108;   
    protected static final int TERM_PREDICATE_ISHOSTILE         = 109;
    protected static final int TERM_NUMBER_FLEETTHREAT          = 110;
    protected static final int TERM_PREDICATE_STR_EQ            = 111;  
    protected static final int TERM_PREDICATE_ISBHRTARGET       = 112;
    protected static final int TERM_NUMBER_BHRTARGETCOUNT       = 113;

    /**
     * Agent task codes, one byte each. 0x01 and 0x07 have no case and throw, and every non-null
     * task reads its arguments as one counted term array.
     */
    protected static final byte AGENTTASK_NULL             = 0x00;
    protected static final byte AGENTTASK_ASTEROID_ORBIT   = 0x02;
    protected static final byte AGENTTASK_CELESTIAL_ORBIT  = 0x03;
    protected static final byte AGENTTASK_GIVE             = 0x04;
    protected static final byte AGENTTASK_IDLE             = 0x05;
    protected static final byte AGENTTASK_MOVE             = 0x06;
    protected static final byte AGENTTASK_FILAMENT_ORBIT   = 0x08;
    protected static final byte AGENTTASK_RENDEZVOUS       = 0x09;
    protected static final byte AGENTTASK_TAKE             = 0x0a;
    protected static final byte AGENTTASK_IMPORT           = 0x0b;
    protected static final byte AGENTTASK_EXPORT           = 0x0c;
    protected static final byte AGENTTASK_REARM            = 0x0d;
    protected static final byte AGENTTASK_IMPORT_TYPES     = 0x0e;
    protected static final byte AGENTTASK_EXPORT_TYPES     = 0x0f;
    protected static final byte AGENTTASK_TRANSFER_PAX     = 0x10;
    protected static final byte AGENTTASK_DELIVER_TRIBUTE  = 0x11;
    protected static final byte AGENTTASK_JUMP             = 0x12;
    protected static final byte AGENTTASK_INTERCEPT        = 0x13;
    protected static final byte AGENTTASK_TRANSFER_LIM_PAX = 0x14;

    /**
     * Fleet member variants. The default form embeds a full hull model, while the two lightweight
     * forms store a design or template UID that readFleetMember resolves through the faction.
     */
    protected static final byte FLEETMEMBER_DEFAULT            = 0x00;
    protected static final byte FLEETMEMBER_LIGHTWEIGHT_MOBILE = 0x01;
    protected static final byte FLEETMEMBER_LIGHTWEIGHT_BASE   = 0x02;
    
    /**
     * Demand model tags, read after a demand's common header fields in readFactionDemands.
     */
    protected static final byte DEMAND_DEFAULT             = 0x00;
    protected static final byte DEMAND_TRIBUTE             = 0x01;
    protected static final byte DEMAND_CONTAINMENT         = 0x02;

    /**
     * Only this storyline tag is handled; any other byte makes readStoryline throw.
     */
    protected static final byte STORYLINE_CLASSIC          = 0x00;

    /**
     * Source of every byte. All readers call read() one byte at a time, so the decoder keeps no
     * buffer of its own and its position is the sum of bytes consumed so far. The stream is not
     * closed by this class.
     */
    protected final InputStream inputStream;
    /**
     * Never null after construction, so read methods report progress without null checks.
     */
    protected final GameProgressDialog progressDialog;

    /**
     * Load a game
     *
     * @param inputStream the stream to load
     * @param progressDialog the progress monitor
     */
    public AbstractDecoder1(InputStream inputStream, GameProgressDialog progressDialog) {
        this.inputStream = inputStream;
        // A null dialog is replaced by a no-op implementation so that readFactions and
        // readAlliances can call initProgress, updateProgress and appendProgressText
        // unconditionally.
        if (progressDialog != null)
            this.progressDialog = progressDialog;
        else
            this.progressDialog = new GameProgressDialog() {                
                // Each of the four overrides ignores its arguments, so decoding behaves the same
                // whether or not a real dialog is supplied.
                @Override
                public void updateProgress(int count) {
                }

                @Override
                public void initProgress(int min, int max) {
                }

                @Override
                public void appendProgressText(String text) {
                }
                
                @Override
                public void destroy() {
                }
            };
    }

    /**
     * Build a list of factions
     *
     * @param speciesMap the species keyed by UID
     * @param alliances the alliances keyed by UID
     * @param storyline the storyline
     * @return a list of the various factions in the game
     * @throws IOException on stream exceptions
     */
    protected List<Faction> readFactions(Map<Long, Species> speciesMap, Map<String, Alliance> alliances, Storyline storyline) throws IOException {
        // LinkedList keeps factions in stream order, so the player faction stays first in the
        // returned list.
        final List<Faction> factions = new LinkedList<>();
        // The faction count precedes the faction records; a count of zero yields an empty list and
        // a progress range of 0 to 0.
        final int factionCount = readInt();
        progressDialog.appendProgressText("Reading factions...\n");
        progressDialog.initProgress(0, factionCount);        
        // ct starts at 1 so it can feed updateProgress directly and so that ct == 1 marks the
        // first record as the player faction. Only that faction reads the player-only block in
        // readFaction, so the writer must put the player first.
        for (int ct = 1; ct <= factionCount; ct++) {
            factions.add(readFaction(ct == 1, speciesMap, alliances, storyline));
            // Progress is updated after each faction is fully read, so the last update equals
            // factionCount.
            progressDialog.updateProgress(ct);
        }
        return factions;
    }

    /**
     * Build a faction
     *
     * @param player true if the faction is the player's
     * @param speciesMap the species keyed by UID
     * @param alliances the alliances keyed by UID
     * @param storyline the storyline
     * @return a faction
     * @throws IOException on stream exceptions
     */
    protected Faction readFaction(boolean player, Map<Long, Species> speciesMap, Map<String, Alliance> alliances, Storyline storyline) throws IOException {
        // Scalar fields come first: name, long UID, title, then group and government stored as
        // enum constant names. An unknown group or government name makes valueOf throw
        // IllegalArgumentException, which this method does not catch, so the load stops rather
        // than skipping the faction.
        final String name = readString();
        final long uid = readLong();
        final String title = readString();
        final Group group = Group.valueOf(readString());
        final Government government = Government.valueOf(readString());
        // The faction colour is a single int, decoded by readFactionColours.
        final FactionColours colours = readFactionColours();
        // The alliance UID is an optional string; an absent one reads as null and leaves the
        // faction unallied.
        final String allianceUID = readString();
        // Relations are keyed by the other faction's UID and stored as recovered data on the
        // faction after construction.
        final Map<String, FactionRelation> recoveredRelations = readFactionRelations();
        final FactionKnowledge knowledge = readFactionKnowledge();
        // Definitions must be read before the global and system variable sets, because both look
        // up each variable name in them and drop values whose name has no definition.
        final FactionVariableDefinitionSet factionVariableDefinitions = readFactionVariableDefinitionSet();
        final FactionGlobalVariableSet factionGlobalVariables = readFactionGlobalVariableSet(factionVariableDefinitions);
        // System variables differ from globals by carrying a system term per entry, so one
        // definition can hold several values.
        final FactionSystemVariableSet factionSystemVariables = readFactionSystemVariableSet(factionVariableDefinitions);
        // Metrics and pending legislation are not stored in the stream; they start as fresh, empty
        // objects.
        final FactionGovernmentMetrics metrics = new FactionGovernmentMetrics();
        final List<PendingLegislation> legislation = new LinkedList<>();
        // The faction is constructed before the player block so that readShipDesigns can pass it
        // to each design it builds.
        final Faction faction = new Faction(storyline, name,
                uid, title, group, null, government, colours, player, knowledge,
                factionVariableDefinitions, factionGlobalVariables, factionSystemVariables, metrics, legislation);
        // An absent alliance UID, or one not present in the alliances map, leaves the faction
        // without an alliance, so readAlliances must have filled that map first.
        if (allianceUID != null) {
            final Alliance alliance = alliances.get(allianceUID);
            if (alliance != null)
                faction.setAlliance(alliance);
        }
        // The six AI context maps follow in this fixed order, the same order readVariableStore
        // uses.
        faction.setRecoveredRelations(recoveredRelations);
        faction.setAIStringContext(readAIStringContext());
        faction.setAIIntegerContext(readAIIntegerContext());
        faction.setAIStringSetContext(readAIStringSetContext());
        faction.setAIIntegerMapContext(readAIIntegerMapContext());
        faction.setAIIntegerListContext(readAIIntegerListContext());
        faction.setAIDoubleListContext(readAIDoubleListContext());
        // Player-only block. It must be set on the faction before fleets are read, because
        // readFleet looks up route constraints and freight store limits on the faction and
        // readFleetMember looks up ship designs, and all three come from this block.
        if (player) {
           // Faction info is for the player versions
           faction.setRouteConstraints(readFactionRouteConstraints());
           faction.setFreightStoreLimits(readFactionFreightStoreLimits());
           // Designs receive the faction itself, which is why the faction object was built before
           // this block.
           faction.setShipDesigns(readShipDesigns(faction));
           faction.setStructureDesigns(readStructureDesigns());
           faction.setRecoveredFleetSystemSightings(readFleetSystemSightings());
           // Drams are stored as a length-prefixed BigInteger rather than a long, so the amount
           // has no fixed width.
           faction.setDrams(readBigInteger());
           // Demands and correspondence are kept as recovered records holding UID strings rather
           // than resolved objects.
           faction.setRecoveredFactionDemands(readFactionDemands());
           faction.setRecoveredCorrespondence(readFactionCorrespondence());
        }
        // Decode fleets before agent missions
        faction.setFleets(readFleets(faction));
        // Agents are read after all fleets of this faction, as the last part of the faction
        // record.
        faction.setAgents(readAgents());
        return faction;
    }

    /**
     * Build an alliance colour theme
     *
     * @return the grouped colours
     * @throws IOException on stream exceptions
     */
    protected GeneralColours readAllianceColours() throws IOException {
        // The int is passed to java.awt.Color(int), which takes red from bits 16 to 23, green from
        // bits 8 to 15 and blue from bits 0 to 7 and fixes alpha at 255; for example 0x00FF8000
        // gives red 255, green 128, blue 0.
        final int bg = readInt();
        return new GeneralColours(new Color(bg));
    }

    /**
     * Build faction colour theme
     *
     * @return the grouped colours
     * @throws IOException on stream exceptions
     */
    protected FactionColours readFactionColours() throws IOException {
        // Same one-int encoding as the alliance colour: a single RGB value whose top byte
        // Color(int) ignores.
        final int fg = readInt();
        return new FactionColours(new Color(fg));
    }

    /**
     * Build a colour theme from its primary colour
     *
     * @return the grouped colours
     * @throws IOException on stream exceptions
     */
    protected GeneralColours readGeneralColours() throws IOException {
        // Identical layout to readAllianceColours, written as one expression.
        return new GeneralColours(new Color(readInt()));
    }

    /**
     * Build a map of fleets and their vicinity systems
     * 
     * @return a map of fleets and their system vicinities
     * @throws IOException on exceptions
     */
    protected Map<String, String> readFleetSystemSightings() throws IOException {
        // Maps a fleet UID to the system UID where it was sighted. A repeated fleet UID keeps only
        // its last system, because TreeMap.put replaces the earlier value.
        final Map<String, String> sightings = new TreeMap<>();
        final int mapCount = readInt();
        for (int i = 0; i < mapCount; i++) {
            // The key is read before the value on every iteration, matching the order the pairs
            // were written.
            final String fuid = readString();
            final String suid = readString();
            sightings.put(fuid, suid);
        }
        return sightings;
    }  

    /**
     * Correspondence list
     * 
     * @return the list
     * @throws IOException on exceptions
     */
    protected List<RecoveredMessage> readFactionCorrespondence() throws IOException {
        // Each message record holds eight fields: a long date, sender and recipient UIDs, a
        // subject, two boolean flags and two text fields, any of the strings possibly absent.
        final List<RecoveredMessage> lst = new LinkedList<>();
        final int corrCount = readInt();
        for (int i = 0; i < corrCount; i++) {
            final long date = readLong();
            // Sender and recipient are faction UID strings kept unresolved in the recovered
            // message.
            final String fromFactionUID = readString();
            final String toFactionUID = readString();
            final String subject = readString();
            final boolean read = readBoolean();
            final boolean reply = readBoolean();
            final String text = readString();
            final String replyText = readString();
            // Constructor arguments follow the stream order exactly, with the two flags between
            // the subject and the texts.
            final RecoveredMessage recover = new RecoveredMessage(date, fromFactionUID, toFactionUID, subject, read, 
                    reply, text, replyText);
            lst.add(recover);
        }
        return lst;
    }      
       
    /**
     * List of faction demands
     * 
     * @return the list
     * @throws IOException on exceptions
     */
    protected List<RecoveredFactionDemand> readFactionDemands() throws IOException {
        // Each demand has a fixed header of an int id, three longs and three optional strings,
        // followed by a one-byte model tag and a tag-specific body.
        final List<RecoveredFactionDemand> lst = new LinkedList<>();
        final int demandCount = readInt();
        for (int i = 0; i < demandCount; i++) {
            final int id = readInt();
            final long date = readLong();
            final long expiry = readLong();
            final long nextCheck = readLong();
            final String fromFactionUID = readString();
            final String toFactionUID = readString();
            final String systemUID = readString();
            // The try covers the model tag and body. An unknown demand type or freight type name
            // drops only this demand, after its body has been read, and the loop continues with
            // the next record.
            try {
                AbstractFactionDemandModel model = null;
                final byte modelType = readByte();
                switch (modelType) {
                    case DEMAND_DEFAULT:
                        {
                            // Both strings are read before FactionDemandType.valueOf, so an
                            // unknown type name still consumes its bytes.
                            final String demandType = readString();
                            final String param1 = readString();
                            model = new DefaultFactionDemandModel(FactionDemandType.valueOf(demandType), param1);                            
                            break;
                        }
                    case DEMAND_TRIBUTE:
                        {
                            // Freight type name plus two length-prefixed BigIntegers.
                            // FreightType.valueOf is called directly here, so the renaming in
                            // getFreightType does not apply to tribute demands.
                            final String freightType = readString();
                            final BigInteger stockOnHand = readBigInteger();
                            final BigInteger incrementAmount = readBigInteger();
                            model = new TributeFactionDemandModel(FreightType.valueOf(freightType), 
                                    stockOnHand, incrementAmount);
                            break;
                        }
                    case DEMAND_CONTAINMENT:
                        {
                            // Two plain ints with no enum lookup, so this branch never drops a
                            // demand.
                            final int safeLevel = readInt();
                            final int dangerLevel = readInt();
                            model = new ContainmentFactionDemandModel(safeLevel, dangerLevel);
                            break;
                        }
                }
                // A null model means the tag matched no case, and such a demand is not added.
                if (model != null) {
                    // The demand keeps both faction UIDs and the system UID as strings; the
                    // constructor takes the model between the sender and the recipient.
                    final RecoveredFactionDemand demand = new RecoveredFactionDemand(id, date, expiry, nextCheck, 
                            fromFactionUID, model, toFactionUID, systemUID);
                    lst.add(demand);
                }
            } catch (IllegalArgumentException ia) {
                // Unknown demand type
            }
        }
        return lst;
    }      
        
    /**
     * Forward data for system and supply caches 
     * 
     * @return the galactic model save data
     * @throws IOException on exceptions
     */
    protected GalacticModelSaveData readGalacticModelSaveData() throws IOException {
        // Three parts in fixed order: galaxy system UIDs, forward-complete markers, then the
        // nested claims map.
        final Set<String> galaxySystemUIDs = readUIDs();
        final Set<String> forwardCompleteMarkers = readUIDs();
        final Map<String, Map<String, Long>> claims = readClaims();
        return new GalacticModelSaveData(galaxySystemUIDs, forwardCompleteMarkers, claims);
    }

    /**
     * A map of faction UIDs and sanctioned claim amounts for systems
     * 
     * @return the map of factions targeting systems
     * @throws IOException on exceptions
     */
    protected Map<String, Map<String, Long>> readClaims() throws IOException {
        // The outer key is a faction UID and each inner map holds an orbital body UID to a long
        // count. For example, an outer count of 1, one faction string, an inner count of 2 and two
        // string-long pairs give one faction with two claims.
        final Map<String, Map<String, Long>> superiorClaims = new TreeMap<>();
        final int superiorCount = readInt();
        for (int i = 0; i < superiorCount; i++) {
            final String superiorFactionUID = readString();
            final Map<String, Long> subordinateClaims = new TreeMap<>();
            final int subCount = readInt();
            for (int j = 0; j < subCount; j++) {
                final String orbitalBodyUID = readString();
                // Each inner value is an eight-byte long; a repeated body UID within one faction
                // keeps its last value.
                final long colonistCount = readLong();
                subordinateClaims.put(orbitalBodyUID, colonistCount);
            }
            superiorClaims.put(superiorFactionUID, subordinateClaims);
        }
        return superiorClaims;
    }

    /**
     * A set of recoverable UID strings
     * 
     * @return the set
     * @throws IOException on stream exceptions
     */
    protected Set<String> readUIDs() throws IOException {
        // TreeSet sorts the UIDs and drops repeats, so the set may hold fewer entries than the
        // count read.
        final Set<String> uids = new TreeSet<>();
        final int idCount = readInt();
        for (int i = 0; i < idCount; i++)
            uids.add(readString());
        return uids;
    }
    
    /**
     * A map of recoverable UID strings to names
     * 
     * @return the map
     * @throws IOException on stream exceptions
     */
    protected Map<String, String> readNamedObjects() throws IOException {
        // Java evaluates the two readString arguments left to right, so the first string of each
        // pair becomes the key and the second the name.
        final Map<String, String> map = new TreeMap<>();
        final int idCount = readInt();
        for (int i = 0; i < idCount; i++)
            map.put(readString(), readString());
        return map;
    }    
    
    /**
     * Build a set of fleets
     *
     * @param faction the faction
     * @return a set of this faction's fleets
     * @throws IOException on stream exceptions
     */
    protected TreeSet<Fleet> readFleets(Faction faction) throws IOException {
        // Fleets go into a TreeSet with no comparator, so Fleet must be Comparable and a fleet
        // comparing equal to one already present is not added. readFleet returns null for
        // memberless fleets, and those are skipped here after their bytes are read.
        final TreeSet<Fleet> fleets = new TreeSet<>();
        final int fleetCount = readInt();
        // The index only counts records; it starts at 1 but is not used for progress here.
        for (int i = 1; i <= fleetCount; i++) {
            final Fleet fleet = readFleet(faction);
            if (fleet != null)
                fleets.add(fleet);
        }
        return fleets;
    }

    /**
     * Build a set of agents
     *
     * @return a set of agents
     * @throws IOException on stream exceptions
     */
    protected Set<Agent> readAgents() throws IOException {
        // Every agent record is added, since readAgent never returns null; as with fleets, the
        // TreeSet needs Agent to be Comparable.
        final TreeSet<Agent> agents = new TreeSet<>();
        final int agentCount = readInt();
        for (int i = 0; i < agentCount; i++)
            agents.add(readAgent());
        return agents;
    }

    /**
     * Build a fleet
     *
     * @param faction the faction
     * @return a fleet object for the faction, or null if it has no members
     * @throws IOException on stream exceptions
     */
    protected Fleet readFleet(Faction faction) throws IOException {
        // Left-to-right argument evaluation makes the first string the descriptor's first
        // constructor argument and the second its second.
        final FleetDescriptor descriptor = new FleetDescriptor(readString(), readString());
        // The route constraint name is always read, and the faction resolves it against the
        // constraints set in readFaction's player block.
        final PlayerRouteConstraint routeConstraint = faction.getRouteConstraint(readString());
        final String containerUID = readString();
        // The container UID selects this fleet's freight store limits from the faction;
        // readFreightStore then writes market price limits into that same limits object.
        final FreightStoreLimits storeLimits = faction.getFreightStoreLimits(containerUID);
        final FreightStore freightStore = readFreightStore(storeLimits);
        
        // From movement
        final NavigationalConfiguration navigationalConfiguration = readNavigationalConfiguration();
        final LinkedList<MotionSegment> motionSegments = readMotionSegments();
        
        // From fleet itself
        final String metSystemUID = readString();
        final String linkedPlanetUID = readString();
        final Designation designation = readDesignation();
        final RecoverableOrbitingConfiguration orbiting = readOrbitingConfiguration();
        // The task is a linked chain read recursively until a TASK_NULL code.
        final RecoverableTask recoveredTask = readFleetTask();
        // A single int of flags, applied later through setFlags.
        final int randomUpkeepGaugeFlags = readInt();
        // Members whose designs or templates cannot be resolved are left out, so this list may be
        // shorter than the stored count.
        final List<FleetMember> fleetMembers = readFleetMembers(faction);
        final Map<Integer, String> aiStringContext = readAIStringContext();
        final Map<Integer, Long> aiIntegerContext = readAIIntegerContext();
        final Map<Integer, Set<String>> aiStringSetContext = readAIStringSetContext();
        // Designation, linked planet, AI contexts, route constraint and flags are applied after
        // construction rather than passed to the constructor.
        final Fleet fleet = new Fleet(descriptor, freightStore, navigationalConfiguration, 
                motionSegments, fleetMembers, metSystemUID, orbiting, recoveredTask);
        fleet.setDesignation(designation);
        fleet.setLinkedPlanetUID(linkedPlanetUID);
        fleet.setAIStringContext(aiStringContext);
        fleet.setAIIntegerContext(aiIntegerContext);
        fleet.setAIStringSetContext(aiStringSetContext);
        fleet.setRouteConstraint(routeConstraint);
        fleet.setFlags(randomUpkeepGaugeFlags);
        // Only player fleets carry this trailing block: inhabitant data followed by eleven longs,
        // 88 bytes, of which nine are applied to the fleet. Every player fleet must carry it and
        // no other fleet may, or each later field shifts.
        if (faction.isPlayerFaction()) {
            final Collection<InhabitantDatum> inhabitantData = readInhabitants();
            readLong();     // unused
            // Replenishments, spares, six munition remainders and the hull repair remainder are
            // applied in the order they were read.
            final long replenishments = readLong();
            final long rebuildSpares = readLong();
            final long munitionsNovaRemainder = readLong();
            final long munitionsComplexNovaRemainder = readLong();
            final long munitionsAntimatterRemainder = readLong();
            final long munitionsCollapsedAntimatterRemainder = readLong();
            final long munitionsMirrorFieldRemainder = readLong();
            final long munitionsAblativeArmourRemainder = readLong();
            final long hullRepairRemainder = readLong();
            readLong();  // unused
            fleet.setInhabitantData(inhabitantData);
            fleet.setReplenishments(replenishments);
            fleet.setSpares(rebuildSpares);
            fleet.setMunitionsNovaRemainder(munitionsNovaRemainder);
            fleet.setMunitionsComplexNovaRemainder(munitionsComplexNovaRemainder);
            fleet.setMunitionsAntimatterRemainder(munitionsAntimatterRemainder);
            fleet.setMunitionsCollapsedAntimatterRemainder(munitionsCollapsedAntimatterRemainder);
            fleet.setMunitionsMirrorFieldRemainder(munitionsMirrorFieldRemainder);
            fleet.setMunitionsAblativeArmourRemainder(munitionsAblativeArmourRemainder);
            fleet.setHullRepairRemainder(hullRepairRemainder);
        }
        // The fleet is fully read and built even when it has no members, so the stream stays
        // aligned; only the null return tells readFleets to drop it.
        return fleetMembers.size() == 0? null : fleet;
    }

    /**
     * Get a set of inhabitant data each containing the number of inhabitants on
     * a polity, the current occupants, and its capacity.
     *
     * @return the collection of inhabitants on each polity
     * @throws IOException on stream exceptions
     */
    protected Collection<InhabitantDatum> readInhabitants() throws IOException {
        // Each datum is an int followed by two longs, 20 bytes in all, with arguments evaluated
        // left to right so the int comes first.
        LinkedList<InhabitantDatum> inhabitantData = new LinkedList<>();
        final int inhabitantsCount = readInt();
        for (int i = 0; i < inhabitantsCount; i++) {
            final InhabitantDatum inhabitantDatum = new InhabitantDatum(readInt(), 
                    readLong(), readLong());
            inhabitantData.add(inhabitantDatum);
        }
        return inhabitantData;
    }
    
    /**
     * Recover a list of fleet members 
     *
     * @param faction the faction the fleet belongs to
     * @return a list of fleetMembers
     * @throws IOException on stream exceptions
     */
    protected List<FleetMember> readFleetMembers(Faction faction) throws IOException {
        // Null results from readFleetMember are skipped, so a member with an unresolved design
        // disappears without affecting the next record.
        final List<FleetMember> fleetMembers = new LinkedList<>();
        final int memberCount = readInt();
        for (int i = 0; i < memberCount; i++) {
            final FleetMember fleetMember = readFleetMember(faction);
            if (fleetMember != null)
                fleetMembers.add(fleetMember);
        }
        return fleetMembers;
    }

    /**
     * Reads either a default or lightweight fleet member and returns it as a
     * FleetMember object. If the lightweight model link cannot be established
     * the result is null.
     *
     * @param faction the faction the fleet belongs to
     * @return the recovered member
     * @throws IOException on stream exceptions
     */
    protected FleetMember readFleetMember(Faction faction) throws IOException {
        // One-byte variant tag chooses between a full member and the two lightweight forms.
        final byte memberType = readByte();
        switch (memberType) {
            case FLEETMEMBER_DEFAULT:
            {
                // Arguments are evaluated left to right: UID long, name, the full hull model, then
                // an optional long. The designation is read after the member is built.
                final DefaultFleetMember member = new DefaultFleetMember(
                        readLong(), readString(), readHullModel(), readOptionalLong());
                member.setDesignation(readDesignation());
                return member;
            }
            case FLEETMEMBER_LIGHTWEIGHT_MOBILE:
            {
                // All four fields are read before the design lookup, so a missing design still
                // leaves the stream at the next member.
                final long uid = readLong();
                final String hullModelUID = readString();
                final Long aggregatedUID = readOptionalLong();
                final long aggregatedDamage = readLong();
                // The design comes from the faction's ship designs, which readFaction sets before
                // it reads fleets.
                final MobileHullDesign design = faction.getShipDesign(hullModelUID);
                if (design == null) {
                    System.out.println(faction.getName() + " missing mobile design " + hullModelUID);
                    return null;
                } else {
                    final LightweightMobileFleetMember member = new LightweightMobileFleetMember(
                            uid, design, faction.getFactionController().createSkillModel(), aggregatedUID);
                    // The aggregated damage is a single value applied to the whole lightweight
                    // member.
                    member.setDamage(aggregatedDamage);
                    return member;
                }
            }
            case FLEETMEMBER_LIGHTWEIGHT_BASE:
            {
                // All six fields, a UID, a template UID and four longs, are consumed before any
                // lookup, so returning null for a missing controller or template still leaves the
                // stream aligned.
                final long uid = readLong();
                final String hullTemplateUID = readString();
                final long initialModules = readLong();
                final long damage = readLong();
                final long desiredModules = readLong();
                final long constructionCompletionTime = readLong();
                final FactionController controller = faction.getFactionController();
                if (controller == null) {
                    System.out.println(faction.getName() + " missing controller");
                    return null;
                } 
                
                // Templates come from the faction controller, looked up by the stored template
                // UID.
                final LightweightBaseTemplate template = controller.getBaseTemplate(hullTemplateUID);
                if (template == null) {
                    System.out.println(faction.getName() + " missing base template " + hullTemplateUID);
                    return null;
                } else {
                    final LightweightBaseFleetMember member = new LightweightBaseFleetMember(
                            uid, initialModules, template, controller.createSkillModel());
                    member.setDesiredModules(desiredModules);
                    member.setConstructionCompletionTimeMillans(constructionCompletionTime);
                    member.setDamage(damage);
                    return member;
                }
            }
            default:
                System.out.printf("%s unknown member type 0x%02x%n", faction.getName(), memberType);
                return null;
        }
    }

     /**
     * Build a fleet member hull model
     *
     * @return the hull model
     * @throws IOException on stream exceptions
     */
    protected FleetMemberHullModel readHullModel() throws IOException {
        // One-byte hull tag decides which of the three field layouts follows.
        final byte hullType = readByte();
        switch (hullType) {
            case HULL_MOBILE:
            {
                // Mobile hulls store model and class UIDs, a long counter, then installation,
                // hardpoints, munitions, attributes and skills in that order.
                final String modelUID = readString();
                final String classUID = readString();
                final long nextID = readLong();
                final Installation installation = readInstallation();
                final MountingList hardpoints = readHardpoints();
                final MunitionSupply munitions = readMunitions();                
                final AttributeModel attributeModel = readAttributes();
                final SkillModel skillModel = readSkillModel();
                return new MobileFleetMemberHullModel(modelUID, classUID, 
                        nextID, installation, hardpoints, munitions, attributeModel, skillModel);
            }
            case HULL_BASE:
            {
                // Base layout: an optional resource type name before the model UID, then the same
                // five parts as a mobile hull without its counter. Everything is read before the
                // resource lookup.
                final String resourceTypeUID  = readString();
                final String modelUID = readString();
                final Installation installation = readInstallation();
                final MountingList hardpoints = readHardpoints();
                final MunitionSupply munitions = readMunitions();     
                final AttributeModel attributeModel = readAttributes();
                final SkillModel skillModel = readSkillModel();
                // A null name gives a null resource type directly. An unknown name makes
                // getResourceType throw, and the catch rebuilds the same hull with a null resource
                // type, so the hull is kept either way.
                try {
                    final ResourceType resourceType = resourceTypeUID == null? null : getResourceType(resourceTypeUID);
                    return new BaseFleetMemberHullModel(resourceType, modelUID, 
                            installation, hardpoints, munitions, attributeModel, skillModel);                 
                } catch (IllegalArgumentException ia) {
                    return new BaseFleetMemberHullModel(null, modelUID, 
                            installation, hardpoints, munitions, attributeModel, skillModel); 
                }
            }            
            case HULL_STATION:
            {
                // Station layout matches the base layout field for field; only the constructed
                // class differs.
                final String resourceTypeUID  = readString();
                final String modelUID = readString();
                final Installation installation = readInstallation();
                final MountingList hardpoints = readHardpoints();
                final MunitionSupply munitions = readMunitions();     
                final AttributeModel attributeModel = readAttributes();
                final SkillModel skillModel = readSkillModel();
                try {
                    final ResourceType resourceType = resourceTypeUID == null? null : getResourceType(resourceTypeUID);
                    return new StationFleetMemberHullModel(resourceType, modelUID, 
                            installation, hardpoints, munitions, attributeModel, skillModel);                 
                } catch (IllegalArgumentException ia) {
                    return new StationFleetMemberHullModel(null, modelUID, 
                            installation, hardpoints, munitions, attributeModel, skillModel); 
                }
            }
            default:
                // Unknown hull tags end the load, because the length of the record that follows
                // cannot be known.
                throw new IllegalArgumentException(String.format("Unknown hull type 0x%02x", hullType));
        }
    }
             
    /**
     * Retrieve installation for mobile or static hull model
     * 
     * @return the full installation object installed in a ship model
     * @throws IOException on stream exceptions
     */
    protected Installation readInstallation() throws IOException {
        // Nine sub-models are read in a fixed sequence: real estate, equipment, industrial,
        // research, cargo, dock, shipyard, accommodation, recreation. Swapping any two would
        // misread every field after them.
        final Installation installation = new Installation();
        installation.setRealEstateModel(readRealEstateModel());        
        installation.setEquipmentBayModel(readEquipmentModel());
        installation.setIndustrialModel(readIndustrialModel());
        installation.setResearchModel(readResearchModel());
        installation.setCargoBayModel(readCargoBayModel());
        installation.setDockModel(readDockModel());
        installation.setShipyardModel(readShipyardModel());
        installation.setAccommodationModel(readAccommodationModel());
        installation.setRecreationModel(readRecreationModel());
        return installation;
    }

    /**
     * Retrieve InstallationRealEstateModel
     * 
     * @return the real estate model
     * @throws IOException on stream exceptions
     */
    protected InstallationRealEstateModel readRealEstateModel() throws IOException {
        // Real estate holds six longs and a suspension flag but, unlike the other bay models, no
        // specified-modules count.
        final InstallationRealEstateModel realEstateModel = new InstallationRealEstateModel();
        realEstateModel.setModules(readLong());
        realEstateModel.setAllocatedModules(readLong());
        realEstateModel.setPendingModules(readLong());
        realEstateModel.setPendingModulesConstructionTimeMillans(readLong());
        realEstateModel.setPendingModulesCompletionTimeMillans(readLong());       
        realEstateModel.setDamage(readLong());     
        // The suspension flag is the last field and must be exactly 0 or 1.
        realEstateModel.setConstructionSuspended(readBoolean());
        return realEstateModel;
    }    
    
   /**
     * Retrieve InstallationEquipmentBayModel
     * 
     * @return the equipment model
     * @throws IOException on stream exceptions
     */
    protected InstallationEquipmentBayModel readEquipmentModel() throws IOException {
        // Common bay header of six longs: modules, specified, allocated, pending, pending
        // construction time and pending completion time, 48 bytes, followed here by the equipment
        // list.
        final InstallationEquipmentBayModel equipmentModel = new InstallationEquipmentBayModel();
        equipmentModel.setModules(readLong());
        equipmentModel.setSpecifiedModules(readLong());
        equipmentModel.setAllocatedModules(readLong());
        equipmentModel.setPendingModules(readLong());
        equipmentModel.setPendingModulesConstructionTimeMillans(readLong());
        equipmentModel.setPendingModulesCompletionTimeMillans(readLong()); 
        // readEquipment drops items with unknown types, so this list may be shorter than its
        // stored count.
        equipmentModel.setEquipment(readEquipment());
        return equipmentModel;
    }    
    
   /**
     * Retrieve InstallationDockModel
     * 
     * @return the dock model
     * @throws IOException on stream exceptions
     */
    protected InstallationDockModel readDockModel() throws IOException {
        // Header only, 48 bytes, with no trailing collection.
        final InstallationDockModel dockModel = new InstallationDockModel();
        dockModel.setModules(readLong());
        dockModel.setSpecifiedModules(readLong());
        dockModel.setAllocatedModules(readLong());
        dockModel.setPendingModules(readLong());
        dockModel.setPendingModulesConstructionTimeMillans(readLong());
        dockModel.setPendingModulesCompletionTimeMillans(readLong()); 
        return dockModel;
    }   
    
    /**
     * Retrieve InstallationCargoBayModel
     * 
     * @return the cargo bay model
     * @throws IOException on stream exceptions
     */
    protected InstallationCargoBayModel readCargoBayModel() throws IOException {
        // Same 48-byte header as the dock model and nothing more.
        final InstallationCargoBayModel cargoBayModel = new InstallationCargoBayModel();
        cargoBayModel.setModules(readLong());
        cargoBayModel.setSpecifiedModules(readLong());
        cargoBayModel.setAllocatedModules(readLong());
        cargoBayModel.setPendingModules(readLong());
        cargoBayModel.setPendingModulesConstructionTimeMillans(readLong());
        cargoBayModel.setPendingModulesCompletionTimeMillans(readLong()); 
        return cargoBayModel;
    } 
    
    /**
     * Retrieve InstallationAccommodationModel
     * 
     * @return the accommodation model
     * @throws IOException on stream exceptions
     */
    protected InstallationAccommodationModel readAccommodationModel() throws IOException {
        // Same 48-byte header as the dock model.
        final InstallationAccommodationModel accModel = new InstallationAccommodationModel();
        accModel.setModules(readLong());
        accModel.setSpecifiedModules(readLong());
        accModel.setAllocatedModules(readLong());
        accModel.setPendingModules(readLong());
        accModel.setPendingModulesConstructionTimeMillans(readLong());
        accModel.setPendingModulesCompletionTimeMillans(readLong()); 
        return accModel;
    }     

   /**
     * Retrieve InstallationRecreationModel
     * 
     * @return the recreation model
     * @throws IOException on stream exceptions
     */
    protected InstallationRecreationModel readRecreationModel() throws IOException {
        // Same 48-byte header as the dock model.
        final InstallationRecreationModel recModel = new InstallationRecreationModel();
        recModel.setModules(readLong());
        recModel.setSpecifiedModules(readLong());
        recModel.setAllocatedModules(readLong());
        recModel.setPendingModules(readLong());
        recModel.setPendingModulesConstructionTimeMillans(readLong());
        recModel.setPendingModulesCompletionTimeMillans(readLong()); 
        return recModel;
    }   
    
    /**
     * Retrieve InstallationIndustrialModel
     * 
     * @return the industrial model
     * @throws IOException on stream exceptions
     */
    protected InstallationIndustrialModel readIndustrialModel() throws IOException {
        // Header followed by the counted factory list.
        final InstallationIndustrialModel industrialModel = new InstallationIndustrialModel();
        industrialModel.setModules(readLong());
        industrialModel.setSpecifiedModules(readLong());
        industrialModel.setAllocatedModules(readLong());
        industrialModel.setPendingModules(readLong());
        industrialModel.setPendingModulesConstructionTimeMillans(readLong());
        industrialModel.setPendingModulesCompletionTimeMillans(readLong()); 
        // Unlike equipment, an unknown factory tag throws in readFactory rather than being
        // skipped.
        industrialModel.setFactories(readFactories());
        return industrialModel;
    }    
        
    /**
     * Retrieve InstallationResearchModel
     * 
     * @return the research model
     * @throws IOException on stream exceptions
     */
    protected InstallationResearchModel readResearchModel() throws IOException {
        // Header followed by the counted facility list.
        final InstallationResearchModel researchModel = new InstallationResearchModel();
        researchModel.setModules(readLong());
        researchModel.setSpecifiedModules(readLong());
        researchModel.setAllocatedModules(readLong());
        researchModel.setPendingModules(readLong());
        researchModel.setPendingModulesConstructionTimeMillans(readLong());
        researchModel.setPendingModulesCompletionTimeMillans(readLong()); 
        researchModel.setFacilities(readFacilities());
        return researchModel;
    } 
    
    /**
     * Retrieve InstallationShipyardModel
     * 
     * @return the shipyard model
     * @throws IOException on stream exceptions
     */
    protected InstallationShipyardModel readShipyardModel() throws IOException {
        // Header followed by the ships under construction.
        final InstallationShipyardModel shipyardModel = new InstallationShipyardModel();
        shipyardModel.setModules(readLong());
        shipyardModel.setSpecifiedModules(readLong());
        shipyardModel.setAllocatedModules(readLong());
        shipyardModel.setPendingModules(readLong());
        shipyardModel.setPendingModulesConstructionTimeMillans(readLong());
        shipyardModel.setPendingModulesCompletionTimeMillans(readLong()); 
        shipyardModel.setContents(readConstructions());
        return shipyardModel;
    }
    
    /**
     * Retrieve the list of ships under construction in the shipyard
     * 
     * @return the list of ship constructions in a shipyard
     * @throws IOException on stream exceptions
     */
    protected List<MobileHullConstruction> readConstructions() throws IOException {
        // Each construction is a full record with its own nested installation, so this list can
        // span many bytes even for a small count.
        final List<MobileHullConstruction> constructions = new LinkedList<>();
        final int constructionCount = readInt();
        for (int i = 0; i < constructionCount; i++)
            constructions.add(readMobileHullConstruction()); 
        return constructions;
    }
 
   /**
     * Retrieve the MobileHullConstruction 
     * 
     * @return the ship under construction
     * @throws IOException on stream exceptions
     */
    protected MobileHullConstruction readMobileHullConstruction() throws IOException {
        // Stream order: UID, name, class UID, model UID, damage, installation construction,
        // hardpoints, attributes, designation. Unlike a hull model it holds no munitions or skill
        // model.
        final long uid = readLong();
        final String name = readString();
        final String classUID = readString();
        final String modelUID = readString();
        final long damage = readLong();
        final InstallationConstruction installation = readInstallationConstruction();
        final MountingList hardpoints = readHardpoints();
        final AttributeModel attributes = readAttributes();
        final Designation designation = readDesignation();
        // Constructor order follows the stream; the designation is applied afterwards.
        final MobileHullConstruction hullConstruction = new MobileHullConstruction(uid, name, classUID, modelUID, 
               damage, installation, hardpoints, attributes);
        hullConstruction.setDesignation(designation);
        return hullConstruction;       
    }
    
     /**
     * Retrieve the InstallationConstruction 
     * 
     * @return the construction
     * @throws IOException on stream exceptions
     */
    protected InstallationConstruction readInstallationConstruction() throws IOException {
        // Design before installation: the planned module counts, then the current installation
        // through readInstallation.
        final InstallationConstruction install = new InstallationConstruction();
        install.setInstallationDesign(readInstallationDesign());
        install.setInstallation(readInstallation());
        return install;
    }

    /** 
     * Retrieve the list of equipment
     * 
     * @return the list of equipment
     * @throws IOException on stream exceptions 
     */
    protected List<Equipment> readEquipment() throws IOException {
        // Entries with unknown equipment types come back null and are left out.
        final List<Equipment> equipment = new LinkedList<>();
        final int equipmentCount = readInt();
        for (int i = 0; i < equipmentCount; i++) {
            final Equipment eq = readEquipmentItem();
            if (eq != null)
                equipment.add(eq);
        }
        return equipment;
    }
    
    /** 
     * Retrieve one item of equipment
     * 
     * @return the equipment
     * @throws IOException on stream exceptions 
     */
    protected Equipment readEquipmentItem() throws IOException {
        // All seven fields are read before EquipmentType.valueOf, so an unknown type still
        // consumes exactly its own bytes and the next item starts at the right place.
        final String typeUID = readString();
        final long assignedModules = readLong();
        final long specifiedModules = readLong();
        final long allocatedModules = readLong();
        final long pendingModules = readLong();
        final long pendingModulesConstructionTimeMillans = readLong();
        final long pendingModulesCompletionTimeMillans = readLong();        
        try {
            final EquipmentType type = EquipmentType.valueOf(typeUID);
            final DefaultEquipment eq = new DefaultEquipment(type);
            eq.setModules(assignedModules);
            eq.setSpecifiedModules(specifiedModules);
            eq.setAllocatedModules(allocatedModules);
            eq.setPendingModules(pendingModules);
            eq.setPendingModulesConstructionTimeMillans(pendingModulesConstructionTimeMillans);
            eq.setPendingModulesCompletionTimeMillans(pendingModulesCompletionTimeMillans);                            
            return eq;
        } catch (IllegalArgumentException ex) {
            // Cannot set equipment type
            return null;
        }        
    }    
    
    /**
     * Retrieve the list of factories
     * 
     * @return the factories
     * @throws IOException on stream exceptions
     */
    protected List<Factory> readFactories() throws IOException {
        // Every factory record is added; an unknown tag throws instead of returning null.
        final List<Factory> factories = new LinkedList<>();
        final int factoryCount = readInt();  
        for (int i = 0; i < factoryCount; i++)
            factories.add(readFactory());
        return factories;
    }
    
    /**
     * Retrieve a factory object
     * 
     * @return the factory
     * @throws IOException on stream exceptions
     */
    protected Factory readFactory() throws IOException {
        // Each variant reads the same sequence: six module longs, desired then current
        // specialization, task, manufacturing and construction suspension flags, and the
        // efficiency model.
        final byte factoryType = readByte();
        switch (factoryType) {
            case FACTORY_AGRICULTURE:
                {
                    final AgricultureFactory factory = new AgricultureFactory();
                    factory.setModules(readLong());
                    factory.setSpecifiedModules(readLong());
                    factory.setAllocatedModules(readLong());
                    factory.setPendingModules(readLong());
                    factory.setPendingModulesConstructionTimeMillans(readLong());
                    factory.setPendingModulesCompletionTimeMillans(readLong());                    
                    // Desired specialization is read before the current one; each may be null when
                    // absent or unknown.
                    factory.setDesiredSpecialization(readSpecialization());
                    factory.setSpecialization(readSpecialization());
                    // A task whose target freight cannot be resolved comes back null, leaving the
                    // factory idle.
                    factory.setTask(readFactoryTask());
                    factory.setManufacturingSuspended(readBoolean());
                    factory.setConstructionSuspended(readBoolean());                    
                    factory.setEfficiencyModel(readEfficiencyModel());
                    return factory;
                }
            case FACTORY_CHEMICAL:
                {
                    final ChemicalFactory factory = new ChemicalFactory();
                    factory.setModules(readLong());
                    factory.setSpecifiedModules(readLong());
                    factory.setAllocatedModules(readLong());
                    factory.setPendingModules(readLong());
                    factory.setPendingModulesConstructionTimeMillans(readLong());
                    factory.setPendingModulesCompletionTimeMillans(readLong());                    
                    factory.setDesiredSpecialization(readSpecialization());
                    factory.setSpecialization(readSpecialization());
                    factory.setTask(readFactoryTask());
                    factory.setManufacturingSuspended(readBoolean());
                    factory.setConstructionSuspended(readBoolean());                    
                    factory.setEfficiencyModel(readEfficiencyModel());                    
                    return factory;
                }
            case FACTORY_COMPONENT:
                {
                    final ComponentFactory factory = new ComponentFactory();
                    factory.setModules(readLong());
                    factory.setSpecifiedModules(readLong());
                    factory.setAllocatedModules(readLong());
                    factory.setPendingModules(readLong());
                    factory.setPendingModulesConstructionTimeMillans(readLong());
                    factory.setPendingModulesCompletionTimeMillans(readLong());                    
                    factory.setDesiredSpecialization(readSpecialization());
                    factory.setSpecialization(readSpecialization());
                    factory.setTask(readFactoryTask());
                    factory.setManufacturingSuspended(readBoolean());
                    factory.setConstructionSuspended(readBoolean());                    
                    factory.setEfficiencyModel(readEfficiencyModel());                    
                    return factory;
                }
            case FACTORY_MATERIALS:
                {
                    final MaterialsFactory factory = new MaterialsFactory();
                    factory.setModules(readLong());
                    factory.setSpecifiedModules(readLong());
                    factory.setAllocatedModules(readLong());
                    factory.setPendingModules(readLong());
                    factory.setPendingModulesConstructionTimeMillans(readLong());
                    factory.setPendingModulesCompletionTimeMillans(readLong());                    
                    factory.setDesiredSpecialization(readSpecialization());
                    factory.setSpecialization(readSpecialization());
                    factory.setTask(readFactoryTask());
                    factory.setManufacturingSuspended(readBoolean());
                    factory.setConstructionSuspended(readBoolean());                    
                    factory.setEfficiencyModel(readEfficiencyModel());                    
                    return factory;
                }
            case FACTORY_MUNITIONS:
                {
                    final MunitionsFactory factory = new MunitionsFactory();
                    factory.setModules(readLong());
                    factory.setSpecifiedModules(readLong());
                    factory.setAllocatedModules(readLong());
                    factory.setPendingModules(readLong());
                    factory.setPendingModulesConstructionTimeMillans(readLong());
                    factory.setPendingModulesCompletionTimeMillans(readLong());                    
                    factory.setDesiredSpecialization(readSpecialization());
                    factory.setSpecialization(readSpecialization());
                    factory.setTask(readFactoryTask());
                    factory.setManufacturingSuspended(readBoolean());
                    factory.setConstructionSuspended(readBoolean());                    
                    factory.setEfficiencyModel(readEfficiencyModel());                    
                    return factory;
                }
            case FACTORY_PRODUCT:
                {
                    final ProductFactory factory = new ProductFactory();
                    factory.setModules(readLong());
                    factory.setSpecifiedModules(readLong());
                    factory.setAllocatedModules(readLong());
                    factory.setPendingModules(readLong());
                    factory.setPendingModulesConstructionTimeMillans(readLong());
                    factory.setPendingModulesCompletionTimeMillans(readLong());                    
                    factory.setDesiredSpecialization(readSpecialization());
                    factory.setSpecialization(readSpecialization());
                    factory.setTask(readFactoryTask());
                    factory.setManufacturingSuspended(readBoolean());
                    factory.setConstructionSuspended(readBoolean());                    
                    factory.setEfficiencyModel(readEfficiencyModel());                    
                    return factory;
                }
            case FACTORY_REFINERY:
                {
                    final RefineryFactory factory = new RefineryFactory();
                    factory.setModules(readLong());
                    factory.setSpecifiedModules(readLong());
                    factory.setAllocatedModules(readLong());
                    factory.setPendingModules(readLong());
                    factory.setPendingModulesConstructionTimeMillans(readLong());
                    factory.setPendingModulesCompletionTimeMillans(readLong());                    
                    factory.setDesiredSpecialization(readSpecialization());
                    factory.setSpecialization(readSpecialization());
                    factory.setTask(readFactoryTask());
                    factory.setManufacturingSuspended(readBoolean());
                    factory.setConstructionSuspended(readBoolean());                    
                    factory.setEfficiencyModel(readEfficiencyModel());                    
                    // Refinery is one of two variants with an extra trailing field, here a
                    // four-byte int remainder.
                    factory.setRefiningRemainder(readInt());
                    return factory;
                }
            case FACTORY_EXTRACTION:
                {
                    final ResourceExtractionFactory factory = new ResourceExtractionFactory();
                    factory.setModules(readLong());
                    factory.setSpecifiedModules(readLong());
                    factory.setAllocatedModules(readLong());
                    factory.setPendingModules(readLong());
                    factory.setPendingModulesConstructionTimeMillans(readLong());
                    factory.setPendingModulesCompletionTimeMillans(readLong());                    
                    factory.setDesiredSpecialization(readSpecialization());
                    factory.setSpecialization(readSpecialization());
                    factory.setTask(readFactoryTask());
                    factory.setManufacturingSuspended(readBoolean());
                    factory.setConstructionSuspended(readBoolean());                    
                    factory.setEfficiencyModel(readEfficiencyModel());                    
                    // Extraction appends a double remainder instead, eight bytes rather than the
                    // refinery's four.
                    factory.setRemainder(readDouble());
                    return factory;
                }
            case FACTORY_SUPPLY:
                {
                    final SupplyFactory factory = new SupplyFactory();
                    factory.setModules(readLong());
                    factory.setSpecifiedModules(readLong());
                    factory.setAllocatedModules(readLong());
                    factory.setPendingModules(readLong());
                    factory.setPendingModulesConstructionTimeMillans(readLong());
                    factory.setPendingModulesCompletionTimeMillans(readLong());                    
                    factory.setDesiredSpecialization(readSpecialization());
                    factory.setSpecialization(readSpecialization());
                    factory.setTask(readFactoryTask());
                    factory.setManufacturingSuspended(readBoolean());
                    factory.setConstructionSuspended(readBoolean());                    
                    factory.setEfficiencyModel(readEfficiencyModel());                    
                    return factory;
                }
            default:
                // There is no fallback because the variant decides how many bytes follow.
                throw new IllegalArgumentException(
                        String.format("Unrecognised factory type 0x%02x", factoryType));
        }
    }
         
    /**
     * Parse the supplied task into its components. If the task refers to a
     * FreightItem or FreightType that is not valid, then null will be returned.
     *
     * @return the factory task
     * @throws IOException on stream exceptions
     */
    protected FactoryTask readFactoryTask() throws IOException {
        // One-byte code. Each non-null variant reads its whole payload before deciding whether to
        // return a task.
        final byte taskType = readByte();
        switch (taskType) {
            case FACTORYTASK_NULL:
                return null;
            case FACTORYTASK_MANUFACTURE: 
                {
                    // An unknown freight type makes readFreightItem return null after consuming
                    // the item, and the task is then dropped though its two longs are still read.
                    final FreightItem target = readFreightItem();
                    final long required = readLong();
                    final long remainder = readLong();
                    return target == null ? null : new FactoryManufacturingTask(target, required, remainder);
                }
            case FACTORYTASK_SPECIALIZE:
                {
                    // readSpecialization reads a flag and an optional name; a null result drops
                    // the task after both longs are consumed.
                    final FreightType target = readSpecialization();
                    final long required = readLong();
                    final long remainder = readLong();
                    return target == null ? null : new FactorySpecializationTask(target, required, remainder);
                }
            case FACTORYTASK_BUFFERED: 
                {
                    // Buffered tasks carry only the target item and no counters.
                    final FreightItem target = readFreightItem();
                    return target == null ? null : new FactoryBufferedTask(target);
                }
           default:
                throw new IllegalArgumentException(
                        String.format("Unrecognised factory task 0x%02x", taskType));
        }
    }
  
    /**
     * Retrieve the efficiency model for the factory
     * 
     * @return the efficiency model
     * @throws IOException on stream exceptions
     */
    protected FactoryEfficiencyModel readEfficiencyModel() throws IOException {
        // Count of batch records, each 24 bytes: a double efficiency, a long amount and a long
        // idle duration, read in that order.
        final int batchCount = readInt();
        final FactoryBatchEfficiency[] batchEfficiencies = new FactoryBatchEfficiency[batchCount];
        for (int i = 0; i < batchCount; i++) {
            batchEfficiencies[i] = new FactoryBatchEfficiency();
            final double efficiency = readDouble();
            final long amount = readLong();
            batchEfficiencies[i].setBatch(efficiency, amount);
            final long idleDuration = readLong();
            batchEfficiencies[i].setIdleMillans(idleDuration);
        }
        final FactoryEfficiencyModel model = new FactoryEfficiencyModel();
        // The trailing double must still be consumed so the next read starts at the following
        // field.
        readDouble();   // efficiency loss, unused
        return model;
    }
    
    /**
     * Get the freight type for a factory
     *
     * @return the specialisation
     * @throws IOException on stream exceptions
     */
    protected FreightType readSpecialization() throws IOException {
        // Flag first; false means no specialization and no string follows.
        final boolean specialized = readBoolean();
        if (specialized) {
            final String typeValue = readString();
            try {
                // getFreightType maps renamed names; an unknown name yields null so the factory
                // loads unspecialised.
                return getFreightType(typeValue);
            } catch (IllegalArgumentException ia) {
                return null;
            }
        } else
            return null;
    }
    
     /**
     * Retrieve all the facilities for a research model
     * 
     * @return the facilities on an installation
     * @throws IOException on stream exceptions
     */
    protected List<Facility> readFacilities() throws IOException {
        // Unknown facility tags throw rather than being skipped.
        final List<Facility> facilities = new LinkedList<>();    
        final int facilityCount = readInt();
        for (int i = 0; i < facilityCount; i++)
            facilities.add(readFacility());
        return facilities;        
    }
    
     /**
     * Retrieve a facility
     * 
     * @return the facility
     * @throws IOException on stream exceptions
     */
    protected Facility readFacility() throws IOException {
        // Both facility kinds share one layout: six module longs, desired and current proficiency,
        // task, and a suspension flag.
        final byte facilityType = readByte();
        switch (facilityType) {
            case FACILITY_XENOANALYSIS:
                {
                    final XenoanalysisFacility facility = new XenoanalysisFacility();
                    facility.setModules(readLong());
                    facility.setSpecifiedModules(readLong());
                    facility.setAllocatedModules(readLong());
                    facility.setPendingModules(readLong());
                    facility.setPendingModulesConstructionTimeMillans(readLong());
                    facility.setPendingModulesCompletionTimeMillans(readLong()); 
                    facility.setDesiredSpecialization(readProficiency());
                    facility.setSpecialization(readProficiency());
                    facility.setTask(readFacilityTask());
                    facility.setSuspended(readBoolean());
                    return facility;
                }
                
            case FACILITY_INCREMENTAL:            
                {
                    final IncrementalResearchFacility facility = new IncrementalResearchFacility();
                    // Same reads as the xenoanalysis branch, held in locals before each setter.
                    final long modules = readLong();
                    facility.setModules(modules);
                    final long specifiedModules = readLong();
                    facility.setSpecifiedModules(specifiedModules);
                    final long allocatedModules = readLong();
                    facility.setAllocatedModules(allocatedModules);
                    final long pendingModules = readLong();
                    facility.setPendingModules(pendingModules);
                    final long pendingConstructionTimeMillans = readLong();
                    facility.setPendingModulesConstructionTimeMillans(pendingConstructionTimeMillans);
                    final long pendingCompletionTimeMillans = readLong();
                    facility.setPendingModulesCompletionTimeMillans(pendingCompletionTimeMillans);  
                    final Proficiency desiredProficiency = readProficiency();
                    facility.setDesiredSpecialization(desiredProficiency);
                    final Proficiency proficiency = readProficiency();
                    facility.setSpecialization(proficiency);
                    final FacilityTask task = readFacilityTask();
                    facility.setTask(task);
                    final boolean suspended = readBoolean();
                    facility.setSuspended(suspended);
                    return facility;
                }
            default:
                throw new IllegalArgumentException(
                        String.format("Unrecognised factory type 0x%02x", facilityType));
        }
    }
    
   /**
     * Return a facility task
     *
     * @return the task
     * @throws IOException on stream exceptions
     */
    protected FacilityTask readFacilityTask() throws IOException {
        // One-byte code. Research tasks carry a BigDecimal target, which is itself an
        // int-length-prefixed BigInteger followed by an int scale.
        final byte taskType = readByte();
        switch (taskType) {
            case FACILITYTASK_NULL:
                return null;
            case FACILITYTASK_RESEARCH: 
                {
                    // Field order: required long, target BigDecimal, progress double, fractional
                    // remainder long, cost long; the constructor takes them in the same order.
                    final long required = readLong();
                    final BigDecimal targetValue = readBigDecimal();                
                    final double progress = readDouble();
                    final long fractionalRemainder = readLong();                
                    final long costValue = readLong();                
                    return new FacilityResearchTask(
                            required, targetValue, progress, fractionalRemainder, costValue);
                }
            case FACILITYTASK_SPECIALIZE:
                {
                    final Proficiency target = readProficiency();
                    final long required = readLong();
                    final long remainder = readLong();
                    // A null proficiency, from an absent or unknown name, drops the task after its
                    // two longs are read.
                    return target == null ? null : new FacilitySpecializationTask(target, required, remainder);
                }
            default:
                throw new IllegalArgumentException(
                        String.format("Unrecognised facility task 0x%02x", taskType));
        }    
    }         
  
    /**
     * Retrieve the best proficiency for a facility
     *
     * @return the desired proficiency
     * @throws IOException on stream exceptions
     */
    protected Proficiency readProficiency() throws IOException {
        // Flag first, then a Proficiency constant name; an unknown name yields null instead of
        // failing the load.
        final boolean desiredSpecialized = readBoolean();
        if (desiredSpecialized) {
            final String desiredProficiencyValue = readString();
            try {
                return Proficiency.valueOf(desiredProficiencyValue);
            } catch (IllegalArgumentException ia) {
                return null;
            }
        } else
            return null;
    }    
    
    /**
     * Retrieve the skill model for a crew
     *
     * @return the skill model
     * @throws IOException on stream exceptions
     */
    protected SkillModel readSkillModel() throws IOException {
        // EnumMap keeps one entry per Skill, so a repeated skill name overwrites the earlier
        // level.
        final EnumMap<Skill, SkillLevel> skillMap = new EnumMap<>(Skill.class);
        final int skillTypeCount = readInt();
        for (int i = 0; i < skillTypeCount; i++) {
            // Name, level and points, 4 plus 4 bytes after the string, are all read before the
            // lookup, so unknown skills are skipped without disturbing the stream.
            final String skillUID = readString();
            final int skillLevel = readInt();
            final int points = readInt();
            try {
                final Skill skill = Skill.valueOf(skillUID);
                final SkillLevel skillLevelBean = new SkillLevel(skillLevel, points);
                skillMap.put(skill, skillLevelBean);
            } catch (IllegalArgumentException ia) {
                // Ignore skills not recognised
            } 
        }
        return new DefaultSkillModel(skillMap);
    }  
    
    /** 
     * Retrieve munitions supply
     * 
     * @return the munition supply
     * @throws IOException on stream exceptions 
     */
    protected MunitionSupply readMunitions() throws IOException {
        // Six longs, 48 bytes, in the same order the MunitionSupply constructor takes them.
        final long nova = readLong();
        final long complexNova = readLong();
        final long antimatter = readLong();
        final long colapsedAntimatter = readLong();
        final long mirrorField = readLong();
        final long ablativeArmour = readLong();
        return new MunitionSupply(nova, complexNova, antimatter, colapsedAntimatter, mirrorField, ablativeArmour);
    
    }
    
    /**
     * Retrieve a possibly nested fleet task from saved data
     *
     * @return the recovered task
     * @throws IOException on stream exceptions
     */
    protected RecoverableTask readFleetTask() throws IOException {
        // Each case reads its own fields and then recurses for the linked task, so the chain is
        // decoded depth first and ends at the first TASK_NULL; a chain of n tasks uses n plus 1
        // code bytes and nested calls. A case returning null cuts the chain there: for Move, then
        // BuildBase with an unknown resource, then Stop, the Move task gets no linked task and
        // Stop is lost.
        final byte taskType = readByte();
        switch (taskType) {
            case TASK_NULL:
                // A null code ends the chain, and the parent task receives null as its linked
                // task.
                return null;
            case TASK_BUILD_BASE:
            {
                final String fleetUID = readString();
                final String hullTemplateUID = readString();
                final String resourceTypeValue = readString();
                // The linked task is read before the resource check, so the whole remaining chain
                // is consumed even when this task is discarded.
                final RecoverableTask linkedTask = readFleetTask();
                // A base always has a resource type, so a missing one drops the task like an
                // unknown one.
                if (resourceTypeValue == null) {
                    return null;
                }
                try {
                    return new RecoverableBuildBaseTask(fleetUID, hullTemplateUID, 
                        getResourceType(resourceTypeValue), linkedTask);
                } catch (IllegalArgumentException ia) {
                   return null;
                }
            }
            case TASK_BUILD_STATION:
            {
                final String fleetUID = readString();
                final String hullDesignUID = readString();
                final String resourceTypeValue = readString();
                final RecoverableTask linkedTask = readFleetTask();
                // Unlike a base, a station may have no resource type; only an unknown name drops
                // it and its chain.
                try {
                    final ResourceType resourceType = resourceTypeValue == null? null : getResourceType(resourceTypeValue);
                    return new RecoverableBuildStationTask(fleetUID, hullDesignUID, resourceType, linkedTask);                    
                } catch (IllegalArgumentException ia) {
                    return null;
                }
            }
            case TASK_ASTEROID_ORBIT:
            {
                final String fleetUID = readString();
                final String asteroidField = readString();
                // The orbital configuration is optional: a false flag makes it null and reads
                // nothing more.
                final OrbitalConfiguration config = readOrbitalConfiguration();
                final long planarSeparation = readLong();
                final RecoverableTask linkedTask = readFleetTask();
                return new RecoverableEnterAsteroidFieldTask(fleetUID,
                    asteroidField, config, planarSeparation, linkedTask);
            }    
            case TASK_INTERCEPT:
            {
                // Fleet UID, destination system UID and a double speed precede the chain.
                final String fleetUID = readString();
                final String destSystemUID = readString();
                final double speed = readDouble();
                final RecoverableTask linkedTask = readFleetTask();
                return new RecoverableInterceptTask(
                    fleetUID, destSystemUID, speed, linkedTask);
            }
            case TASK_MOVE:
            {
                final String fleetUID = readString();
                // The target position is two doubles, followed by the speed.
                final double x = readDouble();
                final double y = readDouble();
                final double speed = readDouble();
                final RecoverableTask linkedTask = readFleetTask();
                return new RecoverableMoveToTask(
                        fleetUID, x, y, speed, linkedTask);
            }
            case TASK_RELATIVE_ORBIT:
            {
                final String fleetUID = readString();
                final String entityUID = readString();
                // The mean anomaly is a long here, not a double.
                final long meanAnomaly = readLong();
                final RecoverableTask linkedTask = readFleetTask();
                return new RecoverableRelativeOrbitTask(fleetUID,  
                        entityUID, meanAnomaly, linkedTask);
            }
            case TASK_RENDEZVOUS:
            {
                final String fleetUID = readString();
                final String rendezvousFleetUID = readString();
                final double separation = readDouble();
                // The action is read with the task's own fields, before the linked task.
                final RendezvousAction action = readRendezvousAction();
                final RecoverableTask linkedTask = readFleetTask();
                return new RecoverableRendezvousTask(
                        fleetUID, rendezvousFleetUID, separation, action, linkedTask);                
            }
            case TASK_STOP:
            {
                // Stop tasks hold only the fleet UID and the chain.
                final String fleetUID = readString();
                final RecoverableTask linkedTask = readFleetTask();
                return new RecoverableStopTask(fleetUID, linkedTask);
            }            
            case TASK_ARTERIALJUMP:
            {   
                final String fleetUID = readString();
                final String arterialUID = readString();
                // Stream order is the attempts count, then the linked arterial UIDs, whereas the
                // constructor takes the list before the count.
                final long normalAttempts = readLong();
                final LinkedList<String> linkedArterialUIDs = new LinkedList<>();
                // Length-prefixed list of UID strings; a count of zero gives an empty list.
                final int linkedCount = readInt();
                for (int i = 0; i < linkedCount; i++)
                    linkedArterialUIDs.add(readString());
                final RecoverableTask linkedTask = readFleetTask();
                return new RecoverableArterialJumpTask(fleetUID, arterialUID, 
                        linkedArterialUIDs, normalAttempts, linkedTask);
            }            
            case TASK_TRANSJUMP_DEEP:
            {   
                final String fleetUID = readString();
                // Two deep space keys in succession, 24 bytes each, then a long endurance
                // remainder.
                final DeepSpaceKey deepSpaceUID = readDeepSpaceKey();
                final DeepSpaceKey targetUID = readDeepSpaceKey();
                final long enduranceRemainderTime = readLong();
                final RecoverableTask linkedTask = readFleetTask();
                return new RecoverableTransfuseJumpToDeepSpaceTask(fleetUID,
                        deepSpaceUID, targetUID, enduranceRemainderTime, linkedTask);
            }          
            case TASK_TRANSJUMP_SYSTEM:
            {   
                final String fleetUID = readString();
                // Only the origin key is optional, behind its own boolean; the target here is a
                // plain system UID string.
                final DeepSpaceKey optionalDeepSpaceUID = readOptionalDeepSpaceKey();
                final String targetUID = readString();
                final long remainder = readLong();
                final RecoverableTask linkedTask = readFleetTask();
                return new RecoverableTransfuseJumpToSystemTask(fleetUID,
                        optionalDeepSpaceUID, targetUID, remainder, linkedTask);
            }                   
            case TASK_STAR_ORBIT:
            {
                // Same layout as the asteroid orbit task, with a primary body UID in place of the
                // field UID.
                final String fleetUID = readString();
                final String primaryUID = readString();
                final OrbitalConfiguration config = readOrbitalConfiguration();
                final long planarSeparation = readLong();
                final RecoverableTask linkedTask = readFleetTask();
                return new RecoverableStarOrbitTask(fleetUID,
                        primaryUID, config, planarSeparation, linkedTask);
            }        
            case TASK_GENERALJUMP_DEEP:
            {   
                final String fleetUID = readString();
                final DeepSpaceKey deepSpaceUID = readDeepSpaceKey();
                // Intermediate waypoints are stored as plain UID strings, not deep space keys.
                final LinkedList<String> midDeepSpaceUIDs = new LinkedList<>();
                final int deepSpaceCount = readInt();
                for (int i = 0; i < deepSpaceCount; i++)
                    midDeepSpaceUIDs.add(readString());                
                final long routeRemainderTime = readLong();
                final RecoverableTask linkedTask = readFleetTask();
                return new RecoverableGeneralJumpToDeepSpaceTask(fleetUID, deepSpaceUID, 
                    midDeepSpaceUIDs, routeRemainderTime, linkedTask);
            }        
            case TASK_GENERALJUMP_SYSTEM:
            {   
                final String fleetUID = readString();
                final String initialSystemUID = readString();
                // Same layout as the deep-space general jump: initial UID, counted waypoint UIDs,
                // remaining route time.
                final LinkedList<String> midSystemUIDs = new LinkedList<>();
                final int systemCount = readInt();
                for (int i = 0; i < systemCount; i++)
                    midSystemUIDs.add(readString());                
                final long routeRemainderTime = readLong();
                final RecoverableTask linkedTask = readFleetTask();
                return new RecoverableGeneralJumpToSystemTask(fleetUID, initialSystemUID, 
                    midSystemUIDs, routeRemainderTime, linkedTask);
            }        
            case TASK_PLANETARY_LANDING:   
            {   
                final String fleetUID = readString();
                final String linkedPlanetUID = readString();
                final RecoverableTask linkedTask = readFleetTask();
                // If the constructor throws IllegalArgumentException, this task and the chain
                // below it are dropped.
                try {
                    return new RecoverablePlanetaryLandingTask(fleetUID, linkedPlanetUID, linkedTask);
                } catch (IllegalArgumentException ia) {
                    return null;
                }
            }                 
            case TASK_PENDING_GENERALJUMP_DEEP:
            {
                // Pending jumps hold only the destination and the chain, with no route or timing.
                final String fleetUID = readString();
                final DeepSpaceKey deepSpaceKey = readDeepSpaceKey();
                final RecoverableTask linkedTask = readFleetTask();
                return new RecoverablePendingGeneralJumpToDeepSpaceTask(fleetUID,
                        deepSpaceKey, linkedTask);
            }        
            case TASK_PENDING_GENERALJUMP_SYSTEM:
            {
                final String fleetUID = readString();
                final String systemUID = readString();
                final RecoverableTask linkedTask = readFleetTask();
                return new RecoverablePendingGeneralJumpToSystemTask(fleetUID,
                        systemUID, linkedTask);
            }    
            case TASK_SCHWARZSCHILD_JUMP:
            {
                // Only the fleet UID and the chain are stored.
                final String fleetUID = readString();
                final RecoverableTask linkedTask = readFleetTask();
                return new RecoverableSchwarzschildJumpTask(fleetUID, linkedTask);
            }            
            default:
                // Any other code ends the load, since the size of its fields is unknown.
                throw new IllegalArgumentException(String.format("Unknown task type 0x%02x", taskType));            
        }
    }
    
     /**
     * Optional deep space key
     * 
     * @return the key object, or null if not specified
     * @throws IOException on stream exceptions
     */
    protected DeepSpaceKey readOptionalDeepSpaceKey() throws IOException {
        // One flag byte decides whether a 24-byte key follows.
        final boolean available = readBoolean();
        return available? readDeepSpaceKey() : null;
    }        
    
    /**
     * Deep space key
     * 
     * @return the key object
     * @throws IOException on stream exceptions
     */
    protected DeepSpaceKey readDeepSpaceKey() throws IOException {
        // Two doubles then a long; arguments are evaluated left to right, so the doubles fill the
        // first two constructor parameters.
        return new DeepSpaceKey(readDouble(), readDouble(), readLong());
    }    
    
    /**
     * Recover a rendezvous action
     *
     * @return the recovered action
     * @throws IOException on stream exceptions
     */
    protected RendezvousAction readRendezvousAction() throws IOException {
        // The code is read here and passed to the overload, which does the rest.
        return readRendezvousAction(readByte());
    }

    /**
     * Read the rest of a rendezvous action whose code has been read
     *
     * @param actionType the action code
     * @return the recovered action
     * @throws IOException on stream exceptions
     */
    protected RendezvousAction readRendezvousAction(final byte actionType) throws IOException {
        // Only five actions carry a payload: immigrate and emigrate read inhabitant data, the two
        // type actions read a freight type set, freight reads two manifests and limited transfer
        // reads two ints. The other codes are bare.
        switch (actionType) {
            case RENDEZVOUS_NULL:
                return null;
            case RENDEZVOUS_JOIN:
                return new JoinRendezvousAction();
            case RENDEZVOUS_EXPORT:
                return new ExportRendezvousAction();
            case RENDEZVOUS_IMPORT:
                return new ImportRendezvousAction();
            case RENDEZVOUS_IMMIGRATE:
                // Inhabitant data use the 20-byte records of readInhabitants.
                return new ImmigrateRendezvousAction(readInhabitants());
            case RENDEZVOUS_EMIGRATE:
                return new EmigrateRendezvousAction(readInhabitants());
            case RENDEZVOUS_EXPORT_TYPES:
                return new ExportTypesRendezvousAction(readFreightTypeSet());      
            case RENDEZVOUS_IMPORT_TYPES:
                return new ImportTypesRendezvousAction(readFreightTypeSet());            
            case RENDEZVOUS_FREIGHT:                
            {                
                // Load list first, then unload list; either may be null when its flag is false.
                final Manifest loadList = readManifest();
                final Manifest unloadList = readManifest();
                return new FreightRendezvousAction(loadList, unloadList);
            }
            case RENDEZVOUS_REARM:
                return new RearmRendezvousAction();
            case RENDEZVOUS_TRANSFER_PAX:
                return new TransferPassengersRendezvousAction();
            case RENDEZVOUS_TRANSFER_LIM_PAX:
                // The two ints are taken in stream order as the constructor's first and second
                // arguments.
                return new TransferLimitedPassengersRendezvousAction(readInt(), readInt());                
            case RENDEZVOUS_DELIVER_TRIBUTE:
                return new DeliverTributeRendezvousAction();      
            default:
                throw new IllegalArgumentException(
                        String.format("Unknown rendezvous type 0x%02x", actionType));
        }
    }
    
    /**
     * Recover a manifest object
     *
     * @return the manifest
     * @throws IOException on stream exceptions
     */
    protected Manifest readManifest() throws IOException {
        // A false flag yields null, which is distinct from a present but empty manifest.
        final boolean specified = readBoolean();
        if (specified) {
            final List<ManifestItem> itemList = new LinkedList<>();
            final int itemCount = readInt();     // Manifest list length
            // Items with unknown freight types are skipped after both fields are read, so a
            // manifest can hold fewer items than its count; a count of 3 with one unknown name
            // gives 2 items.
            for (int i = 0; i < itemCount; i++) {
                final String freightTypeValue = readString();
                final long amount = readLong();
                try {
                    final FreightType freightType = getFreightType(freightTypeValue);
                    final ManifestItem item = new ManifestItem(freightType, amount);
                    itemList.add(item);
                } catch (IllegalArgumentException ia) {
                }
            }
            return new Manifest(itemList);
        } else
            return null;
    }

    /**
     * Recover a set of freight types
     *
     * @return the freight type set
     * @throws IOException on stream exceptions
     */    
    protected FreightTypeSet readFreightTypeSet() throws IOException {
        // Same presence flag as a manifest; unknown freight type names are skipped after being
        // read.
        final boolean specified = readBoolean();
        if (specified) {        
            final FreightTypeSet set = new FreightTypeSet();
            final int typeCount = readInt();
            for (int i = 0; i < typeCount; i++) {
                final String freightTypeValue = readString();
                try {
                    final FreightType freightType = getFreightType(freightTypeValue);
                    set.add(freightType);
                } catch (IllegalArgumentException ia) {
                }
            }
            return set;
        } else
            return null;
    }
    
   /**
     * Recover a list of fleet UIDs
     *
     * @return a fleetList
     * @throws IOException on stream exceptions
     */    
    protected List<String> readFleetList() throws IOException {
        // UIDs are kept as plain strings with no lookup, so a list may name fleets that are not
        // loaded.
        final boolean specified = readBoolean();
        if (specified) {          
            final List<String> set = new LinkedList<>();
            final int typeCount = readInt();
            for (int i = 0; i < typeCount; i++) {
                final String fuid = readString();
                set.add(fuid);
            }
            return set;
        } else
            return null;
    }    

  
    /**
     * Recover a list of systems from their UIDs; "local" stands for the agent's local system.
     *
     * @return a systemList
     * @throws IOException on stream exceptions
     */    
    protected SystemList readSystemList() throws IOException {
        final boolean specified = readBoolean();
        if (specified) {          
            // Entries are terms, not resolved systems; every name other than the special one is
            // wrapped as a SystemConstant unchanged.
            final SystemList set = new SystemList();
            final int typeCount = readInt();
            for (int i = 0; i < typeCount; i++) {
                final String suid = readString();
                set.add("local".equals(suid) ? new LocalSystemConstant() : new SystemConstant(suid));
            }
            return set;
        } else
            return null;
    }    
    
    /**
     * Retrieve an orbital configuration object
     *
     * @return recovered object or null if not specified
     * @throws IOException on stream exceptions
     */
    protected OrbitalConfiguration readOrbitalConfiguration() throws IOException {
        // Flag, then a double semi-major axis and a long mean anomaly, 16 bytes after the flag.
        final boolean specified = readBoolean();
        if (specified) {
            final double semiMajorAxis = readDouble();
            final long meanAnomoly = readLong();
            return new OrbitalConfiguration(semiMajorAxis, meanAnomoly);
        } else
            return null;
    }
    
    /**
     * Retrieve an orbiting configuration object, which may be one of several 
     * types - currently relative/absolute configurations are available.
     *
     * @return the recovered configuration
     * @throws IOException on stream exceptions
     */
    protected RecoverableOrbitingConfiguration readOrbitingConfiguration() throws IOException {
        // Both orbit forms start with the primary UID, a long mean anomaly and a long time since
        // epoch. Relative then adds semi-major axis and eccentricity, absolute adds x, y and
        // inclination.
        final byte orbitType = readByte();
        switch (orbitType) {
            case ORBIT_NULL:
                return null;
            case ORBIT_RELATIVE:         
            {
                final String primaryOrbitUID = readString();
                final long meanAnomaly = readLong();
                final long timeSinceEpoch = readLong();
                final double semimajor = readDouble();
                final double eccentricity = readDouble();
                return new RecoverableRelativeOrbitingConfiguration(primaryOrbitUID, 
                        meanAnomaly, timeSinceEpoch, semimajor, eccentricity);
            }
            case ORBIT_ABSOLUTE:
            {
                final String primaryOrbitUID = readString();
                final long meanAnomaly = readLong();
                final long timeSinceEpoch = readLong();
                final double x = readDouble();
                final double y = readDouble();
                final double inclination = readDouble();
                return new RecoverableAbsoluteOrbitingConfiguration(primaryOrbitUID, 
                        meanAnomaly, timeSinceEpoch, x, y, inclination);
            }
            default:
                throw new IllegalArgumentException(String.format("Unknown orbit type 0x%02x", orbitType));            
        }
    }

    /**
     * Retrieve the motion segment chain
     *
     * @return the chain of segments, or null if there are none
     * @throws IOException on stream exceptions
     */
    protected LinkedList<MotionSegment> readMotionSegments() throws IOException {
        // A zero count returns null rather than an empty list, so the fleet receives null in that
        // case.
        final int segmentCount = readInt();
        if (segmentCount == 0)
            return null;
        else {
            LinkedList<MotionSegment> segments = new LinkedList<>();
            for (int i = 0; i < segmentCount; i++)
                segments.add(readMotionSegment());
            return segments;
        }
    }

    /**
     * Recover a motion segment object
     *
     * @return the motion segment
     * @throws IOException on stream exceptions
     */
    protected MotionSegment readMotionSegment() throws IOException {
        // Each tag fixes the payload size, and left-to-right argument evaluation makes stream
        // order equal parameter order.
        final byte segmentType = readByte();
        switch (segmentType) {
            case MOTION_ANTICLOCKWISE:
                // Arc segments read five doubles, a long and two doubles, 64 bytes; the clockwise
                // case below has the same layout.
                return new AnticlockwiseArcMotionSegment(readDouble(), readDouble(),
                        readDouble(), readDouble(), readDouble(), readLong(),
                        readDouble(), readDouble());
            case MOTION_CLOCKWISE:
                return new ClockwiseArcMotionSegment(readDouble(), readDouble(),
                        readDouble(), readDouble(), readDouble(), readLong(),
                        readDouble(), readDouble());
            case MOTION_LINEAR:
                // Linear segments read ten values, with longs in the fourth and eighth positions,
                // 80 bytes.
                return new LinearMotionSegment(readDouble(), readDouble(),
                        readDouble(), readLong(),
                        readDouble(), readDouble(),
                        readDouble(), readLong(),
                        readDouble(), readDouble());
            case MOTION_CONSTANT:
                // Constant velocity reads four doubles and a long, 40 bytes.
                return new ConstantVelocityMotionSegment(readDouble(), readDouble(),
                        readDouble(), readDouble(), readLong());
            case MOTION_TERMINAL:
                // Terminal segments read five doubles and a long, 48 bytes.
                return new TerminalMotionSegment(
                        readDouble(), readDouble(), readDouble(),
                        readDouble(), readDouble(), readLong());
            default:
                throw new IllegalArgumentException(String.format("Unrecognized motion segment 0x%02x", segmentType));
        }
    }

    /**
     * Recover a navigational configuration object
     *
     * @return the configuration
     * @throws IOException on stream exceptions
     */
    protected NavigationalConfiguration readNavigationalConfiguration() throws IOException {
        // Four doubles then one flag, 33 bytes in total.
        return new NavigationalConfiguration(readDouble(), readDouble(),
                readDouble(), readDouble(), readBoolean());
    }

    /**
     * Build a faction's relations to other factions
     *
     * @return a map of faction UID to faction relations
     * @throws IOException on stream exceptions
     */
    protected Map<String, FactionRelation> readFactionRelations() throws IOException {
        // For each other faction: UID, opinion int, then three counted lists of modifiers,
        // treaties and possible treaties.
        final Map<String, FactionRelation> relations = new TreeMap<>();
        final int relationCount = readInt();
        for (int i = 0; i < relationCount; i++) {
            final String factionUID = readString();
            final int opinion = readInt();
            final List<OpinionModifier> modifiers = new LinkedList<>();
            final int modifierCount = readInt();
            // Modifier records are a reason name, an int value and a long timeout; unknown reasons
            // are dropped after the record is read.
            for (int ct = 0; ct < modifierCount; ct++) {
                final String reason = readString();
                final int opinionModifier = readInt();
                final long timeout = readLong();
                try {
                    modifiers.add(new OpinionModifier(OpinionModifierTrigger.valueOf(reason), opinionModifier, timeout));
                } catch (IllegalArgumentException ia) {
                    // Unknown trigger type
                }
            }
            final List<Treaty> treaties = new LinkedList<>();
            final int treatyCount = readInt();
            // Treaty records are a type name and a long timeout; unknown types are dropped after
            // both are read.
            for (int ct = 0; ct < treatyCount; ct++) {
                final String treatyType = readString();
                final long timeout = readLong();
                try {
                    treaties.add(new Treaty(TreatyType.valueOf(treatyType), timeout));
                } catch (IllegalArgumentException ia) {
                    // ignore
                }
            }
            final List<PossibleTreaty> possibleTreaties = new LinkedList<>();
            final int possibleTreatyCount = readInt();
            // Possible treaties pair a type name with a BigInteger cost factor, read before the
            // type lookup.
            for (int ct = 0; ct < possibleTreatyCount; ct++) {
                final String treatyType = readString();
                final BigInteger costFactor = readBigInteger();
                try {
                    possibleTreaties.add(new PossibleTreaty(TreatyType.valueOf(treatyType), costFactor));
                } catch (IllegalArgumentException ia) {
                    // Ignore unknown treaty type
                }
            }
            final List<Object> accords = new LinkedList<>();
            // The second argument is fixed at zero rather than read; a repeated faction UID
            // replaces the earlier relation.
            relations.put(factionUID, new DefaultFactionRelation(opinion, 0, modifiers, treaties, possibleTreaties));
        }
        return relations;
    }    
    
    /**
     * Build a faction's knowledge base
     *
     * @return the faction knowledge
     * @throws IOException on stream exceptions
     */
    protected FactionKnowledge readFactionKnowledge() throws IOException {
       
        // Rebuild each proficiency level and then the knowledge base
        final Map<Proficiency, ProficiencyLevel> proficiencyLevels = readProficiencies();        
        // Knowledge is built only from the proficiency map.
        return new DefaultFactionKnowledge(proficiencyLevels);
    }    
   
    /**
     * Proficiency levels
     * 
     * @return a map of proficiencies
     * @throws IOException on stream exceptions
     */
    protected Map<Proficiency, ProficiencyLevel> readProficiencies() throws IOException {
       // EnumMap keyed by Proficiency. Each entry is a name and a BigDecimal progress, and unknown
       // names are skipped after the BigDecimal is read.
       final Map<Proficiency, ProficiencyLevel> proficiencyLevels = new EnumMap<>(Proficiency.class);
       
        final int proficiencyCount = readInt();  
        for (int i = 0; i < proficiencyCount; i++) {
            final String proficiencyValue = readString();
            final BigDecimal progress = readBigDecimal();
            try {
                final Proficiency proficiency = Proficiency.valueOf(proficiencyValue);
                final ProficiencyLevel level = new ProficiencyLevel(proficiency, progress);
                proficiencyLevels.put(proficiency, level);
            } catch (IllegalArgumentException ia) {
                // ignore: skip to next entry
            }
        }
        return proficiencyLevels;
    }
    
    /**
     * Reads in a FreightStore and specifies its parent UID and applicable freight limits.
     *
     * @param storeLimits the freight store limits
     * @return the expedited freight store object
     * @throws IOException on stream exceptions
     */
    protected FreightStore readFreightStore(FreightStoreLimits storeLimits) throws IOException {
        // Store fields in order: parent UID, capacity long, alert flag, item list, then market
        // price entries.
        final String parentUID = readString();
        final long capacity = readLong();
        final boolean pacifyFlag = readBoolean();
        final List<FreightItem> items = readFreightItems();
        // Market entries are applied to storeLimits before the store is built, and they are read
        // even when storeLimits is null so the stream moves past them.
        readMarket(storeLimits);
        final FreightStore store = new FreightStore(parentUID, capacity, 
                storeLimits, items); 
        store.setAlertsPacified(pacifyFlag);
        return store;
    }
    
    
    /**
     * Recover player route constraints
     * 
     * @return the constraints
     * @throws IOException on stream exceptions
     */
    protected Map<String, PlayerRouteConstraint> readFactionRouteConstraints() throws IOException {
       // Each constraint's name is read here and passed in, so it appears once in the stream and
       // serves as both map key and constraint name.
       final TreeMap<String, PlayerRouteConstraint> constraints = new TreeMap<>();
       final int constraintCount = readInt();
       for (int i = 0; i < constraintCount; i++) {
           final String name = readString();
           constraints.put(name, readPlayerRouteConstraint(name));          
       }
        
        return constraints;
    }
    
    /**
     * Recover a player route constraint
     * 
     * @param name the name of the constraint
     * @return the constraint object
     * @throws IOException on stream exceptions
     */
    protected PlayerRouteConstraint readPlayerRouteConstraint(String name) throws IOException {
        // Max jumps int, then preferred and excluded system UID sets in that order.
        final int maxJumps = readInt();
        final Set<String> preferredSystemUIDs = readConstraintSystems();
        final Set<String> excludedSystemUIDs = readConstraintSystems();
        return new PlayerRouteConstraint(name, maxJumps, preferredSystemUIDs, excludedSystemUIDs);
    }

    /**
     * Recover a set of system UIDs for a constraint
     * 
     * @return the set
     * @throws IOException on stream exceptions
     */
    protected Set<String> readConstraintSystems() throws IOException {
        // TreeSet sorts and drops repeated UIDs.
        final Set<String> systemUIDs = new TreeSet<>();
        final int systemCount = readInt();
        for (int i = 0; i < systemCount; i++)
            systemUIDs.add(readString());
        return systemUIDs;
    }    
    
    
    /**
     * Reads player faction freight store limits
     *
     * @return the expedited limits object
     * @throws IOException on stream exceptions
     */
    protected Map<String, FreightStoreLimits> readFactionFreightStoreLimits() throws IOException {
        // The container UID keys the limits; readFleet looks these up by each fleet's container
        // UID.
        final TreeMap<String, FreightStoreLimits> freightLimits = new TreeMap<>();
        final int containerCount = readInt();
        for (int i = 0; i < containerCount; i++) {
            final String containerUID = readString();
            final FreightStoreLimits limits = readFreightStoreLimits();
            freightLimits.put(containerUID, limits);
        }
        return freightLimits;
    }
    
    /**
     * Build a FreightStoreLimits object
     *
     * @return the limits object
     * @throws IOException on stream exceptions
     */
    protected FreightStoreLimits readFreightStoreLimits() throws IOException {
        // Four limit maps in fixed order: minimum, maximum, expedite and pre-expedite. Prices are
        // not stored here; readMarket supplies them through setLimitPrices on the limits passed to
        // readFreightStore.
        final Map<String, Integer> minimum = readFreightLimits();
        final Map<String, Integer> maximum = readFreightLimits();
        final Map<String, Integer> expedite = readFreightLimits();
        final Map<String, Integer> preexpedite = readFreightLimits();
        final Map<String, Long> minimumPrices = Collections.emptyMap();
        final Map<String, Long> maximumPrices = Collections.emptyMap();        
        return new FreightStoreLimits(null, minimum, maximum, expedite, preexpedite, 
                minimumPrices, maximumPrices);
    } 
    
    /**
     * Builds a list of freight items
     *
     * @return the freight list
     * @throws IOException on stream exceptions
     */
    protected final List<FreightItem> readFreightItems() throws IOException {
        // Items whose freight type or subtype cannot be resolved come back null and are skipped.
        final List<FreightItem> items = new LinkedList<>();
        final int itemCount = readInt();
        for (int i = 0; i < itemCount; i++) {
            final FreightItem item = readFreightItem();
            if (item != null)
                items.add(item);
        }
        return items;
    }
    
    /**
     * Updates a FreightStoreLimit's price limits
     * @param storeLimits the limits
     * @throws IOException on errors
     */
    protected final void readMarket(FreightStoreLimits storeLimits) throws IOException {

        // Now read in any applicable price limits.       
        final int entryCount = readInt();
        // Each entry is a type name and two optional longs. The freight type lookup follows the
        // reads, so an unknown name skips only its own entry, and a null from either optional long
        // is passed through unchanged.
        for (int i = 0; i < entryCount; i++) {
            try {
                final String typeName = readString();
                final Long minimumPrice = readOptionalLong();
                final Long maximumPrice = readOptionalLong();
                final FreightType freightType = getFreightType(typeName);
                if (storeLimits != null)
                    storeLimits.setLimitPrices(freightType, minimumPrice, maximumPrice);
            } catch (IllegalArgumentException ia) {
                // silently ignore
            }
        }
    }    

    
    /**
     * Read an optional freight item
     *
     * @return the freight item
     * @throws IOException on stream exceptions
     */
    protected FreightItem readOptionalFreightItem() throws IOException {
        // A false flag yields null without reading an item.
        final boolean specified = readBoolean();
        return specified ? readFreightItem() : null;
    }
    
    /**
     * Read a freight item
     *
     * @return the freight item
     * @throws IOException on stream exceptions
     */
    protected final FreightItem readFreightItem() throws IOException {
        // Item layout: name, long amount, one-byte subtype tag, then the subtype's payload. Any
        // IllegalArgumentException inside, from an unknown Group or freight name, makes the method
        // return null.
        try {
            String nameKey = readString();
            long amount = readLong();
            FreightSubType subType = null;

            // Possibly specify subtype for classification
            byte subTypeVariant = readByte();
            switch (subTypeVariant) {
                case FREIGHT_SUBTYPE_COMMODITY:
                    break;
                case FREIGHT_SUBTYPE_RAW:
                    // Raw subtypes are identified by an int code.
                    subType = RawResourceFreightSubType.getSubType(readInt());
                    break;
                case FREIGHT_SUBTYPE_XENOTECH:
                    // Xenotech subtypes are keyed by a Group constant name.
                    subType = XenotechFreightSubType.getSubType(Group.valueOf(readString()));
                    break;
                case FREIGHT_SUBTYPE_LIVE:
                    // Live subtypes are identified by a long.
                    subType = LiveResourceFreightSubType.getSubType(readLong());
                    break;
                default:
                    throw new IllegalArgumentException(
                            String.format("Unrecognized subtype 0x%02x", subTypeVariant));
            }

            // The freight type is resolved last, after the subtype payload, so an unknown name
            // still leaves the stream at the next item.
            FreightType type = getFreightType(nameKey);
            // Commodity items have no subtype and use the two-argument constructor.
            return subType == null ? new FreightItem(type, amount)
                    : new FreightItem(type, subType, amount);

        } catch (IllegalArgumentException e) {
        // Cannot instantiate type so ignore
        }
        return null;
    }

    /**
     * Builds a map of freight limits
     *
     * @return the limits
     * @throws IOException on stream exceptions
     */
    protected final Map<String, Integer> readFreightLimits() throws IOException {
        // Entries with an absent limit are left out, so a type can appear in the stream without
        // appearing in the map.
        final Map<String, Integer> limits = new TreeMap<>();
        final int factionCount = readInt();
        for (int i = 0; i < factionCount; i++) {
           final String freightType = readString();
           final Integer limit = readOptionalInt();
           if (limit != null)
                limits.put(freightType, limit);
         }
        return limits;
    }

    /**
     * Build an agent
     *
     * @return the agent
     * @throws IOException on stream exceptions
     */
    protected Agent readAgent() throws IOException {
        // Agent fields in order: name, UID, fleet UID, active behaviour index, suspended flag,
        // beliefs, behaviours, services.
        final String name = readString();
        final String uid = readString();
        final String fleetUID = readString();
        // The index is stored as read, with no check against the behaviour count.
        final int activeBehaviourIndex = readInt();
        final boolean suspended = readBoolean();
        final BeliefSet beliefSet = readBeliefSet();
        final List<Behaviour> behaviours = readBehaviours();
        final List<Service> services = readServices();
        final Agent agent = new Agent(new AgentDescriptor(name, uid), beliefSet);
        // The fleet link is kept as a UID string rather than a fleet object.
        agent.setFleetUID(fleetUID);
        agent.setActiveBehaviourIndex(activeBehaviourIndex);
        agent.setBehaviours(behaviours);
        agent.setServices(services);
        agent.setSuspended(suspended);        
        return agent;
    }

    /**
     * Retrieve recovered services
     *
     * @return the services
     * @throws IOException on stream exceptions
     */
    protected List<Service> readServices() throws IOException {
        // Each service record holds name, UID, suspended flag, state name, three terms for system,
        // utility and switching cost, a precondition, a task and a postcondition, in that order.
        final List<Service> services = new LinkedList<>();
        final int serviceCount = readInt();
        for (int i = 0; i < serviceCount; i++) {
            final String name = readString();
            final String uid = readString();
            final boolean suspended = readBoolean();
            final String state = readString();
            final Term trSystem = readTerm();
            final Term trUtility = readTerm();
            final Term trSwitchingCost = readTerm();
            final Condition precondition = readCondition();
            final AgentTask task = readAgentTask();
            final BeliefChangeSet postcondition = readBeliefChangeSet();
            // Unknown state names leave the service Inactive instead of failing the load.
            ServiceState serviceState = ServiceState.Inactive;
            try {
                serviceState = ServiceState.valueOf(state);
            } catch (IllegalArgumentException ia) {
            }
            final Service service = new Service(new ServiceDescriptor(name, uid), serviceState);
            service.setSuspended(suspended);
            // The service type is set to Systems on load. The single stored system term is wrapped
            // in a one-element SystemList, and the fleet list starts as an empty constant.
            service.setType(ServiceType.Systems);
            service.setSystems(new SystemListConstant(new SystemList((SystemTerm) trSystem)));
            service.setFleets(new FleetListConstant());
            // The casts expect numeric terms; a null term casts to null.
            service.setUtility((NumberTerm) trUtility);
            service.setSwitchingCost((NumberTerm) trSwitchingCost);            
            service.setPrecondition(precondition);
            service.setTask(task);
            service.setPostcondition(postcondition);
            services.add(service);
        }
        return services;
    }

    /**
     * Retrieve recovered behaviours
     *
     * @return the behaviours
     * @throws IOException on stream exceptions
     */
    protected List<Behaviour> readBehaviours() throws IOException {
        // Same layout as a service without the system term, plus a trailing optional service
        // binding.
        final List<Behaviour> behaviours = new LinkedList<>();
        final int behaviourCount = readInt();
        for (int i = 0; i < behaviourCount; i++) {
            final String name = readString();
            final String uid = readString();
            final boolean suspended = readBoolean();
            final String stateName = readString();
            final Term trUtility = readTerm();
            final Term trSwitchingCost = readTerm();
            final Condition precondition = readCondition();
            final AgentTask task = readAgentTask();
            final BeliefChangeSet postcondition = readBeliefChangeSet();
            final RecoveredBehaviourServiceBinding serviceBinding = readServiceBinding();
            // Unknown state names fall back to Inactive.
            BehaviourState state = BehaviourState.Inactive;
            try {
                state = BehaviourState.valueOf(stateName);
            } catch (IllegalArgumentException ia) {
            }
            final Behaviour behaviour = new Behaviour(new BehaviourDescriptor(name, uid), state);
            behaviour.setSuspended(suspended);
            behaviour.setUtility((NumberTerm) trUtility);
            behaviour.setSwitchingCost((NumberTerm) trSwitchingCost);
            behaviour.setPrecondition(precondition);
            behaviour.setTask(task);
            behaviour.setPostcondition(postcondition);
            // The binding is kept as recovered name and UID data.
            behaviour.setRecoveredServiceBinding(serviceBinding);
            behaviours.add(behaviour);
        }
        return behaviours;
    }
    
    /**
     * Retrieve recovered service binding if any
     *
     * @return the service binding
     * @throws IOException on stream exceptions
     */
    protected RecoveredBehaviourServiceBinding readServiceBinding() throws IOException {
        // Flag first; a bound behaviour then stores the service's name and UID.
        final boolean active = readBoolean();
        if (active) {
            final String name = readString();
            final String uid = readString();
            return new RecoveredBehaviourServiceBinding(name, uid);
        } else
            return null;
    }    

    /**
     * Retrieve a condition object
     *
     * @return the condition
     * @throws IOException on stream exceptions
     */
    protected Condition readCondition() throws IOException {
        // Two nested counts: the number of Conjunction clauses, then for each clause its number of
        // predicate terms, each read with readTerm and cast to Predicate.
        final Condition condition = new Condition();
        final int clauseCount = readInt();
        for (int i = 0; i < clauseCount; i++) {
            final Conjunction conjunction = new Conjunction();
            final List<Predicate> predicates = new LinkedList<>();
            final int predicateCount = readInt();
            for (int j = 0; j < predicateCount; j++)
                conjunction.add((Predicate) readTerm());
            // The clause is added after all of its predicates are read; a clause count of zero
            // gives an empty condition.
            condition.add(conjunction);
        }
        return condition;
    }

    /**
     * Read an agent task
     *
     * @return the task
     * @throws IOException on stream exceptions
     */
    protected AgentTask readAgentTask() throws IOException {
        // The task code is a single byte, unlike the four-byte term codes.
        return readAgentTask(readByte());
    }

    /**
     * Read the rest of an agent task whose code has been read
     *
     * @param taskType the task code
     * @return the task
     * @throws IOException on stream exceptions
     */
    protected AgentTask readAgentTask(final byte taskType) throws IOException {
        // Every non-null task reads its arguments as one counted term array, so the task class
        // alone gives the terms their meaning.
        switch (taskType) {
            case AGENTTASK_NULL:
                return null;
            case AGENTTASK_ASTEROID_ORBIT:
                return new AsteroidOrbitAgentTask(readTerms());
            case AGENTTASK_CELESTIAL_ORBIT:
                return new CelestialOrbitAgentTask(readTerms());
            case AGENTTASK_GIVE:
                return new GiveAgentTask(readTerms());
            case AGENTTASK_IDLE:
                return new IdleAgentTask(readTerms());
            case AGENTTASK_MOVE:
                return new MoveToAgentTask(readTerms());
            case AGENTTASK_FILAMENT_ORBIT:
                return new FilamentOrbitAgentTask(readTerms());
            case AGENTTASK_RENDEZVOUS:
                return new RendezvousAgentTask(readTerms());
            case AGENTTASK_TAKE:
                return new TakeAgentTask(readTerms());
            case AGENTTASK_IMPORT:
                return new ImportAgentTask(readTerms());
            case AGENTTASK_EXPORT:
                return new ExportAgentTask(readTerms());
            case AGENTTASK_REARM:
                return new RearmAgentTask(readTerms());    
            case AGENTTASK_IMPORT_TYPES:
                return new ImportTypesAgentTask(readTerms());    
            case AGENTTASK_EXPORT_TYPES:
                 return new ExportTypesAgentTask(readTerms());
            case AGENTTASK_TRANSFER_PAX:
                return new TransferPassengersAgentTask(readTerms());
            case AGENTTASK_JUMP:
                return new JumpToAgentTask(readTerms());
            case AGENTTASK_INTERCEPT:
                return new InterceptAgentTask(readTerms());
            case AGENTTASK_TRANSFER_LIM_PAX:
                return new TransferLimitedPassengersAgentTask(readTerms());
            case AGENTTASK_DELIVER_TRIBUTE:
                return new DeliverTributeAgentTask(readTerms());    
            default:
                throw new IllegalArgumentException(String.format("Unknown task type 0x%02x", taskType));
        }
    }

    /**
     * Build a BeliefSet object
     *
     * @return the beliefSet
     * @throws IOException on stream exceptions
     */
    protected BeliefSet readBeliefSet() throws IOException {
        // Each belief is a key, a TermType name and its term. The term is read before the type
        // lookup, so unknown types are skipped without losing alignment, and a repeated key
        // replaces the earlier belief.
        final Map<String, Belief> beliefs = new HashMap<>();
        final int beliefCount = readInt();
        for (int i = 0; i < beliefCount; i++) {
            final String key = readString();
            final String typeName = readString();
            final Term term = readTerm();
            try {
                TermType type = TermType.valueOf(typeName);
                Belief belief = new Belief(key, type);
                // Belief terms are expected to be constants.
                belief.setTerm((ConstantTerm) term);
                beliefs.put(key, belief);
            } catch (IllegalArgumentException ia) {
                // ignore unknown belief entries
            } 
        }
        // The belief set is filled only after every record is read.
        final BeliefSet beliefSet = new BeliefSet();
        beliefSet.setBeliefs(beliefs);
        return beliefSet;
    }

    /**
     * Build a FactionVariableDefinitionSet object
     *
     * @return the definition set
     * @throws IOException on stream exceptions
     */
    protected FactionVariableDefinitionSet readFactionVariableDefinitionSet() throws IOException {
        // Each definition is a variable name and a TermType name. Unknown types are dropped, which
        // also makes the global and system variable readers drop any values stored under that
        // name.
        final Map<String, FactionVariableDefinition> definitions = new TreeMap<>();
        final int beliefCount = readInt();
        for (int i = 0; i < beliefCount; i++) {
            final String variableName = readString();
            final String variableTypeName = readString();
            try {
                final TermType variableType = TermType.valueOf(variableTypeName);
                final FactionVariableDefinition definition = new FactionVariableDefinition(variableName, variableType);
                definitions.put(variableName, definition);
            } catch (IllegalArgumentException ia) {
                // ignore unknown variable types
            }
        }
        final FactionVariableDefinitionSet set = new FactionVariableDefinitionSet();
        set.setFactionVariables(definitions);
        return set;
    }

  /**
     * Build a FactionGlobalVariableSet object
     *
     * @param factionVariableDefinitions the previously initialized definitions
     * @return the factionGlobalVariableSet
     * @throws IOException on stream exceptions
     */
    protected FactionGlobalVariableSet readFactionGlobalVariableSet(FactionVariableDefinitionSet factionVariableDefinitions) throws IOException {
        // Each entry is a name and a constant term. The term is read before the definition lookup,
        // so values for undefined names are skipped without losing alignment.
        final Map<FactionGlobalVariableKey, FactionGlobalVariable> variables = new TreeMap<>();
        final int variableCount = readInt();
        for (int i = 0; i < variableCount; i++) {
            final String variableName = readString();
            final ConstantTerm variableTerm = (ConstantTerm) readTerm();
            final FactionVariableDefinition definition = factionVariableDefinitions.get(variableName);
            if (definition != null) {
                // The key is built from the definition, so one global value exists per definition
                // and a repeated name keeps the last value.
                final FactionGlobalVariableKey key = new FactionGlobalVariableKey(definition);
                final FactionGlobalVariable variable = new FactionGlobalVariable(key);
                variable.setTerm(variableTerm);
                variables.put(key, variable);
            }
        }
        final FactionGlobalVariableSet set = new FactionGlobalVariableSet();
        set.setFactionVariables(variables);
        return set;
    }

    /**
     * Build a FactionSystemVariableSet object
     *
     * @param factionVariableDefinitions the previously initialized definitions
     * @return the factionSystemVariableSet
     * @throws IOException on stream exceptions
     */
    protected FactionSystemVariableSet readFactionSystemVariableSet(FactionVariableDefinitionSet factionVariableDefinitions) throws IOException {
        // Entries add a system constant between the name and the value; the key pairs the
        // definition with that system, so one variable can hold a value per system.
        final Map<FactionSystemVariableKey, FactionSystemVariable> variables = new TreeMap<>();
        final int variableCount = readInt();
        for (int i = 0; i < variableCount; i++) {
            final String variableName = readString();
            final SystemConstant systemTerm = (SystemConstant) readTerm();
            final ConstantTerm variableTerm = (ConstantTerm) readTerm();
            final FactionVariableDefinition definition = factionVariableDefinitions.get(variableName);
            if (definition != null) {
                final FactionSystemVariableKey key = new FactionSystemVariableKey(definition, systemTerm);
                final FactionSystemVariable variable = new FactionSystemVariable(key);
                variable.setTerm(variableTerm);
                variables.put(key, variable);
            }
        }
        final FactionSystemVariableSet set = new FactionSystemVariableSet();
        set.setFactionVariables(variables);
        return set;
    }

    /**
     * Build a BeliefChangeSet object
     *
     * @return the beliefChangeSet
     * @throws IOException on stream exceptions
     */
    protected BeliefChangeSet readBeliefChangeSet() throws IOException {
        // Name and term per change; a repeated name keeps the last term.
        final Map<String, BeliefChange> changes = new HashMap<>();
        final int changeCount = readInt();
        for (int i = 0; i < changeCount; i++) {
            final String name = readString();
            final Term term = readTerm();
            final BeliefChange change = new BeliefChange(name);
            change.setTerm(term);
            changes.put(name, change);
        }
        final BeliefChangeSet changeSet = new BeliefChangeSet();
        changeSet.setChanges(changes);
        return changeSet;
    }

    /**
     * Read recovered terms
     *
     * @return an array of terms
     * @throws IOException on stream exceptions
     */
    protected Term[] readTerms() throws IOException {
        // Count first; zero gives an empty array, and any slot is null when its code is TERM_NULL.
        final int termCount = readInt();
        final Term[] terms = new Term[termCount];
        for (int i = 0; i < termCount; i++)
            terms[i] = readTerm();
        return terms;
    }

    /**
     * Read a term from a stream data
     *
     * @return the recovered term
     * @throws IOException on stream exceptions
     */
    protected Term readTerm() throws IOException {
        // Term codes are four-byte ints.
        return readTerm(readInt());
    }

    /**
     * Read the rest of a term whose code has been read
     *
     * @param typeValue the term code
     * @return the recovered term
     * @throws IOException on stream exceptions
     */
    protected Term readTerm(final int typeValue) throws IOException {
        // Term families follow shared layouts: function terms read a term array, belief and global
        // variable terms read one name, faction variable terms read a name and then a nested
        // system term, predicates read a negation flag and then a term array, and constants read
        // their value. An Add of two number constants takes 4 bytes for its code, 4 for the count
        // and 13 for each constant, 34 bytes in all.
        switch (typeValue) {
            case TERM_NULL:
                return null;
            case TERM_NUMBER_ADD:
            {
                final Add add = new Add();
                Term[] terms = readTerms();
                add.setTerms(terms);
                return add;
            }
            case TERM_NUMBER_DIVIDE:
            {
                final Divide divide = new Divide();
                Term[] terms = readTerms();
                divide.setTerms(terms);
                return divide;
            }
            case TERM_NUMBER_SPARESDAYS:
            {
                final SparesDays sparesDays = new SparesDays();
                Term[] terms = readTerms();
                sparesDays.setTerms(terms);
                return sparesDays;
            }
            case TERM_NUMBER_FREIGHTLOAD:
            {
                final FreightLoad freightLoad = new FreightLoad();
                Term[] terms = readTerms();
                freightLoad.setTerms(terms);
                return freightLoad;
            }
            case TERM_NUMBER_FREIGHTSPACE:
            {
                final FreightSpace freightSpace = new FreightSpace();
                Term[] terms = readTerms();
                freightSpace.setTerms(terms);
                return freightSpace;
            }
            case TERM_NUMBER_FREIGHTTYPELOAD:
            {
                final FreightTypeLoad freightTypeLoad = new FreightTypeLoad();
                Term[] terms = readTerms();
                freightTypeLoad.setTerms(terms);
                return freightTypeLoad;
            }
            case TERM_NUMBER_FLEETTHREAT:
            {
                final FleetThreat threat = new FleetThreat();
                Term[] terms = readTerms();
                threat.setTerms(terms);
                return threat;
            }
            case TERM_NUMBER_FREIGHTTYPESPACE:
            {
                final FreightTypeSpace freightTypeSpace = new FreightTypeSpace();
                Term[] terms = readTerms();
                freightTypeSpace.setTerms(terms);
                return freightTypeSpace;
            }
            case TERM_NUMBER_CONDITIONAL:
            {
                final NumberConditional conditional = new NumberConditional();
                Term[] terms = readTerms();
                conditional.setTerms(terms);
                return conditional;
            }
            case TERM_NUMBER_CONSTANT:
                // The value is optional, so a false flag gives a constant holding null.
                return new NumberConstant(readOptionalDouble());
            case TERM_NUMBER_MAX:
            {
                final Max max = new Max();
                Term[] terms = readTerms();
                max.setTerms(terms);
                return max;
            }
            case TERM_NUMBER_MIN:
            {
                final Min min = new Min();
                Term[] terms = readTerms();
                min.setTerms(terms);
                return min;
            }
            case TERM_NUMBER_MULTIPLY:
            {
                final Multiply multiply = new Multiply();
                Term[] terms = readTerms();
                multiply.setTerms(terms);
                return multiply;
            }
            case TERM_NUMBER_SUBTRACT:
            {
                final Subtract subtract = new Subtract();
                Term[] terms = readTerms();
                subtract.setTerms(terms);
                return subtract;
            }
            case TERM_NUMBER_MININGOUTPUTSPACE :
            {
                final MiningOutputSpace miningOutputSpace = new MiningOutputSpace();
                Term[] terms = readTerms();
                miningOutputSpace.setTerms(terms);
                return miningOutputSpace;
            }
            case TERM_NUMBER_BELIEF:
                return new NumberBeliefTerm(readString());
            case TERM_NUMBER_FACTIONVAR:
            {
                // The name is followed by a nested system term read recursively; a
                // TERM_SYSTEM_LOCAL code there carries no payload and yields a
                // LocalSystemConstant.
                final NumberFactionVariableTerm variableTerm = new NumberFactionVariableTerm(readString());     
                variableTerm.setSystem((SystemTerm) readTerm());
                return variableTerm;
            }
            case TERM_NUMBER_GLOBALVAR:
                return new NumberGlobalVariableTerm(readString());
            case TERM_STRING_BELIEF:
                return new StringBeliefTerm(readString());
            case TERM_STRING_FACTIONVAR:
            {
                final StringFactionVariableTerm stringFactionVariableTerm = new StringFactionVariableTerm(readString());    
                stringFactionVariableTerm.setSystem((SystemTerm) readTerm());            
                return stringFactionVariableTerm;
            }
            case TERM_STRING_GLOBALVAR:
                return new StringGlobalVariableTerm(readString());
            case TERM_STRING_CONSTANT:
                return new StringConstant(readString());
            case TERM_FREIGHTTYPE_BELIEF:
                return new FreightTypeBeliefTerm(readString());
            case TERM_FREIGHTTYPE_FACTIONVAR:
            {
                final FreightTypeFactionVariableTerm freightTypeFactionVariableTerm = new FreightTypeFactionVariableTerm(readString());     
                freightTypeFactionVariableTerm.setSystem((SystemTerm) readTerm());                
                return freightTypeFactionVariableTerm;
            }           
            case TERM_FREIGHTTYPE_GLOBALVAR:
                return new FreightTypeGlobalVariableTerm(readString());      
            case TERM_FREIGHTTYPE_CONSTANT:
                // A null name and an unknown one both produce a constant holding null, so a bad
                // freight name never stops the load.
                try {
                    final String freightType = readString();
                    return freightType == null? new FreightTypeConstant(null) :
                            new FreightTypeConstant(getFreightType(freightType));
                } catch (IllegalArgumentException ia) {
                    return new FreightTypeConstant(null);
                }
            case TERM_FLEET_BELIEF:
                return new FleetBeliefTerm(readString());
            case TERM_FLEET_FACTIONVAR:
            {
                final FleetFactionVariableTerm fleetFactionVariableTerm = new FleetFactionVariableTerm(readString()); 
                fleetFactionVariableTerm.setSystem((SystemTerm) readTerm());                
                return fleetFactionVariableTerm;
            }              
            case TERM_FLEET_GLOBALVAR:
                return new FleetGlobalVariableTerm(readString());                  
            case TERM_FLEET_CONSTANT:
                return new FleetConstant(readString());
            case TERM_FLEET_THIS:
                // This fleet, the client fleet, the local system and our faction carry no payload
                // after their codes.
                return new ThisFleetConstant();
            case TERM_FLEET_CLIENT:
                return new FleetClient();    
            case TERM_SYSTEM_BELIEF:
                return new SystemBeliefTerm(readString());
            case TERM_SYSTEM_FACTIONVAR:
            {
                final SystemFactionVariableTerm systemFactionVariableTerm = new SystemFactionVariableTerm(readString());
                systemFactionVariableTerm.setSystem((SystemTerm) readTerm());                  
                return systemFactionVariableTerm;
            }             
            case TERM_SYSTEM_GLOBALVAR:
                return new SystemGlobalVariableTerm(readString());                            
            case TERM_SYSTEM_CONSTANT:
                return new SystemConstant(readString());
            case TERM_SYSTEM_LOCAL:
                return new LocalSystemConstant();
            case TERM_RESOURCETYPE_BELIEF:
                return new MiningResourceTypeBeliefTerm(readString());
            case TERM_RESOURCETYPE_FACTIONVAR:
            {
                final MiningResourceTypeFactionVariableTerm miningResourceTypeFactionVariableTerm = new MiningResourceTypeFactionVariableTerm(readString());  
                miningResourceTypeFactionVariableTerm.setSystem((SystemTerm) readTerm());                  
                return miningResourceTypeFactionVariableTerm;
            }            
            case TERM_RESOURCETYPE_GLOBALVAR:
                return new MiningResourceTypeGlobalVariableTerm(readString());                
            case TERM_RESOURCETYPE_CONSTANT:
                // Same null fallback, using getResourceType so renamed resource names still
                // resolve.
                try {
                    final String miningResourceType = readString();
                    return miningResourceType == null ? new MiningResourceTypeConstant(null) :
                            new MiningResourceTypeConstant(getResourceType(miningResourceType));
                } catch (IllegalArgumentException ia) {
                    return new MiningResourceTypeConstant(null);
                }
            case TERM_ASTEROIDBELT_BELIEF:
                return new AsteroidBeltTypeBeliefTerm(readString());
            case TERM_ASTEROIDBELT_FACTIONVAR:
            {
                final AsteroidBeltTypeFactionVariableTerm asteroidBeltTypeFactionVariableTerm = new AsteroidBeltTypeFactionVariableTerm(readString());      
                asteroidBeltTypeFactionVariableTerm.setSystem((SystemTerm) readTerm());                    
                return asteroidBeltTypeFactionVariableTerm;
            }            
            case TERM_ASTEROIDBELT_GLOBALVAR:
                return new AsteroidBeltTypeGlobalVariableTerm(readString());                     
            case TERM_ASTEROIDBELT_CONSTANT:
                // Belt types use ResourceBeltType.valueOf directly, with the same null fallback.
                try {
                    final String asteroidBeltType = readString();
                    return asteroidBeltType == null ? new AsteroidBeltTypeConstant(null) :
                            new AsteroidBeltTypeConstant(ResourceBeltType.valueOf(asteroidBeltType));
                } catch (IllegalArgumentException ia) {
                    return new AsteroidBeltTypeConstant(null);
                }
            case TERM_ORBITABLE_BELIEF:
                return new OrbitableBeliefTerm(readString());
            case TERM_ORBITABLE_FACTIONVAR:
            {
                final OrbitableFactionVariableTerm orbitableFactionVariableTerm = new OrbitableFactionVariableTerm(readString());  
                orbitableFactionVariableTerm.setSystem((SystemTerm) readTerm());                    
                return orbitableFactionVariableTerm;
            }             
            case TERM_ORBITABLE_GLOBALVAR:
                return new OrbitableGlobalVariableTerm(readString());                  
            case TERM_ORBITABLE_CONSTANT:
                // Two strings, read left to right into the constructor's two parameters.
                return new OrbitableConstant(readString(), readString());
            case TERM_ORBITABLE_SYSPRIMARY:
            {
                final SystemPrimaryStar systemPrimaryStar = new SystemPrimaryStar();
                Term[] terms = readTerms();
                systemPrimaryStar.setTerms(terms);
                return systemPrimaryStar;
            }
            case TERM_MANIFEST_BELIEF:
                return new ManifestBeliefTerm(readString());
            case TERM_MANIFEST_FACTIONVAR:
            {
                final ManifestFactionVariableTerm manifestFactionVariableTerm = new ManifestFactionVariableTerm(readString());    
                manifestFactionVariableTerm.setSystem((SystemTerm) readTerm());                    
                return manifestFactionVariableTerm;
            }           
            case TERM_MANIFEST_GLOBALVAR:
                return new ManifestGlobalVariableTerm(readString());                            
            case TERM_MANIFEST_CONSTANT:
                // The manifest keeps its own presence flag, so the constant can wrap null.
                return new ManifestConstant(readManifest());
            case TERM_FREIGHTTYPESET_BELIEF:
                return new FreightTypeSetBeliefTerm(readString());
            case TERM_FREIGHTTYPESET_CONSTANT:
                return new FreightTypeSetConstant(readFreightTypeSet());
            case TERM_FREIGHTTYPESET_FACTIONVAR:
            {
                final FreightTypeSetFactionVariableTerm freightTypeSetFactionVariableTerm = new FreightTypeSetFactionVariableTerm(readString()); 
                freightTypeSetFactionVariableTerm.setSystem((SystemTerm) readTerm());                
                return freightTypeSetFactionVariableTerm;
            }           
            case TERM_FREIGHTTYPESET_GLOBALVAR:
                return new FreightTypeSetGlobalVariableTerm(readString());                            
           case TERM_PREDICATE_DES_EQ:
            {
                final DesignationEqualsPredicate designationEqualsPredicate = new DesignationEqualsPredicate();
                // Predicates read their negation flag before their operands.
                boolean notFlag = readBoolean();
                designationEqualsPredicate.setNegation(notFlag);
                Term[] terms = readTerms();
                designationEqualsPredicate.setTerms(terms);
                return designationEqualsPredicate;
            }
            case TERM_PREDICATE_ATT_EQ:
            {
                final AttitudeEqualsPredicate attitudeEqualsPredicate = new AttitudeEqualsPredicate();
                boolean notFlag = readBoolean();
                attitudeEqualsPredicate.setNegation(notFlag);
                Term[] terms = readTerms();
                attitudeEqualsPredicate.setTerms(terms);
                return attitudeEqualsPredicate;
            } 
            case TERM_ATTITUDE_FACTIONVAR:
            {
                final AttitudeFactionVariableTerm attitudeFactionVariableTerm = new AttitudeFactionVariableTerm(readString());    
                attitudeFactionVariableTerm.setSystem((SystemTerm) readTerm());                    
                return attitudeFactionVariableTerm;
            }            
            case TERM_ATTITUDE_GLOBALVAR:
                return new AttitudeGlobalVariableTerm(readString());                               
            case TERM_ATTITUDE_BELIEF:
                return new AttitudeBeliefTerm(readString());
            case TERM_ATTITUDE_FACTION:
            {
                final FactionAttitude factionAttitude = new FactionAttitude();
                Term[] terms = readTerms();
                factionAttitude.setTerms(terms);
                return factionAttitude;
            }                
            case TERM_ATTITUDE_CONSTANT:
                // Attitude names resolve through Attitude.valueOf; absent or unknown ones give a
                // null constant.
                try {
                    final String attitude = readString();
                    return attitude == null ? new AttitudeConstant(null) :
                            new AttitudeConstant(Attitude.valueOf(attitude));
                } catch (IllegalArgumentException ia) {
                    return new AttitudeConstant(null);
                }
            case TERM_DESIGNATION_BELIEF:
                return new DesignationBeliefTerm(readString());
            case TERM_DESIGNATION_FACTIONVAR:
            {
                final DesignationFactionVariableTerm designationFactionVariableTerm = new DesignationFactionVariableTerm(readString());   
                designationFactionVariableTerm.setSystem((SystemTerm) readTerm());                   
                return designationFactionVariableTerm;
            }           
            case TERM_DESIGNATION_GLOBALVAR:
                return new DesignationGlobalVariableTerm(readString());                               
            case TERM_DESIGNATION_CONSTANT:
                // Designation constants fall back to null here, whereas readDesignation falls back
                // to Designation.None.
                try {
                    final String designation = readString();
                    return designation == null ? new DesignationConstant(null) :
                            new DesignationConstant(Designation.valueOf(designation));
                } catch (IllegalArgumentException ia) {
                    return new DesignationConstant(null);
                }
            case TERM_DESIGNATION_FLEET:
                // This case and the faction fleet case have no braces and share the switch scope,
                // so their locals need names distinct from every other case.
                final FleetDesignation fleetDesignation = new FleetDesignation();
                Term[] terms2 = readTerms();
                fleetDesignation.setTerms(terms2);
                return fleetDesignation;
            case TERM_FACTION_BELIEF:
                return new FactionBeliefTerm(readString());
            case TERM_FACTION_FACTIONVAR:
            {
                final FactionFactionVariableTerm factionFactionVariableTerm = new FactionFactionVariableTerm(readString());   
                factionFactionVariableTerm.setSystem((SystemTerm) readTerm());                   
                return factionFactionVariableTerm;
            }           
            case TERM_FACTION_GLOBALVAR:
                return new FactionGlobalVariableTerm(readString());                              
            case TERM_FACTION_CONSTANT:
                 return new FactionConstant(readString());
            case TERM_FACTION_FLEET:
                final FleetFaction fleetFaction = new FleetFaction();
                Term[] terms3 = readTerms();
                fleetFaction.setTerms(terms3);
                return fleetFaction;
            case TERM_FACTION_OURS:
                return new OurFactionConstant();     
            case TERM_FLEETLIST_BELIEF:
                return new FleetListBeliefTerm(readString());
            case TERM_FLEETLIST_FACTIONVAR:
            {
                final FleetListFactionVariableTerm fleetListFactionVariableTerm = new FleetListFactionVariableTerm(readString());   
                fleetListFactionVariableTerm.setSystem((SystemTerm) readTerm());                   
                return fleetListFactionVariableTerm;
            }           
            case TERM_FLEETLIST_GLOBALVAR:
                return new FleetListGlobalVariableTerm(readString());                                           
            case TERM_FLEETLIST_CONSTANT:
                // The list is optional; a false flag wraps null.
                return new FleetListConstant(readFleetList());   
             case TERM_FLEETLIST_REVERSELIST:
            {
                final ReverseFleetList reverseFleetList = new ReverseFleetList();
                Term[] terms5 = readTerms();
                reverseFleetList.setTerms(terms5);
                return reverseFleetList;
            }                
             case TERM_FLEETLIST_ROTATELIST:
            {
                final RotateFleetList rotateFleetList = new RotateFleetList();
                Term[] terms6 = readTerms();
                rotateFleetList.setTerms(terms6);
                return rotateFleetList;
            }             
            case TERM_FLEETLIST_SHUFFLELIST:
            {
                final ShuffleFleetList shuffleFleetList = new ShuffleFleetList();
                Term[] terms7 = readTerms();
                shuffleFleetList.setTerms(terms7);
                return shuffleFleetList;
            }                
           case TERM_SYSTEMLIST_BELIEF:
                return new SystemListBeliefTerm(readString());
            case TERM_SYSTEMLIST_FACTIONVAR:
            {
                final SystemListFactionVariableTerm systemListFactionVariableTerm = new SystemListFactionVariableTerm(readString());   
                systemListFactionVariableTerm.setSystem((SystemTerm) readTerm());                   
                return systemListFactionVariableTerm;
            }           
            case TERM_SYSTEMLIST_GLOBALVAR:
                return new SystemListGlobalVariableTerm(readString());                                           
            case TERM_SYSTEMLIST_CONSTANT:
                // Entries naming the local system are handled inside readSystemList.
                return new SystemListConstant(readSystemList());     
            case TERM_SYSTEMLIST_REVERSELIST:
            {
                final ReverseSystemList reverseSystemList = new ReverseSystemList();
                Term[] terms5 = readTerms();
                reverseSystemList.setTerms(terms5);
                return reverseSystemList;
            }                
             case TERM_SYSTEMLIST_ROTATELIST:
            {
                final RotateSystemList rotateSystemList = new RotateSystemList();
                Term[] terms6 = readTerms();
                rotateSystemList.setTerms(terms6);
                return rotateSystemList;
            }             
            case TERM_SYSTEMLIST_SHUFFLELIST:
            {
                final ShuffleSystemList shuffleSystemList = new ShuffleSystemList();
                Term[] terms7 = readTerms();
                shuffleSystemList.setTerms(terms7);
                return shuffleSystemList;
            }               
            case TERM_NUMBER_TRIBUTETIMEELAPSED:
            {
                final TributeTimeElapsedPct tributeTimeElapsedPct = new TributeTimeElapsedPct();
                Term[] terms12 = readTerms();
                tributeTimeElapsedPct.setTerms(terms12);
                return tributeTimeElapsedPct;
            }            
            case TERM_SYSTEM_LOCATION:
            {
                final FleetLocation fleetLocation = new FleetLocation();
                Term[] terms8 = readTerms();
                fleetLocation.setTerms(terms8);
                return fleetLocation;
            }            
            case TERM_SYSTEM_GETSYSTEM:
            {
                final GetSystem getSystem = new GetSystem();
                Term[] terms13 = readTerms();
                getSystem.setTerms(terms13);
                return getSystem;
            }             
            case TERM_FLEET_GETFLEET:
            {
                final GetFleet getFleet = new GetFleet();
                Term[] terms9 = readTerms();
                getFleet.setTerms(terms9);
                return getFleet;
            }
            case TERM_PREDICATE_TRUE:
            {
                final True predicate = new True();
                // True has no operands; only the negation flag follows its code.
                boolean notFlag = readBoolean();
                predicate.setNegation(notFlag);
                return predicate;
            }
            case TERM_PREDICATE_NUM_EQ:
            {
                final NumberEqualsPredicate predicate = new NumberEqualsPredicate();
                boolean notFlag = readBoolean();
                predicate.setNegation(notFlag);
                Term[] terms = readTerms();
                predicate.setTerms(terms);
                return predicate;
            }
            case TERM_PREDICATE_NUM_GTE:
            {
                final NumberGreaterThanEqualsPredicate predicate = new NumberGreaterThanEqualsPredicate();
                boolean notFlag = readBoolean();
                predicate.setNegation(notFlag);
                Term[] terms = readTerms();
                predicate.setTerms(terms);
                return predicate;
            }
            case TERM_PREDICATE_NUM_GT:
            {
                final NumberGreaterThanPredicate predicate = new NumberGreaterThanPredicate();
                boolean notFlag = readBoolean();
                predicate.setNegation(notFlag);
                Term[] terms = readTerms();
                predicate.setTerms(terms);
                return predicate;
            }
            case TERM_PREDICATE_NUM_LT:
            {
                final NumberLessThanPredicate predicate = new NumberLessThanPredicate();
                boolean notFlag = readBoolean();
                predicate.setNegation(notFlag);
                Term[] terms = readTerms();
                predicate.setTerms(terms);
                return predicate;
            }
            case TERM_PREDICATE_NUM_LTE:
            {
                final NumberLessThanEqualsPredicate predicate = new NumberLessThanEqualsPredicate();
                boolean notFlag = readBoolean();
                predicate.setNegation(notFlag);
                Term[] terms = readTerms();
                predicate.setTerms(terms);
                return predicate;
            }
            case TERM_PREDICATE_SYS_EQ:
            {
                final SystemEqualsPredicate predicate = new SystemEqualsPredicate();
                boolean notFlag = readBoolean();
                predicate.setNegation(notFlag);
                Term[] terms = readTerms();
                predicate.setTerms(terms);
                return predicate;
            }
            case TERM_PREDICATE_FLEET_EQ:
            {
                final FleetEqualsPredicate predicate = new FleetEqualsPredicate();
                boolean notFlag = readBoolean();
                predicate.setNegation(notFlag);
                Term[] terms = readTerms();
                predicate.setTerms(terms);
                return predicate;
            }
            case TERM_PREDICATE_HASEXPORTS:
            {
                final HasExportsPredicate hasExportsPredicate = new HasExportsPredicate();
                boolean notFlag = readBoolean();
                hasExportsPredicate.setNegation(notFlag);
                Term[] terms = readTerms();
                hasExportsPredicate.setTerms(terms);
                return hasExportsPredicate;
            }
            case TERM_PREDICATE_HASTRIBUTEFOR:
            {
                final HasTributePredicate hasTributePredicate = new HasTributePredicate();
                boolean notFlag = readBoolean();
                hasTributePredicate.setNegation(notFlag);
                Term[] terms = readTerms();
                hasTributePredicate.setTerms(terms);
                return hasTributePredicate;
            }           
            case TERM_PREDICATE_HASEXPORTS_TYPE:
            {
                final HasExportsOfTypesPredicate hasExportsOfTypesPredicate = new HasExportsOfTypesPredicate();
                boolean notFlag = readBoolean();
                hasExportsOfTypesPredicate.setNegation(notFlag);
                Term[] terms = readTerms();
                hasExportsOfTypesPredicate.setTerms(terms);
                return hasExportsOfTypesPredicate;
            }             
            case TERM_PREDICATE_STR_EQ:
            {
                final StringEqualsPredicate stringEqualsPredicate = new StringEqualsPredicate();
                boolean notFlag = readBoolean();
                stringEqualsPredicate.setNegation(notFlag);
                Term[] terms = readTerms();
                stringEqualsPredicate.setTerms(terms);
                return stringEqualsPredicate;
            } 
            case TERM_PREDICATE_ISMOBILE:
            {
                final IsMobilePredicate isMobilePredicate = new IsMobilePredicate();
                boolean notFlag = readBoolean();
                isMobilePredicate.setNegation(notFlag);
                Term[] terms = readTerms();
                isMobilePredicate.setTerms(terms);
                return isMobilePredicate;
            } 
            case TERM_PREDICATE_FAC_EQ:
            {
                final FactionEqualsPredicate factionEqualsPredicate = new FactionEqualsPredicate();
                boolean notFlag = readBoolean();
                factionEqualsPredicate.setNegation(notFlag);
                Term[] terms = readTerms();
                factionEqualsPredicate.setTerms(terms);
                return factionEqualsPredicate;
            } 
             case TERM_PREDICATE_ISFLEETMEMBEROF:
            {
                final IsFleetMemberOfPredicate isFleetMemberOfPredicate = new IsFleetMemberOfPredicate();
                boolean notFlag = readBoolean();
                isFleetMemberOfPredicate.setNegation(notFlag);
                Term[] terms = readTerms();
                isFleetMemberOfPredicate.setTerms(terms);
                return isFleetMemberOfPredicate;
            } 
            case TERM_PREDICATE_ISSYSTEMMEMBEROF:
            {
                final IsSystemMemberOfPredicate isSystemMemberOfPredicate = new IsSystemMemberOfPredicate();
                boolean notFlag = readBoolean();
                isSystemMemberOfPredicate.setNegation(notFlag);
                Term[] terms = readTerms();
                isSystemMemberOfPredicate.setTerms(terms);
                return isSystemMemberOfPredicate;
            } 
             case TERM_PREDICATE_ISHOSTILE:
            {
                final IsHostilePredicate isHostilePredicate = new IsHostilePredicate();
                boolean notFlag = readBoolean();
                isHostilePredicate.setNegation(notFlag);
                Term[] terms = readTerms();
                isHostilePredicate.setTerms(terms);
                return isHostilePredicate;
            }              
             case TERM_PREDICATE_ISBHRTARGET:
            {
                final IsBehaviourTargetPredicate isBehaviourTargetPredicate = new IsBehaviourTargetPredicate();
                boolean notFlag = readBoolean();
                isBehaviourTargetPredicate.setNegation(notFlag);
                Term[] terms = readTerms();
                isBehaviourTargetPredicate.setTerms(terms);
                return isBehaviourTargetPredicate;
            }      
             case TERM_NUMBER_BHRTARGETCOUNT:
            {
                final BehaviourTargetCount behaviourTargetCount = new BehaviourTargetCount();
                Term[] terms11 = readTerms();
                behaviourTargetCount.setTerms(terms11);
                return behaviourTargetCount;
            }              
            default:
                // Formatted as eight hex digits because term codes are ints.
                throw new IllegalArgumentException(String.format("Unknown term type 0x%08x", typeValue));
        }
    }

    /**
     * Retrieve a GalaxyGeneratorKey
     *
     * @return the key object
     * @throws IOException on stream exceptions
     */
    protected GalaxyGeneratorKey readGalaxyGeneratorKey() throws IOException {
        // Int size, long connectedness, int special system count, 16 bytes.
        final int size = readInt();
        final long connectedness = readLong();
        final int specialSystemCount = readInt();
        return new GalaxyGeneratorKey(size, connectedness, specialSystemCount);
    }

     /**
     * Retrieve the storyline
     *
     * @return the storyline
     * @throws IOException on stream exceptions
     */
    protected Storyline readStoryline() throws IOException {
        // The classic storyline reads four AI contexts, not the six a faction reads; the list and
        // double list contexts are not stored for it.
        final byte storyline = readByte();
        switch (storyline) {
            case STORYLINE_CLASSIC:
            {
                final Storyline classicStoryline = new ClassicStoryline();
                classicStoryline.setAIStringContext(readAIStringContext());
                classicStoryline.setAIIntegerContext(readAIIntegerContext());
                classicStoryline.setAIStringSetContext(readAIStringSetContext());
                classicStoryline.setAIIntegerMapContext(readAIIntegerMapContext());
                return classicStoryline;
            }
            default:
                throw new IllegalArgumentException("Unknown storyline :" + storyline);
        }
    }  
    
    /**
     * Restore a UID manager
     * 
     * @return the manager
     * @throws IOException on stream exceptions
     */
    protected UIDManager readUIDManager() throws IOException {
        // Nine counters in fixed order, 72 bytes, each restored through its own setter.
        final UIDManager uidManager = new UIDManager();
        uidManager.setNextFaction(readLong());
        uidManager.setNextFleet(readLong());
        uidManager.setNextShip(readLong());
        uidManager.setNextAgent(readLong());
        uidManager.setNextBehaviour(readLong());
        uidManager.setNextService(readLong());
        uidManager.setNextShipDesign(readLong());
        uidManager.setNextStructureDesign(readLong());
        uidManager.setNextAlliance(readLong());
        return uidManager;
    }
    
    /**
     * Restore a resource manager
     * 
     * @return the manager
     * @throws IOException on stream exceptions
     */
    protected ResourceZoneManager readResourceZoneManager() throws IOException {
        final ResourceZoneManager resourceZoneManager = new ResourceZoneManager();
        // Keyed by belt UID. Stream order is timestamp then multiplier, the reverse of the
        // constructor's parameter order.
        final Map<String, ResourceZoneActivity> activities = new TreeMap<>();
        final int beltCount = readInt();
        for (int i = 0; i < beltCount; i++) {
            final String uid = readString();
            final long timestamp = readLong();
            final double multiplier = readDouble();
            activities.put(uid, new ResourceZoneActivity(multiplier, timestamp));
        }
        resourceZoneManager.setRecoveredActivityMap(activities); 
        return resourceZoneManager;
    }   
    
    /**
     * Restore a settings manager
     * 
     * @return the manager
     * @throws IOException on stream exceptions
     */
    protected SettingsManager readSettingsManager() throws IOException {
        final SettingsManager settingsManager = new SettingsManager();
        final double buildRate = readDouble();
        // Only the build rate is read from the stream.
        settingsManager.recoverBuildRate(buildRate);

        return settingsManager;
    }
    
     /**
     * Builds alliances
     * 
     * @return the alliances
     * @throws IOException on stream exceptions
     */
    protected Map<String, Alliance> readAlliances() throws IOException {
        // Alliances are keyed by UID so readFaction can link each faction through its stored
        // alliance UID; a repeated UID replaces the earlier alliance.
        final Map<String, Alliance> alliances = new TreeMap<>();
        final int allianceCount = readInt();
        // The label is appended before the range is set, and progress runs from 1 to
        // allianceCount.
        progressDialog.appendProgressText("Reading alliances...\n");
        progressDialog.initProgress(0, allianceCount);
        for (int ct = 1; ct <= allianceCount; ct++) {
            final Alliance alliance = readAlliance();
            alliances.put(alliance.getUID(), alliance);
            progressDialog.updateProgress(ct);
        }
        return alliances;
    }

    /**
     * Build a single alliance
     * 
     * @return the alliance
     * @throws java.io.IOException on stream exceptions
     */
    protected Alliance readAlliance() throws IOException {
        // Name, UID and a single-int colour.
        final String name = readString();
        final String uid = readString();
        final GeneralColours colours = readAllianceColours();        
        return new Alliance(name , uid, colours);
    }

    /**
     * Build a list of player mobile hull designs
     * 
     * @param faction the faction the designs belong to
     * @return the designs
     * @throws java.io.IOException on stream exceptions
     */
    protected List<MobileHullDesign> readShipDesigns(Faction faction) throws IOException {
        // The faction is passed to each design because MobileHullDesign takes it in its
        // constructor; static designs do not.
        final List<MobileHullDesign> list = new LinkedList<>();
        final int designCount = readInt();
        for (int i = 0; i < designCount; i++) {
            list.add(readMobileHullDesign(faction));
        }
        return list;
    }
    
    /**
     * Build a list of player static hull designs
     * 
     * @return the designs
     * @throws java.io.IOException on stream exceptions
     */
    protected List<StaticHullDesign> readStructureDesigns() throws IOException {
        final List<StaticHullDesign> list = new LinkedList<>();
        final int designCount = readInt();
        for (int i = 0; i < designCount; i++) {
            list.add(readStaticHullDesign());
        }
        return list;
    }    
    
     /**
     * Read an installation design
     *
     * @return the design
     * @throws IOException on stream exceptions
     */
    protected InstallationDesign readInstallationDesign() throws IOException {
        // Six module counts in fixed order, then the counted factory, facility and equipment
        // design lists.
        final InstallationDesign design = new InstallationDesign();

        // Vacant modules                
        final long vacantModules = readLong();
        design.setVacantRealEstateModules(vacantModules);

        // Cargo
        final long cargoModules = readLong();
        design.setCargoModules(cargoModules);

        // Dock
        final long dockModules = readLong();
        design.setDockModules(dockModules);

        // Shipyard
        final long shipyardModules = readLong();
        design.setShipyardModules(shipyardModules);

        // Accommodation
        final long accommodationModules = readLong();
        design.setAccommodationModules(accommodationModules);

        // Recreation
        final long recreationModules = readLong();
        design.setRecreationModules(recreationModules);
        
        // Factory modules
        final List<FactoryDesign> factories = readFactoryDesigns();
        design.setFactoryDesigns(factories);

        // Facility modules
        final List<FacilityDesign> facilities = readFacilityDesigns();
        design.setFacilityDesigns(facilities);      

        // Equipment modules
        final List<EquipmentDesign> equipment = readEquipmentDesigns();
        design.setEquipmentDesigns(equipment); 
                
        return design;
    }    
    
    /**
     * Read a list of equipment designs
     * 
     * @return the designs
     * @throws IOException on stream exceptions
     */
    protected List<EquipmentDesign> readEquipmentDesigns() throws IOException {
        final List<EquipmentDesign> equipmentDesigns = new LinkedList<>();
        final int equipmentcount = readInt();
        // Unknown equipment types are skipped after both fields are read.
        for (int i = 0; i < equipmentcount; i++) {
            final String equipmentTypeUID = readString();
            final long assignedModules = readLong();
            try {
                final EquipmentDesign design = new EquipmentDesign(EquipmentType.valueOf(equipmentTypeUID), assignedModules);
                equipmentDesigns.add(design);
            } catch (IllegalArgumentException ia) {                
                // Equipment type is unknown hence ignore
            }
        }
        return equipmentDesigns;
    }    
    
    /**
     * Read a list of factory designs
     * 
     * @return the designs
     * @throws IOException on stream exceptions
     */
    protected List<FactoryDesign> readFactoryDesigns() throws IOException {
        final List<FactoryDesign> factoryDesigns = new LinkedList<>();
        final int factoryCount = readInt();
        for (int i = 0; i < factoryCount; i++) {
            final String factoryTypeUID = readString();
            final long assignedModules = readLong();
            // An optional freight type name. An absent or unknown name leaves the design
            // unspecialised but keeps it, while an unknown factory type drops the whole design.
            final String optionalFreightTypeValue = readString();
            FreightType optionalFreightType = null;
            if (optionalFreightTypeValue != null) {
                try {
                    optionalFreightType = getFreightType(optionalFreightTypeValue);
                } catch (IllegalArgumentException ia) {
                    // Can't get freight type hence ignore
                }
            }
            try {
                final FactoryDesign design = new FactoryDesign(FactoryType.valueOf(factoryTypeUID), 
                        assignedModules, optionalFreightType);
                factoryDesigns.add(design);
            } catch (IllegalArgumentException ia) {                
                // Factory type is unknown hence ignore
            }
        }
        return factoryDesigns;
    }
    

    /**
     * Read a list of facility designs
     * 
     * @return the designs
     * @throws IOException on stream exceptions
     */
    protected List<FacilityDesign> readFacilityDesigns() throws IOException {
        final List<FacilityDesign> facilityDesigns = new LinkedList<>();
        final int facilityCount = readInt();
        for (int i = 0; i < facilityCount; i++) {
            final String facilityTypeUID = readString();
            final long assignedModules = readLong();
            // Same pattern with a proficiency in place of the freight type.
            final String optionalFreightProficiencyValue = readString();
            Proficiency optionalProficiency = null;
            if (optionalFreightProficiencyValue != null) {
                try {
                    optionalProficiency = Proficiency.valueOf(optionalFreightProficiencyValue);
                } catch (IllegalArgumentException ia) {
                    // Can't get proficiency hence ignore
                }
            }
            try {
                final FacilityDesign design = new FacilityDesign(FacilityType.valueOf(facilityTypeUID), 
                        assignedModules, optionalProficiency);
                facilityDesigns.add(design);
            } catch (IllegalArgumentException ia) {                
                // Facility type is unknown hence ignore
            }
        }
        return facilityDesigns;
    }
    
     /**
     * Retrieve attributes for a ship model
     * 
     * @return the attribute model
     * @throws IOException on stream exceptions
     */
    protected AttributeModel readAttributes() throws IOException {
        // Name, value and points per attribute; unknown names are skipped and a repeated name
        // overwrites.
        final EnumMap<Attribute, AttributeLevel> attributes = new EnumMap<>(Attribute.class);
        final int attributeCount = readInt();
        for (int i = 0; i < attributeCount; i++) {
            final String key = readString();
            final int value = readInt();
            final int points = readInt();
            try {
                final Attribute attribute = Attribute.valueOf(key);
                final AttributeLevel attributeLevel = new AttributeLevel(value, points);
                attributes.put(attribute, attributeLevel);
            } catch (IllegalArgumentException ia) {
                // ignore
            }
        }
        return new DefaultAttributeModel(attributes);
    }
    
     /**
     * Recover hardpoints/utility slots
     *
     * @return the mounting list
     * @throws IOException on stream exceptions
     */
    protected MountingList readHardpoints() throws IOException {
        final MountingList mountingList = new MountingList();
        final int hardpointCount = readInt();
        // Per hardpoint: emplacement, task duration, completion time, status name and damage. The
        // model is built before the null check, so every field is consumed even when the
        // emplacement is unknown.
        for (int i = 0; i < hardpointCount; i++) {
            final HardpointModel hardpointModel = new HardpointModel(readEmplacement());
            hardpointModel.setTaskDurationMillans(readLong());
            hardpointModel.setCompletionTimeMillans(readLong());
            try {
                // Unknown status names default to Active.
                hardpointModel.setStatus(HardpointStatus.valueOf(readString()));
            } catch (IllegalArgumentException ia) {
                hardpointModel.setStatus(HardpointStatus.Active);
            }
            hardpointModel.setDamage(readLong());
            // Hardpoints whose emplacement was absent or unknown are dropped after their fields
            // are read.
            if (hardpointModel.getEmplacement() != null)
                mountingList.add(hardpointModel);
        }
        return mountingList;
    }
    
     /**
     * Retrieve a mobile hull hardpoint emplacement
     * 
     * @return the hardpoint
     * @throws IOException on stream exceptions
     */
    protected Emplacement readEmplacement() throws IOException {
        // Flag, then a type name and two int coordinates, all read before the lookup.
        final boolean specifiedEmplacement = readBoolean();
        if (specifiedEmplacement) {
            final String classID = readString();
            final int x = readInt();
            final int y = readInt();
            try {
                return new Emplacement(EmplacementType.valueOf(classID), x, y);
            } catch (IllegalArgumentException ia) {
                // ignore
            }
        }
        return null;
    }
     
    /**
     * Read Mobile Hull Design
     *
     * @return the design
     * @throws IOException on stream exceptions
     */
    protected MobileHullDesign readMobileHullDesign(Faction faction) throws IOException {
        // Name, UID, model UID, class UID, installation design, hardpoints, attributes, next class
        // id int and designation.
        final String name = readString();
        final String uid = readString();
        final String modelUID = readString();
        final String classUID = readString();
        final InstallationDesign installationDesign = readInstallationDesign();
        final MountingList hardpoints = readHardpoints();
        final AttributeModel attributes = readAttributes();
        final int nextID = readInt();
        final Designation designation = readDesignation();
        final MobileHullDesign design = new MobileHullDesign(faction, name, uid, modelUID, classUID, 
                installationDesign, hardpoints, attributes);
        design.setNextClassID(nextID);
        design.setDesignation(designation);
        return design;
    }
    
     /**
     * Read Static Hull Design
     *
     * @return the design
     * @throws IOException on stream exceptions
     */
    protected StaticHullDesign readStaticHullDesign() throws IOException {
        // Same as a mobile design without the class UID and without a faction.
        final String name = readString();
        final String uid = readString();
        final String modelUID = readString();
        final InstallationDesign installationDesign = readInstallationDesign();
        final MountingList hardpoints = readHardpoints();
        final AttributeModel attributes = readAttributes();
        final int nextID = readInt();
        final Designation designation = readDesignation();
        final StaticHullDesign design = new StaticHullDesign(name, uid, modelUID, 
                installationDesign, hardpoints, attributes);
        design.setNextClassID(nextID);
        design.setDesignation(designation);
        return design;
    }    
    
    /**
     * Get a FreightType object from its name or UID. In some cases a different
     * freight type will be chosen to pick up a previous freight type that has
     * a naming convention change. If its name or UID cannot be found then an 
     * exception will be thrown.
     *
     * @param name the FreightType name
     * @return the named object
     * @throws IllegalArgumentException if the FreightType name is unknown
     */
    protected FreightType getFreightType(String name) {
        // Four names are mapped onto the two industrial freight types before falling back to
        // FreightType.valueOf, so data using those names still loads. Any other unknown name
        // throws IllegalArgumentException, which most callers catch to drop the entry.
        if (name.equals("REFINED_CERAMICS"))
            return FreightType.REFINED_INDUSTRIAL;
        else if (name.equals("RAW_CERAMICS"))
            return FreightType.RAW_INDUSTRIAL;
        else if (name.equals("RAW_AGGREGATES"))
            return FreightType.RAW_INDUSTRIAL;
        else if (name.equals("REFINED_AGGREGATES"))
            return FreightType.REFINED_INDUSTRIAL;
        else
            return FreightType.valueOf(name);
    }
    
    /**
     * Get a ResourceType object from its name or UID. In some cases a different
     * resource type will be chosen to pick up a previous resource type that has
     * a naming convention change. If its name or UID cannot be found then an 
     * exception will be thrown.
     *
     * @param name the ResourceType name
     * @return the named object
     * @throws IllegalArgumentException if the ResourceType name is unknown
     */
    protected ResourceType getResourceType(String name) {
        // Four names are mapped onto mineral resource types; others go through
        // ResourceType.valueOf and throw IllegalArgumentException if unknown.
        if (name.equals("AGGREGATES"))
            return ResourceType.MINERALS_INDUSTRIAL;
        else if (name.equals("CERAMICS"))
            return ResourceType.MINERALS_INDUSTRIAL;
        else if (name.equals("COMPOUNDS_ORGANIC"))
            return ResourceType.MINERALS_ORGANIC;
        else if (name.equals("COMPOUNDS_INORGANIC"))
            return ResourceType.MINERALS_INORGANIC;
        else
            return ResourceType.valueOf(name);
    }
    
    /**
     * Retrieve a designation. This is not wrapped in a boolean.
     * 
     * @return the designation
     * @throws IOException on stream exceptions
     */
    protected Designation readDesignation() throws IOException {
        // Unknown names become Designation.None, so fleets, members and designs always receive a
        // designation value.
        try {
            return Designation.valueOf(readString());
        } catch (IllegalArgumentException ia) {
            // Unknown designation, fall back to none
            return Designation.None;
        }
    }
    
    /**
     * Return StringInput AI context
     *
     * @return the context
     * @throws IOException on stream exceptions
     */
    protected Map<Integer, String> readAIStringContext() throws IOException {
        // Each entry is an int key and an optional string; TreeMap sorts by key and a repeated key
        // keeps the last value.
        final Map<Integer, String> context = new TreeMap<>();
        final int count = readInt();
        for (int i = 0; i < count; i++) {
            final int elementKey = readInt();
            final String elementValue = readString();
            context.put(elementKey, elementValue);
        }
        return context;
    }

    /**
     * Return IntegerInput AI context
     *
     * @return the context
     * @throws IOException on stream exceptions
     */
    protected Map<Integer, Long> readAIIntegerContext() throws IOException {
        // Int key and a plain long value, 12 bytes per entry.
        final Map<Integer, Long> context = new TreeMap<>();
        final int count = readInt();
        for (int i = 0; i < count; i++) {
            final int elementKey = readInt();
            final long elementValue = readLong();
            context.put(elementKey, elementValue);
        }
        return context;
    }

    /**
     * Return StringInputSet AI context
     *
     * @return the context
     * @throws IOException on stream exceptions
     */
    protected Map<Integer, Set<String>> readAIStringSetContext() throws IOException {
        // Each key is followed by its own count of strings; the inner TreeSet drops repeats.
        final Map<Integer, Set<String>> context = new TreeMap<>();
        final int count = readInt();
        for (int i = 0; i < count; i++) {
            final int elementKey = readInt();
            final int size = readInt();
            final Set<String> elementValue = new TreeSet<>();
            for (int j = 0; j < size; j++)
                elementValue.add(readString());
            context.put(elementKey, elementValue);
        }
        return context;
    }

    /**
     * AI Integer map
     * 
     * @return the map of elements
     * @throws IOException if errors encountered
     */
    protected Map<Integer, Map<String, Long>> readAIIntegerMapContext() throws IOException {
        // Inner maps pair a string with an optional long, so a stored value may be null.
        final Map<Integer, Map<String, Long>> elements = new TreeMap<>();
        final int elementCount = readInt();
        for (int i = 0; i < elementCount; i++) {
            final int key = readInt();
            final int size = readInt();
            final Map<String, Long> innerElements = new TreeMap<>();
            for (int j = 0; j < size; j++)
                innerElements.put(readString(), readOptionalLong());
            elements.put(key, innerElements);
        }        
        return elements;
    }
    
    /**
     * AI Integer list
     * 
     * @return the map of elements
     * @throws IOException if errors encountered
     */
    protected Map<Integer, List<Long>> readAIIntegerListContext() throws IOException {
        // Inner list items are optional longs and keep stream order, nulls included.
        final Map<Integer, List<Long>> elements = new TreeMap<>();
        final int elementCount = readInt();
        for (int i = 0; i < elementCount; i++) {
            final int key = readInt();
            final int size = readInt();
            final List<Long> innerElements = new LinkedList<>();
            for (int j = 0; j < size; j++)
                innerElements.add(readOptionalLong());
            elements.put(key, innerElements);
        }        
        return elements;
    }
    
    /**
     * AI Double list
     * 
     * @return the map of elements
     * @throws IOException if errors encountered
     */
    protected Map<Integer, List<Double>> readAIDoubleListContext() throws IOException {
        // Same shape as the integer list, with optional doubles.
        final Map<Integer, List<Double>> elements = new TreeMap<>();
        final int elementCount = readInt();
        for (int i = 0; i < elementCount; i++) {
            final int key = readInt();
            final int size = readInt();
            final List<Double> innerElements = new LinkedList<>();
            for (int j = 0; j < size; j++)
                innerElements.add(readOptionalDouble());
            elements.put(key, innerElements);
        }        
        return elements;
    }

    /**
     * Read the six AI contexts of a variable store, in the order they are written
     *
     * @return the variable store
     * @throws IOException on stream exceptions
     */
    protected VariableStore readVariableStore() throws IOException {
        // The order matches the six context reads in readFaction.
        final VariableStore variableStore = new VariableStore();
        variableStore.setAIStringContext(readAIStringContext());
        variableStore.setAIIntegerContext(readAIIntegerContext());
        variableStore.setAIStringSetContext(readAIStringSetContext());
        variableStore.setAIIntegerMapContext(readAIIntegerMapContext());
        variableStore.setAIIntegerListContext(readAIIntegerListContext());
        variableStore.setAIDoubleListContext(readAIDoubleListContext());
        return variableStore;
    }

    /**
     * Return a string. Strings can be specified or null.
     *
     * @return the next string in the stream
     */
    protected String readString() throws IOException {
        // Layout: presence flag, four-byte length, then one byte per character, each cast to a
        // char; a length of 3 reads three bytes into a three-char string. A false flag returns
        // null after one byte.
        final boolean specified = readBoolean();
        if (specified) {
            int len = readInt();
            char[] result = new char[len];
            for (int i = 0; i < len; i++) {
                byte value = readByte();
                result[i] = (char) value;
            }
            return new String(result);
        } else
            return null;
    }    
       
    /**
     * Return a boolean
     *
     * @return the boolean at the next position
     */
    protected boolean readBoolean() throws IOException {
        // read() returns 0 to 255, or -1 at end of stream; anything other than 0 or 1, end of
        // stream included, throws IllegalArgumentException.
        int tag = inputStream.read();
        switch (tag) {
            case BOOLEAN_FALSE:
                return false;
            case BOOLEAN_TRUE:
                return true;
            default:
                throw new IllegalArgumentException(String.format("Invalid boolean 0x%02x", tag));
        }
    }

    /**
     * Read a byte from the input stream
     *
     * @return the next byte
     * @throws IOException on I/O exceptions
     */
    protected byte readByte() throws IOException {
        // The cast keeps the low eight bits, so stream bytes 0x80 to 0xFF become -128 to -1.
        return (byte) inputStream.read();
    }

    /**
     * Read a signed short from the input stream
     *
     * @return the next short
     * @throws IOException on I/O exceptions
     */
    protected short readShort() throws IOException {
        // Big-endian, first byte high. The cast keeps the low 16 bits, so bytes FF FE give -2.
        return (short) ((inputStream.read() << 8) | (inputStream.read()));
    }

    /**
     * Read a signed int from the input stream
     *
     * @return the next int
     * @throws IOException on I/O exceptions
     */
    protected int readInt() throws IOException {
        // Big-endian with the first byte most significant; int shifts of up to 24 bits suffice,
        // and a first byte of 0x80 or above sets the sign bit. Bytes 00 00 01 02 give 258 and FF
        // FF FF FE give -2.
        return (inputStream.read() << 24)
                | (inputStream.read() << 16)
                | (inputStream.read() << 8)
                | (inputStream.read());
    }

    /**
     * Read a signed long from the input stream
     *
     * @return the next long
     * @throws IOException on I/O exceptions
     */
    protected long readLong() throws IOException {
        // Masking with 0xFFL widens each byte to long before shifting; Java masks an int shift
        // distance to five bits, so shifting an int by 32 or more would wrap. Bytes 00 00 00 00 00
        // 00 01 00 give 256.
        return ((inputStream.read() & 0xFFL) << 56)
                | ((inputStream.read() & 0xFFL) << 48)
                | ((inputStream.read() & 0xFFL) << 40)
                | ((inputStream.read() & 0xFFL) << 32)
                | ((inputStream.read() & 0xFFL) << 24)
                | ((inputStream.read() & 0xFFL) << 16)
                | ((inputStream.read() & 0xFFL) << 8)
                | (inputStream.read() & 0xFFL);
    }

    /**
     * Read a big integer from the input stream. The big integer is encoded
     * with a prefixed 32 bit length.
     *
     * @return the next big integer
     * @throws IOException on I/O exceptions
     */
    protected BigInteger readBigInteger() throws IOException {
        // Four-byte length, then the two's-complement big-endian bytes that BigInteger(byte[])
        // expects: one byte FF decodes to -1 and bytes 00 FF to 255. A length of zero makes that
        // constructor throw NumberFormatException.
        final byte[] bytes = new byte[readInt()];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) inputStream.read();
        return new BigInteger(bytes);
    }

    /**
     * Read a big decimal from the input stream
     *
     * @return the next big decimal
     * @throws IOException on I/O exceptions
     */
    protected BigDecimal readBigDecimal() throws IOException {
        // The value is the unscaled integer times ten to the power of minus scale, so unscaled
        // 12345 with scale 2 gives 123.45.
        final BigInteger bigInteger = readBigInteger();
        final int scale = readInt();
        return new BigDecimal(bigInteger, scale);
    }

    /**
     * Read a double from the input stream.
     *
     * @return the next double
     * @throws IOException on I/O exceptions
     */
    protected double readDouble() throws IOException {
        // Eight bytes are reinterpreted as IEEE 754 double bits, so the value read is bit for bit
        // the one written.
        final long longBits = readLong();
        return Double.longBitsToDouble(longBits);
    }

    /**
     * Read an optional double from the input stream.
     *
     * @return the next double
     * @throws IOException on I/O exceptions
     */
    protected Double readOptionalDouble() throws IOException {
        // A false flag gives null after one byte; true is followed by eight bytes.
        if (readBoolean())
            return readDouble();
        else
            return null;
    }

    /**
     * Read a float from the input stream.
     *
     * @return the next float
     * @throws IOException on I/O exceptions
     */
    protected float readFloat() throws IOException {
        // Four bytes reinterpreted as IEEE 754 single-precision bits.
        return Float.intBitsToFloat(readInt());
    }    
    
    /**
     * Read an optional signed long from the input stream
     *
     * @return the next long
     * @throws IOException on I/O exceptions
     */
    protected Long readOptionalLong() throws IOException {
        // Flag plus an eight-byte long; null when the flag is false, which the market and AI
        // context readers use for absent values.
        if (readBoolean())
            return readLong();
        else
            return null;
    }

    /**
     * Read an optional int from the input stream
     *
     * @return the next int
     * @throws IOException on I/O exceptions
     */
    protected Integer readOptionalInt() throws IOException {
        // Flag plus a four-byte int; readFreightLimits leaves out entries for which this returns
        // null.
        if (readBoolean())
            return readInt();
        else
            return null;
    }

    /**
     * Read an optional short from the input stream
     *
     * @return the next short
     * @throws IOException on I/O exceptions
     */
    protected Short readOptionalShort() throws IOException {
        // Flag plus a two-byte short, decoded by readShort.
        if (readBoolean())
            return readShort();
        else
            return null;
    }
    
    /**
     * Read an optional byte from the input stream
     *
     * @return the next byte
     * @throws IOException on I/O exceptions
     */
    protected Byte readOptionalByte() throws IOException {
        // Flag plus one byte, with the same sign behaviour as readByte.
        if (readBoolean())
            return readByte();
        else
            return null;
    }    
}
