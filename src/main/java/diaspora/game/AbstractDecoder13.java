/*
 * Decodes format 13 game-state records by overriding reader steps of AbstractDecoder12 and handing
 * every code it does not handle back to the inherited readers. readSpeciesMap builds a UID-keyed
 * species map, and readFaction receives that map to resolve each faction's species. readFaction
 * calls readFleets with the finished faction, and readFleet then resolves route constraints,
 * freight limits and inhabitant limits by name through that faction. Each method consumes the
 * stream strictly in record order, so reading one field out of turn misaligns everything after it.
 * Where an unknown enum name is skipped, the skip happens only after the whole record has been
 * read.
 */
package diaspora.game;

import diaspora.agent.predicate.IsTrackedPredicate;
import diaspora.agent.task.AgentTask;
import diaspora.agent.task.ExchangeAgentTask;
import diaspora.agent.task.RendezvousAgentTask;
import diaspora.agent.task.TrackAgentTask;
import diaspora.agent.task.TransferSpeciesPassengersAgentTask;
import diaspora.agent.term.SystemTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.belief.SpeciesBeliefTerm;
import diaspora.agent.term.belief.SpeciesSetBeliefTerm;
import diaspora.agent.term.constant.SpeciesConstant;
import diaspora.agent.term.constant.SpeciesSetConstant;
import diaspora.agent.term.function.number.FleetVolume;
import diaspora.agent.term.function.number.ReplenishmentsDays;
import diaspora.agent.term.variable.global.SpeciesGlobalVariableTerm;
import diaspora.agent.term.variable.global.SpeciesSetGlobalVariableTerm;
import diaspora.agent.term.variable.system.SpeciesFactionVariableTerm;
import diaspora.agent.term.variable.system.SpeciesSetFactionVariableTerm;
import diaspora.alliance.Alliance;
import diaspora.color.GeneralColours;
import diaspora.faction.Faction;
import diaspora.faction.FactionColours;
import diaspora.faction.FactionGovernmentMetrics;
import diaspora.faction.FactionKnowledge;
import diaspora.faction.Government;
import diaspora.faction.Group;
import diaspora.faction.diplomacy.FactionRelation;
import diaspora.faction.diplomacy.PendingLegislation;
import diaspora.faction.variable.definition.FactionVariableDefinitionSet;
import diaspora.faction.variable.global.FactionGlobalVariableSet;
import diaspora.faction.variable.system.FactionSystemVariableSet;
import diaspora.freight.FreightStore;
import diaspora.freight.FreightStoreLimits;
import diaspora.freight.FreightType;
import diaspora.solar.PlayerRouteConstraint;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetDescriptor;
import diaspora.solar.object.fleet.RecoverableOrbitingConfiguration;
import diaspora.solar.object.fleet.RendezvousAction;
import diaspora.solar.object.fleet.RescueRendezvousAction;
import diaspora.solar.object.fleet.TrackRendezvousAction;
import diaspora.solar.object.fleet.TransferInhabitantsRendezvousAction;
import diaspora.solar.object.fleet.TransferSpeciesPassengersRendezvousAction;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.motion.NavigationalConfiguration;
import diaspora.solar.object.fleet.task.RecoverableTask;
import diaspora.species.InhabitantLimit;
import diaspora.species.InhabitantLimits;
import diaspora.species.InhabitantModel;
import diaspora.species.Species;
import diaspora.species.SpeciesType;
import diaspora.storyline.Storyline;
import diaspora.uid.UIDManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import variable.VariableStore;

public class AbstractDecoder13 extends AbstractDecoder12 {

	// Format 13 gives the exchange task the code 9 that the rendezvous task had before.
	private static final byte AGENTTASK_EXCHANGE = 0x09;
	/**
	 * The remaining task codes are matched in readAgentTask before the inherited reader ever sees
	 * the byte.
	 */
	private static final byte AGENTTASK_RENDEZVOUS = 0x15;
	private static final byte AGENTTASK_TRACK = 0x16;
	private static final byte AGENTTASK_TRANSFER_SPECIES_PAX = 0x17;

	/**
	 * These rendezvous action codes are checked by readRendezvousAction, and any other code goes
	 * to the inherited reader.
	 */
	private static final byte RENDEZVOUS_TRACK = 0x0f;
	private static final byte RENDEZVOUS_TRANSFER_INHABITANTS = 0x10;
	private static final byte RENDEZVOUS_TRANSFER_SPECIES_PAX = 0x11;
	private static final byte RENDEZVOUS_RESCUE = 0x12;

	/**
	 * These are term type codes, matched as ints by readTerm, and are separate from the byte codes
	 * above.
	 */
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

