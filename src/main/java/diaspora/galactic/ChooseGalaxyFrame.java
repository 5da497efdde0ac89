/*
 * Lets the user page through previews of generated clusters and choose their size and seed. Each
 * preview is a GalaxyGeneratorKey in the configurations list, indexed from 0 to maxConfiguration.
 * showGalaxy either replays a stored key or, one past the end, appends a new key with a random
 * seed, while the spinner and the seed field rewrite the current key in place. The generation
 * callbacks act only for the latest key given to initGeneration, and the finished model is built
 * on the Swing event thread. init must run before display or any navigation, because checkButtons
 * uses the context that init stores.
 */
package diaspora.galactic;

import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.command.ToolAction;
import diaspora.faction.diplomacy.news.NewsItem;
import diaspora.galactic.action.GalacticObjectAction;
import diaspora.galactic.action.GalacticPointAction;
import diaspora.galactic.generator.GalaxyGeneratorFactory;
import diaspora.galactic.generator.GalaxyGeneratorKey;
import diaspora.galactic.generator.GalaxyInitialConfiguration;
import diaspora.galactic.object.GalacticObject;
import diaspora.info.InfoFrame;
import diaspora.info.InfoGenerator;
import diaspora.info.InfoPanel;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.fleet.Fleet;
import diaspora.swing.AbstractHistoryItem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.prefs.Preferences;

import javax.swing.BoxLayout;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Frame that previews generated galaxy configurations with a selectable range of parameters.
 */
public class ChooseGalaxyFrame extends GalaxyFrame {
    /**
     * Model of the cluster on show; null until a cluster is generated, and the info button does
     * nothing while it is null.
     */
    private GalacticModel galacticModel;
    private GalacticCanvas canvas = new GalacticCanvas();
    /**
     * Vertical toolbar on the east side, refilled with the selected object's actions by the canvas
     * selection callback.
     */
    private final JToolBar toolbar = new JToolBar(JToolBar.VERTICAL);

    // totalSolarSystems is fetched from preferences
    private int totalSolarSystems;
    /**
     * Seed of the current configuration; starts at 0 and is replaced from the seed field or by a
     * random draw in showGalaxy.
     */
    private long seed;

    // in-memory
    private List<GalaxyGeneratorKey> configurations = new ArrayList<GalaxyGeneratorKey>();
    /**
     * Latest key passed to initGeneration; progress and result callbacks for any other key are
     * dropped. It is compared by identity, so an equal but distinct key is dropped as well.
     */
    private GalaxyGeneratorKey currentKey = null;
    /**
     * Index of the preview on show; -1 until the first showGalaxy(0), which then takes the append
     * branch because maxConfiguration is also -1, and creates entry 0.
     */
    private int currentConfiguration = -1;
    /**
     * Index of the last entry in configurations; it moves only when showGalaxy appends, together
     * with currentConfiguration.
     */
    private int maxConfiguration = -1;
    private DiasporaContext context;

    /**
     * Inclusive bounds for the systems count, enforced both by the spinner model and by recover.
     */
    private final static int MIN_SYSTEMS = 512;
    private final static int DEFAULT_SYSTEMS = 1024;
    private final static int MAX_SYSTEMS = 65536;

    private InfoFrame lastInfoFrame;

    /**
     * The step methods return null at the bounds, which JSpinner treats as having no further
     * value. setValue clamps out-of-range numbers, e.g. typing 100 stores 512 and typing 70000
     * stores 65536.
     */
    private final SpinnerNumberModel systemNumberModel = new SpinnerNumberModel(
            DEFAULT_SYSTEMS,
            MIN_SYSTEMS,
            MAX_SYSTEMS,
            1){
        @Override
        public Object getNextValue() {
            int i = ((Number)getValue()).intValue();
            if (i < MAX_SYSTEMS) {
                return i+1;
            } else {
                return null;
            }
        }

        @Override
        public Object getPreviousValue() {
            int i = ((Number)getValue()).intValue();
            if (i > MIN_SYSTEMS) {
                return i-1;
            } else {
                return null;
            }
        }

        @Override
        public void setValue(Object value) {
            if (value != null && value instanceof Number) {
                int i = ((Number)value).intValue();
                if (i < MIN_SYSTEMS) {
                    super.setValue(MIN_SYSTEMS);
                    // Fired explicitly so the editor redisplays the clamped value even when the
                    // stored value was already at the bound and super.setValue fired nothing; when
                    // the value did change, listeners run twice.
                    fireStateChanged();
                } else if (i > MAX_SYSTEMS){
                    super.setValue(MAX_SYSTEMS);
                    fireStateChanged();
                } else {
                    super.setValue(value);
                }
            } else {
                // Non-numbers go straight to the superclass, which rejects them with
                // IllegalArgumentException.
                super.setValue(value);
            }
        }
    };
    
