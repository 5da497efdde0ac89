package diaspora.info;

import diaspora.swing.TabComponent;

import javax.swing.JPanel;

/**
 * A panel shown as a tab within an InfoFrame.
 */
public abstract class InfoPanel extends JPanel {
    /**
     * Created once per panel from its name; InfoFrame installs it as the tab header and matches
     * tabs by its name.
     */
    protected final TabComponent tabComponent;
    
    public InfoPanel(String name) {
        tabComponent = new TabComponent(name);
    }
    
    public TabComponent getTabComponent() {
        return tabComponent;
    }
    
    /**
     * Select an item within this panel. By default, no action is taken.
     * @param context Object to select.
     */
    public void select(Object context) {}
    
    /**
     * Clear up any listener relationships.
     */
    public abstract void dispose();
    
    /**
     * By default, no action is taken.
     * @param visible The visibility of the parent frame. 
     */
    public void setParentFrameVisible(boolean visible) {}
}
