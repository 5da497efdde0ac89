/*
 * Swing panel for managing a faction's named cargo limit sets. On the left is a sorted list of set
 * names, with toolbar actions to create, rename, copy, delete, save and load sets. On the right is
 * a table that shows the selected set through a shared FactionFreightStoreLimitsView model.
 * Selecting a name pushes that set into the model; any change to the model recomputes the
 * percentage summary under the table. The "set limit" action reads the selected table rows, opens
 * a LimitInputDialog and writes the entered values back to every selected freight type.
 */
package diaspora.faction;

import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.command.ToolAction;
import diaspora.freight.FactionFreightStoreLimitsView;
import diaspora.freight.FreightClass;
import diaspora.freight.FreightStoreLimits;
import diaspora.freight.FreightType;
import diaspora.freight.LimitInputDialog;
import diaspora.game.GameFactory;
import diaspora.info.InfoPanel;
import diaspora.renderer.BasisPointsPercentage;
import diaspora.renderer.BasisPointsPercentageRenderer;
import diaspora.renderer.FreightClassRenderer;
import diaspora.renderer.FreightTypeRenderer;
import diaspora.renderer.LongRenderer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.text.DecimalFormat;
import java.util.Map;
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

public class FactionFreightLimitsViewPanel extends InfoPanel
{
    /**
     * Formats basis points after dividing by 100, so 12345 becomes "123.45": two decimals with
     * grouping.
     */
    private static final DecimalFormat PCT_FORMAT = new DecimalFormat("#,##0.00");

    private final DiasporaContext context;
    private final Faction faction;
    /**
     * Placeholder shown while no set is selected; updateSummary replaces it.
     */
    private final JLabel summary = new JLabel("-.--%");
    private JTable limitsTable;
    /**
     * Model holding the currently selected set: the list's selection listener writes to it, and
     * the table and summary read from it.
     */
    private FactionFreightStoreLimitsView limitsView;
    /**
     * Holds set names only; updateList rebuilds its model from the faction, in sorted order.
     */
    private final JList<String> limitsList = new JList<>();

