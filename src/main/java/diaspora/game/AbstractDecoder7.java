/*
 * Rebuilds saved-game objects by reading primitive values one after another from the stream held
 * by AbstractDecoder6, and overrides some of its readers. Each value must be read in exactly the
 * order it was written, because nothing marks where a field starts. readFactionNews, readFactory
 * with its efficiency and utilization sub-readers, and readFleet each build their objects from
 * calls such as readInt, readString and readOptionalDouble. readFactory switches on a leading type
 * byte. readFleet reads an extra block of supply and inhabitant data only when the faction is the
 * player faction.
 */
package diaspora.game;

import diaspora.faction.Faction;
import diaspora.faction.diplomacy.news.NewsCategory;
import diaspora.faction.diplomacy.news.RecoveredNewsItem;
import diaspora.freight.FreightStore;
import diaspora.freight.FreightType;
import diaspora.installation.factory.AgricultureFactory;
import diaspora.installation.factory.ChemicalFactory;
import diaspora.installation.factory.ComponentFactory;
import diaspora.installation.factory.Factory;
import diaspora.installation.factory.FactoryEfficiencyModel;
import diaspora.installation.factory.FactoryUtilizationModel;
import diaspora.installation.factory.MaterialsFactory;
import diaspora.installation.factory.MunitionsFactory;
import diaspora.installation.factory.ProductFactory;
import diaspora.installation.factory.RefineryFactory;
import diaspora.installation.factory.ResourceExtractionFactory;
import diaspora.installation.factory.SupplyFactory;
import diaspora.renderer.Efficiency;
import diaspora.solar.PlayerRouteConstraint;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetDescriptor;
import diaspora.solar.object.fleet.RecoverableOrbitingConfiguration;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.motion.NavigationalConfiguration;
import diaspora.solar.object.fleet.task.RecoverableTask;
import diaspora.species.InhabitantLimits;
import diaspora.species.InhabitantModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AbstractDecoder7 extends AbstractDecoder6 {

	/**
	 * Passes the stream and progress dialog to the parent unchanged; this class has no fields, so
	 * the read position lives entirely in the inherited stream.
	 */
	public AbstractDecoder7(InputStream in, GameProgressDialog progressDialog) {
		super(in, progressDialog);
	}

	@Override
	protected List<RecoveredNewsItem> readFactionNews() throws IOException {
		// A linked list keeps items in stored order; a skipped item leaves no entry and no gap.
		final List<RecoveredNewsItem> news = new LinkedList<RecoveredNewsItem>();
		
		// Count prefix for the news records; a count of zero or less gives an empty list and reads
		// nothing more.
		final int size = readInt();
		for (int i = 0; i < size; ++i) {
			final long timestamp = readLong();
			// The category is stored as an enum constant name and is converted only after the
			// whole record has been read.
			final String category = readString();
			final String headline = readString();
			final String body = readString();
			final boolean isPriority = readBoolean();
			final boolean isHeadlineHidden = readBoolean();
			final String sourceFactionUID = readString();
			// Recipient UIDs go into a set, so a UID repeated within one record is kept once.
			final Set<String> factionUID = new HashSet<String>();
			final int factionUIDSize = readInt();
			for (int j = 0; j < factionUIDSize; ++j) {
				final String uid = readString();
				factionUID.add(uid);
			}
			// Every field of the record is consumed before conversion, so dropping an item whose
			// category name is unknown still leaves the stream positioned at the next record.
			try {
				final RecoveredNewsItem item = new RecoveredNewsItem(
					timestamp,
					NewsCategory.valueOf(category),
					headline,
					body,
					isPriority,
					isHeadlineHidden,
					sourceFactionUID
				);
				// Recipient faction UIDs are attached after construction, in the set's iteration
				// order.
				for (String uid : factionUID)
					item.addFactionUID(uid);
				
				news.add(item);
			} catch (IllegalArgumentException ex) {
				// Skip this news item
			}
		}

		return news;
	}

	@Override
	protected Factory readFactory() throws IOException {
		final Factory factory;
		// A single type byte picks the concrete subclass. For example, 0x06 creates a
		// RefineryFactory, which reads one extra int after the thirteen common fields.
		final byte factoryType = readByte();
		switch (factoryType) {
		// Each case reads the same common sequence: six longs for module counts and
		// pending-construction timing, then the desired and current specialization, the task, the
		// manufacturing and construction suspension flags, and finally the efficiency and
		// utilization models. Swapping any two reads would shift every later value.
		case 0x00:
			factory = new AgricultureFactory();
			((AgricultureFactory)factory).setModules(readLong());
			((AgricultureFactory)factory).setSpecifiedModules(readLong());
			((AgricultureFactory)factory).setAllocatedModules(readLong());
			((AgricultureFactory)factory).setPendingModules(readLong());
			((AgricultureFactory)factory).setPendingModulesConstructionTimeMillans(readLong());
			((AgricultureFactory)factory).setPendingModulesCompletionTimeMillans(readLong());
			((AgricultureFactory)factory).setDesiredSpecialization(readSpecialization());
			((AgricultureFactory)factory).setSpecialization(readSpecialization());
			((AgricultureFactory)factory).setTask(readFactoryTask());
			((AgricultureFactory)factory).setManufacturingSuspended(readBoolean());
			((AgricultureFactory)factory).setConstructionSuspended(readBoolean());
			((AgricultureFactory)factory).setEfficiencyModel(readEfficiencyModel());
			((AgricultureFactory)factory).setUtilizationModel(readUtilizationModel());
			break;
		case 0x01:
			factory = new ChemicalFactory();
			((ChemicalFactory)factory).setModules(readLong());
			((ChemicalFactory)factory).setSpecifiedModules(readLong());
			((ChemicalFactory)factory).setAllocatedModules(readLong());
			((ChemicalFactory)factory).setPendingModules(readLong());
			((ChemicalFactory)factory).setPendingModulesConstructionTimeMillans(readLong());
			((ChemicalFactory)factory).setPendingModulesCompletionTimeMillans(readLong());
			((ChemicalFactory)factory).setDesiredSpecialization(readSpecialization());
			((ChemicalFactory)factory).setSpecialization(readSpecialization());
			((ChemicalFactory)factory).setTask(readFactoryTask());
			((ChemicalFactory)factory).setManufacturingSuspended(readBoolean());
			((ChemicalFactory)factory).setConstructionSuspended(readBoolean());
			((ChemicalFactory)factory).setEfficiencyModel(readEfficiencyModel());
			((ChemicalFactory)factory).setUtilizationModel(readUtilizationModel());
			break;
		case 0x02:
			factory = new ComponentFactory();
			((ComponentFactory)factory).setModules(readLong());
			((ComponentFactory)factory).setSpecifiedModules(readLong());
			((ComponentFactory)factory).setAllocatedModules(readLong());
			((ComponentFactory)factory).setPendingModules(readLong());
			((ComponentFactory)factory).setPendingModulesConstructionTimeMillans(readLong());
			((ComponentFactory)factory).setPendingModulesCompletionTimeMillans(readLong());
			((ComponentFactory)factory).setDesiredSpecialization(readSpecialization());
			((ComponentFactory)factory).setSpecialization(readSpecialization());
			((ComponentFactory)factory).setTask(readFactoryTask());
			((ComponentFactory)factory).setManufacturingSuspended(readBoolean());
			((ComponentFactory)factory).setConstructionSuspended(readBoolean());
			((ComponentFactory)factory).setEfficiencyModel(readEfficiencyModel());
			((ComponentFactory)factory).setUtilizationModel(readUtilizationModel());
			break;
		case 0x03:
			factory = new MaterialsFactory();
			((MaterialsFactory)factory).setModules(readLong());
			((MaterialsFactory)factory).setSpecifiedModules(readLong());
			((MaterialsFactory)factory).setAllocatedModules(readLong());
			((MaterialsFactory)factory).setPendingModules(readLong());
			((MaterialsFactory)factory).setPendingModulesConstructionTimeMillans(readLong());
			((MaterialsFactory)factory).setPendingModulesCompletionTimeMillans(readLong());
			((MaterialsFactory)factory).setDesiredSpecialization(readSpecialization());
			((MaterialsFactory)factory).setSpecialization(readSpecialization());
			((MaterialsFactory)factory).setTask(readFactoryTask());
			((MaterialsFactory)factory).setManufacturingSuspended(readBoolean());
			((MaterialsFactory)factory).setConstructionSuspended(readBoolean());
			((MaterialsFactory)factory).setEfficiencyModel(readEfficiencyModel());
			((MaterialsFactory)factory).setUtilizationModel(readUtilizationModel());
			break;
		case 0x04:
			factory = new MunitionsFactory();
			((MunitionsFactory)factory).setModules(readLong());
			((MunitionsFactory)factory).setSpecifiedModules(readLong());
			((MunitionsFactory)factory).setAllocatedModules(readLong());
			((MunitionsFactory)factory).setPendingModules(readLong());
			((MunitionsFactory)factory).setPendingModulesConstructionTimeMillans(readLong());
			((MunitionsFactory)factory).setPendingModulesCompletionTimeMillans(readLong());
			((MunitionsFactory)factory).setDesiredSpecialization(readSpecialization());
			((MunitionsFactory)factory).setSpecialization(readSpecialization());
			((MunitionsFactory)factory).setTask(readFactoryTask());
			((MunitionsFactory)factory).setManufacturingSuspended(readBoolean());
			((MunitionsFactory)factory).setConstructionSuspended(readBoolean());
			((MunitionsFactory)factory).setEfficiencyModel(readEfficiencyModel());
			((MunitionsFactory)factory).setUtilizationModel(readUtilizationModel());
			break;
		case 0x05:
			factory = new ProductFactory();
			((ProductFactory)factory).setModules(readLong());
			((ProductFactory)factory).setSpecifiedModules(readLong());
			((ProductFactory)factory).setAllocatedModules(readLong());
			((ProductFactory)factory).setPendingModules(readLong());
			((ProductFactory)factory).setPendingModulesConstructionTimeMillans(readLong());
			((ProductFactory)factory).setPendingModulesCompletionTimeMillans(readLong());
			((ProductFactory)factory).setDesiredSpecialization(readSpecialization());
			((ProductFactory)factory).setSpecialization(readSpecialization());
			((ProductFactory)factory).setTask(readFactoryTask());
			((ProductFactory)factory).setManufacturingSuspended(readBoolean());
			((ProductFactory)factory).setConstructionSuspended(readBoolean());
			((ProductFactory)factory).setEfficiencyModel(readEfficiencyModel());
			((ProductFactory)factory).setUtilizationModel(readUtilizationModel());
			break;
		case 0x06:
			// The refinery layout adds a trailing int refining remainder after the utilization
			// model.
			factory = new RefineryFactory();
			((RefineryFactory)factory).setModules(readLong());
			((RefineryFactory)factory).setSpecifiedModules(readLong());
			((RefineryFactory)factory).setAllocatedModules(readLong());
			((RefineryFactory)factory).setPendingModules(readLong());
			((RefineryFactory)factory).setPendingModulesConstructionTimeMillans(readLong());
			((RefineryFactory)factory).setPendingModulesCompletionTimeMillans(readLong());
			((RefineryFactory)factory).setDesiredSpecialization(readSpecialization());
			((RefineryFactory)factory).setSpecialization(readSpecialization());
			((RefineryFactory)factory).setTask(readFactoryTask());
			((RefineryFactory)factory).setManufacturingSuspended(readBoolean());
			((RefineryFactory)factory).setConstructionSuspended(readBoolean());
			((RefineryFactory)factory).setEfficiencyModel(readEfficiencyModel());
			((RefineryFactory)factory).setUtilizationModel(readUtilizationModel());
			((RefineryFactory)factory).setRefiningRemainder(readInt());
			break;
		case 0x07:
			// The resource extraction layout adds a trailing double remainder after the
			// utilization model.
			factory = new ResourceExtractionFactory();
			((ResourceExtractionFactory)factory).setModules(readLong());
			((ResourceExtractionFactory)factory).setSpecifiedModules(readLong());
			((ResourceExtractionFactory)factory).setAllocatedModules(readLong());
			((ResourceExtractionFactory)factory).setPendingModules(readLong());
			((ResourceExtractionFactory)factory).setPendingModulesConstructionTimeMillans(readLong());
			((ResourceExtractionFactory)factory).setPendingModulesCompletionTimeMillans(readLong());
			((ResourceExtractionFactory)factory).setDesiredSpecialization(readSpecialization());
			((ResourceExtractionFactory)factory).setSpecialization(readSpecialization());
			((ResourceExtractionFactory)factory).setTask(readFactoryTask());
			((ResourceExtractionFactory)factory).setManufacturingSuspended(readBoolean());
			((ResourceExtractionFactory)factory).setConstructionSuspended(readBoolean());
			((ResourceExtractionFactory)factory).setEfficiencyModel(readEfficiencyModel());
			((ResourceExtractionFactory)factory).setUtilizationModel(readUtilizationModel());
			((ResourceExtractionFactory)factory).setRemainder(readDouble());
			break;
		case 0x08:
			// The supply layout is the common sequence only, with no trailing field.
			factory = new SupplyFactory();
			((SupplyFactory)factory).setModules(readLong());
			((SupplyFactory)factory).setSpecifiedModules(readLong());
			((SupplyFactory)factory).setAllocatedModules(readLong());
			((SupplyFactory)factory).setPendingModules(readLong());
			((SupplyFactory)factory).setPendingModulesConstructionTimeMillans(readLong());
			((SupplyFactory)factory).setPendingModulesCompletionTimeMillans(readLong());
			((SupplyFactory)factory).setDesiredSpecialization(readSpecialization());
			((SupplyFactory)factory).setSpecialization(readSpecialization());
			((SupplyFactory)factory).setTask(readFactoryTask());
			((SupplyFactory)factory).setManufacturingSuspended(readBoolean());
			((SupplyFactory)factory).setConstructionSuspended(readBoolean());
			((SupplyFactory)factory).setEfficiencyModel(readEfficiencyModel());
			((SupplyFactory)factory).setUtilizationModel(readUtilizationModel());
			break;
		default:
			// An unknown type byte stops decoding with an unchecked exception, because the length
			// of the record cannot be known. The byte is shown as two hex digits, so 9 appears as
			// 0x09.
			throw new IllegalArgumentException(String.format("Unrecognised factory type 0x%02x", factoryType));
		}
		return factory;
	}

	@Override
	protected FactoryEfficiencyModel readEfficiencyModel() throws IOException {
		final FactoryEfficiencyModel model = new FactoryEfficiencyModel();

		// Two doubles for module usage come first, then four longs of timing in millans, in this
		// fixed order.
		model.setModulesUsed(readDouble());
		model.setModulesAvailable(readDouble());
		model.setWorkingDurationMillans(readLong());
		model.setBlockedDurationMillans(readLong());
		model.setBlockedStartMillans(readLong());
		model.setLastReductionMillans(readLong());
		// Efficiency is optional. When readOptionalDouble returns null, setEfficiency is not
		// called and the model keeps its own initial value.
		final Double efficiency = readOptionalDouble();
		if (efficiency != null)
			model.setEfficiency(new Efficiency(efficiency));

		return model;
	}

	/**
	 * Reads four longs in a fixed order; it has no optional part, so its record length never
	 * varies.
	 */
	protected FactoryUtilizationModel readUtilizationModel() throws IOException {
		final FactoryUtilizationModel model = new FactoryUtilizationModel();

		model.setWorkDurationMillans(readLong());
		model.setIdleDurationMillans(readLong());
		model.setLastWorkEndMillans(readLong());
		model.setLastReductionMillans(readLong());

		return model;
	}

	@Override
	protected Fleet readFleet(final Faction faction) throws IOException {
		// Java evaluates arguments left to right, so the first string read becomes the first
		// descriptor argument.
		final FleetDescriptor descriptor = new FleetDescriptor(readString(), readString());
		// This string is a key resolved against the faction rather than stored data. The faction
		// must therefore already hold its route constraints and freight store limits before fleets
		// are read.
		final PlayerRouteConstraint routeConstraint = faction.getRouteConstraint(readString());
		// The limits key is read and resolved before the freight store contents that follow it.
		final FreightStore freightStore = readFreightStore(faction.getFreightStoreLimits(readString()));
		final NavigationalConfiguration navigationalConfiguration = readNavigationalConfiguration();
		final LinkedList motionSegments = readMotionSegments();
		final String uid = readString();
		final String linkedPlanetUID = readString();
		final Designation designation = readDesignation();
		final RecoverableOrbitingConfiguration orbitingConfiguration = readOrbitingConfiguration();
		final RecoverableTask task = readFleetTask();
		final int flags = readInt();
		// Members are decoded with the faction, in the same position of the stream as the writer
		// placed them.
		final List fleetMembers = readFleetMembers(faction);
		final Map<Integer, String> aiStringContext = readAIStringContext();
		final Map<Integer, Long> aiIntegerContext = readAIIntegerContext();
		final Map<Integer, Set<String>> aiStringSetContext = readAIStringSetContext();
		// The fleet is built only after all common fields have been consumed; the rest are applied
		// through setters.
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
		// Only player-faction fleets carry this extra block. The reader must agree with the writer
		// on the faction, or every following record would be read out of step.
		if (faction.isPlayerFaction()) {
			final Collection inhabitantData = readInhabitants();
			final List<InhabitantModel> inhabitantModels = new LinkedList<InhabitantModel>();
			// All inhabitant data goes into one model built with fixed constructor values, so the
			// list always holds exactly this one model.
			final InhabitantModel player = new InhabitantModel(0L, 256, 0);
			player.setInhabitantData(inhabitantData);
			inhabitantModels.add(player);
			// Nine longs of supply and remainder counters come next, followed by the cultural
			// factor int.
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
			// An EnumMap keeps luxuries in enum order; a freight name repeated in the stream
			// overwrites the earlier amount.
			final Map<FreightType, Long> luxuries = new EnumMap<FreightType, Long>(FreightType.class);
			final int luxuriesSize = readInt();
			for (int i = 0; i < luxuriesSize; ++i) {
				final String freightTypeName = readString();
				final long amount = readLong();
				// The amount has already been read, so an unknown freight name is dropped without
				// shifting later reads.
				try {
					final FreightType type = FreightType.valueOf(freightTypeName);
					luxuries.put(type, amount);
				} catch (IllegalArgumentException ex) {
					// Skip this unknown freight type case
				}
			}
			// Limits are looked up by a fixed species name rather than read from the stream.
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
			fleet.setLuxuries(luxuries);
			fleet.setInhabitantLimits(inhabitantLimits);
		}
		// A fleet with no members has still been read in full, which keeps the stream aligned, but
		// it is discarded by returning null; callers must handle a null result.
		if (fleetMembers.size() == 0)
			return null;
		else
			return fleet;
	}
}