	public AbstractDecoder13(InputStream inStream, GameProgressDialog progressDialog) {
		super(inStream, progressDialog);
	}
	
	/**
	 * Reads ten counters as untagged longs, from faction through species. The order has to match
	 * the order in which they were written, because swapping two would give one kind of object the
	 * next UID meant for another.
	 */
	@Override
	protected UIDManager readUIDManager() throws IOException {
		UIDManager uidManager = new UIDManager();
		uidManager.setNextFaction(readLong());
		uidManager.setNextFleet(readLong());
		uidManager.setNextShip(readLong());
		uidManager.setNextAgent(readLong());
		uidManager.setNextBehaviour(readLong());
		uidManager.setNextService(readLong());
		uidManager.setNextShipDesign(readLong());
		uidManager.setNextStructureDesign(readLong());
		uidManager.setNextAlliance(readLong());
		uidManager.setNextSpecies(readLong());
		return uidManager;
	}

	/**
	 * Reads the constructor fields in stream order, builds the Faction, then reads the trailing
	 * parts through setters. The detailed flag decides whether the block from route constraints
	 * through news is present at all, so a wrong flag misreads every later field. Fleets and
	 * agents always come last.
	 */
	@Override
	protected Faction readFaction(boolean detailed, Map<Long, Species> speciesMap,
			Map<String, Alliance> alliances, Storyline storyline) throws IOException {
		String name = readString();
		long uid = readLong();
		String title = readString();
		// Group and Government names are not guarded, so an unknown name ends the read with an
		// IllegalArgumentException.
		Group group = Group.valueOf(readString());
		// An unknown UID gives the faction a null species. This includes a UID whose species
		// record readSpecies returned as null.
		Species species = speciesMap.get(readLong());
		Government government = Government.valueOf(readString());
		FactionColours colours = readFactionColours();
		// The destroyed flag sits between the colours and the alliance UID in the stream, but it
		// is applied only after construction.
		boolean destroyed = readBoolean();
		String allianceUID = readString();
		Map<String, FactionRelation> relations = readFactionRelations();
		FactionKnowledge knowledge = readFactionKnowledge();
		FactionVariableDefinitionSet variableDefinitions = readFactionVariableDefinitionSet();
		FactionGlobalVariableSet globalVariables = readFactionGlobalVariableSet(variableDefinitions);
		FactionSystemVariableSet systemVariables = readFactionSystemVariableSet(variableDefinitions);
		FactionGovernmentMetrics governmentMetrics = readFactionGovernmentMetrics();
		List<PendingLegislation> pendingLegislation = readPendingLegislation();
		Faction faction = new Faction(storyline, name, uid, title, group, species, government,
				colours, detailed, knowledge, variableDefinitions, globalVariables,
				systemVariables, governmentMetrics, pendingLegislation);
		// A null alliance UID, or one not found in alliances, leaves the faction without an
		// alliance.
		if (allianceUID != null) {
			Alliance alliance = alliances.get(allianceUID);
			if (alliance != null) {
				faction.setAlliance(alliance);
			}
		}
		faction.setDestroyed(destroyed);
		faction.setRecoveredRelations(relations);
		faction.setVariableStore(readVariableStore());
		if (detailed) {
			faction.setRouteConstraints(readFactionRouteConstraints());
			faction.setFreightStoreLimits(readFactionFreightStoreLimits());
			faction.setInhabitantLimits(readFactionInhabitantLimits());
			faction.setShipDesigns(readShipDesigns(faction));
			faction.setStructureDesigns(readStructureDesigns());
			faction.setRecoveredFleetSystemSightings(readFleetSystemSightings());
			faction.setDrams(readBigInteger());
			faction.setRecoveredFactionDemands(readFactionDemands());
			faction.setRecoveredCorrespondence(readFactionCorrespondence());
			faction.setRecoveredNews(readFactionNews());
		}
		// Route constraints, freight limits and inhabitant limits must be set before readFleets,
		// because readFleet looks them up by name on this faction. For a non-detailed faction they
		// are never set here.
		faction.setFleets(readFleets(faction));
		faction.setAgents(readAgents());
		return faction;
	}
	
	/**
	 * Reads a count and then that many species records into a TreeMap keyed by UID, advancing the
	 * progress dialog from 1 up to the count. A record returned as null is left out, and a later
	 * record with the same UID replaces an earlier one.
	 */
	protected Map<Long, Species> readSpeciesMap() throws IOException {
		Map<Long, Species> speciesMap = new TreeMap<>();
		int numberOfSpecies = readInt();
		progressDialog.appendProgressText("Reading species...\n");
		progressDialog.initProgress(0, numberOfSpecies);
		for (int ii = 1; ii <= numberOfSpecies; ii++) {
			Species species = readSpecies();
			if (species != null) {
				speciesMap.put(species.getUID(), species);
			}
			progressDialog.updateProgress(ii);
		}
		return speciesMap;
	}
	