    public FactionFreightLimitsViewPanel(DiasporaContext context, Faction faction)
    {
        super("Cargo Limits");
        this.context = context;
        this.faction = faction;
        // The model must exist before createViewPanel runs, because the table is built on it.
        limitsView = new FactionFreightStoreLimitsView(null);

        setLayout(new BorderLayout());
        add(createViewPanel(), BorderLayout.CENTER);
        add(createListPanel(), BorderLayout.WEST);

        updateList();

        // Registered after the panels are built, so the summary refreshes on every model change,
        // including a switch to another set.
        limitsView.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e)
            {
                updateSummary();
            }
        });

        setPreferredSize(new Dimension(400, 200));
    }

    private JPanel createListPanel()
    {
        JPanel result = new JPanel(new BorderLayout());
        result.setBorder(new TitledBorder("Limits"));
        result.setPreferredSize(new Dimension(400, 400));
        result.add(new JScrollPane(limitsList), BorderLayout.CENTER);

        limitsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        final JToolBar actionList = new JToolBar(JToolBar.VERTICAL);

        actionList.add(new ToolAction(IconLoader.getIcon("diaspora/icons/dias_add.png"), "new limits") {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // A null result means the dialog was cancelled. If the trimmed name already
                // exists, no set is created but that set is still selected, so typing an existing
                // name just jumps to it.
                String name = JOptionPane.showInputDialog(FactionFreightLimitsViewPanel.this, "Enter name");
                if (name != null) {
                    name = name.trim();
                    if (faction.getFreightStoreLimits(name) == null) {
                        FreightStoreLimits newLimit = new FreightStoreLimits(name);
                        faction.addFreightStoreLimits(newLimit);
                        updateList();
                    }
                    limitsList.setSelectedValue(name, true);
                }
            }
        });

        // Renaming removes the set under its old name and re-adds it after setName, so the
        // faction's name lookup finds it under the new name. An unchanged name does nothing, and a
        // name already taken shows an error.
        final ToolAction editAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_page_edit.png"), "rename limits") {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                String currName = limitsList.getSelectedValue();
                if (currName != null) {
                    String newName = JOptionPane.showInputDialog(FactionFreightLimitsViewPanel.this, "Enter new name", currName);
                    if (newName != null) {
                        newName = newName.trim();
                        FreightStoreLimits limits = faction.getFreightStoreLimits(currName);
                        if (limits != null && !newName.equals(limits.getName())) {
                            if (faction.getFreightStoreLimits(newName) != null) {
                                JOptionPane.showMessageDialog(FactionFreightLimitsViewPanel.this, "Limits already exist named \"" + newName + "\"", "Unable to rename", JOptionPane.ERROR_MESSAGE);
                            } else {
                                faction.removeFreightStoreLimits(limits.getName());
                                limits.setName(newName);
                                faction.addFreightStoreLimits(limits);
                                updateList();
                                limitsList.setSelectedValue(newName, true);
                            }
                        }
                    }
                }
            }
        };
        // Starts disabled; the list selection listener enables it only while a name is selected,
        // as it does for copy and delete.
        editAction.setEnabled(false);
        actionList.add(editAction);

        // Copying needs a free target name. The prompt defaults to the current name, which fails
        // the check until it is changed. If the source lookup fails, a freshly constructed set is
        // copied instead, so the new set is still created.
        final ToolAction copyAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_wand.png"), "copy limits") {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                String currName = limitsList.getSelectedValue();
                if (currName != null) {
                    String newName = JOptionPane.showInputDialog(FactionFreightLimitsViewPanel.this, "Enter name", currName);
                    if (newName != null) {
                        newName = newName.trim();
                        if (faction.getFreightStoreLimits(newName) != null) {
                            JOptionPane.showMessageDialog(FactionFreightLimitsViewPanel.this, "Limits already exist named \"" + newName + "\"", "Unable to copy", JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                        FreightStoreLimits limits = faction.getFreightStoreLimits(currName);
                        if (limits == null) {
                            limits = new FreightStoreLimits(newName);
                        }
                        FreightStoreLimits newLimits = new FreightStoreLimits(newName);
                        newLimits.copyFrom(limits);
                        faction.addFreightStoreLimits(newLimits);
                        updateList();
                        limitsList.setSelectedValue(newName, true);
                    }
                }
            }
        };
        copyAction.setEnabled(false);
        actionList.add(copyAction);

        // Sets the faction reports as in use are refused. updateList runs even after a refusal or
        // cancel; after a deletion the old name is no longer in the model, so the selection stays
        // empty, which disables the per-set actions and clears the table.
        final ToolAction deleteAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_delete.png"), "delete limits") {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                String currName = limitsList.getSelectedValue();
                if (currName != null) {
                    if (faction.isFreightStoreLimitsUsed(currName)) {
                        JOptionPane.showMessageDialog(FactionFreightLimitsViewPanel.this, "Limits are in use and cannot be deleted", "Unable to delete", JOptionPane.ERROR_MESSAGE);
                    } else if (JOptionPane.OK_OPTION == JOptionPane.showConfirmDialog(FactionFreightLimitsViewPanel.this, "Confirm deletion of limits", "Confirm", JOptionPane.OK_CANCEL_OPTION)) {
                        faction.removeFreightStoreLimits(currName);
                    }
                    updateList();
                }
            }
        };
        deleteAction.setEnabled(false);
        actionList.add(deleteAction);

        actionList.add(new ToolAction(IconLoader.getIcon("diaspora/icons/dias_save.png"), "save limits") {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Saves every set of the faction, not just the selected one.
                GameFactory.saveCargoLimits(FactionFreightLimitsViewPanel.this, faction.getFreightStoreLimits());
            }
        });

        actionList.add(new ToolAction(IconLoader.getIcon("diaspora/icons/dias_load.png"), "load limits") {
            @SuppressWarnings("unchecked")
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // A null result means nothing was loaded. For a name that already exists, the
                // loaded values are copied into the existing object, so anything holding that set,
                // such as the view, sees the change; new names are added as the loaded object
                // itself.
                Map<String, FreightStoreLimits> limits = (Map<String, FreightStoreLimits>) GameFactory.loadCargoLimits(FactionFreightLimitsViewPanel.this);
                if (limits != null) {
                    for (Map.Entry<String, FreightStoreLimits> lim : limits.entrySet()) {
                        String name = lim.getKey();
                        FreightStoreLimits snapshot = lim.getValue();
                        FreightStoreLimits existing = faction.getFreightStoreLimits(name);
                        if (existing != null) {
                            existing.copyFrom(snapshot);
                        } else {
                            faction.addFreightStoreLimits(snapshot);
                            updateList();
                        }
                    }
                }
            }
        });

        // Adjusting events are skipped so each selection is handled once. The chosen set, or null,
        // goes to the shared model, which refills the table and, through the model listener, the
        // summary.
        limitsList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                if (!e.getValueIsAdjusting()) {
                    final String sel = limitsList.getSelectedValue();
                    if (sel == null) {
                        deleteAction.setEnabled(false);
                        copyAction.setEnabled(false);
                        editAction.setEnabled(false);
                    } else {
                        deleteAction.setEnabled(true);
                        copyAction.setEnabled(true);
                        editAction.setEnabled(true);
                    }
                    if (sel != null) {
                        FreightStoreLimits sample = faction.getFreightStoreLimits(sel);
                        limitsView.setLimits(sample);
                    } else {
                        limitsView.setLimits(null);
                    }
                }
            }
        });

        actionList.setFloatable(false);
        result.add(actionList, BorderLayout.EAST);
        return result;
    }

    /**
     * Shows the set's total as a percentage: for example, 7550 total basis points becomes 7550 /
     * 100.0 = 75.5, shown as "75.50%".
     */
    private void updateSummary()
    {
        FreightStoreLimits limits = limitsView.getLimits();
        if (limits != null) {
            summary.setText(PCT_FORMAT.format(limits.getTotalLimitBasisPoints() / 100.0) + "%");
        } else {
            summary.setText("-.--%");
        }
    }

    /**
     * Replacing the model drops the selection, so the previous name is read first and reselected
     * by value afterwards; a name that no longer exists leaves the selection empty.
     */
    private final void updateList()
    {
        String sel = limitsList.getSelectedValue();
        limitsList.setModel(getLimitListModel());
        if (sel != null) {
            limitsList.setSelectedValue(sel, true);
        }
    }

    /**
     * The TreeSet sorts names in natural String order, which is case-sensitive. Each call builds a
     * new model from the faction's current names.
     */
    private final ListModel<String> getLimitListModel()
    {
        Set<String> names = new TreeSet<>(faction.getFreightStoreLimits().keySet());
        DefaultListModel<String> result = new DefaultListModel<>();
        for (String name : names) {
            result.addElement(name);
        }
        return result;
    }

    private JPanel createViewPanel()
    {
        final JPanel panel = new JPanel(new BorderLayout());

        // The table reads directly from the shared limits model.
        limitsTable = new JTable(limitsView);
        limitsTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        limitsTable.getTableHeader().setReorderingAllowed(false);
        // No row sorter is created, so view rows match model rows; the actions still convert
        // indexes before looking up freight types.
        limitsTable.setAutoCreateRowSorter(false);

        // Renderers are chosen by the column classes the model reports.
        limitsTable.setDefaultRenderer(BasisPointsPercentage.class, new BasisPointsPercentageRenderer());
        limitsTable.setDefaultRenderer(FreightClass.class, new FreightClassRenderer());
        limitsTable.setDefaultRenderer(FreightType.class, new FreightTypeRenderer());
        limitsTable.setDefaultRenderer(Long.class, new LongRenderer());

        // Multiple selection lets one dialog apply the same values to several freight types.
        limitsTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        panel.add(new JScrollPane(limitsTable), BorderLayout.CENTER);

        final JToolBar actionList = new JToolBar(JToolBar.VERTICAL);

        final ToolAction editLimitAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_control_equalizer_blue.png"), "set limit") {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Each pass of the loop overwrites the defaults, so the dialog opens with the last
                // selected row's values: with rows 2 and 5 selected, row 5's values are shown.
                int[] rows = limitsTable.getSelectedRows();
                if (rows.length > 0) {
                    int limBP = 0;
                    Integer importThresholdBP = null;
                    Integer exportThresholdBP = null;
                    Integer alertThresholdBP = null;
                    Long importLimitPrice = null;
                    Long exportLimitPrice = null;
                    FreightStoreLimits limit = limitsView.getLimits();
                    for (int row : rows) {
                        FreightType type = limitsView.getType(limitsTable.convertRowIndexToModel(row));
                        importThresholdBP = limit.getBPImportThreshold(type);
                        exportThresholdBP = limit.getBPExportThreshold(type);
                        alertThresholdBP = limit.getBPAlertThreshold(type);
                        limBP = limit.getBPLimit(type);
                        importLimitPrice = limit.getImportLimitPrice(type);
                        exportLimitPrice = limit.getExportLimitPrice(type);
                    }
                    Window c = SwingUtilities.getWindowAncestor(FactionFreightLimitsViewPanel.this);
                    // The title uses the per-ten-thousand sign because the thresholds and limit
                    // are entered in basis points.
                    LimitInputDialog dialog = new LimitInputDialog(c, "Set limits (\u2031)", importThresholdBP, exportThresholdBP, alertThresholdBP, limBP, importLimitPrice, exportLimitPrice);
                    dialog.pack();
                    // Pack first to get the natural height, then fix the width at 400 and keep
                    // that height.
                    dialog.setSize(new Dimension(400, dialog.getSize().height));
                    dialog.setResizable(false);
                    dialog.setVisible(true);
                    // isCanceled is read right after setVisible returns; anything other than a
                    // cancel applies the dialog's values.
                    if (!dialog.isCanceled()) {
                        for (int row : rows) {
                            FreightType type = limitsView.getType(limitsTable.convertRowIndexToModel(row));
                            // Every selected freight type receives the same six values from the
                            // dialog.
                            limit.setAll(type, dialog.getLimit(), dialog.getImportThreshold(), dialog.getExportThreshold(), dialog.getAlertThreshold(), dialog.getImportLimitPrice(), dialog.getExportLimitPrice());
                        }
                    }
                }
            }
        };
        // Enabled only while at least one table row is selected; the listener below keeps this in
        // step.
        editLimitAction.setEnabled(false);
        actionList.add(new JButton(editLimitAction));

        actionList.setFloatable(false);
        panel.add(actionList, BorderLayout.EAST);

        limitsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                if (!e.getValueIsAdjusting()) {
                    int[] rows = limitsTable.getSelectedRows();
                    editLimitAction.setEnabled(rows.length > 0);
                }
            }
        });

        JPanel summaryPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        summaryPanel.add(summary);
        panel.add(summaryPanel, BorderLayout.SOUTH);

        return panel;
    }

    @Override
    public void dispose()
    {
        // Hands disposal on to the shared limits model.
        limitsView.dispose();
    }
}
