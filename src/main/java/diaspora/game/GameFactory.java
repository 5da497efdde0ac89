/*
 * Builds and tears down game sessions, and moves game data to and from disk. A new game starts in
 * createNewGame, which makes the core species and the player faction, wires every manager into a
 * DiasporaContext through the private createGame, and then adds the player's agent templates; the
 * initializeAI methods later fill a generated galaxy with AI factions according to each system's
 * proportional distance from the centre. Loading runs the other way: a SaveFile is decoded on a
 * worker thread, the old context is disposed on the event thread, and createGame(SaveFile) builds
 * a fresh one. Saving snapshots the context under a clock pause and BigLock, then writes a gzip
 * stream to a temporary file that replaces the target only after encoding finishes. The export and
 * import pairs for cargo limits, designs, agents and fleets repeat that pattern, and every chooser
 * shares the static saveDirectory and lastSaveFile.
 */
package diaspora.game;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.StartMenu;
import diaspora.agent.Agent;
import diaspora.agent.AgentDescriptor;
import diaspora.agent.AgentManager;
import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.behaviour.BehaviourDescriptor;
import diaspora.agent.condition.Condition;
import diaspora.agent.condition.Conjunction;
import diaspora.agent.postcondition.BeliefChangeSet;
import diaspora.agent.predicate.DesignationEqualsPredicate;
import diaspora.agent.predicate.FleetEqualsPredicate;
import diaspora.agent.predicate.HasExportsPredicate;
import diaspora.agent.predicate.IsBehaviourTargetPredicate;
import diaspora.agent.predicate.IsHostilePredicate;
import diaspora.agent.predicate.IsMobilePredicate;
import diaspora.agent.predicate.IsTrackedPredicate;
import diaspora.agent.predicate.NumberGreaterThanPredicate;
import diaspora.agent.predicate.Predicate;
import diaspora.agent.predicate.True;
import diaspora.agent.service.Service;
import diaspora.agent.service.ServiceDescriptor;
import diaspora.agent.service.ServiceType;
import diaspora.agent.task.CelestialOrbitAgentTask;
import diaspora.agent.task.ExportAgentTask;
import diaspora.agent.task.ImportAgentTask;
import diaspora.agent.task.InterceptAgentTask;
import diaspora.agent.task.RendezvousAgentTask;
import diaspora.agent.task.TrackAgentTask;
import diaspora.agent.task.TransferPassengersAgentTask;
import diaspora.agent.term.SystemList;
import diaspora.agent.term.TermType;
import diaspora.agent.term.belief.FleetBeliefTerm;
import diaspora.agent.term.belief.FleetListBeliefTerm;
import diaspora.agent.term.client.FleetClient;
import diaspora.agent.term.constant.DesignationConstant;
import diaspora.agent.term.constant.LocalSystemConstant;
import diaspora.agent.term.constant.NumberConstant;
import diaspora.agent.term.constant.OurFactionConstant;
import diaspora.agent.term.constant.StringConstant;
import diaspora.agent.term.constant.SystemListConstant;
import diaspora.agent.term.constant.ThisFleetConstant;
import diaspora.agent.term.function.designation.FleetDesignation;
import diaspora.agent.term.function.faction.FleetFaction;
import diaspora.agent.term.function.fleet.GetFleet;
import diaspora.agent.term.function.fleetlist.RotateFleetList;
import diaspora.agent.term.function.number.FleetThreat;
import diaspora.agent.term.function.number.Multiply;
import diaspora.agent.term.function.orbitable.SystemPrimaryStar;
import diaspora.agent.term.variable.system.FleetFactionVariableTerm;
import diaspora.ai.AIManager;
import diaspora.alliance.Alliance;
import diaspora.alliance.AllianceManager;
import diaspora.alliance.DefaultAllianceManager;
import diaspora.faction.DefaultFactionKnowledge;
import diaspora.faction.DefaultFactionManager;
import diaspora.faction.Faction;
import diaspora.faction.FactionColours;
import diaspora.faction.FactionColoursFactory;
import diaspora.faction.FactionGovernmentMetrics;
import diaspora.faction.FactionManager;
import diaspora.faction.Government;
import diaspora.faction.Group;
import diaspora.faction.NameUtil;
import diaspora.faction.Proficiency;
import diaspora.faction.variable.definition.FactionVariableDefinitionSet;
import diaspora.faction.variable.global.FactionGlobalVariableSet;
import diaspora.faction.variable.system.FactionSystemVariableSet;
import diaspora.frame.DefaultFrameManager;
import diaspora.frame.FrameManager;
import diaspora.freight.FreightStoreLimits;
import diaspora.freight.FreightStoreLimitsUtil;
import diaspora.galactic.GalacticModel;
import diaspora.galactic.GalaxyFrame;
import diaspora.galactic.generator.GalaxyGeneratorFactory;
import diaspora.galactic.object.RogueSystem;
import diaspora.resource.ResourceZoneManager;
import diaspora.settings.SettingsManager;
import diaspora.solar.DefaultInterceptionManager;
import diaspora.solar.InterceptionManager;
import diaspora.solar.SolarModel;
import diaspora.solar.object.RockyPlanet;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.solar.object.fleet.member.MobileHullDesignManager;
import diaspora.solar.object.fleet.member.StaticHullDesign;
import diaspora.sound.AudioManager;
import diaspora.sound.DefaultAudioManager;
import diaspora.species.DefaultSpeciesManager;
import diaspora.species.InhabitantLimit;
import diaspora.species.InhabitantLimits;
import diaspora.species.Species;
import diaspora.species.SpeciesColoursFactory;
import diaspora.species.SpeciesManager;
import diaspora.species.SpeciesType;
import diaspora.storyline.Storyline;
import diaspora.storyline.classic.ClassicStoryline;
import diaspora.storyline.classic.factions.abandoned.AbandonedGroupStaticData;
import diaspora.storyline.classic.factions.aegis.AegisGroupStaticData;
import diaspora.storyline.classic.factions.empire.EmpireGroupStaticData;
import diaspora.storyline.classic.factions.federation.FederationGroupStaticData;
import diaspora.storyline.classic.factions.human.HumanShipDesignFactory;
import diaspora.storyline.classic.factions.independent.IndependentGroupStaticData;
import diaspora.storyline.classic.factions.interior.InteriorFactionDescriptor;
import diaspora.storyline.classic.factions.interior.InteriorGroupStaticData;
import diaspora.storyline.classic.factions.involved.InvolvedGroupStaticData;
import diaspora.storyline.classic.factions.outcast.OutcastGroupStaticData;
import diaspora.storyline.classic.factions.privateer.PrivateerGroupStaticData;
import diaspora.storyline.classic.factions.roamer.RoamerGroupStaticData;
import diaspora.task.DefaultTaskManager;
import diaspora.task.TaskManager;
import diaspora.time.DefaultDiasporaClock;
import diaspora.time.DiasporaClock;
import diaspora.time.PauseLock;
import diaspora.time.UserClockController;
import diaspora.uid.UIDManager;

import java.awt.Component;
import java.awt.geom.Point2D;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * All members are static. The shared state lives in the static fields below, and every file
 * chooser in the class reads and updates it.
 */
public final class GameFactory {

	/**
	 * Used only by DefaultLoadFailureCallback, which records a failed load here before showing it
	 * or exiting.
	 */
	private static Logger logger = Logger.getLogger(GameFactory.class.getName());

	/**
	 * Per-user preference node for this class's package. It holds the last chosen folder under the
	 * key saveDirectory: the static initializer reads it once, and each approved chooser writes
	 * it.
	 */
	private static final Preferences preferences = Preferences.userNodeForPackage(GameFactory.class);
	/**
	 * Starting folder for every file chooser here. It is null when no valid folder was remembered,
	 * and JFileChooser then opens the user's default directory. It is replaced by the chooser's
	 * current directory after each approved dialog.
	 */
	private static File saveDirectory;
	/**
	 * Set when a file is picked for loading, and after a save has moved its file into place.
	 * save() reuses it to skip the chooser, and falls back to saveAs when it is null or not
	 * writable.
	 */
	private static File lastSaveFile;

	/**
	 * Inner edge of the neutral band of proportional distance from the galactic centre. Roamer,
	 * privateer, abandoned and aegis seeding keep only systems from this value up to
	 * NEUTRAL_ZONE_RADIUS_END, both ends inclusive. Interior seeding stops just below it.
	 */
	public static final double NEUTRAL_ZONE_RADIUS_START = 0.85;
	/**
	 * Outer edge of the neutral band. Outcast seeding keeps only the rogue systems strictly beyond
	 * it. Example: a system at 0.9 is in the band, while a rogue system at 1.05 goes to an outcast
	 * cluster.
	 */
	public static final double NEUTRAL_ZONE_RADIUS_END = 1.0;

	static {

		// A stale preference is dropped. The path is used only if it still exists and is a
		// directory; otherwise saveDirectory stays null.
		final String savePath = preferences.get("saveDirectory", null);

		if(savePath!=null) {
			File path = new File(savePath);

			if(path.exists() && path.isDirectory()) {
				saveDirectory = path;
			}
		}
	}

	/**
	 * No instances are ever created; every member is used statically.
	 */
	private GameFactory() {}

	/**
	 * May return null when no usable folder has been remembered or chosen yet.
	 */
	public static File getSaveDirectory() {
		return saveDirectory;
	}

	/**
	 * Rebuilds a running game from a decoded save. The context is created in the ACTIVE state from
	 * the saved clock time, master gain, managers and named-object maps. The galaxy frame is then
	 * displayed, and only after that does the generator restore the galactic model from the saved
	 * generator key and model data.
	 */
	public static void createGame(SaveFile saveFile) {

		final GalaxyFrame galaxyFrame = createGame(saveFile.getClockTimeInMillans(), saveFile.getMasterGain(),

				saveFile.getUIDManager(), saveFile.getResourceZoneManager(), saveFile.getSettingsManager(), saveFile.getStoryline(),
				saveFile.getSpecies(), saveFile.getAlliances(), saveFile.getFactions(),
				saveFile.getPlayerNamedObjects(), saveFile.getAINamedObjects(), GameState.ACTIVE)

				.getFrameManager().getGalaxyFrame();

		galaxyFrame.display(true);
		GalaxyGeneratorFactory.getInitialConfiguration(galaxyFrame, saveFile.getGeneratorKey(), saveFile.getGalacticModelSaveData());
	}

	/**
	 * Creates the four built-in species, each with a fresh species UID from the given manager.
	 * Order matters: createNewGame hands the first element, the Terran species, to the player
	 * faction.
	 */
	public static LinkedList<Species> createCoreSpecies(final UIDManager uidManager) {

		final LinkedList<Species> coreSpecies = new LinkedList<Species>();
		coreSpecies.add(createTerranSpecies(uidManager.obtainSpeciesUID()));
		coreSpecies.add(createInvolvedSpecies(uidManager.obtainSpeciesUID()));
		coreSpecies.add(createInteriorCommonSpecies(uidManager.obtainSpeciesUID()));
		coreSpecies.add(createOutcastCommonSpecies(uidManager.obtainSpeciesUID()));
		return coreSpecies;
	}

	/**
	 * The positional numbers follow the same order as the named locals in the seeded creators
	 * below: three wasted-habitable values, the two reproductive factors, the two mutation-rarity
	 * factors, then the capacity multiplier. This is the only species built with FLAG_Seen; the
	 * others pass 0 in that slot.
	 */
	private static Species createTerranSpecies(final long uid) {

		return new Species(uid, "Human", SpeciesType.Terran,
				256, 30, 100, 10, 0.5, 1, 0, 0.5,
				Species.FLAG_Seen, SpeciesColoursFactory.getSpeciesColours(SpeciesType.Terran));
	}

	/**
	 * Uses the same argument order as the Terran species, with the wasted-habitable values doubled
	 * to 512, 60 and 200, a reproductive add factor of 2 and a multiply factor of 0.25.
	 */
	private static Species createInvolvedSpecies(final long uid) {

		return new Species(uid, "Ilwe", SpeciesType.InteriorInvolved,
				512, 60, 200, 2, 0.25, 1, 0, 0.5,
				0, SpeciesColoursFactory.getSpeciesColours(SpeciesType.InteriorInvolved));
	}

	/**
	 * Uses the same numbers as the Terran species. Only the name, type and colours differ, and it
	 * is not flagged as seen.
	 */
	private static Species createInteriorCommonSpecies(final long uid) {

		return new Species(uid, "Arn", SpeciesType.InteriorCommon,
				256, 30, 100, 10, 0.5, 1, 0, 0.5,
				0, SpeciesColoursFactory.getSpeciesColours(SpeciesType.InteriorCommon));
	}

	/**
	 * Has the lowest wasted-habitable values (128, 12, 40), a reproductive add factor of 20 with a
	 * multiply factor of 0.8, and mutation factors of 4 and 1, the only non-default mutation
	 * values among the core species.
	 */
	private static Species createOutcastCommonSpecies(final long uid) {

		return new Species(uid, "Gert", SpeciesType.OutcastCommon,
				128, 12, 40, 20, 0.8, 4, 1, 0.5,
				0, SpeciesColoursFactory.getSpeciesColours(SpeciesType.OutcastCommon));
	}

