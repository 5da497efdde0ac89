/*
 * Bundles the state of one saved game: a galaxy generator key, a clock time, a master gain value,
 * UID, resource-zone and settings managers, a storyline, the species, alliance and faction
 * collections, galactic model data, and two string-to-string maps of named objects. It holds and
 * hands back these values and does no checking or computing of its own.
 */
package diaspora.game;

import diaspora.alliance.Alliance;
import diaspora.faction.Faction;
import diaspora.galactic.GalacticModelSaveData;
import diaspora.galactic.generator.GalaxyGeneratorKey;
import diaspora.resource.ResourceZoneManager;
import diaspora.settings.SettingsManager;
import diaspora.species.Species;
import diaspora.storyline.Storyline;
import diaspora.uid.UIDManager;

import java.util.Collection;
import java.util.Map;

public class SaveFile {
	
	private GalaxyGeneratorKey generatorKey;
	private long clockTimeInMillans;
	private float masterGain;
	private UIDManager uidManager;
	private ResourceZoneManager resourceZoneManager;
	private SettingsManager settingsManager;
	private Storyline storyline;
	private Collection<Species> species;
	private Collection<Alliance> alliances;
	private Collection<Faction> factions;
	private GalacticModelSaveData galacticModelSaveData;
	private Map<String, String> playerNamedObjects;
	private Map<String, String> aiNamedObjects;
	
	/**
	 * Leaves every reference field null and clockTimeInMillans and masterGain at zero. Species,
	 * settingsManager, storyline, galacticModelSaveData and both named-object maps have no setter,
	 * so after this constructor their getters return null.
	 */
	public SaveFile() {
	}
	
	/**
	 * Stores each argument reference as given, without copying. Later changes the caller makes to
	 * the passed collections or maps therefore show through the getters, and null arguments are
	 * kept as null.
	 */
	public SaveFile(GalaxyGeneratorKey generatorKey, long clockTimeInMillans, float masterGain, UIDManager uidManager,
			ResourceZoneManager resourceZoneManager, SettingsManager settingsManager, Storyline storyline, Collection<Species> species, Collection<Alliance> alliances, Collection<Faction> factions, GalacticModelSaveData galacticModelSaveData,
			Map<String, String> playerNamedObjects, Map<String, String> aiNamedObjects) {
		this.generatorKey = generatorKey;
		this.clockTimeInMillans = clockTimeInMillans;
		this.masterGain = masterGain;
		this.uidManager = uidManager;
		this.resourceZoneManager = resourceZoneManager;
		this.settingsManager = settingsManager;
		this.storyline = storyline;
		this.species = species;
		this.alliances = alliances;
		this.factions = factions;
		this.galacticModelSaveData = galacticModelSaveData;
		this.playerNamedObjects = playerNamedObjects;
		this.aiNamedObjects = aiNamedObjects;
	}

	public GalaxyGeneratorKey getGeneratorKey() {
		return generatorKey;
	}

	public void setGeneratorKey(GalaxyGeneratorKey generatorKey) {
		this.generatorKey = generatorKey;
	}

	public UIDManager getUIDManager() {
		return uidManager;
	}

	public void setUIDManager(UIDManager uidManager) {
		this.uidManager = uidManager;
	}

	public ResourceZoneManager getResourceZoneManager() {
		return resourceZoneManager;
	}

	public SettingsManager getSettingsManager() {
		return settingsManager;
	}

	public Storyline getStoryline() {
		return storyline;
	}

	public void setResourceZoneManager(ResourceZoneManager resourceZoneManager) {
		this.resourceZoneManager = resourceZoneManager;
	}

	public long getClockTimeInMillans() {
		return clockTimeInMillans;
	}

	public void setClockTimeInMillans(long clockTimeInMillans) {
		this.clockTimeInMillans = clockTimeInMillans;
	}

	public float getMasterGain() {
		return masterGain;
	}

	public void setMasterGain(float masterGain) {
		this.masterGain = masterGain;
	}

	public Collection<Species> getSpecies() {
		return species;
	}

	public Collection<Alliance> getAlliances() {
		return alliances;
	}

	public void setAlliances(Collection<Alliance> alliances) {
		this.alliances = alliances;
	}

	public Collection<Faction> getFactions() {
		return factions;
	}

	public void setFactions(Collection<Faction> factions) {
		this.factions = factions;
	}

	public GalacticModelSaveData getGalacticModelSaveData() {
		return galacticModelSaveData;
	}

	/**
	 * Returns the held map itself, so edits by the caller change this save's contents. The same
	 * holds for the AI map and the three collections.
	 */
	public Map<String, String> getPlayerNamedObjects() {
		return playerNamedObjects;
	}

	public Map<String, String> getAINamedObjects() {
		return aiNamedObjects;
	}

}