	/**
	 * Every field is read, the variable store included, before the type name is resolved. A record
	 * with an unknown SpeciesType is therefore consumed in full and returns null, and the stream
	 * stays aligned for the next species. An IllegalArgumentException from the Species constructor
	 * also yields null, while IOExceptions propagate.
	 */
	protected Species readSpecies() throws IOException {
		try {
		long uid = readLong();
		String name = readString();
		String speciesTypeName = readString();
		int growthPeriod = readInt();
		int populationCap = readInt();
		int baseGrowthRate = readInt();
		int fecundity = readInt();
		double plunderSpoil = readDouble();
		int rank = readInt();
		double miningRate = readDouble();
		double waterContent = readDouble();
		int lifespan = readInt();
		GeneralColours colours = readGeneralColours();
		VariableStore variableStore = readVariableStore();
		SpeciesType speciesType = SpeciesType.valueOf(speciesTypeName);
		Species species = new Species(uid, name, speciesType, growthPeriod, populationCap,
				baseGrowthRate, fecundity, plunderSpoil, rank, miningRate, waterContent, lifespan,
				colours);
		species.setVariableStore(variableStore);
		return species;
		}
		catch (IllegalArgumentException e) { return null; }
	}
	
	/**
	 * Reads the fields shared by all fleets, then either a player-only block or, for other
	 * factions, a single tracked value. Which of the two the stream holds follows
	 * faction.isPlayerFaction(), so the faction passed must be the one the record belongs to.
	 */
	@Override
	protected Fleet readFleet(Faction faction) throws IOException {
		FleetDescriptor descriptor = new FleetDescriptor(readString(), readString());
		// The route constraint and freight limits are resolved by names read from the stream. The
		// limits are read and resolved before the store that is built from them.
		PlayerRouteConstraint constraint = faction.getRouteConstraint(readString());
		FreightStore freightStore = readFreightStore(faction.getFreightStoreLimits(readString()));
		NavigationalConfiguration navigationalConfiguration = readNavigationalConfiguration();
		LinkedList motionSegments = readMotionSegments();
		String name = readString();
		String linkedPlanetUID = readString();
		Designation designation = readDesignation();
		RecoverableOrbitingConfiguration recoverableOrbitingConfiguration =
				readOrbitingConfiguration();
		RecoverableTask task = readFleetTask();
		int flags = readInt();
		List members = readFleetMembers(faction);
		Map<Integer, String> aiStringContext = readAIStringContext();
		Map<Integer, Long> aiIntegerContext = readAIIntegerContext();
		Map<Integer, Set<String>> aiStringSetContext = readAIStringSetContext();
		Fleet fleet = new Fleet(descriptor, freightStore, navigationalConfiguration, motionSegments,
				members, name, recoverableOrbitingConfiguration, task);
		fleet.setDesignation(designation);
		fleet.setLinkedPlanetUID(linkedPlanetUID);
		fleet.setAIStringContext(aiStringContext);
		fleet.setAIIntegerContext(aiIntegerContext);
		fleet.setAIStringSetContext(aiStringSetContext);
		fleet.setRouteConstraint(constraint);
		fleet.setFlags(flags);
		if (faction.isPlayerFaction()) {
			Collection<InhabitantModel> inhabitantModels = readInhabitantModels();
			long replenishments = readLong();
			long spares = readLong();
			long novas = readLong();
			long complexNovas = readLong();
			long antimatter = readLong();
			long collapsedAntimatter = readLong();
			long mirrorFields = readLong();
			long ablativeArmour = readLong();
			long hullRepair = readLong();
			int culturalFactor = readInt();
			long lastSupplyTime = readLong();
			String inhabitantLimitsName = readString();
			Map<FreightType, Long> luxuries = new EnumMap<>(FreightType.class);
			int numberOfLuxuries = readInt();
			// Both fields of an entry are read before the name is resolved, so an unknown freight
			// type drops only that entry without misaligning the stream. A repeated type keeps the
			// later quantity.
			for (int ii = 0; ii < numberOfLuxuries; ii++) {
				String freightType = readString();
				long quantity = readLong();
				try { luxuries.put(FreightType.valueOf(freightType), Long.valueOf(quantity)); }
				catch (IllegalArgumentException e) { }
			}
			// The limits name was read before the luxuries, but it is resolved only now, through
			// the faction's named inhabitant limits.
			InhabitantLimits inhabitantLimits = faction.getInhabitantLimits(inhabitantLimitsName);
			fleet.setInhabitantModels(inhabitantModels);
			fleet.setReplenishments(replenishments);
			fleet.setSpares(spares);
			fleet.setMunitionsNovaRemainder(novas);
			fleet.setMunitionsComplexNovaRemainder(complexNovas);
			fleet.setMunitionsAntimatterRemainder(antimatter);
			fleet.setMunitionsCollapsedAntimatterRemainder(collapsedAntimatter);
			fleet.setMunitionsMirrorFieldRemainder(mirrorFields);
			fleet.setMunitionsAblativeArmourRemainder(ablativeArmour);
			fleet.setHullRepairRemainder(hullRepair);
			fleet.setCulturalFactor(culturalFactor);
			fleet.setLastSparesTime(lastSupplyTime);
			fleet.setLuxuries(luxuries);
			fleet.setInhabitantLimits(inhabitantLimits);
		}
		else { fleet.setTracked(readLong()); }
		// A fleet with no members returns null only after its whole record, trailing block
		// included, has been read. The next fleet therefore still starts at the right place.
		if (members.size() == 0) {
			return null;
		}
		return fleet;
	}
	