	/**
	 * The result is reproducible from baseProductionUID, because the name and the capacity
	 * multiplier come from one Random seeded with it. Names are redrawn from that same generator
	 * for as long as the draw is in reservedNames.
	 */
	public static Species createInteriorFederationSpecies(final long uid, final long baseProductionUID, final Set<String> reservedNames) {

		final Random baseProduction = new Random(baseProductionUID);

		String name = NameUtil.getSpeciesName(baseProduction);

		while(reservedNames.contains(name)) {
			name = NameUtil.getSpeciesName(baseProduction);
		}

		final int habitableWastedHabitable = 256;
		final int neutralWastedHabitable = 30;
		final int hostileWastedHabitable = 100;

		final int reproductiveAddFactor = 10;
		final double reproductiveMultiplyFactor = 0.5;

		final int mutationRarityFactor = 1;
		final double mutationRarityMultiplyFactor = 0;

		// nextInt(5) gives 0 to 4, so the multiplier is one of 0.3, 0.4, 0.5, 0.6 or 0.7. It is
		// drawn after the name loop, so a seed that needed extra name redraws lands on a later
		// value in the sequence.
		final double capacityMultiplier = 0.3 + (0.1 * baseProduction.nextInt(5));

		return new Species(uid, name, SpeciesType.InteriorFederation,
				habitableWastedHabitable, neutralWastedHabitable, hostileWastedHabitable,
				reproductiveAddFactor, reproductiveMultiplyFactor, mutationRarityFactor, mutationRarityMultiplyFactor,
				capacityMultiplier, 0,
				SpeciesColoursFactory.getSpeciesColours(SpeciesType.InteriorFederation));
	}

	/**
	 * Same recipe as the federation species, differing only in SpeciesType and colours. The seed,
	 * name, then multiplier order keeps it reproducible from baseProductionUID.
	 */
	public static Species createInteriorEnslavedSpecies(final long uid, final long baseProductionUID, final Set<String> reservedNames) {

		final Random baseProduction = new Random(baseProductionUID);

		String name = NameUtil.getSpeciesName(baseProduction);

		while(reservedNames.contains(name)) {
			name = NameUtil.getSpeciesName(baseProduction);
		}

		final int habitableWastedHabitable = 256;
		final int neutralWastedHabitable = 30;
		final int hostileWastedHabitable = 100;

		final int reproductiveAddFactor = 10;
		final double reproductiveMultiplyFactor = 0.5;

		final int mutationRarityFactor = 1;
		final double mutationRarityMultiplyFactor = 0;

		final double capacityMultiplier = 0.3 + (0.1 * baseProduction.nextInt(5));

		return new Species(uid, name, SpeciesType.InteriorEnslaved,
				habitableWastedHabitable, neutralWastedHabitable, hostileWastedHabitable,
				reproductiveAddFactor, reproductiveMultiplyFactor, mutationRarityFactor, mutationRarityMultiplyFactor,
				capacityMultiplier, 0,
				SpeciesColoursFactory.getSpeciesColours(SpeciesType.InteriorEnslaved));
	}

	/**
	 * Same recipe again, for SpeciesType.InteriorOther.
	 */
	public static Species createInteriorOtherSpecies(final long uid, final long baseProductionUID, final Set<String> reservedNames) {

		final Random baseProduction = new Random(baseProductionUID);

		String name = NameUtil.getSpeciesName(baseProduction);

		while(reservedNames.contains(name)) {
			name = NameUtil.getSpeciesName(baseProduction);
		}

		final int habitableWastedHabitable = 256;
		final int neutralWastedHabitable = 30;
		final int hostileWastedHabitable = 100;

		final int reproductiveAddFactor = 10;
		final double reproductiveMultiplyFactor = 0.5;

		final int mutationRarityFactor = 1;
		final double mutationRarityMultiplyFactor = 0;

		final double capacityMultiplier = 0.3 + (0.1 * baseProduction.nextInt(5));

		return new Species(uid, name, SpeciesType.InteriorOther,
				habitableWastedHabitable, neutralWastedHabitable, hostileWastedHabitable,
				reproductiveAddFactor, reproductiveMultiplyFactor, mutationRarityFactor, mutationRarityMultiplyFactor,
				capacityMultiplier, 0,
				SpeciesColoursFactory.getSpeciesColours(SpeciesType.InteriorOther));
	}

	/**
	 * Picks one of three profiles from the seeded generator after the name is chosen. The first
	 * test takes 60% of seeds. Otherwise a second, fresh draw under 0.5 takes half of the rest, so
	 * the second and third profiles each get about 20%. All three share the wasted-habitable
	 * values 128, 15 and 40.
	 */
	public static Species createOutcastOtherSpecies(final long uid, final long baseProductionUID, final Set<String> reservedNames) {

		final Random baseProduction = new Random(baseProductionUID);

		String name = NameUtil.getSpeciesName(baseProduction);

		while(reservedNames.contains(name)) {
			name = NameUtil.getSpeciesName(baseProduction);
		}

		if(baseProduction.nextDouble()< 0.6) {
			final int habitableWastedHabitable = 128;
			final int neutralWastedHabitable = 15;
			final int hostileWastedHabitable = 40;

			final int reproductiveAddFactor = 20;
			final double reproductiveMultiplyFactor = 0.8;

			final int mutationRarityFactor = 1;
			final double mutationRarityMultiplyFactor = 0;

			// Steps of 0.05 give a multiplier of 0.3, 0.35, 0.4, 0.45 or 0.5.
			final double capacityMultiplier = 0.3 + (0.05 * baseProduction.nextInt(5));

			return new Species(uid, name, SpeciesType.OutcastOther,
					habitableWastedHabitable, neutralWastedHabitable, hostileWastedHabitable,
					reproductiveAddFactor, reproductiveMultiplyFactor, mutationRarityFactor, mutationRarityMultiplyFactor,
					capacityMultiplier, 0,
					SpeciesColoursFactory.getSpeciesColours(SpeciesType.OutcastOther));
		}
		else if(baseProduction.nextDouble()< 0.5) {
			// Second profile: the mutation factors rise to 20 and 2, and the capacity multiplier
			// is fixed at 0.95 with no further draw.
			final int habitableWastedHabitable = 128;
			final int neutralWastedHabitable = 15;
			final int hostileWastedHabitable = 40;

			final int reproductiveAddFactor = 20;
			final double reproductiveMultiplyFactor = 0.8;

			final int mutationRarityFactor = 20;
			final double mutationRarityMultiplyFactor = 2;

			final double capacityMultiplier = 0.95;

			return new Species(uid, name, SpeciesType.OutcastOther,
					habitableWastedHabitable, neutralWastedHabitable, hostileWastedHabitable,
					reproductiveAddFactor, reproductiveMultiplyFactor, mutationRarityFactor, mutationRarityMultiplyFactor,
					capacityMultiplier, 0,
					SpeciesColoursFactory.getSpeciesColours(SpeciesType.OutcastOther));
		}
		else {
			// Third profile: the reproductive add factor falls to 1, the mutation factors rise to
			// 100 and 10, and the capacity multiplier drops to 0.005.
			final int habitableWastedHabitable = 128;
			final int neutralWastedHabitable = 15;
			final int hostileWastedHabitable = 40;

			final int reproductiveAddFactor = 1;
			final double reproductiveMultiplyFactor = 0.8;

			final int mutationRarityFactor = 100;
			final double mutationRarityMultiplyFactor = 10;

			final double capacityMultiplier = 0.005;

			return new Species(uid, name, SpeciesType.OutcastOther,
					habitableWastedHabitable, neutralWastedHabitable, hostileWastedHabitable,
					reproductiveAddFactor, reproductiveMultiplyFactor, mutationRarityFactor, mutationRarityMultiplyFactor,
					capacityMultiplier, 0,
					SpeciesColoursFactory.getSpeciesColours(SpeciesType.OutcastOther));
		}
	}

	/**
	 * This is the only faction built with the player flag true and a knowledge set filled in here
	 * (hull architecture 30, fleet coordination 200). AI creators instead pass their group's
	 * static knowledge field, so every faction of one group gets the same knowledge object.
	 * createNewGame registers this faction by passing it to createGame in the factions collection.
	 */
	private static Faction createPlayerFaction(final Storyline storyline, final String uid, final long baseProductionUID, final Species firstSpecies) {

		final FactionColours factionColours = FactionColoursFactory.getFactionColours(Group.Human);

		final DefaultFactionKnowledge factionKnowledge = new DefaultFactionKnowledge();
		factionKnowledge.set(Proficiency.HullArchitecture, 30);
		factionKnowledge.set(Proficiency.FleetCoordination, 200);

		return new Faction(

				storyline, uid, baseProductionUID, "Your Faction", Group.Human, firstSpecies, Government.Autocracy, factionColours, true,
				factionKnowledge, new FactionVariableDefinitionSet(), new FactionGlobalVariableSet(), new FactionSystemVariableSet(),
				new FactionGovernmentMetrics(), new LinkedList<>()
		);
	}

	/**
	 * Takes the last registered InteriorInvolved species, so the core species must already be in
	 * the context's species manager. Like the other group creators that do not call init, it
	 * leaves init and registration to the caller.
	 */
	private static Faction createInvolvedFaction(final DiasporaContext context) {

		final FactionColours factionColours = FactionColoursFactory.getFactionColours(Group.Involved);

		return new Faction(

				context.getStoryline(), context.getUIDManager().obtainFactionUID(), context.getRandomizer().nextLong(),
				"The Involved", Group.Involved, context.getSpeciesManager().getLastSpecies(SpeciesType.InteriorInvolved), Government.Federation,
				factionColours, false, InvolvedGroupStaticData.factionKnowledge,
				new FactionVariableDefinitionSet(), new FactionGlobalVariableSet(), new FactionSystemVariableSet(),
				new FactionGovernmentMetrics(), new LinkedList<>()
		);
	}

	/**
	 * The name comes from a Random seeded with the same baseProductionUID the faction stores, so
	 * it can be rebuilt from that value. The species comes from initSpecies, which may create a
	 * new outcast species.
	 */
	private static Faction createOutcastFaction(final DiasporaContext context) {

		final FactionColours factionColours = FactionColoursFactory.getFactionColours(Group.Outcast);
		final long baseProductionUID = context.getRandomizer().nextLong();

		return new Faction(

				context.getStoryline(), context.getUIDManager().obtainFactionUID(), baseProductionUID, OutcastGroupStaticData.getRandomFactionName(new Random(baseProductionUID)),
				Group.Outcast, initSpecies(context, Group.Outcast), Government.Autocracy, factionColours, false,
				OutcastGroupStaticData.factionKnowledge, new FactionVariableDefinitionSet(), new FactionGlobalVariableSet(),
				new FactionSystemVariableSet(), new FactionGovernmentMetrics(), new LinkedList<>()
		);
	}

	/**
	 * The name is derived from the seed and the home solar model. initializeAIRoamerFactions
	 * builds one of these for each qualifying system.
	 */
	private static Faction createRoamerFaction(final DiasporaContext context, final SolarModel solarModel) {

		final FactionColours factionColours = FactionColoursFactory.getFactionColours(Group.Roamer);
		final long baseProductionUID = context.getRandomizer().nextLong();
		final String name = RoamerGroupStaticData.getRandomFactionName(baseProductionUID, solarModel);

		return new Faction(

				context.getStoryline(), context.getUIDManager().obtainFactionUID(), baseProductionUID, name,
				Group.Roamer, initSpecies(context, Group.Roamer), Government.Anarchy, factionColours,
				false, RoamerGroupStaticData.factionKnowledge, new FactionVariableDefinitionSet(), new FactionGlobalVariableSet(),
				new FactionSystemVariableSet(), new FactionGovernmentMetrics(),
				new LinkedList<>()
		);
	}

	/**
	 * Privateer, independent, abandoned and aegis factions are all built with a null species,
	 * matching initSpecies, which returns null for these groups.
	 */
	private static Faction createPrivateerFaction(final DiasporaContext context) {

		final FactionColours factionColours = FactionColoursFactory.getFactionColours(Group.Privateer);

		return new Faction(

				context.getStoryline(), context.getUIDManager().obtainFactionUID(), context.getRandomizer().nextLong(),
				"Privateers", Group.Privateer, null, Government.Anarchy, factionColours, false,
				PrivateerGroupStaticData.factionKnowledge, new FactionVariableDefinitionSet(), new FactionGlobalVariableSet(), new FactionSystemVariableSet(),
				new FactionGovernmentMetrics(), new LinkedList<>()
		);
	}

	/**
	 * Public, unlike the other group creators; initializeAIIndependentFaction uses it and seeds no
	 * systems for the faction.
	 */
	public static Faction createIndependentFaction(final DiasporaContext context) {

		final FactionColours factionColours = FactionColoursFactory.getFactionColours(Group.Independent);

		return new Faction(

				context.getStoryline(), context.getUIDManager().obtainFactionUID(), context.getRandomizer().nextLong(),
				"Independent", Group.Independent, null, Government.Anarchy, factionColours,
				false, IndependentGroupStaticData.factionKnowledge, new FactionVariableDefinitionSet(), new FactionGlobalVariableSet(), new FactionSystemVariableSet(),
				new FactionGovernmentMetrics(), new LinkedList<>()
		);
	}

