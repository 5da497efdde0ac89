/*
 * Modal dialog that lets the user pick one fleet of a faction from a sortable, filterable table.
 * The table is backed by a FleetListView of the faction's fleets. A TableRowSorter sorts it by
 * name and applies a row filter that combines the caller's FleetFilter with the name, system and
 * designation controls. The name and system text is kept in static fields with a timestamp, so a
 * dialog opened within a minute of the last change starts with the same text. After the dialog
 * closes, callers read isCancelled and getFleet.
 */
package diaspora.solar.object.fleet;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.renderer.DesignatedString;
import diaspora.renderer.DesignatedStringRenderer;
import diaspora.renderer.DesignationRenderer;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.member.Designation;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableRowSorter;

public class FleetSelectionDialog extends JDialog {
  private static final java.util.logging.Logger logger = java.util.logging.Logger.getLogger(FleetSelectionDialog.class
      .getName());

  /**
   * These fields are shared by every dialog and rewritten on each filter change; setSystemFilter
   * also writes them from outside.
   */
  public static String filterSystem = null;
  public static String filterName = null;
  /**
   * This is the time of the last write to the two fields above. It starts at 0, far enough in the
   * past that the first dialog restores nothing.
   */
  public static long filterTimeMillis = 0L;

  private final DiasporaContext context;
  private final Faction faction;
  private final FleetFilter filter;

  public static final FleetFilter DEFAULT_FILTER = new FleetFilter() {
    public boolean accepts(Fleet fleet) { return true; }
  };

  /**
   * It stays true unless Ok is pressed, so closing through the window frame also reads as
   * cancelled.
   */
  private boolean cancelled = true;

  private final JTable table;
  private FleetListView tableModel;
  private TableRowSorter<FleetListView> tableSorter;

  private static final class DesignationFilter {
    private final Designation designation;
    public DesignationFilter(Designation designation) { this.designation = designation; }
    /**
     * The entry with a null designation, shown as "--", means no designation filter.
     */
    public String toString() { return ( (designation == null) ? "--" : designation.toString()); } 
  }
  private final JComboBox<DesignationFilter> fleetDesignationFilter = new JComboBox<DesignationFilter>();  
  private final JTextField tfName = new JTextField(15);
  private final JTextField tfSystem = new JTextField(20);
  private final JButton ok = new JButton("Ok");
  
  /**
   * Primes the next dialog opened within a minute to filter by this system with an empty name
   * filter. A null model leaves the saved values untouched.
   */
  public static void setSystemFilter(SolarModel model) {
    if (model != null) {
    filterName = null;
    filterSystem = model.getName();
    filterTimeMillis = System.currentTimeMillis();
  }
  }

