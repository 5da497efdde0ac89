/*
 * Builds a window that shows what an InfoGenerator supplies: a header with the generator's name,
 * which can be edited through a dialog when the generator allows it, one tab per InfoPanel, and a
 * vertical toolbar of info actions when the generator's source is Commandable. The frame registers
 * as a history-item listener on the generator and refreshes the name label on the Swing event
 * thread when notified. dispose removes that listener. The window size is saved to user
 * Preferences on every resize or window-state change and restored during construction. Closing the
 * window disposes every panel and detaches the actions from the toolbar buttons.
 */
package diaspora.info;

import diaspora.IconLoader;
import diaspora.Utilities;
import diaspora.command.Commandable;
import diaspora.command.ToolAction;
import diaspora.swing.HistoryItem;
import diaspora.swing.HistoryItemListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Display information
 */
@SuppressWarnings("serial")
public class InfoFrame extends JFrame implements HistoryItemListener {
    private final InfoGenerator generator;
    /**
     * Stays null when the generator's source is not Commandable, which is why windowClosed checks
     * it before clearing actions.
     */
    private final JButton[] toolButtons;
    /**
     * Fetched once and added to the tabbed pane in list order, so list index i matches tab index
     * i; selectTab relies on this to reach the panel behind a tab.
     */
    private final List<InfoPanel> panels;
    private final JTabbedPane tabbed = new JTabbedPane(SwingConstants.TOP, JTabbedPane.WRAP_TAB_LAYOUT);
    private final JLabel nameLabel = new JLabel();
    /**
     * The button is only placed in the header when the generator reports the name as editable at
     * construction time.
     */
    private final JButton editName = new JButton(IconLoader.getIcon("diaspora/icons/dias_page_edit.png"));
    
    public InfoFrame(InfoGenerator generator, String title) {
        this(generator, title, null);
    }
    
    public InfoFrame(InfoGenerator generator, String title, Image icon) {
        super(title);
        this.generator = generator;
        panels = generator.getPanels();
        
        setLayout(new BorderLayout());
        
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        nameLabel.setText(generator.getName());
        nameLabel.setFont(nameLabel.getFont().deriveFont(16f));
        top.add(nameLabel);
        if (generator.isNameEditable()) {
            editName.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Editability is checked again at click time, so a generator that stops
                    // allowing edits after construction turns the button into a no-op.
                    if (generator == null || !generator.isNameEditable()) {
                        return;
                    }
                    // A cancelled dialog returns null and nothing changes; input that is blank
                    // after trimming is also ignored, so the name can never be set to empty.
                    String name = JOptionPane.showInputDialog(InfoFrame.this, "Enter new name", generator.getName());
                    if (name != null) {
                        name = name.trim();
                        if (name.length() > 0) {
                            generator.setName(name);
                        }
                    }
                }
            });
            editName.setToolTipText("Edit name");
            top.add(editName);
        }
        add(top, BorderLayout.NORTH);
        
        for(InfoPanel panel: panels) {
            tabbed.add(panel);
            // Replaces the default tab title with the panel's own tab component; selectTab matches
            // tab names against that component's name.
            tabbed.setTabComponentAt(tabbed.getTabCount()-1, panel.getTabComponent());
        }
        add(tabbed, BorderLayout.CENTER);
        
        Object source = generator.getSource();
        if (source instanceof Commandable) {
            Commandable commandable = (Commandable)source;
            JToolBar toolbar = new JToolBar(SwingConstants.VERTICAL);
            toolbar.setFloatable(false);
            ToolAction[] infoActions = commandable.getInfoActions();
            // One button per action, kept in a field so windowClosed can later clear each button's
            // action.
            toolButtons = new JButton[infoActions.length];
            for (int i = 0; i < infoActions.length; i++) {
                toolButtons[i] = new JButton(infoActions[i]);
                toolbar.add(toolButtons[i]);
            }
            add(toolbar, BorderLayout.EAST);
        } else {
            toolButtons = null;
        }
        
        // With DISPOSE_ON_CLOSE, windowClosed runs after disposal; it lets each panel drop its
        // listeners and unbinds the buttons from their actions.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                for(InfoPanel p: panels) {
                    p.dispose();
                }
                if (toolButtons != null) {
                    for (JButton button : toolButtons) {
                        button.setAction(null);
                    }
                }
            }
        });
        
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Installs the size-persisting listeners and restores the saved size before the icon and
        // minimum size are applied.
        recover();
        if (icon != null) {
            setIconImage(icon);
        }
        setMinimumSize(new Dimension(800, 600));
        // Registered last, once the label and tabs exist, so a notification can safely update the
        // label.
        generator.addHistoryItemListener(this);
    }
    
    /**
     * Runs later on the event thread, so any thread can call it. Only the first tab whose
     * component name equals tabName is selected. For example, selectTab("Cargo", item) selects
     * that tab and passes item to its panel's select. A null param only switches tabs, and an
     * unknown name does nothing.
     */
    public void selectTab(final String tabName, final Object param) {
        if (tabName == null) {
            return;
        }
        
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < tabbed.getTabCount(); i++) {
                    if (tabName.equals(tabbed.getTabComponentAt(i).getName())) {
                        tabbed.setSelectedIndex(i);
                        if (param != null) {
                            panels.get(i).select(param);
                        }
                        break;
                    }
                }
            }
        });
    }
    
    /**
     * Adds listeners that save the size whenever the frame is resized or its window state changes,
     * then applies the stored size, or 600x400 when none is stored.
     */
    private final void recover() {
        this.addComponentListener(new ComponentListener() {
            @Override
            public void componentResized(ComponentEvent e) {
                persist();
            }
            @Override
            public void componentMoved(ComponentEvent e) {}
            @Override
            public void componentShown(ComponentEvent e) {}
            @Override
            public void componentHidden(ComponentEvent e) {}
        });
        this.addWindowStateListener(new WindowStateListener() {
            @Override
            public void windowStateChanged(WindowEvent e) {
                persist();
            }
        });
        // The key is read from a package-level Preferences node, so every InfoFrame shares one
        // remembered size.
        Dimension size = (Dimension)Utilities.recoverEncodedObject(getUserPrefs(), "jframe.size");
        if (size != null) {
            setSize(size);
        } else {
            setSize(new Dimension(600, 400));
        }
    }
    
    protected static Preferences getUserPrefs() {
        return Preferences.userNodeForPackage(InfoFrame.class);
    }

    protected void persist() {
        // Stores the current size as an XML-encoded string under the same key that recover reads
        // back.
        getUserPrefs().put("jframe.size", Utilities.xmlEncode(getSize()));
    }

    /**
     * Hides the frame first, so every panel gets setParentFrameVisible(false) before the generator
     * listener is removed and the window is released.
     */
    public void dispose() {
        setVisible(false);
        generator.removeHistoryItemListener(this);
        super.dispose();
    }
    
    @Override
    public void setVisible(boolean visible) {
        // Passes each visibility change on to every panel, including the hide performed by
        // dispose.
        super.setVisible(visible);
        for (InfoPanel panel : panels) {
            panel.setParentFrameVisible(visible);
        }
    }
    
    @Override
    public void historyItemUpdated(HistoryItem item) {
        // Deferred to the event thread because the notification may arrive from another thread;
        // the name is read when the task runs, not when the event fires.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                nameLabel.setText(InfoFrame.this.generator.getName());
            }
        });
    }
}