	/**
	 * A single abandoned faction is made; initializeAIAbandonedFaction chooses its systems.
	 */
	private static Faction createAbandonedFaction(final DiasporaContext context) {

		final FactionColours factionColours = FactionColoursFactory.getFactionColours(Group.Abandoned);

		return new Faction(

				context.getStoryline(), context.getUIDManager().obtainFactionUID(), context.getRandomizer().nextLong(),
				"Abandoned Ruins", Group.Abandoned, null, Government.Anarchy, factionColours, false,
				AbandonedGroupStaticData.factionKnowledge, new FactionVariableDefinitionSet(), new FactionGlobalVariableSet(),
				new FactionSystemVariableSet(), new FactionGovernmentMetrics(), new LinkedList<>()
		);
	}

	/**
	 * The name draws from the context randomizer directly, and the stored baseProductionUID is a
	 * separate draw, so the name cannot be rebuilt from that UID.
	 */
	private static Faction createAegisFaction(final DiasporaContext context) {

		final FactionColours factionColours = FactionColoursFactory.getFactionColours(Group.Aegis);

		return new Faction(

				context.getStoryline(), context.getUIDManager().obtainFactionUID(), context.getRandomizer().nextLong(),
				AegisGroupStaticData.getRandomFactionName(context.getRandomizer()), Group.Aegis, null, Government.Anarchy, factionColours, false,
				AegisGroupStaticData.factionKnowledge, new FactionVariableDefinitionSet(), new FactionGlobalVariableSet(),
				new FactionSystemVariableSet(), new FactionGovernmentMetrics(), new LinkedList<>()
		);
	}

	/**
	 * Unlike the group creators above, this creator and the empire and federation creators call
	 * init and register the faction themselves, so callers must not repeat either step. The
	 * descriptor is picked from baseProductionUID and supplies the full name and government. Its
	 * base name is stored separately in the faction's AI string values before init runs.
	 */
	private static Faction createInteriorRandomFaction(final DiasporaContext context) {

		final String uid = context.getUIDManager().obtainFactionUID();
		final long baseProductionUID = context.getRandomizer().nextLong();
		final InteriorFactionDescriptor factionDescriptor = InteriorGroupStaticData.getRandomFactionDescriptor(baseProductionUID);
		final FactionColours factionColours = FactionColoursFactory.getFactionColours(Group.Interior);

		final Faction faction = new Faction(

				context.getStoryline(), uid, baseProductionUID, factionDescriptor.getFullName(),
				Group.Interior, initSpecies(context, Group.Interior), factionDescriptor.getGovernment(), factionColours, false,
				InteriorGroupStaticData.factionKnowledge, new FactionVariableDefinitionSet(), new FactionGlobalVariableSet(),
				new FactionSystemVariableSet(), new FactionGovernmentMetrics(), new LinkedList<>()
		);

		faction.getVariableStore().putAIStringValue(152, factionDescriptor.getBaseName());

		faction.init(context);
		context.getFactionManager().addFaction(faction);
		return faction;
	}

	/**
	 * One empire faction is shared by three segments in initializeAIInteriorFactions. It takes the
	 * last InteriorCommon species directly rather than going through initSpecies.
	 */
	private static Faction createInteriorEmpireFaction(final DiasporaContext context) {

		final String uid = context.getUIDManager().obtainFactionUID();
		final long baseProductionUID = context.getRandomizer().nextLong();
		final FactionColours factionColours = FactionColoursFactory.getFactionColours(Group.Empire);

		final Faction faction = new Faction(

				context.getStoryline(), uid, baseProductionUID, "The Second Colonial Empire",
				Group.Empire, context.getSpeciesManager().getLastSpecies(SpeciesType.InteriorCommon), Government.Oligarchy,
				factionColours, false, EmpireGroupStaticData.factionKnowledge, new FactionVariableDefinitionSet(), new FactionGlobalVariableSet(),
				new FactionSystemVariableSet(), new FactionGovernmentMetrics(), new LinkedList<>()
		);

		faction.init(context);
		context.getFactionManager().addFaction(faction);
		return faction;
	}

	/**
	 * Shares the InteriorCommon species with the empire and is given five segments, more than any
	 * other interior faction.
	 */
	private static Faction createInteriorFederationFaction(final DiasporaContext context) {

		final String uid = context.getUIDManager().obtainFactionUID();
		final long baseProductionUID = context.getRandomizer().nextLong();
		final FactionColours factionColours = FactionColoursFactory.getFactionColours(Group.Federation);

		final Faction faction = new Faction(

				context.getStoryline(), uid, baseProductionUID, "The League of Free Systems",
				Group.Federation, context.getSpeciesManager().getLastSpecies(SpeciesType.InteriorCommon), Government.Federation,
				factionColours, false, FederationGroupStaticData.factionKnowledge, new FactionVariableDefinitionSet(), new FactionGlobalVariableSet(),
				new FactionSystemVariableSet(), new FactionGovernmentMetrics(), new LinkedList<>()
		);

		faction.init(context);
		context.getFactionManager().addFaction(faction);
		return faction;
	}

	/**
	 * Starts a game from scratch. The context is created in the INITIALIZE state with clock time
	 * 0, master gain 1 and empty named-object maps. The player faction then gets ship and
	 * structure designs from one HumanShipDesignFactory, the agent templates, freight limits and
	 * an inhabitant limit. After that the initial fleet window takes over with the same context
	 * and factory.
	 */
	public static void createNewGame() {

		// Unseeded, so each new game draws a different player baseProductionUID.
		final Random randomizer = new Random();

		final UIDManager uidManager = new UIDManager();
		final ResourceZoneManager resourceZoneManager = new ResourceZoneManager();
		final SettingsManager settingsManager = new SettingsManager();
		final Storyline storyline = new ClassicStoryline();
		final LinkedList<Species> species = createCoreSpecies(uidManager);
		final LinkedList<Alliance> alliances = new LinkedList<Alliance>();

		final Collection<Faction> factions = new LinkedList<Faction>();
		// species.getFirst() is the Terran species, because createCoreSpecies adds it first.
		final Faction playerFaction = createPlayerFaction(storyline, uidManager.obtainFactionUID(),
				randomizer.nextLong(), species.getFirst());
		factions.add(playerFaction);

		final DiasporaContext context = createGame(0, 1f, uidManager, resourceZoneManager, settingsManager, storyline,
				species, alliances, factions, new TreeMap<String, String>(), new TreeMap<String, String>(), GameState.INITIALIZE);
		// Paused before the player faction is set up; nothing in this method releases the pause.
		context.getClock().pause();

		final HumanShipDesignFactory shipDesignFactory = new HumanShipDesignFactory(playerFaction);
		playerFaction.setShipDesigns(shipDesignFactory.getShipDesigns());
		playerFaction.setStructureDesigns(shipDesignFactory.getStructureDesigns());
		// Needs the context because every agent, behaviour and service UID comes from its UID
		// manager.
		addAgentTemplates(playerFaction, context);

		FreightStoreLimitsUtil.initPlayerFaction(playerFaction);
		// Adds an inhabitant limit set named Human that holds one limit for the first (Terran)
		// species, with the values 10000 and 0.
		playerFaction.addInhabitantLimits(new InhabitantLimits("Human").add(new InhabitantLimit(species.getFirst(), 10000, 0)));

		final InitialFleetViewFrame initialFrame = new InitialFleetViewFrame(context, playerFaction,
				shipDesignFactory);
		initialFrame.pack();
		initialFrame.setLocationRelativeTo(null);
		initialFrame.setVisible(true);
	}

	/**
	 * Wraps one predicate in a single Conjunction inside a new Condition. The varargs overload
	 * below builds the same shape for several predicates.
	 */
	private static Condition getCondition(final Predicate predicate) {

		final Condition condition = new Condition();
		final Conjunction conjunction = new Conjunction();
		conjunction.add(predicate);
		condition.add(conjunction);
		return condition;
	}

	/**
	 * Every given predicate goes into one Conjunction in the order passed. With no arguments the
	 * Conjunction is left empty.
	 */
	private static Condition getCondition(final Predicate... predicates) {

		final Condition condition = new Condition();
		final Conjunction conjunction = new Conjunction();

		for(final Predicate predicate : predicates) {
			conjunction.add(predicate);
		}

		condition.add(conjunction);
		return condition;
	}