  public FleetSelectionDialog(Window parent, String title, DiasporaContext context, Faction faction) {
    this(parent, title, context, faction, DEFAULT_FILTER, null);
  }
  public FleetSelectionDialog(Window parent, String title, DiasporaContext context, Faction faction, Fleet selectedFleet) {
    this(parent, title, context, faction, DEFAULT_FILTER, selectedFleet);
  }
  public FleetSelectionDialog(Window parent, String title, DiasporaContext context, Faction faction, FleetFilter filter) {
    this(parent, title, context, faction, filter, null);
  }
  public FleetSelectionDialog(Window parent, String title, DiasporaContext context, Faction faction, FleetFilter filter,
      Fleet selectedFleet) {
    super(parent, title, ModalityType.APPLICATION_MODAL);
    setLayout(new BorderLayout());

    this.context = context;
    this.faction = faction;
    this.filter = filter;

    // The faction must be non-null. The model copies its fleet list, so the rows stay fixed for
    // the dialog's life.
    this.tableModel = new FleetListView(faction.getFleets());

    table = new JTable(tableModel);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    table.getTableHeader().setReorderingAllowed(false);

    tableSorter = new TableRowSorter<FleetListView>(tableModel);
    // One toggle sorts the name column ascending. Sorting on updates keeps that order after model
    // changes.
    tableSorter.toggleSortOrder(FleetListView.COL_NAME);
    tableSorter.setSortsOnUpdates(true);
    table.setRowSorter(tableSorter);

    table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.setDefaultRenderer(Designation.class, new DesignationRenderer());
    table.setDefaultRenderer(DesignatedString.class, new DesignatedStringRenderer());
    table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // Ok is enabled only while exactly one row is selected, which also disables it when
        // setFilter clears the selection.
        if (e.getValueIsAdjusting()) return;
        int[] si = table.getSelectedRows();
        ok.setEnabled(si.length == 1);
      }
    });
    // Ok starts disabled because no row is selected yet.
    ok.setEnabled(false);
    // Runs before the saved filter is applied below; the row itself is selected later, once the
    // filter is in place.
    select(selectedFleet);



    add(getMainPanel(), BorderLayout.CENTER);
    add(getButtonsPanel(), BorderLayout.SOUTH);

    setPreferredSize(new Dimension(800, 600));
    
    // reuse the last filter if it was set within the last minute
    if (System.currentTimeMillis()-filterTimeMillis < 60000L) {
      // Both values are read before either field is set. The caret listeners run setFilter on text
      // changes, and setFilter rewrites both static fields from the fields' current text.
      final String tfn = filterName;
      final String tfs = filterSystem;
      if (tfn != null) tfName.setText(tfn);
      if (tfs != null) tfSystem.setText(tfs);
    }
    // The filter is applied even when nothing was restored, so the caller's FleetFilter takes
    // effect from the start. This call also stamps the time, restarting the one-minute window.
    setFilter();
    
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
  }
  private final Component getTitledComponent(Component comp, String t) {
    final JPanel pan = new JPanel(new BorderLayout());
    pan.add(comp, BorderLayout.CENTER);
    pan.setBorder(new TitledBorder(t));
    return pan;
  }
  private final Component getMainPanel() {
    final JPanel pan = new JPanel(new BorderLayout());
    
    final JPanel panFleet = new JPanel(new BorderLayout());
    panFleet.setBorder(new TitledBorder("Fleet"));
    panFleet.add(getFilterPanel(), BorderLayout.NORTH);
    panFleet.add(new JScrollPane(table), BorderLayout.CENTER);
    pan.add(panFleet, BorderLayout.CENTER);

    return pan;
  }
  private void select(Fleet fm) {
    if (fm != null) {
    // A fleet not in the faction's list gives -1, and nothing is selected.
    final int si = tableModel.indexOf(fm);
    if (si >= 0) {
        // The selection is deferred so it runs after the constructor has applied the filter, which
        // clears any selection. By then the table also sits inside its scroll pane's viewport, as
        // the cast below needs.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            // Converted here, against the sort order and filter current when this runs.
            final int tableIndex = table.convertRowIndexToView(si);
            // The result is -1 when the current filter hides the fleet, and then nothing is
            // selected.
            if (tableIndex < 0) return;
            final JViewport vp = (JViewport)table.getParent();
            table.getSelectionModel().setSelectionInterval(tableIndex, tableIndex);
            final Rectangle crect = table.getCellRect(tableIndex, 0, true);
            final Rectangle vrect = vp.getVisibleRect();            
            // The rectangle has the viewport's size and starts at the row's cell, so scrolling
            // brings the row toward the top of the view rather than just to its edge.
            table.scrollRectToVisible(new Rectangle(crect.x, crect.y, vrect.width, vrect.height));
          }
        });
      }
    }
  }
  public boolean isCancelled() {
    return cancelled;
  }
  /**
   * The view row is converted back to a model index because sorting and filtering reorder rows.
   * With no selection, the result is null.
   */
  public Fleet getFleet() {
    int idx = table.getSelectedRow();
    if (idx >= 0) {
      return tableModel.getMember(table.convertRowIndexToModel(idx));
    }
    return null;
  }

  private Component getButtonsPanel() {
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
    JButton cancel = new JButton("Cancel");
    cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        cancelled = true;
        setVisible(false);
        dispose();
      }
    });
    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        cancelled = false;
        setVisible(false);
        dispose();
      }
    });
    buttons.add(ok);
    buttons.add(cancel);
    return buttons;
  }
  
  private JPanel getFilterPanel() {
    final JPanel filter = new JPanel(new FlowLayout());
    filter.setBorder(new TitledBorder("Filters"));

    filter.add(wrap(tfName, "Name"));
    // Caret events fire on each edit and on plain cursor moves, so the row filter is rebuilt that
    // often.
    tfName.addCaretListener(new CaretListener() {
      public void caretUpdate(CaretEvent e) {
        setFilter();
      }
    });
    filter.add(wrap(tfSystem, "System"));
    tfSystem.addCaretListener(new CaretListener() {
      public void caretUpdate(CaretEvent e) {
        setFilter();
      }
    });
    
    
    // The no-filter entry is added first, so the combo box starts with it selected.
    fleetDesignationFilter.addItem(new DesignationFilter(null));
    for (Designation desig : Designation.values()) {
      fleetDesignationFilter.addItem(new DesignationFilter(desig));
    }
    fleetDesignationFilter.addItemListener(new ItemListener() {
      // Item events fire for both the deselected and the selected entry, so setFilter may run
      // twice per change. Each run reads the current selection, so the outcome is the same.
      public void itemStateChanged(ItemEvent e) {
        setFilter();
      }
    });
    
    filter.add(wrap(fleetDesignationFilter, "Designation"));
    
    return filter;
  }
  
  private Component wrap(Component comp, String t) {
    final JPanel pan = new JPanel(new BorderLayout());
    pan.setBorder(new TitledBorder(t));
    pan.add(comp, BorderLayout.CENTER);
    return pan;
  }
  /**
   * Rebuilds the row filter from the current control values and saves the name and system text
   * with a timestamp for later dialogs. The selection is cleared first, so a row hidden by the new
   * filter is never left selected, and the user has to pick again.
   */
  private void setFilter() {
    filterTimeMillis = System.currentTimeMillis();
    filterName = tfName.getText().trim();
    filterSystem = tfSystem.getText().trim();
    final DesignationFilter desig = (DesignationFilter)fleetDesignationFilter.getSelectedItem();
    table.clearSelection();
    tableSorter.setRowFilter(new RowFilter<FleetListView, Integer>() {
      public boolean include(Entry<? extends FleetListView, ? extends Integer> entry) {
        // The entry identifier is the model index, so it maps straight to a fleet.
        final Fleet fleet = entry.getModel().getMember(entry.getIdentifier());
        // A fleet the caller's filter rejects stays hidden whatever the controls say.
        if (!filter.accepts(fleet)) return false;
        
        // Matching is a case-sensitive substring test, and empty text matches every fleet. For
        // example, "Fleet" matches "Home Fleet", but "fleet" does not.
        if (filterName.length() > 0) {
          if (!fleet.getName().contains(filterName)) return false;
        }
        if (filterSystem.length() > 0) {
          final SolarModel model = fleet.getSolarModel();
          // A fleet with no solar model is hidden whenever system text is entered.
          if ((model == null) || (!model.getName().contains(filterSystem))) return false;
        }
        if ((desig.designation != null) && (fleet.getDesignation() != desig.designation)) return false;
        
        return true;
      }
    });
  }
}
