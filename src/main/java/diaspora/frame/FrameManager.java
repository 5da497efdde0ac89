/*
 * Contract for the object that owns the application's windows: it is initialized with the context,
 * hands out the galaxy, solar and info frames by role, keeps track of extra frames, and hides or
 * disposes them.
 */
package diaspora.frame;

import diaspora.DiasporaContext;
import diaspora.galactic.GalaxyFrame;
import diaspora.info.HistoryInfoFrame;
import diaspora.solar.SolarFrame;

import javax.swing.JFrame;

public interface FrameManager {
    void init(DiasporaContext context);
    void dispose();
    
    GalaxyFrame getGalaxyFrame();
    
    SolarFrame getSolarFrame();
    
    HistoryInfoFrame getFleetFrame();
    
    HistoryInfoFrame getFleetMemberFrame();
    
    HistoryInfoFrame getAgentFrame();
    
    HistoryInfoFrame getConstructionFrame();
    
    HistoryInfoFrame getSystemInfoFrame();
    
    HistoryInfoFrame getDiplomacyFrame();
    
    HistoryInfoFrame getDesignFrame();
    
    void registerFrame(JFrame frame);
    
    void deregisterFrame(JFrame frame);
    
    void closeAdditionalFrames();
}