	/**
	 * Adds seven ready-made agents to the player faction. Each is built in the same order: create
	 * it with a fresh agent UID, declare its beliefs, add behaviours and services with fresh UIDs,
	 * init it against the context and faction, and only then add it to the faction. Idle
	 * behaviours use utility 0 and switching cost 0; working behaviours and services use utility
	 * 10 and switching cost 2.
	 */
	public static void addAgentTemplates(final Faction playerFaction, final DiasporaContext context) {

		{
			// Moves cargo between the two fleets held in the DEST and SOURCE beliefs. Both are
			// Fleet terms declared with a null initial value.
			final Agent agent = new Agent(new AgentDescriptor(context.getUIDManager().obtainAgentUID(), "Point-to-Point Delivery"));
			agent.getBeliefSet().add("DEST", TermType.Fleet, null);
			agent.getBeliefSet().add("SOURCE", TermType.Fleet, null);

			{
				final Behaviour behaviour = new Behaviour(new BehaviourDescriptor(context.getUIDManager().obtainBehaviourUID(), "Idle"));
				behaviour.setPrecondition(getCondition(new True()));
				behaviour.setUtility(new NumberConstant(0d));
				behaviour.setSwitchingCost(new NumberConstant(0d));
				// With utility 0 and a true precondition, this is the fallback: the agent
				// rendezvouses with the SOURCE fleet.
				behaviour.setTask(new RendezvousAgentTask(new FleetBeliefTerm("SOURCE")));
				agent.addBehaviour(behaviour);
			}

			{
				final Behaviour behaviour = new Behaviour(new BehaviourDescriptor(context.getUIDManager().obtainBehaviourUID(), "Collect"));
				// Collect applies while SOURCE has exports for this fleet, and imports from
				// SOURCE.
				behaviour.setPrecondition(getCondition(new HasExportsPredicate(new FleetBeliefTerm("SOURCE"), new ThisFleetConstant())));
				behaviour.setUtility(new NumberConstant(10d));
				behaviour.setSwitchingCost(new NumberConstant(2d));
				behaviour.setTask(new ImportAgentTask(new FleetBeliefTerm("SOURCE")));
				agent.addBehaviour(behaviour);
			}

			{
				final Behaviour behaviour = new Behaviour(new BehaviourDescriptor(context.getUIDManager().obtainBehaviourUID(), "Deliver"));
				// Deliver mirrors Collect: it applies while this fleet has exports for DEST, and
				// exports to it.
				behaviour.setPrecondition(getCondition(new HasExportsPredicate(new ThisFleetConstant(), new FleetBeliefTerm("DEST"))));
				behaviour.setUtility(new NumberConstant(10d));
				behaviour.setSwitchingCost(new NumberConstant(2d));
				behaviour.setTask(new ExportAgentTask(new FleetBeliefTerm("DEST")));
				agent.addBehaviour(behaviour);
			}

			agent.init(context, playerFaction);
			playerFaction.addAgent(agent);
		}

		{
			// Collects from one SOURCE fleet like the point-to-point agent, but delivers as a
			// service to client fleets in the local system instead of to a fixed destination.
			final Agent agent = new Agent(new AgentDescriptor(context.getUIDManager().obtainAgentUID(), "Delivery Service"));
			agent.getBeliefSet().add("SOURCE", TermType.Fleet, null);

			{
				final Behaviour behaviour = new Behaviour(new BehaviourDescriptor(context.getUIDManager().obtainBehaviourUID(), "Idle"));
				behaviour.setPrecondition(getCondition(new True()));
				behaviour.setUtility(new NumberConstant(0d));
				behaviour.setSwitchingCost(new NumberConstant(0d));
				behaviour.setTask(new RendezvousAgentTask(new FleetBeliefTerm("SOURCE")));
				agent.addBehaviour(behaviour);
			}

			{
				final Behaviour behaviour = new Behaviour(new BehaviourDescriptor(context.getUIDManager().obtainBehaviourUID(), "Collect"));
				behaviour.setPrecondition(getCondition(new HasExportsPredicate(new FleetBeliefTerm("SOURCE"), new ThisFleetConstant())));
				behaviour.setUtility(new NumberConstant(10d));
				behaviour.setSwitchingCost(new NumberConstant(2d));
				behaviour.setTask(new ImportAgentTask(new FleetBeliefTerm("SOURCE")));
				agent.addBehaviour(behaviour);
			}

			{
				final Service service = new Service(new ServiceDescriptor(context.getUIDManager().obtainServiceUID(), "Deliver"));

				// A client qualifies when this fleet has exports for it, when it is not the SOURCE
				// fleet (the negated equality), and when its designation is Military.
				service.setPrecondition(getCondition(

						new HasExportsPredicate(new ThisFleetConstant(), new FleetClient()),
						new FleetEqualsPredicate(new FleetClient(), new FleetBeliefTerm("SOURCE")).negate(),
						new DesignationEqualsPredicate(new FleetDesignation(new FleetClient()), new DesignationConstant(Designation.Military))
				));

				service.setType(ServiceType.Systems);
				// The service is offered only in the fleet's current system.
				service.setSystems(new SystemListConstant(new SystemList(new LocalSystemConstant())));
				service.setUtility(new NumberConstant(10d));
				service.setSwitchingCost(new NumberConstant(2d));
				service.setTask(new ExportAgentTask(new FleetClient()));
				agent.addService(service);
			}

			agent.init(context, playerFaction);
			playerFaction.addAgent(agent);
		}

		// Declares PRODUCT_SOURCE as a faction variable of type Fleet. The next agents look it up
		// through FleetFactionVariableTerm, with the local system as the second argument.
		playerFaction.getFactionVariableDefinitions().add("PRODUCT_SOURCE", TermType.Fleet);

		{
			// Same shape as Delivery Service, but the source is the PRODUCT_SOURCE value for the
			// local system rather than an agent belief. It serves military clients.
			final Agent agent = new Agent(new AgentDescriptor(context.getUIDManager().obtainAgentUID(), "Fleet Auxiliary"));

			{
				final Behaviour behaviour = new Behaviour(new BehaviourDescriptor(context.getUIDManager().obtainBehaviourUID(), "Idle"));
				behaviour.setPrecondition(getCondition(new True()));
				behaviour.setUtility(new NumberConstant(0d));
				behaviour.setSwitchingCost(new NumberConstant(0d));
				behaviour.setTask(new RendezvousAgentTask(new FleetFactionVariableTerm("PRODUCT_SOURCE", new LocalSystemConstant())));
				agent.addBehaviour(behaviour);
			}

			{
				final Behaviour behaviour = new Behaviour(new BehaviourDescriptor(context.getUIDManager().obtainBehaviourUID(), "Collect"));
				behaviour.setPrecondition(getCondition(new HasExportsPredicate(new FleetFactionVariableTerm("PRODUCT_SOURCE", new LocalSystemConstant()), new ThisFleetConstant())));
				behaviour.setUtility(new NumberConstant(10d));
				behaviour.setSwitchingCost(new NumberConstant(2d));
				behaviour.setTask(new ImportAgentTask(new FleetFactionVariableTerm("PRODUCT_SOURCE", new LocalSystemConstant())));
				agent.addBehaviour(behaviour);
			}

			{
				final Service service = new Service(new ServiceDescriptor(context.getUIDManager().obtainServiceUID(), "Deliver"));

				service.setPrecondition(getCondition(

						new HasExportsPredicate(new ThisFleetConstant(), new FleetClient()),
						new FleetEqualsPredicate(new FleetClient(), new FleetFactionVariableTerm("PRODUCT_SOURCE", new LocalSystemConstant())).negate(),
						new DesignationEqualsPredicate(new FleetDesignation(new FleetClient()), new DesignationConstant(Designation.Military))
				));

				service.setType(ServiceType.Systems);
				service.setSystems(new SystemListConstant(new SystemList(new LocalSystemConstant())));
				service.setUtility(new NumberConstant(10d));
				service.setSwitchingCost(new NumberConstant(2d));
				service.setTask(new ExportAgentTask(new FleetClient()));
				agent.addService(service);
			}

			agent.init(context, playerFaction);
			playerFaction.addAgent(agent);
		}

		playerFaction.getFactionVariableDefinitions().add("PRODUCT_SOURCE", TermType.Fleet);

		{
			// Matches Fleet Auxiliary except for the client rule: it serves fleets that are not
			// mobile instead of military ones.
			final Agent agent = new Agent(new AgentDescriptor(context.getUIDManager().obtainAgentUID(), "Product Distribution"));

			{
				final Behaviour behaviour = new Behaviour(new BehaviourDescriptor(context.getUIDManager().obtainBehaviourUID(), "Idle"));
				behaviour.setPrecondition(getCondition(new True()));
				behaviour.setUtility(new NumberConstant(0d));
				behaviour.setSwitchingCost(new NumberConstant(0d));
				behaviour.setTask(new RendezvousAgentTask(new FleetFactionVariableTerm("PRODUCT_SOURCE", new LocalSystemConstant())));
				agent.addBehaviour(behaviour);
			}

			{
				final Behaviour behaviour = new Behaviour(new BehaviourDescriptor(context.getUIDManager().obtainBehaviourUID(), "Collect"));
				behaviour.setPrecondition(getCondition(new HasExportsPredicate(new FleetFactionVariableTerm("PRODUCT_SOURCE", new LocalSystemConstant()), new ThisFleetConstant())));
				behaviour.setUtility(new NumberConstant(10d));
				behaviour.setSwitchingCost(new NumberConstant(2d));
				behaviour.setTask(new ImportAgentTask(new FleetFactionVariableTerm("PRODUCT_SOURCE", new LocalSystemConstant())));
				agent.addBehaviour(behaviour);
			}

			{
				final Service service = new Service(new ServiceDescriptor(context.getUIDManager().obtainServiceUID(), "Deliver"));

				// The last predicate is a negated IsMobilePredicate, which limits clients to
				// fleets that are not mobile.
				service.setPrecondition(getCondition(

						new HasExportsPredicate(new ThisFleetConstant(), new FleetClient()),
						new FleetEqualsPredicate(new FleetClient(), new FleetFactionVariableTerm("PRODUCT_SOURCE", new LocalSystemConstant())).negate(),
						new IsMobilePredicate(new FleetClient()).negate()
				));

				service.setType(ServiceType.Systems);
				service.setSystems(new SystemListConstant(new SystemList(new LocalSystemConstant())));
				service.setUtility(new NumberConstant(10d));
				service.setSwitchingCost(new NumberConstant(2d));
				service.setTask(new ExportAgentTask(new FleetClient()));
				agent.addService(service);
			}

			agent.init(context, playerFaction);
			playerFaction.addAgent(agent);
		}

		{
			// Carries passengers around a route held in the ROUTE belief, a FleetList. It has one
			// behaviour and no idle fallback.
			final Agent agent = new Agent(new AgentDescriptor(context.getUIDManager().obtainAgentUID(), "Routed Passenger Transport"));
			agent.getBeliefSet().add("ROUTE", TermType.FleetList, null);

			{
				final Behaviour behaviour = new Behaviour(new BehaviourDescriptor(context.getUIDManager().obtainBehaviourUID(), "Transport Passengers"));
				behaviour.setPrecondition(getCondition(new True()));
				behaviour.setUtility(new NumberConstant(10d));
				behaviour.setSwitchingCost(new NumberConstant(2d));
				// The task targets the fleet at index 0 of ROUTE.
				behaviour.setTask(new TransferPassengersAgentTask(new GetFleet(new FleetListBeliefTerm("ROUTE"), new NumberConstant(0d))));
				// After the behaviour, the postcondition replaces ROUTE with the list rotated by
				// -1. When the route has more than one fleet, this puts a different fleet at index
				// 0 for the next trip. The change set is bound to the agent before its entry is
				// added.
				final BeliefChangeSet changeSet = new BeliefChangeSet();
				changeSet.init(agent);
				changeSet.add("ROUTE", new RotateFleetList(new FleetListBeliefTerm("ROUTE"), new NumberConstant(-1d)));
				behaviour.setPostcondition(changeSet);
				agent.addBehaviour(behaviour);
			}

			agent.init(context, playerFaction);
			playerFaction.addAgent(agent);
		}

		{
			// Orbits the local system's primary star when idle, and intercepts qualifying hostile
			// fleets in that system.
			final Agent agent = new Agent(new AgentDescriptor(context.getUIDManager().obtainAgentUID(), "Local Defence"));

			{
				final Behaviour behaviour = new Behaviour(new BehaviourDescriptor(context.getUIDManager().obtainBehaviourUID(), "Idle"));
				behaviour.setPrecondition(getCondition(new True()));
				behaviour.setUtility(new NumberConstant(0d));
				behaviour.setSwitchingCost(new NumberConstant(0d));
				behaviour.setTask(new CelestialOrbitAgentTask(new SystemPrimaryStar(new LocalSystemConstant())));
				agent.addBehaviour(behaviour);
			}

			{
				final Service service = new Service(new ServiceDescriptor(context.getUIDManager().obtainServiceUID(), "Engage"));

				// A client is engaged only if its faction is hostile to ours, this fleet's threat
				// exceeds twice the client's, and no Engage behaviour already targets it. Example:
				// a client with threat 5 needs this fleet's threat above 10; at exactly 10 the
				// greater-than test fails.
				service.setPrecondition(getCondition(
						new IsHostilePredicate(new FleetFaction(new FleetClient()), new OurFactionConstant()),
						new NumberGreaterThanPredicate(new FleetThreat(new ThisFleetConstant()), new Multiply(new FleetThreat(new FleetClient()), new NumberConstant(2d))),
						new IsBehaviourTargetPredicate(new FleetClient(), new StringConstant("Engage")).negate()
				));

				service.setType(ServiceType.Systems);
				service.setSystems(new SystemListConstant(new SystemList(new LocalSystemConstant())));
				service.setUtility(new NumberConstant(10d));
				service.setSwitchingCost(new NumberConstant(2d));
				service.setTask(new InterceptAgentTask(new FleetClient()));
				agent.addService(service);
			}

			agent.init(context, playerFaction);
			playerFaction.addAgent(agent);
		}

		{
			// Orbits the primary star when idle, and tracks non-hostile fleets in the local
			// system.
			final Agent agent = new Agent(new AgentDescriptor(context.getUIDManager().obtainAgentUID(), "Tracker"));

			{
				final Behaviour behaviour = new Behaviour(new BehaviourDescriptor(context.getUIDManager().obtainBehaviourUID(), "Idle"));
				behaviour.setPrecondition(getCondition(new True()));
				behaviour.setUtility(new NumberConstant(0d));
				behaviour.setSwitchingCost(new NumberConstant(0d));
				behaviour.setTask(new CelestialOrbitAgentTask(new SystemPrimaryStar(new LocalSystemConstant())));
				agent.addBehaviour(behaviour);
			}

			{
				final Service service = new Service(new ServiceDescriptor(context.getUIDManager().obtainServiceUID(), "Track"));

				// A client qualifies if it is not already tracked, is not hostile to our faction,
				// and is not already the target of a Track behaviour.
				service.setPrecondition(getCondition(
						new IsTrackedPredicate(new FleetClient()).negate(),
						new IsHostilePredicate(new FleetFaction(new FleetClient()), new OurFactionConstant()).negate(),
						new IsBehaviourTargetPredicate(new FleetClient(), new StringConstant("Track")).negate()
				));

				service.setType(ServiceType.Systems);
				service.setSystems(new SystemListConstant(new SystemList(new LocalSystemConstant())));
				service.setUtility(new NumberConstant(10d));
				service.setSwitchingCost(new NumberConstant(2d));
				service.setTask(new TrackAgentTask(new FleetClient()));
				agent.addService(service);
			}

			agent.init(context, playerFaction);
			playerFaction.addAgent(agent);
		}
	}

	/**
	 * Creates and seeds each AI group in a fixed order, reporting through the given progress bar
	 * and text area: involved, interior, roamer, outcast, privateer, abandoned, aegis,
	 * independent.
	 */
	public static void initializeAIFactions(final DiasporaContext context, final GalacticModel galacticModel, final JProgressBar progressBar, final JTextArea progressText) {

		initializeAIInvolvedFaction(context, galacticModel, progressBar, progressText);
		initializeAIInteriorFactions(context, galacticModel, progressBar, progressText);
		initializeAIRoamerFactions(context, galacticModel, progressBar, progressText);
		initializeAIOutcastFactions(context, galacticModel, progressBar, progressText);
		initializeAIPrivateerFaction(context, galacticModel, progressBar, progressText);
		initializeAIAbandonedFaction(context, galacticModel, progressBar, progressText);
		initializeAIAegisFactions(context, galacticModel, progressBar, progressText);
		initializeAIIndependentFaction(context, galacticModel, progressBar, progressText);

		// Runs after every group exists, so every pair of non-player factions is marked seen,
		// including each faction paired with itself. The player faction's relations are left
		// unchanged.
		for(final Faction aiFactionA : context.getFactionManager().getFactions()) {

			if(!aiFactionA.isPlayerFaction()) {

				for(final Faction aiFactionB : context.getFactionManager().getFactions()) {

					if(!aiFactionB.isPlayerFaction()) {

						aiFactionA.getRelationTo(aiFactionB).setSeen(true);
					}
				}
			}
		}
	}

	/**
	 * Posts the append to the event thread, so the initialize methods can call it from any thread.
	 * Texts appear in the order they were posted.
	 */
	public static void appendProgressText(final JTextArea progressText, final String text) {

		SwingUtilities.invokeLater(new Runnable() {

			public void run() {

				progressText.append(text);
			}
		});
	}

