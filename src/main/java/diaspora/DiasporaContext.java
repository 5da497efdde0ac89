/*
 * Gathers the game's clock, clock controller, renderer and async executors, managers, storyline
 * and two string-to-string name maps into one object whose fields the constructor fills once and
 * never reassigns. Getters hand back the stored references, and the name-map helpers write
 * straight through to the maps the constructor received, so anyone else holding those maps sees
 * the same edits. Only the wizard state and the random generator are created here rather than
 * passed in. The galactic model is not stored but looked up through the frame manager on each
 * request.
 */
package diaspora;

import diaspora.agent.AgentManager;
import diaspora.ai.AIManager;
import diaspora.alliance.AllianceManager;
import diaspora.faction.FactionManager;
import diaspora.frame.FrameManager;
import diaspora.galactic.GalacticModel;
import diaspora.game.GameStatusManager;
import diaspora.resource.ResourceZoneManager;
import diaspora.settings.SettingsManager;
import diaspora.solar.InterceptionManager;
import diaspora.solar.object.fleet.member.MobileHullDesignManager;
import diaspora.sound.AudioManager;
import diaspora.species.SpeciesManager;
import diaspora.storyline.Storyline;
import diaspora.task.TaskManager;
import diaspora.time.DiasporaClock;
import diaspora.time.UserClockController;
import diaspora.uid.UIDManager;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ScheduledExecutorService;

public class DiasporaContext {
    private final DiasporaClock clock;
    private final UserClockController clockController;
    private final ScheduledExecutorService rendererExecutorService;
    private final ScheduledExecutorService asyncExecutorService;
    private final InterceptionManager interceptionManager;
    private final AudioManager audioManager;
    private final TaskManager taskManager;
    private final SpeciesManager speciesManager;
    private final FrameManager frameManager;
    private final GameStatusManager statusManager;
    private final AllianceManager allianceManager;
    private final FactionManager factionManager;
    private final UIDManager uidManager;
    private final AgentManager agentManager;
    private final AIManager aiManager;
    /**
     * Kept by reference, not copied, so puts and removes made through this class change the
     * caller's own map and vice versa.
     */
    private final Map<String, String> playerNamedObjects;
    private final Map<String, String> aiNamedObjects;
    /**
     * Made here with false passed in, so every new context starts from the same wizard state;
     * isWizardMode reads its isEnabled flag.
     */
    private final WizardState wizardState = new WizardState(false);
    private final ResourceZoneManager resourceZoneManager;
    private final SettingsManager settingsManager;
    private final MobileHullDesignManager mobileHullDesignManager;
    private final Storyline storyline;
    
    /** RNG shared by this game. **/
    private final Random randomizer = new Random();

    /**
     * Stores every argument as given, with no null checks or copies. A null argument only fails
     * later, when a caller uses what its getter returns.
     */
    public DiasporaContext(
            DiasporaClock clock,
            UserClockController clockController,
            ScheduledExecutorService rendererExecutorService,
            ScheduledExecutorService asyncExecutorService,
            InterceptionManager interceptionManager,
            FrameManager frameManager,
            GameStatusManager statusManager,
            AudioManager audioManager,
            TaskManager taskManager,
            SpeciesManager speciesManager,
            AllianceManager allianceManager,
            FactionManager factionManager,
            UIDManager uidManager,
            AgentManager agentManager,
            AIManager aiManager,
            Map<String, String> playerNamedObjects,
            Map<String, String> aiNamedObjects,
            ResourceZoneManager resourceZoneManager,
            SettingsManager settingsManager,
            MobileHullDesignManager mobileHullDesignManager,
            Storyline storyline) {
        super();
        this.clock = clock;
        this.clockController = clockController;
        this.rendererExecutorService = rendererExecutorService;
        this.asyncExecutorService = asyncExecutorService;
        this.interceptionManager = interceptionManager;
        this.frameManager = frameManager;
        this.statusManager = statusManager;
        this.audioManager = audioManager;
        this.taskManager = taskManager;
        this.speciesManager = speciesManager;
        this.allianceManager = allianceManager;
        this.factionManager = factionManager;
        this.uidManager = uidManager;
        this.agentManager = agentManager;
        this.aiManager = aiManager;
        this.playerNamedObjects = playerNamedObjects;
        this.aiNamedObjects = aiNamedObjects;
        this.resourceZoneManager = resourceZoneManager;
        this.settingsManager = settingsManager;
        this.mobileHullDesignManager = mobileHullDesignManager;
        this.storyline = storyline;
    }

