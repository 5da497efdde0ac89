/*
 * Swing panel that shows one freight store's contents and, unless built compact, its limit set in
 * a separate tab, with a capacity bar above both. The constructor registers the panel as a limits
 * config listener on the store, and dispose must be called to unregister it and to dispose the
 * table models. Toolbar actions dump freight or excess freight, toggle the store's alerts, and
 * open a dialog to choose a new limit set for the fleet. Both dumping actions pause the game clock
 * while their dialogs are open. Limit-set replacement and rename events update the name label on
 * the Swing event thread.
 */
package diaspora.freight;

import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.command.ToolAction;
import diaspora.faction.Faction;
import diaspora.info.InfoPanel;
import diaspora.renderer.BasisPointsPercentageRenderer;
import diaspora.renderer.FreightClassRenderer;
import diaspora.renderer.FreightItemRenderer;
import diaspora.renderer.FreightTypeRenderer;
import diaspora.renderer.LongRenderer;
import diaspora.solar.object.fleet.Fleet;
import diaspora.swing.DiasporaSwingUtilities;
import diaspora.swing.LongSpinnerNumberModel;
import diaspora.time.PauseLock;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.text.DecimalFormat;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;

public class FreightStoreViewPanel extends InfoPanel
    implements FreightStoreLimitsConfigListener {
  private final static TableCellRenderer LONG_RENDERER = new LongRenderer();
  private final static DecimalFormat PCT_FORMAT = new DecimalFormat("#,##0.00");
  /**
   * Set to false by dispose and true until then.
   */
  public boolean open = true;
  private final Fleet fleet;
  private final Faction faction;
  private final FreightStore store;
  private final DiasporaContext context;
  /**
   * Assigned by createContentsPanel; the constructor reads it right after that call to get the
   * capacity bar.
   */
  private FreightStoreContentsView contentsView;
  /**
   * Stays null in compact mode, where createLimitsPanel is never called; dispose checks for that.
   */
  private FreightStoreLimitsView limitsView;
  private JTable contentsTable;
  /**
   * Created here, so the listener callbacks can update it even in compact mode, where no limits
   * panel shows it.
   */
  private final JLabel limitName = new JLabel("");

  public FreightStoreViewPanel(Fleet fleet,
                               Faction faction,
                               FreightStore store,
                               DiasporaContext context,
                               boolean compact) {
    super(store.getDescription());
    setLayout(new BorderLayout());
    this.fleet = fleet;
    this.faction = faction;
    this.store = store;
    this.context = context;
    store.addLimitsConfigListener(this);
    
    // Must run before the capacity bar is added, because this call creates the contentsView that
    // supplies the progress bar.
    JPanel p = createContentsPanel(compact);
    JPanel top = new JPanel(new BorderLayout());
    top.setBorder(new TitledBorder("Capacity"));
    top.add(contentsView.getLoadProgress(), BorderLayout.CENTER);
    add(top, BorderLayout.NORTH);
    if (compact) {
      add(p, BorderLayout.CENTER);
    } else {
      // JTabbedPane.add(Component) titles each tab with the component's name, so the tabs read
      // Limits and then Contents.
      JTabbedPane jtp = new JTabbedPane();
      jtp.add(createLimitsPanel());
      jtp.add(p);
      add(jtp, BorderLayout.CENTER);
    }
  }

  public JPanel createContentsPanel(boolean compact) {
    JPanel contentsPanel = new JPanel(new BorderLayout());
    contentsPanel.setName("Contents");
    contentsView = new FreightStoreContentsView(store);
    contentsTable = new JTable(contentsView);
    contentsTable.setAutoCreateRowSorter(true);
    // Sorts by model column 1, ascending, on first display.
    contentsTable.getRowSorter().toggleSortOrder(1);
    contentsTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    contentsTable.getTableHeader().setReorderingAllowed(false);
    contentsTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    contentsTable.setDefaultRenderer(Long.class, LONG_RENDERER);
    contentsTable.setDefaultRenderer(FreightClass.class, new FreightClassRenderer());
    contentsTable.setDefaultRenderer(FreightItem.class, new FreightItemRenderer(context, faction));
    contentsPanel.add(new JScrollPane(contentsTable),
                      BorderLayout.CENTER);

    Action dumpAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_control_eject_blue.png"),
                                       "dump freight") {
      public void actionPerformed(ActionEvent ev) {
        // Uses the single selected view row and converts it to a model row, so a sorted table
        // still picks the right item; nothing happens when no row is selected.
        int r = contentsTable.getSelectedRow();
        if (r >= 0) {
          // Pauses the clock for the whole dialog; the finally block releases the same lock even
          // if building the dialog or dumping throws.
          PauseLock pl = new PauseLock("dumping");
          context.getClock().pause(pl);
          try {
            FreightItem fi = contentsView.getItem(
                contentsTable.convertRowIndexToModel(r));
            long volume = fi.getVolume();
            // The spinner starts at the item's full volume and allows 0 up to Long.MAX_VALUE, so
            // the entered amount is not capped at the item's volume here.
            LongSpinnerNumberModel snm = new LongSpinnerNumberModel(volume,
                0L,
                Long.MAX_VALUE);
            JSpinner s = DiasporaSwingUtilities.createLongJSpinner(snm);
            JPanel p = new JPanel(new BorderLayout());
            p.add(s, BorderLayout.CENTER);
            p.setBorder(new TitledBorder("Amount"));
            if (JOptionPane.showOptionDialog(FreightStoreViewPanel.this,
                                             p,
                                             "Dump " + fi.toString(),
                                             JOptionPane.OK_CANCEL_OPTION,
                                             JOptionPane.QUESTION_MESSAGE,
                                             null,
                                             null,
                                             null) == JOptionPane.OK_OPTION) {
              long value = snm.getValue();
              // Runs only on OK; cancelling or closing the dialog dumps nothing.
              store.dump(fi.getType(), fi.getSubType(), value);
            }
          } finally {
            context.getClock().release(pl);
          }
        }
      }
    };
    // Compact panels get no toolbar, so this dump action cannot be reached there.
    if (!compact) {
      JToolBar tb = new JToolBar(JToolBar.VERTICAL);
      tb.add(new JButton(dumpAction));
      tb.setFloatable(false);
      contentsPanel.add(tb, BorderLayout.EAST);
    }
    contentsPanel.setPreferredSize(new Dimension(400, 200));
    return contentsPanel;
  }

  public JPanel createLimitsPanel() {
    JPanel limitsPanel = new JPanel(new BorderLayout());
    limitsPanel.setName("Limits");
    limitsView = new FreightStoreLimitsView(store);
    final JTable limitsTable = new JTable(limitsView);
    limitsTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    limitsTable.getTableHeader().setReorderingAllowed(false);
    // No row sorter is installed, so view rows match model rows.
    limitsTable.setAutoCreateRowSorter(false);
    limitsTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    // Renderers are bound by column index, so they depend on the column order of
    // FreightStoreLimitsView.
    limitsTable.getColumnModel().getColumn(2).setCellRenderer(new ImportThresholdRenderer());
    limitsTable.getColumnModel().getColumn(5).setCellRenderer(new ExportThresholdRenderer());
    limitsTable.getColumnModel().getColumn(6).setCellRenderer(new AlertThresholdRenderer());
    limitsTable.getColumnModel().getColumn(7).setCellRenderer(new FreightLimitRenderer());
    limitsTable.getColumnModel().getColumn(8).setCellRenderer(new BasisPointsPercentageRenderer());
    limitsTable.setDefaultRenderer(FreightClass.class, new FreightClassRenderer());
    limitsTable.setDefaultRenderer(FreightType.class, new FreightTypeRenderer());

    // A missing fleet is not checked here.
    limitName.setText(fleet.getFreightStoreLimitID());
    limitName.setFont(limitName.getFont().deriveFont(16f));
    JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    topPanel.add(limitName);
    limitsPanel.add(topPanel, BorderLayout.NORTH);

    limitsPanel.add(new JScrollPane(limitsTable),
                    BorderLayout.CENTER);

    JPanel statsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    // Shows the total basis points as a percentage, for example 2500 becomes 25.00% and 123456
    // becomes 1,234.56%. The listener below recomputes it on every table model change.
    final JLabel summary = new JLabel(PCT_FORMAT.format(
        store.getTotalLimitBasisPoints() / 100.0) + "%");
    statsPanel.add(summary);
    limitsPanel.add(statsPanel, BorderLayout.SOUTH);
    limitsView.addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent tme) {
        summary.setText(PCT_FORMAT.format(
            store.getTotalLimitBasisPoints() / 100.0) + "%");
      }
    });

    // The icon and tooltip show what the button will do next: play and "enable alerts" while
    // alerts are pacified, pause and "suspend alerts" otherwise.
    String playPauseIconPath = store.isAlertsPacified()
                               ? "diaspora/icons/dias_control_play_blue.png"
                               : "diaspora/icons/dias_control_pause_blue.png";
    final ToolAction playPauseAction = new ToolAction(IconLoader.getIcon(playPauseIconPath),
                                                      store.isAlertsPacified()
                                                      ? "enable alerts"
                                                      : "suspend alerts") {
      public void actionPerformed(ActionEvent ae) {
        // Flips the pacified flag and swaps the tooltip and icon to match, then refreshes the
        // limits table so it reflects the new alert state.
        if (store.isAlertsPacified()) {
          store.setAlertsPacified(false);
          setTooltip("suspend alerts");
          setIcon(IconLoader.getIcon("diaspora/icons/dias_control_pause_blue.png"));
        } else {
          store.setAlertsPacified(true);
          setTooltip("enable alerts");
          setIcon(IconLoader.getIcon("diaspora/icons/dias_control_play_blue.png"));
        }
        limitsView.update();
      }
    };
    final ToolAction changeLimitsAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_cog.png"),
                                                         "change limit set") {
      public void actionPerformed(ActionEvent ae) {
        // Does nothing for a panel built without a fleet.
        if (fleet == null)
          return;
        Window parent = SwingUtilities.getWindowAncestor(FreightStoreViewPanel.this);
        SetFreightStoreLimitsDialog slfd =
            new SetFreightStoreLimitsDialog(parent,
                                            context,
                                            faction,
                                            fleet.getFreightStoreLimits());
        slfd.pack();
        slfd.setVisible(true);
        // Reads the result once setVisible returns; a cancelled dialog or a null limit set leaves
        // the fleet's limits unchanged.
        if (!slfd.isCancelled()) {
          FreightStoreLimits fsl = slfd.getLimits();
          if (fsl != null)
            fleet.setFreightStoreLimits(fsl);
        }
      }
    };
    changeLimitsAction.setEnabled(true);

    final Action dumpAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_control_eject_blue.png"),
                                             "dump over limit") {
      public void actionPerformed(ActionEvent ev) {
        int[] selectedRows = limitsTable.getSelectedRows();
        if (selectedRows.length > 0) {
          PauseLock pl = new PauseLock("dumping");
          context.getClock().pause(pl);
          try {
            if (JOptionPane.showConfirmDialog(FreightStoreViewPanel.this,
                                              "Really dump freight over limit?",
                                              "Confirm deletion",
                                              JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
              for (int i = selectedRows.length - 1; i >= 0; --i) {
                int selectedRow = selectedRows[i];
                int modelRowIndex = limitsTable.convertRowIndexToModel(
                    selectedRow);
                FreightType freightType = limitsView.getType(limitsTable.convertRowIndexToModel(
                    modelRowIndex));
                // A null limit means the type has no limit, so it is skipped. Otherwise only the
                // excess is dumped: a load of 1200 with a limit of 1000 dumps 200, while a load of
                // 800 gives -200 and dumps nothing.
                Long limit = store.getLimit(freightType);
                if (limit != null) {
                  long over = store.getLoad(freightType) - limit;
                  if (over > 0)
                    store.dump(freightType, over);
                }
              }
            }
          } finally {
            context.getClock().release(pl);
          }
        }
      }
    };
    // Starts disabled and is enabled by the selection listener only while at least one row is
    // selected; intermediate events fired during a drag are ignored.
    dumpAction.setEnabled(false);
    limitsTable.getSelectionModel().addListSelectionListener(
        new ListSelectionListener() {
          public void valueChanged(ListSelectionEvent ev) {
            if (!ev.getValueIsAdjusting()) {
              int[] selectedRows = limitsTable.getSelectedRows();
              dumpAction.setEnabled(selectedRows.length > 0);
            }
          }
        });

    JToolBar tb = new JToolBar(JToolBar.VERTICAL);
    tb.add(playPauseAction);
    tb.add(changeLimitsAction);
    tb.add(dumpAction);
    tb.setFloatable(false);
    limitsPanel.add(tb, BorderLayout.EAST);

    limitsPanel.setPreferredSize(new Dimension(400, 200));
    return limitsPanel;
  }

  public JTable getContentsTable() {
    return contentsTable;
  }

  public FreightStore getFreightStore() {
    return store;
  }

  public FreightStoreContentsView getFreightStoreContentsView() {
    return contentsView;
  }

  /**
   * Unregisters from the store so it stops calling this panel; limitsView is null in compact
   * panels, hence the check.
   */
  public void dispose() {
    open = false;
    contentsView.dispose();
    if (limitsView != null)
      limitsView.dispose();
    store.removeLimitsConfigListener(this);
  }

  /**
   * May be called outside the event thread, so the label change is queued with invokeLater; only
   * the new set's name is used.
   */
  public void freightStoreLimitsChanged(final FreightStore fs,
                                        final FreightStoreLimits oldValue,
                                        final FreightStoreLimits newValue) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        limitName.setText(newValue.getName());
      }
    });
  }

  /**
   * Uses the same deferral onto the event thread for a rename of the current set.
   */
  public void freightStoreLimitsNameChanged(FreightStore fs,
                                            final String oldValue,
                                            final String newValue) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        limitName.setText(newValue);
      }
    });
  }
}
