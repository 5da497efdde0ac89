/*
 * Lets the player preview and pick a starting fleet before play begins. Each preview is an
 * InitialFleetConfiguration holding a size and a seed. setFleet passes that pair to the
 * HumanShipDesignFactory method for the size and loads the returned members into the
 * InitialFleetView table model. Configurations are kept in a history list that the four navigation
 * buttons walk through, and stepping one past the last entry appends a new entry with a random
 * seed. Accepting turns the shown members into a Fleet via getFleet, stocks it with inhabitants
 * and freight, and gives it to the player faction; the menu button opens a new StartMenu instead.
 */
package diaspora.game;

import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.StartMenu;
import diaspora.command.ToolAction;
import diaspora.faction.Faction;
import diaspora.freight.FreightItem;
import diaspora.freight.FreightType;
import diaspora.info.InfoGenerator;
import diaspora.installation.ShipyardSummary;
import diaspora.installation.ShipyardSummaryRenderer;
import diaspora.renderer.DesignatedString;
import diaspora.renderer.DesignatedStringRenderer;
import diaspora.renderer.DesignationRenderer;
import diaspora.renderer.LongRenderer;
import diaspora.renderer.ZeroIsNullDoubleRenderer;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetDescriptor;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.DockSummary;
import diaspora.solar.object.fleet.member.DockSummaryRenderer;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.species.InhabitantModel;
import diaspora.species.Species;
import diaspora.storyline.classic.factions.human.HumanShipDesignFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

public class InitialFleetViewFrame extends JFrame {

  private static final Logger logger = Logger.getLogger(InitialFleetViewFrame.class.getName());
  /**
   * Size used for the next generated configuration; kept in step with cbSize by the size listener
   * and by showFleet.
   */
  private InitialFleetSize size = InitialFleetSize.Adequate;
  /**
   * Seed of the shown configuration. The seed field writes it back on Enter or on focus loss, and
   * keeps the old value when the text does not parse as a long.
   */
  private long seed;
  /**
   * History of previewed configurations, indexed by currentConfiguration. Only showFleet appends
   * entries; editing the size or the seed replaces the current entry in place.
   */
  private List<InitialFleetConfiguration> configurations = new ArrayList<>();
  /**
   * Both start at -1, meaning no configuration exists yet. After the first showFleet(0),
   * currentConfiguration ranges over 0 to configurations.size()-1, and maxConfiguration is always
   * the last index.
   */
  private int currentConfiguration = -1, maxConfiguration = -1;
  private final JComboBox<InitialFleetSize> cbSize = new JComboBox<>(InitialFleetSize.values());
  private final JTextField tfSeed = new JTextField(20);
  private final JButton first = new JButton("<<"), prev = new JButton("<"), next = new JButton(">"), last = new JButton(">>");
  /**
   * Source of fresh seeds, itself seeded from the clock so each run offers different fleets.
   */
  private final Random seedRandom = new Random(System.currentTimeMillis());
  private static final TableCellRenderer LONG_RENDERER = new LongRenderer();
  private static final TableCellRenderer DOUBLE_RENDERER = new ZeroIsNullDoubleRenderer();
  private static final TableCellRenderer DOCKCAPACITY_RENDERER = new DockSummaryRenderer();
  private static final TableCellRenderer SHIPYARDCAPACITY_RENDERER = new ShipyardSummaryRenderer();
  private static final TableCellRenderer DESIGNATION_RENDERER = new DesignationRenderer();
  private final DiasporaContext context;
  private final InitialFleetView view;
  private final JTable table;
  private final Faction playerFaction;
  private final HumanShipDesignFactory shipDesignFactory;

