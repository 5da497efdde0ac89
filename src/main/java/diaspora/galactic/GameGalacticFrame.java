/*
 * Builds and runs the in-game cluster window around a GalacticCanvas: the toolbars, the menus, the
 * clock hotkeys, a memory gauge and a latest-news strip, with window size and position stored in
 * user preferences. init must run first, because every later callback reads the context it stores.
 * After that the galaxy generator drives the frame: initGeneration pauses the clock with the
 * static generationLock, generationProgress shows counts on the canvas, and generatedCluster
 * rebuilds the model on a worker thread and releases that lock when done. Selection, action
 * queries and wizard-state changes come back through callbacks, and each one updates the toolbars
 * or the canvas.
 */
package diaspora.galactic;

import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.Utilities;
import diaspora.WizardStateListener;
import diaspora.agent.Agent;
import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.service.Service;
import diaspora.command.ToolAction;
import diaspora.faction.Faction;
import diaspora.faction.diplomacy.news.NewsItem;
import diaspora.galactic.action.GalacticObjectAction;
import diaspora.galactic.action.GalacticPointAction;
import diaspora.galactic.generator.GalaxyGeneratorKey;
import diaspora.galactic.generator.GalaxyInitialConfiguration;
import diaspora.galactic.object.GalacticObject;
import diaspora.galactic.object.RogueSystem;
import diaspora.galactic.object.StealthyVolume;
import diaspora.galactic.object.Volume;
import diaspora.game.GameFactory;
import diaspora.game.GeneralProgressDialog;
import diaspora.game.RecoveryYellowPages;
import diaspora.properties.DiasporaProperties;
import diaspora.solar.SolarModel;
import diaspora.solar.SovereigntyClaim;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.fleet.Fleet;
import diaspora.sound.MasterGainDialog;
import diaspora.species.Species;
import diaspora.swing.DProgressBar;
import diaspora.time.DiasporaClock;
import diaspora.time.PauseLock;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.awt.geom.Point2D;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * The {@code JFrame} implementation for the in-game galaxy view.
 * 
 */
public class GameGalacticFrame extends GalaxyFrame implements WizardStateListener {
  /** Action string for {@code SpeedMax} */
  private static final String ACTION_CLOCK_SPEED_MAX = "Clock.SpeedMax";

  /** Action string for {@code SpeedMin} */
  private static final String ACTION_CLOCK_SPEED_MIN = "Clock.SpeedMin";

  /** Action string for {@code SpeedUp} */
  private static final String ACTION_CLOCK_SPEED_UP = "Clock.SpeedUp";

  /** Action string for {@code SlowDown} */
  private static final String ACTION_CLOCK_SLOW_DOWN = "Clock.SlowDown";

  /** Action string for {@code TogglePause} */
  private static final String ACTION_CLOCK_TOGGLE_PAUSE = "Clock.TogglePause";

  /** The diaspora context */
  private DiasporaContext context;

  /** The galactic model shown in this frame */
  private GalacticModel galacticModel;

  /**
   * The canvas for the in-game galaxy view.
   */
  private GalacticCanvas galacticCanvas = new GalacticCanvas();

  /** The toolbar */
  private final JToolBar toolbar = new JToolBar(JToolBar.VERTICAL);
  /** The frame-level toolbar */
  private final JToolBar frameToolbar = new JToolBar(JToolBar.HORIZONTAL);
  /** The latest news panel editor pane */
  private final JEditorPane latestNewsEditorPane = new JEditorPane("text/html", "<html></html>");
  /** The latest news item */
  private NewsItem latestNews = null;
  /** The wizard mode tools */
  private JButton[] wizardTools;

  /** Progress bar used to show memory usage */
  private final JProgressBar pbMemory = new DProgressBar(0, 100);

  /** The game menu must keep an instance of the JMenuItem used to display the wizard status */
  private final JMenuItem miWizardMode;

  /** The audio menu must keep an instance of the master gain dialog */
  private MasterGainDialog masterGainDialog;

  /**
   * Pause lock held on the clock while the cluster is generated, and released once it has been restored.
   */
  private static final PauseLock generationLock = new PauseLock("loading");

  /**
   * Standard constructor
   */
  public GameGalacticFrame() {
    // The window icon is set here because it needs no context; everything that needs the context
    // waits for init.
    super("Cluster");
    pbMemory.setStringPainted(true);
    // The wizard menu item is final, so it must be created in the constructor; init and
    // wizardStateChanged only change its selection state.
    miWizardMode = new JCheckBoxMenuItem("Wizard Mode", false);
    this.setIconImage(IconLoader.getImage("diaspora/icons/starfield.png"));
  }

