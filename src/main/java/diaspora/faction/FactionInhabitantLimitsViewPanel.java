/*
 * Lets the user keep a faction's named inhabitant-limit sets. A list of set names sits on the
 * left, and on the right a table, backed by a FactionInhabitantLimitsView, shows the set that is
 * selected. The list toolbar adds, renames, copies and deletes sets through the Faction, then
 * calls updateList to rebuild the names from the faction. Selecting a name passes that set to the
 * view, and each table event from the view refreshes the percentage summary. The set-limit action
 * opens a dialog seeded from the last selected row and writes its values to every selected row's
 * species.
 */
package diaspora.faction;

import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.command.ToolAction;
import diaspora.info.InfoPanel;
import diaspora.renderer.BasisPointsPercentage;
import diaspora.renderer.BasisPointsPercentageRenderer;
import diaspora.renderer.SpeciesRenderer;
import diaspora.species.InhabitantLimit;
import diaspora.species.InhabitantLimitInputDialog;
import diaspora.species.InhabitantLimits;
import diaspora.species.Species;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.text.DecimalFormat;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class FactionInhabitantLimitsViewPanel extends InfoPanel {

   /**
    * Grouped with two decimals, so a total of 12345 basis points divided by 100 formats as
    * "123.45".
    */
   private static final DecimalFormat PCT_FORMAT = new DecimalFormat("#,##0.00");

   private final DiasporaContext context;
   private final Faction faction;
   private JTable limitsTable;

   /**
    * Shows the selected set's total limit; "-.--%" stands when the view holds no set.
    */
   private final JLabel summary = new JLabel("-.--%");

   /**
    * Table model whose current set follows the list selection through setLimits.
    */
   private FactionInhabitantLimitsView limitsView;
   /**
    * Its model is replaced on each updateList, so the list keeps no model between rebuilds.
    */
   private final JList<String> limitsList = new JList<String>();

   public FactionInhabitantLimitsViewPanel(DiasporaContext context, Faction faction) {
      super("Inhabitant Limits");
      this.context = context;
      this.faction = faction;

      // Must exist before the panels are built, since createViewPanel wraps it in the table and
      // the list selection listener calls setLimits on it.
      this.limitsView = new FactionInhabitantLimitsView(context);

      setLayout(new BorderLayout());
      add(createViewPanel(), BorderLayout.CENTER);
      add(createListPanel(), BorderLayout.WEST);

      // At construction nothing is selected yet, so this only fills the names and the view stays
      // empty.
      updateList();

      // The summary changes only when the view fires a table event, for example after setLimits or
      // a limit edit.
      limitsView.addTableModelListener(new TableModelListener() {
         @Override
         public void tableChanged(TableModelEvent e) {
            updateSummary();
         }
      });

      setPreferredSize(new Dimension(400, 200));
   }

   private JPanel createListPanel() {
      JPanel panel = new JPanel(new BorderLayout());
      panel.setBorder(new TitledBorder("Limits"));
      panel.setPreferredSize(new Dimension(400, 400));

      panel.add(new JScrollPane(limitsList), BorderLayout.CENTER);

      limitsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      JToolBar bar = new JToolBar(JToolBar.VERTICAL);
      // A cancelled prompt returns null and does nothing; an empty set is created only when the
      // trimmed name is free, and an existing name is simply selected.
      bar.add(new ToolAction(IconLoader.getIcon("diaspora/icons/dias_add.png"), "new limits") {
         @Override
         public void actionPerformed(ActionEvent e) {
            String name = JOptionPane.showInputDialog(FactionInhabitantLimitsViewPanel.this,
                  "Enter name");
            if (name != null) {
               name = name.trim();
               if (faction.getInhabitantLimits(name) == null) {
                  InhabitantLimits ses = new InhabitantLimits(name);
                  faction.addInhabitantLimits(ses);
                  updateList();
               }
               // Selecting fires the list listener, which loads this set into the view and enables
               // the other actions.
               limitsList.setSelectedValue(name, true);
            }
         }
      });
      // Keeping the same name does nothing; a name already taken shows an error and leaves the set
      // unchanged.
      final ToolAction renameAction = new ToolAction(IconLoader
            .getIcon("diaspora/icons/dias_page_edit.png"), "rename limits") {
         @Override
         public void actionPerformed(ActionEvent e) {
            String name = limitsList.getSelectedValue();
            if (name != null) {
               String newName = JOptionPane.showInputDialog(FactionInhabitantLimitsViewPanel.this,
                     "Enter new name", name);
               if (newName != null) {
                  newName = newName.trim();
                  InhabitantLimits ses = faction.getInhabitantLimits(name);
                  if (ses != null && !newName.equals(ses.getName())) {
                     if (faction.getInhabitantLimits(newName) != null) {
                        JOptionPane.showMessageDialog(FactionInhabitantLimitsViewPanel.this,
                              "Limits already exist named \"" + newName + "\"", "Unable to rename",
                              JOptionPane.ERROR_MESSAGE);
                     }
                     else {
                        // Removal looks the set up by its old name string, so it has to run before
                        // setName; adding it back afterwards stores it under the new name.
                        faction.removeInhabitantLimits(ses.getName());
                        ses.setName(newName);
                        faction.addInhabitantLimits(ses);
                        updateList();
                        limitsList.setSelectedValue(newName, true);
                     }
                  }
               }
            }
         }
      };
      // Stays disabled until the list listener sees a selected name; the copy and delete actions
      // follow the same rule.
      renameAction.setEnabled(false);
      bar.add(renameAction);
      // Builds a new set from the selected one under the entered name; a taken name shows an error
      // and returns before anything is added.
      final ToolAction copyAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_wand.png"),
            "copy limits") {
         @Override
         public void actionPerformed(ActionEvent e) {
            String name = limitsList.getSelectedValue();
            if (name != null) {
               String newName = JOptionPane.showInputDialog(FactionInhabitantLimitsViewPanel.this,
                     "Enter name", name);
               if (newName != null) {
                  newName = newName.trim();
                  if (faction.getInhabitantLimits(newName) != null) {
                     JOptionPane.showMessageDialog(FactionInhabitantLimitsViewPanel.this,
                           "Limits already exist named \"" + newName + "\"", "Unable to copy",
                           JOptionPane.ERROR_MESSAGE);
                     return;
                  }
                  InhabitantLimits ses = faction.getInhabitantLimits(name);
                  // If the faction has no set under the selected name, an empty set under the new
                  // name is used as the source instead.
                  if (ses == null) {
                     ses = new InhabitantLimits(newName);
                  }
                  ses = new InhabitantLimits(newName, ses);
                  faction.addInhabitantLimits(ses);
                  updateList();
                  limitsList.setSelectedValue(newName, true);
               }
            }
         }
      };
      copyAction.setEnabled(false);
      bar.add(copyAction);
      // Sets reported by isInhabitantLimitsUsed cannot be deleted; any other set is removed only
      // after the user confirms.
      final ToolAction deleteAction = new ToolAction(IconLoader
            .getIcon("diaspora/icons/dias_delete.png"), "delete limits") {
         @Override
         public void actionPerformed(ActionEvent e) {
            String name = limitsList.getSelectedValue();
            if (name != null) {
               if (faction.isInhabitantLimitsUsed(name)) {
                  JOptionPane.showMessageDialog(FactionInhabitantLimitsViewPanel.this,
                        "Limits are in use and cannot be deleted", "Unable to delete",
                        JOptionPane.ERROR_MESSAGE);
               }
               else {
                  // JOptionPane.OK_OPTION and YES_OPTION are both 0, so pressing OK in the
                  // OK/Cancel dialog passes this check.
                  if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(FactionInhabitantLimitsViewPanel.this,
                        "Confirm deletion of limits", "Confirm", JOptionPane.OK_CANCEL_OPTION)) {
                     faction.removeInhabitantLimits(name);
                  }
               }
               // Runs even when deletion is refused or cancelled; after a deletion the name is
               // gone, so nothing is reselected and the view is cleared.
               updateList();
            }
         }
      };
      deleteAction.setEnabled(false);
      bar.add(deleteAction);

      // Skips adjusting events; once a selection settles, a null name disables the three actions
      // and clears the view.
      limitsList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
         @Override
         public void valueChanged(ListSelectionEvent e) {
            if (!e.getValueIsAdjusting()) {
               String name = limitsList.getSelectedValue();
               deleteAction.setEnabled(name != null);
               copyAction.setEnabled(name != null);
               renameAction.setEnabled(name != null);
               if (name != null) {
                  limitsView.setLimits(faction.getInhabitantLimits(name));
               }
               else {
                  limitsView.setLimits(null);
               }
            }
         }
      });
      bar.setFloatable(false);
      panel.add(bar, BorderLayout.EAST);
      return panel;
   }

   /**
    * Example: a total of 2550 basis points becomes 2550.0 / 100 = 25.5, shown as "25.50%".
    */
   private void updateSummary() {
      InhabitantLimits limits = limitsView.getLimits();
      if (limits != null) {
         double pct = (double) limits.getTotalLimitBasisPoints();
         summary.setText(PCT_FORMAT.format(pct / 100) + "%");
      }
      else {
         summary.setText("-.--%");
      }
   }

   /**
    * Saves the selected name, installs a fresh model, then selects that name again; JList.setModel
    * clears the selection, and a name no longer present stays unselected, so the listener sees
    * null.
    */
   private final void updateList() {
      String selected = limitsList.getSelectedValue();
      ListModel<String> model = getLimitListModel();
      limitsList.setModel(model);
      if (selected != null) {
         limitsList.setSelectedValue(selected, true);
      }
   }

   /**
    * The TreeSet sorts names in case-sensitive String order, so "Zeta" lists before "alpha".
    */
   private final ListModel<String> getLimitListModel() {
      @SuppressWarnings("unchecked")
      Set<String> keys = new TreeSet<String>(faction.getInhabitantLimits().keySet());
      DefaultListModel<String> model = new DefaultListModel<String>();
      for (String shipName : keys) {
         model.addElement(shipName);
      }
      return model;
   }

   private JPanel createViewPanel() {
      JPanel panel = new JPanel(new BorderLayout());

      // Row sorting is turned off, so view rows match model rows; the actions still map rows
      // through convertRowIndexToModel.
      limitsTable = new JTable(limitsView);
      limitsTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
      limitsTable.getTableHeader().setReorderingAllowed(false);
      limitsTable.setAutoCreateRowSorter(false);

      // Renderers are chosen by the column class the view reports.
      limitsTable.setDefaultRenderer(BasisPointsPercentage.class,
            new BasisPointsPercentageRenderer());
      limitsTable.setDefaultRenderer(Species.class, new SpeciesRenderer());

      // Several rows can be selected so that one dialog sets the limit for many species at once.
      limitsTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

      panel.add(new JScrollPane(limitsTable), BorderLayout.CENTER);

      JToolBar bar = new JToolBar(JToolBar.VERTICAL);
      final ToolAction editLimitAction = new ToolAction(IconLoader
            .getIcon("diaspora/icons/dias_control_equalizer_blue.png"), "set limit") {
         @Override
         public void actionPerformed(ActionEvent e) {
            int[] rows = limitsTable.getSelectedRows();
            if (rows.length > 0) {
               // Because at least one row is selected, the loop below always replaces these
               // starting values.
               int limit = 0;
               InhabitantLimits ses = limitsView.getLimits();
               boolean allowReproduction = false;
               // the dialog starts with the values of the last selected row
               for (int row : rows) {
                  InhabitantLimit sle = limitsView
                        .getDatum(limitsTable.convertRowIndexToModel(row));
                  limit = sle.getBPLimit();
                  // The dialog asks whether reproduction is allowed, while the datum stores
                  // whether it is restricted, so the flag is inverted here and again when writing.
                  allowReproduction = !sle.isReproductionRestricted();
               }
               Window w = SwingUtilities.getWindowAncestor(FactionInhabitantLimitsViewPanel.this);
               InhabitantLimitInputDialog d = new InhabitantLimitInputDialog(w, "Set Inhabitant Limits", limit, allowReproduction);
               d.pack();
               d.setResizable(false);
               d.setVisible(true);
               // The rows and the set were captured before the dialog opened, and those same rows
               // are used here.
               if (!d.isCanceled()) {
                  for (int row : rows) {
                     InhabitantLimit sle = limitsView
                           .getDatum(limitsTable.convertRowIndexToModel(row));
                     // Each selected species gets the same values; with three rows selected and a
                     // limit of 500, all three are set to 500 basis points.
                     ses.setAll(sle.getSpecies(), d.getLimit(), !d.getAllowReproduction());
                  }
               }
            }
         }
      };
      editLimitAction.setEnabled(false);
      bar.add(new JButton(editLimitAction));

      bar.setFloatable(false);
      panel.add(bar, BorderLayout.EAST);

      // The action is enabled only while at least one table row is selected.
      limitsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
         @Override
         public void valueChanged(ListSelectionEvent e) {
            if (!e.getValueIsAdjusting()) {
               int[] rows = limitsTable.getSelectedRows();
               boolean selected = rows.length > 0;
               editLimitAction.setEnabled(selected);
            }
         }
      });
      // Places the summary at the right, under the table.
      JPanel p1 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      p1.add(summary);
      panel.add(p1, BorderLayout.SOUTH);
      return panel;
   }

   /**
    * Releases the view; the list and the table belong to this panel and need no separate cleanup.
    */
   @Override
   public void dispose() {
      limitsView.dispose();
   }

}