  public InitialFleetViewFrame(DiasporaContext context, Faction playerFaction, HumanShipDesignFactory shipDesignFactory) {
    super("Choose Initial Fleet");
    setIconImage(IconLoader.getImage("diaspora/icons/starfield.png"));
    this.context = context;
    view = new InitialFleetView();
    this.playerFaction = playerFaction;
    this.shipDesignFactory = shipDesignFactory;
    setLayout(new BorderLayout());
    table = new JTable(view);
    table.setAutoCreateRowSorter(true);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    table.getTableHeader().setReorderingAllowed(false);
    // The table starts sorted ascending on column 3, so view row indices differ from model row
    // indices.
    table.getRowSorter().toggleSortOrder(3);
    // Widths are set for columns 0 to 9, so the model must expose at least ten columns.
    table.getColumnModel().getColumn(0).setPreferredWidth(300);
    table.getColumnModel().getColumn(1).setPreferredWidth(100);
    table.getColumnModel().getColumn(2).setPreferredWidth(100);
    table.getColumnModel().getColumn(3).setPreferredWidth(100);
    table.getColumnModel().getColumn(4).setPreferredWidth(100);
    table.getColumnModel().getColumn(5).setPreferredWidth(100);
    table.getColumnModel().getColumn(6).setPreferredWidth(100);
    table.getColumnModel().getColumn(7).setPreferredWidth(100);
    table.getColumnModel().getColumn(8).setPreferredWidth(100);
    table.getColumnModel().getColumn(9).setPreferredWidth(100);
    table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    table.setDefaultRenderer(Designation.class, new DesignationRenderer());
    table.setDefaultRenderer(DesignatedString.class, new DesignatedStringRenderer());
    table.setDefaultRenderer(Long.class, LONG_RENDERER);
    table.setDefaultRenderer(Double.class, DOUBLE_RENDERER);
    table.setDefaultRenderer(DockSummary.class, DOCKCAPACITY_RENDERER);
    table.setDefaultRenderer(ShipyardSummary.class, SHIPYARDCAPACITY_RENDERER);
    add(new JScrollPane(table), BorderLayout.CENTER);
    final ToolAction propertiesAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_information.png"),
      "show build properties") {

      @Override
      public void actionPerformed(ActionEvent ae) {
        int row = table.getSelectedRow();

        if (row >= 0) {
          // Maps the sorted view row back to the model row before asking the model for its member.
          row = table.convertRowIndexToModel(row);
          FleetMember fm = view.getMember(row);
          Iterator<MobileHullDesign> i = playerFaction.getShipDesignsList().iterator();

          while (i.hasNext()) {
            MobileHullDesign fd = i.next();
            // Takes the first faction design that matches both type and type class; if none
            // matches, nothing is shown.
            if (fd.getType().equals(fm.getType()) && fd.getTypeClass().equals(fm.getTypeClass())) {
              InfoGenerator ig = fd.getInfoGenerator(context, playerFaction.getFactionKnowledge());
              context.getFrameManager().getDesignFrame().showInfo(ig);
              break;
            }
          }
        }
      }
    };
    propertiesAction.setEnabled(false);
    final JButton propertiesButton = new JButton(propertiesAction);
    JToolBar toolbar = new JToolBar(SwingConstants.VERTICAL);
    toolbar.add(propertiesButton);
    table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

