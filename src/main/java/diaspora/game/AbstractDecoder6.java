/*
 * Decodes format 6 data on top of AbstractDecoder5: agent services, faction records whose detailed
 * block now ends with news, news items, and pending legislation, which is built here rather than
 * skipped. Each reader takes a count and consumes whole records in stream order before
 * interpreting names. An unknown service state or type therefore falls back to a default, and an
 * unknown legislation type drops its entry, all without losing alignment. Each news item gets a
 * category derived from whether it names a system and how many distinct factions it names.
 */
package diaspora.game;

import diaspora.agent.condition.Condition;
import diaspora.agent.postcondition.BeliefChangeSet;
import diaspora.agent.service.Service;
import diaspora.agent.service.ServiceDescriptor;
import diaspora.agent.service.ServiceState;
import diaspora.agent.service.ServiceType;
import diaspora.agent.task.AgentTask;
import diaspora.agent.term.FleetListTerm;
import diaspora.agent.term.NumberTerm;
import diaspora.agent.term.SystemListTerm;
import diaspora.agent.term.Term;
import diaspora.alliance.Alliance;
import diaspora.faction.Faction;
import diaspora.faction.FactionColours;
import diaspora.faction.FactionGovernmentMetrics;
import diaspora.faction.FactionKnowledge;
import diaspora.faction.Government;
import diaspora.faction.Group;
import diaspora.faction.diplomacy.FactionRelation;
import diaspora.faction.diplomacy.LegislationType;
import diaspora.faction.diplomacy.PendingLegislation;
import diaspora.faction.diplomacy.news.NewsCategory;
import diaspora.faction.diplomacy.news.RecoveredNewsItem;
import diaspora.faction.variable.definition.FactionVariableDefinitionSet;
import diaspora.faction.variable.global.FactionGlobalVariableSet;
import diaspora.faction.variable.system.FactionSystemVariableSet;
import diaspora.species.Species;
import diaspora.storyline.Storyline;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AbstractDecoder6 extends AbstractDecoder5 {
	
	public AbstractDecoder6(InputStream inStream, GameProgressDialog progressDialog) {
		super(inStream, progressDialog);
	}

	@Override
	protected List<Service> readServices() throws IOException {
		// For each service, reads the name, description, suspended flag, state and type names,
		// four terms, a precondition, a task and a postcondition, all before anything is built.
		// The four terms are then cast to the list and number term types the setters take.
		List<Service> services = new LinkedList<>();
		int numberOfServices = readInt();
		for (int ii = 0; ii < numberOfServices; ii++) {
			String name = readString();
			String description = readString();
			boolean suspended = readBoolean();
			String state = readString();
			String type = readString();
			Term systems = readTerm();
			Term fleets = readTerm();
			Term utility = readTerm();
			Term switchingCost = readTerm();
			Condition precondition = readCondition();
			AgentTask task = readAgentTask();
			BeliefChangeSet postcondition = readBeliefChangeSet();
			// An unknown state name leaves the state Inactive, and an unknown type name leaves the
			// type Systems.
			ServiceState serviceState = ServiceState.Inactive;
			try { serviceState = ServiceState.valueOf(state); }
			catch (IllegalArgumentException e) { }
			ServiceType serviceType = ServiceType.Systems;
			try { serviceType = ServiceType.valueOf(type); }
			catch (IllegalArgumentException e) { }
			Service service = new Service(new ServiceDescriptor(name, description), serviceState);
			service.setSuspended(suspended);
			service.setType(serviceType);
			service.setSystems((SystemListTerm)systems);
			service.setFleets((FleetListTerm)fleets);
			service.setUtility((NumberTerm)utility);
			service.setSwitchingCost((NumberTerm)switchingCost);
			service.setPrecondition(precondition);
			service.setTask(task);
			service.setPostcondition(postcondition);
			services.add(service);
		}
		return services;
	}
	
	/**
	 * Uses the format 5 layout, with news read after correspondence inside the detailed block, so
	 * news is present only when detailed is true.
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
		Faction faction = new Faction(storyline, name, uid, title, group, null, government,
				colours, detailed, knowledge, variableDefinitions, globalVariables,
				systemVariables, governmentMetrics, pendingLegislation);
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
			faction.setRecoveredNews(readFactionNews());
		}
		faction.setFleets(readFleets(faction));
		faction.setAgents(readAgents());
		return faction;
	}
	
	/**
	 * For each counted item, reads a timestamp, headline, text, the urgent and sticky flags, a
	 * system UID that may be null, and a counted list of faction UIDs.
	 */
	protected List<RecoveredNewsItem> readFactionNews() throws IOException {
		List<RecoveredNewsItem> factionNews = new LinkedList<>();
		int numberOfNewsitems = readInt();
		for (int ii = 0; ii < numberOfNewsitems; ii++) {
			long timestamp = readLong();
			String headline = readString();
			String text = readString();
			boolean urgent = readBoolean();
			boolean sticky = readBoolean();
			String systemUID = readString();
			// The HashSet drops repeated faction UIDs before the category is chosen, so the same
			// UID written twice counts as one.
			Set<String> factionUIDs = new HashSet<>();
			int numberOfFactionUIDs = readInt();
			for (int jj = 0; jj < numberOfFactionUIDs; jj++) {
				factionUIDs.add(readString());
			}
			NewsCategory category;
			// No system and no factions gives Cluster, and no system with exactly one faction
			// gives Politics. A system, or two or more factions, gives Conflict. For example,
			// factions A and B with no system give Conflict, while A written twice with no system
			// gives Politics.
			if ((factionUIDs.size() == 0) && (systemUID == null)) {
				category = NewsCategory.Cluster;
			}
			else if ((factionUIDs.size() == 1) && (systemUID == null)) {
				category = NewsCategory.Politics;
			}
			else {
				category = NewsCategory.Conflict;
			}
			RecoveredNewsItem newsItem = new RecoveredNewsItem(timestamp, category, headline, text,
					urgent, sticky, systemUID);
			// Faction UIDs are attached after construction, in the HashSet's order rather than
			// stream order.
			for (String factionUID : factionUIDs) {
				newsItem.addFactionUID(factionUID);
			}
			factionNews.add(newsItem);
		}
		return factionNews;
	}
	
	@Override
	protected List<PendingLegislation> readPendingLegislation() throws IOException {
		List<PendingLegislation> pendingLegislation = new LinkedList<>();
		int totalPendingLegislation = readInt();
		for (int ii = 0; ii < totalPendingLegislation; ii++) {
			long uid = readLong();
			long timestamp = readLong();
			String title = readString();
			String summary = readString();
			String type = readString();
			String initiatorUID = readString();
			int targetUID = readInt();
			int yesVotes = readInt();
			int noVotes = readInt();
			try { pendingLegislation.add(new PendingLegislation(uid, timestamp, title, summary,
					LegislationType.valueOf(type), initiatorUID, targetUID, yesVotes, noVotes)); }
			catch (IllegalArgumentException e) { }
		}
		return pendingLegislation;
	}
}