	/**
	 * For each counted model, reads a species UID, population, occupant space and the model's
	 * inhabitants, and keeps the models in stream order. A count of zero gives an empty list.
	 */
	protected Collection<InhabitantModel> readInhabitantModels() throws IOException {
		List<InhabitantModel> inhabitantModels = new LinkedList<>();
		int numberOfInhabitantModels = readInt();
		for (int ii = 0; ii < numberOfInhabitantModels; ii++) {
			long speciesUID = readLong();
			int population = readInt();
			int occupantSpace =readInt();
			Collection inhabitants = readInhabitants();
			InhabitantModel inhabitantModel = new InhabitantModel(speciesUID, population,
					occupantSpace);
			inhabitantModel.setInhabitantData(inhabitants);
			inhabitantModels.add(inhabitantModel);
		}
		return inhabitantModels;
	}
	
	/**
	 * Each counted set is decoded by readInhabitantLimits and keyed by its own name in a TreeMap,
	 * so a repeated name keeps the last set read.
	 */
	@Override
	protected Map<String, InhabitantLimits> readFactionInhabitantLimits() throws IOException {
		Map<String, InhabitantLimits> inhabitantLimitsMap = new TreeMap<>();
		int numberOfInhabitantLimits = readInt();
		for (int ii = 0; ii < numberOfInhabitantLimits; ii++) {
			InhabitantLimits inhabitantLimits = readInhabitantLimits();
			inhabitantLimitsMap.put(inhabitantLimits.getName(), inhabitantLimits);
		}
		return inhabitantLimitsMap;
	}
	
	/**
	 * Reads a name, then a count, then that many limits keyed by species UID. Two limits for the
	 * same species leave only the later one.
	 */
	protected InhabitantLimits readInhabitantLimits() throws IOException {
		String name = readString();
		int numberOfInhabitantLimit = readInt();
		Map<Long, InhabitantLimit> limits = new TreeMap<>();
		for (int ii = 0; ii < numberOfInhabitantLimit; ii++) {
			InhabitantLimit limit = readInhabitantLimit();
			limits.put(limit.getSpeciesUID(), limit);
		}
		return new InhabitantLimits(name, limits);
	}
	
	/**
	 * Reads three values in order: species UID, minimum population and maximum population.
	 */
	protected InhabitantLimit readInhabitantLimit() throws IOException {
		long speciesUID = readLong();
		int minimumPopulation = readInt();
		int maximumPopulation = readInt();
		return new InhabitantLimit(speciesUID, minimumPopulation, maximumPopulation);
	}
	
	/**
	 * Each limits record carries its own name, which keys the map; no separate key is stored.
	 */
	@Override
	protected Map<String, FreightStoreLimits> readFactionFreightStoreLimits() throws IOException {
		Map<String, FreightStoreLimits> freightStoreLimits = new TreeMap<>();
		int numberOfLimits = readInt();
		for (int ii = 0; ii < numberOfLimits; ii++) {
			FreightStoreLimits limits = readFreightStoreLimits();
			// A repeated name keeps only the last limits read, while the count still governs how
			// many records are consumed.
			freightStoreLimits.put(limits.getName(), limits);
		}
		return freightStoreLimits;
	}
	