	/**
	 * Same hand-off for the progress value; value is a percentage from 0 to 100 as computed by the
	 * callers.
	 */
	public static void setProgress(final JProgressBar progressBar, final int value) {

		SwingUtilities.invokeLater(new Runnable() {

			public void run() {

				progressBar.setValue(value);
			}
		});
	}

	/**
	 * One Involved faction is created, initialised and registered, then seeded in every solar
	 * system at most 0.25 from the centre. Progress is the share of systems visited. With no
	 * systems the loop never runs, so the division by size is never reached.
	 */
	public static void initializeAIInvolvedFaction(final DiasporaContext context, final GalacticModel galacticModel, final JProgressBar progressBar, final JTextArea progressText) {

		final Faction faction = createInvolvedFaction(context);
		faction.init(context);
		context.getFactionManager().addFaction(faction);

		setProgress(progressBar, 0);
		appendProgressText(progressText, "Scanning...\n");

		// Iterates the model's own values view; nothing is removed here, unlike the filtered
		// copies in the later steps.
		final Collection<SolarModel> solarModels = galacticModel.getSolarModelsByUID().values();
		final int size = solarModels.size();
		int done = 0;

		for(final SolarModel solarModel : solarModels) {

			setProgress(progressBar, (++done * 100) / size);

			// Inclusive: a system at exactly 0.25 goes to the involved faction, and the interior
			// step's open interval skips it.
			if(solarModel.getProportionalDistanceFromCentre() <= 0.25) {
				faction.getFactionController().seed(solarModel.getVolume(), context, faction);
			}
		}
	}

	public static void initializeAIOutcastFactions(final DiasporaContext context, final GalacticModel galacticModel, final JProgressBar progressBar, final JTextArea progressText) {

		// Prepares the outcast group data before any outcast faction is named.
		OutcastGroupStaticData.init();

		// Half the square root of the system count, truncated. Example: 400 systems give a square
		// root of 20, halved to 10 clusters. Three systems give 0, and the whole step is skipped.
		final int clusters = (int)(Math.sqrt(galacticModel.getGeneratorKey().getTotalSolarSystems()) / 2d);

		if(clusters > 0) {

			setProgress(progressBar, 0);
			appendProgressText(progressText, "Finalizing Cluster Model...\n");

			// A copy is filtered, so the galactic model's own map is untouched. Only rogue systems
			// beyond the neutral band's outer edge are kept.
			final LinkedList<RogueSystem> rogueSystems = new LinkedList<RogueSystem>(galacticModel.getRogueSystemsByUID().values());
			final Iterator<RogueSystem> i = rogueSystems.iterator();
			int size = rogueSystems.size();
			int done = 0;

			while(i.hasNext()) {

				final RogueSystem rogueSystem = i.next();
				setProgress(progressBar, (++done * 100) / size);

				if(rogueSystem.getSolarModel().getProportionalDistanceFromCentre() <= GameFactory.NEUTRAL_ZONE_RADIUS_END) {
					i.remove();
				}
			}

			// Each outcast faction gets a nav point on a ring. Rogue systems are later given to
			// the faction with the nearest point.
			final Map<Point2D, Faction> navPoints = new HashMap<Point2D, Faction>();
			final double theta = Math.PI * 2d / (double)clusters;
			// Random starting angle. The step is added before each point, so points are theta
			// apart. Example: 4 clusters give a step of pi/2, a quarter turn between points.
			double myTheta = context.getRandomizer().nextDouble() * Math.PI * 2d;

			for(int index = 0; index < clusters; index++) {

				final Faction faction = createOutcastFaction(context);
				faction.init(context);
				context.getFactionManager().addFaction(faction);

				myTheta += theta;
				// The radius is between 1.1 and 1.5 times the cluster extent, so every nav point
				// lies beyond that extent.
				final double r = galacticModel.getGeneratorKey().getClusterExtent() * (1.1d + (context.getRandomizer().nextDouble() * 0.4));
				navPoints.put(new Point2D.Double(Math.cos(myTheta) * r, Math.sin(myTheta) * r), faction);
			}

			setProgress(progressBar, 0);
			appendProgressText(progressText, "Calculating course to steer...\n");

			// Progress restarts against the filtered count.
			size = rogueSystems.size();
			done = 0;

			for(final RogueSystem rogueSystem : rogueSystems) {

				Faction closestFaction = null;
				double closestDistance = 0d;
				setProgress(progressBar, (++done * 100) / size);

				for(final Map.Entry<Point2D, Faction> entry : navPoints.entrySet()) {

					final Point2D point = entry.getKey();
					final double dX = rogueSystem.getGalacticX() - point.getX();
					final double dY = rogueSystem.getGalacticY() - point.getY();
					final double distance = Math.sqrt(dX * dX + dY * dY);

					// closestFaction starts null, so the first point is always taken. Later points
					// win only when strictly nearer, so a tie goes to the point met first in
					// HashMap iteration order.
					if(closestFaction == null || distance < closestDistance) {
						closestDistance = distance;
						closestFaction = entry.getValue();
					}
				}

				// clusters is positive here, so there is at least one nav point and closestFaction
				// is set.
				closestFaction.getFactionController().seed(rogueSystem, context, closestFaction);
			}
		}
	}

	/**
	 * Each solar system that is not a starter system, has remarks, has a filament field and lies
	 * inside the neutral band gets its own new roamer faction, seeded in that system. The number
	 * of roamer factions therefore equals the number of such systems.
	 */
	public static void initializeAIRoamerFactions(final DiasporaContext context, final GalacticModel galacticModel, final JProgressBar progressBar, final JTextArea progressText) {

		RoamerGroupStaticData.init();

		setProgress(progressBar, 0);
		appendProgressText(progressText, "Detecting Extra-System Hazards...\n");

		// Filtered on a copy so the model's map stays intact.
		final LinkedList<SolarModel> solarModels = new LinkedList<SolarModel>(galacticModel.getSolarModelsByUID().values());
		final Iterator<SolarModel> i = solarModels.iterator();
		int size = solarModels.size();
		int done = 0;

		while(i.hasNext()) {

			final SolarModel solarModel = i.next();
			setProgress(progressBar, (++done * 100) / size);
			final double proportionalDistanceFromCentre = solarModel.getProportionalDistanceFromCentre();

			// A system is dropped if any test fails. The band test keeps 0.85 to 1.0 inclusive.
			if(solarModel.isStarterSystem() || !solarModel.hasRemarks() || solarModel.getFilamentField() == null || proportionalDistanceFromCentre < GameFactory.NEUTRAL_ZONE_RADIUS_START || proportionalDistanceFromCentre > GameFactory.NEUTRAL_ZONE_RADIUS_END) {
				i.remove();
			}
		}

		for(final SolarModel solarModel : solarModels) {

			final Faction faction = createRoamerFaction(context, solarModel);
			faction.init(context);
			context.getFactionManager().addFaction(faction);

			faction.getFactionController().seed(solarModel.getVolume(), context, faction);
		}
	}

	/**
	 * One privateer faction is seeded in a limited number of non-starter rogue systems inside the
	 * neutral band.
	 */
	public static void initializeAIPrivateerFaction(final DiasporaContext context, final GalacticModel galacticModel, final JProgressBar progressBar, final JTextArea progressText) {

		setProgress(progressBar, 0);
		appendProgressText(progressText, "Selecting Waypoints...\n");

		final Faction faction = createPrivateerFaction(context);
		faction.init(context);
		context.getFactionManager().addFaction(faction);

		final LinkedList<SolarModel> solarModels = new LinkedList<SolarModel>(galacticModel.getSolarModelsByUID().values());
		final Iterator<SolarModel> i = solarModels.iterator();
		final int size = solarModels.size();
		int done = 0;

		while(i.hasNext()) {

			final SolarModel solarModel = i.next();
			setProgress(progressBar, (++done * 100) / size);
			final double proportionalDistanceFromCentre = solarModel.getProportionalDistanceFromCentre();

			// The instanceof test keeps only systems whose volume is a RogueSystem.
			if(solarModel.isStarterSystem() || proportionalDistanceFromCentre < GameFactory.NEUTRAL_ZONE_RADIUS_START || proportionalDistanceFromCentre > GameFactory.NEUTRAL_ZONE_RADIUS_END || !(solarModel.getVolume() instanceof RogueSystem)) {
				i.remove();
			}
		}

		// The cast happens before the division, so the truncated 3 * sqrt(n) is integer-divided by
		// 5. Example: 400 systems give 60 / 5 = 12. Two systems give 4 / 5 = 0, and nothing is
		// seeded. The count reads the generator key from the context's galactic model, not from
		// the parameter.
		final int ships = (int)(3d * Math.sqrt(context.getGalacticModel().getGeneratorKey().getTotalSolarSystems())) / 5;
		// Shuffled with the Collections default random source, not the context randomizer. If
		// there are fewer candidates than ships, every candidate is used.
		Collections.shuffle(solarModels);
		final Iterator<SolarModel> i2 = solarModels.iterator();
		int index = 0;

		while(i2.hasNext() && index < ships) {
			final SolarModel solarModel = i2.next();
			faction.getFactionController().seed(solarModel.getVolume(), context, faction);
			index += 1;
		}
	}

	/**
	 * Only creates, initialises and registers the faction; no systems are seeded and no progress
	 * is reported.
	 */
	public static void initializeAIIndependentFaction(final DiasporaContext context, final GalacticModel galacticModel, final JProgressBar progressBar, final JTextArea progressText) {

		final Faction faction = createIndependentFaction(context);
		faction.init(context);
		context.getFactionManager().addFaction(faction);
	}

	/**
	 * Seeds the single abandoned faction in every system inside the neutral band. Unlike the other
	 * band filters, this one does not exclude starter systems, and it reports no progress.
	 */
	public static void initializeAIAbandonedFaction(final DiasporaContext context, final GalacticModel galacticModel, final JProgressBar progressBar, final JTextArea progressText) {

		final Faction faction = createAbandonedFaction(context);
		faction.init(context);
		context.getFactionManager().addFaction(faction);

		// A copy of the models, filtered down to the band.
		final LinkedList<SolarModel> solarModels = new LinkedList<SolarModel>(galacticModel.getSolarModelsByUID().values());
		final Iterator<SolarModel> i = solarModels.iterator();
		final int size = solarModels.size();
		int done = 0;

		while(i.hasNext()) {
			final double proportionalDistanceFromCentre = i.next().getProportionalDistanceFromCentre();
			if(proportionalDistanceFromCentre < NEUTRAL_ZONE_RADIUS_START || proportionalDistanceFromCentre > NEUTRAL_ZONE_RADIUS_END) {
				i.remove();
			}
		}

		for(final SolarModel solarModel : solarModels) {

			faction.getFactionController().seed(solarModel.getVolume(), context, faction);
		}
	}

	/**
	 * The aegis faction count uses the same formula as the outcast clusters. Candidates are
	 * non-starter systems in the neutral band with at least one rocky planet that
	 * AegisGroupStaticData accepts as a core candidate.
	 */
	public static void initializeAIAegisFactions(final DiasporaContext context, final GalacticModel galacticModel, final JProgressBar progressBar, final JTextArea progressText) {

		final int factions = (int)(Math.sqrt(galacticModel.getGeneratorKey().getTotalSolarSystems()) / 2d);

		if(factions > 0) {

			setProgress(progressBar, 0);
			appendProgressText(progressText, "Mapping Filaments...\n");

			final LinkedList<SolarModel> solarModels = new LinkedList<SolarModel>(galacticModel.getSolarModelsByUID().values());
			final int size = solarModels.size();
			int done = 0;

			final Iterator<SolarModel> i = solarModels.iterator();

			while(i.hasNext()) {

				final SolarModel solarModel = i.next();
				setProgress(progressBar, (++done * 100) / size);
				final double proportionalDistanceFromCentre = solarModel.getProportionalDistanceFromCentre();

				// The band test is inclusive at both ends, matching the other neutral-band
				// filters.
				if(!(proportionalDistanceFromCentre >= GameFactory.NEUTRAL_ZONE_RADIUS_START && proportionalDistanceFromCentre <= GameFactory.NEUTRAL_ZONE_RADIUS_END) || solarModel.isStarterSystem()) {
					i.remove();
					continue;
				}

				boolean aegisCoreCandidate = false;

				for(final RockyPlanet rockyPlanet : solarModel.getRockyPlanets()) {
					if(AegisGroupStaticData.isCoreCandidate(rockyPlanet)) {
						aegisCoreCandidate = true;
						break;
					}
				}

				if(!aegisCoreCandidate) {
					i.remove();
				}
			}

			setProgress(progressBar, 0);
			appendProgressText(progressText, "Checking for aberrations...\n");

			final int total = factions;
			int index = 0;

			// Shuffled, and then each new faction takes one system from the front, so no two aegis
			// factions share a system. Example: 10 factions wanted but only 3 candidates give
			// three factions; then the bar is set to 100 and the loop stops.
			Collections.shuffle(solarModels);

			for(int i3 = 0; i3 < factions; i3++) {

				// Stops early when there are fewer candidates than factions.
				if(solarModels.size() == 0) {
					setProgress(progressBar, 100);
					break;
				}

				final Faction faction = createAegisFaction(context);
				faction.init(context);
				context.getFactionManager().addFaction(faction);

				// removeFirst takes the next shuffled candidate, shrinking the list by one per
				// faction.
				faction.getFactionController().seed(solarModels.removeFirst().getVolume(), context, faction);
				setProgress(progressBar, (++index * 100) / total);
			}
		}
	}

