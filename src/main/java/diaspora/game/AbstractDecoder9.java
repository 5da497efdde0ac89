/*
 * Reads saved-game data in a later stored layout by overriding AbstractDecoder8 for settings,
 * galactic claims and fleets, all read one after another from the shared stream.
 * readGalacticModelSaveData chains four collection readers, including readConquestClaims defined
 * here, into one save-data object. readFleet rebuilds a fleet and, for the player faction only,
 * reads a supply block that includes a last-spares timestamp.
 */
package diaspora.game;

import diaspora.faction.Faction;
import diaspora.freight.FreightStore;
import diaspora.freight.FreightType;
import diaspora.galactic.GalacticModelSaveData;
import diaspora.settings.SettingsManager;
import diaspora.solar.PlayerRouteConstraint;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetDescriptor;
import diaspora.solar.object.fleet.RecoverableOrbitingConfiguration;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.motion.NavigationalConfiguration;
import diaspora.solar.object.fleet.task.RecoverableTask;
import diaspora.species.InhabitantLimits;
import diaspora.species.InhabitantModel;
import diaspora.util.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class AbstractDecoder9 extends AbstractDecoder8 {

	public AbstractDecoder9(InputStream in, GameProgressDialog progressDialog) {
		super(in, progressDialog);
	}

	@Override
	protected SettingsManager readSettingsManager() throws IOException {
		// A new manager is filled through recover methods rather than read by reference, so the
		// settings come only from the stream.
		final SettingsManager settingsManager = new SettingsManager();

		// The leading double must still be consumed so that the flags int after it lines up.
		readDouble(); // value is read and discarded

		// The stored order is an int of flags, three doubles for AI and research factors, then two
		// ints for hostility.
		settingsManager.recoverFlags(readInt());
		settingsManager.recoverAISupportFactor(readDouble());
		settingsManager.recoverAIInfluenceFactor(readDouble());
		settingsManager.recoverResearchRate(readDouble());
		settingsManager.recoverInteriorHostility(readInt());
		settingsManager.recoverOutcastHostility(readInt());

		return settingsManager;
	}

	@Override
	protected GalacticModelSaveData readGalacticModelSaveData() throws IOException {
		// The four sections are read in this fixed order: two UID sets, the regional claims, then
		// the conquest claims.
		final Set<String> shadowPlanetClaims = readUIDs();
		final Set<String> shadowPlanetTransits = readUIDs();
		final Map<String, Map<String, Long>> pairRegionalClaims = readClaims();
		final Map<String, Pair<String, Long>> conquestClaims = readConquestClaims();
		return new GalacticModelSaveData(
			shadowPlanetClaims,
			shadowPlanetTransits,
			pairRegionalClaims,
			conquestClaims
		);
	}

	protected Map<String, Pair<String, Long>> readConquestClaims() throws IOException {
		// A TreeMap orders entries by planet UID; a planet UID seen twice keeps only its last
		// faction and timestamp.
		final Map<String, Pair<String, Long>> pairConquestClaims = new TreeMap<String, Pair<String, Long>>();
		// Each entry holds a planet UID, a faction UID and a long timestamp; a count of zero or
		// less gives an empty map.
		final int size = readInt();
		for (int i = 0; i < size; ++i) {
			final String planetUID = readString();
			final String factionUID = readString();
			final long timestamp = readLong();
			final Pair<String, Long> value = new Pair<String, Long>(factionUID, timestamp);
			pairConquestClaims.put(planetUID, value);
		}
		return pairConquestClaims;
	}

	@Override
	protected Fleet readFleet(final Faction faction) throws IOException {
		// The descriptor strings are read first, then the route and freight-limit keys, which are
		// resolved against the faction and must already exist there.
		final FleetDescriptor descriptor = new FleetDescriptor(readString(), readString());
		final PlayerRouteConstraint routeConstraint = faction.getRouteConstraint(readString());
		final FreightStore freightStore = readFreightStore(faction.getFreightStoreLimits(readString()));
		final NavigationalConfiguration navigationalConfiguration = readNavigationalConfiguration();
		final LinkedList motionSegments = readMotionSegments();
		final String uid = readString();
		final String linkedPlanetUID = readString();
		final Designation designation = readDesignation();
		final RecoverableOrbitingConfiguration orbitingConfiguration = readOrbitingConfiguration();
		final RecoverableTask task = readFleetTask();
		final int flags = readInt();
		// Members are read after the task and flags and before the three AI context maps, matching
		// the stored order.
		final List fleetMembers = readFleetMembers(faction);
		final Map<Integer, String> aiStringContext = readAIStringContext();
		final Map<Integer, Long> aiIntegerContext = readAIIntegerContext();
		final Map<Integer, Set<String>> aiStringSetContext = readAIStringSetContext();
		// The fleet is built after every common field has been read; the other values are applied
		// through setters below.
		final Fleet fleet = new Fleet(
			descriptor,
			freightStore,
			navigationalConfiguration,
			motionSegments,
			fleetMembers,
			uid,
			orbitingConfiguration,
			task
		);
		fleet.setDesignation(designation);
		fleet.setLinkedPlanetUID(linkedPlanetUID);
		fleet.setAIStringContext(aiStringContext);
		fleet.setAIIntegerContext(aiIntegerContext);
		fleet.setAIStringSetContext(aiStringSetContext);
		fleet.setRouteConstraint(routeConstraint);
		fleet.setFlags(flags);
		// The player-only block holds nine longs, the cultural factor int, a last-spares timestamp
		// long, and then the luxuries list.
		if (faction.isPlayerFaction()) {
			final Collection inhabitantData = readInhabitants();
			final List<InhabitantModel> inhabitantModels = new LinkedList<InhabitantModel>();
			final InhabitantModel player = new InhabitantModel(0L, 256, 0);
			player.setInhabitantData(inhabitantData);
			inhabitantModels.add(player);
			final long replenishments = readLong();
			final long spares = readLong();
			final long munitionsNovaRemainder = readLong();
			final long munitionsComplexNovaRemainder = readLong();
			final long munitionsAntimatterRemainder = readLong();
			final long munitionsCollapsedAntimatterRemainder= readLong();
			final long munitionsMirrorFieldRemainder = readLong();
			final long munitionsAblativeArmourRemainder = readLong();
			final long hullRepairRemainder = readLong();
			final int culturalFactor = readInt();
			// This timestamp sits between the cultural factor and the luxuries count, so it must
			// be read here.
			final long lastSparesTime = readLong();
			final Map<FreightType, Long> luxuries = new EnumMap<FreightType, Long>(FreightType.class);
			final int luxuriesSize = readInt();
			for (int i = 0; i < luxuriesSize; ++i) {
				final String freightTypeName = readString();
				final long amount = readLong();
				// The amount has already been read, so an unknown freight name is skipped without
				// misaligning later entries.
				try {
					final FreightType type = FreightType.valueOf(freightTypeName);
					luxuries.put(type, amount);
				} catch (IllegalArgumentException ex) {
					// Skip this unknown freight type case
				}
			}
			// Inhabitant limits come from the faction under a fixed species name, not from the
			// stream.
			final InhabitantLimits inhabitantLimits = faction.getInhabitantLimits("Human");
			fleet.setInhabitantModels(inhabitantModels);
			fleet.setReplenishments(replenishments);
			fleet.setSpares(spares);
			fleet.setMunitionsNovaRemainder(munitionsNovaRemainder);
			fleet.setMunitionsComplexNovaRemainder(munitionsComplexNovaRemainder);
			fleet.setMunitionsAntimatterRemainder(munitionsAntimatterRemainder);
			fleet.setMunitionsCollapsedAntimatterRemainder(munitionsCollapsedAntimatterRemainder);
			fleet.setMunitionsMirrorFieldRemainder(munitionsMirrorFieldRemainder);
			fleet.setMunitionsAblativeArmourRemainder(munitionsAblativeArmourRemainder);
			fleet.setHullRepairRemainder(hullRepairRemainder);
			fleet.setCulturalFactor(culturalFactor);
			fleet.setLastSparesTime(lastSparesTime);
			fleet.setLuxuries(luxuries);
			fleet.setInhabitantLimits(inhabitantLimits);
		}
		// A fleet without members is read fully but discarded; a null return tells the caller to
		// drop it.
		if (fleetMembers.size() == 0)
			return null;
		else
			return fleet;
	}
}