    public AIManager getAIManager() {
        return aiManager;
    }

    public AgentManager getAgentManager() {
        return agentManager;
    }

    public UIDManager getUIDManager() {
        return uidManager;
    }

    public TaskManager getTaskManager() {
        return taskManager;
    }

    public DiasporaClock getClock() {
        return clock;
    }

    public ScheduledExecutorService getRendererExecutorService() {
        return rendererExecutorService;
    }

    public ScheduledExecutorService getAsyncExecutorService() {
        return asyncExecutorService;
    }

    public AudioManager getAudioManager() {
        return audioManager;
    }

    public FrameManager getFrameManager() {
        return frameManager;
    }
    
    /**
     * Re-resolved through the frame manager's galaxy frame on every call, so it follows whatever
     * frame is current; it throws a NullPointerException if the frame manager or its galaxy frame
     * is null.
     */
    public GalacticModel getGalacticModel() {
        return frameManager.getGalaxyFrame().getGalacticModel();
    }

    public GameStatusManager getGameStatusManager() {
        return statusManager;
    }

    public InterceptionManager getInterceptionManager() {
        return interceptionManager;
    }

    public SpeciesManager getSpeciesManager() {
        return speciesManager;
    }

    public AllianceManager getAllianceManager() {
        return allianceManager;
    }
    
    public FactionManager getFactionManager() {
        return factionManager;
    }

    public UserClockController getClockController() {
        return clockController;
    }

    public Random getRandomizer() {
        return randomizer;
    }
    
    /**
     * Returns the live player map, not a view or copy, so callers can change it without going
     * through the put and remove helpers below.
     */
    public Map<String, String> getPlayerNamedObjects() {
        return playerNamedObjects;
    }
    
    /**
     * By the Map contract, a second put under the same name replaces the earlier value.
     */
    public void putPlayerObjectName(String name, String value) {
        playerNamedObjects.put(name, value);
    }
    
    public void removePlayerObjectName(String name) {
        playerNamedObjects.remove(name);
    }
    
    /**
     * Returns null when the name has no entry, the same as when it maps to a null value.
     */
    public String getPlayerObjectName(String name) {
        return playerNamedObjects.get(name);
    }
    
    /**
     * Same live-map behaviour as the player map, but for the separate AI map; a name can hold
     * different values in the two maps.
     */
    public Map<String, String> getAINamedObjects() {
        return aiNamedObjects;
    }
    
    public void putAIObjectName(String name, String value) {
        aiNamedObjects.put(name, value);
    }
    
    public void removeAIObjectName(String name) {
        aiNamedObjects.remove(name);
    }
    
    public String getAIObjectName(String name) {
        return aiNamedObjects.get(name);
    }
    
    public WizardState getWizardState() {
        return wizardState;
    }
    
    /**
     * Delegates to the wizard state, so toggling that object changes this result with no change
     * here.
     */
    public boolean isWizardMode() {
        return wizardState.isEnabled();
    }
    
    public ResourceZoneManager getResourceZoneManager() {
        return resourceZoneManager;
    }
    
    public SettingsManager getSettingsManager() {
        return settingsManager;
    }
    
    public MobileHullDesignManager getMobileHullDesignManager() {
        return mobileHullDesignManager;
    }
    
    public Storyline getStoryline() {
        return storyline;
    }
}