	/**
	 * Splits the systems between 0.25 and 0.85 among a ring of regional points, each owned by one
	 * interior faction, and gives every such system to the faction whose point is nearest. The
	 * empire owns three points and the federation five, so each can cover more systems than a
	 * single-point random faction.
	 */
	public static void initializeAIInteriorFactions(final DiasporaContext context, final GalacticModel galacticModel, final JProgressBar progressBar, final JTextArea progressText) {

		// Runs before any interior faction is created.
		InteriorGroupStaticData.init();
		final Random randomizer = context.getRandomizer();
		// At least 20 segments. Example: 1000 systems give sqrt(800) = 28.28, truncated to 28. 300
		// systems give sqrt(240) = 15, which is raised to 20.
		final int total = Math.max(20, (int)Math.sqrt((double)galacticModel.getGeneratorKey().getTotalSolarSystems() * 0.8d));


		if(total > 0) {

			setProgress(progressBar, 0);
			appendProgressText(progressText, "Cataloging systems...\n");

			final int numEmpireSegments = 3;
			final int numFederationSegments = 5;
			// With total at least 20 this is at least 12, so the nextInt bound below is at least 6
			// and stays positive.
			final int numRemainingSegments = total - numEmpireSegments - numFederationSegments;

			// Segments are filled in this order: one random faction, three empire slots, 3 +
			// nextInt(remaining - 6) random factions, five federation slots, then random factions
			// up to total. Example for total 20: remaining is 12, so 3 to 8 random factions follow
			// the empire. With 3, p reaches 12 after the federation, and eight more fill the
			// array. The largest draw leaves p at total - 3, so the array never overflows.
			final Faction[] segments = new Faction[total];
			int p = 0;

			segments[p++] = createInteriorRandomFaction(context);
			final Faction empireFaction = createInteriorEmpireFaction(context);
			for(int x = 0; x < numEmpireSegments; x++) {
				segments[p++] = empireFaction;
			}

			final int numInteriorSegments = 3 + randomizer.nextInt(numRemainingSegments - 6);
			for(int x = 0; x < numInteriorSegments; x++) {
				segments[p++] = createInteriorRandomFaction(context);
			}

			final Faction federationFaction = createInteriorFederationFaction(context);
			for(int x = 0; x < numFederationSegments; x++) {
				segments[p++] = federationFaction;
			}

			while(p < segments.length) {
				segments[p++] = createInteriorRandomFaction(context);
			}

			final Map<Point2D, Faction> regionalFaction = new HashMap<Point2D, Faction>();
			// Points are spaced evenly around the centre from a random start angle, with radii
			// between 0.3 and 0.85 of the cluster extent. Segment i gets the i-th point, so the
			// empire's slots sit next to each other on the ring, and so do the federation's.
			final double angleStep= Math.PI * 2d / (double)total;
			double angle = context.getRandomizer().nextDouble() * Math.PI * 2d;

			for(int i = 0; i < total; i++) {

				angle += angleStep;
				final double r = galacticModel.getGeneratorKey().getClusterExtent() * (0.3d + (context.getRandomizer().nextDouble() * 0.55d));
				regionalFaction.put(new Point2D.Double(Math.cos(angle) * r, Math.sin(angle) * r), segments[i]);
			}

			// Iterates the model's own values; systems outside the band are skipped, not removed.
			final Collection<SolarModel> solarModels = galacticModel.getSolarModelsByUID().values();
			final int size = solarModels.size();
			int done = 0;

			for(final SolarModel solarModel : solarModels) {

				setProgress(progressBar, (++done * 100) / size);
				final double proportionalDistanceFromCentre = solarModel.getProportionalDistanceFromCentre();

				// Open interval: systems at exactly 0.25 belong to the involved step, and those at
				// 0.85 or beyond are left to the neutral-band groups.
				if(!(proportionalDistanceFromCentre > 0.25 && proportionalDistanceFromCentre < 0.85)) {
					continue;
				}

				Faction closestFaction = null;
				double closestDistance = 0d;

				for(final Map.Entry<Point2D, Faction> entry : regionalFaction.entrySet()) {

					final Point2D point = entry.getKey();
					final double dx = solarModel.getVolume().getGalacticX() - point.getX();
					final double dy = solarModel.getVolume().getGalacticY() - point.getY();
					final double distance = Math.sqrt(dx * dx + dy * dy);

					// As in the outcast assignment, the first point met wins a tie.
					if(closestFaction == null || distance < closestDistance) {
						closestDistance = distance;
						closestFaction = entry.getValue();
					}
				}

				// The point map is never empty here, so closestFaction is set.
				closestFaction.getFactionController().seed(solarModel.getVolume(), context, closestFaction);
			}
		}
	}

	/**
	 * Wires a complete context from the given state. An empty species collection is replaced by
	 * fresh core species that take new UIDs from uidManager. Every manager is constructed before
	 * any init, because the context constructor needs them all and each init receives that
	 * finished context. They are then initialised in the order shown, three managers are started,
	 * and the game state is set last.
	 */
	private static DiasporaContext createGame(final long clockTimeInMillans, final float masterGain, final UIDManager uidManager,
			final ResourceZoneManager resourceZoneManager, final SettingsManager settingsManager, final Storyline storyline,
			Collection<Species> species, final Collection<Alliance> alliances, final Collection<Faction> factions,
			final Map<String, String> playerNamedObjects, final Map<String, String> aiNamedObjects, final GameState gameState) {

		// Each of the two pools runs a single thread with a fixed name, one for rendering and one
		// for asynchronous work.
		final ScheduledExecutorService rendererExecutorService = Executors.newScheduledThreadPool(1, new ThreadFactory() {

			public Thread newThread(final Runnable r) {
				return new Thread(r, "DiasporaRendererThread");
			}
		});

		final ScheduledExecutorService asyncExecutorService = Executors.newScheduledThreadPool(1, new ThreadFactory() {

			public Thread newThread(final Runnable r) {
				return new Thread(r, "DiasporaAsyncThread");
			}
		});

		// A save with no species still gets the four core species, with new UIDs taken from the
		// saved UID manager.
		if(species.size() == 0) {
			species = createCoreSpecies(uidManager);
		}

		final InterceptionManager interceptionManager = new DefaultInterceptionManager();
		final DefaultDiasporaClock clock = new DefaultDiasporaClock(clockTimeInMillans);
		final UserClockController clockController = new UserClockController();
		final AudioManager audioManager = new DefaultAudioManager(masterGain);
		final TaskManager taskManager = new DefaultTaskManager();
		final FrameManager frameManager = new DefaultFrameManager();
		final GameStatusManager statusManager = new GameStatusManager();
		final SpeciesManager speciesManager = new DefaultSpeciesManager(species);
		final AllianceManager allianceManager = new DefaultAllianceManager(alliances);
		final FactionManager factionManager = new DefaultFactionManager(factions);
		final AgentManager agentManager = new AgentManager();
		final AIManager aIManager = new AIManager();
		final MobileHullDesignManager mobileHullDesignManager = new MobileHullDesignManager();

		final DiasporaContext context = new DiasporaContext(

				clock, clockController, rendererExecutorService, asyncExecutorService, interceptionManager,
				frameManager, statusManager, audioManager, taskManager, speciesManager,
				allianceManager, factionManager, uidManager, agentManager, aIManager, playerNamedObjects,
				aiNamedObjects, resourceZoneManager, settingsManager, mobileHullDesignManager, storyline
		);

		clockController.init(context);
		taskManager.init(context);
		interceptionManager.init(context);
		speciesManager.init(context);
		allianceManager.init(context);
		factionManager.init(context);
		frameManager.init(context);
		agentManager.init(context);
		aIManager.init(context);
		audioManager.init(context);
		resourceZoneManager.init(context);
		storyline.init(context);
		// These three start only after every init call has returned.
		interceptionManager.start();
		agentManager.start();
		aIManager.start();

		statusManager.setGameState(gameState);

		return context;
	}