  /**
   * @param context
   *          the diaspora context
   */
  public void init(DiasporaContext context) {
    // Stored first because the menu listeners, key actions and generation callbacks created below
    // all read this field when they fire later.
    this.context = context;

    // Only the start-up state is shown here; wizardStateChanged sets the title again whenever
    // wizard mode is switched at run time.
    if (context.isWizardMode()) {
      setTitle("Cluster (WIZARD)");
    }

    // The canvas must be initialised before its view mode is set from the stored AI value further
    // down.
    galacticCanvas.init(context);
    galacticCanvas.setPreferredSize(new Dimension(800, 400));

    // Initialise game frame
    this.setLayout(new BorderLayout());

    // Make the common tools
    frameToolbar.setFloatable(false);
    {
      // The clock controller creates each button, and they are added in the order min, slow,
      // pause, speed, max, so pause sits in the middle of the row.
      final JButton minButton = context.getClockController().createMinButton();
      final JButton slowButton = context.getClockController().createSlowButton();
      final JButton speedButton = context.getClockController().createSpeedButton();
      final JButton maxButton = context.getClockController().createMaxButton();
      final JButton pauseButton = context.getClockController().createPauseButton();

      frameToolbar.add(minButton);
      frameToolbar.add(slowButton);
      frameToolbar.add(pauseButton);
      frameToolbar.add(speedButton);
      frameToolbar.add(maxButton);
    }
    frameToolbar.addSeparator();
    {
      // Recentres the canvas view on demand, and does not change the model or the clock.
      final ToolAction centreAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_arrow_in.png"), "centre") {
        @Override
        public void actionPerformed(ActionEvent e) {
          galacticCanvas.centreView();
        }
      };
      frameToolbar.add(centreAction);
    }
    {
      // The info frame is anchored to the clicked button if the event source is a Component, or to
      // null if not; nothing happens while no galactic model has been set.
      final ToolAction a = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_information.png"), "cluster information") {
        @Override
        public void actionPerformed(ActionEvent e) {
          Component sourceComponent = null;
          if (e.getSource() instanceof Component) {
            sourceComponent = (Component) e.getSource();
          }

          // The model is null until setGalacticModel runs, which happens during generatedCluster,
          // so this click is ignored before a cluster exists.
          if (GameGalacticFrame.this.getGalacticModel() != null) {
            GameGalacticFrame.this.getGalacticModel().showInfoFrame(sourceComponent, null);
          }
        }
      };
      frameToolbar.add(a);
    }
    frameToolbar.addSeparator();

    // Each action the player faction supplies becomes a toolbar button; the list is read once
    // here, so actions added later do not appear.
    for (ToolAction ta : context.getFactionManager().getPlayerFaction().getActions()) {
      frameToolbar.add(new JButton(ta));
    }

    this.add(frameToolbar, BorderLayout.NORTH);

    // Initialise game frame JMenuBar
    final JMenuBar menuBar = new JMenuBar();

    // File menu
    final JMenu fileMenu = new JMenu("File");
    fileMenu.setMnemonic('F');
    menuBar.add(fileMenu);
    // Load menu item
    final JMenuItem loadMenuItem = new JMenuItem("Load...");
    loadMenuItem.setMnemonic('L');
    loadMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_DOWN_MASK));
    loadMenuItem.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Loading is passed to GameFactory with this frame as the parent window.
        GameFactory.load(GameGalacticFrame.this, context);
      }
    });
    fileMenu.add(loadMenuItem);
    // Save menu item
    fileMenu.addSeparator();
    final JMenuItem saveMenuItem = new JMenuItem("Save");
    saveMenuItem.setMnemonic('S');
    saveMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));
    saveMenuItem.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The false flag here differs from the true passed when saving on window close, so the two
        // save paths are not the same call.
        GameFactory.save(GameGalacticFrame.this, context, false);
      }
    });
    fileMenu.add(saveMenuItem);
    // Save As menu item
    final JMenuItem saveAsMenuItem = new JMenuItem("Save As...");
    saveAsMenuItem.setMnemonic('A');
    saveAsMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK));
    saveAsMenuItem.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Save As takes the same false flag as plain Save from this menu.
        GameFactory.saveAs(GameGalacticFrame.this, context, false);
      }
    });
    fileMenu.add(saveAsMenuItem);

    // Audio menu
    final JMenu audioMenu = new JMenu("Audio");
    audioMenu.setMnemonic('A');
    menuBar.add(audioMenu);
    final JMenuItem masterGainMenuItem = new JMenuItem("Master Gain...");
    masterGainMenuItem.setMnemonic('G');
    masterGainMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_DOWN_MASK));
    masterGainMenuItem.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The master gain dialog is built and packed on first use only, then reused, so any state
        // it holds lasts between openings.
        if (masterGainDialog == null) {
          masterGainDialog = new MasterGainDialog(GameGalacticFrame.this, context);
          masterGainDialog.pack();
        }

        masterGainDialog.setVisible(true);
        masterGainDialog.requestFocusInWindow();
      }
    });
    audioMenu.add(masterGainMenuItem);

    // Apply stored galacticViewMode (AI property 55)
    switch ((int) context.getFactionManager().getPlayerFaction().getAIIntegerValue(55, 2L)) {
      // AI integer value 55 holds the saved view mode, and 2 (Faction) is the default when none is
      // stored: 1 Attitude, 2 Faction, 3 Alliance, 4 Remarkable, 5 Scanned. Any other number
      // leaves the canvas in its own default mode. This must run before the radio items are built,
      // since each item reads getViewMode to choose its initial selection.
      case 1:
        galacticCanvas.setViewMode(GalacticViewMode.Attitude);
        break;
      case 2:
        galacticCanvas.setViewMode(GalacticViewMode.Faction);
        break;
      case 3:
        galacticCanvas.setViewMode(GalacticViewMode.Alliance);
        break;
      case 4:
        galacticCanvas.setViewMode(GalacticViewMode.Remarkable);
        break;
      case 5:
        galacticCanvas.setViewMode(GalacticViewMode.Scanned);
        break;
    }

    // View menu
    final JMenu viewMenu = new JMenu("View");
    viewMenu.setMnemonic('V');
    menuBar.add(viewMenu);
    final ButtonGroup viewGroup = new ButtonGroup();
    // Attitude
    final JMenuItem attitudeMenuItem = new JRadioButtonMenuItem("Attitude", galacticCanvas.getViewMode() == GalacticViewMode.Attitude);
    attitudeMenuItem.setMnemonic('A');
    attitudeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_DOWN_MASK));
    attitudeMenuItem.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent ae) {
        // Each view item switches the canvas and also writes its code back to AI value 55, so the
        // choice survives a save and reload; these codes must match the switch above.
        galacticCanvas.setViewMode(GalacticViewMode.Attitude);
        context.getFactionManager().getPlayerFaction().putAIIntegerValue(55, 1L);
      }
    });
    viewGroup.add(attitudeMenuItem);
    viewMenu.add(attitudeMenuItem);
    // Faction
    final JMenuItem factionMenuItem = new JRadioButtonMenuItem("Faction", galacticCanvas.getViewMode() == GalacticViewMode.Faction);
    factionMenuItem.setMnemonic('F');
    factionMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK));
    factionMenuItem.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent ae) {
        galacticCanvas.setViewMode(GalacticViewMode.Faction);
        context.getFactionManager().getPlayerFaction().putAIIntegerValue(55, 2L);
      }
    });
    viewGroup.add(factionMenuItem);
    viewMenu.add(factionMenuItem);
    // Alliance
    final JMenuItem allianceMenuItem = new JRadioButtonMenuItem("Alliance", galacticCanvas.getViewMode() == GalacticViewMode.Alliance);
    allianceMenuItem.setMnemonic('C');
    allianceMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK));
    allianceMenuItem.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent ae) {
        galacticCanvas.setViewMode(GalacticViewMode.Alliance);
        context.getFactionManager().getPlayerFaction().putAIIntegerValue(55, 3L);
      }
    });
    viewGroup.add(allianceMenuItem);
    viewMenu.add(allianceMenuItem);
    // Remarkable
    final JMenuItem remarkableMenuItem = new JRadioButtonMenuItem("Remarkable", galacticCanvas.getViewMode() == GalacticViewMode.Remarkable);
    remarkableMenuItem.setMnemonic('R');
    remarkableMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK));
    remarkableMenuItem.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent ae) {
        galacticCanvas.setViewMode(GalacticViewMode.Remarkable);
        context.getFactionManager().getPlayerFaction().putAIIntegerValue(55, 4L);
      }
    });
    viewGroup.add(remarkableMenuItem);
    viewMenu.add(remarkableMenuItem);
    // Scanned
    final JMenuItem scannedMenuItem = new JRadioButtonMenuItem("Scanned", galacticCanvas.getViewMode() == GalacticViewMode.Scanned);
    scannedMenuItem.setMnemonic('N');
    scannedMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));
    scannedMenuItem.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent ae) {
        galacticCanvas.setViewMode(GalacticViewMode.Scanned);
        context.getFactionManager().getPlayerFaction().putAIIntegerValue(55, 5L);
      }
    });
    viewGroup.add(scannedMenuItem);
    viewMenu.add(scannedMenuItem);

    // Game menu
    final JMenu gameMenu = new JMenu("Game");
    gameMenu.setMnemonic('G');
    menuBar.add(gameMenu);
    // Settings menu item
    final JMenuItem settingsMenuItem = new JMenuItem("Settings...");
    settingsMenuItem.setMnemonic('S');
    settingsMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK));
    settingsMenuItem.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        final SettingsDialog dlg = new SettingsDialog(GameGalacticFrame.this, context);
        dlg.pack();
        dlg.setVisible(true);
        if (!dlg.isCanceled()) {
          // The build rate and AI support factor are copied to the settings manager only when the
          // dialog reports that it was not cancelled.
          context.getSettingsManager().setBuildRate(dlg.getBuildRate());
          context.getSettingsManager().setAISupportFactor(dlg.getAISupportFactor());
        }
      }
    });
    gameMenu.add(settingsMenuItem);

    // Wizard tools and the Wizard menu exist only when the build is wizard-capable. This frame is
    // registered as a wizard-state listener only in that case too, so wizardTools is non-null
    // whenever wizardStateChanged runs.
    if (DiasporaProperties.isWizardCapable()) {
      context.getWizardState().addWizardStateListener(this);

      this.frameToolbar.addSeparator();

      // The single wizard tool purges foreign fleets. With no point actions and one object action,
      // the canvas can only apply it to a clicked object.
      this.wizardTools = new JButton[] { new JButton(new ToolAction("∅", "Purge foreign fleets") {
        private final String[] description = new String[] { "???" };
        private final GalacticPointAction[] pointActions = new GalacticPointAction[0];
        private final GalacticObjectAction[] objectActions = new GalacticObjectAction[] { new GalacticObjectAction() {

          @Override
          public String getName() {
            return "Purge foreign fleets";
          }

          @Override
          public boolean isValidTarget(int modifiers, GalacticObject object) {
            // Only Volume objects are accepted as targets; any other object is refused before act
            // is reached.
            return object instanceof Volume;
          }

          @Override
          public List<Object> getParameters(int modifiers, GalacticObject object) {
            return null;
          }

          @Override
          public void act(Point2D.Double location, int modifiers, GalacticObject object, Object actionParameter, DiasporaClock clock) {
            // The solar model's lock is held for the whole purge and released in finally, even if
            // destroying a fleet throws. Fleets are walked from a copy of the set, so the loop
            // does not depend on whether destroy changes the model's own fleet collection. Any
            // fleet whose faction is not the player faction is destroyed, and the player's fleets
            // are left alone.
            if (object instanceof Volume) {
              final SolarModel sm = ((Volume) object).getSolarModel();
              final ReentrantLock lock = sm.getLock();
              lock.lock();
              try {
                final Set<Fleet> fleetsSet = new HashSet<>(sm.getFleets());
                for (Fleet f : fleetsSet) {
                  if (!f.getFaction().isPlayerFaction()) {
                    f.destroy();
                  }
                }
              } finally {
                lock.unlock();
              }

            }
          }
        } };

        // Clicking the tool installs a callback on the canvas rather than acting at once: there is
        // no source fleet, modifiers are zero and cancel does nothing, so the purge happens only
        // when the player then picks a volume.
        @Override
        public void actionPerformed(ActionEvent e) {
          // Defer to canvas.
          galacticCanvas.setActionParameterCallback(new GalacticCanvas.ActionParameterCallback() {

            @Override
            public Fleet getActionSource() {
              return null;
            }

            @Override
            public String[] getDescription() {
              return description;
            }

            @Override
            public void cancel() {
            }

            @Override
            public GalacticObjectAction[] getObjectActions() {
              return objectActions;
            }

            @Override
            public GalacticPointAction[] getPointActions() {
              return pointActions;
            }

            @Override
            public int getModifiers() {
              return 0;
            }
          });
        }
      }) };

      // The buttons are added now only if wizard mode is already on; if it is off they wait for
      // wizardStateChanged to add them.
      if (context.isWizardMode()) {
        for (JButton b : wizardTools) {
          frameToolbar.add(b);
        }
      }

      // Wizard menu
      final JMenu wizardMenu = new JMenu("Wizard");
      wizardMenu.setMnemonic('W');
      menuBar.add(wizardMenu);

      // Wizard mode menu item
      this.miWizardMode.setSelected(context.isWizardMode());
      this.miWizardMode.setMnemonic('W');
      this.miWizardMode.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_DOWN_MASK));
      this.miWizardMode.addItemListener(new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
          // Ticking the item only sets the wizard state. The toolbar, title and menu selection are
          // then updated by wizardStateChanged when the state notifies its listeners.
          context.getWizardState().setEnabled(e.getStateChange() == ItemEvent.SELECTED);
        }
      });
      wizardMenu.add(this.miWizardMode);
    }

    this.setJMenuBar(menuBar);

    // Set up action keys
    final InputMap inputMap = this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    // The bindings go on the root pane with WHEN_IN_FOCUSED_WINDOW, so the clock hotkeys work
    // whichever component inside this frame has focus.
    final ActionMap actionMap = this.getRootPane().getActionMap();

    // SpeedMax
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK), ACTION_CLOCK_SPEED_MAX);
    // Ctrl+Shift with either equals or plus maps to maximum speed, so the binding works whichever
    // of the two key codes the keyboard reports.
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK), ACTION_CLOCK_SPEED_MAX);
    actionMap.put(ACTION_CLOCK_SPEED_MAX, new AbstractAction("SpeedMax") {
      @Override
      public void actionPerformed(ActionEvent e) {
        context.getClockController().speedMax();
      }
    });

    // SpeedMin
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK), ACTION_CLOCK_SPEED_MIN);
    // Ctrl+Shift+minus drops straight to minimum speed, while plain Ctrl+minus below slows down by
    // one step.
    actionMap.put(ACTION_CLOCK_SPEED_MIN, new AbstractAction("SpeedMin") {
      @Override
      public void actionPerformed(ActionEvent e) {
        context.getClockController().speedMin();
      }
    });

    // SpeedUp
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, KeyEvent.CTRL_MASK), ACTION_CLOCK_SPEED_UP);
    // Without Shift, equals and plus speed the clock up by one step instead of jumping to the
    // maximum.
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, KeyEvent.CTRL_MASK), ACTION_CLOCK_SPEED_UP);
    actionMap.put(ACTION_CLOCK_SPEED_UP, new AbstractAction("SpeedUp") {
      @Override
      public void actionPerformed(ActionEvent e) {
        context.getClockController().speedUp();
      }
    });

    // SlowDown
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, KeyEvent.CTRL_MASK), ACTION_CLOCK_SLOW_DOWN);
    actionMap.put(ACTION_CLOCK_SLOW_DOWN, new AbstractAction("SlowDown") {
      @Override
      public void actionPerformed(ActionEvent e) {
        context.getClockController().slowDown();
      }
    });

    // TogglePause
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), ACTION_CLOCK_TOGGLE_PAUSE);
    // Space alone, with no modifiers, toggles pause through the same clock controller that the
    // toolbar pause button uses.
    actionMap.put(ACTION_CLOCK_TOGGLE_PAUSE, new AbstractAction("Pause/Resume") {
      @Override
      public void actionPerformed(ActionEvent e) {
        context.getClockController().togglePause();
      }
    });

    // The south strip puts the memory gauge on the west, the version label on the east and the
    // news panel in the centre, so the news takes any spare width.
    final JPanel southPanel = new JPanel(new BorderLayout());
    southPanel.add(new JLabel("Version " + DiasporaProperties.getVersion()), BorderLayout.EAST);
    // Add memory usage progress bar thing
    final JPanel mpanel = new JPanel(new BorderLayout());
    mpanel.add(pbMemory, BorderLayout.CENTER);
    mpanel.setBorder(new TitledBorder("Memory"));
    southPanel.add(mpanel, BorderLayout.WEST);
    // getLatestNewsPanel also sets up the editor pane's click handling, so it must be called only
    // once per frame.
    southPanel.add(getLatestNewsPanel(), BorderLayout.CENTER);
    this.add(southPanel, BorderLayout.SOUTH);

    // The canvas takes the centre; the vertical selection toolbar on the east starts empty and is
    // filled by the selection callback below.
    this.add(galacticCanvas, BorderLayout.CENTER);
    toolbar.setFloatable(false);
    this.add(toolbar, BorderLayout.EAST);
    this.setPreferredSize(new Dimension(800, 400));

    // confirm to exit on closing request
    this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    // Closing always goes through these confirmations because the default close operation is
    // DO_NOTHING_ON_CLOSE.
    this.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        // The first dialog offers OK and Cancel but is compared with YES_OPTION; in JOptionPane
        // OK_OPTION and YES_OPTION are the same value, so OK passes this test.
        int response = JOptionPane.showConfirmDialog(GameGalacticFrame.this, "Really exit the game?", "Confirm exit",
            JOptionPane.OK_CANCEL_OPTION);
        if (response == JOptionPane.YES_OPTION) {
          response = JOptionPane.showConfirmDialog(GameGalacticFrame.this, "Do you wish to save the current game before closing?", "Game closing",
              JOptionPane.YES_NO_CANCEL_OPTION);
          // YES saves with the closing flag true, NO calls System.exit(0) at once, and Cancel or
          // closing the dialog leaves the game running.
          switch (response) {
            case JOptionPane.YES_OPTION:
              GameFactory.save(GameGalacticFrame.this, context, true);
              break;
            case JOptionPane.NO_OPTION:
              System.exit(0);
              break;
          }
        }
      }
    });

    // The saved bounds are restored after all components are added, so pack in recover measures
    // the finished layout when no size is stored.
    recover();

    // The east toolbar is cleared on every selection and refilled from the object's galactic
    // actions; a null selection or a null action array leaves it empty.
    galacticCanvas.setGalacticSelectionCallback(new GalacticCanvas.GalacticSelectionCallback() {
      @Override
      public void selected(GalacticObject object) {
        toolbar.removeAll();

        if (object != null) {
          ToolAction[] actions = object.getGalacticActions();
          if (actions != null) {
            for (ToolAction action : actions) {
              toolbar.add(new JButton(action));
            }
          }
        }

        toolbar.repaint();
      }
    });

    // Add a memory usage listener
    context.getAsyncExecutorService().scheduleWithFixedDelay(new Runnable() {
      private final Runnable swingRunnable = new Runnable() {
        @Override
        public void run() {
          // Used heap as a percentage of the maximum heap: with 512 MB in use and a 1024 MB
          // maximum, 512*100/1024 gives 50. The multiply is done on longs before the division, so
          // the integer result is not truncated to zero first.
          final Runtime runtime = Runtime.getRuntime();
          final long maxMemory = runtime.maxMemory();
          final int memPercent = (int) ((runtime.totalMemory() - runtime.freeMemory()) * 100 / maxMemory);
          pbMemory.setValue(memPercent);
        }
      };

      @Override
      public void run() {
        // The scheduled task runs on an executor thread, so the progress bar is updated only
        // through the Swing event queue. It runs first with no delay, then every five seconds.
        EventQueue.invokeLater(swingRunnable);
      }
    }, 0L, 5L, TimeUnit.SECONDS);
  }

  /**
   * recover properties
   */
  private final void recover() {
    // Every resize, move or window-state change writes the bounds to preferences at once. These
    // listeners are added before the stored size is applied, so restoring the size also writes it
    // back.
    addComponentListener(new ComponentListener() {
      @Override
      public void componentResized(ComponentEvent e) {
        persist();
      }

      @Override
      public void componentMoved(ComponentEvent e) {
        persist();
      }

      @Override
      public void componentShown(ComponentEvent e) {
      }

      @Override
      public void componentHidden(ComponentEvent e) {
      }
    });
    addWindowStateListener(new WindowStateListener() {
      @Override
      public void windowStateChanged(WindowEvent e) {
        persist();
      }
    });

    // Size and location are read as separate XML-encoded preference entries. With no stored size
    // the frame is packed to its preferred size; with no stored location the current location is
    // kept.
    final Preferences dvPrefs = getUserPrefs();
    final Dimension jfSize = Utilities.recoverEncodedObject(dvPrefs, "jframe.size");
    if (jfSize != null) {
      setSize(jfSize);
    } else {
      pack();
    }
    final Point jfLocation = Utilities.recoverEncodedObject(dvPrefs, "jframe.location");
    if (jfLocation != null) {
      setLocation(jfLocation);
    }
  }

  /**
   * @return the user preferences
   */
  protected static Preferences getUserPrefs() {
    // The preference node is chosen by this class's package, so all instances read and write the
    // same keys.
    return Preferences.userNodeForPackage(GameGalacticFrame.class);
  }

  /**
   * persist properties
   */
  protected void persist() {
    // The values are written in the same encoding that recover reads with
    // Utilities.recoverEncodedObject, under the same two keys.
    Preferences dvPrefs = getUserPrefs();
    dvPrefs.put("jframe.size", Utilities.xmlEncode(getSize()));
    dvPrefs.put("jframe.location", Utilities.xmlEncode(getLocation()));
  }

  /**
   * @see diaspora.galactic.GalaxyFrame#setGalacticModel(diaspora.galactic.GalacticModel)
   */
  @Override
  public void setGalacticModel(GalacticModel model) {
    // The field and the canvas are set together, so getGalacticModel and the canvas always refer
    // to the same model.
    this.galacticModel = model;
    galacticCanvas.setGalacticModel(model);
  }

  @Override
  public GalacticModel getGalacticModel() {
    return galacticModel;
  }

  /**
   * @see diaspora.galactic.GalaxyFrame#display(boolean)
   */
  @Override
  public void display(boolean display) {
    if (!display) {
      setVisible(false);
    } else {
      // The preferred size is the full width of the current screen and 90% of its height: a
      // 1920x1080 screen gives 1920x972. This is the size used before maximising.
      final Rectangle rect = this.getGraphicsConfiguration().getBounds();
      setPreferredSize(new Dimension(rect.width, rect.height * 9 / 10));

      pack();
      setLocationRelativeTo(null); // Center on screen.

      // MAXIMIZED_BOTH is ORed into the existing state, so other state bits are kept while the
      // frame is maximised.
      setExtendedState(getExtendedState() | JFrame.MAXIMIZED_BOTH);
      setVisible(true);
      toFront();
    }
  }

  /**
   * @see diaspora.game.GalaxyGenerationCallback#generatedCluster(diaspora.galactic.generator.GalaxyGeneratorKey,
   *      diaspora.galactic.generator.GalaxyInitialConfiguration, diaspora.galactic.GalacticModelSaveData)
   */
  @Override
  public void generatedCluster(final GalaxyGeneratorKey key, final GalaxyInitialConfiguration config,
      final GalacticModelSaveData gmSaveData) {
    // Runs on the event thread so the progress dialog is created and shown there, while the heavy
    // restore runs on a separate thread started inside.
    EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        // Restore cluster here
        final GeneralProgressDialog dlg = new GeneralProgressDialog("Restoring cluster");
        // The worker is started before the dialog is shown, so the restore may already be under
        // way, or even finished, when setVisible is called.
        new Thread() {
          @Override
          public void run() {
            // Restore on a worker thread while the progress dialog is shown.
            try {
              // The new model is set on the frame and canvas before init fills it, so the canvas
              // redraws from the initialised model straight after.
              GalacticModel gModel = new GalacticModel();
              setGalacticModel(gModel);
              gModel.init(context, config);
              galacticCanvas.redrawAll();

              // These UID maps from the freshly generated model, along with the maps built below,
              // become the lookup tables the managers use to rebuild their saved references.
              final Map<String, SolarModel> systemsMap = gModel.getSolarModelsByUID();
              final Map<String, RogueSystem> rogueSystemsMap = gModel.getRogueSystemsByUID();

              // Build the faction, fleet, behaviour and service look-up maps.
              final Map<String, Faction> facMap = new TreeMap<>();
              final Map<String, Fleet> fleetMap = new TreeMap<>();
              final Map<String, Behaviour> behaviourMap = new TreeMap<>();
              final Map<String, Service> serviceMap = new TreeMap<>();
              // Each faction's fleets and each of its agents' behaviours and services are indexed
              // by UID. Every map is a TreeMap keyed by UID, so a repeated UID keeps only the last
              // object seen.
              for (Faction f : context.getFactionManager().getFactions()) {
                facMap.put(f.getUID(), f);
                for (Fleet flt : f.getFleets()) {
                  fleetMap.put(flt.getUID(), flt);
                }
                for (Agent a : f.getAgentsSet()) {
                  for (Behaviour b : a.getBehaviours()) {
                    behaviourMap.put(b.getUID(), b);
                  }
                  for (Service sv : a.getServices()) {
                    serviceMap.put(sv.getUID(), sv);
                  }
                }
              }

              // Species are keyed by a Long UID, unlike the String-keyed maps above.
              final Map<Long, Species> speciesMap = new TreeMap<>();
              for (Species species : context.getSpeciesManager().getSpecies()) {
                speciesMap.put(species.getUID(), species);
              }

              // A single yellow-pages object carries every lookup map to the alliance, faction,
              // resource-zone and storyline recovery steps below.
              final RecoveryYellowPages yellowPages = new RecoveryYellowPages(systemsMap, rogueSystemsMap, facMap, fleetMap, behaviourMap,
                  serviceMap, speciesMap, gModel);

              // Set scanned systems for the player before the managers recover.
              final Map<String, Volume> volumeMap = gModel.getVolumesByUID();
              // Scanned flags are set on the volumes before any manager recovers. UIDs that are
              // missing from the new model are skipped.
              for (String uid : gmSaveData.getScannedSystemUIDs()) {
                final Volume v = volumeMap.get(uid);
                if (v != null) {
                  v.setPlayerScanned(true);
                }
              }

              // Alliances recover before factions, then resource zones, then the storyline; only
              // the first two report progress to the dialog.
              context.getAllianceManager().recover(yellowPages, dlg);
              context.getFactionManager().recover(yellowPages, dlg);
              context.getResourceZoneManager().recover(yellowPages);

              context.getStoryline().recover(yellowPages);

              // Set detected/scanned systems for the player.
              final Map<String, Volume> recoveredVolumeMap = gModel.getVolumesByUID();
              // Only StealthyVolume instances carry a detected flag; other volumes and unknown
              // UIDs in the detected list are skipped.
              for (String uid : gmSaveData.getDetectedSystemUIDs()) {
                final Volume v = recoveredVolumeMap.get(uid);
                if (v != null && v instanceof StealthyVolume) {
                  ((StealthyVolume) v).setPlayerDetected(true);
                }
              }
              // The scanned flags are applied a second time after the managers have recovered,
              // looked up in a newly fetched volume map.
              for (String uid : gmSaveData.getScannedSystemUIDs()) {
                final Volume v = recoveredVolumeMap.get(uid);
                if (v != null) {
                  v.setPlayerScanned(true);
                }
              }

              // Saved claims map a volume UID to faction UIDs, each paired with a Long value. A
              // claim is restored only when both its volume and its faction are found in the new
              // data.
              for (Map.Entry<String, Map<String, Long>> systemClaimsEntry : gmSaveData.getSovereigntyClaims().entrySet()) {
                final Volume v = recoveredVolumeMap.get(systemClaimsEntry.getKey());
                if (v != null) {
                  final SolarModel sm = v.getSolarModel();
                  for (Map.Entry<String, Long> systemClaimEntry : systemClaimsEntry.getValue().entrySet()) {
                    final Faction f = facMap.get(systemClaimEntry.getKey());
                    if (f != null) {
                      sm.addSovereigntyClaim(f, new SovereigntyClaim(systemClaimEntry.getValue()));
                    }
                  }
                }
              }

              // Restore the stored view port (AI property 56)
              @SuppressWarnings("unchecked")
              final List<Double> viewPort = (List<Double>) context.getFactionManager().getPlayerFaction()
                  .getAIDoubleList(56);
              // AI double list 56 holds the saved view port as three numbers passed in order to
              // setViewpoint; anything but exactly three leaves the view unchanged.
              if (viewPort != null && viewPort.size() == 3) {
                galacticCanvas.setViewpoint(viewPort.get(0), viewPort.get(1), viewPort.get(2));
              }

            } finally {
              // Re-enable the clock.
              context.getClock().release(generationLock);
              // Releasing generationLock and destroying the dialog sit in finally, so even if
              // recovery throws, the clock paused by initGeneration is released and the progress
              // dialog is closed.
              dlg.destroy();
            }
          }
        }.start();
        // The dialog is packed, centred on screen and shown on the event thread after the worker
        // has started.
        dlg.pack();
        dlg.setLocationRelativeTo(null); // Center on screen
        dlg.setVisible(true);
      }
    });
  }

  /**
   * @see diaspora.game.GalaxyGenerationCallback#initGeneration(diaspora.galactic.generator.GalaxyGeneratorKey)
   */
  @Override
  public void initGeneration(GalaxyGeneratorKey key) {
    // Pauses the clock with the static generationLock, which generatedCluster releases after
    // restoring, so game time does not run while a cluster is built.
    context.getClock().pause(generationLock);
  }

  @Override
  public boolean generationProgress(GalaxyGeneratorKey key, final int systems, final int links, final int rogue, final int graphEdges) {
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        // The most detailed label set that applies is chosen: any rogue count shows all four
        // lines, otherwise any links show three, otherwise only systems. For example, systems=40,
        // links=0 and rogue=0 shows just "40 systems".
        if (rogue > 0) {
          galacticCanvas.setModelProgress(new String[] { String.format("%d systems", systems), String.format("%d links", links),
              String.format("%d edges", graphEdges), String.format("%d rogue", rogue) });
        } else if (links > 0) {
          galacticCanvas.setModelProgress(
              new String[] { String.format("%d systems", systems), String.format("%d links", links), String.format("%d edges", graphEdges) });
        } else {
          galacticCanvas.setModelProgress(new String[] { String.format("%d systems", systems) });
        }
      }
    });
    // The return value is always true; the labels are set later on the event thread, after this
    // method has returned.
    return true;
  }

  @Override
  public void queryAction(final Fleet fleet, final String[] commandDescription, final int modifiers, final GalacticPointAction[] pointActions,
      final GalacticObjectAction[] objectActions) {
    // This is handed off to the Galactic Canvas to effect.
    galacticCanvas.setActionParameterCallback(new GalacticCanvas.ActionParameterCallback() {

      // The canvas does the rest: it gets the fleet, description, modifiers and the allowed point
      // and object actions through this callback, and cancel has no effect here.
      @Override
      public Fleet getActionSource() {
        return fleet;
      }

      @Override
      public String[] getDescription() {
        return commandDescription;
      }

      @Override
      public void cancel() {
      }

      @Override
      public GalacticObjectAction[] getObjectActions() {
        return objectActions;
      }

      @Override
      public GalacticPointAction[] getPointActions() {
        return pointActions;
      }

      @Override
      public int getModifiers() {
        return modifiers;
      }
    });
  }

  @Override
  public void locateSolar(SolarObject solarObject) {
    // The frame is made visible and brought to the front before the canvas locates the object, so
    // the result is seen even if the frame was hidden.
    setVisible(true);
    toFront();
    galacticCanvas.locate(solarObject);
  }

  @Override
  public void locateGalactic(GalacticObject go) {
    setVisible(true);
    toFront();
    galacticCanvas.locate(go);
  }

  /**
   * Utility to wrap the given thing
   * 
   * @param comp
   *          thing to wrap
   * @param title
   *          wrapper title
   * @return a wrapped comp
   */
  private Component wrap(Component comp, String title) {
    // Places the component in the centre of a new panel with a titled border and returns that
    // panel, not the component itself.
    final JPanel tmpPanel = new JPanel(new BorderLayout());
    tmpPanel.setBorder(new TitledBorder(title));
    tmpPanel.add(comp, BorderLayout.CENTER);
    return tmpPanel;
  }

  @Override
  public void wizardStateChanged(final boolean wizardState) {
    // Runs on the event thread because the change can be reported from any thread and Swing
    // components are changed here.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        // Adding a button that is already in the toolbar moves it to the end rather than adding it
        // twice, which is how Swing containers handle re-adding a child.
        if (wizardState) {
          for (JButton b : wizardTools) {
            frameToolbar.add(b);
          }
        } else {
          for (JButton b : wizardTools) {
            frameToolbar.remove(b);
          }
        }

        // revalidate and repaint are needed because adding or removing buttons after the toolbar
        // is on screen does not re-lay it out by itself.
        frameToolbar.revalidate();
        frameToolbar.repaint();

        // Update menu items
        miWizardMode.setSelected(wizardState);

        if (wizardState) {
          setTitle("Cluster (WIZARD)");
        } else {
          setTitle("Cluster");
        }
      }
    });
  }

  @Override
  public Point2D getViewOrigin() {
    return galacticCanvas.getViewOrigin();
  }

  @Override
  public double getZoomFactor() {
    return galacticCanvas.getZoomFactor();
  }

  /**
   * @return the panel which displays the latest news information
   */
  private Component getLatestNewsPanel() {
    // The pane is read-only, and clicks are handled by mapping the point to a document position
    // instead of through a hyperlink listener.
    final JPanel panel = new JPanel(new BorderLayout());

    this.latestNewsEditorPane.setEditable(false);
    this.latestNewsEditorPane.setMinimumSize(this.latestNewsEditorPane.getPreferredSize());
    this.latestNewsEditorPane.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        // The click point is turned into a document offset, and the character element there is
        // checked for an anchor tag; clicks on plain text find no anchor and are ignored.
        final Point pt = new Point(e.getX(), e.getY());
        final int position = GameGalacticFrame.this.latestNewsEditorPane.viewToModel(pt);
        final HTMLDocument hdoc = (HTMLDocument) GameGalacticFrame.this.latestNewsEditorPane.getDocument();
        final Element elem = hdoc.getCharacterElement(position);
        final AttributeSet a = (AttributeSet) elem.getAttributes().getAttribute(HTML.Tag.A);

        if (a != null) {
          final Object href = a.getAttribute(HTML.Attribute.HREF);
          // Only the href "news", which updateLatestNews writes, opens the player faction's
          // message frame with the stored item. Before any news arrives, latestNews is still null.
          if (href != null && href.toString().equals("news")) {
            GameGalacticFrame.this.context.getFactionManager().getPlayerFaction().showMessageFrame(GameGalacticFrame.this, "News",
                GameGalacticFrame.this.latestNews);
          }
        }
      }
    });

    panel.add(this.latestNewsEditorPane, BorderLayout.CENTER);
    panel.setBorder(new TitledBorder("Latest News"));
    return panel;
  }

  @Override
  public void updateLatestNews(final NewsItem news) {
    EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        // The headline is wrapped in a single anchor with href "news", which is the value the
        // click handler checks for.
        GameGalacticFrame.this.latestNewsEditorPane.setText(String.format("<html><a href=\"news\">%s</a></html>", news.getHeadline()));
        // The pane text and the stored item are set in the same event-thread task, so a click
        // always opens the item whose headline is showing.
        GameGalacticFrame.this.latestNews = news;
      }
    });
  }
}
