/*
 * Decodes format 5 faction data on top of AbstractDecoder4: the faction record, government
 * metrics, relations with opinion modifiers, treaties and possible treaties, and named inhabitant
 * limits. readFaction reads no species UID or destroyed flag, builds the faction with a null
 * species, and ends its detailed block with correspondence. Pending legislation is read only to
 * skip past it. Entries with an unrecognised enum name are dropped only after all their fields are
 * read, so the stream stays aligned.
 */
package diaspora.game;

import diaspora.alliance.Alliance;
import diaspora.faction.Faction;
import diaspora.faction.FactionColours;
import diaspora.faction.FactionGovernmentMetrics;
import diaspora.faction.FactionKnowledge;
import diaspora.faction.Government;
import diaspora.faction.GovernmentMetric;
import diaspora.faction.Group;
import diaspora.faction.diplomacy.DefaultFactionRelation;
import diaspora.faction.diplomacy.FactionRelation;
import diaspora.faction.diplomacy.OpinionModifier;
import diaspora.faction.diplomacy.OpinionModifierTrigger;
import diaspora.faction.diplomacy.PendingLegislation;
import diaspora.faction.diplomacy.PossibleTreaty;
import diaspora.faction.diplomacy.Treaty;
import diaspora.faction.diplomacy.TreatyType;
import diaspora.faction.variable.definition.FactionVariableDefinitionSet;
import diaspora.faction.variable.global.FactionGlobalVariableSet;
import diaspora.faction.variable.system.FactionSystemVariableSet;
import diaspora.species.InhabitantLimit;
import diaspora.species.InhabitantLimits;
import diaspora.species.Species;
import diaspora.storyline.Storyline;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AbstractDecoder5 extends AbstractDecoder4 {

	/**
	 * Creates a new Abstract Decoder 5 using the given input stream.
	 * 
	 * @param inStream					the input stream.
	 * @param progressDialog			the progress dialog.
	 */
	public AbstractDecoder5(InputStream inStream, GameProgressDialog progressDialog) {
		super(inStream, progressDialog);
	}
	
	/**
	 * Reads and discards pending legislation from the input stream.
	 * 
	 * @return							an empty list of pending legislation.
	 * @throws IOException				if a problem occurs while reading pending legislation.
	 */
	protected List<PendingLegislation> readPendingLegislation() throws IOException {
		// Each entry is two longs, three strings and three ints, consumed in that order so the
		// fields after it stay aligned. Nothing is kept, so the result is empty for any count.
		List<PendingLegislation> pendingLegislation = new LinkedList<>();
		int totalPendingLegislation = readInt();
		for (int ii = 0; ii < totalPendingLegislation; ii++) {
			readLong();
			readLong();
			readString();
			readString();
			readString();
			readInt();
			readInt();
			readInt();
		}
		return pendingLegislation;
	}

	/**
	 * Uses the same field order as format 13 but without the species UID, the destroyed flag and
	 * news. The detailed flag decides whether route constraints through correspondence are
	 * present, so a wrong flag misreads everything after.
	 */
	@Override
	protected Faction readFaction(boolean detailed, Map<Long, Species> speciesMap,
			Map<String, Alliance> alliances, Storyline storyline) throws IOException {
		String name = readString();
		long uid = readLong();
		String title = readString();
		Group group = Group.valueOf(readString());
		Government government = Government.valueOf(readString());
		FactionColours colours = readFactionColours();
		String allianceUID = readString();
		Map<String, FactionRelation> relations = readFactionRelations();
		FactionKnowledge knowledge = readFactionKnowledge();
		FactionVariableDefinitionSet variableDefinitions = readFactionVariableDefinitionSet();
		FactionGlobalVariableSet globalVariables = readFactionGlobalVariableSet(variableDefinitions);
		FactionSystemVariableSet systemVariables = readFactionSystemVariableSet(variableDefinitions);
		FactionGovernmentMetrics governmentMetrics = readFactionGovernmentMetrics();
		List<PendingLegislation> pendingLegislation = readPendingLegislation();
		// No species UID is read in this format, so the faction is built with a null species.
		Faction faction = new Faction(storyline, name, uid, title, group, null, government,
				colours, detailed, knowledge, variableDefinitions, globalVariables,
				systemVariables, governmentMetrics, pendingLegislation);
		// A null alliance UID, or one not in alliances, leaves the faction without an alliance.
		if (allianceUID != null) {
			Alliance alliance = alliances.get(allianceUID);
			if (alliance != null) {
				faction.setAlliance(alliance);
			}
		}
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
		}
		faction.setFleets(readFleets(faction));
		faction.setAgents(readAgents());
		return faction;
	}

	/**
	 * Named inhabitant limits: a count, then for each a name and its limits, each a species UID
	 * and two ints.
	 */
	protected Map<String, InhabitantLimits> readFactionInhabitantLimits() throws IOException {
		Map<String, InhabitantLimits> inhabitantLimitsMap = new TreeMap<>();
		int numberOfInhabitantLimits = readInt();
		for (int ii = 0; ii < numberOfInhabitantLimits; ii++) {
			String name = readString();
			Map<Long, InhabitantLimit> limits = new TreeMap<>();
			int numberOfInhabitantLimit = readInt();
			for (int jj = 0; jj < numberOfInhabitantLimit; jj++) {
				// Java evaluates arguments left to right, so the species UID and then the two ints
				// are taken in stream order. A repeated species UID keeps the later limit.
				InhabitantLimit limit = new InhabitantLimit(readLong(), readInt(), readInt());
				limits.put(limit.getSpeciesUID(), limit);
			}
			// A repeated set name replaces the earlier set in the map.
			inhabitantLimitsMap.put(name, new InhabitantLimits(name, limits));
		}
		return inhabitantLimitsMap;
	}

	/**
	 * Reads a faction's government metrics from the input stream.
	 * 
	 * @return							the faction's government metrics.
	 * @throws IOException				if a problem occurs while reading government metrics.
	 */
	protected FactionGovernmentMetrics readFactionGovernmentMetrics() throws IOException {
		// Each entry is a metric name and a value. The value is read before the name is resolved,
		// so an unknown name drops just that entry, and a repeated metric keeps the later value.
		EnumMap<GovernmentMetric, Integer> metrics = new EnumMap<>(GovernmentMetric.class);
		int numberOfMetrics = readInt();
		for (int ii = 0; ii < numberOfMetrics; ii++) {
			String metricType = readString();
			int metricValue = readInt();
			try { metrics.put(GovernmentMetric.valueOf(metricType), Integer.valueOf(metricValue)); }
			catch (IllegalArgumentException e) { }
		}
		return new FactionGovernmentMetrics(metrics);
	}

	@Override
	protected Map<String, FactionRelation> readFactionRelations() throws IOException {
		// Relations are keyed by target UID, and each holds standing, tension and then three
		// counted lists. For example, two treaties of which one has an unknown type still consume
		// both records and yield a one-treaty list.
		Map<String, FactionRelation> factionRelations = new TreeMap<>();
		int numberOfFactionRelations = readInt();
		for (int ii = 0; ii < numberOfFactionRelations; ii++) {
			String targetUID = readString();
			int standing = readInt();
			int tension = readInt();
			List<OpinionModifier> opinionModifiers = new LinkedList<>();
			int numberOfOpinionModifiers = readInt();
			for (int jj = 0; jj < numberOfOpinionModifiers; jj++) {
				String trigger = readString();
				int modifier = readInt();
				long duration = readLong();
				try {
					opinionModifiers.add(new OpinionModifier(OpinionModifierTrigger.valueOf(trigger),
							modifier, duration));
				}
				catch (IllegalArgumentException e) { }
			}
			List<Treaty> treaties = new LinkedList<>();
			int totalTreaties = readInt();
			for (int jj = 0; jj < totalTreaties; jj++) {
				String type = readString();
				long duration = readLong();
				try { treaties.add(new Treaty(TreatyType.valueOf(type), duration)); }
				catch (IllegalArgumentException e) { }
			}
			List<PossibleTreaty> possibleTreaties = new LinkedList<>();
			int numberOfPossibleTreaties = readInt();
			for (int jj = 0; jj < numberOfPossibleTreaties; jj++) {
				String type = readString();
				BigInteger cost = readBigInteger();
				try {
					possibleTreaties.add(new PossibleTreaty(TreatyType.valueOf(type), cost));
				}
				catch (IllegalArgumentException e) { }
			}
			// A repeated target UID replaces the earlier relation.
			factionRelations.put(targetUID, new DefaultFactionRelation(standing, tension,
					opinionModifiers, treaties, possibleTreaties));
		}
		return factionRelations;
	}
}