	/**
	 * Saves straight to the last file when there is one and it is writable; otherwise asks for a
	 * file. The catch here sees only errors thrown before the background save starts. Failures
	 * during encoding are reported by the worker thread itself.
	 */
	public static void save(final Component parent, final DiasporaContext context, final boolean exitAfterSaving) {

		if(lastSaveFile == null || !lastSaveFile.canWrite()) {
			saveAs(parent, context, exitAfterSaving);
		}
		else {

			try {
				saveAs(lastSaveFile, context, exitAfterSaving);
			}
			catch(final Exception e) {

				e.printStackTrace();
				JOptionPane.showMessageDialog(parent, e.toString(), "Save Failed", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Shows a save chooser and refuses any folder that is the working directory or lies beneath
	 * it, walking up the chosen folder's parents to the root. On approval the folder is stored in
	 * saveDirectory and in the preferences before the save starts, even if that save later fails.
	 */
	public static void saveAs(final Component parent, final DiasporaContext context, final boolean exitAfterSaving) {

		// Opens in the remembered folder, or in the default one when none is set.
		final JFileChooser fileChooser = new JFileChooser(saveDirectory);
		fileChooser.setMultiSelectionEnabled(false);

		if(fileChooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {

			final File newSaveDirectory = fileChooser.getCurrentDirectory();
			File parentDirectory = newSaveDirectory;

			// When user.dir is unset, the installation check is skipped.
			final String cwd = System.getProperty("user.dir");

			if(cwd != null) {

				final File workingDirectory = new File(cwd);

				// Example: if the working directory is the game folder and the user picks a
				// subfolder of it, the walk reaches the game folder on the first parent step and
				// the save is refused.
				while(parentDirectory != null) {

					if(parentDirectory.equals(workingDirectory)) {

						JOptionPane.showMessageDialog(parent, "Save files must not be kept in the game installation directory", "Save Failed", JOptionPane.ERROR_MESSAGE);
						return;
					}
					else {
						parentDirectory = parentDirectory.getParentFile();
					}
				}
			}

			GameFactory.saveDirectory = newSaveDirectory;
			preferences.put("saveDirectory", GameFactory.saveDirectory.getAbsolutePath());

			try {
				saveAs(fileChooser.getSelectedFile(), context, exitAfterSaving);
			}
			catch(final Exception e) {

				e.printStackTrace();
				JOptionPane.showMessageDialog(parent, e.toString(), "Save Failed", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Loads with the default failure handling, which shows the error and redisplays a StartMenu
	 * parent. The context is passed on so it can be paused during decoding and disposed once the
	 * new game is built.
	 */
	public static boolean load(final Component parent, final DiasporaContext wastedContext) {
		return load(parent, wastedContext, new DefaultLoadFailureCallback(parent));
	}

	/**
	 * Returns true as soon as a file is chosen and the background load starts, not when loading
	 * succeeds; false means the user cancelled. The chosen file becomes lastSaveFile, so a later
	 * save() writes back to it.
	 */
	public static boolean load(final Component parent, final DiasporaContext context, final GameLoadCallback loadCallback) {

		final JFileChooser fileChooser = new JFileChooser(saveDirectory);
		fileChooser.setFileFilter(new FileFilter() {

			public String getDescription() {
				return "Diaspora Save Files (.dsf)";
			}

			@SuppressWarnings("synthetic-access")
			public boolean accept(final File f) {
				// Folders stay listed so the user can navigate; among files, only names ending in
				// .dsf are offered.
				return f.isDirectory() || f.getName().endsWith(".dsf");
			}
		});
		fileChooser.setMultiSelectionEnabled(false);

		if(fileChooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
			// The folder and file are remembered before the load runs, so they persist even if
			// decoding fails.
			saveDirectory = fileChooser.getCurrentDirectory();
			preferences.put("saveDirectory", saveDirectory.getAbsolutePath());
			lastSaveFile = fileChooser.getSelectedFile();
			load(parent, fileChooser.getSelectedFile(), context, loadCallback);
			return true;
		}

		return false;
	}

	/**
	 * Snapshots the context into a SaveFile. The clock is held with a pause lock and tasks are
	 * suspended first, then BigLock is taken while state is read. BigLock is released before the
	 * pause and suspension are undone, and the nested finally blocks restore both even if reading
	 * throws.
	 */
	private static final SaveFile getSaveFile(final DiasporaContext context) {

		final DiasporaClock clock = context.getClock();

		// A named pause lock; the clock stays paused until this exact lock is released in the
		// outer finally.
		final PauseLock lock = new PauseLock("saving");
		clock.pause(lock);
		context.getTaskManager().suspend();

		try {

			// Taken after the pause and suspend, and released before them.
			final ReentrantLock bigLock = BigLock.getLock();
			bigLock.lock();

			try {

				final List<Species> species = context.getSpeciesManager().getSpecies();
				final Collection<Alliance> alliances = context.getAllianceManager().getAlliances();
				final Collection<Faction> factions = context.getFactionManager().getFactions();

				final Point2D viewOrigin = context.getFrameManager().getGalaxyFrame().getViewOrigin();
				final double zoomFactor = context.getFrameManager().getGalaxyFrame().getZoomFactor();

				final List<Double> viewSettings = new LinkedList<Double>();
				viewSettings.add(viewOrigin.getX());
				viewSettings.add(viewOrigin.getY());
				viewSettings.add(zoomFactor);
				// The galaxy view's origin x, origin y and zoom factor, in that order, are stored
				// in the player faction's AI double values before the SaveFile is built, so the
				// view is saved with the faction's variable store.
				context.getFactionManager().getPlayerFaction().getVariableStore().putAIDoubleList(56, viewSettings);

				// Encoding happens after this returns, outside BigLock and with tasks resumed,
				// while the caller's own pause lock still holds the clock.
				return new SaveFile(context.getGalacticModel().getGeneratorKey(), clock.getTimeInMillans(), context.getAudioManager().getMasterGain(), context.getUIDManager(),
						context.getResourceZoneManager(), context.getSettingsManager(), context.getStoryline(),
						species, alliances, factions, context.getGalacticModel().getGalacticModelSaveData(), context.getPlayerNamedObjects(), context.getAINamedObjects());
			}
			finally {
				bigLock.unlock();
			}
		}
		finally {
			clock.release(lock);
			context.getTaskManager().resume();
		}
	}

	private static final void restoreSaveFile(final SaveFile saveFile, final DiasporaContext context) {

		if(context != null) {
			context.getTaskManager().dispose();
			context.getRendererExecutorService().shutdownNow();
			context.getAudioManager().dispose();
			context.getFrameManager().dispose();
		}

		createGame(saveFile);
	}

	/**
	 * Does nothing when there is no galactic model. The .dsf suffix is added if missing, the game
	 * is encoded through gzip and a 64 KiB buffer into a temporary file, and that file is moved
	 * over the target only after the encoder closes. An existing save is therefore replaced only
	 * by a fully encoded one, and a failure leaves it in place.
	 */
	private static final void saveAs(final File file, final DiasporaContext context, final boolean exitAfterSaving) throws IOException {

		if(context.getGalacticModel() != null) {

			final GeneralProgressDialog dlg = new GeneralProgressDialog("Saving");

			// Encoding runs on its own thread so the dialog can show progress. The dialog is made
			// visible later on the event thread, queued before the thread starts so that the
			// thread's hide always follows it.
			final Thread worker = new Thread() {

				@Override
				public void run() {

					// A second pause lock, separate from the one getSaveFile takes, keeps the
					// clock held through encoding and the move.
					final PauseLock lock = new PauseLock("saving");
					context.getClock().pause(lock);

					try {
						File target = file;
						if(!target.getName().endsWith(".dsf")) {
							// Example: a chosen name of game becomes game.dsf in the same folder,
							// while game.dsf is kept as it is.
							target = new File(target.getParentFile(), target.getName() + ".dsf");
						}

						// The temporary file sits beside the target, so the move stays within one
						// folder. Example: game.dsf is first written as game.dsf_tmp.
						final File tmp = new File(target.getAbsolutePath() + "_tmp");
						final SaveFile saveFile = getSaveFile(context);
						final GameEncoder encoder = new GameEncoder(new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(tmp)), 65536), dlg);

						try {
							encoder.persistSaveFile(saveFile);
						}
						finally {
							encoder.close();
						}

						// REPLACE_EXISTING lets the move overwrite an earlier save with the same
						// name; without it, Files.move fails when the target already exists.
						Files.move(FileSystems.getDefault().getPath(tmp.getAbsolutePath()),
								FileSystems.getDefault().getPath(target.getAbsolutePath()), StandardCopyOption.REPLACE_EXISTING);

						// Recorded only after the move succeeds, so save() reuses a file that
						// exists.
						lastSaveFile = target;

						if(exitAfterSaving) {
							// System.exit does not return, so the finally block below does not run
							// on this path.
							System.exit(0);
						}
					}
					catch(final Exception e) {

						e.printStackTrace();

						SwingUtilities.invokeLater(new Runnable() {

							public void run() {
								JOptionPane.showMessageDialog(null, e.toString(), "Save Failed", JOptionPane.ERROR_MESSAGE);
							}
						});
					}
					finally {
						// The dialog is destroyed and the pause lock released whether the save
						// succeeded or failed.
						dlg.destroy();
						context.getClock().release(lock);
					}
				}
			};

			SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					dlg.pack();
					dlg.setLocationRelativeTo(null);
					dlg.setVisible(true);
				}
			});
			worker.start();
		}
	}

	/**
	 * The worker pauses the running game if there is one, decodes the whole file, and only then
	 * hands the SaveFile to the event thread, which disposes the old context and builds the new
	 * one. Exceptions and Errors from decoding go to the callback. A failure while restoring is
	 * fatal and exits with status 1.
	 */
	private static final void load(final Component parent, final File file, final DiasporaContext context, final GameLoadCallback loadCallback) {

		final GeneralProgressDialog dlg = new GeneralProgressDialog("Loading");

		final Thread worker = new Thread() {

			@Override
			public void run() {

				final PauseLock lock = new PauseLock("loading");

				// A null context is allowed; there is then nothing to pause, release or dispose.
				if(context != null) {
					context.getClock().pause(lock);
				}

				try {

					// Read with the same gzip and 64 KiB buffering used for writing. A file that
					// is not gzip fails when the GZIPInputStream is constructed, and the failure
					// goes to the callback.
					final GameDecoder decoder = new GameDecoder(new BufferedInputStream(new GZIPInputStream(new FileInputStream(file)), 65536), dlg);
					final SaveFile saveFile;
					try {
						saveFile = decoder.readSaveFile();
					}
					finally {
						decoder.close();
					}

					SwingUtilities.invokeLater(new Runnable() {

						public void run() {

							try {
								restoreSaveFile(saveFile, context);
							}
							catch(final Exception e) {

								e.printStackTrace();
								JOptionPane.showMessageDialog(null, "See diaspora.log for more details", "Failed to restore save file", JOptionPane.ERROR_MESSAGE);
								System.exit(1);
							}
						}
					});
				}
				catch(final Exception e) {
					// Checked exceptions and runtime exceptions from opening or decoding are
					// reported here instead of escaping the thread.
					loadCallback.loadFailed(e);
				}
				catch(final Error e) {
					// Errors, such as running out of memory while decoding, go to the callback's
					// separate Error method.
					loadCallback.loadFailed(e);
				}
				finally {
					// Runs once the restore has been queued, not once it finishes. The old
					// context's pause lock is released here on every path.
					dlg.destroy();
					if(context != null) {
						context.getClock().release(lock);
					}
				}
			}
		};

		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				dlg.pack();
				dlg.setLocationRelativeTo(null);
				dlg.setVisible(true);
			}
		});
		worker.start();
	}

	/**
	 * Exports the given cargo limits through a save chooser. The chosen folder is remembered even
	 * if writing fails.
	 */
	public static void saveCargoLimits(final Component parent, final Map<String, FreightStoreLimits> freightStoreLimits) {

		final JFileChooser fileChooser = new JFileChooser(saveDirectory);
		fileChooser.setMultiSelectionEnabled(false);

		if(fileChooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {

			saveDirectory = fileChooser.getCurrentDirectory();
			preferences.put("saveDirectory", saveDirectory.getAbsolutePath());

			try {
				saveCargoLimitsAs(fileChooser.getSelectedFile(), freightStoreLimits);
			}
			catch(final Exception e) {

				e.printStackTrace();
				JOptionPane.showMessageDialog(parent, e.toString(), "Save Failed", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Adds .dcl if missing and writes through a temporary file that replaces the target only after
	 * the encoder closes. Exceptions are caught and shown here with no parent window, so
	 * saveCargoLimits shows no second message for them. A null map writes nothing.
	 */
	private static final void saveCargoLimitsAs(final File file, final Map<String, FreightStoreLimits> freightStoreLimits) throws IOException {

		if(freightStoreLimits != null) {

			try {
				File target = file;
				if(!target.getName().endsWith(".dcl")) {
					target = new File(target.getParentFile(), target.getName() + ".dcl");
				}

				final File tmp = new File(target.getAbsolutePath() + "_tmp");
				final CargoLimitEncoder encoder = new CargoLimitEncoder(new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(tmp))));

				try {
					encoder.persistFreightStoreLimits(freightStoreLimits);
				}
				finally {
					encoder.close();
				}

				Files.move(FileSystems.getDefault().getPath(tmp.getAbsolutePath()),
						FileSystems.getDefault().getPath(target.getAbsolutePath()), StandardCopyOption.REPLACE_EXISTING);
			}
			catch(final Exception e) {

				e.printStackTrace();
				JOptionPane.showMessageDialog(null, e.toString(), "Save Failed", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Returns null both when the user cancels and when decoding fails.
	 */
	public static Map<String, FreightStoreLimits> loadCargoLimits(final Component parent) {

		final JFileChooser fileChooser = new JFileChooser(saveDirectory);
		fileChooser.setFileFilter(new FileFilter() {

			public String getDescription() {
				return "Diaspora Cargo Limits (.dcl)";
			}

			@SuppressWarnings("synthetic-access")
			public boolean accept(final File f) {
				return f.isDirectory() || f.getName().endsWith(".dcl");
			}
		});
		fileChooser.setMultiSelectionEnabled(false);

		if(fileChooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
			saveDirectory = fileChooser.getCurrentDirectory();
			preferences.put("saveDirectory", saveDirectory.getAbsolutePath());
			return loadCargoLimits(parent, fileChooser.getSelectedFile());
		}

		return null;
	}

	/**
	 * The decoder is closed in finally after the result is read. Any exception, including a bad
	 * gzip header, is shown and turned into null.
	 */
	private static final Map<String, FreightStoreLimits> loadCargoLimits(final Component parent, final File file) {

		try {
			final CargoLimitDecoder decoder = new CargoLimitDecoder(new BufferedInputStream(new GZIPInputStream(new FileInputStream(file))));
			try {
				return decoder.readFreightStoreLimits();
			}
			finally {
				decoder.close();
			}
		}
		catch(final Exception e) {

			e.printStackTrace();
			JOptionPane.showMessageDialog(parent, e.toString(), "Load Failed", JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}

	/**
	 * Same export pattern as the cargo limits, with the .dmd suffix.
	 */
	public static void saveShipDesigns(final Component parent, final List<MobileHullDesign> shipDesigns) {

		final JFileChooser fileChooser = new JFileChooser(saveDirectory);
		fileChooser.setMultiSelectionEnabled(false);

		if(fileChooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {

			saveDirectory = fileChooser.getCurrentDirectory();
			preferences.put("saveDirectory", saveDirectory.getAbsolutePath());

			try {
				saveShipDesignsAs(fileChooser.getSelectedFile(), shipDesigns);
			}
			catch(final Exception e) {

				e.printStackTrace();
				JOptionPane.showMessageDialog(parent, e.toString(), "Save Failed", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * A null list writes nothing; otherwise the designs go to a temporary file, which is moved
	 * over the target, as with cargo limits.
	 */
	private static final void saveShipDesignsAs(final File file, final List<MobileHullDesign> shipDesigns) throws IOException {

		if(shipDesigns != null) {

			try {
				File target = file;
				if(!target.getName().endsWith(".dmd")) {
					target = new File(target.getParentFile(), target.getName() + ".dmd");
				}

				final File tmp = new File(target.getAbsolutePath() + "_tmp");
				final ShipDesignEncoder encoder = new ShipDesignEncoder(new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(tmp))));

				try {
					encoder.persistShipDesigns(shipDesigns);
				}
				finally {
					encoder.close();
				}

				Files.move(FileSystems.getDefault().getPath(tmp.getAbsolutePath()),
						FileSystems.getDefault().getPath(target.getAbsolutePath()), StandardCopyOption.REPLACE_EXISTING);
			}
			catch(final Exception e) {

				e.printStackTrace();
				JOptionPane.showMessageDialog(null, e.toString(), "Save Failed", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * The faction is handed to the decoder along with the stream. Null means the user cancelled or
	 * the load failed.
	 */
	public static List<MobileHullDesign> loadShipDesigns(final Component parent, final Faction faction) {

		final JFileChooser fileChooser = new JFileChooser(saveDirectory);
		fileChooser.setFileFilter(new FileFilter() {

			public String getDescription() {
				return "Diaspora Ship Designs (.dmd)";
			}

			@SuppressWarnings("synthetic-access")
			public boolean accept(final File f) {
				return f.isDirectory() || f.getName().endsWith(".dmd");
			}
		});
		fileChooser.setMultiSelectionEnabled(false);

		if(fileChooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
			saveDirectory = fileChooser.getCurrentDirectory();
			preferences.put("saveDirectory", saveDirectory.getAbsolutePath());
			return loadShipDesigns(parent, fileChooser.getSelectedFile(), faction);
		}

		return null;
	}

	private static final List<MobileHullDesign> loadShipDesigns(final Component parent, final File file, final Faction faction) {

		try {
			final ShipDesignDecoder decoder = new ShipDesignDecoder(new BufferedInputStream(new GZIPInputStream(new FileInputStream(file))));
			try {
				return decoder.readShipDesigns(faction);
			}
			finally {
				decoder.close();
			}
		}
		catch(final Exception e) {

			e.printStackTrace();
			JOptionPane.showMessageDialog(parent, e.toString(), "Load Failed", JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}

	/**
	 * Same export pattern, with the .dsd suffix for static hull designs.
	 */
	public static void saveStructureDesigns(final Component parent, final List<StaticHullDesign> structureDesigns) {

		final JFileChooser fileChooser = new JFileChooser(saveDirectory);
		fileChooser.setMultiSelectionEnabled(false);

		if(fileChooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {

			saveDirectory = fileChooser.getCurrentDirectory();
			preferences.put("saveDirectory", saveDirectory.getAbsolutePath());

			try {
				saveStructureDesignsAs(fileChooser.getSelectedFile(), structureDesigns);
			}
			catch(final Exception e) {

				e.printStackTrace();
				JOptionPane.showMessageDialog(parent, e.toString(), "Save Failed", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * A null list writes nothing; otherwise the temporary-file write and replacing move apply as
	 * above.
	 */
	private static final void saveStructureDesignsAs(final File file, final List<StaticHullDesign> structureDesigns) throws IOException {

		if(structureDesigns != null) {

			try {
				File target = file;
				if(!target.getName().endsWith(".dsd")) {
					target = new File(target.getParentFile(), target.getName() + ".dsd");
				}

				final File tmp = new File(target.getAbsolutePath() + "_tmp");
				final StructureDesignEncoder encoder = new StructureDesignEncoder(new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(tmp))));

				try {
					encoder.persistStructureDesigns(structureDesigns);
				}
				finally {
					encoder.close();
				}

				Files.move(FileSystems.getDefault().getPath(tmp.getAbsolutePath()),
						FileSystems.getDefault().getPath(target.getAbsolutePath()), StandardCopyOption.REPLACE_EXISTING);
			}
			catch(final Exception e) {

				e.printStackTrace();
				JOptionPane.showMessageDialog(null, e.toString(), "Save Failed", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Returns null on cancel or failure. Unlike ship designs, no faction is passed to the decoder.
	 */
	public static List<StaticHullDesign> loadStructureDesigns(final Component parent) {

		final JFileChooser fileChooser = new JFileChooser(saveDirectory);
		fileChooser.setFileFilter(new FileFilter() {

			public String getDescription() {
				return "Diaspora Structure Designs (.dsd)";
			}

			@SuppressWarnings("synthetic-access")
			public boolean accept(final File f) {
				return f.isDirectory() || f.getName().endsWith(".dsd");
			}
		});
		fileChooser.setMultiSelectionEnabled(false);

		if(fileChooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {

			saveDirectory = fileChooser.getCurrentDirectory();
			preferences.put("saveDirectory", saveDirectory.getAbsolutePath());
			return loadStructureDesigns(parent, fileChooser.getSelectedFile());
		}

		return null;
	}

	private static final List<StaticHullDesign> loadStructureDesigns(final Component parent, final File file) {

		try {
			final StructureDesignDecoder decoder = new StructureDesignDecoder(new BufferedInputStream(new GZIPInputStream(new FileInputStream(file))));
			try {
				return decoder.readStructureDesigns();
			}
			finally {
				decoder.close();
			}
		}
		catch(final Exception e) {

			e.printStackTrace();
			JOptionPane.showMessageDialog(parent, e.toString(), "Load Failed", JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}

	/**
	 * Same export pattern, with the .dag suffix; the faction and the agent are encoded together.
	 */
	public static void saveAgent(final Component parent, final Faction faction, final Agent agent) {

		final JFileChooser fileChooser = new JFileChooser(saveDirectory);
		fileChooser.setMultiSelectionEnabled(false);

		if(fileChooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {

			saveDirectory = fileChooser.getCurrentDirectory();
			preferences.put("saveDirectory", saveDirectory.getAbsolutePath());

			try {
				saveAgentAs(fileChooser.getSelectedFile(), faction, agent);
			}
			catch(final Exception e) {

				e.printStackTrace();
				JOptionPane.showMessageDialog(parent, e.toString(), "Save Failed", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * A null agent writes nothing; errors are shown here with no parent window.
	 */
	private static final void saveAgentAs(final File file, final Faction faction, final Agent agent) throws IOException {

		if(agent != null) {

			try {
				File target = file;
				if(!target.getName().endsWith(".dag")) {
					target = new File(target.getParentFile(), target.getName() + ".dag");
				}

				final File tmp = new File(target.getAbsolutePath() + "_tmp");
				final AgentEncoder encoder = new AgentEncoder(new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(tmp))));

				try {
					encoder.persistAgent(faction, agent);
				}
				finally {
					encoder.close();
				}

				Files.move(FileSystems.getDefault().getPath(tmp.getAbsolutePath()),
						FileSystems.getDefault().getPath(target.getAbsolutePath()), StandardCopyOption.REPLACE_EXISTING);
			}
			catch(final Exception e) {

				e.printStackTrace();
				JOptionPane.showMessageDialog(null, e.toString(), "Save Failed", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Returns the encoded form from the decoder rather than an Agent; null on cancel or failure.
	 */
	public static EncodedAgent loadAgent(final Component parent) {

		final JFileChooser fileChooser = new JFileChooser(saveDirectory);
		fileChooser.setFileFilter(new FileFilter() {

			public String getDescription() {
				return "Diaspora Agent (.dag)";
			}

			@SuppressWarnings("synthetic-access")
			public boolean accept(final File f) {
				return f.isDirectory() || f.getName().endsWith(".dag");
			}
		});
		fileChooser.setMultiSelectionEnabled(false);

		if(fileChooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {

			saveDirectory = fileChooser.getCurrentDirectory();
			preferences.put("saveDirectory", saveDirectory.getAbsolutePath());
			return loadAgent(parent, fileChooser.getSelectedFile());
		}

		return null;
	}

	private static final EncodedAgent loadAgent(final Component parent, final File file) {

		try {
			final AgentDecoder decoder = new AgentDecoder(new BufferedInputStream(new GZIPInputStream(new FileInputStream(file))));
			try {
				return decoder.readEncodedAgent();
			}
			finally {
				decoder.close();
			}
		}
		catch(final Exception e) {

			e.printStackTrace();
			JOptionPane.showMessageDialog(parent, e.toString(), "Load Failed", JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}

	/**
	 * Returns true only when the fleet file was written and moved into place. Cancelling, a null
	 * fleet or any error gives false.
	 */
	public static boolean saveFleet(final Component parent, final Fleet fleet, final String name, final String description) {

		final JFileChooser fileChooser = new JFileChooser(saveDirectory);
		fileChooser.setMultiSelectionEnabled(false);

		if(fileChooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {

			saveDirectory = fileChooser.getCurrentDirectory();
			preferences.put("saveDirectory", saveDirectory.getAbsolutePath());

			try {
				return saveFleetAs(fileChooser.getSelectedFile(), fleet, name, description);
			}
			catch(final Exception e) {

				e.printStackTrace();
				JOptionPane.showMessageDialog(parent, e.toString(), "Save Failed", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}

		return false;
	}

	/**
	 * The name and description are encoded together with the fleet under the .dfl suffix. Only
	 * this export reports success to its caller.
	 */
	private static final boolean saveFleetAs(final File file, final Fleet fleet, final String name, final String description) throws IOException {

		if(fleet != null) {

			try {
				File target = file;
				if(!target.getName().endsWith(".dfl")) {
					target = new File(target.getParentFile(), target.getName() + ".dfl");
				}

				final File tmp = new File(target.getAbsolutePath() + "_tmp");
				final FleetEncoder encoder = new FleetEncoder(new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(tmp))));

				try {
					encoder.persistFleet(name, description, fleet);
				}
				finally {
					encoder.close();
				}

				Files.move(FileSystems.getDefault().getPath(tmp.getAbsolutePath()),
						FileSystems.getDefault().getPath(target.getAbsolutePath()), StandardCopyOption.REPLACE_EXISTING);

				return true;
			}
			catch(final Exception e) {

				e.printStackTrace();
				JOptionPane.showMessageDialog(null, e.toString(), "Save Failed", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}

		return false;
	}

	/**
	 * Returns the decoded EncodedFleet, or null on cancel or failure.
	 */
	public static EncodedFleet loadFleet(final Component parent) {

		final JFileChooser fileChooser = new JFileChooser(saveDirectory);
		fileChooser.setFileFilter(new FileFilter() {

			public String getDescription() {
				return "Diaspora Fleet (.dfl)";
			}

			@SuppressWarnings("synthetic-access")
			public boolean accept(final File f) {
				return f.isDirectory() || f.getName().endsWith(".dfl");
			}
		});
		fileChooser.setMultiSelectionEnabled(false);

		if(fileChooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {

			saveDirectory = fileChooser.getCurrentDirectory();
			preferences.put("saveDirectory", saveDirectory.getAbsolutePath());
			return loadFleet(parent, fileChooser.getSelectedFile());
		}

		return null;
	}

	private static final EncodedFleet loadFleet(final Component parent, final File file) {

		try {
			final FleetDecoder decoder = new FleetDecoder(new BufferedInputStream(new GZIPInputStream(new FileInputStream(file))));
			try {
				return decoder.readEncodedFleet();
			}
			finally {
				decoder.close();
			}
		}
		catch(final Exception e) {

			e.printStackTrace();
			JOptionPane.showMessageDialog(parent, e.toString(), "Load Failed", JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}

	/**
	 * Chooses a faction's founding species by group. Interior draws nextInt(6): 0 reuses the last
	 * InteriorOther species, creating one if none exists, 1 and 2 create a new one, and 3 to 5 use
	 * the last InteriorCommon species, so half of interior factions share it. Outcast follows the
	 * same split with the outcast types. Roamer tries InteriorOther one time in four, falls back
	 * to InteriorCommon, and never creates a species.
	 */
	public static Species initSpecies(final DiasporaContext context, final Group groupType) {

		switch(groupType) {

			case Empire:
			case Federation:
				return context.getSpeciesManager().getLastSpecies(SpeciesType.InteriorCommon);
			case Roamer:

				switch(context.getRandomizer().nextInt(4)) {
					case 0:

						Species species = context.getSpeciesManager().getLastSpecies(SpeciesType.InteriorOther);

						if(species == null) {
							species = context.getSpeciesManager().getLastSpecies(SpeciesType.InteriorCommon);
						}

						return species;
					default:
						return context.getSpeciesManager().getLastSpecies(SpeciesType.InteriorCommon);
				}

			case Human:
				return context.getSpeciesManager().getLastSpecies(SpeciesType.Terran);
			case Interior:

				switch(context.getRandomizer().nextInt(6)) {
					case 0:

						Species species = context.getSpeciesManager().getLastSpecies(SpeciesType.InteriorOther);

						if(species == null) {
							species = context.getSpeciesManager().createInteriorOtherSpecies();
						}

						return species;
					case 1:
					case 2:
						return context.getSpeciesManager().createInteriorOtherSpecies();
					default:
						return context.getSpeciesManager().getLastSpecies(SpeciesType.InteriorCommon);
				}
			case Involved:
				return context.getSpeciesManager().getLastSpecies(SpeciesType.InteriorInvolved);
			case Outcast:

				switch(context.getRandomizer().nextInt(6)) {
					case 0:

						Species species = context.getSpeciesManager().getLastSpecies(SpeciesType.OutcastOther);

						if(species == null) {
							species = context.getSpeciesManager().createOutcastOtherSpecies();
						}

						return species;
					case 1:
					case 2:
						return context.getSpeciesManager().createOutcastOtherSpecies();
					default:
						return context.getSpeciesManager().getLastSpecies(SpeciesType.OutcastCommon);
				}
			// These groups have no species; their faction creators pass null as well.
			case Abandoned:
			case Aegis:
			case Independent:
			case Privateer:
			default:
				return null;
		}
	}

	/**
	 * Default callback for load(parent, context). It keeps the parent so failure dialogs are
	 * placed over it.
	 */
	private static final class DefaultLoadFailureCallback implements GameLoadCallback {

		private final Component parent;

		public DefaultLoadFailureCallback(final Component parent) {
			this.parent = parent;
		}

		/**
		 * Logs the failure, then shows the message on the event thread, because this is called
		 * from the loading thread. A start menu that asked for the load is shown again.
		 */
		public void loadFailed(final Exception e) {

			// Logged with the stack trace before anything is shown.
			logger.log(Level.WARNING, "Load failed", e);

			SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					JOptionPane.showMessageDialog(parent, e.toString(), "Load Failed", JOptionPane.ERROR_MESSAGE);
					if(parent instanceof StartMenu) {
						((StartMenu) parent).display(true);
					}
				}
			});
		}

		/**
		 * An Error from loading is logged as severe and ends the process with status -1, with no
		 * dialog and no return to the menu.
		 */
		public void loadFailed(final Error e) {

			logger.log(Level.SEVERE, "Load failed", e);
			System.exit(-1);
		}
	}
}