      @Override
      public void valueChanged(ListSelectionEvent lse) {
        // Skips intermediate events while a drag selection is still changing. The button is
        // enabled only when exactly one row is selected, because the action reads a single row.
        if (!lse.getValueIsAdjusting()) {
          int[] rows = table.getSelectedRows();
          propertiesAction.setEnabled(rows.length == 1);
        }
      }
    });
    toolbar.setFloatable(false);
    add(toolbar, BorderLayout.EAST);
    Component configPanel = getConfigPanel();
    add(configPanel, BorderLayout.NORTH);
    Component bp = getButtonsPanel();
    add(bp, BorderLayout.SOUTH);
    setPreferredSize(new Dimension(1450, 600));
    // Closing this window ends the whole application rather than returning to the menu.
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    // Setting the selection fires the size listener, which regenerates the table with the current
    // seed. currentConfiguration is still -1 here, so no history entry is written.
    cbSize.setSelectedItem(InitialFleetSize.Adequate);
    // With maxConfiguration at -1, index 0 is one past the end, so this creates the first
    // configuration with a random seed and displays it.
    showFleet(0);
  }

  /**
   * Builds the fleet from the members in the table model, in model order rather than the on-screen
   * sort order; returns null when the model is empty.
   */
  public Fleet getFleet(DiasporaContext context) {
    List<FleetMember> sds = view.getMembers();

    if (sds.size() == 0) {
      return null;
    }

    // The first member names the fleet and supplies its designation; for the sizes whose lists are
    // sorted by volume, this is the largest ship.
    FleetMember sd = sds.iterator().next();
    Fleet fleet = new Fleet(new FleetDescriptor(context.getUIDManager().obtainFleetUID(), sd.getName()));
    fleet.init(context);
    for (FleetMember member : sds) {
      member.setFleet(fleet);
    }

    final Faction playerFaction = context.getFactionManager().getPlayerFaction();

    fleet.setDesignation(sd.getDesignation());
    fleet.setFaction(playerFaction);

    long 
      totalPop = fleet.getTotalAccommodation();

    // Inhabitants are created only when the fleet has accommodation; with zero accommodation the
    // fleet gets no inhabitant models.
    if (totalPop > 0) {
      Species dominantSpecies = context.getFactionManager().getPlayerFaction().getDominantSpecies();
      final InhabitantModel inhabs = new InhabitantModel(dominantSpecies);

      // Seeds the model at the species' minimum breeding age, passing a tenth of the accommodation
      // in both counts; for 5000 accommodation that is 500 and 500.
      inhabs.incInhabitants(dominantSpecies.getMinBreedingAge(), totalPop / 10, totalPop / 10);
      // let the population grow and age until it fills the available accommodation
      for (int i = 0; i < 1000; i++) {
        // Each of the 1000 simulated years receives the remaining room, accommodation minus
        // current inhabitants, as its first argument, with Long.MAX_VALUE for the next two.
        inhabs.yearlyTick(totalPop - inhabs.getTotalInhabitants(), Long.MAX_VALUE, Long.MAX_VALUE, false);
      }
      final LinkedList<InhabitantModel> inh = new LinkedList<>();

      inh.add(inhabs);
      fleet.setInhabitantModels(inh);
    }

    fleet.getFreightStore().getCapacity();
    // Stores scale with the fleet at 600 units per point of accommodation and of maintenance; for
    // example, 5000 accommodation gives 3,000,000 replenishments.
    fleet.setReplenishments(fleet.getTotalAccommodation() * 600);
    fleet.setSpares(fleet.getTotalMaintenance() * 600);
    // Limits are taken from the player faction under the fixed keys "Seed" and "Human".
    fleet.setFreightStoreLimits(context.getFactionManager().getPlayerFaction().getFreightStoreLimits("Seed"));
    fleet.setInhabitantLimits(context.getFactionManager().getPlayerFaction().getInhabitantLimits("Human"));

    final FreightType[] ftypes = FreightType.values();

    // Each freight type of class munitions, products or supplies is filled to the free capacity
    // the store reports at that moment, in FreightType.values() order; freight types of other
    // classes stay empty.
    for (FreightType ftype : ftypes) {
      switch (ftype.getFreightClass()) {
        case MUNITIONS:
          fleet.getFreightStore().addUpdate(new FreightItem(ftype, fleet.getFreightStore().getAvailableCapacity(ftype)));
          break;
        case PRODUCTS:
          fleet.getFreightStore().addUpdate(new FreightItem(ftype, fleet.getFreightStore().getAvailableCapacity(ftype)));
          break;
        case SUPPLIES:
          fleet.getFreightStore().addUpdate(new FreightItem(ftype, fleet.getFreightStore().getAvailableCapacity(ftype)));
          break;
      }
    }

    return fleet;
  }

  private Component getConfigPanel() {
    // layout
    JPanel panel = new JPanel();

    panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
    JPanel panel_1 = new JPanel(new FlowLayout());
    // The verifier always returns true, so focus can always leave the field. It only updates seed
    // and normalises the text; unlike Enter, it does not regenerate the fleet.
    tfSeed.setInputVerifier(new InputVerifier() {

      @Override
      public boolean verify(JComponent input) {
        try {
          seed = Long.parseLong(tfSeed.getText());
        } catch (NumberFormatException nfe) {
        }
        tfSeed.setText(Long.toString(seed));
        return true;
      }
    });
    panel_1.add(wrap(cbSize, "Fleet Size"));
    panel_1.add(wrap(tfSeed, "Seed"));
    panel.add(panel_1);
    // listeners
    cbSize.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        size = (InitialFleetSize) cbSize.getSelectedItem();
        InitialFleetConfiguration iv = new InitialFleetConfiguration(size, seed);

        // This guard skips storing during construction, when no configuration exists yet.
        if (currentConfiguration >= 0) {
          configurations.set(currentConfiguration, iv);
        }
        setFleet(iv);
      }
    });
    // Enter parses the text the same way as the verifier, replaces the current entry, regenerates
    // the fleet with the current size and hides the solar frame.
    tfSeed.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        try {
          seed = Long.parseLong(tfSeed.getText());
        } catch (NumberFormatException nfe) {
        }
        tfSeed.setText(Long.toString(seed));
        InitialFleetConfiguration iv = new InitialFleetConfiguration(size, seed);

        if (currentConfiguration >= 0) {
          configurations.set(currentConfiguration, iv);
        }
        setFleet(iv);
        context.getFrameManager().getSolarFrame().setVisible(false);
      }
    });
    final JPanel panel_2 = new JPanel(new FlowLayout());
    first.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent ae) {
        showFleet(0);
      }
    });
    first.setToolTipText("first");
    prev.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent ae) {
        // At index 0 this asks for -1, which showFleet ignores apart from refreshing the buttons.
        showFleet(currentConfiguration - 1);
      }
    });
    prev.setToolTipText("previous");
    next.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent ae) {
        // At the last index this asks for one past the end, which creates a new random
        // configuration.
        showFleet(currentConfiguration + 1);
      }
    });
    next.setToolTipText("next");
    last.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent ae) {
        // At the end of the history, "last" behaves like "next" and adds a new random
        // configuration; otherwise it jumps to the newest entry.
        if (currentConfiguration == maxConfiguration) {
          showFleet(currentConfiguration + 1);
        } else {
          showFleet(maxConfiguration);
        }
      }
    });
    last.setToolTipText("last");
    panel_2.add(first);
    panel_2.add(prev);
    panel_2.add(next);
    panel_2.add(last);
    panel.add(panel_2);
    return panel;
  }

  /**
   * Dispatches on size only; a size not listed here leaves the table unchanged.
   */
  private final void setFleet(InitialFleetConfiguration iv) {
    switch (iv.getSize()) {
      case Eccentric:
        generateEccentricFleet(iv.getSeed());
        break;
      case Minimal:
        generateMinimalFleet(iv.getSeed());
        break;
      case Scant:
        generateScantFleet(iv.getSeed());
        break;
      case Meagre:
        generateMeagreFleet(iv.getSeed());
        break;
      case Adequate:
        generateAdequateFleet(iv.getSeed());
        break;
      case Ample:
        generateAmpleFleet(iv.getSeed());
        break;
      case Considerable:
        generateConsiderableFleet(iv.getSeed());
        break;
      default:
        break;
    }
  }

  private final void addFleetMember(List<FleetMember> sds, String name, FleetMember sd) {
    sd.setName(name);
    sd.init(context);
    sds.add(sd);
  }

  /**
   * Eccentric and Minimal lists are shown in the order the factory returns them; the larger sizes
   * below are sorted first.
   */
  private final void generateEccentricFleet(long seed) {
    List<FleetMember> sds = shipDesignFactory.generateEccentricFleet(seed, context);

    view.setMembers(sds);
  }

  private final void generateMinimalFleet(long seed) {
    List<FleetMember> sds = shipDesignFactory.generateMinimalFleet(seed, context);

    view.setMembers(sds);
  }

  private final void generateScantFleet(long seed) {
    List<FleetMember> sds = shipDesignFactory.generateScantFleet(seed, context);

    Collections.sort(sds, new Comparator<FleetMember>() {

      @Override
      public int compare(FleetMember sd1, FleetMember sd2) {
        // Comparing the arguments in reverse sorts by volume, largest first: volumes 300, 1200 and
        // 800 become 1200, 800 and 300.
        return Long.compare(sd2.getVolume(), sd1.getVolume());
      }
    });
    view.setMembers(sds);
  }

  private final void generateMeagreFleet(long seed) {
    List<FleetMember> sds = shipDesignFactory.generateMeagreFleet(seed, context);

    Collections.sort(sds, new Comparator<FleetMember>() {

      @Override
      public int compare(FleetMember sd1, FleetMember sd2) {
        return Long.compare(sd2.getVolume(), sd1.getVolume());
      }
    });
    view.setMembers(sds);
  }

  private final void generateAdequateFleet(long seed) {
    List<FleetMember> sds = shipDesignFactory.generateAdequateFleet(seed, context);

    Collections.sort(sds, new Comparator<FleetMember>() {

      @Override
      public int compare(FleetMember sd1, FleetMember sd2) {
        return Long.compare(sd2.getVolume(), sd1.getVolume());
      }
    });
    view.setMembers(sds);
  }

  private final void generateAmpleFleet(long seed) {
    List<FleetMember> sds = shipDesignFactory.generateAmpleFleet(seed, context);

    Collections.sort(sds, new Comparator<FleetMember>() {

      @Override
      public int compare(FleetMember sd1, FleetMember sd2) {
        return Long.compare(sd2.getVolume(), sd1.getVolume());
      }
    });
    view.setMembers(sds);
  }

  private final void generateConsiderableFleet(long seed) {
    List<FleetMember> sds = shipDesignFactory.generateConsiderableFleet(seed, context);

    Collections.sort(sds, new Comparator<FleetMember>() {

      @Override
      public int compare(FleetMember sd1, FleetMember sd2) {
        return Long.compare(sd2.getVolume(), sd1.getVolume());
      }
    });
    view.setMembers(sds);
  }

  /**
   * Shows history entry op, or creates one when op is exactly one past the end; any other index
   * only refreshes the buttons.
   */
  private final void showFleet(int op) {
    if (op >= 0 && op <= maxConfiguration) {
      currentConfiguration = op;

      InitialFleetConfiguration iv = configurations.get(op);

      size = iv.getSize();
      seed = iv.getSeed();
      // size and seed are set before the combo box changes because its listener reads them and
      // rewrites the same entry at currentConfiguration; setFleet then runs again below.
      cbSize.setSelectedItem(size);
      tfSeed.setText(Long.toString(seed));
      setFleet(iv);
    } else if (op == maxConfiguration + 1) {
      // A new entry keeps the current size and draws a fresh seed.
      seed = seedRandom.nextLong();

      InitialFleetConfiguration iv = new InitialFleetConfiguration(size, seed);

      configurations.add(iv);
      currentConfiguration = op;
      maxConfiguration = currentConfiguration;
      tfSeed.setText(Long.toString(seed));
      setFleet(iv);
    }
    checkButtons();
  }

  /**
   * Only "first" and "previous" are toggled, and they are disabled at index 0. "Next" and "last"
   * stay enabled because moving past the end creates a configuration.
   */
  private final void checkButtons() {
    if (currentConfiguration > 0) {
      prev.setEnabled(true);
      first.setEnabled(true);
    } else {
      prev.setEnabled(false);
      first.setEnabled(false);
    }
  }

  private final Component wrap(Component component, String label) {
    JPanel panel = new JPanel(new BorderLayout());

    panel.add(component, BorderLayout.CENTER);
    panel.setBorder(new TitledBorder(label));
    return panel;
  }

  @Override
  public void dispose() {
    super.dispose();
    // Disposing also hides the design frame, which the properties button may have opened.
    context.getFrameManager().getDesignFrame().setVisible(false);
  }

  private Component getButtonsPanel() {
    JPanel panel = new JPanel(new FlowLayout());
    JButton accept = new JButton("Accept >");

    accept.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent ae) {
        // The window is disposed before the fleet is built. getFleet still works afterwards
        // because it reads the view field, not the window's components.
        setVisible(false);
        dispose();
        context.getFrameManager().getGalaxyFrame().display(true);

        final Fleet fleet = getFleet(context);

        playerFaction.addFleet(fleet);
        // Records the ordinal of the chosen size in the faction's AI integer store under key 57,
        // so the stored value depends on the declaration order of InitialFleetSize.
        playerFaction.getVariableStore().getAndSetAIIntegerValue(57, size.ordinal());
      }
    });
    JButton back = new JButton("< Menu");

    back.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent ae) {
        // Returns to a newly created start menu, and the configuration history is discarded with
        // this window.
        setVisible(false);
        dispose();
        (new StartMenu()).display(true);
      }
    });
    panel.add(back);
    panel.add(accept);
    return panel;
  }
}