    private final JSpinner spSystems = new JSpinner(systemNumberModel);
    private final JTextField tfSeed = new JTextField(20);
    private final JButton first = new JButton("<<");
    private final JButton prev = new JButton("<");
    private final JButton next = new JButton(">");
    private final JButton last = new JButton(">>");
    /**
     * Time-seeded source for the seeds of newly appended configurations.
     */
    private final Random random = new Random(System.currentTimeMillis());
    int x = 0;
    
    public ChooseGalaxyFrame() {
        super("Choose Cluster");
        setIconImage(IconLoader.getImage("diaspora/icons/starfield.png"));
    }

    /**
     * Wrap a component in a panel with a titled border showing s.
     */
    private final Component wrap(final Component c , final String s){
        final JPanel panel = new JPanel(new BorderLayout());
        panel.add(c,BorderLayout.CENTER);
        panel.setBorder(new TitledBorder(s));
        return panel;
    }
    
    public void init(final DiasporaContext context) {
        this.context = context;
        canvas.init(context);
        // Loads the stored systems count before spSystems.setValue below uses it.
        recover();

        setLayout(new BorderLayout());
        
        final JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
        
        // components for parameter configuration
        final JPanel options = new JPanel(new FlowLayout());
        
        // system configuration
        spSystems.setValue(totalSolarSystems);
        // Added after the initial setValue so that loading the stored count does not trigger
        // generation. From then on, every change saves the count and regenerates the current entry
        // with the same seed.
        spSystems.addChangeListener(new ChangeListener(){
            public void stateChanged(ChangeEvent e) {
                // Read back from the model, which already holds the clamped value.
                totalSolarSystems = systemNumberModel.getNumber().intValue();
                persist();
                // update the model
                final GalaxyGeneratorKey k = new GalaxyGeneratorKey(1, seed, totalSolarSystems);
                configurations.set(currentConfiguration, k);
                GalaxyGeneratorFactory.getInitialConfiguration(ChooseGalaxyFrame.this, k);
                checkButtons();
            }});
        spSystems.setEditor(new SystemNumberEditor(spSystems));
        
        // seed configuration
        tfSeed.setInputVerifier(new InputVerifier(){
            // Runs when focus would leave the field. An unparsable entry reverts to the last good
            // seed, and returning true always lets focus move on. Only seed is updated here; the
            // current entry is regenerated only when Enter is pressed.
            @Override
            public boolean verify(JComponent c) {
                try {
                    seed = Long.parseLong(tfSeed.getText());
                } catch (NumberFormatException e) {
                   // not a valid number: keep the previous seed
                }
                // Rewrites the field so it shows the number as parsed, e.g. "007" becomes "7" and
                // "abc" reverts to the previous seed.
                tfSeed.setText(Long.toString(seed));
                return true;
            }});
        
        options.add(wrap(spSystems,"Systems"));
        options.add(wrap(tfSeed,"Seed"));
        panel.add(options);

        // Enter in the seed field parses the text the same way the verifier does, then replaces
        // the current entry with a key for the new seed and regenerates it.
        tfSeed.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
               try {
                   seed = Long.parseLong(tfSeed.getText());
               } catch (NumberFormatException ex) {
                  // not a valid number: keep the previous seed
               }
               tfSeed.setText(Long.toString(seed));
               
               // update the model
               final GalaxyGeneratorKey k = new GalaxyGeneratorKey(1, seed, totalSolarSystems);
               configurations.set(currentConfiguration, k);
               GalaxyGeneratorFactory.getInitialConfiguration(ChooseGalaxyFrame.this, k);               
               checkButtons();
            }});
        
        // pagination
        final JPanel navigation = new JPanel(new FlowLayout());
        
        first.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                showGalaxy(0);
            }});
        first.setToolTipText("first");
        
        prev.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // showGalaxy ignores indexes below zero, and checkButtons also disables this
                // button at entry 0.
                showGalaxy(currentConfiguration-1);
            }});
        
        prev.setToolTipText("previous");
       
        next.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // At the last entry this index is one past the end, so showGalaxy appends a fresh
                // random configuration.
                showGalaxy(currentConfiguration+1);
            }});
        next.setToolTipText("next");
        
        last.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {

                // On the last entry '>>' also generates a new configuration; otherwise it jumps to
                // the last existing one.
                if (currentConfiguration == maxConfiguration){
                    showGalaxy(currentConfiguration+1);
                } else {
                    showGalaxy(maxConfiguration);
                }
            }});
        last.setToolTipText("last");
        
        navigation.add(first);
        navigation.add(prev);
        navigation.add(next);
        navigation.add(last);
        
        panel.add(navigation);

        // tool bar
        final JToolBar tools = new JToolBar(JToolBar.HORIZONTAL);
        tools.setFloatable(false);

        tools.add(new ToolAction(IconLoader.getIcon("diaspora/icons/dias_arrow_in.png"), "centre") {
            public void actionPerformed(ActionEvent e) {
                canvas.centreView();
            }});
        tools.add(new ToolAction(IconLoader.getIcon("diaspora/icons/dias_information.png"), "cluster information") {
            public void actionPerformed(ActionEvent e) {
                // The source component is used only to place the info frame; a source that is not
                // a component passes null, which centres the frame on screen.
                final Component c;
                if (e.getSource() instanceof Component) {
                    c = (Component) e.getSource();
                } else {
                    c = null;
                }
                if (galacticModel != null) showInfoFrame(c);
            }});
        panel.add(tools);
        
        add(panel, BorderLayout.NORTH);
        add(canvas, BorderLayout.CENTER);

        toolbar.setFloatable(false);
        add(toolbar, BorderLayout.EAST);
        setPreferredSize(new Dimension(800, 400));
        // Closing this frame ends the application.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // Clears the east toolbar and refills it with the selected object's actions; a null
        // selection leaves it empty.
        canvas.setGalacticSelectionCallback(new GalacticCanvas.GalacticSelectionCallback(){
            public void selected(GalacticObject galacticObject) {
                toolbar.removeAll();
                if (galacticObject != null) {
                    final ToolAction[] galacticActions = galacticObject.getGalacticActions();
                    for (ToolAction action : galacticActions) {
                        toolbar.add(new JButton(action));
                    }
                }
                toolbar.repaint();
            }});
    }

    /**
     * Enables first and previous only past entry 0. Next and last are never disabled here, since
     * stepping past the end creates a new entry. Also hides the solar frame and discards the info
     * frame, because both describe the cluster being replaced.
     */
    private final void checkButtons() {
        if (currentConfiguration > 0) {
            prev.setEnabled(true);
            first.setEnabled(true);
        } else {
            prev.setEnabled(false);
            first.setEnabled(false);
        }
        
        // hide the old system frame once the configuration changes
        context.getFrameManager().getSolarFrame().setVisible(false);
        // hide the info frames
        if (lastInfoFrame != null) {
            lastInfoFrame.setVisible(false);
            lastInfoFrame.dispose();
            // Deregistered to match the registerFrame call made in showInfoFrameImpl.
            context.getFrameManager().deregisterFrame(lastInfoFrame);
            lastInfoFrame = null;
        }

    }
    
    /**
     * An existing index replays its stored key and restores the spinner and seed field from it.
     * maxConfiguration+1 appends a new key with a random seed and the current systems count. Any
     * other index changes nothing but still runs checkButtons. E.g. with entries 0 to 2,
     * showGalaxy(3) creates entry 3 and showGalaxy(5) does nothing.
     */
    private final void showGalaxy(final int config){
        if (config >= 0 && config <= maxConfiguration){
            currentConfiguration = config;
            final GalaxyGeneratorKey k = configurations.get(currentConfiguration);

            GalaxyGeneratorFactory.getInitialConfiguration(ChooseGalaxyFrame.this, k);
            totalSolarSystems = k.getTotalSolarSystems();
            seed = k.getSeed();
            // Seed is assigned first, so if this fires the spinner listener (only when the count
            // differs), the rebuilt key keeps the stored seed and the entry is regenerated once
            // more with it.
            systemNumberModel.setValue(totalSolarSystems);
            tfSeed.setText(Long.toString(seed));

        } else if (config == maxConfiguration+1){
            // create a new configuration with a random seed and the systems from the current one
            seed = random.nextLong();
            final GalaxyGeneratorKey k = new GalaxyGeneratorKey(1, seed, totalSolarSystems);
            GalaxyGeneratorFactory.getInitialConfiguration(ChooseGalaxyFrame.this, k);
            // Stored only after generation has started; both indexes then advance together so the
            // new entry is last.
            configurations.add(k);
            currentConfiguration = config;
            maxConfiguration = currentConfiguration;
            // The spinner is left as it is, since the new key reuses its count.
            tfSeed.setText(Long.toString(seed));
        }
        checkButtons();
    }

    /**
     * Keeps the frame's model and the canvas's model in step; the info button reads the frame's
     * copy.
     */
    public void setGalacticModel(GalacticModel gm) {
        this.galacticModel = gm;
        canvas.setGalacticModel(gm);
    }

    public GalacticModel getGalacticModel() {
        return galacticModel;
    }

    /**
     * display this frame.
     *
     * @param seed true to show the frame maximised on the first configuration, false to hide it.
     */
    public void display(boolean seed) {
        if (!seed) {
            setVisible(false);
        } else {
            final Rectangle screenBounds = getGraphicsConfiguration().getBounds();

            // Sized to the full screen width and nine tenths of its height before packing, e.g.
            // 1920x1080 gives 1920x972, then maximised.
            setPreferredSize(new Dimension(screenBounds.width, (screenBounds.height * 9) / 10));
            pack();
            setLocationRelativeTo(null); // centre the frame
            setExtendedState(getExtendedState() | JFrame.MAXIMIZED_BOTH); // maximise
            // On first display maxConfiguration is -1, so this appends and generates the first
            // configuration; later calls return to entry 0.
            showGalaxy(0);
            setVisible(true);
            toFront();
        }
    }

    private final void recover() {
        // Clamps the stored count into the bounds, e.g. a stored 100 gives 512 and a missing key
        // gives 1024.
        totalSolarSystems = Math.min(
                MAX_SYSTEMS, Math.max(MIN_SYSTEMS,
                        getUserPrefs().getInt("new.totalSystems", DEFAULT_SYSTEMS)));
    }

    protected static Preferences getUserPrefs() {
        return Preferences.userNodeForPackage(ChooseGalaxyFrame.class);
    }

    /**
     * Saves the count under the same key that recover reads.
     */
    protected void persist() {
        getUserPrefs().putInt(
                "new.totalSystems",
                totalSolarSystems);
    }

    // //////////////////////////////////////////////////////////////////////////////////
    // generation callbacks
    //
    // //////////////////////////////////////////////////////////////////////////////////
    public void initGeneration(final GalaxyGeneratorKey key) {
        /*
         * This assumes that there is only one generation process underway.
         * If we require other generation observers then this may be an issue.
         */
        this.currentKey = key;

        // Only the canvas is cleared while the new cluster generates. galacticModel stays until
        // generatedCluster replaces it, so the info button can still open the previous cluster.
        canvas.setGalacticModel(null);
    }

    /**
     * Returns true only for the current key. Which counts are shown depends on the values: rogue >
     * 0 shows all four, links > 0 shows three, and otherwise only the systems count is shown.
     */
    public boolean generationProgress(GalaxyGeneratorKey key, final int systems, final int links, final int rogue, final int edges) {
        if (key == currentKey) {
            // The parameters are final and captured, so each posted update shows the counts from
            // its own call.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    if (rogue > 0) {
                        canvas.setModelProgress(new String[] { String.format("%d systems", systems),
                                                String.format("%d links", links), String.format("%d edges", edges),
                                                String.format("%d rogue", rogue)});
                    } else if (links > 0) {
                        canvas.setModelProgress(new String[] { String.format("%d systems", systems),
                                                String.format("%d links", links), String.format("%d edges", edges)
                        });
                    } else {
                        canvas.setModelProgress(new String[] { String.format("%d systems", systems)});
                    }
                }
            });
            return true;
        }
        return false;
    }

    public void generatedCluster(final GalaxyGeneratorKey key, final GalaxyInitialConfiguration config, GalacticModelSaveData data) {
        if (key == currentKey) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // Checked again on the event thread because a later initGeneration may change
                    // currentKey before this posted task runs.
                    if (key != currentKey) {
                        return;
                    }
                    final GalacticModel gm = new GalacticModel();
                    setGalacticModel(gm);
                    gm.init(context, config);
                    canvas.redrawAll();
                }
            });
        }
    }

    public void queryAction(Fleet leader, String[] history, int expires, GalacticPointAction[] selectedPoints, GalacticObjectAction[] selectedStars) {
        // ignored
    }

    public void locateSolar(SolarObject solarObject) {
        setVisible(true);
        this.toFront();
        canvas.locate(solarObject);
    }

    public void locateGalactic(GalacticObject galacticObject) {
        setVisible(true);
        this.toFront();
        canvas.locate(galacticObject);
    }

    public Point2D getViewOrigin() {
        return canvas.getViewOrigin();
    }

    public double getZoomFactor() {
        return canvas.getZoomFactor();
    }

    public void updateLatestNews(NewsItem item) {
        // ignored
    }

    /**
     * Display information on the cluster. Reuses the last info frame while it is showing.
     *
     * @param relative component
     */
    public void showInfoFrame(final Component relative) {
        // Runs directly on the event thread and otherwise posts itself there, so showInfoFrameImpl
        // always runs on that thread.
        if (EventQueue.isDispatchThread()) {
            showInfoFrameImpl(relative);
        } else {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    showInfoFrameImpl(relative);
                }
            });
        }
    }

    private void showInfoFrameImpl(final Component relative) {
        // A frame that is still showing is brought forward instead of replaced; a hidden one is
        // disposed and deregistered before a new one is built.
        if (lastInfoFrame != null) {
            if (lastInfoFrame.isShowing()) {
                lastInfoFrame.toFront();
                return;
            } else {
                lastInfoFrame.setVisible(false);
                lastInfoFrame.dispose();
                context.getFrameManager().deregisterFrame(lastInfoFrame);
            }
        }

        // The generator captures galacticModel as it is now, so the panel describes the cluster on
        // show when the button was pressed.
        lastInfoFrame = new InfoFrame(new ClusterInfoGenerator(galacticModel), "Cluster Information", IconLoader
                .getImage("diaspora/icons/dias_information.png"));
        lastInfoFrame.setLocationRelativeTo(relative);
        lastInfoFrame.setVisible(true);
        lastInfoFrame.toFront();
        context.getFrameManager().registerFrame(lastInfoFrame);
    }

    /**
     * Supplies a single panel listing the cluster's systems. It has a fixed name, cannot be
     * renamed, is never reported as removed and has no parent.
     */
    private final class ClusterInfoGenerator extends AbstractHistoryItem implements InfoGenerator {
        private final GalacticModel model;

        public ClusterInfoGenerator(final GalacticModel model) {
            this.model = model;
        }

        public Object getSource() {
            return model;
        }

        public List<InfoPanel> getPanels() {
            final List<InfoPanel> l = new LinkedList<InfoPanel>();
            // A new panel is built on each call and receives the enclosing frame's context.
            l.add(new ClusterChooseSystemViewPanel(context,model));
            return l;
        }

        public String getName() {
            return "Cluster";
        }

        public boolean isRemoved() {
            return false;
        }

        public void setName(String newName) {
            // ignored
        }

        public boolean isNameEditable() {
            return false;
        }

        public String getParentName() {
            return null;
        }

        public void showParent() {
            // ignored
        }
    }
}
