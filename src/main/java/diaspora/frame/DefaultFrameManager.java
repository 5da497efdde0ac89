/*
 * Owns the application's fixed set of windows, builds them all at construction and hands them out
 * by role. init must run before the galaxy and solar getters are used, because it stores the game
 * status manager those getters consult; it also passes the context to every owned frame. The
 * galaxy and solar getters return the choosing frame while the game is initializing and the game
 * frame once it is active. Every other role maps to one frame. Frames registered from elsewhere
 * are hidden by closeAdditionalFrames, and dispose hides and disposes them along with the owned
 * frames.
 */
package diaspora.frame;

import diaspora.DiasporaContext;
import diaspora.galactic.ChooseGalaxyFrame;
import diaspora.galactic.GalaxyFrame;
import diaspora.galactic.GameGalacticFrame;
import diaspora.game.GameStatusManager;
import diaspora.info.HistoryInfoFrame;
import diaspora.solar.ChooseGalaxySolarFrame;
import diaspora.solar.GameSolarFrame;
import diaspora.solar.SolarFrame;

import java.util.LinkedList;
import java.util.List;

import javax.swing.JFrame;

public class DefaultFrameManager implements FrameManager {
    /**
     * Each frame is created once, when the manager is built, so every getter returns the same
     * instance on each call.
     */
    private final ChooseGalaxyFrame initGalFrame = new ChooseGalaxyFrame();
    private final ChooseGalaxySolarFrame initSolarFrame = new ChooseGalaxySolarFrame();
    private final GameGalacticFrame activeGalFrame = new GameGalacticFrame();
    private final GameSolarFrame activeSolarFrame = new GameSolarFrame();
    /**
     * The seven info frames share one icon path and differ only by their title.
     */
    private final HistoryInfoFrame activeFleetFrame = new HistoryInfoFrame("Fleet", "diaspora/icons/dias_information.png");
    private final HistoryInfoFrame activeFleetMemberFrame = new HistoryInfoFrame("Fleet Member", "diaspora/icons/dias_information.png");
    private final HistoryInfoFrame activeAgentFrame = new HistoryInfoFrame("Agent", "diaspora/icons/dias_information.png");
    private final HistoryInfoFrame activeConstructionFrame = new HistoryInfoFrame("Construction", "diaspora/icons/dias_information.png");
    private final HistoryInfoFrame activeSystemInfoFrame = new HistoryInfoFrame("System Info", "diaspora/icons/dias_information.png");
    private final HistoryInfoFrame activeDiplomacyFrame = new HistoryInfoFrame("Diplomacy", "diaspora/icons/dias_information.png");
    private final HistoryInfoFrame activeDesignFrame = new HistoryInfoFrame("Design", "diaspora/icons/dias_information.png");
    
    /**
     * Holds frames added through registerFrame, in the order they were added. List.remove drops
     * only the first matching entry, so a frame registered twice needs two deregistrations.
     */
    private List<JFrame> registeredAdditionalFrames = new LinkedList<>();
    /**
     * Null until init runs; calling getGalaxyFrame or getSolarFrame before then throws a
     * NullPointerException.
     */
    private GameStatusManager statusManager;
    
    @Override
    public void init(DiasporaContext context) {
        // Stored before the frames are initialized, so any frame that asks for its galaxy or solar
        // counterpart during init gets an answer.
        this.statusManager = context.getGameStatusManager();
        initGalFrame.init(context);
        activeGalFrame.init(context);
        initSolarFrame.init(context);
        activeSolarFrame.init(context);
        activeFleetFrame.init(context);
        activeFleetMemberFrame.init(context);
        activeAgentFrame.init(context);
        activeConstructionFrame.init(context);
        activeSystemInfoFrame.init(context);
        activeDiplomacyFrame.init(context);
        activeDesignFrame.init(context);
    }

    @Override
    public void dispose() {        
        initGalFrame.setVisible(false);
        initGalFrame.dispose();
        activeGalFrame.setVisible(false);
        activeGalFrame.dispose();
        initSolarFrame.setVisible(false);
        initSolarFrame.dispose();
        activeSolarFrame.setVisible(false);
        activeSolarFrame.dispose();
        activeFleetFrame.setVisible(false);
        activeFleetFrame.dispose();
        activeFleetMemberFrame.setVisible(false);
        activeFleetMemberFrame.dispose();
        activeAgentFrame.setVisible(false);
        activeAgentFrame.dispose();
        activeConstructionFrame.setVisible(false);
        activeConstructionFrame.dispose();
        activeSystemInfoFrame.setVisible(false);
        activeSystemInfoFrame.dispose();
        activeDiplomacyFrame.setVisible(false);
        activeDiplomacyFrame.dispose();
        activeDesignFrame.setVisible(false);
        activeDesignFrame.dispose();
        
        // Registered frames are hidden and disposed after all the owned frames.
        for (JFrame frame : registeredAdditionalFrames) {
            frame.setVisible(false);
            frame.dispose();
        }
    }

    @Override
    public GalaxyFrame getGalaxyFrame() {
        // The choice is made on every call, so the same caller receives a different frame once the
        // game moves from INITIALIZE to ACTIVE. Any other state falls through to null, which
        // callers must handle.
        switch (statusManager.getGameState()) {
            case INITIALIZE:
                return initGalFrame;
            case ACTIVE:
                return activeGalFrame;
        }
        
        return null;
    }

    @Override
    public SolarFrame getSolarFrame() {
        switch (statusManager.getGameState()) {
            case INITIALIZE:
                return initSolarFrame;
            case ACTIVE:
                return activeSolarFrame; 
        }
        
        return null;
    }

    @Override
    public HistoryInfoFrame getFleetFrame() {
        // The info frames do not depend on game state; each getter always returns its single
        // frame.
        return activeFleetFrame;
    }

    @Override
    public HistoryInfoFrame getFleetMemberFrame() {
        return activeFleetMemberFrame;
    }
    
    @Override
    public HistoryInfoFrame getAgentFrame() {
        return activeAgentFrame;
    }
    
    @Override
    public HistoryInfoFrame getConstructionFrame() {
        return activeConstructionFrame;
    }

    @Override
    public HistoryInfoFrame getSystemInfoFrame() {
        return activeSystemInfoFrame;
    }

    @Override
    public void registerFrame(JFrame frame) {
        registeredAdditionalFrames.add(frame);
    }

    @Override
    public void deregisterFrame(JFrame frame) {
        registeredAdditionalFrames.remove(frame);
    }

    @Override
    public HistoryInfoFrame getDiplomacyFrame() {
        return activeDiplomacyFrame;
    }

    @Override
    public HistoryInfoFrame getDesignFrame() {
        return activeDesignFrame;
    }

    @Override
    public void closeAdditionalFrames() {
        // Only hides the frames. They stay registered and are not disposed, so they can be shown
        // again later.
        for (JFrame frame : registeredAdditionalFrames) {
            frame.setVisible(false);
        }
    }
}
