package diaspora.storyline;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.faction.FactionController;
import diaspora.faction.FactionKnowledge;
import diaspora.faction.Group;
import diaspora.faction.diplomacy.demand.FactionDemand;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.SolarModel;

import java.awt.Component;
import java.util.Map;
import java.util.Set;

/**
 * The plot of a game: it creates the controllers of the non-player factions, runs its own timed
 * events and keeps its state in AI contexts that are saved with the game.
 */
public interface Storyline {

	public void init(DiasporaContext context);

	/**
	 * Rebuilds the scheduled events after the factions of a loaded or new game are recovered.
	 */
	public void recover(RecoveryYellowPages recovery);

	public void startGame();

	public FactionKnowledge getGroupFactionKnowledge(Group group);

	public FactionController getFactionController(Faction faction);

	public void storylineDemandBreached(Faction faction, FactionDemand demand);

	public void factionMining(Faction faction, SolarModel system);

	/**
	 * Returns false when the user declines an extraction in the given system.
	 */
	public boolean confirmExtraction(Faction faction, SolarModel system, Component parent);

	public StorylineConstants getConstants();

	public void beginHostilies(Faction f1, Faction f2);

	public void factionDestroyed(Faction destroyed);

	public Map<Integer, String> getAIStringContext();

	public void setAIStringContext(Map<Integer, String> aiStringContext);

	public Map<Integer, Long> getAIIntegerContext();

	public void setAIIntegerContext(Map<Integer, Long> aiIntegerContext);

	public Map<Integer, Set<String>> getAIStringSetContext();

	public void setAIStringSetContext(Map<Integer, Set<String>> aiStringSetContext);

	public Map<Integer, Map<String, Long>> getAIIntegerMapContext();

	public void setAIIntegerMapContext(Map<Integer, Map<String, Long>> aiIntegerMapContext);

	/**
	 * Returns null when the key is absent.
	 */
	public Long getAIIntegerValue(int key);

	public long getAIIntegerValue(int key, long defaultValue);

	public void putAIIntegerValue(int key, long value);

	public void incAIIntegerValue(int key, long increment);

	public Long removeAIIntegerValue(int key);

	public boolean addAIStringSetValue(int key, String value);

	public Set<String> getAIStringSetValues(int key);

	public boolean removeAIStringSetValue(int key, String value);
}