	/**
	 * The exchange, rendezvous, track and species-passenger tasks use their format 13 codes; other
	 * codes read as before.
	 */
	@Override
	protected AgentTask readAgentTask(byte taskType) throws IOException {
		switch (taskType) {
			// Each of these four tasks carries only its list of terms as payload.
			case AGENTTASK_EXCHANGE:
				return new ExchangeAgentTask(readTerms());
			case AGENTTASK_RENDEZVOUS:
				return new RendezvousAgentTask(readTerms());
			case AGENTTASK_TRACK:
				return new TrackAgentTask(readTerms());
			case AGENTTASK_TRANSFER_SPECIES_PAX:
				return new TransferSpeciesPassengersAgentTask(readTerms());
			default:
				return super.readAgentTask(taskType);
		}
	}
	
	@Override
	protected RendezvousAction readRendezvousAction(byte actionType) throws IOException {
		// Only the species-passenger action carries a payload: a species set, which is null when
		// its presence flag is false. The other three actions are rebuilt without reading any
		// fields.
		switch (actionType) {
			case RENDEZVOUS_TRACK:
				return new TrackRendezvousAction();
			case RENDEZVOUS_TRANSFER_INHABITANTS:
				return new TransferInhabitantsRendezvousAction();
			case RENDEZVOUS_TRANSFER_SPECIES_PAX:
				return TransferSpeciesPassengersRendezvousAction.fromUIDs(readSpeciesSet());
			case RENDEZVOUS_RESCUE:
				return new RescueRendezvousAction();
			default:
				return super.readRendezvousAction(actionType);
		}
	}
	
	@Override
	protected Term readTerm(int typeValue) throws IOException {
		switch (typeValue) {
			// The negation flag comes before the argument terms in the stream.
			case TERM_PREDICATE_ISTRACKED: {
				IsTrackedPredicate predicate = new IsTrackedPredicate();
				predicate.setNegation(readBoolean());
				predicate.setTerms(readTerms());
				return predicate;
			}
			case TERM_NUMBER_FLEETVOLUME: {
				FleetVolume fleetVolume = new FleetVolume();
				fleetVolume.setTerms(readTerms());
				return fleetVolume;
			}
			case TERM_NUMBER_REPLENISHMENTDAYS: {
				ReplenishmentsDays replenishmentsDays = new ReplenishmentsDays();
				replenishmentsDays.setTerms(readTerms());
				return replenishmentsDays;
			}
			// Belief and global-variable terms, for both a single species and a set, store only a
			// name string.
			case TERM_SPECIES_BELIEF:
				return new SpeciesBeliefTerm(readString());
			case TERM_SPECIES_CONSTANT: {
				// A missing species is stored as UID -1.
				long uid = readLong();
				return uid == -1 ? new SpeciesConstant() : new SpeciesConstant(uid);
			}
			case TERM_SPECIES_FACTIONVAR: {
				// The variable name comes first, followed by a nested term read through
				// readTerm(). That nested term must decode to a SystemTerm for the cast to hold.
				SpeciesFactionVariableTerm term = new SpeciesFactionVariableTerm(readString());
				term.setSystem((SystemTerm) readTerm());
				return term;
			}
			case TERM_SPECIES_GLOBALVAR:
				return new SpeciesGlobalVariableTerm(readString());
			case TERM_SPECIESSET_BELIEF:
				return new SpeciesSetBeliefTerm(readString());
			// A false presence flag yields a null set, which selects the no-argument constant,
			// much as UID -1 does for a single species.
			case TERM_SPECIESSET_CONSTANT: {
				Set<Long> uids = readSpeciesSet();
				return uids == null ? new SpeciesSetConstant() : new SpeciesSetConstant(uids);
			}
			case TERM_SPECIESSET_FACTIONVAR: {
				SpeciesSetFactionVariableTerm term = new SpeciesSetFactionVariableTerm(readString());
				term.setSystem((SystemTerm) readTerm());
				return term;
			}
			case TERM_SPECIESSET_GLOBALVAR:
				return new SpeciesSetGlobalVariableTerm(readString());
			default:
				return super.readTerm(typeValue);
		}
	}
	
	/**
	 * A presence flag, then a count and the species UIDs; null when the flag is false.
	 */
	protected Set<Long> readSpeciesSet() throws IOException {
		if (!readBoolean()) {
			return null;
		}
		// A true flag with a count of zero gives an empty set, which is distinct from the null
		// returned for a false flag. The TreeSet sorts and drops repeats, so UIDs 5, 2, 5 give {2,
		// 5}.
		Set<Long> uids = new TreeSet<>();
		int numberOfSpecies = readInt();
		for (int ii = 0; ii < numberOfSpecies; ii++) {
			uids.add(readLong());
		}
		return uids;
	}
}
